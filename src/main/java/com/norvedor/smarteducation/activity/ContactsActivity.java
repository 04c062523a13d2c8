/*
 * Runs the contact-picking screen of the group directory. It switches between a common-contacts
 * fragment and a department fragment, and adds a search mode that fetches paged results from the
 * server. The chosen list, mChoose, arrives through the launching intent. Taps in search mode and
 * the fragments update it, and it goes back in the result intent when the user confirms. Each
 * search request takes a sequence number, so only the newest response fills the list. The search
 * page counter decides which page the next pull-to-load fetches.
 */
package com.norvedor.smarteducation.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.adapter.ContactSearchAdapter;
import com.norvedor.smarteducation.bean.Contact;
import com.norvedor.smarteducation.bean.ContactUserData;
import com.norvedor.smarteducation.bean.ContactUserInfo;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.frament.BaseFragment;
import com.norvedor.smarteducation.frament.CommonContacts;
import com.norvedor.smarteducation.frament.DepartmentContacts;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.DialogUtil;
import com.norvedor.smarteducation.util.KeyBoardUtils;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.widget.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 此文件用途： 
 * 集团通讯录-主界面
 * ContactsActivity.java
 */
@ContentView(R.layout.activity_contacts)
public class ContactsActivity extends ContactBaseActivity {
	@ViewInject(R.id.iv_contact_back)
	private ImageView mImgBack;
	@ViewInject(R.id.ev_search)
	private EditText mevSearch;
	@ViewInject(R.id.tv_search_cancel)
	private TextView mSearchCancel;
	@ViewInject(R.id.layout_search)
	private RelativeLayout mSearchLayout;
	@ViewInject(R.id.searchlist)
	private XListView mSearchlistView;
	@ViewInject(R.id.tv_contacts_sure)
	private TextView mSureTextView;
	@ViewInject(R.id.iv_operate)
	private ImageView mOperate;
	private DepartmentContacts mDepartmentContacts;
	private CommonContacts mCommonContacts;
	private FragmentManager fm;
	@ViewInject(R.id.common_use)
	private TextView common_use;
	@ViewInject(R.id.common_use_img)
	private ImageView common_use_img;
	@ViewInject(R.id.partment)
	private TextView partment;
	@ViewInject(R.id.partment_img)
	private ImageView partment_img;
	@ViewInject(R.id.bottom_view1)
	private View bottom_view1;
	@ViewInject(R.id.bottom_view2)
	private View bottom_view2;
	@ViewInject(R.id.bottom_layout)
	private LinearLayout bottom_layout;
	@ViewInject(R.id.search_layout)
	private RelativeLayout search_layout;
	@ViewInject(R.id.layout1)
	private RelativeLayout relayout;
	private ContactSearchAdapter mSearchAdapter = null;//搜索适配器
	private List<ContactUserInfo> mSearchList = new ArrayList<ContactUserInfo>();//搜索的联系人列表
	public List<ContactUserInfo> mChoose = new ArrayList<ContactUserInfo>();//选中联系人列表
	@ViewInject(R.id.sure)
	private TextView sure;
	private int mfrom;//跳转到此界面的功能
	/**
	 * executer_type from the intent: 1 or 3 show the confirm text, and 2 opens the confirm dialog
	 * as soon as one search row is toggled.
	 */
	private int type;
	private Dialog netDialog;//网络异常-提示对话框
	UserInfo info;
	/**
	 * The organize list from the intent, sent back unchanged under the same key by every confirm
	 * path in this class.
	 */
	public  List<Contact> contacts = new ArrayList<Contact>();
	/**
	 * Next page to request: reset to 1 for each new search and advanced only when a response
	 * reports another page.
	 */
	private int search_page = 1;//搜索加载页码
	/**
	 * Example: typing "a" then "ab" sends requests 1 and 2, and a late reply to request 1 is
	 * dropped because it no longer matches.
	 */
	private int mSearchSeq = 0;//最近一次搜索请求的序号
	/**
	 * Neither code nor depth is reassigned in this class, so every search URL carries the same two
	 * values.
	 */
	private String code = "001";
	private int depth = 1;
	private String searchContent = "";
	/**
	 * Defaults to -1 when the intent lacks play_type; only 2 changes how the confirm text behaves.
	 */
	private int contactType;//根据类别区分联系人
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		mfrom = getIntent().getIntExtra("contacts_from", 0);
		mSureTextView.setVisibility(mfrom == 1 ? View.GONE : View.VISIBLE);
		mOperate.setVisibility(mfrom == 1 ? View.VISIBLE : View.GONE);
		mOperate.setImageResource(R.drawable.workbench_setting);
		type = getIntent().getIntExtra("executer_type", 0);
		contactType = getIntent().getIntExtra("play_type", -1);
		// This switch runs after the contacts_from check, so it alone sets the final visibility of
		// the confirm text.
		switch (type) {
		case 1:
		case 3:
			mSureTextView.setVisibility(View.VISIBLE);
			break;
		default:
			mSureTextView.setVisibility(View.GONE);
			break;
		}
		// 接受传过来的选择过的数据
		mChoose = (List<ContactUserInfo>) getIntent().getSerializableExtra("choose_list");
		if (mChoose == null) {
			mChoose = new ArrayList<ContactUserInfo>();
		}
		contacts = (List<Contact>)getIntent().getSerializableExtra("organize");
		if (contacts == null) {
			contacts = new ArrayList<Contact>();
		}
		// One dialog is built here and reused by every failed search.
		netDialog = DialogUtil.showNetworkErrorDialog(this, R.string.network_error_title);
		mSearchAdapter = new ContactSearchAdapter(mSearchList, this,3,mfrom);
		mSearchlistView.setAdapter(mSearchAdapter);
		// Pull loading stays off until a search response reports a further page.
		mSearchlistView.setPullLoadEnable(false);
		mSearchlistView.setPullRefreshEnable(false);
		mSearchlistView.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				
		
			}
			
			@Override
			public void onLoadMore() {
				// search_page was already advanced by the last successful response, so this
				// fetches the following page of the current text.
				String newSearchText = mevSearch.getText().toString().trim();
				if (TextUtils.isEmpty(newSearchText)) {
					// 显示"搜索内容不能为空"
					ToastUtils.show(ContactsActivity.this,"搜索内容不能为空");
				} else {
					getSearchUserInfo(search_page,newSearchText);
				}
			}
		});
		
		//加载通用联系人界面
		common_use.setTextColor(Color.parseColor(getResources().getString(R.color.title_bg)));
		common_use_img.setImageResource(R.drawable.common_use_checked);
		partment.setTextColor(Color.parseColor(getResources().getString(R.color.gray_text)));
		partment_img.setImageResource(R.drawable.department);
		bottom_view1.setBackgroundColor(getResources().getColor(R.color.title_bg));
		bottom_view2.setBackgroundColor(getResources().getColor(R.color.white));
		fm = this.getSupportFragmentManager();
		if(mCommonContacts == null){
			mCommonContacts = new CommonContacts();
		}
		showFragment(mCommonContacts);
		// The user id read from info is part of every search URL, so it must be set before the
		// first search.
		AppLoader.getInstance();
		info = AppLoader.getmUserInfo();
		mevSearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every non-empty edit starts a fresh search from page 1. Old rows are cleared
				// first so new pages are not appended to stale results.
				if(!TextUtils.isEmpty(s))
				{
					mSearchList.clear();
					mSearchAdapter.notifyDataSetChanged();
					 String newSearchText = mevSearch.getText().toString().trim();
					 if (!TextUtils.isEmpty(newSearchText)) {
							searchContent = newSearchText;
							search_page = 1;
							getSearchUserInfo(search_page,newSearchText);
					}
				}
		
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	
	
	@OnClick(R.id.layout3)
	private void onCommonClick(View v)
	{
		common_use.setTextColor(Color.parseColor(getResources().getString(R.color.title_bg)));
		common_use_img.setImageResource(R.drawable.common_use_checked);
		partment.setTextColor(Color.parseColor(getResources().getString(R.color.gray_text)));
		partment_img.setImageResource(R.drawable.department);
		bottom_view1.setBackgroundColor(getResources().getColor(R.color.title_bg));
		bottom_view2.setBackgroundColor(getResources().getColor(R.color.white));
		if(mCommonContacts == null){
			mCommonContacts = new CommonContacts();
		}
		showFragment(mCommonContacts);
	}
	
	/**
	 * 还原数据
	 * @param userid
	 */
	@Override
	public void restoreData(String userid)
	{
		// Clears the selection for userid in mChoose, in the search rows and in whichever fragment
		// is showing.
		super.restoreData(userid);
		if (mChoose != null) {
			unchoose(mChoose, userid);
		}
		if (mSearchList.size() != 0) {
			// Only the first row with that id is cleared.
			for (ContactUserInfo info : mSearchList) {
				if (userid.equals(info.getId())) {
					info.mSelect = false;
					break;
				}
			}
			mSearchAdapter.notifyDataSetChanged();
		}
		if (mCommonContacts != null) {
			// A hidden common tab means the department tab is showing, so the call goes to
			// mDepartmentContacts, which that branch assumes has been created.
			if (mCommonContacts.isHidden()) {
				mDepartmentContacts.restoreData(userid);
			}else {
				mCommonContacts.restoreData(userid);
			}
		}
	}
	
	@OnClick(R.id.layout5)
	private void onPartmentClick(View v)
	{
		common_use.setTextColor(Color.parseColor(getResources().getString(R.color.title_bg)));
		partment.setTextColor(Color.parseColor(getResources().getString(R.color.gray_text)));
		partment_img.setImageResource(R.drawable.department_checked);
		common_use_img.setImageResource(R.drawable.common_use);
		bottom_view1.setBackgroundColor(getResources().getColor(R.color.white));
		bottom_view2.setBackgroundColor(getResources().getColor(R.color.title_bg));
		// The department fragment is created on first use and kept, so its state survives tab
		// switches.
		if(mDepartmentContacts == null)
		{
			mDepartmentContacts = new DepartmentContacts();
		}
		showFragment(mDepartmentContacts);
	}
	
	/**
	 * 显示Fragment
	 * @param f
	 */
	private void showFragment(BaseFragment f) {
		// 如果 目前就是显示的当前的这个fragment的话 就不需要进行操作了
		if (!f.isVisible()) {
			// If the fragment is already added, the target is shown and every other fragment is
			// hidden in one transaction. Otherwise all existing fragments are hidden and the
			// target is added to the container.
			List<Fragment> fragList = fm.getFragments();
			// 最后显示的fragment
			if (fragList != null && fragList.contains(f)) {
				FragmentTransaction transaction = fm.beginTransaction();
				for (Fragment frag : fragList) {
					if(frag.equals(f) && frag.isHidden())
					{
						transaction.show(frag);
					}else {
						transaction.hide(frag);
					}
				}
				transaction.commit();
			} else {
				// 如果未被添加过 那么久添加一次
				FragmentTransaction transaction = fm.beginTransaction();
				if (fragList != null && fragList.size() > 0) {
					for (Fragment frag : fragList) {
						transaction.hide(frag);
					}
				}
				transaction.add(R.id.fl_contact_container, f);
				transaction.commit();
			}
		}
	}
	
	@OnClick(R.id.iv_contact_back)
	private void setBackClick(View v)
	{
		// In search mode, back leaves search and resets the list and page. Clearing the text fires
		// onTextChanged with empty text, so no request is sent. Outside search mode the activity
		// finishes.
		if (mSearchLayout.isShown()) {
			search_layout.setVisibility(View.VISIBLE);
			bottom_layout.setVisibility(View.VISIBLE);
			mevSearch.setText("");
			mSearchLayout.setVisibility(View.GONE);
			mSearchlistView.setVisibility(View.GONE);
			sure.setVisibility(View.GONE);
			mSearchList.clear();
			mSearchAdapter.notifyDataSetChanged();
			search_page = 1;
			KeyBoardUtils.closeKeybord(mevSearch,ContactsActivity.this);
		} else {
			ContactsActivity.this.finish();
		}
	}
	
	@OnClick(R.id.tv_search_cancel)
	private void onCancelClick(View v)
	{
		// The cancel text runs the same search as the keyboard search key.
		searchAction();
	}
	
	@OnClick(R.id.layout_search)
	private void onSearchClick(View v)
	{
		// Entering search mode hides the tab bar and search entry and shows the list. The
		// listeners below are attached again each time.
		search_layout.setVisibility(View.GONE);
		bottom_layout.setVisibility(View.GONE);
		mSearchlistView.setVisibility(View.VISIBLE);
		mSearchLayout.setVisibility(View.VISIBLE);
		KeyBoardUtils.openKeybord(mevSearch,ContactsActivity.this);
		mevSearch.setFocusable(true);
		mevSearch.setFocusableInTouchMode(true);
		mevSearch.requestFocus();
		mSearchlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row positions are offset by one: position n maps to mSearchList.get(n - 1), and
				// position 0 is ignored in the choosing branch.
				if (mSearchList.size() != 0) {
					if (mfrom == 1) {
						enterContactsDetail(mSearchList.get(position - 1));
					}else {
						if (position < 1) {
							return;
						}
						// A true result from showChooseToast stops the toggle.
						if(showChooseToast(type, mSearchList.get(position - 1))){
							return;
						}
						// Deselecting clears the flag and removes the first chosen entry with the
						// same id.
						if (mSearchList.get(position - 1).mSelect == true) {
							mSearchList.get(position - 1).mSelect = false;
							for (int i = 0; i < mChoose.size(); i++) {
								if (mSearchList.get(position - 1).getId().equals(
										mChoose.get(i).getId())) {
									mChoose.remove(i);
									break;
								}
	
							}
						} else {
							mSearchList.get(position - 1).mSelect = true;
							// The id set stops duplicates. With chosen ids {a, b}, tapping c adds
							// it, while a row whose id is already chosen is only marked.
							Set<String> set = new HashSet<String>();
							for (ContactUserInfo sub : mChoose) {
								set.add(sub.getId());
							}
							if (set.add(mSearchList.get(position - 1).getId())) {
								mChoose.add(mSearchList.get(position - 1));
							}
						}
						// The common fragment is told about the change so its own list matches.
						if (mCommonContacts != null) {//多选 更新已选中
							mCommonContacts.updateChooseState(mSearchList.get(position-1));
						}
						//如果是单选的是,就选中后返回
						if (type == 2) {
							showSuredialog(mChoose);
						}
						mSearchAdapter.notifyDataSetChanged();
					}
				}
	
			}

		});
		mevSearch.setOnEditorActionListener( new TextView.OnEditorActionListener() {  
        		
        		@Override
        		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {  
        			// The event can be null for editor actions, so the key code is read only when
        			// it exists.
        			if (actionId == EditorInfo.IME_ACTION_SEARCH ||  
        	                (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
        				searchAction();
        				return true;
        			}
        			return false;
        		}
		});
	}

	/**
	 * Clears the old results, then checks the text. The cancel text stays disabled until the
	 * request succeeds or fails.
	 */
	private void searchAction() {
		mSearchList.clear();
		mSearchAdapter.notifyDataSetChanged();
		String newSearchText = mevSearch.getText().toString().trim();
		if (TextUtils.isEmpty(newSearchText)) {
			ToastUtils.show(ContactsActivity.this,"搜索内容不能为空");//显示"搜索内容不能为空"
		} else {
			mSearchCancel.setEnabled(false);
			KeyBoardUtils.closeKeybord(mevSearch,ContactsActivity.this);
			// A new search always starts again from page 1.
			search_page = 1;
			getSearchUserInfo(search_page,newSearchText);
		}
	}
	
	@OnClick(R.id.tv_contacts_sure)
	private void onSureClick(View v)
	{
		// With play_type 2 the common fragment produces the result itself. Otherwise the chosen
		// and organize lists are returned.
		if(contactType == 2){
			mCommonContacts.contactsFragmentResult();
			this.finish();
		}else{
			Intent intent = new Intent();
			intent.putExtra("select_contact", (Serializable)mChoose);
			intent.putExtra("organize", (Serializable)contacts);
			this.setResult(RESULT_OK, intent);
			this.finish();
		}
	}
	
	
	@OnClick(R.id.confirm_organize)
	private void onConfirmClick(View view){
		Intent intent = new Intent();
		intent.putExtra("select_contact", (Serializable)mChoose);
		intent.putExtra("organize", (Serializable)contacts);
		this.setResult(RESULT_OK, intent);
		this.finish();
	}
	
	@OnClick(R.id.iv_operate)
	private void onOperateClick(View view)
	{
		// mCommonContacts is created in onCreate, so it is set by the time this runs.
		mCommonContacts.manageContacts();
	}
	
	@Override
	public void enterPersonDetail(int position) {
		if (mSearchLayout.isShown()) {
			enterContactsDetail(mSearchList.get(position));
		} else {
			if (mCommonContacts != null) {
				mCommonContacts.enterPersonDetail(position);
			}
		}
	}

	@Override
	public void updateUserInfo(ContactUserInfo contactUserInfo) {
		for (int i = 0; i < mSearchList.size(); i++) {
			if (contactUserInfo.getId().equals(mSearchList.get(i).getId())) {
				mSearchList.get(i).setIs_collect(
						contactUserInfo.getIs_collect());
				mSearchList.get(i).mSelect = contactUserInfo.mSelect;
				break;
			}
		}
		if (mCommonContacts != null) {
			mCommonContacts.updateUserInfo(contactUserInfo);
		}
	}

	@Override
	public void choosePerson(int position) {
		if (mCommonContacts != null) {
			if (mCommonContacts.isHidden()) {
				mDepartmentContacts.choosePerson(position);
			}else {
				mCommonContacts.choosePerson(position);
			}
		}

	}

	public void chooseOrganzation(int position) {
		if(mDepartmentContacts != null)
		{
			mDepartmentContacts.chooseOrganzation(position);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful result for request 32 is passed straight to this activity's caller. The
		// child's select_contact wins and mChoose is the fallback. organize is always taken from
		// the child.
		if (requestCode == 32 && resultCode == RESULT_OK) {
			Intent intent = new Intent();
			if(data.getSerializableExtra("select_contact") != null){
				intent.putExtra("select_contact", data.getSerializableExtra("select_contact"));
			}else{
				intent.putExtra("select_contact", (Serializable)mChoose);
			}
			intent.putExtra("organize", data.getSerializableExtra("organize"));
			this.setResult(RESULT_OK, intent);
			this.finish();
		}
		// resultCode 200 reloads the common fragment's list.
		if (resultCode == 200) {//刷新当前界面列表
			mCommonContacts.refreData();
		}
	}
	
	/**
	 * 搜索联系人
	 */
	private void getSearchUserInfo(int page_number,String search_content) {
		HttpUtils httpUtils = new HttpUtils();
		// The sequence number is taken before sending, so the callbacks can compare it with
		// mSearchSeq.
		final int seq = ++mSearchSeq;
		// Fetches 30 rows per page for the given page and text, scoped to the current user.
		String url = UrlUtils.getUrl("getcontactlistsearch", page_number,30,
				code, depth, search_content, info.getUser_id())+ "&only=false";
		httpUtils.send(HttpRequest.HttpMethod.GET, url, ParamUtils.getBaseRequestParams(),new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// 只处理最近一次请求的结果
				if (seq != mSearchSeq) {
					return;
				}
				// The cancel text is enabled again for the newest response, even when the server
				// reports failure.
				mSearchCancel.setEnabled(true);
				if (Parser.isSuccess(responseInfo)) {
					ContactUserData searchdata = (ContactUserData) Parser.toDataEntity(responseInfo,ContactUserData.class);
					// Appends the page: the list was cleared before page 1, so later pages extend
					// it.
					mSearchList.addAll(searchdata.getList());
					// The toast shows only when the whole list is empty, not when a later page
					// adds nothing.
					if (mSearchList.size() == 0) {
						//显示"没有搜索到相关联系人"
						ToastUtils.show(ContactsActivity.this,"没有搜索到相关联系人");
					}
					//同步已选中数据
					for (int i = 0; i < mChoose.size(); i++) {
						for (int j = 0; j < mSearchList.size(); j++) {
							if (mChoose.get(i).getId().equals(mSearchList.get(j).getId())) {
								mSearchList.get(j).mSelect = true;
							}
						}
					}
					mSearchlistView.requestLayout();
					for (int i = 0; i < mSearchList.size(); i++) {
						for (int j = 0; j < mChoose.size(); j++) {
							if (mSearchList.get(i).getId().equals(
									mChoose.get(j).getId())) {
								mSearchList.get(i).mSelect = true;
							}
						}
					}
					mSearchAdapter.notifyDataSetChanged();
					// Outside contacts_from 1, the sure view appears only while there are rows to
					// pick from.
					if (mfrom != 1) {
						if (mSearchList.size() == 0) {
							sure.setVisibility(View.GONE);
						}else {
							sure.setVisibility(View.VISIBLE);
						}
					}
					// Example: page 1 with a next page sets search_page to 2 and enables pull
					// loading, so the next onLoadMore requests page 2.
					if (searchdata.getHas_next_page() > 0) {
						mSearchlistView.setPullLoadEnable(true);
						search_page++;
					} else {
						mSearchlistView.setPullLoadEnable(false);
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Re-enables the cancel text and shows the shared network dialog only when it is
				// not already showing.
				mSearchCancel.setEnabled(true);
				if (netDialog != null && !netDialog.isShowing()) {
					netDialog.show();
				}
			}
		});
	}
}
