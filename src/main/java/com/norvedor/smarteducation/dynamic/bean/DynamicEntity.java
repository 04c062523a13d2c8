package com.norvedor.smarteducation.dynamic.bean;

import java.util.List;

/**
 * One post of the feed: the post itself, its author, its pictures (URLs) and who liked it.
 * dynType is kept on the phone only: whether a long text is shown whole (1) or folded (0).
 */
public class DynamicEntity {
    /**
     * Gson matches field names to the answer's member names, so renaming a field stops it from
     * being filled.
     */
    private DynamicBeanList dynamicList;
    private UserInfoList userInfoList;
    private List<String> pictureList;
    private List<PraiseBean> praiseList;
    /**
     * Transient, so Gson never fills or writes it. Every parsed post starts at 0 (folded), and the
     * list must set 1 itself to keep a post open.
     */
    private transient int dynType;

    public DynamicBeanList getDynamicList() {
        return dynamicList;
    }

    public UserInfoList getUserInfoList() {
        return userInfoList;
    }

    public List<String> getPictureList() {
        return pictureList;
    }

    public List<PraiseBean> getPraiseList() {
        return praiseList;
    }

    public int getDynType() {
        return dynType;
    }

    public void setDynType(int dynType) {
        this.dynType = dynType;
    }

    /** The author of a post. */
    public static class UserInfoList {
        private String user_id;
        private String user_name;
        private String mobile_phone;
        private String avatar;

        public String getUser_id() {
            return user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getMobile_phone() {
            return mobile_phone;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
