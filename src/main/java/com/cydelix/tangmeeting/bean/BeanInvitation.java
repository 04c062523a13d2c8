package com.cydelix.tangmeeting.bean;

import com.cydelix.net.http.resp.bean.ContactData;
import com.cydelix.net.http.resp.bean.NodeData;

/**
 * One row of the invitation lists: type 1 an organisation node, type 2 a contact.
 */
public class BeanInvitation {
    private int type;
    private NodeData mNode;
    private ContactData mContact;

    /**
     * Type decides which getter holds the data: 1 fills only the node, 2 only the contact, and the
     * other stays as passed.
     */
    public BeanInvitation(int type, NodeData node, ContactData contact) {
        this.type = type;
        this.mNode = node;
        this.mContact = contact;
    }

    public int getType() {
        return type;
    }

    public NodeData getmNode() {
        return mNode;
    }

    public ContactData getmContact() {
        return mContact;
    }
}
