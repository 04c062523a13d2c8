/*
 * Holds a semicolon-separated role string and decides chat permission from it, storing the answer
 * in ConferenceContext as a side effect of each check.
 */
package com.cydelix.tangmeeting.rxbus.event;

import android.text.TextUtils;

import com.cydelix.tangmeeting.state.ConferenceContext;

public class UserRoleEvent {
    private String datas;
    public UserRoleEvent(String datas){
        this.datas = datas;
    }

    public boolean allowChat() {

        // The flag is reset to false first so the stored value matches this role list, e.g. "3;7"
        // stores and returns true, while "3;5" or an empty string stores and returns false.
        ConferenceContext.getInstance().setAllowChat(false);
        if (!TextUtils.isEmpty(datas)) {
            String[] split = datas.split(";");
            int i = split.length;
            if (i > 0) {
                for (String str : split) {
                    if (TextUtils.equals(str, "7")) {
                        ConferenceContext.getInstance().setAllowChat(true);
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
