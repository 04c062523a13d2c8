/*
 * Serializable holder for a user id, a message text and an operation flag.
 */
package com.norvedor.smarteducation.smack;

import java.io.Serializable;

public class ObserverInfo implements Serializable {

	public String uid;// 哪个用户
	public String message;// 修改信息
	public int flag;// 操作类型

}
