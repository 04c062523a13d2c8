/*
 * Singleton whose logout empties the stored pcode values and the temporary phones, then marks the
 * user as logged out in both SpfUtil and LoginContext.
 */
package com.cydelix.tangmeeting.state;

import android.content.Context;

import com.cydelix.tangmeeting.util.SharedUtil.SpfUtil;
import com.cydelix.tangmeeting.util.SharedUtils;

public class LogoutContext {

    private static LogoutContext instance = new LogoutContext();

    private LogoutContext(){

    }

    public static LogoutContext getInstance(){
        return instance;
    }

    public void logout(Context context){
        // Keys are set to empty strings rather than removed.
        SharedUtils.put(context, "pcode", "");
        SharedUtils.put(context, "pCodeName", "");
        ConferenceContext.getInstance().clearPhone();
        SpfUtil.getInstance(context).setLogin(false);
        LoginContext.getInstance().setIsLogin(false);
    }
}
