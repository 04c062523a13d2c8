/* Stand-in for the Alibaba IM SDK (com.alibaba.mobileim), which no registry serves: the kinds of IM group. */
package com.alibaba.mobileim.gingko.model.tribe;

public enum YWTribeType {
    CHATTING_TRIBE, CHATTING_GROUP
}
