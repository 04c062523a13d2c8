/*
 * Shows the user's frequent contacts, fetched from the server one page at a time, and lets the
 * caller pick from them. The caller's current picks arrive in the "delSelect" extra as getChild,
 * and that same list is edited and returned. Each loaded page is merged into data, and rows whose
 * id is in getChild are flagged as selected. Adapter callbacks add or remove picks and rebuild the
 * avatar strip through initViewItem. Popup confirmations come back through two Handlers, both on
 * message 6002. Leaving returns getChild as "select_contact", and conIntentInteger 1 is added on
 * confirm or single selection but not on back.
 */
package com.norvedor.smarteducation.document.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.activity.BaseActivity;
import com.norvedor.smarteducation.activity.ContactDetailActivity2;
import com.norvedor.smarteducation.bean.CommonlyContactsBean;
import com.norvedor.smarteducation.bean.CommonlyContactsList;
import com.norvedor.smarteducation.bean.ContactsSqlBean;
import com.norvedor.smarteducation.document.adapter.CommonlyAdapter;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.RequestManager;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.PopupWindowUtil;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.util.Util;
import com.norvedor.smarteducation.widget.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.wlf.filedownloader.base.Log;

public class CommonlyContactsActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private ImageView mImgBack;
	private TextView mTitle;
	private XListView listGroup;
	private RelativeLayout rlPopup;
	private TextView mEmptyView;

	private CommonlyAdapter commAdapter;
	/**
	 * Rows from every page loaded so far; it stays null until the first successful response and
	 * the adapter keeps the same list instance.
	 */
	private List<CommonlyContactsBean> data;
	/**
	 * Last parsed page; onLoadMore reads its has_next_page to decide whether another request is
	 * made.
	 */
	private CommonlyContactsList commList;
	private PopupWindowUtil winPopup;
	/**
	 * One-based page number sent to the server; refresh resets it to 1 and load more increments
	 * it.
	 */
	private int page = 1;
	/**
	 * Page size sent with every request.
	 */
	private int limit = 30;
	/** 标记跳转类型 */
	private int intentType;

	// 保存已选择的联系人
	private List<ContactsSqlBean.ContactsSqlEntity> getChild;

	private LinearLayout ll_maillistSelect;
	private LinearLayout llIndexWonderful;
	private BitmapUtils mBitmapUtils;
	private int anInt;
	private TextView txtCommit;// 已选择的人（选择的人数）
	/**
	 * Receives answers from the single-selection popup: 6004 only dismisses it, while 6002 carries
	 * the chosen CommonlyContactsBean in msg.obj and finishes the screen at once.
	 */
	private Handler handMagess = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 6004:
				winPopup.dismiss();
				break;
			case 6002:
				CommonlyContactsBean commonlyContactsBean = (CommonlyContactsBean) msg.obj;
				ContactsSqlBean.ContactsSqlEntity cSqlEntity = new ContactsSqlBean.ContactsSqlEntity();
				cSqlEntity.setId(commonlyContactsBean.getId());
				cSqlEntity.setAvatar(commonlyContactsBean.getAvatar());
				cSqlEntity.setEmail(commonlyContactsBean.getEmail());
				cSqlEntity.setMobile_phone(commonlyContactsBean
						.getMobile_phone());
				cSqlEntity.setName(commonlyContactsBean.getName());
				cSqlEntity.setNick_name(commonlyContactsBean.getNick_name());

				// Appended at the end, unlike multi-select which inserts at the front; earlier
				// picks are returned together with this one.
				getChild.add(cSqlEntity);
				Intent intent = new Intent();
				intent.putExtra("select_contact", (Serializable) getChild);
				intent.putExtra("conIntentInteger", 1);
				setResult(RESULT_OK, intent);
				finish();
				break;
			}
		}
	};
	/**
	 * Receives answers from the delete popup opened on the avatar strip, where msg.obj holds the
	 * index in getChild taken from the delete icon's tag.
	 */
	private Handler orgHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 6002:
				// 联系人删除（确定）------------通讯录删除
				int pos = Integer.parseInt(msg.obj.toString());
				ContactsSqlBean.ContactsSqlEntity cdEntity = getChild.get(pos);

				// Every loaded row with the same id as the removed contact is unchecked.
				if (data != null) {
					for (int i = 0; i < data.size(); i++) {
						if (data.get(i).getId().equals(cdEntity.getId())) {
							data.get(i).setSelecter(false);
						}
					}
				}
				// Removal shifts later indices down, e.g. removing index 1 of 3 moves the old
				// index 2 to 1, so the strip is rebuilt below to re-tag every icon.
				getChild.remove(pos);
				if (getChild.size() > 0) {
					llIndexWonderful.removeAllViews();
					initViewItem();
				} else {
					ll_maillistSelect.setVisibility(View.GONE);
				}
				// The adapter is null until a non-empty page has arrived, so a deletion before
				// that only updates the strip.
				if (commAdapter != null) {
					commAdapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(View.inflate(this, R.layout.commonly_contacts_list_main,
				null));
		init();
	}

	/** 初始化 */
	private void init() {
		initView();
		initData();
	}

	private void initView() {
		mImgBack = (ImageView) findViewById(R.id.iv_public_back);
		listGroup = (XListView) findViewById(R.id.list_commonly_listView);
		mTitle = (TextView) findViewById(R.id.tv_public_title);
		mImgBack.setOnClickListener(this);

		rlPopup = (RelativeLayout) findViewById(R.id.rl_group_list_popup);

		mEmptyView = (TextView) findViewById(R.id.tv_empty);
		llIndexWonderful = (LinearLayout) findViewById(R.id.ll_indexWonderful);
		ll_maillistSelect = (LinearLayout) findViewById(R.id.ll_maillistSelect);
		txtCommit = (TextView) findViewById(R.id.txt_commit);
		txtCommit.setOnClickListener(this);
	}

	private void initData() {

		mTitle.setText("常用联系人");
		listGroup.setPullLoadEnable(true);
		listGroup.setPullRefreshEnable(true);
		listGroup.setOnItemClickListener(this);
		// The list read here is the one every callback edits and every exit returns; getExtras()
		// is expected to be present.
		getChild = (List<ContactsSqlBean.ContactsSqlEntity>) getIntent()
				.getExtras().getSerializable("delSelect");
		// Mode 1 shows the strip of already picked contacts at start; modes 1 and 2 suppress the
		// detail screen in onItemClick, and the mode is also handed to the adapter.
		intentType = getIntent().getIntExtra("intent_int", 0);
		mBitmapUtils = Util.getBitmapUtils(this, R.drawable.talk_portrait);
		if (intentType == 1) {
			initMailType();
		}
		winPopup = new PopupWindowUtil(this, R.id.rl_group_list_popup);
		listGroup.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
				// Resetting page to 1 makes the response clear data instead of appending, and load
				// more is re-enabled because reaching the last page turns it off.
				page = 1;
				getCommonlyData();
				listGroup.setPullLoadEnable(true);
			}

			public void onLoadMore() {
				// Loads another page while the last response reports has_next_page. Otherwise
				// load more is disabled and a toast is shown.
				if (commList == null) {
					listGroup.stopLoadMore();
					return;
				}
				if (commList.getHas_next_page() > 0) {
					page++;
					getCommonlyData();
				} else {
					listGroup.setPullLoadEnable(false);
					ToastUtils.show(CommonlyContactsActivity.this, "没有更多数据了");
					listGroup.stopLoadMore();
				}
			}
		});
		getCommonlyData();
	}

	/** 获取常用联系人数据 */
	private void getCommonlyData() {
		// The request URL is built from the endpoint key, the logged-in user's id, the page and
		// limit.
		String url = UrlUtils.getUrl("user_favorite_list", AppLoader
				.getmUserInfo().getUser_id(), page, limit);
		RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.GET, url,
				ParamUtils.getBaseRequestParams(),
				new RequestCallBack<String>() {
					public void onFailure(HttpException error, String msg) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("getCommonly", "" + responseInfo.result);
						if (Parser.isSuccess(responseInfo)) {
							commList = Parser.toDataEntity(responseInfo,
									CommonlyContactsList.class);
							// Page 1 restarts data and later pages are appended; the adapter
							// is attached once and then refreshed.
							if (data == null) {
								data = new ArrayList<CommonlyContactsBean>();
							} else if (page == 1) {
								data.clear();
							}
							data.addAll(commList.getList());

							// Only the total across all pages is tested, so the empty view appears
							// only when nothing has been loaded at all.
							if (data.size() == 0) {
								mEmptyView.setVisibility(View.VISIBLE);
								mEmptyView.setText("暂无联系人");
								listGroup.setVisibility(View.GONE);
							} else {
								// Each pick is compared with each row by id, e.g. 2 picks and 30
								// rows make 60 comparisons, and matches are flagged so the
								// incoming selection shows as checked.
								if (getChild != null && getChild.size() > 0) {
									for (int i = 0; i < getChild.size(); i++) {
										for (int j = 0; j < data.size(); j++) {
											if (getChild
													.get(i)
													.getId()
													.equals(data.get(j).getId())) {
												data.get(j).setSelecter(true);
											}
										}
									}
								}
								// The adapter is built once over data; later pages mutate that
								// list in place, so a notify is enough.
								if (commAdapter == null) {
								commAdapter = new CommonlyAdapter(
										CommonlyContactsActivity.this, data,
										intentType) {
									@Override
									public void selectCommonlyData(
											CommonlyContactsBean commonlyContactsBean,
											int pos) {
										// A contact already in getChild is matched by id and
										// ignored, which keeps duplicates out of the selection.
										boolean isSel = false;
										for (int i = 0; i < getChild.size(); i++) {
											if (getChild
													.get(i)
													.getId()
													.equals(commonlyContactsBean
															.getId())) {
												isSel = true;
											}
										}
										if (!isSel) {
											ContactsSqlBean.ContactsSqlEntity cSqlEntity = new ContactsSqlBean.ContactsSqlEntity();
											cSqlEntity
													.setId(commonlyContactsBean
															.getId());
											cSqlEntity
													.setAvatar(commonlyContactsBean
															.getAvatar());
											cSqlEntity
													.setEmail(commonlyContactsBean
															.getEmail());
											cSqlEntity
													.setMobile_phone(commonlyContactsBean
															.getMobile_phone());
											cSqlEntity
													.setName(commonlyContactsBean
															.getName());
											cSqlEntity
													.setNick_name(commonlyContactsBean
															.getNick_name());
											cSqlEntity.setSelecter(true);
											// Inserting at index 0 puts the newest pick first in
											// the strip.
											getChild.add(0, cSqlEntity);
											llIndexWonderful.removeAllViews();
											ll_maillistSelect
													.setVisibility(View.VISIBLE);
											initViewItem();
										}
									}

									@Override
									public void delCommonlyData(
											CommonlyContactsBean commonlyContactsBean,
											int pos) {
										// The entity is built only to carry the id used for
										// matching in getChild.
										ContactsSqlBean.ContactsSqlEntity cSqlEntity = new ContactsSqlBean.ContactsSqlEntity();
										cSqlEntity.setId(commonlyContactsBean
												.getId());
										cSqlEntity
												.setAvatar(commonlyContactsBean
														.getAvatar());
										cSqlEntity.setEmail(commonlyContactsBean
												.getEmail());
										cSqlEntity
												.setMobile_phone(commonlyContactsBean
														.getMobile_phone());
										cSqlEntity.setName(commonlyContactsBean
												.getName());
										cSqlEntity
												.setNick_name(commonlyContactsBean
														.getNick_name());
										// pos is used as an index into data, so it must be the
										// row's position in that list.
										data.get(pos).setSelecter(false);
										// chi ends at the last index with a matching id, and only
										// that entry is removed.
										int chi = -1;
										for (int i = 0; i < getChild.size(); i++) {
											if (getChild
													.get(i)
													.getId()
													.equals(cSqlEntity.getId())) {
												chi = i;
											}
										}
										if (chi != -1) {
											getChild.remove(chi);
										}
										if (getChild.size() > 0) {
											llIndexWonderful.removeAllViews();
											initViewItem();
										} else {
											ll_maillistSelect
													.setVisibility(View.GONE);
										}
										commAdapter.notifyDataSetChanged();
									}

									@Override
									public void singleSelectCommonlyData(
											CommonlyContactsBean commonlyContactsBean,
											int pos) {
										// The bean goes to the popup together with handMagess,
										// whose 6002 case expects this bean as msg.obj.
										winPopup.show(
												CommonlyContactsActivity.this,
												R.id.rl_group_list_popup,
												handMagess, "确定选择此审批人?",
												commonlyContactsBean);
									}

								};
								listGroup.setAdapter(commAdapter);
								} else {
									commAdapter.notifyDataSetChanged();
								}
								listGroup.stopLoadMore();
								listGroup.stopRefresh();
							}
						}
					}
				});
	}

	// 赋初值(选过的人员
	private void initMailType() {
		// Runs only for mode 1 at start so the incoming picks appear in the strip before any page
		// loads.
		switch (intentType) {
		case 1:
			if (getChild.size() > 0) {
				ll_maillistSelect.setVisibility(View.VISIBLE);
			}
			llIndexWonderful.removeAllViews();
			initViewItem();
			break;

		}

	}

	/** 动态填充头像文本对应的数据源 */
	private void initViewItem() {
		// The strip is rebuilt from scratch, and each delete icon is tagged with its current index
		// in getChild, which orgHandler reads back.
		llIndexWonderful.removeAllViews();
		if (getChild.size() == 0) {
			ll_maillistSelect.setVisibility(View.GONE);
		} else {
			ll_maillistSelect.setVisibility(View.VISIBLE);
			for (int i = 0; i < getChild.size(); i++) {

				View view = View.inflate(this, R.layout.mail_list_image_item,
						null);
				ImageView imgView = (ImageView) view
						.findViewById(R.id.img_maillist_avatar);
				ImageView delImg = (ImageView) view
						.findViewById(R.id.img_maillist_del);
				imgView.setTag(i);
				mBitmapUtils.display(imgView, getChild.get(i).getAvatar());
				delImg.setTag(i);
				delImg.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						int pos = Integer.parseInt(v.getTag().toString());
						winPopup.show(CommonlyContactsActivity.this,
								R.id.rl_group_list_popup, orgHandler,
								"是否确定删除?", pos);
					}
				});
				llIndexWonderful.addView(view);
			}
			// The confirm label carries the pick count, e.g. three picks give "确定(3)"; it is only
			// updated when the list is non-empty.
			txtCommit.setText("确定(" + getChild.size() + ")");
		}
	}

	/**
	 * Back returns the selection without conIntentInteger, while confirm adds conIntentInteger 1;
	 * both return the whole getChild list.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_public_back:
			Intent intent = new Intent();
			intent.putExtra("select_contact", (Serializable) getChild);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.txt_commit:
			Intent intent1 = new Intent();
			intent1.putExtra("select_contact", (Serializable) getChild);
			intent1.putExtra("conIntentInteger", 1);
			setResult(RESULT_OK, intent1);
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The detail screen opens only in modes other than 1 and 2, since those modes use taps for
		// selection.
		if ((intentType != 1) && (intentType != 2)) {
			// The row id, not the position, is used as the index into data, going through a string
			// to turn the long into an int.
			int i = Integer.parseInt(id+"");
			ContactsSqlBean.ContactsSqlEntity cSqlEntity = new ContactsSqlBean.ContactsSqlEntity();
			cSqlEntity.setId(data.get(i).getId());
			cSqlEntity.setAvatar(data.get(i).getAvatar());
			cSqlEntity.setEmail(data.get(i).getEmail());
			cSqlEntity.setMobile_phone(data.get(i).getMobile_phone());
			cSqlEntity.setName(data.get(i).getName());
			cSqlEntity.setNick_name(data.get(i).getNick_name());
			Intent intent = new Intent();
			intent.setClass(this, ContactDetailActivity2.class);
			// Only the copied contact fields travel to the detail screen, under the "account" key.
			intent.putExtra("account", cSqlEntity);
			startActivity(intent);
		}
	}

}
