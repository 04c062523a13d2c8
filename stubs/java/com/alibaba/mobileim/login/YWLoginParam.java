/* Stand-in for the Alibaba IM SDK (com.alibaba.mobileim), which no registry serves: what a login sends. */
package com.alibaba.mobileim.login;

public class YWLoginParam {

    final String userId;
    final String password;

    private YWLoginParam(String userId, String password) {
        this.userId = userId;
        this.password = password;
    }

    public static YWLoginParam createLoginParam(String userId, String password) {
        return new YWLoginParam(userId, password);
    }
}
