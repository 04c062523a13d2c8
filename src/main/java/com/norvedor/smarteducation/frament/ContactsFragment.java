/*
 * Contacts screen with three tabs that share one search box: favourite contacts, the first level
 * of the organisation tree, and the user's group chats. Each tab is filled by its own asynchronous
 * GET request started from init(). The results go into lists that back the adapters, and each
 * callback then notifies its adapter. mSearchList is shared: it holds the favourites while
 * browsing and the search results while the search overlay is open. Opening or leaving search
 * therefore clears it, and leaving search reloads the favourites. initLayoutStyle switches the
 * visible tab and records it in TagType. onClick and the request callbacks read TagType to decide
 * what the operate button does and which empty state to show.
 */
package com.norvedor.smarteducation.frament;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.activity.ContactBaseFragment;
import com.norvedor.smarteducation.activity.ContactDetailActivity;
import com.norvedor.smarteducation.activity.ContactFirstLevelActivity;
import com.norvedor.smarteducation.activity.ContactThirdLevelActivity;
import com.norvedor.smarteducation.activity.MailListActivity;
import com.norvedor.smarteducation.activity.ManageFavouriteContacts;
import com.norvedor.smarteducation.activity.SingleChatActivity;
import com.norvedor.smarteducation.adapter.ContactFirstLevelFragmentAdapter;
import com.norvedor.smarteducation.adapter.ContactFragmentAdapter;
import com.norvedor.smarteducation.adapter.ContactFragmentThirdAdapter;
import com.norvedor.smarteducation.adapter.ContactSearchFragmentAdapter;
import com.norvedor.smarteducation.adapter.GroupAllAdapter;
import com.norvedor.smarteducation.bean.Contact;
import com.norvedor.smarteducation.bean.ContactUserData;
import com.norvedor.smarteducation.bean.ContactUserInfo;
import com.norvedor.smarteducation.bean.GroupAllChatEntity;
import com.norvedor.smarteducation.bean.GroupBean;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.RequestManager;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.DialogUtil;
import com.norvedor.smarteducation.util.KeyBoardUtils;
import com.norvedor.smarteducation.util.NoScroolListView;
import com.norvedor.smarteducation.util.PinyinUtil;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.widget.QuickindexBar;
import com.norvedor.smarteducation.widget.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives the clicks for the three tab layouts, the back arrow and the operate button through
 * onClick. Receives the quick-index bar's letter through onBack.
 */
public class ContactsFragment extends ContactBaseFragment implements
		View.OnClickListener, QuickindexBar.OnSlideTouchListener {

	@ViewInject(R.id.ev_search)
	private EditText mevSearch;
	@ViewInject(R.id.iv_operate)
	private ImageView mOperate;
	@ViewInject(R.id.iv_contact_back)
	private ImageView mImgBack;
	@ViewInject(R.id.searchlist)
	private XListView mSearchlistView;
	@ViewInject(R.id.slideBar)
	private QuickindexBar mslideBar;
	@ViewInject(R.id.tv_contacts_sure)
	private TextView mSureTextView;
	@ViewInject(R.id.contacts_listview)
	private XListView contactsListview;
	@ViewInject(R.id.tv_empty)
	private TextView mEmptyView;
    @ViewInject(R.id.layout_load_fail)
    private ViewGroup mLoadFailLayout;
	@ViewInject(R.id.tv_search_cancel)
	private TextView mSearchCancel;
	@ViewInject(R.id.layout_search)
	private RelativeLayout mSearchLayout;
	@ViewInject(R.id.sure)
	private TextView sure;
	@ViewInject(R.id.search_layout)
	private RelativeLayout search_layout;
	@ViewInject(R.id.layout2)
	private RelativeLayout relayout2; // 支持国部门
	@ViewInject(R.id.common_use)
	private TextView common_use; // 常用联系人
	@ViewInject(R.id.layout3)
	private RelativeLayout relayout3; // 群聊
	@ViewInject(R.id.contact_department_list)
	private View contact_department_list;
	@ViewInject(R.id.contact_main_list)
	private View contact_main_list;
	@ViewInject(R.id.bottom_view1)
	private View bottom_view1;
	@ViewInject(R.id.bottom_view2)
	private View bottom_view2;
	@ViewInject(R.id.bottom_layout)
	private LinearLayout bottom_layout;// 底部三个周
	@ViewInject(R.id.layout1)
	private RelativeLayout relayout1; // 常用联系人
	@ViewInject(R.id.partment)
	private TextView partment; // 支持部门
	@ViewInject(R.id.partment_img)
	private ImageView partment_img;
	@ViewInject(R.id.common_use_img)
	private ImageView common_use_img;
	@ViewInject(R.id.listview)
	private NoScroolListView listview;// 联系人第一页
	@ViewInject(R.id.group_bottom_view2)
	private View groupLine;
	@ViewInject(R.id.ll_group_contacts)
	private LinearLayout llGroup;
	@ViewInject(R.id.img_group_partment_img)
	private ImageView partmentImage;
	@ViewInject(R.id.group_partment)
	private TextView groupPart;
	@ViewInject(R.id.listview_contacts)
	private NoScroolListView listview_contacts;
   @ViewInject(R.id.list_group_contacts)
   private ListView listGroup;
	/**
	 * Adapter of the favourites list in contactsListview. It reads mSearchList and reports row
	 * clicks through handMage.
	 */
	private ContactFragmentAdapter ConAdapter;
	private ContactSearchFragmentAdapter mSearchAdapter = null;
	/**
	 * Shared backing list for both ConAdapter and mSearchAdapter. Any code that clears or refills
	 * it changes both lists.
	 */
	private List<ContactUserInfo> mSearchList = new ArrayList<ContactUserInfo>();
	private Dialog dialog;
	/**
	 * Only shown when a search request fails. It is never assigned here, so that path does nothing
	 * unless a subclass or other code sets it.
	 */
	private Dialog netDialog;
	/**
	 * Next page index for contact search. searchAction resets it to 1, and each successful page
	 * that reports more data advances it.
	 */
	private int search_page = 1;
	private ContactUserData userData;
	/**
	 * Currently selected tab: 8000 favourites, 8001 department, 8002 group chat. It is written
	 * only by initLayoutStyle.
	 */
	private int TagType;
	/**
	 * Organisation code sent with every search request, so searches start from this node.
	 */
	private String code = "001";
	/**
	 * Depth value sent with every search request, next to code.
	 */
	private int depth = 1;
	private String searchContent = "";
	/**
	 * Favourites page counter. It only grows, and only when a response reports a next page.
	 */
	private int page = 1;
	// *********** 一级联系人*****************//
	private String orgCode = "001";
	private ContactFirstLevelFragmentAdapter organizationAdapter;
	/**
	 * Set by both callbacks of getContactsFirstLevel. The loading dialog is dismissed there only
	 * once this and f2 are both true.
	 */
	private boolean f1 = false;
	private boolean f2 = false;
	/**
	 * Backing list of the department adapter. Each successful first-level response replaces its
	 * contents.
	 */
	private List<Contact> listDepartment = new ArrayList<Contact>();
	private List<Contact> mContacts = new ArrayList<Contact>();
	private Contact contact = new Contact();
	/**
	 * Members already chosen, held statically so every instance of this fragment sees the same
	 * list. It is passed as choose_list to the organisation screens.
	 */
	public static List<ContactUserInfo> mChoose = new ArrayList<ContactUserInfo>();
	/**
	 * Organisations already chosen, held statically. selectmChoosedOgniztion marks matching
	 * departments from it, and it is passed on as organize.
	 */
	public static List<Contact> contacts = new ArrayList<Contact>();
	private int type;
	UserInfo info;

	// *********** 三级联系人*****************//
	private ContactFragmentThirdAdapter contactThirdLevelAdapter;
	private int currentIndex;
	private List<ContactUserInfo> mContactUserInfos;
	/**
	 * Last group-list response. The group list's click and long-click handlers index into its data
	 * by row position.
	 */
	private GroupAllChatEntity gacEntity;
	private GroupAllAdapter gaAdapter;
    /**
     * Sent as source_id when creating a group. It is null here, so an empty string is sent.
     */
    private String speak_id;
    /**
     * Receivers of the group being created, as set by foundGroupContacts.
     */
    private List<ContactUserInfo> mUserInfos;
    private GroupBean gBean;
    /**
     * Set after a successful group creation so that the next group-list load opens the new chat
     * once, then resets.
     */
    private boolean isSingleGo = false;
    /**
     * False while the search overlay is open, true after leaving it through the back arrow.
     */
    public boolean isSearch = true;

	// 常用联系人列表项点击后打开联系人详情
	Handler handMage = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2001:
				Intent intent = new Intent();
				intent.setClass(getActivity(), ContactDetailActivity.class);
				intent.putExtra("account", (Serializable) mSearchList.get(msg.arg1));
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The layout is injected before init() runs, because init dereferences every injected view.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_fragment_contacts, null);
		ViewUtils.inject(this, view);
		init();
		return view;
	}

	/**
	 * Wires listeners and adapters first, then starts the three loads. This order lets each
	 * callback notify an adapter that already exists.
	 */
	private void init() {
		mSureTextView.setVisibility(View.GONE);
		mOperate.setVisibility(View.VISIBLE);
		mImgBack.setVisibility(View.GONE);
		mImgBack.setOnClickListener(this);
		mOperate.setImageResource(R.drawable.workbench_setting);
		mOperate.setOnClickListener(this);
		relayout1.setOnClickListener(this);
		relayout2.setOnClickListener(this);
		relayout3.setOnClickListener(this);
		mslideBar.setOnSlideTouchListener(this);
		// Starts on the favourites tab, which also sets TagType to 8000.
		initLayoutStyle(8000);
		AppLoader.getInstance();
		info = AppLoader.getmUserInfo();
		mContactUserInfos = new ArrayList<ContactUserInfo>();
		ConAdapter = new ContactFragmentAdapter(mSearchList, getContext(), 1,
				1, handMage);
		contactsListview.setAdapter(ConAdapter);
		contactsListview.setPullLoadEnable(false);
		contactsListview.setPullRefreshEnable(false);
		
		// Single loading dialog shared by the favourites load and the first-level load.
		dialog = DialogUtil.getprocessDialog(getActivity(), "正在加载...");
        
		// 初始化联系人二级界面
		organizationAdapter = new ContactFirstLevelFragmentAdapter(
				listDepartment, getContext(), 1, contact.mSelect, type);
		listview.setAdapter(organizationAdapter);

		// Picks the next screen from the tapped department's flags. If next levels are not
		// allowed, or the department is the last level with a non-zero count, it opens the member
		// list (ContactThirdLevelActivity). Otherwise it opens a further organisation level. For
		// example, a department with allow_next true, is_last true and count 0 goes to
		// ContactFirstLevelActivity.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();

				if (!listDepartment.get(position).getAllow_next()) {
					intent.setClass(getActivity(),
							ContactThirdLevelActivity.class);

				} else if (listDepartment.get(position).getIs_last()
						&& listDepartment.get(position).getCount() != 0) {
					intent.setClass(getActivity(),
							ContactThirdLevelActivity.class);

				} else {
					intent.setClass(getActivity(),
							ContactFirstLevelActivity.class);
				}
				intent.putExtra("organiztion", listDepartment.get(position));
				intent.putExtra("choose_list", (Serializable) mChoose); // 之前已经选择的成员
				intent.putExtra("executer_type", type);
				intent.putExtra("organize", (Serializable) contacts);
				intent.putExtra("Strlist", new ArrayList<String>());
				intent.putExtra("contacts_from", 1);
				// The request goes through the activity, so result code 32 is delivered to the
				// host activity rather than to this fragment.
				getActivity().startActivityForResult(intent, 32);

			}
		});

		// 初始化三级联系人
		contactThirdLevelAdapter = new ContactFragmentThirdAdapter(
				mContactUserInfos, getActivity(), 1, contact.mSelect);
		listview_contacts.setAdapter(contactThirdLevelAdapter);

		mSearchAdapter = new ContactSearchFragmentAdapter(mSearchList,
				getActivity(), 3);
		mSearchlistView
				.setAdapter(mSearchAdapter);

		mSearchlistView.setPullLoadEnable(false);
		mSearchlistView.setPullRefreshEnable(false);
		// Load-more repeats the current search text with the next search_page. An empty box only
		// shows a toast.
		mSearchlistView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {
				String newSearchText = mevSearch.getText().toString().trim();
				if (TextUtils.isEmpty(newSearchText)) {
					ToastUtils.show(getActivity(), "搜索内容不能为空");
				} else {
					getSearchUserInfo(search_page, newSearchText);
				}

			}
		});
        // A long press asks for confirmation, then leaves the group at that row. Its source_id is
        // read from gacEntity, so gacEntity must match the rows being shown.
        listGroup.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                    final int position, long id) {
                
                AlertDialog.Builder aDialog = new AlertDialog.Builder(getActivity());
                aDialog.setTitle("退群");
                aDialog.setMessage("确定退出群组吗?");
                aDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppLoader.getInstance();
                        UserInfo inUser = AppLoader.getmUserInfo();
                        delContactsMsg(inUser.getUser_id(), gacEntity.getData().get(position).getSource_id());
                    }
                    
                });
                aDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                    
                });
                aDialog.show();
                return true;
            }
        });
        // A tap opens a group chat. It passes isGroup 1, an empty contact id with the group name,
        // and the group's source_id as speak_id.
        listGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                ContactUserInfo cUser = new ContactUserInfo();
                cUser.setId("");
                cUser.setName(gacEntity.getData().get(position).getSource_name());
                Intent intent = new Intent(getContext(), SingleChatActivity.class);
                intent.putExtra("isGroup", 1);
                intent.putExtra("contacts_info", cUser);
                intent.putExtra("speak_id", gacEntity.getData().get(position).getSource_id());
                getActivity().startActivity(intent);
                
            }
        });
		// The three loads run at the same time, and their callbacks may arrive in any order.
		getFavouriteList();
		getContactsFirstLevel();
        getGroupInfo();
	}

	/**
	 * Loads the user's favourite contacts into mSearchList, replacing its contents. It converts
	 * each name to pinyin, sorts the list and refreshes the favourites adapter. It also chooses
	 * between the list and the empty state.
	 */
	private void getFavouriteList() {
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
		// Hides any earlier empty or failure state before the request, so only the result of this
		// load can show one.
		mEmptyView.setVisibility(View.GONE);
        mLoadFailLayout.setVisibility(View.GONE);
		String url = UrlUtils.getUrl("getfavourite", info.getUser_id());

		HttpUtils httpUtils = RequestManager.getHttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, url,
				new ParamUtils().getBaseRequestParams(),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}

						if (Parser.isSuccess(responseInfo)) {

							// The response is parsed into ContactUserData, whose list replaces
							// mSearchList.
							userData = Parser.toDataEntity(responseInfo,
									ContactUserData.class);
							mSearchList.clear();
							// 从getFavourite返回的数据中获取list
							mSearchList.addAll(userData.getList());
                            // An empty favourites result on the favourites tab shows the "no favourite
                            // contacts" state; otherwise the current tab's list is shown again.
                            if(mSearchList.size() == 0 && TagType == 8000){
                                initLayoutStyle(6000);
                            } else {
                                initLayoutStyle(TagType);
                            }
							// Each name is converted to pinyin here, so that onBack can match
							// entries by the first letter.
							for (int i = 0; i < mSearchList.size(); i++) {
								String pinyin = mSearchList.get(i).getName();
								mSearchList.get(i).setPingyin(
										PinyinUtil.getPinyin(pinyin));
							}
							Collections.sort(mSearchList);
							ConAdapter.notifyDataSetChanged();
							// For example, a first response with has_next_page 1 moves page from 1
							// to 2. After that, the page == 1 dismissal below no longer applies.
							if (userData.getHas_next_page() > 0) {
								contactsListview.setPullLoadEnable(false);
								page++;
							} else {
								contactsListview.setPullLoadEnable(false);
							}
							contactsListview.stopRefresh();
							contactsListview.stopLoadMore();
							contactsListview.setPullRefreshEnable(false);

						
							if (page == 1 && dialog != null) {
								dialog.dismiss();
							}

						}
					else {
							ToastUtils.show(getActivity(),
									Parser.getMsg(responseInfo.result));
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						ToastUtils.show(getActivity(), msg);
                        // A failed load shows the failure layout. The next call to this method
                        // hides it again.
                        mLoadFailLayout.setVisibility(View.VISIBLE);
					}
				});
	}
    
    /**
     * Reloads the group list and the favourites, in that order. Both requests are asynchronous, so
     * they may complete in either order.
     */
    public void getResumeFrag(){
        getGroupInfo();
        getFavouriteList();
    }

	/**
	 * Loads the children of orgCode, marks those already chosen, and replaces listDepartment with
	 * them.
	 */
	private void getContactsFirstLevel() {
		String url = UrlUtils.getUrl("getcontacts");
		// orgCode is added as a query string, so the URL returned by UrlUtils must not already
		// contain one.
		url += "?code=" + orgCode;

		HttpUtils httpUtils = RequestManager.getHttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, url,
				new ParamUtils().getBaseRequestParams(),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						f1 = true;
						if (f1 && f2) {
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
						}
						if (Parser.isSuccess(responseInfo)) {
							listDepartment.clear();
							// mContacts is replaced by the parsed list, and not changed in place.
							// It is marked and then copied into listDepartment.
							mContacts = Parser.toListEntity(responseInfo,
									Contact.class);
							selectmChoosedOgniztion(mContacts);

							listDepartment.addAll(mContacts);

							organizationAdapter.notifyDataSetChanged();

						} else {
							ToastUtils.show(getActivity(),
									Parser.getMsg(responseInfo.result));
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						f1 = true;
						if (f1 && f2) {
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
						}
						ToastUtils.show(getActivity(), msg);
					}
				});
	}

	// 判断那些是已经选好的人员
	private List<Contact> selectmChoosedOgniztion(List<Contact> temp) {
		if (contacts.size() != 0) {
			for (int i = 0; i < contacts.size(); i++) {
				for (int j = 0; j < temp.size(); j++) {
					if (contacts.get(i).getId().equals(temp.get(j).getId())) {
						temp.get(j).mSelect = true;
					}
				}
			}
		}
		return temp;
	}

	/**
	 * Clears the selection of the first entry in mSearchList with the given id, then refreshes the
	 * search adapter. Nothing changes when the list is empty or no id matches.
	 */
	@Override
	public void restoreData(final String userid) {

		super.restoreData(userid);

		if (mSearchList.size() != 0) {
			for (ContactUserInfo info : mSearchList) {
				if (userid.equals(info.getId())) {
					info.mSelect = false;
					break;
				}
			}
			mSearchAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * 搜索框点击
	 * */
	@OnClick({ R.id.ev_search })
	private void onSearchClick(final View v) {
		isSearch = false;
		search_layout.setVisibility(View.GONE);
		bottom_layout.setVisibility(View.GONE);
		mSearchlistView.setVisibility(View.VISIBLE);
		mSearchLayout.setVisibility(View.VISIBLE);
		mImgBack.setVisibility(View.VISIBLE);
		KeyBoardUtils.openKeybord(mevSearch, getActivity());
		mevSearch.setFocusable(true);
		mevSearch.setFocusableInTouchMode(true);
		mevSearch.requestFocus();

		// Result rows are offset by one: position 0 is ignored and position 1 opens mSearchList
		// index 0. Empty results are ignored as well.
		mSearchlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if (mSearchList.size() == 0 || position < 1) {
					return;
				}
				KeyBoardUtils.closeKeybord(mevSearch, getActivity());
				Intent intent = new Intent();
				intent.setClass(getActivity(), ContactDetailActivity.class);
				intent.putExtra("account", mSearchList.get(position - 1));
				startActivity(intent);
				mSearchAdapter.notifyDataSetChanged();
			}
		});
		mevSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView textView, int actionId,
					KeyEvent event) {
				// The event can be null for IME actions, so it is checked before its key code is
				// read.
				if ((actionId == EditorInfo.IME_ACTION_SEARCH)
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {

					searchAction();

					return true;

				}
				return false;
			}
		});
	}

	/**
	 * Clears mSearchList at once, which also empties the favourites adapter, then starts a search
	 * from page 1. The cancel view stays disabled until the request calls back.
	 */
	private void searchAction() {
		mSearchList.clear();
		mSearchAdapter.notifyDataSetChanged();
		ConAdapter.notifyDataSetChanged();
		String newSearchText = mevSearch.getText().toString().trim();
		if (TextUtils.isEmpty(newSearchText)) {
			ToastUtils.show(getActivity(), "搜索内容不能为空");
		} else {
			mSearchCancel.setEnabled(false);
			KeyBoardUtils.closeKeybord(mevSearch, getActivity());
			search_page = 1;
			getSearchUserInfo(search_page, newSearchText);
		}
	}

	/**
	 * Copies the favourite flag and the selection from the given contact to the first entry in
	 * mSearchList with the same id. No adapter is notified here, so the caller must refresh the
	 * list.
	 */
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
	}

	/**
	 * Requests one page of 30 search results for keywords and adds them to mSearchList without
	 * clearing it. Page 1 therefore relies on searchAction having cleared the list first.
	 */
	private void getSearchUserInfo(final int index, final String keywords) {

		String url = UrlUtils.getUrl("getcontactlistsearch", index, 30, code,
				depth, keywords, info.getUser_id());
		// Adds only=false to the query. The UrlUtils template must already contain a query string
		// for the & separator to work.
		url = url + "&only=" + false;
		HttpUtils httpUtils = RequestManager.getHttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, url,
				new ParamUtils().getBaseRequestParams(),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						mSearchCancel.setEnabled(true);
						if (Parser.isSuccess(responseInfo)) {

							ContactUserData searchdata = Parser
									.toDataEntity(responseInfo,
											ContactUserData.class);
							mSearchList.addAll(searchdata.getList());
							// The toast is based on the total list size, so it appears only when
							// no page has returned anything.
							if (mSearchList.size() == 0) {
								ToastUtils.show(getActivity(), "没有搜索到相关联系人");
							}
							mSearchlistView.requestLayout();
							mSearchAdapter.notifyDataSetChanged();
							if (searchdata.getHas_next_page() > 0) {
								mSearchlistView.setPullLoadEnable(false);
								search_page++;
							} else {
								mSearchlistView.setPullLoadEnable(false);
							}
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						mSearchCancel.setEnabled(true);
						if (netDialog != null && !netDialog.isShowing()) {
							netDialog.show();
						}
					}
				});
	}

    /**
     * Uses cUserInfos when it is non-empty, otherwise selectFrom, as the receivers of the new
     * group, then sends the request to create it.
     */
    public void foundGroupContacts(List<ContactUserInfo> cUserInfos, List<ContactUserInfo> selectFrom){
        if(cUserInfos != null && cUserInfos.size() > 0){
            mUserInfos = cUserInfos;
        }else {
            mUserInfos = selectFrom;
        }
        foundGroupInfo();
    }
    
    /**
     * Posts the group-creation request with the current user as sender and mUserInfos as
     * receiver_list. For example, two selected receivers pass the check, while one or none shows
     * the toast and stops.
     */
    private void foundGroupInfo() {
        ParamUtils paramUtils = new ParamUtils();
        AppLoader.getInstance();
        UserInfo mUserInfo = AppLoader.getmUserInfo();
        if(mUserInfos == null || mUserInfos.size() <= 1){
            ToastUtils.show(getActivity(), "聊天人员不少于3个人");
            return;
        }
           paramUtils.addBizParam("source_id", speak_id == null ? "" : speak_id);
           paramUtils.addBizParam("source_type", 7);
           if (mUserInfos != null && mUserInfos.size() == 1) {
               paramUtils.addBizParam("isgroup", 0);
           } else {
               paramUtils.addBizParam("isgroup", 1);
           }
           paramUtils.addBizParam("msg", "");
           paramUtils.addBizParam("user_id", mUserInfo.getUser_id());
           paramUtils.addBizParam("user_name", mUserInfo.getTrue_name());
           paramUtils.addBizParam("type", 2);
           paramUtils.addBizParam("receiver_list", getReceiverList());
         
           String url = UrlUtils.getUrl("foundgroupinfo");
           RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.POST,
                   url, paramUtils.getRequestParams(), new RequestCallBack<String>() {

                       @Override
                       public void onFailure(HttpException ex, String msg) {

                       }

                       @Override
                       public void onSuccess(ResponseInfo<String> responseInfo) {
                           
                           // The raw response is parsed with Gson, not Parser. Code 0 counts as
                           // success, and it triggers a reload of the group list that opens the
                           // new chat.
                           gBean = new Gson().fromJson(responseInfo.result, GroupBean.class);
                            if (gBean != null && gBean.getCode() == 0) {
                                isSingleGo = true;
                                getGroupInfo();
                            }else{
                                ToastUtils.show(getActivity(), "建群失败");
                            }

                       }
                   });
       }
    
    /**
     * Asks the server to take userid out of the group source_id. On success it reloads the group
     * list, so the rows and gacEntity stay in step.
     */
    private void delContactsMsg(String userid, String source_id) {
        String url = UrlUtils.getUrl("delgroupmsg", 
                userid, source_id);

        HttpUtils httpUtils = RequestManager.getHttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, url,
                new ParamUtils().getBaseRequestParams(),
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (Parser.isSuccess(responseInfo)) {
                            ToastUtils.show(getActivity(), "退出成功");
                            getGroupInfo();
                        }else{
                            ToastUtils.show(getActivity(), "退出失败");
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }
                });
    }
    
    /**
     * Loads the user's groups and builds a new adapter for every response. Any exception while
     * building the request is caught and ignored.
     */
    public void getGroupInfo() {
        try {
            AppLoader.getInstance();
            UserInfo mUser = AppLoader.getmUserInfo();
            // The URL template is filled with String.format, so it must contain one string
            // placeholder for the user id.
            String url = String.format(UrlUtils.getUrl("getgrouplist"),
                    mUser.getUser_id() + "");
            
            HttpUtils httpUtils = RequestManager.getHttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.GET, url,
                    new ParamUtils().getBaseRequestParams(),
                    new RequestCallBack<String>() {

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            gacEntity = new Gson().fromJson(responseInfo.result,
                                    GroupAllChatEntity.class);
                            gaAdapter = new GroupAllAdapter(getActivity(),
                                    gacEntity.getData());
                            listGroup.setAdapter(gaAdapter);
                            
                            // Set only by a successful foundGroupInfo. It opens the group that was
                            // just created, using the gBean from that response, and then resets so
                            // later reloads do not reopen it.
                            if(isSingleGo){
                                Intent intent = new Intent(getContext(), SingleChatActivity.class);
                                ContactUserInfo cUser = new ContactUserInfo();
                                cUser.setId("");
                                cUser.setName(gBean.getData().getGroup_name());
                                intent.putExtra("isGroup", gBean.getData().is_group());
                                intent.putExtra("contacts_info", cUser);
                                intent.putExtra("speak_id", gBean.getData().getSource_id());
                                getActivity().startActivity(intent);
                                isSingleGo = false;
                            }

                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {

                        }
                    });
        } catch (Exception e) {
        }

    }
	/**
	 * The tab layouts switch the tab and set up the operate icon. The back arrow leaves search and
	 * reloads favourites. The operate button acts according to TagType.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout2:

			mOperate.setVisibility(View.GONE);
			initLayoutStyle(8001);
			break;

		case R.id.layout3:

			mOperate.setVisibility(View.VISIBLE);
			mOperate.setImageResource(R.drawable.guid_add);
			initLayoutStyle(8002);
			break;
		case R.id.layout1:

			mOperate.setImageResource(R.drawable.workbench_setting);
			mOperate.setVisibility(View.VISIBLE);
			initLayoutStyle(8000);
			break;
		case R.id.iv_contact_back:
			// Search state is reset only if the overlay is showing. The favourites are reloaded in
			// either case, because searching replaced the contents of mSearchList.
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
				KeyBoardUtils.closeKeybord(mevSearch, getActivity());

			}
			isSearch = true;
			mImgBack.setVisibility(View.GONE);
			getFavouriteList();
			break;
		case R.id.iv_operate:
			if (TagType == 8000) {// 第一个页面
				// While searching on the favourites tab, the operate button runs the search.
				// Otherwise it opens favourite management and passes the current favourites.
				if (mSearchLayout.isShown()) {// 点击搜索入口
					searchAction();
				} else {

					Intent intent = new Intent(getActivity(),
							ManageFavouriteContacts.class);
					intent.putExtra("com.huniversity.net.util.common.contact",
							(Serializable) mSearchList);

					// Started from the fragment, so result code 200 comes back to this fragment.
					startActivityForResult(intent, 200);// 设置

				}

			} else if (TagType == 8002) {// 群聊

				Intent intent = new Intent(getActivity(),
						MailListActivity.class);
				intent.putExtra("contacts_from", 0);
				intent.putExtra("executer_type", 3);
				intent.putExtra("play_type", 2);
				// Started through the activity, so result code 2 is delivered to the host
				// activity.
				getActivity().startActivityForResult(intent, 2);// 群聊编辑

			}
		default:
			break;
		}
	}



	// 初始化联系人组织界面
	private void initLayoutStyle(int type) {
		switch (type) {
        case 6000:
            mEmptyView.setVisibility(View.VISIBLE);
            mEmptyView.setText("没有常用联系人");
            contact_main_list.setVisibility(View.GONE);
            contact_department_list.setVisibility(View.GONE);
            break;
		case 8000:// 常用联系人
			TagType = 8000;
			common_use.setTextColor(getActivity().getResources().getColor(
					R.color.title_bg));
			common_use_img
					.setImageResource(R.drawable.common_use_checked);
			partment.setTextColor(getActivity().getResources().getColor(
					R.color.gray_text));
			partment_img.setImageResource(R.drawable.department);
			bottom_view1.setBackgroundColor(getActivity().getResources()
					.getColor(R.color.title_bg));
			bottom_view2.setBackgroundColor(getActivity().getResources()
					.getColor(R.color.white));
			contact_main_list.setVisibility(View.VISIBLE);
			contact_department_list.setVisibility(View.GONE);
			llGroup.setVisibility(View.GONE);
			groupPart.setTextColor(getActivity().getResources().getColor(R.color.gray_text));
			partmentImage.setImageResource(R.drawable.qunliao);
			groupLine.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
			bottom_view2.setBackgroundColor(getActivity().getResources()
					.getColor(R.color.white));
			break;
		case 8001:// 部门人员
			TagType = 8001;
			partment.setTextColor(getActivity().getResources().getColor(
					R.color.title_bg));
			partment_img
					.setImageResource(R.drawable.department_checked);
			common_use.setTextColor(getActivity().getResources().getColor(
					R.color.gray_text));
			common_use_img.setImageResource(R.drawable.common_use);
			bottom_view1.setBackgroundColor(getActivity().getResources()
					.getColor(R.color.white));
			bottom_view2.setBackgroundColor(getActivity().getResources()
					.getColor(R.color.title_bg));
			contact_main_list.setVisibility(View.GONE);
			contact_department_list.setVisibility(View.VISIBLE);
			llGroup.setVisibility(View.GONE);
			groupPart.setTextColor(getActivity().getResources().getColor(R.color.gray_text));
			partmentImage.setImageResource(R.drawable.qunliao);
			groupLine.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
			break;
		case 8002:// 群聊
			TagType = 8002;
			partment.setTextColor(getActivity().getResources().getColor(
					R.color.gray_text));
			partment_img.setImageResource(R.drawable.department);
			common_use.setTextColor(getActivity().getResources().getColor(
					R.color.gray_text));
			common_use_img.setImageResource(R.drawable.common_use);
			bottom_view1.setBackgroundColor(getActivity().getResources()
					.getColor(R.color.white));
			bottom_view2.setBackgroundColor(getActivity().getResources()
					.getColor(R.color.white));
			contact_main_list.setVisibility(View.GONE);
			contact_department_list.setVisibility(View.GONE);
			llGroup.setVisibility(View.VISIBLE);
			groupPart.setTextColor(getActivity().getResources().getColor(R.color.title_bg));
			partmentImage.setImageResource(R.drawable.qunliao_xuanzhong);
			groupLine.setBackgroundColor(getActivity().getResources().getColor(R.color.title_bg));
			break;
		}
	}
    
    /**
     * Builds the receiver_list JSON array as one object per receiver, with u_id and u_name. putOpt
     * leaves out u_name when the name is null. It returns null when mUserInfos is null or building
     * the array throws.
     */
    private JSONArray getReceiverList(){
        JSONArray array = new JSONArray();
        try {
            if(mUserInfos != null){
                for (ContactUserInfo cUserInfo : mUserInfos) {
                    JSONObject object = new JSONObject();
                    object.put("u_id", cUserInfo.getId());
                    object.putOpt("u_name", cUserInfo.getName());
                    array.put(object);
                }
                return array;
            }
        } catch (Exception e) {
            System.out.print(e.getMessage());
        }
        return null;
    }

	// 点击滑动索引跳转
	@Override
	public void onBack(String str) {
		for (int i = 0; i < mSearchList.size(); i++) {
			if (mSearchList.get(i).getPingyin().substring(0, 1).equals(str)) {
				contactsListview.setSelection(i);
				break;
			}
		}
	}

}
