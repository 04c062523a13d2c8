/*
 * Shows one work report fetched by its id, lets the user follow or unfollow it, open its
 * discussion, browse its attachments and reassign its recipients. The detail request runs on every
 * resume and after a successful reassignment; its callback stores the parsed report in bean and
 * fills the views through setdata. The follow toggle, the reassign menu item and the comment badge
 * all read that shared bean. A message observer registered in onCreate and removed in onDestroy
 * can raise the comment badge while the screen is in front.
 */
package com.norvedor.smarteducation.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.adapter.ImageAdapter;
import com.norvedor.smarteducation.bean.Attachment;
import com.norvedor.smarteducation.bean.Notification;
import com.norvedor.smarteducation.bean.ReportDetailbean;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.observer.MessageObserver;
import com.norvedor.smarteducation.observer.Observer;
import com.norvedor.smarteducation.observer.ObserverFilter;
import com.norvedor.smarteducation.util.DialogUtil;
import com.norvedor.smarteducation.util.LoaderUtils;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.util.Util;
import com.norvedor.smarteducation.widget.CircularImage;
import com.norvedor.smarteducation.widget.MenuItem;
import com.norvedor.smarteducation.widget.NoScroolGridView;
import com.norvedor.smarteducation.widget.PopupMenu;
import com.norvedor.smarteducation.widget.text.TVGlobalLayoutListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 汇报详情界面
 * 
 */
@ContentView(R.layout.activity_report_detail)
public class ReportDetialActivity extends BaseActivity implements
		View.OnClickListener, PopupMenu.OnItemSelectedListener {

	@ViewInject(R.id.favourite)
	private ImageView favourite;
	@ViewInject(R.id.head_image)
	private CircularImage mHeaderImage;
	@ViewInject(R.id.name)
	private TextView tvName;
	@ViewInject(R.id.date)
	private TextView tvDate;
	@ViewInject(R.id.report_classify)
	private TextView tvClassify;
	@ViewInject(R.id.tv_contnent)
	private TextView tvContnent;
	@ViewInject(R.id.iv_operate)
	private ImageView mOperate;
	@ViewInject(R.id.attach_count)
	private TextView attach_count;
	@ViewInject(R.id.chat_count)
	private TextView chat_count;
	@ViewInject(R.id.attach_layout)
	private ViewGroup attach_layout;
	@ViewInject(R.id.gv_attachments)
	private NoScroolGridView gv_attachments;
	@ViewInject(R.id.tv_empty)
	private TextView mEmptyView;

	@ViewInject(R.id.scroll_layout)
	private ScrollView scroll_layout;
	@ViewInject(R.id.speak)
	private LinearLayout speak;
	@ViewInject(R.id.line)
	private View line;

	/**
	 * Replaced by the report's own list once the detail loads; setAttachmentView then reorders
	 * that list in place so images come first.
	 */
	List<Attachment> attachment_list = new ArrayList<Attachment>();
	@ViewInject(R.id.tv_public_title)
	private TextView title;

	private BitmapUtils mbitmapUtils;
	private Dialog dialog;
	/**
	 * Stays null until a detail request succeeds with a parsable payload, and is replaced on each
	 * reload.
	 */
	private ReportDetailbean bean;

	private String report_id;

	/**
	 * When the launching intent sets it, the chat screen opens straight away on top of this one.
	 */
	private boolean is_speak = false;
	/**
	 * Sent as source_type with every follow request to mark the followed item as a report.
	 */
	private int source_type = 40;
	/**
	 * Shown by setCountShow; set from the loaded report and raised by the observer.
	 */
	private int chatCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must run before initDate, because initDate uses the annotated view fields and
		// they are unset until then.
		ViewUtils.inject(this);

		initDate();
		// Only messages passing this filter reach observer.notifyChanged.
		MessageObserver.getInstance().registerObserver(observer,
				new ObserverFilter("com.norvedor.smarteducation.notice"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering here keeps the singleton from holding this finished activity through the
		// observer.
		MessageObserver.getInstance().unregisterObserver(observer);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on each resume also refreshes the comment count after returning from the chat
		// screen.
		getReportDetailData();
	}

	private void initDate() {

		title.setText("汇报详情");
		favourite.setOnClickListener(this);

		mOperate.setImageResource(R.drawable.report_person_icon);
		mOperate.setVisibility(View.VISIBLE);
		// One progress dialog is built here and shown or dismissed around each detail request.
		dialog = new DialogUtil().getprocessDialog(this, "数据加载中...");
		report_id = getIntent().getStringExtra("report_id");
		mbitmapUtils = Util.getBitmapUtils(this, R.drawable.talk_portrait);

		is_speak = getIntent().getBooleanExtra("is_speak", false);
		if (is_speak) {
			toSpeakActivity();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.favourite:
			AddAttentionClick();
			break;
		}
	}

	@OnClick(R.id.speak)
	private void onSpeakClick(View view) {
		toSpeakActivity();
	}

	/**
	 * Opens the chat screen with this report's id and speak_type 5.
	 */
	private void toSpeakActivity() {
		Intent intent = new Intent();
		intent.setClass(this, ChatActivity.class);
		intent.putExtra("speak_id", report_id);
		intent.putExtra("speak_type", 5);
		startActivity(intent);
	}

	/**
	 * 获取汇报详情
	 */
	private void getReportDetailData() {
		// The dialog is dismissed in both callbacks, so it closes whether the request succeeds,
		// fails at the server or fails on the network.
		dialog.show();
		UserInfo user_info = AppLoader.getInstance().getmUserInfo();

		HttpUtils mHttpUtils = new HttpUtils();
		String params_url = "getworkdetail";
		// The report id and the current user's id are put into the URL; the request params carry
		// no business fields.
		String url = UrlUtils.getUrl(params_url, report_id,
				user_info.getUser_id());
		ParamUtils params = new ParamUtils();
		RequestParams param = params.getRequestParams();
		mHttpUtils.send(HttpRequest.HttpMethod.GET, url, param,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (Parser.isSuccess(responseInfo)) {
							bean = Parser.toDataEntity(responseInfo,
									ReportDetailbean.class);
							// A successful response with no parsable entity is shown as a lack of
							// permission and closes the screen.
							if (bean == null) {
								ToastUtils.show(
										ReportDetialActivity.this.getApplicationContext(),
										"你没有查看当前汇报的权限");
								finish();
							} else {
								attachment_list = bean.getAttachment_list();
								// With no attachments the whole attachment section is hidden, and
								// setdata then leaves the divider line hidden as well.
								if (attachment_list.size() == 0) {
									attach_layout.setVisibility(View.GONE);
								}
								setdata();
							}
						} else {
							int code = Parser
									.getErrorCode(responseInfo);
							// Error code 305 means the report is withdrawn or out of the user's
							// scope; the operate icon and speak bar are hidden and a notice
							// replaces the content, while other error codes change nothing.
							if (code == 305) {
								findViewById(R.id.iv_operate).setVisibility(
										View.INVISIBLE);
								mEmptyView.setVisibility(View.VISIBLE);
								speak.setVisibility(View.GONE);
								mEmptyView.setText("当前汇报已被取消或您不在此查看范围，无法查看具体内容！");
							}

						}
						dialog.dismiss();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.show(ReportDetialActivity.this, msg);
						dialog.dismiss();
					}
				});

	}

	/**
	 * 关注按钮事件
	 */
	private void AddAttentionClick() {
		UserInfo user = AppLoader.getInstance().getmUserInfo();
		HttpUtils mHttpUtils = new HttpUtils();
		String url = UrlUtils.getUrl("addconcern");
		ParamUtils params = new ParamUtils();
		// Uses the loaded bean's report id, so this runs only once a detail load has succeeded.
		params.addBizParam("source_id", bean.getReport_id());
		params.addBizParam("source_type", source_type);
		params.addBizParam("u_id", user.getUser_id());
		params.addBizParam("u_name", user.getTrue_name());
		mHttpUtils.send(HttpRequest.HttpMethod.POST, url,
				params.getRequestParams(), new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (Parser.isSuccess(responseInfo)) {
							// The same endpoint both follows and unfollows; the current is_concern
							// flag decides which message appears, and on success it is flipped and
							// the icon redrawn.
							if (bean.isIs_concern()) {
								ToastUtils.show(ReportDetialActivity.this, "取消关注");
								bean.setIs_concern(false);
								setFavourite();
							} else {
								ToastUtils.show(ReportDetialActivity.this, "关注成功");
								bean.setIs_concern(true);
								setFavourite();
							}
						} else {
							// On a server-side failure the flag is kept, and the message is chosen
							// by what was attempted.
							if (bean.isIs_concern()) {
								ToastUtils.show(ReportDetialActivity.this, "取消关注失败");
							} else {
								ToastUtils.show(ReportDetialActivity.this, "关注失败");
							}
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.show(ReportDetialActivity.this, msg);

					}
				});

	}

	/**
	 * The icon shows the action the next tap will take: the cancel image while followed and the
	 * add image otherwise.
	 */
	private void setFavourite() {
		if (bean.isIs_concern()) {
			favourite.setImageResource(R.drawable.favourite_cancel);
		} else {
			favourite.setImageResource(R.drawable.favourite_add);
		}
	}

	private void setdata() {
		// Fills every view from bean. The date line drops the last three characters of
		// created_time, so a value ending in 12:30:45 is shown ending in 12:30.
		scroll_layout.setVisibility(View.VISIBLE);
		// 设置头像
		mbitmapUtils.display(mHeaderImage, bean.getU_head_img());
		// 设置姓名
		tvName.setText(bean.getU_name());
		// 设置时间
		tvDate.setText("汇报于 "
				+ bean.getCreated_time().substring(0,
						bean.getCreated_time().length() - 3));
		// 设置汇报类型
		int type = bean.getReport_type();
		// Report types 1, 2 and 3 map to daily, weekly and monthly labels, each with its own
		// colour and rounded background; any other value leaves the label as it is.
		if (type == 1) {
			tvClassify.setText("日报");
			tvClassify.setTextColor(Color.parseColor(getResources().getString(
					R.color.report_day)));
			tvClassify.setBackgroundResource(R.drawable.day_report_type_shape_corner_round);
		} else if (type == 2) {
			tvClassify.setText("周报");
			tvClassify.setBackgroundResource(R.drawable.week_report_type_shape_corner_round);
			tvClassify.setTextColor(Color.parseColor(getResources().getString(
					R.color.report_week)));
		} else if (type == 3) {
			tvClassify.setText("月报");
			tvClassify.setBackgroundResource(R.drawable.month_report_type_shape_corner_round);
			tvClassify.setTextColor(Color.parseColor(getResources().getString(
					R.color.report_month)));
		}

		tvContnent.setText(bean.getReport_content());

		// A new layout listener is added on each load of the detail, so several can be attached
		// after a reload.
		tvContnent.getViewTreeObserver().addOnGlobalLayoutListener(
				new TVGlobalLayoutListener(tvContnent));

		// 设置关注
		setFavourite();
		// 附件
		if (bean.getAttachment_list().size() != 0) {
			// The divider and the count caption appear only when there is at least one attachment.
			line.setVisibility(View.VISIBLE);
			attach_count.setText("附件(共" + bean.getAttachment_list().size()
					+ "个)");
		}
		setAttachmentView(bean.getAttachment_list());
		// The server's comment count replaces any value the observer has raised.
		chatCount = bean.getComm_count();
		setCountShow();
	}

	private void setCountShow() {
		// A count of zero or less hides the badge rather than showing 0.
		if (chatCount > 0) {
			chat_count.setVisibility(View.VISIBLE);
			chat_count.setBackgroundResource(R.drawable.textview_bg_red_corcle);
			chat_count.setText(String.valueOf(chatCount));
		} else {
			chat_count.setVisibility(View.GONE);
		}
	}

	/**
	 * Splits the attachments into images and other files, then shows them in one grid with images
	 * first.
	 */
	private void setAttachmentView(final List<Attachment> list) {

		final List<Attachment> attachments = new ArrayList<Attachment>();
		final List<Attachment> imageList = new ArrayList<Attachment>();

		for (Attachment attachment : list) {

			if (Util.isImage(attachment.getAttach_url())) {
				imageList.add(attachment);
			} else {
				attachments.add(attachment);
			}
		}
		// Rewriting the passed list in place makes grid position i equal imageList index i for
		// every image; with 2 images and 1 file, positions 0 and 1 open the preview and position 2
		// opens the file menu.
		list.clear();
		list.addAll(imageList);
		list.addAll(attachments);

		if (list.size() > 0) {
			ImageAdapter tempAdapter = new ImageAdapter(list, this);
			gv_attachments.setAdapter(tempAdapter);
			gv_attachments.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// Positions past the images belong to other files, which are read back from
					// the reordered list.
					if (position < imageList.size()) {
						showPrvImage(imageList, position);
					} else {
						LoaderUtils loaderUtils = new LoaderUtils(
								ReportDetialActivity.this);
						loaderUtils.showMenu(ReportDetialActivity.this,
								list.get(position).getAttach_name(),
								list.get(position).getAttach_url());
					}

				}
			});

		} else {
			gv_attachments.setVisibility(View.GONE);
		}

	}

	private void showPrvImage(List<Attachment> list, int position) {

		Intent intent = new Intent();
		intent.setClass(this, ImagePreviewActivity.class);
		// Only image URLs are passed, so the preview pages through images alone, starting at the
		// tapped one.
		String[] url = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			url[i] = list.get(i).getAttach_url();
		}
		intent.putExtra("extra_urls", url);
		intent.putExtra("EXTRA_POS", position);
		intent.putExtra("extra_nickname", list.get(position).getAttach_name());
		intent.putExtra("extra_uid", list.get(position).getAttach_type());
		startActivity(intent);
	}

	@OnClick(R.id.iv_operate)
	private void onOperateClick(View v) {

		// The ids 18 and 193 added here are the ones onItemSelected switches on.
		PopupMenu menu = new PopupMenu(this, this, 160);
		menu.setOnItemSelectedListener(this);
		menu.add(18, R.string.send_to, R.drawable.notice_new_receivers);
		menu.add(193, R.string.change_person,
				R.drawable.notice_new_receivers_add);
		// Anchored below the operate icon with a vertical offset of 15.
		menu.show(mOperate, 0, 15);

	}

	@Override
	public void onItemSelected(MenuItem item) {
		// Item 18 needs only report_id from the intent, so it works before the detail has loaded;
		// item 193 needs the loaded bean.
		switch (item.getItemId()) {
		case 18:
			// 发给谁
			Intent intent0 = new Intent();
			intent0.setClass(this, ReportRecevierListActivity.class);
			intent0.putExtra("report_id", report_id);
			startActivity(intent0);
			break;
		case 193:
			// 交办
			if (bean == null) {
				break;
			}
			Intent intent = new Intent();
			intent.setClass(this, ChangeRecipientActivity.class);
			// The report author's id, the report id and the current receivers are passed so the
			// picker starts from the existing selection.
			intent.putExtra("executer_type", 1);
			// Picking this item before the detail has loaded does nothing, since bean is still null.
			intent.putExtra("account", bean.getU_id());
			intent.putExtra("boardid", bean.getReport_id());
			intent.putExtra("choose_list", (Serializable) bean
					.getReceiver_list());
			// Request code 9 is matched in onActivityResult to reload the report after a change.
			this.startActivityForResult(intent, 9);
			break;
		}

	}

	@OnClick(R.id.iv_public_back)
	private void onBackClick(View v) {
		this.finish();
	}

	/**
	 * Reacts to incoming notifications for this report so the comment badge can appear without a
	 * reload.
	 */
	private Observer observer = new Observer() {

		@Override
		public void notifyChanged(Object object) {
			if (object instanceof Notification) {
				Notification notice = (Notification) object;
				if (notice == null) {
					return;
				}
				if (bean == null) {
					return;
				}
				// Only notifications whose target is this report pass, compared without regard to
				// case.
				if (!report_id.equalsIgnoreCase(notice.getTarget_id())) {
					return;
				}
				// Only unread notifications of message type 53 are counted.
				if (notice.getIs_read() != 0) {
					return;
				}
				if (notice.getMsg_type() != 53) {
					return;
				}
				if (isForeground()) {
					// The badge goes only from 0 to 1 here; a badge already showing a number is
					// left alone until the next reload sets the real count.
					if (chatCount == 0) {
						chatCount++;
						setCountShow();
					}
				}

			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Onresume also reloads when the screen returns, so a successful reassignment leads to a
		// second detail request.
		if (resultCode == RESULT_OK && requestCode == 9) {

			getReportDetailData();
		}
	}
}
