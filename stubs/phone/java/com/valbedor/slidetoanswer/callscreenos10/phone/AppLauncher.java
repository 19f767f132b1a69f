// The phone's start button, outside Surefire: a plain main that runs a Robolectric-run class (by
// default LaunchApp) with JUnitCore and exits with its result. Native graphics, which draws the
// screens' PNGs, is asked for on x86_64 only.
package com.valbedor.slidetoanswer.callscreenos10.phone;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public class AppLauncher {

    public static void main(String[] args) throws Exception {
        String arch = System.getProperty("os.arch");
        if (System.getProperty("robolectric.graphicsMode") == null && (arch.equals("amd64") || arch.equals("x86_64"))) {
            System.setProperty("robolectric.graphicsMode", "NATIVE");
        }
        Result result = JUnitCore.runClasses(Class.forName(args.length > 0 ? args[0] : LaunchApp.class.getName()));
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
