/*
 * Shows the stored messages of one conversation and sends new ones. onCreate reads the item from
 * the extras and lets initChat pick mJid (a subclass can override it and also change mType). It
 * then registers a content observer on the chat provider, loads the rows, and for a group chat
 * joins the room on a background thread. loadMessages rebuilds two parallel lists from the
 * provider whenever the provider changes or a notice refresh arrives. Sending goes through the
 * shared SmackImpl session and writes a row straight into the provider, so the observer, not the
 * send path, updates the list.
 */
package com.norvedor.smarteducation.activity;

import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.bean.IQnotification;
import com.norvedor.smarteducation.bean.Notification;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.db.ChatProvider;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.smack.SmackImpl;
import com.norvedor.smarteducation.smack.XXException;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.util.Util;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The discussion of an item (speak_type: 1 task, 2 approval, 5 report, 6 appointment, 8 document;
 * speak_id: its id): a group chat room on the XMPP server, "{speak_type}_{speak_id}@conference.{xmpp
 * service}", entered with the user's login id as nickname through NoticeService's session. What is
 * said there is stored by MessageListener (chat provider rows of the room's jid, type 15); what the
 * user says is sent as the same notification JSON (msg_type 50 + speak_type, the "reply" types) and
 * stored as an outgoing row.
 */
@ContentView(R.layout.activity_chat)
public class ChatActivity extends BaseActivity {

	@ViewInject(R.id.tv_public_title)
	protected TextView mTitle;
	@ViewInject(R.id.lv_chat)
	private ListView mListView;
	@ViewInject(R.id.et_chat_content)
	private EditText mContent;

	protected String speak_id;
	protected int speak_type;
	/** Whose messages the screen shows and where it sends: the room, or a user for a chat. */
	protected String mJid;
	/**
	 * Group chat unless a subclass changes it in initChat; it decides whether onCreate joins a
	 * room and whether sent rows get type 15 or 14.
	 */
	protected Message.Type mType = Message.Type.groupchat;

	private UserInfo info;
	private List<Notification> mList = new ArrayList<Notification>();
	/**
	 * Parallel to mList: entry i tells whether message i was sent by this user. Both lists are
	 * filled together in loadMessages so their indexes stay aligned.
	 */
	private List<Boolean> mFromMe = new ArrayList<Boolean>();
	private ChatAdapter mAdapter;
	private ContentObserver mObserver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		info = AppLoader.getmUserInfo();
		speak_id = getIntent().getStringExtra("speak_id");
		speak_type = getIntent().getIntExtra("speak_type", 0);
		initChat();
		mAdapter = new ChatAdapter();
		mListView.setAdapter(mAdapter);
		// The Handler is created on the main thread, so onChange, and therefore loadMessages, runs
		// on the UI thread.
		mObserver = new ContentObserver(new Handler()) {
			@Override
			public void onChange(boolean selfChange) {
				loadMessages();
			}
		};
		// With notifyForDescendants true, a change to any URI under CONTENT_URI triggers a reload,
		// including the insert done by onSendClick.
		getContentResolver().registerContentObserver(ChatProvider.CONTENT_URI, true, mObserver);
		// Loads before joining; messages replayed by the join arrive as provider changes and reach
		// the list through the observer.
		loadMessages();
		if (mType == Message.Type.groupchat) {
			joinRoom();
		}
	}

	/** Chooses the room of the item and the title. */
	protected void initChat() {
		// Lower case, as the server (and MessageListener) writes jids.
		mJid = (speak_type + "_" + speak_id + "@conference." + UrlUtils.getXmppService()).toLowerCase();
		mTitle.setText("讨论");
	}

	@Override
	protected void onDestroy() {
		// Unregisters so the provider no longer calls loadMessages on a destroyed activity.
		getContentResolver().unregisterContentObserver(mObserver);
		super.onDestroy();
	}

	@OnClick(R.id.layout_public_back)
	private void onBackClick(View v) {
		finish();
	}

	@Override
	public void onNoticeRefresh() {
		loadMessages();
	}

	/** Enters the room in the background; it replays what was said since the newest stored row. */
	private void joinRoom() {
		final SmackImpl smack = SmackImpl.getInstance();
		// With no session, the room is not joined and only stored rows are shown; nothing here
		// retries.
		if (smack == null) {
			return;
		}
		// Read on the UI thread before the thread starts; 0 when the query returns no row.
		final long since = lastDate();
		// joinRoom talks to the server, so it runs off the UI thread; only the error toast is
		// posted back through runOnUiThread.
		new Thread() {
			@Override
			public void run() {
				try {
					smack.joinRoom(mJid, since);
				} catch (final XXException e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ToastUtils.show(ChatActivity.this, "进入讨论失败");
						}
					});
				}
			}
		}.start();
	}

	private long lastDate() {
		// Rows are kept per account, so the newest date is taken among this user's rows for this
		// jid only.
		Cursor cursor = getContentResolver().query(ChatProvider.CONTENT_URI, new String[] { "max(date)" },
				"jid = ? AND user_id = ?", new String[] { mJid, info.getUser_id() }, null);
		long date = 0;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				date = cursor.getLong(0);
			}
			cursor.close();
		}
		return date;
	}

	@OnClick(R.id.btn_chat_send)
	private void onSendClick(View v) {
		String text = mContent.getText().toString().trim();
		SmackImpl smack = SmackImpl.getInstance();
		if (TextUtils.isEmpty(text)) {
			ToastUtils.show(this, "请输入内容");
			return;
		}
		if (smack == null) {
			ToastUtils.show(this, "未连接消息服务器，请稍后再试");
			return;
		}
		String body;
		try {
			JSONObject data = new JSONObject();
			// id is the send time in milliseconds; created_time is the formatted time the adapter
			// passes to Util.getTimeLine.
			data.put("id", String.valueOf(System.currentTimeMillis()));
			data.put("target_id", speak_id);
			// The reply type is 50 plus the item type, for example speak_type 5 (report) gives 55;
			// the same number goes into the row's message_type.
			data.put("msg_type", 50 + speak_type);
			data.put("msg_title", info.getTrue_name());
			data.put("msg_content", text);
			data.put("created_time", Util.getCurrenttime());
			data.put("is_read", 0);
			// Wrapped under "data" so loadMessages can parse the row as an IQnotification, the
			// same as the rows MessageListener stores.
			body = new JSONObject().put("data", data).toString();
		} catch (JSONException e) {
			// On a JSON error nothing is sent or stored, and the typed text stays in the box.
			return;
		}
		// The pid returned for the sent packet is stored with the row.
		String pid = smack.sendMessage(mJid, mType, body);
		ContentValues values = new ContentValues();
		values.put("from_me", 1);
		values.put("jid", mJid);
		values.put("message", body);
		// read 1: the user's own messages are never counted as unread.
		values.put("read", 1);
		values.put("date", System.currentTimeMillis());
		values.put("pid", pid);
		values.put("type", mType == Message.Type.groupchat ? 15 : 14);
		values.put("user_id", info.getUser_id());
		values.put("message_type", 50 + speak_type);
		getContentResolver().insert(ChatProvider.CONTENT_URI, values);
		// The box is cleared only after the row is stored; the insert's change notification
		// triggers loadMessages.
		mContent.setText("");
	}

	/** The stored messages of this room or chat, oldest first. */
	private void loadMessages() {
		// Both lists are cleared and refilled in place because the adapter reads these same list
		// objects.
		mList.clear();
		mFromMe.clear();
		Cursor cursor = getContentResolver().query(ChatProvider.CONTENT_URI, new String[] { "from_me", "message" },
				"jid = ? AND user_id = ?", new String[] { mJid, info.getUser_id() }, "date ASC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				IQnotification iq = new Gson().fromJson(cursor.getString(1), IQnotification.class);
				// Rows that parse to no data are skipped in both lists, which keeps mList and
				// mFromMe the same length.
				if (iq != null && iq.getData() != null) {
					mFromMe.add(cursor.getInt(0) == 1);
					mList.add(iq.getData());
				}
			}
			cursor.close();
		}
		mAdapter.notifyDataSetChanged();
		// Scrolls to the last row, the newest message.
		mListView.setSelection(mList.size() - 1);
	}

	private class ChatAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ChatActivity.this).inflate(R.layout.item_chat, parent, false);
			}
			Notification n = mList.get(position);
			((TextView) convertView.findViewById(R.id.tv_chat_name)).setText(mFromMe.get(position) ? "我" : n.getMsg_title());
			((TextView) convertView.findViewById(R.id.tv_chat_time)).setText(Util.getTimeLine(n.getCreated_time()));
			((TextView) convertView.findViewById(R.id.tv_chat_content)).setText(n.getMsg_content());
			return convertView;
		}
	}
}
