package com.welmenix.finance.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start command (see README): launches the app under Robolectric with the bank stand-in on
 * loopback and prints each screen. The system property app.steps holds what the user does, comma
 * separated: "tap:ID", "tap:ID#N" (item N of a list or grid), "type:ID=TEXT", "back", "wait:MILLIS", "relaunch". Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost(System.out);
        try {
            host.launch(5000);
            String steps = System.getProperty("app.steps", "");
            for (String step : steps.split(",")) {
                if (host.ended()) {
                    break;
                }
                step = step.trim();
                if (step.startsWith("tap:") && step.contains("#")) {
                    host.tapItem(step.substring(4, step.indexOf('#')), Integer.parseInt(step.substring(step.indexOf('#') + 1)));
                } else if (step.startsWith("tap:")) {
                    host.tap(step.substring(4));
                } else if (step.startsWith("type:")) {
                    String[] field = step.substring(5).split("=", 2);
                    host.type(field[0], field[1]);
                } else if (step.equals("relaunch")) {
                    host.relaunch(5000);
                } else if (step.equals("back")) {
                    host.back();
                } else if (step.startsWith("wait:")) {
                    host.run(Long.parseLong(step.substring(5)));
                }
            }
            host.run(3000);
        } finally {
            host.close();
        }
    }
}
