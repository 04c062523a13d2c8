/*
 * Holds the reply that lists group chats: data is a list of GroupAllChatBean, each with only a
 * source id and a source name. The list is returned as stored, so it is null until filled, and
 * changes made through it alter this object.
 */
package com.norvedor.smarteducation.bean;

import java.util.List;

/**
 * 群聊列表 (getgrouplist, the whole response).
 */
public class GroupAllChatEntity {

    private List<GroupAllChatBean> data;

    public List<GroupAllChatBean> getData() {
        return data;
    }

    public static class GroupAllChatBean {

        private String source_id;
        private String source_name;

        public String getSource_id() {
            return source_id;
        }

        public String getSource_name() {
            return source_name;
        }
    }
}
