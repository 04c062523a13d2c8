/*
 * Installs a process-wide uncaught-exception handler. On each crash it appends the stack trace to
 * crash.log in PathUtil's log directory, then passes the exception to whichever default handler
 * was set before init. init must run with a context first. Calling init again only updates the
 * context.
 */
package com.cydelix.tangmeeting.util;

import android.content.Context;

import com.cydelix.core.path.PathUtil;
import com.cydelix.net.utils.LogUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Writes an uncaught exception to crash.log in the module's log folder, then hands it on to the
 * handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance = new CrashHandler();
    private Thread.UncaughtExceptionHandler previous;
    private Context context;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        // Without this check, a second init would record this object as previous, and a crash
        // would then call itself forever.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            // PathUtil is initialized with the saved context before its log directory is asked
            // for.
            PathUtil.getInstance().init(context);
            // The writer opens in append mode, so earlier crashes stay in the file.
            PrintWriter out = new PrintWriter(new FileWriter(new File(PathUtil.getInstance().getLogDir(), "crash.log"), true));
            ex.printStackTrace(out);
            out.close();
        } catch (Exception e) {
            LogUtil.e("CrashHandler", "write crash log failed: " + e.getMessage());
        }
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
