/* Stand-in for FileDownloader's Log (org.wlf.filedownloader), which no registry serves: writes to Android's log. */
package org.wlf.filedownloader.base;

public class Log {

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }
}
