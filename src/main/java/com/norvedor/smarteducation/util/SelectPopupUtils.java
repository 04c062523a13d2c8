/*
 * Builds a full-screen search over a contact list. The EditText drives a filter that fills two
 * parallel lists, one with the picked objects and one with the shown names. A row click turns the
 * object at that position into a handler message and closes the window, and closing the window
 * always sends one more message. The contacts come from the constructor or, when that is null,
 * from memory or the file cache.
 */
package com.norvedor.smarteducation.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.bean.ContactsSqlBean;
import com.norvedor.smarteducation.bean.ContactsSqlBean.ContactsSqlEntity;
import com.norvedor.smarteducation.bean.QueryRecordBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The contact search that slides up over a contact list. A contact picked from the results goes to
 * selectHandler as what 4004 (mailType 0, open it) or to handMage as what 2003 (pick it: arg2 0 with
 * a ContactsSqlEntity, arg2 1 with a recent ContactUserInfo). Closing it sends arg1 = type
 * (6001) to selectHandler.
 */
public class SelectPopupUtils {
	private final Activity context;
	private final Handler selectHandler;
	private final int type;
	private final View parent;
	/**
	 * May be null at construction; it is filled before the first search.
	 */
	private List<ContactsSqlEntity> contacts;
	private final int mailType;
	/**
	 * When null, picks go to selectHandler whatever mailType is.
	 */
	private final Handler handMage;
	private PopupWindow popupWindow;

	public SelectPopupUtils(Activity context, Handler selectHandler, int type, View parent,
			List<ContactsSqlEntity> contacts, int mailType, Handler handMage) {
		this.context = context;
		this.selectHandler = selectHandler;
		this.type = type;
		this.parent = parent;
		this.contacts = contacts;
		this.mailType = mailType;
		this.handMage = handMage;
	}

	public void SelectWindowBottom() {
		SelectWindowBottom(null);
	}

	/** Shows the search; before anything is typed it lists the recent picks of queryList. */
	public void SelectWindowBottom(final List<QueryRecordBean> queryList) {
		if (contacts == null) {
			contacts = loadContacts();
		}
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		final EditText search = new EditText(context);
		search.setHint("搜索");
		layout.addView(search);
		final ListView listView = new ListView(context);
		layout.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// results and names stay index-aligned: the adapter shows names, and a click reads results
		// at the same position.
		final List<Object> results = new ArrayList<Object>();
		final List<String> names = new ArrayList<String>();
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_1, names);
		listView.setAdapter(adapter);
		// Matching ignores case and surrounding spaces and looks for a substring of name, pinyin
		// or mobile number. For example, typing " zhang" gives the key "ZHANG", which matches a
		// contact whose pinyin is "ZHANGSAN".
		final Runnable filter = new Runnable() {
			@Override
			public void run() {
				String key = search.getText().toString().trim().toUpperCase();
				results.clear();
				names.clear();
				// An empty key lists the recent picks as ContactUserInfo objects, or nothing when
				// queryList is null.
				if (key.isEmpty()) {
					if (queryList != null) {
						for (QueryRecordBean q : queryList) {
							results.add(q.getContactInfo());
							names.add(q.getContactInfo().getName());
						}
					}
				} else {
					for (ContactsSqlEntity c : contacts) {
						if (contains(c.getName(), key) || contains(c.getPinyin(), key)
								|| contains(c.getMobile_phone(), key)) {
							results.add(c);
							names.add(c.getName() + "  " + (c.getDepartment() == null ? "" : c.getDepartment()));
						}
					}
				}
				adapter.notifyDataSetChanged();
			}
		};
		// Runs once before any typing so that the list opens with the recent picks.
		filter.run();
		search.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				filter.run();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> p, View view, int position, long id) {
				Object picked = results.get(position);
				Message msg;
				if (mailType == 0 || handMage == null) {
					msg = selectHandler.obtainMessage(4004, picked);
				} else {
					// arg2 tells the receiver which of the two object types it is getting, because
					// the recent picks are not ContactsSqlEntity.
					msg = handMage.obtainMessage(2003, 0, picked instanceof ContactsSqlEntity ? 0 : 1, picked);
				}
				// Dismissing first queues the close message from the dismiss listener before the
				// pick message.
				popupWindow.dismiss();
				msg.sendToTarget();
			}
		});
		popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				Message msg = selectHandler.obtainMessage();
				msg.arg1 = type;
				msg.sendToTarget();
			}
		});
		popupWindow.showAtLocation(parent, android.view.Gravity.BOTTOM, 0, 0);
		// The keyboard opens at once on the search field.
		KeyBoardUtils.openKeybord(search, context);
	}

	/**
	 * A null field never matches; the key is already upper-case.
	 */
	private static boolean contains(String s, String key) {
		return s != null && s.toUpperCase().contains(key);
	}

	/**
	 * The contacts are looked up in this order: the list held in AppLoader, then the JSON cached
	 * under "contacts" and parsed with Gson, then an empty list, so the filter never iterates
	 * null.
	 */
	private List<ContactsSqlEntity> loadContacts() {
		if (AppLoader.contactBean != null) {
			return AppLoader.contactBean;
		}
		String json = SimpleCache.get(AppLoader.getContext()).getAsString("contacts");
		if (json != null && !json.isEmpty()) {
			ContactsSqlBean bean = new Gson().fromJson(json, ContactsSqlBean.class);
			if (bean != null && bean.getData() != null) {
				return bean.getData();
			}
		}
		return new ArrayList<ContactsSqlEntity>();
	}
}
