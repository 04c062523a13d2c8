/*
 * Shows the contact list so the user can pick people, then returns the picks to the caller as the
 * activity result. Contacts come from the SimpleCache entry "contacts". When that entry is empty
 * they are fetched over HTTP and cached, and initMailData runs again. The working selection is
 * delConBean: it is mirrored by the selecter flag on contactBean entries and drawn as an avatar
 * strip by initViewItem. List rows, the search popup and the confirm popups report through several
 * Handlers keyed on msg.what. IntentQuit turns delConBean into ContactUserInfo items, updates the
 * pick counts stored under "queryRecordPersonnel", sets the result and finishes.
 */
package com.norvedor.smarteducation.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.adapter.ContactFragmentAdapter2;
import com.norvedor.smarteducation.bean.ContactUserInfo;
import com.norvedor.smarteducation.bean.ContactsSqlBean;
import com.norvedor.smarteducation.bean.ContactsSqlBean.ContactsSqlEntity;
import com.norvedor.smarteducation.bean.QueryRecordBean;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.document.activity.CommonlyContactsActivity;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.RequestManager;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.organize.OrganizeActivity;
import com.norvedor.smarteducation.util.DialogUtil;
import com.norvedor.smarteducation.util.KeyBoardUtils;
import com.norvedor.smarteducation.util.PopupWindowUtil;
import com.norvedor.smarteducation.util.SelectPopupUtils;
import com.norvedor.smarteducation.util.SimpleCache;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.util.Util;
import com.norvedor.smarteducation.widget.QuickindexBar;
import com.norvedor.smarteducation.widget.QuickindexBar.OnSlideTouchListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements OnSlideTouchListener so the QuickindexBar can move the list through onBack.
 */
public class MailListActivity extends BaseActivity implements OnClickListener,
		OnSlideTouchListener {

	private ImageView mImgBack;
	private TextView mTitle;
	private ListView mailListView;
	private QuickindexBar qbListView;// 通讯录右侧快速索引
	private RelativeLayout searchLayout;
	private RelativeLayout rlPopup;// 底部弹出框整体部分
	private LinearLayout ll_maillistSelect; // 被选中部分layout
	private LinearLayout llIndexWonderful; // 头像集合
	private ContactFragmentAdapter2 ConAdapter;
	private PopupWindowUtil winPopup;
	private BitmapUtils mBitmapUtils;
	/**
	 * Current selection, in the order the avatar strip shows it. Picks made through handMage's
	 * 2003 branch go in at index 0, and every add path first rejects an id that is already
	 * present. onActivityResult replaces the whole list.
	 */
	public List<ContactsSqlEntity> delConBean;
	/**
	 * Taken from the executer_type extra, 0 when absent. In modes 1 and 2 a row tap offers the
	 * contact as approver; in any other mode it opens the detail page. The value is also forwarded
	 * to the child pickers.
	 */
	private int mailType;// 页面跳转状态
	private TextView txtCommit;// 确定控件
	private Dialog mLoginDialog;
	private SelectPopupUtils popupUtils;
	/**
	 * Full pick history read from preferences and sorted by QueryRecordBean's natural order.
	 * setQueryReceord raises counts in it and writes it back.
	 */
	private List<QueryRecordBean> queryList; // 查询集合
	private SharedPreferences sp;
	/**
	 * Replaced by the choose_list extra in initMailData, which may be null, and rebuilt by
	 * IntentQuit as the result list.
	 */
	private List<ContactUserInfo> mChoose = new ArrayList<ContactUserInfo>();// 打开页面时被选中人员集合
	/**
	 * 从本地拿到的数据赋值
	 */
	private List<ContactsSqlEntity> contactBean;
	private SimpleCache simpleCache;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mail_list_fragment);
		init();
	}

	/**
	 * initView must run first because initData and initMailData use the views, and simpleCache
	 * must be set before initMailData reads it.
	 */
	private void init() {
		initView();
		simpleCache = SimpleCache.get(AppLoader.getContext());
		initData();
		initMailData();
	}

	private void initView() {
		mImgBack = (ImageView) findViewById(R.id.iv_public_back); // 返回
		mTitle = (TextView) findViewById(R.id.tv_public_title); // 标题
		mailListView = (ListView) findViewById(R.id.xlist_mailListView); // 联系人列表
		qbListView = (QuickindexBar) findViewById(R.id.qb_mailslideBar); // 右侧快速索引
		searchLayout = (RelativeLayout) findViewById(R.id.rl_mailSearchLayout); // 聚焦layout
		rlPopup = (RelativeLayout) findViewById(R.id.rl_popupSelect); // 底部弹出框部分
		ll_maillistSelect = (LinearLayout) findViewById(R.id.ll_maillistSelect); // 包含确认数量部分和头像部分的linearlayout
		llIndexWonderful = (LinearLayout) findViewById(R.id.ll_indexWonderful); // 头像部分
		txtCommit = (TextView) findViewById(R.id.txt_commit); // 确认数量部分
		txtCommit.setOnClickListener(this);
		searchLayout.setOnClickListener(this);
		mImgBack.setOnClickListener(this);
	}

	private void initData() {
		mTitle.setText("通讯录");
		qbListView.setOnSlideTouchListener(this);
		mailType = getIntent().getIntExtra("executer_type", 0); // 拿到跳转页面
		delConBean = new ArrayList<ContactsSqlEntity>();
		mBitmapUtils = Util.getBitmapUtils(MailListActivity.this,
				R.drawable.talk_portrait);
		winPopup = new PopupWindowUtil(MailListActivity.this);
		// delConBean is still empty at this point, so in mode 1 this hides the strip and sets the
		// button text to 确定(0).
		if (mailType == 1) {
			initMailType();
		}
	}

	/**
	 * 从本地缓存中获取联系人数据
	 */
	private void initMailData() {
		// A null or empty entry means nothing is cached yet. The else branch then fetches from the
		// server, and its success callback stores the body and re-enters this method.
		String content = simpleCache.getAsString("contacts");
		if (content != null && !content.isEmpty()) {
			ContactsSqlBean contactsSqlBean = new Gson().fromJson(content, ContactsSqlBean.class);
			contactBean = contactsSqlBean.getData();
			AppLoader.getInstance();
			// Shares the parsed list through the static AppLoader.contactBean.
			AppLoader.contactBean = contactBean;

			// Starts with nothing selected; the flags for passed-in picks are set again further
			// down.
			for (int i = 0; i < contactBean.size(); i++) {// 初始化每个人被选中为false
				contactBean.get(i).setSelecter(false);
			}

			// Null when the caller sends no choose_list; both later uses check for null.
			mChoose = (List<ContactUserInfo>) getIntent()
					.getSerializableExtra("choose_list");
			sp = getSharedPreferences("share_data", MailListActivity.MODE_PRIVATE);
			String peopleListJson = sp.getString(
					"queryRecordPersonnel", ""); // 查询拿到联系人集合
			// querys receives at most the first six history records after sorting, indices 0 to 5.
			// Each is flagged selected when its id appears in mChoose. For example, a history of
			// 10 records yields 6 entries.
			querys = new ArrayList<QueryRecordBean>();
			if (peopleListJson != "") {
				queryList = new Gson().fromJson(peopleListJson,
						new TypeToken<List<QueryRecordBean>>() {
						}.getType());
				Collections.sort(queryList);
				for (int i = 0; i < queryList.size(); i++) {
					if (i <= 5) {
						boolean isSe = false;
						if (mChoose != null && mChoose.size() > 0) {
							for (int j = 0; j < mChoose.size(); j++) {
								if (mChoose.get(j)
										.getId()
										.equals(queryList.get(i)
												.getContactInfo().getId())) {
									isSe = true;
								}
							}
						}
						queryList.get(i).getContactInfo()
								.setSelecter(isSe);
						querys.add(queryList.get(i));
					}
				}
			} else {
				queryList = new ArrayList<QueryRecordBean>();
			}

			// 拼音排序
			Collections.sort(contactBean);
			// handMage receives this adapter's row events; querys is the recent-picks list that
			// handMage's 102 and 2003 branches read when arg2 is non-zero.
			ConAdapter = new ContactFragmentAdapter2(contactBean, MailListActivity.this,
					1, handMage, mailType, querys);
			mailListView.setAdapter(ConAdapter);

			// Rebuilds delConBean from the passed selection, copying each field into a
			// ContactsSqlEntity and marking the contactBean rows with the same id. An id that is
			// missing from contactBean still enters delConBean.
			if (mChoose != null && mChoose.size() > 0) {
				ll_maillistSelect.setVisibility(View.VISIBLE);
				// Discards the empty list from initData so that the passed selection becomes the
				// starting point.
				delConBean = new ArrayList<ContactsSqlEntity>();
				for (int i = 0; i < mChoose.size(); i++) {
					ContactsSqlEntity ccEny = new ContactsSqlEntity();
					ccEny.setId(mChoose.get(i).getId());
					ccEny.setName(mChoose.get(i).getName());
					ccEny.setNick_name(mChoose.get(i).getNick_name());
					ccEny.setAvatar(mChoose.get(i).getAvatar());
					ccEny.setDepartment(mChoose.get(i).getDepartment());
					ccEny.setEmail(mChoose.get(i).getEmail());
					ccEny.setInitial(mChoose.get(i).getInitial());
					ccEny.setFull_initial(mChoose.get(i).getFull_initial());
					ccEny.setIs_collect(mChoose.get(i).getIs_collect());
					ccEny.setMobile_phone(mChoose.get(i).getMobile_phone());
					ccEny.setPinyin(mChoose.get(i).getPingyin());
					ccEny.setTelephone(mChoose.get(i).getTelephone());
					ccEny.setSelecter(mChoose.get(i).isSelecter());
					delConBean.add(ccEny);
					for (int j = 0; j < contactBean.size(); j++) {
						if (contactBean.get(j).getId()
								.equals(delConBean.get(i).getId())) {
							contactBean.get(j).setSelecter(true);
						}
					}
				}
				ConAdapter.notifyDataSetChanged();
			} else {
				ll_maillistSelect.setVisibility(View.GONE);
			}

		} else {
			// Shown while getContactsData runs; both of its callbacks dismiss it.
			mLoginDialog = DialogUtil.getLoginDialog(this);
			if (mLoginDialog != null && !mLoginDialog.isShowing()) {
				mLoginDialog.show();
			}
			getContactsData();
		}
	}

	/**
	 * 头像部分数据
	 */
	private void initViewItem() {
		// This only appends views, so callers clear llIndexWonderful first; otherwise each call
		// would duplicate the strip.
		if (delConBean.size() > 0) {
			ll_maillistSelect.setVisibility(View.VISIBLE);
		} else {
			ll_maillistSelect.setVisibility(View.GONE);
		}
		for (int i = 0; i < delConBean.size(); i++) {
			View view = View.inflate(MailListActivity.this,
					R.layout.mail_list_image_item, null);
			ImageView imgView = (ImageView) view
					.findViewById(R.id.img_maillist_avatar);
			ImageView delImg = (ImageView) view
					.findViewById(R.id.img_maillist_del);
			// The delConBean index is kept as a tag so the click knows its entry. Every change to
			// delConBean rebuilds the strip, so the tags always match the current indexes.
			imgView.setTag(i);
			mBitmapUtils.display(imgView, delConBean.get(i).getAvatar());
			imgView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = Integer.parseInt(v.getTag().toString());
				}
			});
			delImg.setTag(i);
			// handMessage's 6002 branch parses the index from msg.obj, clears that contact's flag
			// in contactBean and removes it from delConBean.
			delImg.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = Integer.parseInt(v.getTag().toString());

					winPopup.show(MailListActivity.this, R.id.rl_popupSelect,
							handMessage, "是否确定删除?", pos);
				}
			});
			llIndexWonderful.addView(view);
		}
		// Count shown on the confirm button; for example, 3 picks gives 确定(3).
		txtCommit.setText("确定(" + delConBean.size() + ")");
	}

	/**
	 * 页面跳转状态
	 */
	private void initMailType() {
		switch (mailType) {
		case 1:
			llIndexWonderful.removeAllViews();
			initViewItem();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate and after onActivityResult, so the strip is
		// rebuilt from delConBean each time the screen returns.
		if (delConBean.size() == 0) {
			ll_maillistSelect.setVisibility(View.GONE);
		}
		llIndexWonderful.removeAllViews();
		initViewItem();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_public_back: // 返回
			// Position -1 makes handMage's 6002 branch finish the activity instead of removing a
			// pick.
			winPopup.show(MailListActivity.this, R.id.rl_popupSelect, handMage,
					"未保存数据，是否退出?", -1);
			break;
		case R.id.rl_mailSearchLayout: // 聚焦清空layout
			// Hidden while the search popup is open; selectHandler's 6001 branch shows it again.
			searchLayout.setVisibility(View.GONE);
			initPopupView(6001);
			break;
		case R.id.txt_commit: // 确认，将查询过后的数据放入
			IntentQuit();
			break;

		default:
			break;
		}
	}

	private List<QueryRecordBean> querys;
	/**
	 * Dispatches on arg1, not on what as the other handlers do.
	 */
	private Handler selectHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 6001: // 清空layout聚焦界面
				searchLayout.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Confirm handler for picks from the full list. Its 6002 branch reads msg.obj as a contactBean
	 * index and adds that contact unless its id is already in delConBean. It then returns at once
	 * through IntentQuit; a duplicate adds nothing and leaves the screen open.
	 */
	private Handler handMagess = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1001:
				int pos = Integer.parseInt(msg.obj.toString());
				contactBean.get(pos).setSelecter(false);
				ConAdapter.notifyDataSetChanged();
				break;
			case 6002:
				int i = Integer.parseInt(msg.obj.toString());
				ContactsSqlEntity cse = contactBean.get(i);
				boolean bo = true;
				for (int j = 0; j < delConBean.size(); j++) {
					if (delConBean.get(j).getId().equals(cse.getId())) {
						bo = false;
					}
				}
				if (bo) {
					delConBean.add(cse);
					IntentQuit();
				}
				break;
			case 6004:
				winPopup.dismiss();
				break;
			default:
				break;
			}
		};
	};
	/**
	 * 查询记录中选择联系人的handler
	 */
	private Handler handLSMagess = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1001:
				int pos = Integer.parseInt(msg.obj.toString());
				contactBean.get(pos).setSelecter(false);
				ConAdapter.notifyDataSetChanged();
				break;
			case 6002:
				int i = Integer.parseInt(msg.obj.toString());
				ContactsSqlEntity cse = new ContactsSqlEntity();
				cse.setId(querys.get(i).getContactInfo().getId());
				cse.setName(querys.get(i).getContactInfo().getName());
				cse.setMobile_phone(querys.get(i).getContactInfo().getMobile_phone());
				cse.setNick_name(querys.get(i).getContactInfo().getNick_name());
				cse.setAvatar(querys.get(i).getContactInfo().getAvatar());
				cse.setDepartment(querys.get(i).getContactInfo().getDepartment());
				cse.setEmail(querys.get(i).getContactInfo().getEmail());
				cse.setInitial(querys.get(i).getContactInfo().getInitial());
				cse.setFull_initial(querys.get(i).getContactInfo().getFull_initial());
				cse.setIs_collect(querys.get(i).getContactInfo().getIs_collect());
				cse.setMobile_phone(querys.get(i).getContactInfo().getMobile_phone());
				cse.setTelephone(querys.get(i).getContactInfo().getTelephone());
				cse.setSelecter(querys.get(i).getContactInfo().isSelecter());
				boolean bo = true;
				for (int j = 0; j < delConBean.size(); j++) {
					if (delConBean.get(j).getId().equals(cse.getId())) {
						bo = false;
					}
				}
				if (bo) {
					delConBean.add(cse);
					IntentQuit();
				}

				break;
			case 6004:
				winPopup.dismiss();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 删除已选联系人的handler
	 */
	private Handler handMessage = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 6002:
				// The flag on the matching contactBean row is cleared before the removal because
				// afterwards the index no longer names that entry.
				for (int i = 0; i < contactBean.size(); i++) {
					if (delConBean.get(Integer.parseInt(msg.obj.toString()))
							.getId().equals(contactBean.get(i).getId())) {
						contactBean.get(i).setSelecter(false);
						ConAdapter.notifyDataSetChanged();
					}
				}
				delConBean.remove(Integer.parseInt(msg.obj.toString()));
				if (delConBean.size() > 0) {
					llIndexWonderful.removeAllViews();
					initViewItem();
				} else {
					ll_maillistSelect.setVisibility(View.GONE);
				}

				break;

			case 6004: // 取消
				winPopup.dismiss();
				break;

			default:
				break;
			}
		};
	};

	/**
	 * listView handler
	 */
	private Handler handMage = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Row confirm button. When arg2 is 0 the obj index points into contactBean and
			// handMagess confirms; otherwise it points into querys and handLSMagess confirms.
			case 102:
				int iposSele = Integer.parseInt(msg.obj.toString()); // 确定按钮，确定选择
				if (msg.arg2 == 0) { // 普通
					winPopup.show(MailListActivity.this, R.id.rl_popupSelect,
							handMagess, "确定选择此审批人?", iposSele);
				} else { // 查询
					winPopup.show(MailListActivity.this, R.id.rl_popupSelect,
							handLSMagess, "确定选择此审批人?", iposSele);
				}
				// Closes any open soft keyboard before the popup is shown.
				KeyBoardUtils.closeAllKeybord(MailListActivity.this);
				break;
			case 4006:
				// arg1 indexes contactBean for the self check, while obj goes unchanged to
				// handMags, which casts it to ContactsSqlEntity.
				String id = contactBean.get(msg.arg1).getId();
				AppLoader.getInstance();
				if (id.equals(AppLoader.getmUserInfo().getUser_id())) {
					ToastUtils.show(MailListActivity.this, "不能选择自己");
				} else {
					winPopup.show(MailListActivity.this, R.id.rl_popupSelect,
							handMags, "确定选择此审批人?", msg.obj);
				}

				break;
			// Row tap with arg1 as the contactBean index. In modes 1 and 2 the user's own row gets
			// no popup; other modes open the detail page.
			case 2001:
				switch (mailType) {
				case 1:
				case 2:
					if (!contactBean.get(msg.arg1).getId()
							.equals(AppLoader.getmUserInfo().getUser_id())) {
						winPopup.show(MailListActivity.this, R.id.rl_popupSelect,
								handMagess, "确定选择此审批人?", msg.arg1);
					}
					break;

				default:
					Intent intent = new Intent();
					intent.setClass(MailListActivity.this,
							ContactDetailActivity2.class);
					intent.putExtra("account",
							(Serializable) contactBean.get(msg.arg1));
					startActivity(intent);
					break;
				}
				// This check runs for every mode, so in the detail-page modes a tap on one's own
				// row also shows the toast.
				String id2 = contactBean.get(msg.arg1).getId();
				AppLoader.getInstance();
				if (id2.equals(AppLoader.getmUserInfo().getUser_id())) {
					ToastUtils.show(MailListActivity.this, "不能选择自己");
				}
				break;
			// Adds a pick without leaving the screen. When arg2 is 0, obj is a ContactsSqlEntity;
			// otherwise it is a search ContactUserInfo, which is copied into a new
			// ContactsSqlEntity. A new id goes to the front of delConBean and the strip is
			// rebuilt.
			case 2003:
				if (msg.arg2 == 0) {
					ContactsSqlEntity cSqlEntity = (ContactsSqlEntity) msg.obj;
					String sqlId = cSqlEntity.getId();
					AppLoader.getInstance();
					if (sqlId.equals(AppLoader.getmUserInfo().getUser_id())) {
						ToastUtils.show(MailListActivity.this, "不能选择自己");
					} else {
						cSqlEntity.setSelecter(true);
						boolean bo = true;
						for (int i = 0; i < delConBean.size(); i++) {
							if (delConBean.get(i).getId()
									.equals(cSqlEntity.getId())) {
								bo = false;
							}
						}
						if (bo) {
							delConBean.add(0, cSqlEntity);
							llIndexWonderful.removeAllViews();
							ll_maillistSelect.setVisibility(View.VISIBLE);
							initViewItem();
						}
					}

				} else { // 查询
					ContactUserInfo cInfo = (ContactUserInfo) msg.obj;
					String id3 = cInfo.getId();
					AppLoader.getInstance();
					if (id3.equals(AppLoader.getmUserInfo().getUser_id())) {
						ToastUtils.show(MailListActivity.this, "不能选择自己");
					} else {
						cInfo.setSelecter(true);
						boolean bo = true;
						for (int i = 0; i < delConBean.size(); i++) {
							if (delConBean.get(i).getId()
									.equals(cInfo.getId())) {
								bo = false;
							}
						}
						if (bo) {
							ContactsSqlEntity cse = new ContactsSqlEntity();
							cse.setId(cInfo.getId());
							cse.setName(cInfo.getName());
							cse.setNick_name(cInfo.getNick_name());
							cse.setAvatar(cInfo.getAvatar());
							cse.setDepartment(cInfo.getDepartment());
							cse.setEmail(cInfo.getEmail());
							cse.setInitial(cInfo.getInitial());
							cse.setFull_initial(cInfo.getFull_initial());
							cse.setIs_collect(cInfo.getIs_collect());
							cse.setMobile_phone(cInfo.getMobile_phone());
							cse.setTelephone(cInfo.getTelephone());
							cse.setSelecter(cInfo.isSelecter());
							delConBean.add(0, cse);
							llIndexWonderful.removeAllViews();
							ll_maillistSelect.setVisibility(View.VISIBLE);
							initViewItem();
						}
					}
				}
				break;
			case 6002:
				// -1 comes from the exit prompt shown by the back button and the back key. Any
				// other value is a delConBean index whose pick is removed and unflagged in
				// contactBean.
				int pos = Integer.parseInt(msg.obj.toString());
				if (pos == -1) {
					finish();
				} else {
					ContactsSqlEntity cdEntity = delConBean.get(pos);
					for (int i = 0; i < contactBean.size(); i++) {
						if (contactBean.get(i).getId()
								.equals(cdEntity.getId())) {
							contactBean.get(i).setSelecter(false);
						}
					}
					delConBean.remove(pos);
					if (delConBean.size() > 0) {
						llIndexWonderful.removeAllViews();
						initViewItem();
					} else {
						ll_maillistSelect.setVisibility(View.GONE);
					}
					ConAdapter.notifyDataSetChanged();
				}
				break;
			// The branches 6003, 6522 and 6006 open other pickers with the current selection and
			// request code 9, and onActivityResult takes their result.
			case 6003: // 分组
				Intent intentGroup = new Intent(MailListActivity.this,
						OrganizeActivity.class);
				intentGroup.putExtra("intent_int", mailType);
				intentGroup.putExtra("delSelect",
						(Serializable) delConBean);
				startActivityForResult(intentGroup, 9);
				break;

			case 6522: // 常用联系人
				Intent intentComm = new Intent(MailListActivity.this,
						CommonlyContactsActivity.class);
				intentComm.putExtra("intent_int", mailType);
				intentComm.putExtra("delSelect",
						(Serializable) delConBean);
				startActivityForResult(intentComm, 9);
				break;
			case 6006: // 自定义分组
				Intent intentSelect = new Intent(MailListActivity.this,
						CustomGroupActivity.class);
				// CustomGroupActivity gets the mode under conIntentInteger and the selection under
				// choose_list, not the keys the other two pickers use.
				intentSelect.putExtra("conIntentInteger", mailType);
				intentSelect.putExtra("choose_list",
						(Serializable) delConBean);
				startActivityForResult(intentSelect, 9);
				break;
			// In this handler 6004 finishes the activity; the other handlers only dismiss the
			// popup on 6004.
			case 6004:
				finish();
				break;
			case 6005:
				// Deselects from a row. obj is a contactBean index, and the delConBean entry with
				// the same id is removed. When the id is absent, cpo stays -1 and nothing is
				// removed.
				int ipos = Integer.parseInt(msg.obj.toString());
				int cpo = -1;
				for (int i = 0; i < delConBean.size(); i++) {
					if (contactBean.get(ipos).getId()
							.equals(delConBean.get(i).getId())) {
						cpo = i;
					}
				}
				if (cpo != -1) {
					delConBean.remove(cpo);
				}
				if (delConBean.size() == 0) {
					ll_maillistSelect.setVisibility(View.GONE);
				}
				ConAdapter.notifyDataSetChanged();
				llIndexWonderful.removeAllViews();
				initViewItem();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Confirm handler for branch 4006. Here obj is the ContactsSqlEntity itself rather than an
	 * index; a new id is added and returned at once through IntentQuit.
	 */
	private Handler handMags = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 6002:
				ContactsSqlEntity i = (ContactsSqlEntity) msg.obj;
				boolean bo = true;
				for (int j = 0; j < delConBean.size(); j++) {
					if (delConBean.get(j).getId().equals(i.getId())) {
						bo = false;
					}
				}
				if (bo) {
					delConBean.add(i);
					IntentQuit();
				}
				break;
			case 6004:
				winPopup.dismiss();
				break;
			default:
				break;
			}
		};
	};

	private void initPopupView(int type) {
		// selectHandler gets the given type back as arg1, where 6001 restores the search bar.
		// handMage receives the popup's row events.
		popupUtils = new SelectPopupUtils(MailListActivity.this, selectHandler,
				type, rlPopup, null, mailType, handMage);
		popupUtils.SelectWindowBottom(queryList);
	}

	/**
	 * Copies delConBean into ContactUserInfo objects and records them in the stored history. It
	 * then returns them under select_contact with result code -1 (RESULT_OK) and finishes. An
	 * empty selection still returns OK with an empty list.
	 */
	private void IntentQuit() {
		mChoose = new ArrayList<ContactUserInfo>();
		for (int i = 0; i < delConBean.size(); i++) {
			ContactUserInfo conInfo = new ContactUserInfo();
			conInfo.setId(delConBean.get(i).getId());
			conInfo.setName(delConBean.get(i).getName());
			conInfo.setNick_name(delConBean.get(i).getNick_name());
			conInfo.setAvatar(delConBean.get(i).getAvatar());
			conInfo.setDepartment(delConBean.get(i).getDepartment());
			conInfo.setEmail(delConBean.get(i).getEmail());
			conInfo.setInitial(delConBean.get(i).getInitial());
			conInfo.setFull_initial(delConBean.get(i).getFull_initial());
			conInfo.setIs_collect(delConBean.get(i).getIs_collect());
			conInfo.setMobile_phone(delConBean.get(i).getMobile_phone());
			conInfo.setPingyin(delConBean.get(i).getPinyin());
			conInfo.setTelephone(delConBean.get(i).getTelephone());
			conInfo.setSelecter(delConBean.get(i).isSelecter());
			mChoose.add(conInfo);
		}
		setQueryReceord(mChoose);

		Intent intent1 = new Intent();
		intent1.putExtra("select_contact", (Serializable) mChoose);
		setResult(-1, intent1);
		finish();
	}

	/**
	 * Each chosen id already in queryList gets its personnelCount raised by 1, and each unknown id
	 * gets a new record whose count is the bean default plus 1. For example, history {A:2} with A
	 * and B chosen makes A 3 and appends a record for B.
	 */
	private void setQueryReceord(List<ContactUserInfo> mChooseInfo) {
		List<QueryRecordBean> records = new ArrayList<QueryRecordBean>();
		// When the history is empty, the chosen objects themselves are stored with count 1 instead
		// of copies.
		if (queryList.size() > 0) {
			for (int i = 0; i < mChooseInfo.size(); i++) {
				boolean isAdd = true;
				for (int j = 0; j < queryList.size(); j++) {
					if (queryList.get(j).getContactInfo().getId()
							.equals(mChooseInfo.get(i).getId())) {
						queryList.get(j).setPersonnelCount(
								queryList.get(j).getPersonnelCount() + 1);
						isAdd = false;
					}
				}
				if (isAdd) {
					ContactUserInfo conInfo = new ContactUserInfo();
					conInfo.setId(mChooseInfo.get(i).getId());
					conInfo.setName(mChooseInfo.get(i).getName());
					conInfo.setNick_name(mChooseInfo.get(i).getNick_name());
					conInfo.setAvatar(mChooseInfo.get(i).getAvatar());
					conInfo.setDepartment(mChooseInfo.get(i).getDepartment());
					conInfo.setEmail(mChooseInfo.get(i).getEmail());
					conInfo.setInitial(mChooseInfo.get(i).getInitial());
					conInfo.setFull_initial(mChooseInfo.get(i)
							.getFull_initial());
					conInfo.setIs_collect(mChooseInfo.get(i).getIs_collect());
					conInfo.setMobile_phone(mChooseInfo.get(i)
							.getMobile_phone());
					conInfo.setPingyin(mChooseInfo.get(i).getPingyin());
					conInfo.setTelephone(mChooseInfo.get(i).getTelephone());
					conInfo.setSelecter(mChooseInfo.get(i).isSelecter());
					QueryRecordBean recBean = new QueryRecordBean();
					recBean.setContactInfo(conInfo);
					recBean.setPersonnelCount(recBean.getPersonnelCount() + 1);
					records.add(recBean);
				}
			}
			// New records are collected separately and appended after the loop, so queryList does
			// not grow while it is being scanned.
			queryList.addAll(records);
		} else {
			for (int i = 0; i < mChooseInfo.size(); i++) {
				QueryRecordBean qBean = new QueryRecordBean();
				qBean.setPersonnelCount(1);
				qBean.setContactInfo(mChooseInfo.get(i));
				queryList.add(qBean);
			}
		}
		// The whole history, including the records beyond the six shown, is written back
		// synchronously with commit.
		String jsonStr = new Gson().toJson(queryList);
		Editor editor = sp
				.edit();
		editor.putString("queryRecordPersonnel", jsonStr);
		editor.commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event goes to the exit prompt; repeats from holding the key fall
		// through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			winPopup.show(this, R.id.rl_popupSelect,
					handMage, "未保存数据，是否退出?", -1);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onBack(String str) {
		for (int i = 0; i < contactBean.size(); i++) {
			if (contactBean.get(i).getPinyin().substring(0, 1)
					.equals(str)) {
				mailListView.setSelection(i);
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result from a picker opened with request code 9. select_contact replaces the selection
		// entirely, and a missing extra empties it.
		if (resultCode == -1 && requestCode == 9) {
			delConBean = new ArrayList<ContactsSqlBean.ContactsSqlEntity>();
			if (data.getSerializableExtra("select_contact") != null) {
				delConBean = (List<ContactsSqlEntity>) data.getSerializableExtra("select_contact");
			} else
				delConBean.clear();

			// A returned conIntentInteger of 1 passes the new selection straight back to this
			// screen's caller.
			if (data.getIntExtra("conIntentInteger", 0) == 1) {
				IntentQuit();
			} else {
				// Otherwise every contactBean flag is recomputed from the new selection.
				for (int j = 0; j < contactBean.size(); j++) {
					boolean isbo = false;
					for (int i = 0; i < delConBean.size(); i++) {
						if (delConBean.get(i).getId()
								.equals(contactBean.get(j).getId())) {
							isbo = true;
						}
					}
					contactBean.get(j).setSelecter(isbo);
				}
				if (delConBean.size() == 0) {
					ll_maillistSelect.setVisibility(View.GONE);
				}
				// The strip is cleared here and redrawn by onResume, which runs after
				// onActivityResult.
				llIndexWonderful.removeAllViews();
				ConAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 设置是否选择联系人标记
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets the shared AppLoader.isAdd flag to "no" when this screen is destroyed.
		AppLoader.isAdd = "no";
	}
	
	/**
	 * 联系人列表刷新
	 */
	private void getContactsData() {
		AppLoader.getInstance();
		UserInfo info = AppLoader.getmUserInfo();
		// Requests the contacts for the current user id; when there is no UserInfo, no request is
		// sent.
		if (info != null) {
			String url = UrlUtils.getUrl("getcontactssqlite");
			url = url + "?u_id=" + info.getUser_id();
			HttpUtils httpUtils = RequestManager.getHttpUtils();
			ParamUtils param = new ParamUtils();
			httpUtils.send(HttpMethod.GET, url,
					param.getBaseRequestParams(),
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Log.e("getContactsData", responseInfo.result);
							// The raw body is cached before initMailData runs again, because that
							// method reads the contacts back from the cache.
							simpleCache.put("contacts", responseInfo.result);
							mLoginDialog.dismiss();
							initMailData();
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Log.e("getContactsData", msg);
							ToastUtils.show(MailListActivity.this, "网络出现错误，请重新登录");
							mLoginDialog.dismiss();
							// Leaves the screen without setting a result.
							finish();
						}
					});
		}
	}
}
