/*
 * Shows the signed-in user's favourite contacts, fetched page by page from the "getfavourite"
 * endpoint, as a list sorted by pinyin with a letter index bar. Depending on the launching intent,
 * tapping a contact either opens its detail screen or toggles it in the host activity's shared
 * mChoose selection list. Loaded items are pre-marked as selected when their id is already in
 * mChoose. The host activity drives the fragment through public methods: add or remove a
 * favourite, sync a selection flag, clear a selection, reload, or hand the list back as the
 * activity result.
 */
package com.norvedor.smarteducation.frament;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.activity.ContactBaseActivity;
import com.norvedor.smarteducation.activity.ContactDetailActivity;
import com.norvedor.smarteducation.activity.ContactsActivity;
import com.norvedor.smarteducation.activity.ManageFavouriteContacts;
import com.norvedor.smarteducation.adapter.ContactAdapter;
import com.norvedor.smarteducation.bean.ContactUserData;
import com.norvedor.smarteducation.bean.ContactUserInfo;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.RequestManager;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.DialogUtil;
import com.norvedor.smarteducation.util.PinyinUtil;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.widget.QuickindexBar;
import com.norvedor.smarteducation.widget.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as the index bar's listener so that a touched letter scrolls the list.
 */
public class CommonContacts extends BaseFragment implements QuickindexBar.OnSlideTouchListener {

	@ViewInject(R.id.layout_load_fail)
	private ViewGroup mLoadFailLayout;// 失败提示布局
	@ViewInject(R.id.contacts_listview)
	private XListView listview;
	@ViewInject(R.id.tv_empty)
	private TextView mEmptyView;
	@ViewInject(R.id.slideBar)
	private QuickindexBar msliderBar;
	@ViewInject(R.id.indicatorView)
	private TextView mIndicatorView;
	@ViewInject(R.id.content_layout)
	private RelativeLayout content_layout;
	/**
	 * Reset to 1 by refresh, reload and refreData; advanced only when the server reports another
	 * page.
	 */
	private int page = 1;// 默认从第一页开始获取
	/**
	 * Read from the "contacts_from" extra; 1 makes a tap open contact details, any other value
	 * makes a tap toggle selection.
	 */
	private int mfrom;
	/**
	 * Read from the "executer_type" extra; 2 shows the confirm dialog after every selection
	 * toggle.
	 */
	private int type;
	private ContactUserData userData;
	/**
	 * The adapter wraps this same list, so it is changed in place and then followed by
	 * notifyDataSetChanged.
	 */
	private List<ContactUserInfo> mContactUserInfos = new ArrayList<ContactUserInfo>();
	private ContactAdapter adapter = null;
	private Handler mHandler = new Handler();
	private ContactsActivity mActivity;
	UserInfo info;
	Dialog dialog;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The host must be a ContactsActivity, or this cast throws; its mChoose list holds the
		// selection shared across screens.
		mActivity = (ContactsActivity) getActivity();
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_common_contacts, null);
		ViewUtils.inject(this, view);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// initData sets info, dialog and adapter, which getFavouriteList uses, so it must run
		// first.
		initData();
		getFavouriteList();
	}

	private void initData() {
		info = AppLoader.getInstance().getmUserInfo();
		dialog = DialogUtil.getprocessDialog(getActivity(), "请稍后...");
		mfrom = getActivity().getIntent().getIntExtra("contacts_from", 0);
		type = getActivity().getIntent().getIntExtra("executer_type", 0);
		msliderBar.setOnSlideTouchListener(this);

		adapter = new ContactAdapter(mContactUserInfos, getActivity(), 1, mfrom, 1);
		listview.setAdapter(adapter);
		// Both pull gestures start off; the first successful load turns refresh on, and turns
		// load-more on only if more pages exist.
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(false);
		listview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				page = 1;
				getFavouriteList();
			}

			@Override
			public void onLoadMore() {
				getFavouriteList();
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表第一项是下拉刷新头部
				position -= 1;
				// Position is now an index into mContactUserInfos, e.g. the third visible row maps
				// to index 2.
				if (mfrom == 1) {// 显示联系人详情
					Intent intent = new Intent();
					intent.setClass(getActivity(), ContactDetailActivity.class);
					intent.putExtra("account", (Serializable) mContactUserInfos.get(position));
					startActivity(intent);
				} else {
					// The toggle runs only when showChooseToast returns false.
					if (!((ContactBaseActivity) getActivity()).showChooseToast(type, mContactUserInfos.get(position))) {
						if (mContactUserInfos.get(position).mSelect) {
							mContactUserInfos.get(position).mSelect = false;
							adapter.notifyDataSetChanged();
							// Removes only the first mChoose entry with the same id.
							for (int i = 0; i < mActivity.mChoose.size(); i++) {
								if (mContactUserInfos.get(position).getId().equals(mActivity.mChoose.get(i).getId())) {
									mActivity.mChoose.remove(i);
									break;
								}
							}
						} else {
							mContactUserInfos.get(position).mSelect = true;
							adapter.notifyDataSetChanged();
							mActivity.mChoose.add(mContactUserInfos.get(position));
						}
						if (type == 2) {
							((ContactBaseActivity) getActivity()).showSuredialog(mActivity.mChoose);
						}
					}
				}
			}
		});
	}

	// 获取收藏的已添加的用户信息
	private void getFavouriteList() {
		if (dialog != null && !dialog.isShowing())
			dialog.show();
		mEmptyView.setVisibility(View.GONE);
		mLoadFailLayout.setVisibility(View.GONE);
		// Asks for 20 contacts of the current user at the current page.
		String url = UrlUtils.getUrl("getfavourite", info.getUser_id(), page, 20);
		RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.GET, url, new ParamUtils().getBaseRequestParams(), new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				if (Parser.isSuccess(responseInfo)) {
					userData = Parser.toDataEntity(responseInfo, ContactUserData.class);
					// Page 1 replaces the list; later pages are appended to it.
					if (page == 1) {
						mContactUserInfos.clear();
					}
					mContactUserInfos.addAll(selectmChoosedPerson(userData.getList()));
					if (mContactUserInfos.size() == 0) {
						mEmptyView.setVisibility(View.VISIBLE);
						mEmptyView.setText("没有常用联系人");
					}
					// Pinyin is recomputed for every item, including earlier pages, before sorting
					// by ContactUserInfo's natural order.
					for (int i = 0; i < mContactUserInfos.size(); i++) {
						String pinyin = mContactUserInfos.get(i).getName();
						mContactUserInfos.get(i).setPingyin(PinyinUtil.getPinyin(pinyin));
					}
					Collections.sort(mContactUserInfos);
					adapter.notifyDataSetChanged();
					// For example, after page 1 with more pages available, page becomes 2, so the
					// next onLoadMore fetches page 2.
					if (userData.getHas_next_page() > 0) {
						listview.setPullLoadEnable(true);
						page++;
					} else {
						listview.setPullLoadEnable(false);
					}
					listview.stopRefresh();
					listview.stopLoadMore();
					listview.setPullRefreshEnable(true);
					if (page == 1 && dialog != null) {
						dialog.dismiss();
					}
				} else {
					// On a server-side error the current list is kept and only the message is
					// shown.
					ToastUtils.show(getActivity(), Parser.getMsg(responseInfo.result));
					listview.stopRefresh();
					listview.stopLoadMore();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				ToastUtils.show(getActivity(), msg);
				listview.stopRefresh();
				listview.stopLoadMore();
				// The failure layout is the click target for onReloadclick.
				mLoadFailLayout.setVisibility(View.VISIBLE);
			}
		});
	}

	// 查找指定账户联系人，并赋值为选中状态
	private List<ContactUserInfo> selectmChoosedPerson(List<ContactUserInfo> temp) {
		// Marks every item in temp whose id matches any mChoose entry; entries with a null id are
		// skipped. The same list is returned, now changed.
		if (mActivity.mChoose.size() != 0)
			for (int i = 0; i < mActivity.mChoose.size(); i++) {
				for (int j = 0; j < temp.size(); j++) {
					if (mActivity.mChoose.get(i).getId() != null)
						if (mActivity.mChoose.get(i).getId().equals(temp.get(j).getId())) {
							temp.get(j).mSelect = true;
						}
				}
			}
		return temp;
	}

	// 按收藏状态添加或移除联系人
	public void updateUserInfo(ContactUserInfo contactUserInfo) {
		// An is_collect of 1 adds the contact; any other value removes the entries that have its
		// id.
		if (contactUserInfo.getIs_collect() == 1) {
			mContactUserInfos.add(contactUserInfo);
			String pinyin = contactUserInfo.getName();
			contactUserInfo.setPingyin(PinyinUtil.getPinyin(pinyin));
		} else {
			for (int i = 0; i < mContactUserInfos.size(); i++) {
				if (contactUserInfo.getId().equals(mContactUserInfos.get(i).getId())) {
					mContactUserInfos.remove(i);
				}
			}
		}
		// The list is re-sorted and the empty view is updated after either change.
		Collections.sort(mContactUserInfos);
		mEmptyView.setVisibility(mContactUserInfos.size() == 0 ? View.VISIBLE : View.GONE);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Copies the selection flag onto the first contact with the same id.
	 */
	public void updateChooseState(ContactUserInfo contactUserInfo) {
		for (int i = 0; i < mContactUserInfos.size(); i++) {
			if (contactUserInfo.getId().equals(mContactUserInfos.get(i).getId())) {
				mContactUserInfos.get(i).mSelect = contactUserInfo.mSelect;
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * Here position is taken directly as a list index, with no header offset.
	 */
	public void enterPersonDetail(int position) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), ContactDetailActivity.class);
		intent.putExtra("account", mContactUserInfos.get(position));
		startActivity(intent);
	}

	@Override
	public void onBack(String letter) {
		for (int i = 0; i < mContactUserInfos.size(); i++) {
			if (mContactUserInfos.get(i).getPingyin().substring(0, 1).equals(letter)) {
				listview.setSelection(i);
				break;
			}
		}
	}

	private void showIndicatorView(String word) {
		mIndicatorView.setVisibility(View.VISIBLE);
		mIndicatorView.setText(word);
		// Cancelling the pending hide first means each new letter stays visible a full 1.5
		// seconds.
		mHandler.removeCallbacksAndMessages(null);
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mIndicatorView.setVisibility(View.GONE);
			}
		}, 1500);
	}

	@OnClick({ R.id.layout_load_fail })
	private void onReloadclick(View v) {
		// Reloading always starts again from the first page.
		page = 1;
		getFavouriteList();
	}

	/**
	 * Only clears the flag on the first contact with uid; mChoose is left unchanged.
	 */
	public void restoreData(String uid) {
		if (mContactUserInfos.size() != 0) {
			for (ContactUserInfo info : mContactUserInfos) {
				if (uid.equals(info.getId())) {
					info.mSelect = false;
					break;
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	// 标示联系人选中状态(直接点击联系人)
	public void choosePerson(int position) {

		// Same toggle as the row click, but position is used without the header offset.
		if (!((ContactBaseActivity) getActivity()).showChooseToast(type, mContactUserInfos.get(position))) {
			if (mContactUserInfos.get(position).mSelect) {
				mContactUserInfos.get(position).mSelect = false;
				adapter.notifyDataSetChanged();
				for (int i = 0; i < mActivity.mChoose.size(); i++) {
					if (mContactUserInfos.get(position).getId().equals((mActivity.mChoose.get(i).getId()))) {
						mActivity.mChoose.remove(i);
						break;
					}
				}
			} else {
				mContactUserInfos.get(position).mSelect = true;
				adapter.notifyDataSetChanged();
				mActivity.mChoose.add(mContactUserInfos.get(position));
			}
			if (type == 2) {
				((ContactBaseActivity) getActivity()).showSuredialog(mActivity.mChoose);
			}
		}
	}

	// 管理我的常用联系人信息
	public void manageContacts() {
		// Passes the whole current list; request code 200 marks this launch when its result comes
		// back.
		Intent intent = new Intent(getActivity(), ManageFavouriteContacts.class);
		intent.putExtra("com.huniversity.net.util.common.contact", (Serializable) mContactUserInfos);
		startActivityForResult(intent, 200);
	}

	public void contactsFragmentResult() {
		Intent intent = new Intent();
		intent.putExtra("room_id", (Serializable) mContactUserInfos);
		// Returns the current list under the "room_id" key with result code 2.
		getActivity().setResult(2, intent);
	}

	public void refreData() {
		// Same as a pull-to-refresh: restart at page 1 so the list is replaced.
		page = 1;
		getFavouriteList();
	}
}
