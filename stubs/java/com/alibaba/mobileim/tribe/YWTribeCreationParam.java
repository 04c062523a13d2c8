/* Stand-in for the Alibaba IM SDK (com.alibaba.mobileim), which no registry serves: what creating a group sends. */
package com.alibaba.mobileim.tribe;

import com.alibaba.mobileim.gingko.model.tribe.YWTribeType;

import java.util.ArrayList;
import java.util.List;

public class YWTribeCreationParam {

    YWTribeType tribeType = YWTribeType.CHATTING_TRIBE;
    String tribeName;
    String notice;
    List<String> users = new ArrayList<String>();

    public void setTribeType(YWTribeType tribeType) {
        this.tribeType = tribeType;
    }

    public void setTribeName(String tribeName) {
        this.tribeName = tribeName;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setUsers(List<String> users) {
        this.users = users;
    }
}
