/* Stand-in for the Alibaba IM SDK (com.alibaba.mobileim), which no registry serves: an IM group (tribe). */
package com.alibaba.mobileim.gingko.model.tribe;

public class YWTribe {

    private final long tribeId;
    private String tribeName;
    private String notice;

    public YWTribe(long tribeId, String tribeName, String notice) {
        this.tribeId = tribeId;
        this.tribeName = tribeName;
        this.notice = notice;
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
