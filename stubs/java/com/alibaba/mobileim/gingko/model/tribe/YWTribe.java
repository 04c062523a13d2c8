/* Stand-in for the Alibaba IM SDK (com.alibaba.mobileim), which no registry serves: an IM group (tribe). */
package com.alibaba.mobileim.gingko.model.tribe;

import java.util.ArrayList;
import java.util.List;

public class YWTribe {

    private final long tribeId;
    private final YWTribeType tribeType;
    private final List<String> members;
    private String tribeName;
    private String notice;

    public YWTribe(long tribeId, YWTribeType tribeType, String tribeName, String notice, List<String> members) {
        this.tribeId = tribeId;
        this.tribeType = tribeType;
        this.tribeName = tribeName;
        this.notice = notice;
        this.members = new ArrayList<String>(members);
    }

    public long getTribeId() {
        return tribeId;
    }

    public String getTribeName() {
        return tribeName;
    }

    public void setTribeName(String tribeName) {
        this.tribeName = tribeName;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }
}
