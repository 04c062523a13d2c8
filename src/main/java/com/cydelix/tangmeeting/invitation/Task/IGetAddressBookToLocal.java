/*
 * Callback that receives the phone contacts once a read task has finished.
 */
package com.cydelix.tangmeeting.invitation.Task;

import com.cydelix.db.bean.BeanContactLocal;

import java.util.List;

public interface IGetAddressBookToLocal {
    void getAddressBookToTableLocal(List<BeanContactLocal> contacts);
}
