/*
 * Builds a lookup from numeric status code to message out of the module's "code|message" string
 * array, plus one fallback message for codes it lacks. Until init runs, every lookup returns the
 * initial fallback; calling init again rebuilds the table.
 */
package com.cydelix.net.http;

import android.content.Context;
import android.util.SparseArray;

import com.cydelix.tangmeeting.R;

/**
 * Messages for the status codes of the meeting server, read from the module's strings.
 */
public class HttpErrorCode {
    private static final SparseArray<String> CODE_MESSAGES = new SparseArray<>();
    private static String unknown = "";

    public static void init(Context context) {
        CODE_MESSAGES.clear();
        unknown = context.getString(R.string.gnet_network_has_problem);
        String[] pairs = context.getResources().getStringArray(R.array.gnet_http_error_codes);
        for (String pair : pairs) {
            int split = pair.indexOf('|');
            // Splits at the first '|', so "404|Not found" maps 404 to "Not found"; each entry must
            // hold a '|' and an integer before it.
            CODE_MESSAGES.put(Integer.parseInt(pair.substring(0, split)), pair.substring(split + 1));
        }
    }

    public static String getCodeMessage(int code) {
        return CODE_MESSAGES.get(code, unknown);
    }
}
