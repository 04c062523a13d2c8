package com.norvedor.smarteducation;

import android.os.Looper;

import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the main looper until a condition holds: the server answers on other threads and posts back to it. */
public final class Await {

    /**
     * done is checked only after an idle, so a condition that already holds still runs one pass.
     */
    public static void until(String what, Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            // idle() runs only the tasks that are due and does not advance the clock, so delayed
            // posts are never reached here.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) return;
            // fail throws, which is the only way out of this loop apart from done holding.
            if (System.currentTimeMillis() > deadline) fail("timed out waiting for " + what);
            Thread.sleep(20);
        }
    }
}
