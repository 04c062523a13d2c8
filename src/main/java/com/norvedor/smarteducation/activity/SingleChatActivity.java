/*
 * Sets up a ChatActivity for one conversation. It fixes speak_type at 7, then builds the XMPP
 * address mJid in one of two ways: as a conference room from speak_type and speak_id, or as the
 * contact's login id on the XMPP service. The address is lowercased in both cases.
 */
package com.norvedor.smarteducation.activity;

import com.norvedor.smarteducation.bean.ContactUserInfo;
import com.norvedor.smarteducation.http.UrlUtils;

import org.jivesoftware.smack.packet.Message;

/**
 * A chat with a contact (contacts_info), or with a group (isGroup 1, speak_id: the group's id,
 * source type 7), on the same XMPP session as the discussions: a contact's messages are those of
 * "{login id}@{xmpp service}" (chat), a group's those of its room.
 */
public class SingleChatActivity extends ChatActivity {

	@Override
	protected void initChat() {
		ContactUserInfo contact = (ContactUserInfo) getIntent().getSerializableExtra("contacts_info");
		speak_type = 7;
		if (getIntent().getIntExtra("isGroup", 0) == 1) {
			// A group keeps the inherited speak_id and message type. For speak_id 12 the room is
			// "7_12@conference." followed by the service.
			mJid = (speak_type + "_" + speak_id + "@conference." + UrlUtils.getXmppService()).toLowerCase();
		} else {
			speak_id = contact.getId();
			mJid = (contact.getLogin_id() + "@" + UrlUtils.getXmppService()).toLowerCase();
			mType = Message.Type.chat;
		}
		if (contact != null) {
			mTitle.setText(contact.getName());
		}
	}
}
