/*
 * Loads drawables whose resource ids are given as strings. Each result is cached behind a
 * SoftReference, which the runtime may clear under memory pressure, forcing a reload. A live cache
 * hit is returned at once. Otherwise null is returned, a worker thread loads and caches the
 * drawable, and the callback later receives it through a Handler bound to the calling thread,
 * which must therefore have a Looper.
 */
package com.welmenix.finance.activity.cardinformation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentHashMap;

public class AsyncImageLoader {
    /**
     * A static field, so every instance uses the context passed to the most recent constructor.
     */
    private static Context context;
    private ConcurrentHashMap<String, SoftReference<Drawable>> imageCache = new ConcurrentHashMap<>();

    public interface ImageCallback {
        void imageLoaded(Drawable drawable, String imageId);
    }

    public AsyncImageLoader(Context ctx) {
        context = ctx;
    }

    @SuppressLint({"HandlerLeak"})
    public Drawable loadDrawable(final String imageId, final ImageCallback imageCallback) {
        if (this.imageCache.containsKey(imageId)) {
            SoftReference<Drawable> softReference = this.imageCache.get(imageId);
            Drawable cached = softReference.get();
            if (cached != null) {
                return cached;
            }
        }
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                imageCallback.imageLoaded((Drawable) message.obj, imageId);
            }
        };
        new Thread() {
            @Override
            public void run() {
                Drawable drawable = AsyncImageLoader.loadImageFromId(imageId);
                AsyncImageLoader.this.imageCache.put(imageId, new SoftReference<>(drawable));
                Message message = handler.obtainMessage(0, drawable);
                handler.sendMessage(message);
            }
        }.start();
        return null;
    }

    /**
     * The id string is parsed as an int resource id; non-numeric text throws NumberFormatException
     * on the worker thread.
     */
    public static Drawable loadImageFromId(String imageId) {
        return context.getResources().getDrawable(Integer.parseInt(imageId));
    }
}
