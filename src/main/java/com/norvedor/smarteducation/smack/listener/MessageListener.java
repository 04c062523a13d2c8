/*
 * Handles XMPP packets it is given. It bumps the launcher badge, unwraps received carbon copies,
 * skips empty bodies and the user's own messages, then parses the body as IQnotification JSON and
 * stores it in the chats table through ChatProvider. A normal-type notification is stored and sent
 * to MessageObserver when unread; when already read, it is instead used to mark the stored
 * conversation read. Each insert may play a throttled sound, and while the app is in the
 * background it posts a system notification that opens the detail screen for the message type.
 */
package com.norvedor.smarteducation.smack.listener;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.activity.ApprovalDetailActivity;
import com.norvedor.smarteducation.activity.MeetingDetailActivity;
import com.norvedor.smarteducation.activity.NoticeDetailActivity;
import com.norvedor.smarteducation.activity.ReportDetialActivity;
import com.norvedor.smarteducation.activity.TaskDetailAcitivity;
import com.norvedor.smarteducation.appointment.activity.AppointmentDetailsActivity;
import com.norvedor.smarteducation.bean.IQnotification;
import com.norvedor.smarteducation.bean.Notification;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.util.BadgeUtil;
import com.norvedor.smarteducation.db.ChatProvider;
import com.norvedor.smarteducation.document.activity.DocumentDetailsActivity;
import com.norvedor.smarteducation.log.Logger;
import com.norvedor.smarteducation.observer.MessageObserver;
import com.norvedor.smarteducation.observer.ObserverFilter;
import com.norvedor.smarteducation.util.AppUtils;
import com.norvedor.smarteducation.util.PreferenceUtils;
import com.norvedor.smarteducation.util.SPUtils;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.carbons.Carbon;
import org.jivesoftware.smackx.carbons.CarbonManager;
import org.jivesoftware.smackx.packet.DelayInfo;
import org.wlf.filedownloader.base.Log;

public class MessageListener implements PacketListener {
	// 查询某个jid下当前用户最新的一条消息
	private static final String SELECT = "date in (select max(date) from chats where jid =?  group by jid having count(*)>0) AND user_id = ?";
	private Context context;
	/**
	 * Set only in addChatMessageToDB, to the current time used by the sound throttle.
	 */
	private long currentTimes;

	/**
	 * 消息监听器
	 * @param context
	 */
	public MessageListener(Context context) {
		this.context = context;
	}

	@Override
	public void processPacket(Packet packet) {
		Log.e("tag_processPacket", "processPacket");
		//消息增加，徽章变化
		int badgeCount = PreferenceUtils.getPrefInt(context, "badgeCount", 0);
		badgeCount++;
		PreferenceUtils.setPrefInt(context, "badgeCount", badgeCount);
		Log.e("tag_badgeCount", badgeCount + "");
		BadgeUtil.applyBadgeCount(context, badgeCount);
		try {
			if (packet instanceof Message) {
				Message msg = (Message) packet;

				String chatMessage = msg.getBody();
				// For a received carbon (a copy of a message delivered to another of this
				// account's clients), the forwarded original replaces msg, so the body, sender,
				// type and delay all come from it.
				Carbon cc = CarbonManager.getCarbon(msg);
				if (cc != null && cc.getDirection() == Carbon.Direction.received) {
					Logger.getLogger().d("carbon: " + cc.toXML());
					msg = (Message) cc.getForwarded().getForwardedPacket();
					chatMessage = msg.getBody();
				}
				if (TextUtils.isEmpty(chatMessage)) {
					return;
				}

				UserInfo userInfo=AppLoader.getInstance().getmUserInfo();
				// getSenderId takes the text after the last slash, so for "room@host/alice" it
				// compares "alice" with the login id, ignoring case.
				if (TextUtils.isEmpty(msg.getFrom())
						|| getSenderId(msg.getFrom()).equalsIgnoreCase(userInfo.getLogin_id())) {
					// Don't processes message from myself
					return;
				}

				// Check if we have a error message
				if (msg.getType() == Message.Type.error) {
					chatMessage = "<Error> " + chatMessage;
				}
				// 优先取 urn:xmpp:delay 的延迟时间戳，其次取 jabber:x:delay
				DelayInfo timestamp = null;
				if (msg.getExtension("delay", "urn:xmpp:delay") instanceof DelayInfo) {
					timestamp = (DelayInfo) msg.getExtension("delay",
							"urn:xmpp:delay");
				}

				if (timestamp == null)
					if (msg.getExtension("x", "jabber:x:delay") instanceof DelayInfo)
						timestamp = (DelayInfo) msg.getExtension("x",
								"jabber:x:delay");

				long ts;
				// A delay stamp keeps the original send time of a stored or offline message;
				// without one, the arrival time is used. Both are epoch milliseconds, matching the
				// date column that SELECT orders by.
				if (timestamp != null) {
					ts = timestamp.getStamp().getTime();
				} else {
					ts = System.currentTimeMillis();
				}

				// Bare, lower-cased JID: "Room@Host/alice" becomes "room@host", the conversation
				// key for chat and groupchat rows.
				String fromJID = getJabberID(msg.getFrom());

				// Any failure from here on lands in the catch below, such as a body Gson cannot
				// parse or one without data, so the message is neither stored nor notified.
				IQnotification iQnotification = new Gson().fromJson(chatMessage,
						IQnotification.class);
				Notification notification = iQnotification.getData();
				if (msg.getType() == Message.Type.chat) {
					// Type codes written to the type column: 14 for chat, 15 for groupchat, 151
					// for normal and -1 for any other type. Each of these rows is stored with read
					// 0.
					addChatMessageToDB(0, fromJID,
							chatMessage, 0, ts,
							msg.getPacketID(), 14,userInfo.getUser_id(),notification.getMsg_type());

				} else if (msg.getType() == Message.Type.groupchat) {
					addChatMessageToDB(0, fromJID,
							chatMessage, 0, ts,
							msg.getPacketID(), 15,userInfo.getUser_id(),notification.getMsg_type());
				} else if (msg.getType() == Message.Type.normal) {
					// Normal messages are keyed by the notification's target id instead of the
					// sender JID, so a later status push for the same target finds the stored
					// rows.
					fromJID = notification.getTarget_id();
					if(notification.getIs_read()==0){
						addChatMessageToDB(0, fromJID,
								chatMessage, notification.getIs_read(), ts,
								msg.getPacketID(), 151,userInfo.getUser_id(),notification.getMsg_type());
						
						// Only unread notifications reach observers, filtered on the notice key.
						MessageObserver.getInstance().notifyDataChanged(notification, new ObserverFilter("com.norvedor.smarteducation.notice"));
					}else{
						

						// An already-read notification is not stored again; it is compared with
						// the newest stored message for that target and this user.
						Cursor cursor = context.getContentResolver()
								.query(ChatProvider.CONTENT_URI,
										new String[] { "message",
												"read", "date" },
										SELECT, new String[] { fromJID, String.valueOf(userInfo.getUser_id()) }, null);
						if (cursor != null) {
							while (cursor.moveToNext()) {
								String messsage = cursor.getString(cursor
										.getColumnIndex("message"));
								int state = cursor.getInt(cursor
										.getColumnIndex("read"));
								IQnotification temIQnotification = new Gson().fromJson(messsage, IQnotification.class);
								Notification ntf=temIQnotification.getData();
								// When the newest stored message is this same notification and is
								// still unread, every message for the target is marked read.
								if (ntf.getId().equalsIgnoreCase(notification.getId())) {
									//系统推送更新状态
									if(state==0){
										updateChatHistory(fromJID);
									}
									
								}
							}
							cursor.close();
						}
						
					}
				} else {
					addChatMessageToDB(0, fromJID,
							chatMessage, 0, ts,
							msg.getPacketID(), -1,userInfo.getUser_id(),notification.getMsg_type());
				}

			}
		} catch (Exception e) {
			Logger.getLogger().e("failed to process packet:");
			e.printStackTrace();
		}
	}

	/**
	 * Returns the text after the last slash, lower-cased: "a@h/B" gives "b". An address without a
	 * slash is returned whole.
	 */
	private String getSenderId(String form) {
		String[] res = form.split("/");
		return res[res.length - 1].toLowerCase();

	}

	/**
	 * Returns the text before the first slash, lower-cased; an address without a slash is returned
	 * whole.
	 */
	private String getJabberID(String from) {
		return from.split("/")[0].toLowerCase();
	}

	/**
	 * Inserts one chats row; every caller here passes from_me 0, and delivery_status goes into the
	 * read column. The row is followed by the sound check and the background notification.
	 */
	private void addChatMessageToDB(int direction, String JID, String message,
			int delivery_status, long ts, String packetID, int type,String userid, int msg_type) {
		ContentValues values = new ContentValues();

		values.put("from_me", direction);
		values.put("jid", JID);
		values.put("message", message);
		values.put("read", delivery_status);
		values.put("date", ts);
		values.put("pid", packetID);
		values.put("type", type);
		values.put("user_id", userid);
		values.put("message_type", msg_type);

		context.getContentResolver().insert(ChatProvider.CONTENT_URI, values);
		
		//新消息提示音，3秒内只播放一次
		currentTimes = System.currentTimeMillis();
		// The last sound time lives in preferences under "times", so it is shared by all listeners
		// and across app runs. Example: a last sound at 10,000 ms and now 12,500 ms gives 2,500,
		// which is not over 3,000, so there is no sound; at 13,001 the sound plays and the stored
		// time moves forward.
		long temptimes=(Long) SPUtils.get(context, "times",0L);
		if(currentTimes-temptimes>3000L&&delivery_status==0){
			SPUtils.put(context, "times", currentTimes);
			MediaPlayer player = MediaPlayer.create(context,R.raw.office);
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			player.start();
		}
		// While the app is in the foreground, no system notification is posted.
		if (!AppUtils.isAppOnForeground(context)) {
			updateServiceNotification(JID, message);
			
		}
	}
	
	 /**
	  * Parses the stored JSON again and does nothing if parsing fails or there is no data.
	  * Otherwise it marks the conversation read and posts a single notification.
	  */
	 public void updateServiceNotification(String jid, String message) {
		 IQnotification iq = null;
		 try {
			 iq = new Gson().fromJson(message, IQnotification.class);
		 } catch (Exception e) {
		
		 }
		 if (iq != null && iq.getData() != null) {
			 //更新消息阅读
			 updateChatHistory(jid);
			//构建跳转及通知
		 NotificationManager manager = (NotificationManager) context
		 .getSystemService(Context.NOTIFICATION_SERVICE);
		 String title ="新消息提示";
		 
		android.app.Notification notification = new android.app.Notification(
				 R.drawable.ic_launcher, title, System.currentTimeMillis());
		 // These flags are copied onto the built notification below, so it clears on tap and
		 // cannot be swiped away.
		 notification.flags =android.app.Notification.FLAG_AUTO_CANCEL |android.app.Notification.FLAG_ONGOING_EVENT;

		 Uri userNameUri = Uri.parse(jid);
		 Intent notificationIntent = null;
		 // Each msg_type below opens its item's detail, as the message list does; another type
		 // leaves the intent null and the following call throws.
		 switch (iq.getData().getMsg_type()) {
		 // Codes 51, 52 and 53 open task, approval and report details with is_speak true; codes 1,
		 // 2 and 5 open the same screens with false.
		 case 1:
		 notificationIntent = getTaskIntent(false, iq);break;
		 case 51:
		 notificationIntent = getTaskIntent(true, iq);break;
		 case 2:
		 notificationIntent = getApporalIntent(false, iq);
		 break;
		 case 52:
		 notificationIntent = getApporalIntent(true, iq);
		 break;
		 case 3:
		 notificationIntent = new Intent(context, MeetingDetailActivity.class);
		 notificationIntent.putExtra("id", iq.getData().getTarget_id());
		 break;
		 case 4:
		 notificationIntent = new Intent(context, NoticeDetailActivity.class);
		 notificationIntent.putExtra("notice_id", iq.getData().getTarget_id());
		 notificationIntent.putExtra("notice_time", iq.getData().getCreated_time());
		 break;
		 case 5:
		 notificationIntent = getReportIntent(false, iq);
		 break;
		 case 53:
			 notificationIntent = getReportIntent(true, iq);
			 break;
		 case 6:
		 notificationIntent = new Intent(context, AppointmentDetailsActivity.class);
		 notificationIntent.putExtra("audit_id", iq.getData().getTarget_id());
		 break;
		 case 8:
		 notificationIntent = new Intent(context, DocumentDetailsActivity.class);
		 notificationIntent.putExtra("officeId", iq.getData().getTarget_id());
		 break;
		 }
		 // The jid as intent data keeps intents for different conversations distinct to
		 // PendingIntent. With request code 0 and FLAG_UPDATE_CURRENT, only an intent for the same
		 // jid has its extras replaced.
		 notificationIntent.setData(userNameUri);
		 notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		 notification.contentIntent = PendingIntent.getActivity(context, 0,
		 notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		 NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);						 
		 mBuilder.setContentTitle(title)//
		 .setContentText(message)//
		 .setContentIntent(notification.contentIntent)//
		 .setSmallIcon(R.drawable.ic_launcher)//
		 .setTicker(title)//
		 .setWhen(notification.when);//
		 android.app.Notification built = mBuilder.build();
		 built.flags |= notification.flags;

		 // Id 0 makes each new notification replace the previous one instead of stacking.
		 manager.notify(0, built);
		 }
		 }

	   
	   /**
	    * Sets read to 1 on every stored message of the jid for the current user.
	    */
	   void updateChatHistory(String jid) {
			ContentValues values = new ContentValues();
			values.put("read", 1);
			UserInfo userInfo=AppLoader.getInstance().getmUserInfo();

			context.getContentResolver().update(ChatProvider.CONTENT_URI, values,
					"jid = ? AND user_id = ?", new String[] { jid,userInfo.getUser_id() });
		 }
	   
	   /**
	    * Builds a notice intent from the notification's own id and creation time.
	    */
	   private Intent getNoticeDetailIntent(IQnotification iq) {
		 Intent notificationIntent = new Intent(context,NoticeDetailActivity.class);
		 notificationIntent.putExtra("notice_id", iq.getData().getId());
		 notificationIntent.putExtra("notice_time", iq.getData().getCreated_time());
		 return notificationIntent;
	   }

		/**
		 * from becomes is_speak; only code 52 passes true.
		 */
		private Intent getApporalIntent(boolean from, IQnotification iq) {
			Intent notificationIntent = new Intent(context, ApprovalDetailActivity.class);
			notificationIntent.putExtra("audit_id", iq.getData().getTarget_id());
			notificationIntent.putExtra("audit_name", iq.getData().getMsg_title());
			notificationIntent.putExtra("is_speak", from);
			return notificationIntent;
		
		}

		/**
		 * from becomes is_speak; only code 51 passes true.
		 */
		private Intent getTaskIntent(boolean from, IQnotification iq) {
			Intent notificationIntent = new Intent(context, TaskDetailAcitivity.class);
			notificationIntent.putExtra("task_id", iq.getData().getTarget_id());
			notificationIntent.putExtra("task_title", iq.getData().getMsg_title());
			notificationIntent.putExtra("is_speak", from);
			return notificationIntent;
		
		}

		/**
		 * from becomes is_speak; only code 53 passes true.
		 */
		private Intent getReportIntent(boolean from, IQnotification iq) {
			Intent notificationIntent = new Intent(context,ReportDetialActivity.class);
			notificationIntent.putExtra("report_id", iq.getData().getTarget_id());
			notificationIntent.putExtra("is_speak", from);
			return notificationIntent;
		
		}

}
