package com.cydelix.tangmeeting.util;

import android.os.Environment;

import java.io.File;

/**
 * Where the module writes its logs on shared storage.
 */
public class CLogCatConfig {
    public static String getExternalRootDir() {
        // Ends with a separator, so callers append a file name directly.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "tangmeeting" + File.separator;
    }
}
