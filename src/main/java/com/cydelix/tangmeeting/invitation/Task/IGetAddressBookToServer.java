/*
 * Callback that receives the server contacts once the store task has written them.
 */
package com.cydelix.tangmeeting.invitation.Task;

import com.cydelix.db.bean.BeanContactServer;

import java.util.List;

public interface IGetAddressBookToServer {
    void getAddressBookToTableServer(List<BeanContactServer> contacts);
}
