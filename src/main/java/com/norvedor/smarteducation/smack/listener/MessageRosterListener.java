package com.norvedor.smarteducation.smack.listener;

import android.content.Context;

import com.norvedor.smarteducation.db.RosterProvider;
import com.norvedor.smarteducation.log.Logger;

import java.util.Collection;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.packet.Presence;

/**
 * 花名册监听器
 */
public class MessageRosterListener implements RosterListener {

	private Roster mRoster;

	private Context context;

	/**
	 * Starts false and is only ever cleared, so the branch in entriesAdded has no effect.
	 */
	private boolean isFristRoter;

	/**
	 * Instantiates a new message roster listener.
	 *
	 * @param mRoster the m roster
	 * @param context the context
	 */
	public MessageRosterListener(Roster mRoster, Context context) {
		this.mRoster = mRoster;
		this.context=context;
	}

	/*
	 * @see
	 * org.jivesoftware.smack.RosterListener#entriesAdded(java.util.Collection)
	 */
	public void entriesAdded(Collection<String> addedEntries) {
		// 第一次花名册添加
		if (isFristRoter) {
			isFristRoter = false;
		}

	}

	/*
	 * @see
	 * org.jivesoftware.smack.RosterListener#entriesDeleted(java.util.Collection
	 * )
	 */
	public void entriesDeleted(Collection<String> addresses) {
		Logger.getLogger().i("entriesDeleted(" + addresses + ")");

		// Removes each deleted roster entry from the local provider by its exact jid, with no case
		// normalisation.
		for (String user : addresses) {
			deleteRosterEntryFromDB(user);
		}
	}

	/*
	 * @see
	 * org.jivesoftware.smack.RosterListener#entriesUpdated(java.util.Collection
	 * )
	 */
	public void entriesUpdated(Collection<String> addresses) {

	}

	/* 
	 * @see org.jivesoftware.smack.RosterListener#presenceChanged(org.jivesoftware.smack.packet.Presence)
	 */
	public void presenceChanged(Presence presence) {

	}

	/**
	 * 获取JID
	 *
	 * @param from the from
	 * @return the jabber id
	 */
	private String getJabberID(String from) {
		return from.split("/")[0].toLowerCase();
	}

	/**
	 * 从数据库中删除用户
	 *
	 * @param jabberID the jabber id
	 */
	private void deleteRosterEntryFromDB(final String jabberID) {
		// The number of rows removed can be 0 when the jid was never stored.
		int count = context.getContentResolver().delete(RosterProvider.CONTENT_URI, "jid = ?",
				new String[] { jabberID });
		Logger.getLogger().i("deleteRosterEntryFromDB: Deleted " + count + " entries");
	}

}
