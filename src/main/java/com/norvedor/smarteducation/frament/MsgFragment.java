/*
 * Renders the announcements tab: a SlideAdapter-backed list with a header view that previews the
 * newest notice and links to the full notice list. onCreateView injects views and builds the
 * header, then onViewCreated attaches the adapter. onResume fetches the first page of notices from
 * getnoticelist, then requeries the adapter and updates visibility. The fetched notice is kept in
 * mNotice, whose presence decides both how the adapter requeries and whether the empty text may
 * appear. An add button leading to NewNoticeActivity is shown only to users whose permission bits
 * allow publishing.
 */
package com.norvedor.smarteducation.frament;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.norvedor.smarteducation.activity.NewNoticeActivity;
import com.norvedor.smarteducation.activity.NoticeActivity;
import com.norvedor.smarteducation.activity.NoticeDetailActivity;
import com.norvedor.smarteducation.activity.SearchActivityMsg;
import com.norvedor.smarteducation.bean.Notice;
import com.norvedor.smarteducation.bean.NoticeList;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.RequestManager;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.SPUtils;
import com.norvedor.smarteducation.util.Util;
import com.norvedor.smarteducation.widget.swipemenulistview.SlideAdapter;
import com.norvedor.smarteducation.widget.swipemenulistview.SlideListView;

@SuppressLint("CutPasteId")
public class MsgFragment extends BaseFragment {
	@ViewInject(R.id.iv_public_back)
	private ImageView back;
	@ViewInject(R.id.tv_public_title)
	private TextView title;
	@ViewInject(R.id.iv_operate)
	private ImageView mOperate;
	@ViewInject(R.id.msglistView)
	private SlideListView mListView;
	@ViewInject(R.id.tv_empty)
	private TextView mEmptyView;

	private TextView mNoticeAll;// 查看更多
	private TextView mNoticeTitle;// 头部布局标题
	private TextView mNoticeContent;// 头部布局内容
	private TextView mNoticeTime;// 头部布局内容发布时间
	private ImageView mNoticeTag;// 头部布局内容未读标识
	private LinearLayout mMsgHeaderView;// 头部布局
	private RelativeLayout mSearchLayout;// 搜索栏

	/**
	 * Newest notice from the last successful fetch, or null when the response held none; the
	 * header, the more link and the visibility logic all read it.
	 */
	private Notice mNotice;
	private NoticeList mNoticeList;
	private View msgLayout;
	private SlideAdapter mRecentChatAdapter;
	/**
	 * Page sent to getnoticelist; set to 1 in onCreate.
	 */
	private int page;
	private UserInfo info;

	/**
	 * Requeries the adapter, passing whether mNotice is null, then redraws it and updates list and
	 * empty-text visibility.
	 */
	public void updateRoster() {
		mRecentChatAdapter.requery(mNotice == null);
		mRecentChatAdapter.notifyDataSetChanged();
		showMsgVisible();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		page = 1;
	}

	/**
	 * With no notice, the list and the empty text swap on adapter count, so 0 rows hides the list
	 * and shows 没有通知. With a notice, the header has content, so the empty text is hidden and the
	 * list visibility is left as it is.
	 */
	private void showMsgVisible() {
		if (mNotice == null) {
			mListView
					.setVisibility(mRecentChatAdapter.getCount() == 0 ? View.GONE
							: View.VISIBLE);
			mEmptyView
					.setVisibility(mRecentChatAdapter.getCount() == 0 ? View.VISIBLE
							: View.GONE);
			if (mRecentChatAdapter.getCount() == 0 && mNotice == null) {
				mEmptyView.setText("没有通知");
			}
		} else {
			mEmptyView.setVisibility(View.GONE);
		}
	}

	@OnClick(R.id.iv_operate)
	private void onOperateclick(View view) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), NewNoticeActivity.class);
		startActivity(intent);
	}

	/**
	 * 初始化头部布局
	 */
	private void initHeaderView() {
		back.setVisibility(View.GONE);
		title.setText("公告");
		AppLoader.getInstance();
		info = AppLoader.getmUserInfo();
		int permisson = info.getPermissions();
		// Math.pow(2, 1) is 2, so this tests bit 1. Permissions 6 (binary 110) gives 6 & 2 = 2 and
		// shows the add button, while 5 (binary 101) gives 0 and hides it.
		if (2 == ((int) Math.pow(2, 1) & permisson))// 判断用户有没有发布公告权限
		{
			mOperate.setVisibility(View.VISIBLE);
			mOperate.setImageResource(R.drawable.task_add);
		} else {
			mOperate.setVisibility(View.GONE);
		}

		// The header is inflated without a parent, and its child views are looked up by hand
		// because they sit outside the view that ViewUtils injected.
		msgLayout = LayoutInflater.from(getActivity()).inflate(
				R.layout.item_notice, null);
		mMsgHeaderView = (LinearLayout) msgLayout
				.findViewById(R.id.msg_header);
		mNoticeContent = (TextView) msgLayout
				.findViewById(R.id.tv_notice_content);
		mNoticeTag = (ImageView) msgLayout.findViewById(R.id.iv_notice_tag);
		mNoticeTime = (TextView) msgLayout.findViewById(R.id.tv_notice_time);
		mNoticeTitle = (TextView) msgLayout.findViewById(R.id.tv_notice_title);
		mNoticeAll = (TextView) msgLayout.findViewById(R.id.tv_notice_more);
		mSearchLayout = (RelativeLayout) msgLayout
				.findViewById(R.id.search_layout);
		// Header and search bar start hidden; getNotice reveals the header once a notice arrives.
		mMsgHeaderView.setVisibility(View.GONE);
		mSearchLayout.setVisibility(View.GONE);
		mSearchLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),
						SearchActivityMsg.class));
			}
		});
		// Opens the newest notice; item 0 exists whenever this header is visible, since getNotice
		// shows the header only for a non-empty list.
		mMsgHeaderView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), NoticeDetailActivity.class);
				intent.putExtra("notice_id", mNoticeList.getList().get(0)
						.getNotice_id());
				intent.putExtra("notice_time", mNoticeList.getList().get(0)
						.getCreated_time());
				startActivity(intent);
			}
		});
		mNoticeAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saves the newest notice id via SPUtils under the key notice_id before opening
				// NoticeActivity; nothing happens while no notice has loaded.
				if (mNotice != null) {
					SPUtils.put(getActivity(), "notice_id",
							mNotice.getNotice_id());
					Intent intent = new Intent();
					intent.setClass(getActivity(), NoticeActivity.class);
					startActivity(intent);
				}
			}
		});
		// Added as a non-selectable header in onCreateView, before onViewCreated sets the adapter.
		mListView.addHeaderView(msgLayout, null, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// getNotice is asynchronous, so the requery and visibility update below use mNotice from
		// the previous fetch, which is null on the first resume; the header itself is updated
		// later in the callback.
		getNotice(page);
		mRecentChatAdapter.requery(mNotice == null);
		showMsgVisible();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_msg, null);
		ViewUtils.inject(this, view);
		// initHeaderView uses the injected title, mOperate and mListView, so it must run after
		// inject.
		initHeaderView();
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Created here, after onCreateView, so that onResume, which runs later, can requery it.
		mRecentChatAdapter = new SlideAdapter(getActivity());
		mListView.setAdapter(mRecentChatAdapter);
		mListView.setVisibility(View.VISIBLE);
	}

	private void getNotice(int page) {
		AppLoader.getInstance();
		UserInfo info = AppLoader.getmUserInfo();
		// Page size is fixed at 20, but only the first item of the result is displayed.
		String url = UrlUtils.getUrl("getnoticelist", page, 20,
				info.getUser_id(), "");
		RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.GET, url,
				new ParamUtils().getBaseRequestParams(),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Parsed without a success check; a null entity or an empty list falls to
						// the else branch, which clears mNotice and hides the header.
						mNoticeList = Parser.toDataEntity(responseInfo,
								NoticeList.class);
						if (mNoticeList != null
								&& mNoticeList.getList().size() > 0) {
							mNotice = mNoticeList.getList().get(0);
							mMsgHeaderView.setVisibility(View.VISIBLE);
							// Unread notices show the tag, and read ones use INVISIBLE rather than
							// GONE, so the tag keeps its space and the row layout does not shift.
							if (mNotice.getIs_read() == 0)// 1为已读；0为未读
							{
								mNoticeTag.setVisibility(View.VISIBLE);
							} else {
								mNoticeTag.setVisibility(View.INVISIBLE);
							}
							// Notice content is HTML, so it is rendered through Html.fromHtml
							// rather than set as plain text.
							mNoticeContent
									.setText(Html.fromHtml(mNotice.getContent()));
							mNoticeTime.setText(Util
									.getTimeLine(mNotice.getCreated_time()));
							mNoticeTitle.setText(mNotice.getTitle());
							mEmptyView.setVisibility(View.GONE);
							mListView.setVisibility(View.VISIBLE);
						} else {
							mNotice = null;
							mMsgHeaderView.setVisibility(View.GONE);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On network failure only the header is hidden; mNotice and mNoticeList
						// keep their values from the previous fetch.
						mMsgHeaderView.setVisibility(View.GONE);
					}
				});
	}

}
