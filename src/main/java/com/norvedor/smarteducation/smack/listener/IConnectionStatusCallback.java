/*
 * Callback that receives a SmackImpl connection state together with a reason string.
 */
package com.norvedor.smarteducation.smack.listener;

import com.norvedor.smarteducation.smack.SmackImpl;

public interface IConnectionStatusCallback {
	public void connectionStatusChanged(SmackImpl.ConnectState connected, String reason);
}
