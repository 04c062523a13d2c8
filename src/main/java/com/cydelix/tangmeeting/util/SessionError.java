package com.cydelix.tangmeeting.util;

import android.util.SparseArray;

/**
 * Reasons for a failed phone call, by the status code of the audio session's error.
 */
public class SessionError {
    /**
     * A code without an entry gives null from get, so use get(code, fallback) to have a default.
     */
    public static final SparseArray<String> PHONE_CALL_FAIL_MSG = new SparseArray<>();

    static {
        PHONE_CALL_FAIL_MSG.put(1, "号码无效");
        PHONE_CALL_FAIL_MSG.put(2, "对方忙");
        PHONE_CALL_FAIL_MSG.put(3, "无人接听");
        PHONE_CALL_FAIL_MSG.put(4, "对方拒接");
    }
}
