/*
 * Serializable envelope holding an int code, a message, an int is_encrypt flag and one GroupEntity
 * payload. The inner GroupEntity carries a source id, a name, an image string and an int is_group
 * marker.
 */
package com.norvedor.smarteducation.bean;

import java.io.Serializable;

public class GroupBean implements Serializable{

    /**
     * code and is_encrypt are ints defaulting to 0, so an object never filled in cannot be told
     * apart from one explicitly set to 0.
     */
    private int code;
    private String msg;
    private int is_encrypt;

    private GroupEntity data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getIs_encrypt() {
        return is_encrypt;
    }

    public void setIs_encrypt(int is_encrypt) {
        this.is_encrypt = is_encrypt;
    }

    public GroupEntity getData() {
        return data;
    }

    public void setData(GroupEntity data) {
        this.data = data;
    }

    /**
     * GroupEntity is a non-static inner class, so each instance is tied to an enclosing GroupBean
     * and must be created through one, for example outer.new GroupEntity().
     */
    public class GroupEntity implements Serializable {
        private String source_id;
        private String group_name;
        private String groupimg;
        private int is_group;

        /**
         * The getter for is_group is named is_group() rather than getIs_group(), so callers must
         * use that exact name.
         */
        public int is_group() {
            return is_group;
        }

        public void setIs_group(int is_group) {
            this.is_group = is_group;
        }

        public String getSource_id() {
            return source_id;
        }

        public void setSource_id(String source_id) {
            this.source_id = source_id;
        }

        public String getGroup_name() {
            return group_name;
        }

        public void setGroup_name(String group_name) {
            this.group_name = group_name;
        }

        public String getGroupimg() {
            return groupimg;
        }

        public void setGroupimg(String groupimg) {
            this.groupimg = groupimg;
        }
    }
}
