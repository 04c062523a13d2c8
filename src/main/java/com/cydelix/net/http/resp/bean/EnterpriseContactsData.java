package com.cydelix.net.http.resp.bean;

import java.util.List;

/**
 * The content of one organisation node: its child nodes and the people in it.
 */
public class EnterpriseContactsData {
    /**
     * Null if the answer has no nodes. Inside it, nodes holds the child nodes and users holds the
     * people.
     */
    private NodesBean nodes;

    public NodesBean getNodes() {
        return nodes;
    }

    /**
     * Static, so Gson can create it without an outer instance.
     */
    public static class NodesBean {
        private List<NodeData> nodes;
        private List<ContactData> users;

        public List<NodeData> getNodes() {
            return nodes;
        }

        public List<ContactData> getUsers() {
            return users;
        }
    }
}
