/* Stand-in for the Alibaba IM SDK (com.alibaba.mobileim), which no registry serves: the account of an IM kit. */
package com.alibaba.mobileim;

public class YWIMCore {

    private final String userId;

    YWIMCore(String userId) {
        this.userId = userId;
    }

    public String getLoginUserId() {
        return userId;
    }
}
