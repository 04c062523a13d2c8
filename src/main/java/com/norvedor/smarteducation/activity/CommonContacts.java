/*
 * Lists the user's favourite contacts, fetched from the server 20 per page, given pinyin and
 * sorted, then used either to open a contact's detail or to toggle selection. Selection state is
 * shared with the host ContactsActivity through its mChoose list: fetched entries whose id is
 * already in mChoose are marked selected, and each toggle adds the entry or removes the first
 * entry with the same id. The host calls the public methods to keep this list in step with changes
 * made elsewhere. The side index bar jumps the list to the first name whose pinyin starts with the
 * touched letter. Each load shows a progress dialog and switches the empty and failure views.
 */
package com.norvedor.smarteducation.activity;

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
import com.norvedor.smarteducation.adapter.ContactAdapter;
import com.norvedor.smarteducation.bean.ContactUserData;
import com.norvedor.smarteducation.bean.ContactUserInfo;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.frament.BaseFragment;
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

public class CommonContacts extends BaseFragment implements QuickindexBar.OnSlideTouchListener {

	// 触摸屏幕的时候会出现的字母索引框
	@ViewInject(R.id.indicatorView)
	private TextView mIndicatorView;
	/**
	 * Set in onActivityCreated; every mChoose access goes through it, so the host must be a
	 * ContactsActivity.
	 */
	private ContactsActivity mActivity;
	@ViewInject(R.id.listview)
	private XListView listview;
	/**
	 * Next page to request, counting from 1; reset to 1 by refresh and reload, and advanced after
	 * each page that reports more.
	 */
	private int page = 1;
	private List<ContactUserInfo> mContactUserInfos = new ArrayList<ContactUserInfo>();
	private ContactAdapter adapter = null;
	UserInfo info;
	Dialog dialog;
	@ViewInject(R.id.slideBar)
	private QuickindexBar msliderBar;
	@ViewInject(R.id.tv_empty)
	private TextView mEmptyView;
	// 从哪里进入
	private int mfrom;
	/**
	 * From the "executer_type" extra; a value of 2 shows a confirmation dialog with the current
	 * choices after every toggle.
	 */
	private int type;
	// 网络数据
	private ContactUserData userData;
	@ViewInject(R.id.layout_load_fail)
	private ViewGroup mLoadFailLayout;
	@ViewInject(R.id.content_layout)
	private RelativeLayout content_layout;

	private Handler mHandler = new Handler();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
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
		initData();
		getFavouriteList();
	}

	private void initData() {
		AppLoader.getInstance();
		info = AppLoader.getmUserInfo();
		dialog = DialogUtil.getprocessDialog(getActivity(), "请稍后...");
		// A value of 1 makes a tap open the contact's detail; any other value puts the list in
		// selection mode.
		mfrom = getActivity().getIntent().getIntExtra("contacts_from", 0);
		type = getActivity().getIntent().getIntExtra("executer_type", 0);
		msliderBar.setOnSlideTouchListener(this);
		// The adapter is given mContactUserInfos itself, so changes to that list show up after
		// notifyDataSetChanged.
		adapter = new ContactAdapter(mContactUserInfos, getActivity(), 1, mfrom, 1);
		listview.setAdapter(adapter);
		// Both pull gestures stay off until the first successful load turns on refresh, and
		// load-more if more pages exist.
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
				// XListView counts its header row, so the first contact arrives as position 1 and
				// maps to index 0.
				position = position - 1;

				if (mfrom == 1) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), ContactDetailActivity.class);
					intent.putExtra("account", (Serializable)mContactUserInfos.get(position));
					startActivity(intent);
				}else{
					// When the host's showChooseToast returns true, the tap changes nothing.
					if(!((ContactBaseActivity)getActivity()).showChooseToast(type,mContactUserInfos.get(position))){
						if(mContactUserInfos.get(position).mSelect){
							mContactUserInfos.get(position).mSelect=false;
							adapter.notifyDataSetChanged();
							// Matched by id rather than by reference, and only the first match is
							// removed.
							for(int i=0;i<mActivity.mChoose.size();i++){
								if(mContactUserInfos.get(position).getId().equals(mActivity.mChoose.get(i).getId())){
									mActivity.mChoose.remove(i);
									break;
								}
							}
						}else{
							mContactUserInfos.get(position).mSelect=true;
							adapter.notifyDataSetChanged();
							mActivity.mChoose.add(mContactUserInfos.get(position));
						}
						if(type==2){
							((ContactBaseActivity)getActivity()).showSuredialog(mActivity.mChoose);
						}
				}
			}
		}});
	}

	private void getFavouriteList() {
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
		mEmptyView.setVisibility(View.GONE);
		mLoadFailLayout.setVisibility(View.GONE);
		// The URL carries the user id, the page number and a page size of 20.
		String url = UrlUtils.getUrl("getfavourite",info.getUser_id(),page, 20);

		RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.GET,
				url, new ParamUtils().getBaseRequestParams(), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				if (Parser.isSuccess(responseInfo)) {
					userData = Parser.toDataEntity(responseInfo,
							ContactUserData.class);

					// Page 1 replaces the list; later pages append to it.
					if (page == 1) {
						mContactUserInfos.clear();
					}
					// Entries already chosen in the host come in marked as selected.
					mContactUserInfos.addAll(selectmChoosedPerson(userData.getList()));
					if (mContactUserInfos.size() == 0) {
						mEmptyView.setVisibility(View.VISIBLE);
						mEmptyView.setText("没有常用联系人");
					}
					// Pinyin is set on every entry before sorting and before onBack reads its
					// first letter.
					for (int i = 0; i < mContactUserInfos.size(); i++) {
						String name = mContactUserInfos.get(i).getName();
						mContactUserInfos.get(i).setPingyin(
								PinyinUtil.getPinyin(name));
					}
					Collections.sort(mContactUserInfos);
					adapter.notifyDataSetChanged();
					// After page 1 reports more, page becomes 2 and the next onLoadMore asks for
					// page 2.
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
				// The failure layout holds the reload button, which starts again from page 1.
				mLoadFailLayout.setVisibility(View.VISIBLE);
			}
		});
	}
	/**
	 * Sets mSelect on each entry of temp whose id matches any chosen contact, never clears it, and
	 * returns the same list it was given.
	 */
	private List<ContactUserInfo> selectmChoosedPerson(List<ContactUserInfo> temp) {
		if (mActivity.mChoose.size() != 0) {
			// 取交集算法
			for (int i = 0; i < mActivity.mChoose.size(); i++) {
				for (int j = 0; j < temp.size(); j++) {
					if (mActivity.mChoose.get(i).getId().equals(
							temp.get(j).getId())) {
						temp.get(j).mSelect = true;
					}
				}
			}
		}
		return temp;
	}
	/**
	 * 更新联系人
	 */
	public void updateUserInfo(ContactUserInfo contactUserInfo) {
		// 添加了一条
		if (contactUserInfo.getIs_collect() == 1) {
			mContactUserInfos.add(contactUserInfo);
			String name = contactUserInfo.getName();
			contactUserInfo.setPingyin(PinyinUtil.getPinyin(name));
		} else {
			// Any is_collect value other than 1 removes the entries with this id.
			for (int i = 0; i < mContactUserInfos.size(); i++) {
				if (contactUserInfo.getId().equals(mContactUserInfos.get(i).getId())) {
					mContactUserInfos.remove(i);
				}
			}
		}
		Collections.sort(mContactUserInfos);
		// The empty view follows the resulting size, both when an entry is added and when one is
		// removed.
		mEmptyView.setVisibility(mContactUserInfos.size() == 0 ? View.VISIBLE : View.GONE);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Copies the selection flag onto the first entry with the same id; does nothing if no entry
	 * matches.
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
	 * Takes a plain list index, with no header offset.
	 */
	public void enterPersonDetail(int position) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), ContactDetailActivity.class);
		intent.putExtra("account", (Serializable)mContactUserInfos.get(position));
		startActivity(intent);
	}

	/**
	 * Selects the first entry whose pinyin starts with str, matched exactly; with no match the
	 * scroll position stays as it is.
	 */
	@Override
	public void onBack(String str) {
		for (int i = 0; i < mContactUserInfos.size(); i++) {
			if (mContactUserInfos.get(i).getPingyin().substring(0, 1).equals(str)) {
				listview.setSelection(i);
				break;
			}
		}
	}

	private void showIndicatorView(String word) {
		mIndicatorView.setVisibility(View.VISIBLE);
		mIndicatorView.setText(word);
		// Cancels any pending hide, so repeated letters keep the box visible until 1500 ms after
		// the last one.
		mHandler.removeCallbacksAndMessages(null);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mIndicatorView.setVisibility(View.GONE);
			}
		}, 1500);
	}

	/**
	 * Clears the flag only on this list's first entry with the given id; mChoose is not touched.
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

	/**
	 * The same toggle as the list click, but position is already a plain list index.
	 */
	public void choosePerson(int position){
		if(!((ContactBaseActivity)getActivity()).showChooseToast(type,mContactUserInfos.get(position))){
			if(mContactUserInfos.get(position).mSelect){
				mContactUserInfos.get(position).mSelect=false;
				adapter.notifyDataSetChanged();
				for(int i=0;i<mActivity.mChoose.size();i++){
					if(mContactUserInfos.get(position).getId().equals(mActivity.mChoose.get(i).getId())){
						mActivity.mChoose.remove(i);
						break;
					}
				}
			}else{
				mContactUserInfos.get(position).mSelect=true;
				adapter.notifyDataSetChanged();
				mActivity.mChoose.add(mContactUserInfos.get(position));
			}
			if(type==2){
				((ContactBaseActivity)getActivity()).showSuredialog(mActivity.mChoose);
			}
		}
	}

	public void manageContacts() {
		Intent intent = new Intent(getActivity(), ManageFavouriteContacts.class);
		// The whole list is sent as Serializable, with request code 200.
		intent.putExtra("com.huniversity.net.util.common.contact", (Serializable)mContactUserInfos);
		startActivityForResult(intent, 200);
	}

	/**
	 * Resets paging so the next load replaces the list from page 1.
	 */
	public void refreData() {
		page = 1;
		getFavouriteList();
	}

	@OnClick(value = R.id.btn_reload)
	private void onReloadclick(View v) {
		page = 1;
		getFavouriteList();
	}
}
