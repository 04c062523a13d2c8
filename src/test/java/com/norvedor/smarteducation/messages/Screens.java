/*
 * Static helpers shared by the message tests. text lays a list out and reads a TextView from one
 * of its child rows, rows counts the entries in ChatProvider's store that match a SQL selection,
 * and await polls a condition while letting both the main looper and background threads make
 * progress.
 */
package com.norvedor.smarteducation.messages;

import android.database.Cursor;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.db.ChatProvider;

import java.time.Duration;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the tests read off the screens and the chat store, and their waiting for the server. */
final class Screens {

    /**
     * A fixed 1080×1920 layout makes the list create its child views; row is a child index, so it
     * matches the adapter position only while all rows fit on screen.
     */
    static String text(ListView list, int row, int id) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /**
     * where is passed to the provider as a raw selection, so callers quote the values themselves.
     */
    static int rows(String where) {
        Cursor c = AppLoader.getContext().getContentResolver().query(ChatProvider.CONTENT_URI, null, where, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    /**
     * The condition is tested before any waiting, so one that already holds returns at once; fail
     * throws, which ends the loop after 20 s.
     */
    static void await(String what, Condition condition) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > deadline) fail("timed out: " + what);
            // Each round runs 20 ms of main looper work so UI callbacks fire, then sleeps 20 ms of
            // real time so network threads can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }
}
