/*
 * For each Message packet handed in, logs its body and packet id, then sets the read column to 0
 * on this user's outgoing chats row carrying that packet id. Packets of other types are ignored,
 * and any exception is logged and dropped.
 */
package com.norvedor.smarteducation.smack.listener;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.norvedor.smarteducation.log.Logger;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

/**
 * 消息发送失败监听器
 */
public class MessageSendFailureListener implements PacketListener {

	private Context context;

	/**
	 * Instantiates a new message send failure listener.
	 *
	 * @param context the context
	 */
	public MessageSendFailureListener(Context context) {
		this.context=context;
	}

	/* 
	 * @see org.jivesoftware.smack.PacketListener#processPacket(org.jivesoftware.smack.packet.Packet)
	 */
	public void processPacket(Packet packet) {
		try {
			if (packet instanceof Message) {
				Message msg = (Message) packet;
				String chatMessage = msg.getBody();
				Log.d("SmackableImp", "message " + chatMessage
						+ " could not be sent (ID:"
						+ (msg.getPacketID() == null ? "null" : msg.getPacketID())
						+ ")");
				// For outgoing rows, the read column holds the delivery status, and 0 is written
				// here.
				changeMessageDeliveryStatus(msg.getPacketID(), 0);
			}
		} catch (Exception e) {
			Logger.getLogger().e("failed to process packet:");
			e.printStackTrace();
		}
	}

	/**
	 * 修改消息状态
	 *
	 * @param packetID the packet id
	 * @param new_status the new_status
	 */
	public void changeMessageDeliveryStatus(String packetID, int new_status) {
		ContentValues cv = new ContentValues();
		cv.put("read", new_status);
		Uri rowuri = Uri.parse("content://com.norvedor.smarteducation.provider.Chats/chats");
		// from_me = 1 limits the update to messages this user sent, so an incoming row with the
		// same packet id is left unchanged.
		context.getContentResolver().update(rowuri, cv, "pid = ? AND from_me = 1", new String[] { packetID });
	}
	
}
