/*
 * Shows one meeting's details and lets the meeting's creator add attendees. Each resume fetches
 * the details over HTTP. On success the response fills the header, the attachment grid, the
 * start/end state and an attendee grid capped at ten until it is expanded, and the attendee ids go
 * into a set. Contacts that come back through onActivityResult with request code 9 are checked
 * against that set, and new ones are queued in mSenderlist. After a confirm dialog they are posted
 * to the server and the details are fetched again. One loading dialog is shared by both requests
 * and is dismissed in their callbacks.
 */
package com.norvedor.smarteducation.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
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
import com.norvedor.smarteducation.adapter.ImageAdapter;
import com.norvedor.smarteducation.adapter.MeetAttentAdapter;
import com.norvedor.smarteducation.bean.Attachment;
import com.norvedor.smarteducation.bean.Attendee;
import com.norvedor.smarteducation.bean.AttendeeDetail;
import com.norvedor.smarteducation.bean.ContactUserInfo;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.RequestManager;
import com.norvedor.smarteducation.http.RespEntity;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.Const;
import com.norvedor.smarteducation.util.DialogUtil;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.util.Util;
import com.norvedor.smarteducation.widget.CircleImage;
import com.norvedor.smarteducation.widget.NoScroolGridView;
import com.norvedor.smarteducation.widget.dialog.KXDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会议详情
 */
@ContentView(R.layout.activity_meeting_detail)
public class MeetingDetailActivity extends BaseActivity {
	@ViewInject(R.id.title)
	private TextView content_title;
	@ViewInject(R.id.head_image)
	private CircleImage head_image;
	@ViewInject(R.id.tv_public_title)
	private TextView title;
	@ViewInject(R.id.launcher)
	private TextView launcher;
	@ViewInject(R.id.start_time)
	private TextView start_time;
	@ViewInject(R.id.end_time)
	private TextView end_time;
	@ViewInject(R.id.content)
	private TextView content;

	@ViewInject(R.id.picture_gridview)
	private NoScroolGridView gv_attachments;

	@ViewInject(R.id.sender_gridview)
	private NoScroolGridView mSenderGridView;
	@ViewInject(R.id.scrollView1)
	private ScrollView mScrollView;

	@ViewInject(R.id.layout_picture)
	private LinearLayout layout_attachment;

	@ViewInject(R.id.layout_details)
	private LinearLayout mLayoutDetails;
	@ViewInject(R.id.tv_launchmeeting_sendto)
	private TextView mAddSendView;
	@ViewInject(R.id.layout_seeall)
	private RelativeLayout layout_seeall;
	@ViewInject(R.id.iv_operate)
	private ImageView mOperate;
	@ViewInject(R.id.state)
	private TextView mPlayView;

	/**
	 * Progress dialog shown in onCreate and again by addUsers, and dismissed by the request
	 * callbacks; a successful add leaves it up until the refetch dismisses it.
	 */
	private Dialog dialog;
	/**
	 * Meeting id from the launching intent's "id" extra; it goes into the details URL and into
	 * every added-user record.
	 */
	private String id;
	@ViewInject(R.id.tv_seeall)
	private TextView tv_seeall;

	private String subject;
	/**
	 * Full attendee list from the latest response; the add dialog's cancel path rebuilds the id
	 * set from it.
	 */
	private List<Attendee> list = new ArrayList<Attendee>();
	/**
	 * Backing list handed to the attendee grid adapter; it is cleared and refilled in place, then
	 * notifyDataSetChanged is called on that adapter.
	 */
	private List<Attendee> attenderlist = new ArrayList<Attendee>();
	private BitmapUtils mBitmapUtils;
	private String created_id;
	private String mMeettitle;
	private UserInfo info;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		ViewUtils.inject(this);
		info = AppLoader.getInstance().getmUserInfo();
		id = this.getIntent().getStringExtra("id");
		dialog = DialogUtil.getprocessDialog(this, "正在加载...");
		// Shown before the first fetch, which starts in onResume; the fetch callbacks dismiss it.
		dialog.show();
		title.setText("会议详情");
		mOperate.setImageResource(R.drawable.report_person_icon);
		mOperate.setVisibility(View.GONE);
		// The state view stays disabled until initState decides from the end time whether it can
		// be entered.
		mPlayView.setEnabled(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only on creation, so coming back from another screen reloads
		// the detail and rebuilds the grids.
		getAttendeeData();
	}

	/**
	 * Binds one fetched detail to the views. It runs after each successful fetch, so it resets
	 * attenderlist and builds a fresh adapter each time. The add-attendee control is shown only
	 * when the current user created the meeting and isEnd is false.
	 */
	private void init(AttendeeDetail detail) {
		mMeettitle = detail.getName();
		content_title.setText(mMeettitle);
		launcher.setText("发起人：" + detail.getCreated_name());
		start_time.setText(detail.getBegin_time());
		end_time.setText(detail.getEnd_time());
		subject = detail.getDescription();
		content.setText(subject);
		mBitmapUtils = Util.getBitmapUtils(this, R.drawable.talk_portrait);
		mBitmapUtils.display(head_image, detail.getAvatar());
		created_id = detail.getCreated_id();
		String userid = AppLoader.getInstance().getmUserInfo().getUser_id();
		// A meeting that ended 30 minutes ago still counts as open, so its creator sees the add
		// control; 61 minutes after the end the control is hidden.
		if (userid.equals(created_id) && !isEnd(detail.getEnd_time())) {
			mAddSendView.setVisibility(View.VISIBLE);
		} else {
			mAddSendView.setVisibility(View.INVISIBLE);
		}
		setAttachmentView(detail.getAttachment_list());
		initState(detail.getEnd_time());
		attenderlist.clear();
		// With more than ten attendees only the first ten are shown, together with the see-all
		// control. For example, 14 attendees give 10 tiles, and expanding shows all 14.
		if (detail.getMeet_user_list().size() > 10) {
			for (int i = 0; i < 10; i++) {
				attenderlist.add(detail.getMeet_user_list().get(i));
			}
			layout_seeall.setVisibility(View.VISIBLE);
		} else {
			attenderlist.addAll(detail.getMeet_user_list());
			layout_seeall.setVisibility(View.GONE);
		}
		meetAttentAdapter = new MeetAttentAdapter(attenderlist,
		        MeetingDetailActivity.this,
		        MeetAttentAdapter.MEET_TYPE.meet_person);
		mSenderGridView.setAdapter(meetAttentAdapter);
		mLayoutDetails.setFocusable(true);
		mLayoutDetails.setFocusableInTouchMode(true);
		mLayoutDetails.requestFocus();
	}

	/**
	 * 结束时间已过去一小时以上时视为已结束
	 * 
	 * @param endtime
	 *            结束时间
	 */
	private boolean isEnd(String endtime) {
		long end = Util.getSeconds(endtime);
		long current = System.currentTimeMillis() / 1000;
		// With end 1000 and current 4601 the gap is 3601 seconds, above the 3600 limit, so the
		// meeting has ended; a gap of exactly 3600 still counts as open.
		if (current - end > 60 * 60)
			return true;
		return false;
	}

	/**
	 * Uses the same one-hour grace as isEnd, computed on its own. Past it, the state view shows
	 * the ended label and is disabled; otherwise it is enabled as the enter button.
	 */
	private void initState(String endtime) {
		long end = Util.getSeconds(endtime);
		long current = System.currentTimeMillis() / 1000;
		mPlayView.setVisibility(View.VISIBLE);
		if (current - end > 60 * 60) {
			mPlayView.setText("已经结束");
			mPlayView.setBackgroundResource(R.drawable.icon_meet_end);
			mPlayView.setEnabled(false);
		} else {
			mPlayView.setEnabled(true);
			mPlayView.setBackgroundResource(R.drawable.icon_meet_start);
			mPlayView.setText("立即进入");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@OnClick(R.id.charge_person_icon)
	private void onAttentClick(View v) {
	}

	// 添加发送人
	@OnClick(R.id.tv_launchmeeting_sendto)
	private void onAddSender(View v) {
		Intent intent = new Intent(this, MeetingAttendersActivity.class);
		// Passes the detail held from the last successful fetch.
		intent.putExtra(Const.MEETING_DATA, detail);
		startActivity(intent);
	}

	@OnClick(R.id.img_public_back)
	private void onBackClick(View v) {
		finish();
	}

	/**
	 * Latest parsed response; onAddSender and onLookAllClick read it.
	 */
	AttendeeDetail detail;

	/**
	 * GETs the details for this meeting id and the current user. On success it stores detail and
	 * list, rebuilds the id set from the server's attendees and calls init. On a non-success
	 * response it shows the server message instead. Every path dismisses the loading dialog.
	 */
	private void getAttendeeData() {
		String url = UrlUtils.getUrl("getmeetingdetails", id,
		        info.getUser_id());
		HttpUtils httpUtils = RequestManager.getHttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, url,
		        new ParamUtils().getBaseRequestParams(),
		        new RequestCallBack<String>() {

			        @Override
			        public void onSuccess(ResponseInfo<String> responseInfo) {
				        if (Parser.isSuccess(responseInfo)) {
					        detail = Parser.toDataEntity(responseInfo,
					                AttendeeDetail.class);
					        list = detail.getMeet_user_list();
					        // A new set drops ids queued by earlier picks, so after a refetch only
					        // current attendees count as duplicates.
					        set = new HashSet<String>();
					        for (int i = 0; i < list.size(); i++) {
						        set.add(list.get(i).getUser_id());
					        }
					        init(detail);
				        } else {
					        ToastUtils.show(MeetingDetailActivity.this,
					                Parser.getMsg(responseInfo.result));
				        }
				        dialog.dismiss();

			        }

			        @Override
			        public void onFailure(HttpException error, String msg) {
				        dialog.dismiss();
				        ToastUtils.show(MeetingDetailActivity.this, msg);

			        }
		        });
	}

	/**
	 * Reorders the given list in place: images first, then other files, each group keeping its
	 * order, so grid positions below imageList.size() are images. Example: [doc, img1, pdf, img2]
	 * becomes [img1, img2, doc, pdf]. Tapping position 1 previews img2 within the two images;
	 * tapping position 2 opens the menu for doc.
	 */
	private void setAttachmentView(final List<Attachment> list) {
		// A null or empty attachment list hides the whole attachment section.
		if (list == null || list.size() == 0) {
			layout_attachment.setVisibility(View.GONE);
		} else {
			layout_attachment.setVisibility(View.VISIBLE);
			final List<Attachment> attachments = new ArrayList<Attachment>();
			final List<Attachment> imageList = new ArrayList<Attachment>();

			for (Attachment attachment : list) {
				if (Util.isImage(attachment.getAttach_url())) {
					imageList.add(attachment);
				} else {
					attachments.add(attachment);
				}
			}

			list.clear();
			list.addAll(imageList);
			list.addAll(attachments);

			ImageAdapter tempAdapter = new ImageAdapter(list, this);
			gv_attachments.setAdapter(tempAdapter);

			gv_attachments
			        .setOnItemClickListener(new AdapterView.OnItemClickListener() {
				        @Override
				        public void onItemClick(AdapterView<?> arg0, View arg1,
				                int position, long arg3) {
					        if (position < imageList.size()) {
						        showPrvImage(imageList, position);
					        } else {
						        Util.showMenu(
						                MeetingDetailActivity.this,
						                list.get(position).getAttach_name(),
						                list.get(position).getAttach_url());
					        }
				        }
			        });
		}
	}

	/**
	 * Starts the preview with every image URL in order and the tapped index; the tapped image's
	 * name and type go in the nickname and uid extras.
	 */
	private void showPrvImage(List<Attachment> list, int position) {
		Intent intent = new Intent();
		intent.setClass(this, ImagePreviewActivity.class);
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

	/**
	 * Asks the user to confirm adding the queued contacts, listing their names joined by the
	 * enumeration comma. It is only reached with a non-empty queue, so substring always has a
	 * trailing separator to drop: names A and B give "A、B、", which is shown as "A、B". Confirm
	 * posts the contacts through addUsers. Cancel empties the queue and rebuilds the set from
	 * list, undoing the ids that onActivityResult recorded.
	 */
	private void showAddDialog() {
		// This local confirm dialog shadows the progress dialog field; the positive button closes
		// it, then addUsers shows the progress one.
		final KXDialog dialog = new KXDialog(this);
		String str = "确定添加";
		String temp = "";
		for (int i = 0; i < mSenderlist.size(); i++) {
			temp += mSenderlist.get(i).getName() + "、";
		}

		str += temp.substring(0, temp.length() - 1) + "等吗?";

		dialog.setMessage(str);
		dialog.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				addUsers();
			}
		});
		dialog.setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				set = new HashSet<String>();
				mSenderlist.clear();
				for (int i = 0; i < list.size(); i++) {
					set.add(list.get(i).getUser_id());
				}
				dialog.dismiss();
			}
		});
		dialog.show();

	}

	/**
	 * Ids of current attendees plus queued contacts; a false return from set.add marks a pick as a
	 * duplicate.
	 */
	HashSet<String> set = new HashSet<String>();
	MeetAttentAdapter meetAttentAdapter;

	/**
	 * 添加人员
	 */
	private void addUsers() {
		ParamUtils paramUtils = new ParamUtils();
		String url = UrlUtils.getUrl("add_meeting_user");
		// On success the dialog stays up through the refetch, which dismisses it; only the failure
		// paths close it here.
		dialog.show();
		RequestManager
		        .getHttpUtils()
		        .send(HttpRequest.HttpMethod.POST, url,
		                paramUtils.getRequestParams(getUserList(mSenderlist)),
		                new RequestCallBack<String>() {

			                @Override
			                public void onSuccess(
			                        ResponseInfo<String> responseInfo) {
				                RespEntity entity = Parser.toRespEntity(
				                        responseInfo, String.class);
				                ToastUtils.show(getApplicationContext(),
				                        entity.getMsg());
				                // Code 0 is success: the queue is cleared and the details are
				                // refetched, which also rebuilds the set. The server message is
				                // toasted in either case.
				                if (entity.getCode() == 0) {
					                mSenderlist.clear();
					                getAttendeeData();
				                } else {
					                dialog.dismiss();
				                }

			                }

			                @Override
			                public void onFailure(HttpException error, String msg) {
				                dialog.dismiss();
			                }
		                });

	}

	/**
	 * Contacts picked but not yet added; filled in onActivityResult and cleared on cancel or after
	 * a successful add.
	 */
	private List<ContactUserInfo> mSenderlist = new ArrayList<ContactUserInfo>();

	/**
	 * Builds one JSON object per queued contact, each carrying the meeting id, subject and app id,
	 * with the current user as creator; returns null if any put throws.
	 */
	private JSONArray getUserList(List<ContactUserInfo> list) {
		JSONArray array = null;
		try {
			array = new JSONArray();
			UserInfo user = AppLoader.getInstance().getmUserInfo();
			for (ContactUserInfo info : list) {
				JSONObject map = new JSONObject();
				map.put("user_id", info.getId());
				map.put("user_name", info.getName());
				map.put("app_id", UrlUtils.getAppID());
				map.put("meet_id", id);
				map.put("meet_subject", subject);
				map.put("created_id", user.getUser_id());
				map.put("created_name", user.getTrue_name());
				array.put(map);
			}
		} catch (JSONException e) {
			return null;
		}

		return array;
	}

	/**
	 * Toggles by comparing the label text. Expanding shows every attendee with the fold icon;
	 * collapsing restores the first ten with the unfold icon. setBounds is required because
	 * setCompoundDrawables draws using the drawable's existing bounds.
	 */
	@OnClick(R.id.tv_seeall)
	private void onLookAllClick(View view) {

		if (tv_seeall.getText().equals("查看全部")) {
			tv_seeall.setText("收起");
			Drawable drawable = getResources().getDrawable(
			        R.drawable.dialog_fold);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
			        drawable.getMinimumHeight());
			tv_seeall.setCompoundDrawables(null, null, drawable, null);

			attenderlist.clear();
			attenderlist.addAll(detail.getMeet_user_list());
			meetAttentAdapter.notifyDataSetChanged();
		} else {
			tv_seeall.setText("查看全部");
			Drawable drawable = getResources().getDrawable(
			        R.drawable.dialog_unfold);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
			        drawable.getMinimumHeight());
			tv_seeall.setCompoundDrawables(null, null, drawable, null);

			attenderlist.clear();
			for (int i = 0; i < 10; i++) {
				attenderlist.add(detail.getMeet_user_list().get(i));
			}
			meetAttentAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Handles contacts picked under request code 9. Each picked id that set.add accepts is queued;
	 * ids already attending or already queued are skipped. If the queue stays empty a toast says
	 * so; otherwise the confirm dialog opens. Example: with attendees {u1, u2}, picking u2 and u3
	 * queues only u3.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == 9) {
			List<ContactUserInfo> temp = (List<ContactUserInfo>) data
			        .getSerializableExtra("select_contact");

			// A null or empty selection does nothing.
			if (temp == null || (null != temp && temp.size() == 0)) {
			} else {

				if (null != temp && temp.size() > 0) {
					for (int i = 0; i < temp.size(); i++) {
						if (set.add(temp.get(i).getId())) {
							mSenderlist.add(temp.get(i));
						} else {
							continue;
						}

					}
					if (mSenderlist.size() == 0) {
						ToastUtils.show(this, "你选择的人已在会议中了");
					} else {
						showAddDialog();
					}
				}
			}
		}
	}
}
