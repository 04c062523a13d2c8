package com.cydelix.tangmeeting.bean;

import android.net.Uri;
import android.text.TextUtils;

/**
 * The command line that the server's join hands out for one conference ("confId=..&userId=..&..."):
 * the SDK enters the conference with it, and the screens read the conference's audio rules from it.
 */
public class CmdlineBean {
    private String cmdline = "";
    private String confId = "";
    private String userId = "";
    private String allowUserVoice = "0";
    private int audioSelectType = 0;
    private boolean callSelf = true;
    private boolean myConf = false;

    /**
     * Parses the query string via a dummy URI; a null cmdline is stored and parsed as empty, so
     * every field falls back to its default.
     */
    public void setCmdline(String cmdline) {
        this.cmdline = cmdline == null ? "" : cmdline;
        Uri uri = Uri.parse("cmdline://x?" + this.cmdline);
        confId = value(uri, "confId", "");
        userId = value(uri, "userId", "");
        allowUserVoice = value(uri, "allowUserVoice", "0");
        // A non-numeric audioSelectType makes Integer.parseInt throw NumberFormatException, so
        // fields after this line keep their old values.
        audioSelectType = Integer.parseInt(value(uri, "audioSelectType", "0"));
        // callSelf is true unless the value is exactly "0"; myConf is true only for exactly "1".
        callSelf = !"0".equals(value(uri, "callSelf", "1"));
        myConf = "1".equals(value(uri, "myConf", "0"));
    }

    private static String value(Uri uri, String key, String def) {
        String v = uri.getQueryParameter(key);
        // An absent key and an empty value both yield the default.
        return TextUtils.isEmpty(v) ? def : v;
    }

    public String getCmdline() {
        return cmdline;
    }

    public String getConfId() {
        return confId;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * "0" lets the user switch between VoIP and phone audio.
     */
    public String getAllowUserVoice() {
        return allowUserVoice;
    }

    /**
     * 0 any audio, 1 VoIP only, 2 phone only.
     */
    public int checkAudioSelectType() {
        return audioSelectType;
    }

    public boolean isCallSelf() {
        return callSelf;
    }

    public boolean isMyConf() {
        return myConf;
    }
}
