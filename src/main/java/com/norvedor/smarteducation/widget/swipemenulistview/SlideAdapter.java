/*
 * Backs a swipe-to-reveal list of recent chats, one row per jid for the logged-in user, read from
 * ChatProvider through SELECT and sorted newest first. requery refreshes the cursor either
 * directly or through QueryHandler, whose callback swaps the new cursor in. getView parses each
 * row's message column as IQnotification JSON to pick the icon, title and text. A tap on the front
 * view marks rows read and, via jsondata, opens a detail screen; types 1, 2, 3, 5, 51 and 52 open
 * only after getPermission's server check returns can. The delete button removes every chat row
 * for that jid and user.
 */
package com.norvedor.smarteducation.widget.swipemenulistview;

import android.app.Activity;
import android.app.Dialog;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.activity.ApprovalDetailActivity;
import com.norvedor.smarteducation.activity.MeetingDetailActivity;
import com.norvedor.smarteducation.activity.NoticeDetailActivity;
import com.norvedor.smarteducation.activity.ReportDetialActivity;
import com.norvedor.smarteducation.activity.TaskDetailAcitivity;
import com.norvedor.smarteducation.appointment.activity.AppointmentDetailsActivity;
import com.norvedor.smarteducation.bean.CanPermit;
import com.norvedor.smarteducation.bean.IQnotification;
import com.norvedor.smarteducation.bean.Notification;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.db.ChatProvider;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.RequestManager;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.DialogUtil;
import com.norvedor.smarteducation.util.FaceUtil;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.util.Util;

public class SlideAdapter extends SlideBaseAdapter {

	/**
	 * Kept as an Activity because it is needed for startActivity, stopManagingCursor and the
	 * progress dialog.
	 */
	private Activity mContext;

	private ContentResolver mContentResolver;

	private static final String SORT_ORDER = "date DESC";

	/**
	 * Keeps only rows whose date equals the newest date of some jid group, so each conversation
	 * shows its latest message.
	 */
	private String SELECT = "date in (select max(date) from chats group by jid having count(*)>0)";

	QueryHandler mQueryHandler;

	public SlideAdapter(final Activity context) {
		super(context);
		mContext = context;
		mContentResolver = context.getContentResolver();
		
		mQueryHandler = new QueryHandler(mContentResolver);
		
		UserInfo userInfo = AppLoader.getInstance().getmUserInfo();
		// The user filter is appended once at construction, so SELECT stays tied to the user
		// logged in when the adapter was built; getmUserInfo must not return null here.
		SELECT = SELECT + " AND user_id = \"" + userInfo.getUser_id() + "\"";
		// Built once and reused; getPermission shows it before each request and both callbacks
		// dismiss it.
		dialog = DialogUtil.getprocessDialog(mContext,"请稍后...");
	}

	private final class QueryHandler extends AsyncQueryHandler {
		public QueryHandler(ContentResolver cr) {
			super(cr);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			super.onQueryComplete(token, cookie, cursor);
			// AsyncQueryHandler delivers this on the thread that created the handler, so the
			// cursor is swapped there.
			changeCursor(cursor);
		}
	}

	/**
	 * Refresh the list, synchronously or through the async query handler.
	 * 
	 * @param isSync
	 *            true to query synchronously
	 */
	public void requery(boolean isSync) {
		try {
			if (isSync) {
				// This path runs the query on the calling thread and blocks until it returns.
				Cursor cursor = mContentResolver.query(ChatProvider.CONTENT_URI,
						FROM, SELECT, null, SORT_ORDER);
				Cursor oldCursor = getCursor();
				changeCursor(cursor);
				// The replaced cursor is taken out of the activity's managed cursors once the new
				// one is in place.
				mContext.stopManagingCursor(oldCursor);
			} else {
				// Token 0 and the null cookie are not read by onQueryComplete, which just installs
				// whatever cursor arrives.
				mQueryHandler.startQuery(0, null, ChatProvider.CONTENT_URI,
						FROM, SELECT, null, SORT_ORDER);
			}
		} catch (Exception e) {
			// Any query failure is only logged, and the list keeps its current cursor.
			e.printStackTrace();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Cursor cursor = getCursor();
		// The cursor is repositioned on every call. A message that is not IQnotification JSON
		// with data has no notification and is shown as raw HTML.
		cursor.moveToPosition(position);
		final String jid = cursor.getString(cursor
				.getColumnIndex("jid"));
		int read = cursor.getInt(cursor.getColumnIndex("read"));
		
		IQnotification iq = null;
		try {
			// A message that is not valid JSON throws here and is swallowed, leaving iq null so
			// the row falls back to raw HTML.
			iq = new Gson().fromJson(cursor.getString(
					cursor.getColumnIndex("message")), IQnotification.class);
		} catch (Exception e) {
		}
		final Notification notification = iq == null ? null : iq.getData();
		ViewHolder holder = null;
		String data;
		if (null == convertView) {
			// Views are inflated and their holder built only once; recycled views reuse the holder
			// stored in their tag.
			convertView = createConvertView(position);
			holder = buildHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 151: push notification message
		if(151 == cursor.getInt(cursor
				.getColumnIndex("type")) && notification != null){
			
			if (!TextUtils.isEmpty(notification.getCreated_time())) {
				data = Util.getTimeLine(notification.getCreated_time());
				holder.dataView.setText(data);
            } else {
            	holder.dataView.setText("");
            }
			// The unread marker shows only while the read column is 0; updateChatHistory sets it
			// to 1.
			holder.mTag
		    .setVisibility(
		    		read == 0 ? View.VISIBLE
		    				: View.INVISIBLE);
			// Reply types 51, 52 and 53 reuse the icons of types 1, 2 and 5; a type not listed
			// sets no icon, so a recycled view keeps its previous one.
			if(notification.getMsg_type() == 1 || 
					notification.getMsg_type() == 51){
				holder.image.setImageResource(R.drawable.msg_icon_task);
			}else if(notification.getMsg_type() == 2 || 
					notification.getMsg_type() == 52){
				holder.image.setImageResource(R.drawable.msg_icon_check);
			}else if(notification.getMsg_type() == 3){
				holder.image.setImageResource(R.drawable.msg_icon_meeting);
			}else if(notification.getMsg_type() == 4){
				holder.image.setImageResource(R.drawable.msg_icon_notice);
			}else if(notification.getMsg_type() == 5 || 
					notification.getMsg_type() == 53){
				holder.image.setImageResource(R.drawable.msg_icon_report);
			}else if(notification.getMsg_type() == 6){
				holder.image.setImageResource(R.drawable.msg_icon_yuyue);
			}
			holder.jidView.setText(Html.fromHtml(notification.getMsg_title().replace("协同", "协同")));
			CharSequence span = FaceUtil.convertNormalStringToSpannableString(
					mContext , notification.getMsg_content() ,60,true);
			holder.msgView.setText(span);
		}else{
		holder.msgView.setText(Html.fromHtml(
				cursor.getString(cursor.getColumnIndex("message"))));
		}
		
		// Listeners are reassigned on every call so a recycled view acts on the current row's
		// notification and jid, not a previous one.
		holder.front.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Rows whose message did not parse to a notification ignore taps on the front
				// view.
				if (notification != null) {
					jsondata(notification);
				}
			}
		});
		
		holder.deleteBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deletes every row for this jid and the current user, not just the message shown.
				removeChatHistory(jid);
			}
			
		});
		
		return convertView;
	}

	/**
	 * Looks each child view up once so later getView calls avoid repeated findViewById.
	 */
	private ViewHolder buildHolder(View convertView) {

		ViewHolder holder = new ViewHolder();

		holder.jidView = (TextView) convertView
				.findViewById(R.id.recent_list_item_name);
		holder.image = (ImageView) convertView.findViewById(R.id.icon);
		holder.dataView = (TextView) convertView
				.findViewById(R.id.recent_list_item_time);
		holder.msgView = (TextView) convertView
				.findViewById(R.id.recent_list_item_msg);
		holder.mTag = (ImageView)convertView.findViewById(R.id.iv_msg_tag);
		
		holder.deleteBtn = (Button)convertView.findViewById(R.id.delete);
		holder.front = (RelativeLayout)convertView.findViewById(R.id.front);
		
		return holder;
	}

	private static class ViewHolder{

		TextView jidView;
		TextView dataView;
		ImageView image;
		TextView msgView;
		ImageView mTag;
		
		RelativeLayout front;
		Button deleteBtn;
	}

	/**
	 * remove chat info
	 * 
	 * @param JID
	 */
	void removeChatHistory(String JID) {
		UserInfo mUserInfo = AppLoader.getInstance().getmUserInfo();
		mContentResolver.delete(ChatProvider.CONTENT_URI,
				"jid = ? AND user_id = ?", 
				new String[] { JID ,mUserInfo.getUser_id()});
	}

	@Override
	public int getFrontViewId(int position) {
		// Every position uses the same front layout; the right back view holds the delete button.
		return R.layout.recent_listview_item;
	}

	@Override
	public int getLeftBackViewId(int position) {
		return 0;
	}

	@Override
	public int getRightBackViewId(int position) {
		return R.layout.row_right_back_view;
	}
	
	
	private Dialog dialog;

	private void jsondata(Notification notification) {
		// Marks as read the rows whose jid equals the notification's target id, before any
		// permission check or navigation.
		updateChatHistory(notification.getTarget_id());
		switch (notification.getMsg_type()) {
		// 任务
		case 1:
			getPermission(notification, 1);
			break;
		// 审批
		case 2:
			getPermission(notification, 2);
			break;
		// 会议
		case 3:
			getPermission(notification, 3);
			break;
		// 公告
		case 4:
			goNoticeDetail(notification);
			break;
		case 5:
			// 汇报
			getPermission(notification, 5);
			break;
		// Appointments open directly with no server permission check.
		case 6:
			Intent intent = new Intent();
			intent.setClass(mContext, AppointmentDetailsActivity.class);
			intent.putExtra("appoint_id", notification.getTarget_id());
			mContext.startActivity(intent);
			break;
		// 任务回复
		case 51:
			// A task reply is checked as source type 1, but the later switch uses msg_type 51, so
			// it opens the task with is_speak true.
			getPermission(notification, 1);

			break;
		// 审批评论
		case 52:
			getPermission(notification, 2);

			break;
		// 汇报回复
		case 53:
			// Report replies skip the permission check and open straight away with is_speak true.
			goReportDetail(true, notification);

			break;
		default:
			break;
		}
	}

	private void getPermission(final Notification notification,
			final int source_type) {

		// The dialog stays up until either callback dismisses it.
		dialog.show();

		String url = UrlUtils.getUrl("cangetdetail");
		UserInfo userInfo = AppLoader.getInstance().getmUserInfo();
		ParamUtils paramUtils = new ParamUtils();
		paramUtils.addBizParam("user_id", userInfo.getUser_id());
		paramUtils.addBizParam("user_name", userInfo.getTrue_name());
		// source_type is the base type (1, 2, 3 or 5), while the notification keeps its own
		// msg_type for the navigation switch below.
		paramUtils.addBizParam("source_type", source_type);
		paramUtils.addBizParam("source_id", notification.getTarget_id());
		RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.POST, url,
				paramUtils.getRequestParams(), new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						if (Parser.isSuccess(responseInfo)) {
							CanPermit canPermit = Parser.toDataEntity(
									responseInfo, CanPermit.class);
							if (canPermit.isCan()) {
								// show detail
								switch (notification.getMsg_type()) {
								// 任务
								case 1:
									goTaskDetail(false, notification);
									break;
								// 审批
								case 2:
									goApprovalDetail(false, notification);
									break;
								// 会议
								case 3:
									goMeetingDetail(notification);
									break;
								// 汇报
								case 5:
									goReportDetail(false, notification);
									break;
								// 任务回复
								case 51:
									goTaskDetail(true, notification);
									break;
								// 审批回复
								case 52:
									goApprovalDetail(true, notification);
									break;
								default:
									break;
								}
							} else {
								// Only source types 1, 2 and 5 have a denial message; a denied
								// meeting (3) shows nothing after the dialog closes.
								if (source_type == 1) {
									ToastUtils.show(mContext, "当前您被移除此协同工作了，无法查看具体内容！");
								}
								if (source_type == 2) {
									ToastUtils.show(mContext, "当前审批已取消或您不在此审批范围，无法查看具体内容！");
								}
								if (source_type == 5) {
									ToastUtils.show(mContext, "当前汇报已被取消或您不在此查看范围，无法查看具体内容！");
								}
							}
						} else {
							// A response the server reports as unsuccessful shows the message
							// parsed from the response body.
							ToastUtils.show(mContext,
									Parser.getMsg(responseInfo.result));
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						// Network or HTTP failures show the library's error text.
						ToastUtils.show(mContext, msg);
					}
				});

	}

	/**
	 * update chat info
	 * 
	 * @param JID
	 */
	void updateChatHistory(String JID) {

		ContentValues values = new ContentValues();
		// Setting read to 1 is what hides the unread marker in getView.
		values.put("read", Integer.valueOf(1));
		UserInfo mUserInfo = AppLoader.getInstance().getmUserInfo();
		mContentResolver.update(ChatProvider.CONTENT_URI, values, "jid = ?" + " AND " + "user_id"
				+ " = ?" ,new String[] { JID ,mUserInfo.getUser_id()} );
		// Redraws the rows from the current cursor; this method does not requery it.
		notifyDataSetChanged();
	}

	// 汇报
	private void goReportDetail(boolean from, Notification notification) {
		Intent reportIntent = new Intent();
		reportIntent.setClass(mContext, ReportDetialActivity.class);
		reportIntent.putExtra("report_id",
				notification.getTarget_id());
		// is_speak carries the from flag, true when the row was a reply notification.
		reportIntent.putExtra("is_speak", from);
		mContext.startActivity(reportIntent);
	}

	// 审批
	private void goApprovalDetail(boolean from, Notification notification) {
		Intent approveIntent = new Intent();
		approveIntent.setClass(mContext, ApprovalDetailActivity.class);
		approveIntent.putExtra("audit_id",
				notification.getTarget_id());
		approveIntent
				.putExtra("audit_name", notification.getMsg_title());
		approveIntent.putExtra("is_speak", from);
		mContext.startActivity(approveIntent);
	}

	// 任务
	private void goTaskDetail(boolean from, Notification notification) {
		Intent taskIntent = new Intent();
		taskIntent.setClass(mContext, TaskDetailAcitivity.class);
		taskIntent.putExtra("task_id", notification.getTarget_id());
		taskIntent.putExtra("task_title", notification.getMsg_title());
		taskIntent.putExtra("is_speak", from);
		mContext.startActivity(taskIntent);
	}
	
	// 会议
	private void goMeetingDetail(Notification notification) {
		Intent meeIntent = new Intent();
		meeIntent.setClass(mContext, MeetingDetailActivity.class);
		meeIntent.putExtra("id", notification.getTarget_id());
		updateChatHistory(notification.getTarget_id());
		mContext.startActivity(meeIntent);

	}

	// 通知公告
	private void goNoticeDetail(Notification notification) {
		Intent intent = new Intent();
		intent.setClass(mContext, NoticeDetailActivity.class);
		intent.putExtra("notice_id", notification.getTarget_id());
		// The notice screen receives the creation time as well as the id.
		intent.putExtra("notice_time", notification.getCreated_time());
		mContext.startActivity(intent);
	}
	
}
