/*
 * Holds the int state beside msg, url, name and ext as plain strings. Nothing here ties those
 * strings to the state, so any of them may be null whatever the state.
 */
package com.norvedor.smarteducation.bean;

/**
 * 文件上传结果 (state 1 = uploaded).
 */
public class UploadInfo {

    private int state;
    private String msg;
    private String url;
    private String name;
    private String ext;

    public int getState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getExt() {
        return ext;
    }
}
