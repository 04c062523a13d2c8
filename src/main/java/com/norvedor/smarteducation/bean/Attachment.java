/*
 * Describes one attachment by name, suffix, URL, type, creation time and a source_type code. It
 * implements Serializable, so it can be written with Java serialization, either alone or inside
 * the lists that hold it. attach_type has no setter, so it keeps whatever value the object was
 * filled with.
 */
package com.norvedor.smarteducation.bean;

import java.io.Serializable;

/**
 * 附件: read from detail responses and sent as attachment_list.
 * source_type 0 marks the generated form image, 1 a file the user picked.
 */
public class Attachment implements Serializable {

    private String attach_name;
    private String attach_suffix;
    private String attach_url;
    private String attach_type;
    private String created_time;
    /**
     * source_type starts at 0 on a new instance, so an Attachment built by hand counts as the form
     * image unless setSource_type(1) is called.
     */
    private int source_type;

    public String getAttach_name() {
        return attach_name;
    }

    public void setAttach_name(String attach_name) {
        this.attach_name = attach_name;
    }

    public String getAttach_suffix() {
        return attach_suffix;
    }

    public void setAttach_suffix(String attach_suffix) {
        this.attach_suffix = attach_suffix;
    }

    public String getAttach_url() {
        return attach_url;
    }

    public void setAttach_url(String attach_url) {
        this.attach_url = attach_url;
    }

    public String getAttach_type() {
        return attach_type;
    }

    public String getCreated_time() {
        return created_time;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }

    public int getSource_type() {
        return source_type;
    }

    public void setSource_type(int source_type) {
        this.source_type = source_type;
    }
}
