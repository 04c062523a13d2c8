package com.cydelix.tangmeeting.bean;

/**
 * One server environment: its name, the REST base URL and the file-share URL.
 */
public class EnvBean {
    /**
     * Key and name identify the environment; url and fileUrl are stored as given.
     */
    public String key;
    public String name;
    public String url;
    public String fileUrl;

    public EnvBean(String key, String name, String url, String fileUrl) {
        this.key = key;
        this.name = name;
        this.url = url;
        this.fileUrl = fileUrl;
    }
}
