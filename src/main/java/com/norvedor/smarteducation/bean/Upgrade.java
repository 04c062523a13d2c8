/*
 * Holds an int upgrade_type, with ver, url and summary as text. Because ver is a string, comparing
 * versions as text puts "1.10" before "1.9".
 */
package com.norvedor.smarteducation.bean;

/**
 * 版本升级 (upgrade, the data member).
 */
public class Upgrade {

    private int upgrade_type;
    private String ver;
    private String url;
    private String summary;

    public int getUpgrade_type() {
        return upgrade_type;
    }

    public String getVer() {
        return ver;
    }

    public String getUrl() {
        return url;
    }

    public String getSummary() {
        return summary;
    }
}
