package com.cydelix.net.http.resp.bean;

/**
 * A node of the enterprise's organisation tree.
 */
public class NodeData {
    /**
     * Ids are ints. Gson leaves them 0 when the answer omits them.
     */
    private int node_id;
    private String name;
    private int parent_id;

    public int getNode_id() {
        return node_id;
    }

    public String getName() {
        return name;
    }

    public int getParent_id() {
        return parent_id;
    }
}
