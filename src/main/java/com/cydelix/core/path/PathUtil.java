/*
 * Eager singleton that places the module's folders under the app's own storage. init chooses the
 * app's external files folder, or the internal one when none is available, and sets a root folder
 * under it. It then creates the log, image and download folders. Each getter makes its folder
 * again if it is missing, so init must run before any getter is used.
 */
package com.cydelix.core.path;

import android.content.Context;

import java.io.File;

/**
 * Folders of the module under the app's own files: logs, pictures and downloads.
 */
public class PathUtil {
    private static PathUtil instance = new PathUtil();
    private File rootDir;

    private PathUtil() {
    }

    public static PathUtil getInstance() {
        return instance;
    }

    public void init(Context context) {
        File base = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, so the internal
        // files folder is used instead.
        if (base == null) {
            base = context.getFilesDir();
        }
        rootDir = new File(base, "tangmeeting");
        // Called only so the folders exist; the returned Files are dropped.
        getLogDir();
        getImageDir();
        getDownloadDir();
    }

    private File dir(String name) {
        File dir = new File(rootDir, name);
        if (!dir.exists()) {
            // The result of mkdirs is not checked, and the File is returned either way.
            dir.mkdirs();
        }
        return dir;
    }

    public File getLogDir() {
        return dir("log");
    }

    public File getImageDir() {
        return dir("image");
    }

    public File getDownloadDir() {
        return dir("download");
    }
}
