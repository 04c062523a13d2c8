/*
 * Wraps SharedUtils with typed getters and setters for login state, user id, contact and group
 * version strings, an address-pull flag and a Gson-serialized meeting info object. One
 * synchronized, lazily created instance holds the application context, which every getInstance
 * call refreshes. Each getter casts the result of SharedUtils.get, which picks the read method
 * from the default's type, so each default must match the type its setter stores. The defaults
 * (false, 0, "0", true, empty) apply while a key has never been written.
 */
package com.cydelix.tangmeeting.util.SharedUtil;

import android.content.Context;

import com.cydelix.net.http.resp.bean.MeetingInfoResp;
import com.cydelix.tangmeeting.util.Constant;
import com.cydelix.tangmeeting.util.SharedUtils;
import com.google.gson.Gson;

/**
 * Typed access to the settings the module keeps: login, contact versions, meeting info.
 */
public class SpfUtil {
    private static SpfUtil instance;
    private Context context;

    private SpfUtil(Context context) {
        // The application context is stored rather than the caller's, so the singleton does not
        // keep an activity alive.
        this.context = context.getApplicationContext();
    }

    public static synchronized SpfUtil getInstance(Context context) {
        if (instance == null) {
            instance = new SpfUtil(context);
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    public void setLogin(boolean login) {
        SharedUtils.put(context, Constant.SPF_KEY_ISLOGIN, login);
    }

    public boolean isLogin() {
        // A Boolean default makes SharedUtils read with getBoolean, so the result unboxes to
        // boolean.
        return (boolean) SharedUtils.get(context, Constant.SPF_KEY_ISLOGIN, false);
    }

    public int getLoginUserId() {
        // The Integer default makes SharedUtils use getInt, which matches the int that
        // setLoginUserId stores.
        return (int) SharedUtils.get(context, Constant.SPF_KEY_LOGIN_USERID, 0);
    }

    public void setLoginUserId(int userId) {
        SharedUtils.put(context, Constant.SPF_KEY_LOGIN_USERID, userId);
    }

    public String getContactsVerson() {
        // Versions are kept as strings; "0" comes back until a version has been set.
        return (String) SharedUtils.get(context, Constant.SPF_KEY_CONTACT_VERSION, "0");
    }

    public void setContactsVerson(String version) {
        SharedUtils.put(context, Constant.SPF_KEY_CONTACT_VERSION, version);
    }

    public String getGroupversion() {
        return (String) SharedUtils.get(context, Constant.SPF_KEY_GROUP_VVERSION, "0");
    }

    public void setGroupversion(String version) {
        SharedUtils.put(context, Constant.SPF_KEY_GROUP_VVERSION, version);
    }

    public boolean getIsNeedPullAddressFromServer() {
        // The default is true, so the address pull is wanted until
        // setIsNeedPullAddressFromServer(false) is stored.
        return (boolean) SharedUtils.get(context, Constant.SPF_KEY_ISNEEDPULLADDRESSFROMSERVER, true);
    }

    public void setIsNeedPullAddressFromServer(boolean need) {
        SharedUtils.put(context, Constant.SPF_KEY_ISNEEDPULLADDRESSFROMSERVER, need);
    }

    public MeetingInfoResp getMeetingInfoData() {
        String json = (String) SharedUtils.get(context, Constant.SPF_KEY_MEETING_INFODATA, "");
        // An empty or missing string means no meeting info was saved, and null is returned without
        // running Gson.
        return json == null || json.isEmpty() ? null : new Gson().fromJson(json, MeetingInfoResp.class);
    }

    public void setMeetingInfoData(MeetingInfoResp data) {
        // Gson turns a null argument into the text "null", which fromJson later reads back as
        // null.
        SharedUtils.put(context, Constant.SPF_KEY_MEETING_INFODATA, new Gson().toJson(data));
    }
}
