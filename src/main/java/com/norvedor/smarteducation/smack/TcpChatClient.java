/*
 * Logs in to, and registers an account on, the XMPP connection inherited from TCPSocket. Both use
 * the login id and password from the AppLoader context's user info. Both methods return early when
 * the connection or the user info is missing, so both must be set first. Registration sends one IQ
 * request and blocks the calling thread until the matching reply arrives or the Smack reply
 * timeout passes.
 */
package com.norvedor.smarteducation.smack;

import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.ToastUtils;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Registration;

import java.util.HashMap;
import java.util.Map;

public class TcpChatClient extends TCPSocket{
		
		public TcpChatClient(AppLoader context) {
			super(context);
		}

		/**
		 * 登录方法
		 * @throws XXException
		 */
		public void login() throws XXException {
			// With no user info or no connection, login does nothing and raises nothing.
			if (context.getmUserInfo() == null || mXmppConnection == null)
				return;
			try {
				if (mXmppConnection.isConnected()) {
					mXmppConnection.login(
							context.getmUserInfo().getLogin_id(),
							context.getmUserInfo().getLogin_pwd());
				} else {
					// Only a disconnected connection reaches the caller as an exception; an
					// XMPPException thrown by login is printed below and swallowed.
					throw new XXException("SMACK connect failed without exception!");
				}
			} catch (XMPPException e) {
				e.printStackTrace();
			}
		}

		/**
		 * 注册方法
		 * @param userInfoCache
		 * @return
		 * @throws XXException
		 */
		public boolean registered(UserInfo userInfoCache) throws XXException {
			if (mXmppConnection == null || context.getmUserInfo() == null)
				return false;
			   Registration reg = new Registration();  
			  
	           // SET asks the server to create the account; the request is addressed to the
	           // service host given by UrlUtils.
	           reg.setType(IQ.Type.SET);  
	          
	          reg.setTo(UrlUtils.getXmppService());  
	  
	          // Smack 3.2.1's Registration takes its fields as one map (username, password, ...).
	          Map<String, String> attributes = new HashMap<String, String>();
	          attributes.put("username", context.getmUserInfo().getLogin_id());  
	  
	          attributes.put("password", context.getmUserInfo().getLogin_pwd());  
	  
	         attributes.put("android", "geolo_createUser_android");  //标记为安卓端创建的用户
	         reg.setAttributes(attributes);
	          // The collector is created before the packet is sent so a fast reply is not missed,
	          // and it accepts only IQs whose packet id matches this request.
	          PacketFilter filter = new AndFilter(new PacketIDFilter(
	                  reg.getPacketID()), new PacketTypeFilter(IQ.class));  
	          PacketCollector collector = mXmppConnection  
	                  .createPacketCollector(filter);  
	          mXmppConnection.sendPacket(reg);  
			// Wait for a reply
			IQ result = (IQ) collector.nextResult(SmackConfiguration
					.getPacketReplyTimeout());
			// Stop queuing results
			collector.cancel();// 停止请求results（是否成功的结果）
			// Outcomes: no reply shows a toast and returns false; RESULT means the account was
			// created; an error whose text is conflict(409) means the account already exists; any
			// other error shows a generic failure toast and returns false.
			if (result == null) {
				// 没有收到服务器的响应
				log.e("xmppMainRegiter, No response from server.");
				ToastUtils.show(context, "服务器没有返回结果");
			} else if (result.getType() == IQ.Type.RESULT) {
				return true;// 服务器端创建用户成功
			} else {
				if(result.getError().toString().equalsIgnoreCase("conflict(409)")){
					log.e("xmppMainRegiter, IQ.Type.ERROE" + result.getError().toString());
					ToastUtils.show(context, "这个账号已经存在");
					return false;
				}else{
					log.e("xmppMainRegiter,IQ.Type.ERROR:" + result.getError().toString());
					ToastUtils.show(context, "注册失败");
				}
			}
			return false;
		}	
		
	}
