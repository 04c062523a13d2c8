/*
 * Listens for the exit-meeting broadcast on a background thread of its own and, when it arrives,
 * clears the phone numbers stored in ConferenceContext. start builds a new HandlerThread and
 * registers the receiver with a Handler on that thread's looper, so onReceive runs there and not
 * on the main thread. stop unregisters the receiver and quits the thread. Because start calls stop
 * first, repeated start calls leave one registration and one thread.
 */
package com.cydelix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;

import com.cydelix.net.utils.LogUtil;
import com.cydelix.tangmeeting.common.Constants;
import com.cydelix.tangmeeting.state.ConferenceContext;

/**
 * Handles the module's broadcasts off the main thread: when the meeting screen says the user
 * left or ended the meeting (Constants.ACTION_EXIT_MEETING), the phone numbers kept for that
 * meeting are cleared.
 */
public class SdkBroadcastPreProcess {
    /**
     * Non-null only while a registration is live; stop uses it as the sign that there is something
     * to undo.
     */
    private HandlerThread thread;
    /**
     * Kept so that stop unregisters from the same context that start registered with.
     */
    private Context context;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            // TYPE is read only for the log line. Every matching broadcast clears the phones,
            // whatever its type, and the type reads as 0 when the extra is absent.
            int type = intent.getIntExtra("TYPE", 0);
            LogUtil.i("SdkBroadcastPreProcess", "exit meeting, type=" + type);
            ConferenceContext.getInstance().clearPhone();
        }
    };

    public synchronized void start() {
        // Undoes any earlier registration and thread first, so a second start neither stacks
        // receivers nor leaves an older HandlerThread running.
        stop();
        context = TangSdkApp.getAppContext();
        thread = new HandlerThread("sdk-broadcast");
        thread.start();
        // The Handler on the new looper moves delivery onto the sdk-broadcast thread; the null
        // permission asks nothing of the sender.
        context.registerReceiver(receiver, new IntentFilter(Constants.ACTION_EXIT_MEETING), null,
                new Handler(thread.getLooper()));
    }

    public synchronized void stop() {
        if (thread != null) {
            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered; it is logged and teardown continues.
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                LogUtil.w("SdkBroadcastPreProcess", "receiver was not registered");
            }
            // quit ends the looper without running messages still queued, and clearing the field
            // makes a later stop a no-op.
            thread.quit();
            thread = null;
        }
    }
}
