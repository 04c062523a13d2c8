package com.norvedor.smarteducation.frament;

import android.app.Activity;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.activity.MessageActivity;
import com.norvedor.smarteducation.adapter.MsgPanelAdapter;
import com.norvedor.smarteducation.bean.IQnotification;
import com.norvedor.smarteducation.bean.PanelMsg;
import com.norvedor.smarteducation.db.ChatProvider;
import com.norvedor.smarteducation.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen's message tab: one row per message category with its unread count and the time
 * of its newest unread message, counted from the pushed notifications that MessageListener stored
 * (chat provider rows of type 151). A row opens that category's messages (MessageActivity).
 */
public class MsgPanelFragment extends BaseFragment {

	/** The host: told the total unread count (the tab's red dot). */
	public interface FragmentInteraction {
		void process(String content);

		void setUnReadCount(int count);
	}

	/** The categories, MessageActivity's types: 协同, 审批, 公告, 汇报, 预约, 公文, 其它. */
	private static final int[] TYPES = { 1, 2, 4, 5, 6, 8, 3 };

	@ViewInject(R.id.lv_msgpanel)
	private ListView mListView;

	private List<PanelMsg> mList = new ArrayList<PanelMsg>();
	private MsgPanelAdapter mAdapter;
	private FragmentInteraction mInteraction;
	private ContentObserver mObserver;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof FragmentInteraction) {
			mInteraction = (FragmentInteraction) activity;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_msgpanel, null);
		ViewUtils.inject(this, view);
		mAdapter = new MsgPanelAdapter(getActivity(), mList);
		mAdapter.setOnUnReadListener(new MsgPanelAdapter.OnUnReadListener() {
			@Override
			public void unReadCount(int count) {
				if (mInteraction != null) {
					mInteraction.setUnReadCount(count);
				}
			}
		});
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent intent = new Intent(getActivity(), MessageActivity.class);
				intent.putExtra("type", mList.get(position).getType());
				startActivity(intent);
			}
		});
		mObserver = new ContentObserver(new Handler()) {
			@Override
			public void onChange(boolean selfChange) {
				refresh();
			}
		};
		// true means changes under any child URI also refresh. It is unregistered in
		// onDestroyView, so each view holds one observer.
		getActivity().getContentResolver().registerContentObserver(ChatProvider.CONTENT_URI, true, mObserver);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	public void onDestroyView() {
		// Pairs with the registration in onCreateView; without it the observer would keep
		// refreshing after the view is gone.
		getActivity().getContentResolver().unregisterContentObserver(mObserver);
		super.onDestroyView();
	}

	@Override
	public void onNoticeRefresh() {
		// Before onCreateView there is no adapter to refresh.
		if (mAdapter != null) {
			refresh();
		}
	}

	/** Counts the unread notifications of each category, newest first. */
	private void refresh() {
		int[] counts = new int[TYPES.length];
		String[] times = new String[TYPES.length];
		Cursor cursor = getActivity().getContentResolver().query(ChatProvider.CONTENT_URI,
				new String[] { "message_type", "message" }, "type = 151 AND read = 0 AND user_id = ?",
				new String[] { AppLoader.getmUserInfo().getUser_id() }, "date DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				int i = index(cursor.getInt(0));
				// The first row seen for a category is its newest, so its time is the one shown,
				// while every row still adds to the count.
				if (counts[i]++ == 0) {
					// A category with no rows keeps a null time.
					times[i] = Util.getTimeLine(new Gson().fromJson(cursor.getString(1), IQnotification.class)
							.getData().getCreated_time());
				}
			}
			cursor.close();
		}
		mList.clear();
		for (int i = 0; i < TYPES.length; i++) {
			mList.add(new PanelMsg(TYPES[i], counts[i], times[i]));
		}
		mAdapter.notifyDataSetChanged();
	}

	/** The category of a msg_type: a reply (5x) goes with its item, unknown types to 其它. */
	private static int index(int msgType) {
		// For example, 52 (a reply) counts as 2 (审批), while 7 or 60 match nothing and fall to 其它.
		int base = msgType > 50 ? msgType - 50 : msgType;
		// The last slot is skipped here; 3 lands there either way.
		for (int i = 0; i < TYPES.length - 1; i++) {
			if (TYPES[i] == base) {
				return i;
			}
		}
		return TYPES.length - 1;
	}
}
