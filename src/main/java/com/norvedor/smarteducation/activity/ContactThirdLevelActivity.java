/*
 * Shows the people of one department, loaded once from getcontactlist, and lets the user pick them
 * or, when browsing, open them. The chosen list arrives in choose_list and is marked on the loaded
 * rows. It changes with each tap in choosePerson and is returned by returnChoice together with the
 * unchanged organize list. For executer_type 2 each tap goes straight to the base confirm dialog,
 * and cancelling it clears the mark through restoreData. Favourite changes heard by the base
 * observer are copied onto the matching rows.
 */
package com.norvedor.smarteducation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.adapter.ContactThirdLevelAdapter;
import com.norvedor.smarteducation.bean.Contact;
import com.norvedor.smarteducation.bean.ContactUserData;
import com.norvedor.smarteducation.bean.ContactUserInfo;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.RequestManager;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.NoScroolListView;
import com.norvedor.smarteducation.util.PinyinUtil;
import com.norvedor.smarteducation.util.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The people of one department ("organiztion", a Contact) and of the departments under it
 * (getcontactlist). Extras as DepartmentContacts sends them: choose_list (chosen so far),
 * executer_type (2: one person, confirmed at once), organize (chosen departments), contacts_from
 * (1: browsing, a tap opens the person). "确定" returns select_contact and organize, RESULT_OK.
 */
public class ContactThirdLevelActivity extends ContactBaseActivity {
	protected Contact organiztion;
	protected List<ContactUserInfo> mChoose;
	protected List<Contact> contacts;
	protected int type;
	protected int mfrom;
	protected NoScroolListView listview;
	/**
	 * The rows the adapter shows. The list is filled in place and never replaced, since the
	 * adapter holds this same list.
	 */
	private final List<ContactUserInfo> mContactUserInfos = new ArrayList<ContactUserInfo>();
	private ContactThirdLevelAdapter adapter;
	private TextView mEmptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_level_main);
		organiztion = (Contact) getIntent().getSerializableExtra("organiztion");
		mChoose = (List<ContactUserInfo>) getIntent().getSerializableExtra("choose_list");
		// Missing extras become empty lists, so the loops and returnChoice never meet null.
		if (mChoose == null) {
			mChoose = new ArrayList<ContactUserInfo>();
		}
		contacts = (List<Contact>) getIntent().getSerializableExtra("organize");
		if (contacts == null) {
			contacts = new ArrayList<Contact>();
		}
		type = getIntent().getIntExtra("executer_type", 0);
		mfrom = getIntent().getIntExtra("contacts_from", 0);
		((TextView) findViewById(R.id.tv_public_title)).setText(organiztion.getName());
		findViewById(R.id.iv_public_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView sure = (TextView) findViewById(R.id.tv_public_send);
		sure.setText("确定");
		// Hidden while browsing (contacts_from 1), when there is nothing to return.
		sure.setVisibility(mfrom == 1 ? View.GONE : View.VISIBLE);
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnChoice();
			}
		});
		mEmptyView = (TextView) findViewById(R.id.tv_empty);
		listview = (NoScroolListView) findViewById(R.id.listview);
		NoScroolListView people = (NoScroolListView) findViewById(R.id.listview_contacts);
		adapter = new ContactThirdLevelAdapter(mContactUserInfos, this, mfrom, false);
		people.setAdapter(adapter);
		// onlyDirect is false here, so the request also asks for the people of sub-departments. A
		// subclass can override it.
		getContactList(onlyDirect());
	}

	/** Whether only the people directly in the department are listed (the department list shows the rest). */
	protected boolean onlyDirect() {
		return false;
	}

	private void getContactList(boolean only) {
		String code = organiztion.getCode();
		// The level passed is the code length divided by three in integer division, so a
		// six-character code gives 2. The only flag is appended as true or false.
		String url = UrlUtils.getUrl("getcontactlist", 1, 30, code, code.length() / 3,
				AppLoader.getmUserInfo().getUser_id()) + "&only=" + only;
		RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.GET, url, ParamUtils.getBaseRequestParams(),
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (Parser.isSuccess(responseInfo)) {
							ContactUserData data = Parser.toDataEntity(responseInfo, ContactUserData.class);
							// Clears before adding, so a repeated response replaces the rows
							// rather than doubling them.
							mContactUserInfos.clear();
							mContactUserInfos.addAll(data.getList());
							for (ContactUserInfo info : mContactUserInfos) {
								info.setPingyin(PinyinUtil.getPinyin(info.getName()));
								for (ContactUserInfo chosen : mChoose) {
									// A row is marked when any chosen entry has its id. The |=
									// keeps the mark once a match has been found.
									info.mSelect |= chosen.getId().equals(info.getId());
								}
							}
							// Sorting happens only after every row has its pinyin set.
							Collections.sort(mContactUserInfos);
							adapter.notifyDataSetChanged();
							// The empty text shows only when both the people list and the
							// department list are empty.
							mEmptyView.setVisibility(mContactUserInfos.isEmpty() && listview.getCount() == 0
									? View.VISIBLE : View.GONE);
						} else {
							ToastUtils.show(ContactThirdLevelActivity.this, Parser.getMsg(responseInfo.result));
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.show(ContactThirdLevelActivity.this, msg);
					}
				});
	}

	@Override
	public void choosePerson(int position) {
		ContactUserInfo info = mContactUserInfos.get(position);
		// A blocked contact (oneself for type 2, or the approval's applicant) is neither marked
		// nor chosen.
		if (showChooseToast(type, info)) {
			return;
		}
		info.mSelect = !info.mSelect;
		// Any entry with the same id is removed first, then the row is added back if it is now
		// selected. This keeps each id in mChoose at most once.
		for (int i = mChoose.size() - 1; i >= 0; i--) {
			if (mChoose.get(i).getId().equals(info.getId())) {
				mChoose.remove(i);
			}
		}
		if (info.mSelect) {
			mChoose.add(info);
		}
		adapter.notifyDataSetChanged();
		// Type 2 confirms at once. If the tap unselected the person, mChoose is empty and no
		// dialog shows.
		if (type == 2) {
			showSuredialog(mChoose);
		}
	}

	@Override
	public void restoreData(String userid) {
		// Clears the mark on the row and removes the id from mChoose, undoing the tap whose dialog
		// was cancelled.
		for (ContactUserInfo info : mContactUserInfos) {
			if (info.getId().equals(userid)) {
				info.mSelect = false;
			}
		}
		unchoose(mChoose, userid);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void enterPersonDetail(int position) {
		enterContactsDetail(mContactUserInfos.get(position));
	}

	@Override
	public void updateUserInfo(ContactUserInfo contactUserInfo) {
		for (ContactUserInfo info : mContactUserInfos) {
			if (info.getId().equals(contactUserInfo.getId())) {
				info.setIs_collect(contactUserInfo.getIs_collect());
			}
		}
		adapter.notifyDataSetChanged();
	}

	protected void returnChoice() {
		Intent intent = new Intent();
		intent.putExtra("select_contact", (Serializable) mChoose);
		intent.putExtra("organize", (Serializable) contacts);
		setResult(RESULT_OK, intent);
		finish();
	}
}
