/*
 * Runs the app under Robolectric by hand. The constructor points OPURL at a local BankServer,
 * launch starts the launcher activity, and every public action ends in run, which advances the
 * main looper 100 ms at a time. Each step serves what the app asked Android for: it starts
 * activities and services, stops services, and finishes activities, handing each result to the
 * activity below. It then prints new toasts and any changed screen. The back stack, the service
 * list and the last printed screen are shared by all these paths, and views are found by resource
 * name across live windows, newest first.
 */
package com.welmenix.finance.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import com.welmenix.bocma.global.OPURL;
import com.welmenix.stubs.bank.BankServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Plays the part of Android for the app under Robolectric, and no more: it starts the bank
 * stand-in on loopback, launches the launcher activity, runs the main looper's clock, starts
 * each activity and service the app asks for, finishes what the app finishes, hands results
 * back, and prints each screen that shows with its visible text. What a screen does is the
 * app's own code; taps and typing come from the caller.
 */
public class AppHost {

    /** An activity on the back stack and the request code it was started with. */
    private static class Entry {
        final ActivityController<? extends Activity> controller;
        /**
         * Negative (-1) when the activity was started without asking for a result;
         * finishActivities then hands no result back.
         */
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }
    }

    /**
     * Started in the constructor and stopped only by close; its base URL is what the app's
     * requests go to.
     */
    public final BankServer bank;
    /**
     * Intents that resolve to no activity of this package; they are logged and kept here instead
     * of being started.
     */
    public final List<Intent> external = new ArrayList<Intent>();
    /**
     * The back stack, oldest first; the last entry is the top activity that current returns.
     */
    private final List<Entry> stack = new ArrayList<Entry>();
    /**
     * Running services other than IntentServices, which are created, run and destroyed at once and
     * so never appear here.
     */
    private final List<ServiceController<? extends Service>> services = new ArrayList<ServiceController<? extends Service>>();
    private final PrintStream out;
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());
    /**
     * The last screen string show built; a screen is printed only when it differs from this.
     */
    private String shown = "";
    /**
     * How many toasts have already been printed, compared against ShadowToast's running count.
     */
    private int toasts;
    /**
     * Set once the process is seen killed; run and runUntil stop advancing the clock after that.
     */
    private boolean ended;
    /** Any activity the host built: its shadow reads the queue of started activities with their request codes. */
    private Activity anyActivity;
    /**
     * Windows already drawn once; weak keys let removed windows be collected instead of being held
     * by this set.
     */
    private final java.util.Set<View> drawn = java.util.Collections.newSetFromMap(new java.util.WeakHashMap<View, Boolean>());

    /**
     * The bank server starts and its base URL is written into OPURL before any activity is built,
     * so the app's first request already goes to it.
     */
    public AppHost(PrintStream out) throws IOException {
        this.out = out;
        bank = BankServer.start(0);
        OPURL.OP_BASE_URL = bank.getBaseUrl();
        // A new process starts with the app's keyword cache empty; this JVM may hold an earlier test's.
        org.robolectric.util.ReflectionHelpers.setStaticField(com.welmenix.finance.provider.Keyword.class, "mKeywordCache", null);
    }

    /** Launches the manifest's launcher activity and runs the clock for the given time. */
    public Activity launch(long clockMillis) {
        // The manifest's launcher intent; it is started with request code -1, so no result goes
        // back when it finishes.
        Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        startActivity(main, -1);
        run(clockMillis);
        return current();
    }

    /** Ends every activity, as when the process is gone, and launches the app again. */
    public Activity relaunch(long clockMillis) {
        // Popped from the top down, each through pause, stop and destroy, so no result is
        // delivered and nothing below is resumed on the way.
        while (!stack.isEmpty()) {
            stack.remove(stack.size() - 1).controller.pause().stop().destroy();
        }
        out.println("== launched again ==");
        return launch(clockMillis);
    }

    /**
     * Top of the back stack, or null when none is left, for example after the last activity
     * finished.
     */
    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    public boolean ended() {
        return ended;
    }

    /** Runs the main looper's clock in steps of 100 ms, letting worker threads and the bank answer. */
    public void run(long clockMillis) {
        // Steps at t = 0, 100, … up to clockMillis, each followed by 100 ms of looper time, then
        // one last step. For example, run(300) steps five times and advances the clock by 400 ms.
        // The loop stops early once the app has ended.
        for (long t = 0; t <= clockMillis && !ended; t += 100) {
            step();
            looper.idleFor(100, TimeUnit.MILLISECONDS);
        }
        step();
    }

    /** Runs the clock until the condition holds; false if it did not within the time. */
    public boolean runUntil(java.util.concurrent.Callable<Boolean> condition, long clockMillis) {
        // The condition is checked after each step but before the clock moves, so a condition that
        // is already true costs no looper time; after the loop it is checked once more. Any
        // exception it throws comes back wrapped in a RuntimeException.
        try {
            for (long t = 0; t <= clockMillis && !ended; t += 100) {
                step();
                if (condition.call()) {
                    return true;
                }
                looper.idleFor(100, TimeUnit.MILLISECONDS);
            }
            return condition.call();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * One pass of the host: let posted work run, then serve activities, started services, stopped
     * services, self-stopped services and finished activities in that order, and finally report
     * the process end and the screen.
     */
    private void step() {
        looper.idle();
        try {
            // Real time for worker threads, such as those talking to the bank server, to post
            // their results; the second idle then runs what they posted.
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        looper.idle();
        ShadowApplication instrumentation = shadowOf(app);
        // Drained in a loop because an activity set up here can start another from its own
        // lifecycle callbacks. An entry started for a result is taken first, so its request code
        // stays with the new activity.
        while (true) {
            IntentForResult forResult = anyActivity == null ? null : shadowOf(anyActivity).getNextStartedActivityForResult();
            Intent started = instrumentation.getNextStartedActivity();
            if (forResult != null) {
                startActivity(forResult.intent, forResult.requestCode);
            } else if (started != null) {
                startActivity(started, -1);
            } else {
                break;
            }
        }
        Intent service;
        while ((service = instrumentation.getNextStartedService()) != null) {
            startService(service);
        }
        while ((service = instrumentation.getNextStoppedService()) != null) {
            stopService(service.getComponent());
        }
        // A copy is walked so entries can be removed; a service that called stopSelf is destroyed
        // and dropped.
        for (ServiceController<? extends Service> s : new ArrayList<ServiceController<? extends Service>>(services)) {
            if (shadowOf(s.get()).isStoppedBySelf()) {
                services.remove(s);
                s.destroy();
                out.println("-- service stopped: " + s.get().getClass().getSimpleName());
            }
        }
        // Done after the starts. An activity that started another and finished itself is then no
        // longer on top, so it is destroyed without anything below being resumed.
        finishActivities();
        // Prints the end only once; ended stays true afterwards.
        if (ShadowProcess.wasKilled(android.os.Process.myPid()) && !ended) {
            ended = true;
            out.println("== the app ended ==");
        }
        show();
    }

    /**
     * Implicit intents are resolved through the package manager; only activities of this package
     * are started, and the rest go to external.
     */
    private void startActivity(Intent intent, int requestCode) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
                external.add(intent);
                out.println("-- outside the app: " + intent);
                return;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            // The resolved component is set on the intent, so the activity built from it sees an
            // explicit intent.
            intent.setComponent(component);
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(component.getClassName());
            // Clearing comes before the pause below, so the activity paused is whatever is left on
            // top after clearing.
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                clearTop(cls);
            }
            Activity top = current();
            if (top != null) {
                // The lifecycle order follows Android: the old top pauses, setup creates, starts
                // and resumes the new one, and only then does the old top stop.
                stack.get(stack.size() - 1).controller.pause();
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            if (top != null) {
                stack.get(stack.size() - 1).controller.stop();
            }
            stack.add(new Entry(controller, requestCode));
            // Kept for its shadow, which step uses to read activities started for a result.
            anyActivity = controller.get();
            show();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** FLAG_ACTIVITY_CLEAR_TOP: the activities above the class's instance, and that instance, end. */
    private void clearTop(Class<? extends Activity> cls) {
        // Searches from the top, so only the newest instance of the class and everything above it
        // end; when no instance is on the stack nothing is removed.
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).controller.get().getClass() == cls) {
                while (stack.size() > i) {
                    stack.remove(stack.size() - 1).controller.pause().stop().destroy();
                }
                return;
            }
        }
    }

    /**
     * Walks from the top down, so removing entry i leaves the indices still to be visited
     * unchanged.
     */
    private void finishActivities() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry entry = stack.get(i);
            Activity activity = entry.controller.get();
            if (!activity.isFinishing()) {
                continue;
            }
            boolean top = i == stack.size() - 1;
            stack.remove(i);
            if (top) {
                // Only the top is resumed, so only it needs a pause; a finished activity lower
                // down is already stopped.
                entry.controller.pause();
            }
            // A result goes only to an activity started with a request code of 0 or more, and only
            // when there is an activity below it; after the removal, index i-1 is still that
            // caller. For example, a finished activity at index 2 started with code 5 leads to
            // onActivityResult(5, its result code, its data) on the activity at index 1.
            if (entry.requestCode >= 0 && i > 0) {
                Activity caller = stack.get(i - 1).controller.get();
                shadowOf(caller).callOnActivityResult(entry.requestCode, shadowOf(activity).getResultCode(),
                        shadowOf(activity).getResultIntent());
            }
            if (top && !stack.isEmpty()) {
                // The new top resumes before the finished one stops and is destroyed, as on a
                // device.
                stack.get(stack.size() - 1).controller.restart().start().resume();
            }
            entry.controller.stop().destroy();
        }
    }

    /**
     * Implicit intents resolve through the package manager; one with no match is only logged.
     */
    private void startService(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
            if (info == null) {
                out.println("-- no service for: " + intent);
                return;
            }
            component = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
        }
        // A service that is already running gets the new intent as another start command instead
        // of a second instance.
        for (ServiceController<? extends Service> s : services) {
            if (s.get().getClass().getName().equals(component.getClassName())) {
                s.withIntent(intent).startCommand(0, services.size());
                return;
            }
        }
        try {
            Class<?> cls = Class.forName(component.getClassName());
            out.println("-- service started: " + cls.getSimpleName() + " " + (intent.getAction() == null ? "" : intent.getAction()));
            // An IntentService is created, handles its intent synchronously and is destroyed in
            // one go, so it never joins the services list.
            if (IntentService.class.isAssignableFrom(cls)) {
                @SuppressWarnings("unchecked")
                Class<? extends IntentService> intentService = (Class<? extends IntentService>) cls;
                Robolectric.buildIntentService(intentService, intent).create().handleIntent().destroy();
            } else {
                @SuppressWarnings("unchecked")
                Class<? extends Service> plain = (Class<? extends Service>) cls;
                // Other services stay running until stopService, or until they stop themselves and
                // step notices.
                services.add(Robolectric.buildService(plain, intent).create().startCommand(0, 1));
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Matches by class name; a null component stops nothing.
     */
    private void stopService(ComponentName component) {
        for (ServiceController<? extends Service> s : new ArrayList<ServiceController<? extends Service>>(services)) {
            if (component != null && s.get().getClass().getName().equals(component.getClassName())) {
                services.remove(s);
                s.destroy();
                out.println("-- service stopped: " + component.getShortClassName());
            }
        }
    }

    /**
     * The first running service that is an instance of the class, or null; IntentServices are
     * never found here.
     */
    public Service service(Class<? extends Service> cls) {
        for (ServiceController<? extends Service> s : services) {
            if (cls.isInstance(s.get())) {
                return s.get();
            }
        }
        return null;
    }

    /** The visible text of every window the app shows (activities, dialogs, popups, float windows). */
    public String screenText() {
        StringBuilder text = new StringBuilder();
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            // Hidden roots, and windows of activities other than the top one, are left out.
            if (root != null && root.isShown() && alive(root)) {
                StringBuilder one = new StringBuilder();
                collect(root, one);
                if (one.length() > 0) {
                    CharSequence title = ((android.view.WindowManager.LayoutParams) root.getLayoutParams()).getTitle();
                    // Each window with text becomes one line, with its title cut after the last
                    // dot: a title a.b.C gives [C] | text | text.
                    text.append("[").append(title.toString().replaceAll(".*\\.", "")).append("]").append(one).append('\n');
                }
            }
        }
        return text.toString();
    }

    /** The activity a window belongs to, or null for a window of the application or a service. */
    private Activity owner(View root) {
        // A decor view of a stacked activity matches first. Any other window, such as a dialog, is
        // traced through its context's wrapper chain to an activity, and a chain that ends outside
        // any activity gives null.
        for (Entry entry : stack) {
            if (entry.controller.get().getWindow().peekDecorView() == root) {
                return entry.controller.get();
            }
        }
        android.content.Context context = root.getContext();
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /**
     * Whether a window shows: Android removes the windows of an activity that is gone and hides
     * those of one that is stopped, so only the top activity's windows and the app's own show.
     */
    private boolean alive(View root) {
        Activity owner = owner(root);
        return owner == null || owner == current();
    }

    private static void collect(View view, StringBuilder text) {
        // Depth first, so text comes in view-tree order; hidden views and their children are
        // skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence s = ((TextView) view).getText();
            // An empty EditText shows its hint instead; text is trimmed, newlines become spaces,
            // and blank text is left out.
            if (s.length() == 0 && view instanceof EditText) {
                s = ((EditText) view).getHint();
            }
            if (s != null && s.toString().trim().length() > 0) {
                text.append(" | ").append(s.toString().trim().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), text);
            }
        }
    }

    /**
     * Used for a toast's own view; unlike collect it checks no visibility and keeps the text as it
     * is.
     */
    private static void collectAll(View view, StringBuilder text) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectAll(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** Each window is drawn once when it shows, as a device does before the user can touch it. */
    private void drawNewWindows() {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            // Zero-size roots are skipped because a bitmap needs a positive width and height;
            // drawn.add is false for a root already drawn, so each root is drawn once.
            if (root != null && root.isShown() && root.getWidth() > 0 && root.getHeight() > 0 && drawn.add(root)) {
                root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(),
                        android.graphics.Bitmap.Config.ARGB_8888)));
            }
        }
    }

    /**
     * Called after each step and each activity start, so output appears in the order things
     * happen.
     */
    private void show() {
        drawNewWindows();
        // Only the newest toast since the last call is printed, even if several were shown
        // meanwhile. A custom view's text is used when it has any, with the leading " | " dropped
        // by substring(3); otherwise the toast's plain text is printed.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            android.widget.Toast toast = ShadowToast.getLatestToast();
            StringBuilder custom = new StringBuilder();
            if (toast.getView() != null) {
                collectAll(toast.getView(), custom);
            }
            out.println("-- toast: " + (custom.length() > 0 ? custom.substring(3) : ShadowToast.getTextOfLatestToast()));
        }
        Activity top = current();
        // The top activity's simple name plus the window text; printing only on change keeps
        // repeated steps quiet, and the following lines are indented under the first.
        String screen = (top == null ? "" : top.getClass().getSimpleName()) + "\n" + screenText();
        if (!screen.equals(shown)) {
            out.println("== screen: " + screen.trim().replace("\n", "\n   "));
        }
        shown = screen;
    }

    /** The view of the current windows with the resource name given, searched from the newest window. */
    public View view(String idName) {
        // The id is looked up in the app's own package; an unknown name gives 0, finds nothing,
        // and ends in the exception below.
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        // Newest window first, so a dialog or popup above the activity wins when both hold the id.
        for (int i = names.length - 1; i >= 0; i--) {
            View root = windows.getRootView(names[i]);
            View found = root == null || !root.isShown() || !alive(root) ? null : root.findViewById(id);
            if (found != null && found.isShown()) {
                return found;
            }
        }
        // The message carries the screen text, so a failing step shows what was on screen.
        throw new IllegalStateException("no view shows with id " + idName + "\n" + screenText());
    }

    /**
     * The check that signInAndSync passes to runUntil; a missing view gives false instead of an
     * exception.
     */
    public boolean shows(String idName) {
        try {
            return view(idName) != null;
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public void tap(String idName) {
        out.println("-> tap " + idName);
        // Each user action runs the clock afterwards, so the app's response shows before the next
        // step.
        view(idName).performClick();
        run(300);
    }

    /** Taps item N of the list or grid with the resource name given. */
    public void tapItem(String idName, int position) {
        out.println("-> tap " + idName + " item " + position);
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view(idName);
        // Children hold only the rows laid out, so the adapter position is offset by the first
        // visible one: position 7 with row 5 first visible is child 2.
        View item = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(item, position, list.getItemIdAtPosition(position));
        run(300);
    }

    public void type(String idName, String text) {
        out.println("-> type " + idName + " = " + text);
        TextView field = (TextView) view(idName);
        // setText replaces the whole text at once, without key events; the field takes focus
        // first, as it would when touched.
        field.requestFocus();
        field.setText(text);
        run(100);
    }

    /** The window keys go to: the newest focusable dialog or popup, else the top activity's. */
    private View focusedWindow() {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        for (int i = names.length - 1; i >= 0; i--) {
            View root = windows.getRootView(names[i]);
            if (root != null && root.isShown() && alive(root)) {
                android.view.WindowManager.LayoutParams params = (android.view.WindowManager.LayoutParams) root.getLayoutParams();
                // A window owned by an activity that is not its main window
                // (TYPE_BASE_APPLICATION) and that accepts focus is a dialog or popup; windows
                // with no owner are never chosen here.
                if (owner(root) != null && params.type != android.view.WindowManager.LayoutParams.TYPE_BASE_APPLICATION
                        && (params.flags & android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                    return root;
                }
            }
        }
        return current().getWindow().getDecorView();
    }

    public void back() {
        out.println("-> back");
        View focused = focusedWindow();
        // A down and an up event together, as the platform sends for one key press.
        focused.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        focused.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        run(300);
    }

    /** A user's first start: splash, guide, login, first sync, then the home screen. */
    public Activity signInAndSync() {
        // Each wait is bounded: up to 10 s of clock for the login button to show and 60 s for the
        // first sync to reach MainActivity.
        launch(3000);
        tap("btn_start");
        runUntil(new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return shows("login");
            }
        }, 10000);
        tap("login");
        tap("dialog_btn_ok");
        runUntil(new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return current() instanceof com.welmenix.finance.activity.main.MainActivity;
            }
        }, 60000);
        run(1000);
        return current();
    }

    public void close() {
        bank.stop();
    }

    /** The user leaves the app (home key) and comes back to the screen on top. */
    public void leaveAndReturn() {
        out.println("-> leave the app and come back");
        // Only the top activity goes through pause, stop, restart, start and resume; the
        // activities below are untouched.
        ActivityController<? extends Activity> top = stack.get(stack.size() - 1).controller;
        top.pause().stop();
        top.restart().start().resume();
        run(300);
    }

    /** Starts an activity of the app with the Intent given, as when another screen starts it. */
    public Activity open(Intent intent) {
        // Request code -1, so the activity hands no result back when it finishes.
        startActivity(intent, -1);
        run(300);
        return current();
    }
}
