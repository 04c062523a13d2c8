/*
 * Shows one appointment's detail, reloaded from the server each time the screen resumes, and lets
 * the viewer act on it: agree, disagree, pick or change an approver, cancel, add content, follow
 * it, or open its chat. getApprovesdetail stores the parsed ApproveDetail in item, and initData,
 * setAttachmentView and initRelatedData render it. setCountShow then picks which bottom buttons
 * appear, and their labels, from item's permission flags. A successful action edits item locally
 * and reruns initData instead of refetching. Popups share the popupWindow and view fields, and
 * onActivityResult writes a picked contact into mExecuter and into view's label, or sends an
 * approver change.
 */
package com.norvedor.smarteducation.appointment.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.activity.ApprovalDetailActivitySimple;
import com.norvedor.smarteducation.activity.ApprovalNumberActivity;
import com.norvedor.smarteducation.activity.ApprovalPersonListActivity2;
import com.norvedor.smarteducation.activity.ApproveAddContent;
import com.norvedor.smarteducation.activity.BaseActivity;
import com.norvedor.smarteducation.activity.ChatActivity;
import com.norvedor.smarteducation.activity.ImagePreviewActivity;
import com.norvedor.smarteducation.activity.MailListActivity;
import com.norvedor.smarteducation.adapter.ImageAdapter;
import com.norvedor.smarteducation.adapter.RelatedApproveAdapter;
import com.norvedor.smarteducation.adapter.SupplementAdapter;
import com.norvedor.smarteducation.appointment.adapter.AppointmentDetailAdapter;
import com.norvedor.smarteducation.bean.ApproveDetail;
import com.norvedor.smarteducation.bean.Attachment;
import com.norvedor.smarteducation.bean.AuditPerson;
import com.norvedor.smarteducation.bean.ContactUserInfo;
import com.norvedor.smarteducation.bean.Executer;
import com.norvedor.smarteducation.bean.Notification;
import com.norvedor.smarteducation.bean.RelatedApprove;
import com.norvedor.smarteducation.bean.Supplement;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.RespEntity;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.observer.MessageObserver;
import com.norvedor.smarteducation.observer.Observer;
import com.norvedor.smarteducation.observer.ObserverFilter;
import com.norvedor.smarteducation.util.Const;
import com.norvedor.smarteducation.util.DialogUtil;
import com.norvedor.smarteducation.util.LoaderUtils;
import com.norvedor.smarteducation.util.NoScroolListView;
import com.norvedor.smarteducation.util.PopupWindowUtil;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.util.Util;
import com.norvedor.smarteducation.widget.CircleImage;
import com.norvedor.smarteducation.widget.MenuItem;
import com.norvedor.smarteducation.widget.NoScroolGridView;
import com.norvedor.smarteducation.widget.PopupMenu;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.wlf.filedownloader.base.Log;

/**
 * Implements three listener types. PopupMenu selections from the title-bar menu reach
 * onItemSelected. The plain onClick is registered only on the favourite icon, in initData.
 * onDismiss restores the window alpha after an approve popup closes.
 */
public class AppointmentDetailActivity extends BaseActivity
		implements PopupMenu.OnItemSelectedListener, OnClickListener, OnDismissListener {

	/**
	 * Read from the "is_speak" intent extra in init; when true, the chat screen opens on top right
	 * away.
	 */
	private boolean is_speak = false;
	/**
	 * Appointment id from the "audit_id" extra. It goes into every request and is compared with
	 * incoming notice target ids, so it must be set before any of them runs.
	 */
	private String mAuditId;
	private TextView mTvempty;
	private NoScroolListView listview;
	private CircleImage header_iv;
	/**
	 * Recreated on every initData call with the default portrait as its placeholder image.
	 */
	BitmapUtils mBitmapUtils;
	private TextView name;
	private TextView approval_classify;
	private TextView time;
	private TextView audit_no;
	private ImageView favourite;
	private TextView content;
	private ImageView attachment_image;
	private ImageView approve_status;
	private TextView look_all;
	private TextView chat_count3;
	private TextView tvDisAgreeTxt;
	private TextView tvAgreeTxt;

	/**
	 * Current user captured once in init. The follow request and the approve-popup confirm read
	 * it, while most other requests fetch the user from AppLoader again.
	 */
	UserInfo info;
	private LinearLayout mDisagreeLayout;
	private LinearLayout mAgreeLayout;
	private NoScroolGridView gv_attachments;
	private View layout_attachment;

	private ViewGroup mLoadFailLayout;
	/**
	 * Content view of the most recent approve popup. onActivityResult looks up tv_executer in it,
	 * so a picker result lands in whichever popup was inflated last. setCountShow reads only
	 * static View constants through it, which works even while it is still null.
	 */
	View view;

	private ImageView mSpeak;
	private ImageView mOperate;
	private TextView showdetail;
	/**
	 * Latest detail from the server, null until the first successful load. Action callbacks edit
	 * it in place and then redraw from it.
	 */
	private ApproveDetail item;
	private TextView title;
	private AppointmentDetailAdapter adapter;
	PopupWindow popupWindow;
	/**
	 * Audit person list of the loaded item. The cancel branch of onAgreeClick needs it to hold
	 * exactly one entry whose status is 0.
	 */
	private List<AuditPerson> list;
	/**
	 * Url of the image shown inline under the content. initData sets it before setAttachmentView
	 * runs, and setAttachmentView leaves any attachment with this url out of the grid so it does
	 * not appear twice.
	 */
	String content_imageurl;
	String content_imagename;
	private int approvlstatus;
	/**
	 * Sent as source_type with every follow request from this screen.
	 */
	private int source_type = 20;
	/**
	 * Next approver picked through request code 10. Each approve popup resets it to null, so a
	 * pick never carries over to a later popup. agreeApprove sends its fields, or empty strings
	 * when it is null.
	 */
	private Executer mExecuter = null;
	private LinearLayout look_all_layout;

	private NoScroolListView relate_listview;
	private NoScroolListView relate_add_listview;
	private View related_layout;
	/**
	 * True while the related section is collapsed; onLookallclick flips it together with the label
	 * and arrow.
	 */
	private boolean is_fold = false;
	/**
	 * Replaced by initRelatedData with the lists the adapters show, so a click position indexes
	 * the same list the row came from.
	 */
	List<RelatedApprove> related_list = new ArrayList<>();
	List<Supplement> related_add_list = new ArrayList<>();
	RelatedApproveAdapter mRelatedApproveAdapter;
	SupplementAdapter mSupplementAdapter;
	private LinearLayout approvedetail_related_layout1;
	private LinearLayout approvedetail_related_layout2;

	private View mBottomView;

	/**
	 * Chat badge count. initData seeds it from the server's comm_count, and setCountShow shows
	 * "99+" for anything above 99.
	 */
	private int chatCount = 0;

	/**
	 * Notice listener. It acts only on a Notification whose target id matches mAuditId (ignoring
	 * case), that is unread, has message type 52, and arrives while this screen is in the
	 * foreground with a detail loaded.
	 */
	private Observer observer = new Observer() {

		@Override
		public void notifyChanged(Object object) {
			if (object instanceof Notification) {
				Notification notice = (Notification) object;
				if (notice == null) {
					return;
				}
				// setCountShow dereferences item, so a notice that arrives before the first load
				// finishes is ignored.
				if (item == null) {
					return;
				}
				if (mAuditId.equalsIgnoreCase(notice.getTarget_id()) && notice.getIs_read() == 0
						&& notice.getMsg_type() == 52 && isForeground()) {
					// Only moves the count from 0 to 1, enough to make the badge visible. A count
					// already above zero keeps its value until the next reload sets it from
					// comm_count.
					if (chatCount == 0) {
						chatCount++;
						setCountShow();
					}

				}
			}

		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(View.inflate(this, R.layout.appointdetail_header,null));
		super.onCreate(savedInstanceState);
		// Binds the @OnClick methods to their view ids; it has to run after setContentView so
		// those views exist.
		ViewUtils.inject(this);
		init();
		// Paired with unregisterObserver in onDestroy so the observer stops touching this activity
		// once it is gone.
		MessageObserver.getInstance().registerObserver(observer, new ObserverFilter("com.norvedor.smarteducation.notice"));


	}
	/**
	 * The three permission blocks run in order, and each later matching block overwrites the
	 * labels an earlier one set. can_operation therefore wins over can_turn_next_audit_person,
	 * which wins over can_cancel_by_myself. Example: with both can_cancel_by_myself and
	 * can_operation true, the buttons end up as disagree/agree. onAgreeClick and onDisAgreeClick
	 * test the flags in the same precedence, so a tap matches the label shown.
	 */
	private void setCountShow() {

		// 根据具体展示
		if (item.isCan_cancel_by_myself()) {
			// Cancel case: the right button becomes a red cancel-appointment action and the left
			// one an add-content action.
			mDisagreeLayout.setVisibility(View.VISIBLE);// 补充内容
			mAgreeLayout.setVisibility(View.VISIBLE);// 取消预约
			tvAgreeTxt.setText("取消预约");
			tvAgreeTxt.setCompoundDrawables(getDrawableLeft(R.drawable.shenpi_not_agree), null, null, null);
			tvAgreeTxt.setTextColor(getResources().getColor(R.color.red));

			tvDisAgreeTxt.setText("补充内容");
			tvDisAgreeTxt.setCompoundDrawables(getDrawableLeft(R.drawable.shenpi_add), null, null, null);
			tvDisAgreeTxt.setTextColor(getResources().getColor(R.color.title_bg));

			UserInfo info = AppLoader.getInstance().getmUserInfo();
			// Within the cancel case, add-content stays visible only for the appointment's creator
			// while its status is still 0.
			if (info.getUser_id().equals(item.getU_id()) && item.getStatus() == 0) {
				mDisagreeLayout.setVisibility(View.VISIBLE);// 补充内容
				tvDisAgreeTxt.setText("补充内容");
				tvDisAgreeTxt.setCompoundDrawables(getDrawableLeft(R.drawable.shenpi_add), null, null, null);
				tvDisAgreeTxt.setTextColor(getResources().getColor(R.color.title_bg));
			} else {
				mDisagreeLayout.setVisibility(View.GONE);

			}

		}
		// Hand-off case: the right button becomes choose-approver and the add-content button is
		// hidden.
		if (item.isCan_turn_next_audit_person()) {
			mAgreeLayout.setVisibility(View.VISIBLE);// 选审批人
			mDisagreeLayout.setVisibility(View.GONE);// 补充内容
			tvAgreeTxt.setText("选审批人");
			tvAgreeTxt.setCompoundDrawables(getDrawableLeft(R.drawable.shenpi_next), null, null, null);
			tvAgreeTxt.setTextColor(getResources().getColor(R.color.title_bg));
		}
		// Approver case: the left button becomes the red disagree action and the right one the
		// green agree action.
		if (item.isCan_operation()) {
			mDisagreeLayout.setVisibility(View.VISIBLE);// 不同意
			tvDisAgreeTxt.setText("不同意");
			tvDisAgreeTxt.setCompoundDrawables(getDrawableLeft(R.drawable.shenpi_not_agree), null, null, null);
			tvDisAgreeTxt.setTextColor(getResources().getColor(R.color.red));
			mAgreeLayout.setVisibility(View.VISIBLE);
			tvAgreeTxt.setText("同意");
			tvAgreeTxt.setCompoundDrawables(getDrawableLeft(R.drawable.shenpi_agree), null, null, null);
			tvAgreeTxt.setTextColor(getResources().getColor(R.color.text_green));

		}
		// No permission at all: the right button is hidden, and only the creator of a
		// still-pending (status 0) appointment keeps add-content.
		if (!item.isCan_cancel_by_myself() && !item.isCan_turn_next_audit_person() && !item.isCan_operation()) {
			mAgreeLayout.setVisibility(View.GONE);

			UserInfo info = AppLoader.getInstance().getmUserInfo();
			if (info.getUser_id().equals(item.getU_id()) && item.getStatus() == 0) {
				mDisagreeLayout.setVisibility(View.VISIBLE);// 补充内容
				tvDisAgreeTxt.setText("补充内容");
				tvDisAgreeTxt.setCompoundDrawables(getDrawableLeft(R.drawable.shenpi_add), null, null, null);
				tvDisAgreeTxt.setTextColor(getResources().getColor(R.color.title_bg));
			} else {
				mDisagreeLayout.setVisibility(View.GONE);

			}
		}

		// The badge is hidden at zero; otherwise a value like 120 displays as "99+".
		if (chatCount == 0) {
			chat_count3.setVisibility(view.GONE);
		} else {
			chat_count3.setVisibility(view.VISIBLE);
			chat_count3.setBackgroundResource(R.drawable.textview_bg_red_corcle);
			chat_count3.setText(chatCount > 99 ? "99+" : String.valueOf(chatCount));
		}

	}

	/**自定义drawable大小
	 * @param resId
	 * @return
	 */
	private Drawable getDrawableLeft(int resId) {
		Drawable drawable = getResources().getDrawable(resId);
		// setCompoundDrawables draws a drawable using its bounds, so bounds are set to its
		// intrinsic minimum size here; without them the icon would draw at zero size.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		return drawable;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MessageObserver.getInstance().unregisterObserver(observer);
	}

	/**
	 * Reloads on every resume, so the screen reflects whatever changed while another screen was on
	 * top, such as the chat or add-content screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getApprovesdetail();
	}

	/**
	 * Fetches the detail with a GET built from the "getAppointmentdetail" url key, the appointment
	 * id and the user id. A success with a parsed item renders the header, attachments and related
	 * lists. Error code 305 swaps the content for a message saying the appointment was cancelled
	 * or is outside the user's approval scope. Any other error code only closes the progress
	 * dialog.
	 */
	private void getApprovesdetail() {
		dialog.show();
		listview.setVisibility(View.VISIBLE);
		HttpUtils mHttpUtils = new HttpUtils();
		UserInfo user = AppLoader.getInstance().getmUserInfo();
		String url = UrlUtils.getUrl("getAppointmentdetail", mAuditId, user.getUser_id());

		mHttpUtils.send(HttpMethod.GET, url, new ParamUtils().getBaseRequestParams(), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog.dismiss();
				Log.e("tag_getApprovesdetail---", "" + responseInfo.result);
				if (Parser.isSuccess(responseInfo)) {
					item = Parser.toDataEntity(responseInfo, ApproveDetail.class);
					if (item != null) {
						list = item.getAudit_person_list();
						// initData must run before setAttachmentView, because it sets
						// content_imageurl, which the grid filter relies on.
						initData();
						setAttachmentView(item.getAttachment_list());
						initRelatedData();
					}

				} else if (Parser.getErrorCode(responseInfo) == 305) {
					mTvempty.setVisibility(View.VISIBLE);
					// Hides the whole scroll area and the title-bar menu, so no action can run on
					// an item the server refused to show.
					findViewById(R.id.scrollView1).setVisibility(View.GONE);
					findViewById(R.id.iv_operate).setVisibility(View.INVISIBLE);
					mTvempty.setText("当前预约已取消或您不在此审批范围，无法查看具体内容！");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dialog.dismiss();
				// Transport failure shows the reload layout in place of the list and toasts a
				// generic failure.
				showLoadFailLayout();
				ToastUtils.show(AppointmentDetailActivity.this, R.string.request_failed);
			}
		});
	}

	/**
	 * Shows the related section expanded when either the related list or the supplement list has
	 * entries, with a collapse label and arrow. When both are empty it hides the section and marks
	 * it folded. Each of the two sub-blocks is hidden on its own when its list is empty.
	 */
	protected void initRelatedData() {
		if (item.getRelated_list().size() == 0 && item.getSupplement_list().size() == 0) {
			related_layout.setVisibility(View.GONE);
			look_all.setVisibility(View.GONE);
			is_fold = true;
		} else {
			related_layout.setVisibility(View.VISIBLE);
			look_all.setText("收起");
			look_all.setVisibility(View.VISIBLE);
			setFoldArrow();
			is_fold = false;
		}
		approvedetail_related_layout1.setVisibility(item.getRelated_list().size() == 0 ? View.GONE : View.VISIBLE);
		approvedetail_related_layout2.setVisibility(item.getSupplement_list().size() == 0 ? View.GONE : View.VISIBLE);

		// The assignment inside the argument keeps related_list as the exact list the adapter
		// shows, which the click handler below indexes by position.
		mRelatedApproveAdapter = new RelatedApproveAdapter(related_list = item.getRelated_list(),
				AppointmentDetailActivity.this);
		relate_listview.setAdapter(mRelatedApproveAdapter);
		relate_listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(AppointmentDetailActivity.this, ApprovalDetailActivitySimple.class);
				// Opens the simple detail view of the related record and passes the current
				// appointment id along with it.
				intent.putExtra("audit_id_relate", related_list.get(position).getAudit_rela_id());
				intent.putExtra("audit_id", mAuditId);
				startActivity(intent);
			}
		});
		mSupplementAdapter = new SupplementAdapter(related_add_list = item.getSupplement_list(),
				AppointmentDetailActivity.this);
		relate_add_listview.setAdapter(mSupplementAdapter);
	}

	@OnClick(R.id.look_all)
	private void onLookallclick(View view) {
		// Toggles the section; the collapse label pairs with the fold arrow and the view-all label
		// with the unfold arrow.
		if (is_fold) {
			related_layout.setVisibility(View.VISIBLE);
			look_all.setText("收起");
			is_fold = false;
			setFoldArrow();
		} else {
			related_layout.setVisibility(View.GONE);
			look_all.setText("查看全部");
			is_fold = true;
			setUnFoldArrow();
		}
	}

	private void setFoldArrow() {
		Drawable drawable = getResources().getDrawable(R.drawable.dialog_fold);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

		look_all.setCompoundDrawables(null, null, drawable, null);
	}

	private void setUnFoldArrow() {
		Drawable drawable = getResources().getDrawable(R.drawable.dialog_unfold);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

		look_all.setCompoundDrawables(null, null, drawable, null);
	}

	/**
	 * Looks up every view through $, creates the two progress dialogs, reads the intent extras and
	 * sets up the title bar. Nothing here needs the server data; the first load starts in
	 * onResume.
	 */
	private void init() {
		showdetail = $(R.id.txt_showdetail);
		mOperate = $(R.id.iv_operate);
		title = $(R.id.tv_public_title);
		mSpeak = $(R.id.iv_speak_tag);
		name = $(R.id.name);
		approval_classify = $(R.id.approval_classify);
		time = $(R.id.time);
		audit_no = $(R.id.audit_no);
		favourite = $(R.id.favourite);
		content = $(R.id.content);
		header_iv = $(R.id.head_image);
		attachment_image = $(R.id.attachment_image);
		look_all = $(R.id.look_all);
		look_all_layout = $(R.id.look_all_layout);
		listview = $(R.id.listview);
		approve_status = $(R.id.approve_status);
		mLoadFailLayout = $(R.id.layout_reload);
		gv_attachments = $(R.id.gv_attachments);
		layout_attachment = $(R.id.layout_attachment);
		chat_count3 = $(R.id.chat_count3);
		tvDisAgreeTxt = $(R.id.tv_disagree_txt);
		tvAgreeTxt = $(R.id.tv_agree_txt);
		mDisagreeLayout = $(R.id.tv_disagree);
		mAgreeLayout = $(R.id.tv_agree);
		mBottomView = $(R.id.approvedetail_bottom);

		mTvempty = $(R.id.tv_empty);

		relate_listview = $(R.id.relate_listview);
		relate_add_listview = $(R.id.relate_add_listview);
		related_layout = $(R.id.related_layout);
		approvedetail_related_layout1 = $(R.id.approvedetail_related_layout1);
		approvedetail_related_layout2 = $(R.id.approvedetail_related_layout2);

		// dialog covers loading, following, cancelling and approver changes, while mLoginDialog
		// covers agree and disagree.
		dialog = DialogUtil.getprocessDialog(this, "请稍后...");
		mLoginDialog = DialogUtil.getprocessDialog(this, "请稍后...");

		info = AppLoader.getInstance().getmUserInfo();
		mAuditId = getIntent().getStringExtra("audit_id");
		is_speak = getIntent().getBooleanExtra("is_speak", false);

		title.setText("预约详情");
		mOperate.setVisibility(View.VISIBLE);
		mOperate.setImageResource(R.drawable.menu_icon);
		// This listener replaces the one ViewUtils.inject attached to the same view; both call
		// onOperateClick, and onOperateClick does nothing until item is loaded.
		mOperate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onOperateClick(v);
			}
		});
		// Opens the chat at once. This activity stays underneath and loads its detail when the
		// user comes back to it.
		if (is_speak) {
			toSpeakActivity();
		}

	}

	/**
	 * Reorders the list it is given in place, images first, then other files. It then builds temp,
	 * which holds everything except the inline image, and att_imagelist, which holds the images in
	 * temp. Because images come first, an image's position in temp equals its index in
	 * att_imagelist. Example: [file A, image B, image C] with C inline becomes [B, C, A]; temp is
	 * [B, A] and att_imagelist is [B], so tapping position 0 previews B at index 0.
	 */
	private void setAttachmentView(final List<Attachment> list) {
		if (list != null && list.size() != 0) {
			layout_attachment.setVisibility(View.VISIBLE);
			List<Attachment> attachments = new ArrayList<Attachment>();
			List<Attachment> imageList = new ArrayList<Attachment>();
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
			final List<Attachment> temp = new ArrayList<Attachment>();
			final List<Attachment> att_imagelist = new ArrayList<Attachment>();
			for (int i = 0; i < list.size(); i++) {
				if (!list.get(i).getAttach_url().equals(content_imageurl)) {
					temp.add(list.get(i));
					if (Util.isImage(list.get(i).getAttach_url())) {
						att_imagelist.add(list.get(i));
					}

				}
			}

			// When the only attachment is the inline image, temp is empty and the grid is hidden
			// while the attachment block itself stays visible.
			if (temp.size() > 0) {
				ImageAdapter tempAdapter = new ImageAdapter(temp, this);
				gv_attachments.setAdapter(tempAdapter);
				gv_attachments.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						if (Util.isImage(temp.get(position).getAttach_url())) {
							showPrvImage(att_imagelist, position);
						} else {
							// Non-image files are handed to LoaderUtils, which shows its menu for
							// the file's name and url.
							LoaderUtils loaderUtils = new LoaderUtils(AppointmentDetailActivity.this);
							loaderUtils.showMenu(AppointmentDetailActivity.this, temp.get(position).getAttach_name(),
									temp.get(position).getAttach_url());

						}
					}
				});
			} else {
				gv_attachments.setVisibility(View.GONE);
			}


		} else {
			layout_attachment.setVisibility(View.GONE);
		}
	}

	/**
	 * Passes every url in list plus the starting position. The name and attach_type of the item at
	 * that position go in the "extra_nickname" and "extra_uid" extras. position must be a valid
	 * index into list.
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
	 * Fills the header, inline image, follow icon and status stamp from item, then refreshes the
	 * buttons through setCountShow. It runs after each load and after each successful action, so
	 * it always reflects the locally edited item.
	 */
	private void initData() {
		mBottomView.setVisibility(View.VISIBLE);
		mBitmapUtils = Util.getBitmapUtils(this, R.drawable.talk_portrait);
		mBitmapUtils.display(header_iv, item.getU_head_img());
		name.setText(item.getU_name());
		approval_classify.setText(item.getAudit_type_name());
		approval_classify.setBackgroundResource(R.drawable.textview_approval_classify_nomal);
		time.setText(Util.getTimeLine(item.getCreated_time()));
		audit_no.setText("预约编号：" + item.getAudit_no());
		content.setText(item.getAudit_content());
		if (item.getAttachment_list().size() > 0) {
			final List<Attachment> imageList = new ArrayList<Attachment>();
			// A single image attachment with source_type 0 is shown inline, and its name is kept
			// too.
			if (item.getAttachment_list().size() == 1
					&& Util.isImage(item.getAttachment_list().get(0).getAttach_url())
					&& item.getAttachment_list().get(0).getSource_type() == 0) {
				content_imageurl = item.getAttachment_list().get(0).getAttach_url();
				content_imagename = item.getAttachment_list().get(0).getAttach_name();
				mBitmapUtils.display(attachment_image, content_imageurl);
				imageList.add(item.getAttachment_list().get(0));
				attachment_image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showPrvImage(imageList, 0);
					}
				});
			} else {
				// Otherwise every image with source_type 0 is collected. Because the loop
				// overwrites image_url, the last one collected is the one shown inline, while a
				// tap opens the preview from index 0 of imageList. With no such image, the inline
				// view is hidden.
				String image_url = "";
				for (Attachment attachment : item.getAttachment_list()) {
					if (Util.isImage(attachment.getAttach_url())) {
						if (attachment.getSource_type() == 0) {
							imageList.add(attachment);
						}
					}
				}
				for (int i = 0; i < imageList.size(); i++) {
					if (imageList.get(i).getSource_type() == 0) {
						image_url = imageList.get(i).getAttach_url();
					}
				}
				if (!TextUtils.isEmpty(image_url)) {
					content_imageurl = image_url;
					mBitmapUtils.display(attachment_image, content_imageurl);
					attachment_image.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showPrvImage(imageList, 0);
						}
					});
				} else {
					attachment_image.setVisibility(View.GONE);

				}

			}

		} else {
			attachment_image.setVisibility(View.GONE);
		}

		if (item.isIs_concern()) {
			favourite.setImageResource(R.drawable.favourite_cancel);
		} else {
			favourite.setImageResource(R.drawable.favourite_add);
		}
		favourite.setOnClickListener(this);
		// The status picks the stamp: 0 not handled, 10 agreed, 20 not agreed, 30 cancelled. Any
		// other value leaves the previous image in place.
		if (item.getStatus() == 0) {
			approve_status.setImageResource(R.drawable.shenpi_stamp_not_dealwith);
		} else if (item.getStatus() == 10) {
			approve_status.setImageResource(R.drawable.shenpi_stamp_agree);
		} else if (item.getStatus() == 20) {
			approve_status.setImageResource(R.drawable.shenpi_stamp_not_agree);
		} else if (item.getStatus() == 30) {
			approve_status.setImageResource(R.drawable.shenpi_stamp_cancel);
		}
		// Resets the badge to the server's count on every reload, replacing any local bump from
		// the observer.
		chatCount = item.getComm_count();
		setCountShow();

	}

	@OnClick(R.id.iv_speak_tag)
	private void onSpeak3Click(View v) {
		toSpeakActivity();
	}

	private void toSpeakActivity() {
		Intent intent = new Intent();
		intent.setClass(this, ChatActivity.class);
		intent.putExtra("speak_id", mAuditId);
		// speak_type 2 is the value this screen sends with the appointment id to open its chat.
		intent.putExtra("speak_type", 2);
		startActivity(intent);
	}

	Dialog dialog;
	private Dialog mLoginDialog;

	/**
	 * Follows the same precedence as setCountShow. can_operation opens the agree popup.
	 * can_turn_next_audit_person opens the contact picker with request code 99, whose result goes
	 * to alterAuditPerson. The cancel branch also needs approvlstatus 0 and exactly one audit
	 * person still at status 0; otherwise the tap does nothing.
	 */
	@OnClick(R.id.tv_agree)
	private void onAgreeClick(View v) {
		if (item == null)
			return;

		if (item.isCan_operation()) {
			showApproveMenu(true);
		} else if (item.isCan_turn_next_audit_person()) {
			Intent intent = new Intent();
			intent.setClass(this, MailListActivity.class);
			intent.putExtra("executer_type", 2);
			startActivityForResult(intent, 99);
		} else if (item.isCan_cancel_by_myself() && approvlstatus == 0 && list.size() == 1 && list.get(0).getStatus() == 0) {
			showCancelMenu();
		}
	}

	@OnClick(R.id.tv_disagree)
	private void onDisAgreeClick(View v) {
		// Without can_operation this button shows add-content, so it opens the add-content screen;
		// the onResume reload then picks up what was added there.
		if (item.isCan_operation()) {
			showApproveMenu(false);
		} else {
			Intent in = new Intent(this, ApproveAddContent.class);
			in.putExtra("audit_id", mAuditId);
			startActivity(in);
		}
	}

	/**
	 * 取消预约 确定或取消 弹出框
	 */
	private void showCancelMenu() {
		// Builds a centred confirm popup 60% of the display width wide; a 1080 px display gives
		// 648 px. The background is dimmed through PopupWindowUtil and restored on dismiss.
		// Confirm closes the popup before starting auditCancel.
		View detail_view = LayoutInflater.from(this).inflate(R.layout.popuwindow_confirm_or_cancel, null);
		View parent = LayoutInflater.from(this).inflate(R.layout.activity_approvaldetail, null);
		WindowManager wManager = getWindowManager();
		Display display = wManager.getDefaultDisplay();
		int width = display.getWidth();
		popupWindow = new PopupWindow(detail_view, (int) (width * 0.6), LayoutParams.WRAP_CONTENT);

		// 设置弹出框内部元素
		TextView title = (TextView) detail_view.findViewById(R.id.title);
		title.setText("确定要取消预约吗？");
		TextView cancel = (TextView) detail_view.findViewById(R.id.cancel);
		TextView confirm = (TextView) detail_view.findViewById(R.id.confirm);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				auditCancel();
			}
		});
		PopupWindowUtil.setBackground(this);
		// PopupWindow only closes on outside touches or back when it has a background drawable, so
		// an empty one is set.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				PopupWindowUtil.restoreBackground(AppointmentDetailActivity.this);
			}
		});
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.Anim_zoom_enter);
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);

	}

	@OnClick(R.id.iv_operate)
	private void onOperateClick(View v) {
		if (item != null) {
			// The ids 18 and 193 given to the two items are the values onItemSelected switches on.
			PopupMenu menu = new PopupMenu(this, this, 160);
			menu.setOnItemSelectedListener(this);
			menu.add(18, R.string.send_to, R.drawable.approve_new_senders);
			menu.add(193, R.string.appointment_number, R.drawable.approve_new_number);
			menu.show(mOperate, 0, 15);
		}
	}

	@OnClick(R.id.view_public_left)
	private void setBackClick(View v) {
		finish();
	}

	@Override
	public void onItemSelected(MenuItem item) {
		// The parameter shadows the field, so the loaded detail is reached through this.item.
		switch (item.getItemId()) {
		case 18:// 发给
			Intent intent = new Intent();
			intent.putExtra("approve_item", this.item.getAudit_id());
			// Status 30, the value that shows the cancelled stamp, passes is_speak false; every
			// other status passes true.
			if (this.item.getStatus() == 30) {
				intent.putExtra("is_speak", false);
			} else {
				intent.putExtra("is_speak", true);

			}
			intent.setClass(this, ApprovalPersonListActivity2.class);
			startActivity(intent);
			break;
		case 193:// 预约编号
			Intent intent2 = new Intent();
			intent2.setClass(this, ApprovalNumberActivity.class);
			intent2.putExtra(Const.APPROVE_NO, this.item.getAudit_no());
			startActivity(intent2);
			break;
		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		// Registered only on the favourite icon, so every click here is a follow toggle.
		AddAttentionClick();

	}

	private void showLoadFailLayout() {
		mLoadFailLayout.setVisibility(View.VISIBLE);
		listview.setVisibility(View.GONE);
	}

	/**
	 * Sends the same addconcern request whether or not the item is already followed, with
	 * source_type 20 and the current user. On success it flips is_concern and swaps the icon. The
	 * toast text is chosen from the state before the flip, so a failure message names the action
	 * that was attempted.
	 */
	private void AddAttentionClick() {
		dialog.show();
		HttpUtils mHttpUtils = new HttpUtils();
		String url = UrlUtils.getUrl("addconcern");
		ParamUtils params = new ParamUtils();
		params.addBizParam("source_id", item.getAudit_id());
		params.addBizParam("source_type", source_type);
		params.addBizParam("u_id", info.getUser_id());
		params.addBizParam("u_name", info.getTrue_name());

		mHttpUtils.send(HttpMethod.POST, url, params.getRequestParams(), new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog.dismiss();
				if (Parser.isSuccess(responseInfo)) {
					if (item.isIs_concern()) {
						ToastUtils.show(AppointmentDetailActivity.this, "取消关注");
						item.setIs_concern(false);
						favourite.setImageResource(R.drawable.favourite_add);
					} else {
						ToastUtils.show(AppointmentDetailActivity.this, "关注成功");
						item.setIs_concern(true);
						favourite.setImageResource(R.drawable.favourite_cancel);
					}
				} else {
					if (item.isIs_concern()) {
						ToastUtils.show(AppointmentDetailActivity.this, "取消关注失败");
					} else {
						ToastUtils.show(AppointmentDetailActivity.this, "关注失败");
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dialog.dismiss();
				ToastUtils.show(AppointmentDetailActivity.this, R.string.request_failed);

			}
		});
	}

	/**
	 * Cancels the appointment with empty content. Only code 0 closes the screen; any other code
	 * just toasts the server message.
	 */
	private void auditCancel() {
		dialog.show();
		UserInfo userInfo = AppLoader.getInstance().getmUserInfo();
		HttpUtils httpUtils = new HttpUtils();
		String url = UrlUtils.getUrl("auditcancel");
		ParamUtils paramUtils = new ParamUtils();
		paramUtils.addBizParam("audit_id", mAuditId);
		paramUtils.addBizParam("audit_content", "");
		paramUtils.addBizParam("u_id", userInfo.getUser_id());
		httpUtils.send(HttpMethod.POST, url, paramUtils.getRequestParams(), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog.dismiss();
				RespEntity<String> resp = Parser.toRespEntity(responseInfo, String.class);
				ToastUtils.show(AppointmentDetailActivity.this, resp.getMsg());
				// Finishing here means the caller sees the cancellation, because no local refresh
				// is done.
				if (resp.getCode() == 0) {
					finish();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dialog.dismiss();
				ToastUtils.show(AppointmentDetailActivity.this, R.string.request_failed);
			}
		});
	}

	/**
	 * Clears mExecuter so an earlier pick is never reused. Disagree hides the approver chooser and
	 * prefills "不同意", while agree prefills "同意". Confirm sends the typed text, or the default word
	 * when the field is left empty. The approver row starts the picker with request code 10, and
	 * dismissing the popup restores the window alpha through onDismiss.
	 */
	@SuppressLint("InflateParams")
	private void showApproveMenu(final boolean agree) {
		mExecuter = null;
		view = LayoutInflater.from(this).inflate(R.layout.popuwindow_approve_deal, null);
		View parent = LayoutInflater.from(this).inflate(R.layout.activity_approvaldetail, null);
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		// 设置弹出框内部元素
		final EditText content = (EditText) view.findViewById(R.id.content);
		TextView confirm = (TextView) view.findViewById(R.id.sure);
		RelativeLayout choose_executer = (RelativeLayout) view.findViewById(R.id.layout_executer);
		ImageView close = (ImageView) view.findViewById(R.id.close);
		if (!agree) {
			choose_executer.setVisibility(View.GONE);
			content.setText("不同意");
		} else {
			content.setText("同意");
		}
		// Puts the cursor after the prefilled text so the user can edit or append to it directly.
		content.setSelection(content.getText().toString().length());
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String str = content.getText().toString();
				if (agree) {
					if (TextUtils.isEmpty(str)) {
						agreeApprove("同意");
					} else {
						agreeApprove(str);
					}

				} else {
					if (TextUtils.isEmpty(str)) {
						disagreeapprove(info.getUser_id(), info.getTrue_name(), "不同意");
					} else {
						disagreeapprove(info.getUser_id(), info.getTrue_name(), content.getText().toString());
					}

				}
			}
		});
		choose_executer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AppointmentDetailActivity.this, MailListActivity.class);
				intent.putExtra("executer_type", 2);
				startActivityForResult(intent, 10);
			}
		});

		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		popupWindow.setOnDismissListener(this);
		setBackground();
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.HKDialogLoading);
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

	}

	/**
	 * Variant of the approve popup for handing off. Confirm refuses to submit until an approver
	 * has been picked, and empty text falls back to "转审批人".
	 */
	@SuppressLint("InflateParams")
	private void showApproveNext() {
		mExecuter = null;
		view = LayoutInflater.from(this).inflate(R.layout.popuwindow_approve_deal, null);
		View parent = LayoutInflater.from(this).inflate(R.layout.activity_approvaldetail, null);
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		// 设置弹出框内部元素
		final EditText content = (EditText) view.findViewById(R.id.content);
		TextView confirm = (TextView) view.findViewById(R.id.sure);
		RelativeLayout choose_executer = (RelativeLayout) view.findViewById(R.id.layout_executer);
		ImageView close = (ImageView) view.findViewById(R.id.close);
		content.setText("转审批");
		content.setSelection(content.getText().toString().length());
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mExecuter == null) {
					ToastUtils.show(AppointmentDetailActivity.this, "请选择下一个审批人");
					return;
				}
				String str = content.getText().toString().trim();
				if (TextUtils.isEmpty(str)) {
					nextAuditPerson("转审批人");
				} else {
					nextAuditPerson(str);
				}

			}
		});
		choose_executer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Exposes the requester's id globally while the picker is open; onActivityResult
				// clears it when request 10 returns OK.
				AppLoader.approve_sender_id = item.getU_id();
				Intent intent = new Intent();
				intent.setClass(AppointmentDetailActivity.this, MailListActivity.class);
				intent.putExtra("executer_type", 2);
				startActivityForResult(intent, 10);
			}
		});

		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		popupWindow.setOnDismissListener(this);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.HKDialogLoading);
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		setBackground();

	}

	/**
	 * Dims the whole activity window to 0.65 alpha behind the popup; restoreBackground sets it
	 * back to 1 through onDismiss.
	 */
	private void setBackground() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.65f;// 0.0-1.0
		getWindow().setAttributes(lp);
	}

	private void restoreBackground() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 1f;
		getWindow().setAttributes(lp);
	}

	@Override
	public void onDismiss() {
		restoreBackground();
	}

	/** 预约同意 */
	private void agreeApprove(final String content) {
		// Agrees and optionally names a next approver. The approver may not be the requester, and
		// an empty requester id also blocks it, nor the current user. Those checks return before
		// the dialog is shown. On code 0 it edits item locally: operation is disabled, status set
		// to 10, the head audit entry is updated, and a pending entry for the picked approver goes
		// in front. initData then redraws the buttons.
		HttpUtils httpUtils = new HttpUtils();
		ParamUtils paramUtils = new ParamUtils();
		paramUtils.addBizParam("audit_id", mAuditId);
		paramUtils.addBizParam("audit_content", content);
		UserInfo info = AppLoader.getInstance().getmUserInfo();
		if (mExecuter != null) {
			if (TextUtils.isEmpty(item.getU_id()) || item.getU_id().equals(mExecuter.getExecuter_id())) {
				ToastUtils.show(AppointmentDetailActivity.this, "审批人不能选择请求审批人");
				return;
			}
			if (info.getUser_id().equals(mExecuter.getExecuter_id())) {
				ToastUtils.show(AppointmentDetailActivity.this, "不能再选择自己作为审批人");
				return;
			}
			paramUtils.addBizParam("next_executer_id", mExecuter.getExecuter_id());
			paramUtils.addBizParam("next_executer_name", mExecuter.getExecuter_name());
			paramUtils.addBizParam("next_executer_login_id", mExecuter.getExecuter_login_id());

		} else {
			paramUtils.addBizParam("next_executer_id", "");
			paramUtils.addBizParam("next_executer_name", "");
			paramUtils.addBizParam("next_executer_login_id", "");
		}

		mLoginDialog.show();
		paramUtils.addBizParam("u_id", info.getUser_id());
		paramUtils.addBizParam("u_name", info.getTrue_name());
		String url = UrlUtils.getUrl("agreeApprove");
		httpUtils.send(HttpMethod.POST, url, paramUtils.getRequestParams(), new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				mLoginDialog.dismiss();
				RespEntity<String> resp = Parser.toRespEntity(responseInfo, String.class);
				ToastUtils.show(getApplicationContext(), resp.getMsg());
				if (resp.getCode() == 0) {
					popupWindow.dismiss();
					item.setCan_operation(false);
					item.setStatus(10);
					UserInfo info = AppLoader.getInstance().getmUserInfo();
					// only the first audit person is checked
					Iterator<AuditPerson> iterator = item.getAudit_person_list().iterator();
					// New approvers are inserted at index 0, so the head entry is the most
					// recently added approver, which is the one the current user would hold.
					if (iterator.hasNext()) {
						AuditPerson auditPerson = iterator.next();
						if (info.getUser_id().equals(auditPerson.getExecuter_id())) {
							auditPerson.setStatus(10);
							auditPerson.setAudit_content(content);
							auditPerson.setAudit_time(Util.getCurrenttime());
						}
					}
					if (mExecuter != null) {
						AuditPerson auditPerson = new AuditPerson();
						auditPerson.setAudit_content("");
						auditPerson.setExecuter_head_img(mExecuter.getImg());
						auditPerson.setExecuter_id(mExecuter.getExecuter_id());
						auditPerson.setExecuter_name(mExecuter.getExecuter_name());
						auditPerson.setStatus(0);
						item.getAudit_person_list().add(0, auditPerson);
					}
					initData();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}

				} else {
					ToastUtils.show(AppointmentDetailActivity.this, Parser.getMsg(responseInfo.result));
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				mLoginDialog.dismiss();
				ToastUtils.showCenter(getApplicationContext(), "请求失败");
			}
		});
	}

	/** 预约处理 不同意 */
	private void disagreeapprove(final String uid, String uname, final String content) {
		// Rejects with the given user and text. On code 0 it disables both operation and hand-off,
		// sets status 20, updates the head entry when it belongs to uid, and reassigns list before
		// redrawing.
		mLoginDialog.show();
		HttpUtils httpUtils = new HttpUtils();
		ParamUtils paramUtils = new ParamUtils();
		paramUtils.addBizParam("audit_id", mAuditId);
		paramUtils.addBizParam("audit_content", content);
		paramUtils.addBizParam("u_id", uid);
		paramUtils.addBizParam("u_name", uname);
		String url = UrlUtils.getUrl("disagreeapprove");
		httpUtils.send(HttpMethod.POST, url, paramUtils.getRequestParams(), new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				mLoginDialog.dismiss();

				RespEntity<String> resp = Parser.toRespEntity(responseInfo, String.class);
				ToastUtils.show(getApplicationContext(), resp.getMsg());
				if (resp.getCode() == 0) {
					popupWindow.dismiss();
					item.setCan_operation(false);
					item.setCan_turn_next_audit_person(false);
					item.setStatus(20);

					List<AuditPerson> auditPersons = item.getAudit_person_list();
					// only the first audit person is checked
					Iterator<AuditPerson> iterator = auditPersons.iterator();
					if (iterator.hasNext()) {
						AuditPerson auditPerson = iterator.next();
						if (uid.equals(auditPerson.getExecuter_id())) {
							auditPerson.setStatus(20);
							auditPerson.setAudit_content(content);
							auditPerson.setAudit_time(Util.getCurrenttime());
						}
					}
					list = item.getAudit_person_list();
					initData();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}

				} else {
					ToastUtils.show(AppointmentDetailActivity.this, Parser.getMsg(responseInfo.result));
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				mLoginDialog.dismiss();
				ToastUtils.showCenter(getApplicationContext(), "请求失败");
			}
		});
	}

	/** 选择下一个审批人 */
	public void nextAuditPerson(final String content) {

		// Hands off to mExecuter, which must be non-null; showApproveNext checks this before
		// calling. A transport failure only closes the dialog, without any message.
		HttpUtils httpUtils = new HttpUtils();
		ParamUtils utils = new ParamUtils();
		UserInfo info = AppLoader.getInstance().getmUserInfo();
		utils.addBizParam("audit_id", mAuditId);
		utils.addBizParam("audit_content", content);
		utils.addBizParam("u_id", info.getUser_id());
		utils.addBizParam("u_name", info.getTrue_name());
		utils.addBizParam("next_executer_id", mExecuter.getExecuter_id());
		utils.addBizParam("next_executer_name", mExecuter.getExecuter_name());

		String url = UrlUtils.getUrl("nextauditperson");
		httpUtils.send(HttpMethod.POST, url, utils.getRequestParams(), new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog.dismiss();

				RespEntity<String> resp = Parser.toRespEntity(responseInfo, String.class);
				ToastUtils.show(AppointmentDetailActivity.this, resp.getMsg());
				if (resp.getCode() == 0) {
					popupWindow.dismiss();
					item.setCan_operation(false);
					item.setCan_cancel_by_myself(false);
					item.setCan_turn_next_audit_person(false);
					// Stores the chosen name on the current head entry before the new entry is
					// inserted ahead of it, so it lands on the handing-off user's record.
					item.getAudit_person_list().get(0).setNext_executer_name(mExecuter.getExecuter_name());
					UserInfo info = AppLoader.getInstance().getmUserInfo();
					// only the first audit person is checked
					Iterator<AuditPerson> iterator = item.getAudit_person_list().iterator();
					if (iterator.hasNext()) {
						AuditPerson auditPerson = iterator.next();
						if (info.getUser_id().equals(auditPerson.getExecuter_id())) {
							// 40 marks the current user's head entry after a hand-off, next to 10
							// for agree and 20 for disagree.
							auditPerson.setStatus(40);
							auditPerson.setAudit_content(content);
							auditPerson.setAudit_time(Util.getCurrenttime());
						}
					}
					if (mExecuter != null) {
						AuditPerson auditPerson = new AuditPerson();
						auditPerson.setAudit_content("");
						auditPerson.setExecuter_head_img(mExecuter.getImg());
						auditPerson.setExecuter_id(mExecuter.getExecuter_id());
						auditPerson.setExecuter_name(mExecuter.getExecuter_name());
						auditPerson.setStatus(0);
						item.getAudit_person_list().add(0, auditPerson);
					}
					initData();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}

				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dialog.dismiss();

			}
		});

	}
	/** 预约更换审批人 */
	public void alterAuditPerson(final ContactUserInfo userInfo) {

		// Changes the approver to the contact picked through request code 99. On code 0 it sets
		// status 0 and clears all three permission flags, so only the creator's add-content button
		// can remain. A pending entry for the contact is added at the head.
		HttpUtils httpUtils = new HttpUtils();
		ParamUtils utils = new ParamUtils();
		UserInfo info = AppLoader.getInstance().getmUserInfo();
		utils.addBizParam("audit_id", mAuditId);
		utils.addBizParam("u_id", info.getUser_id());
		utils.addBizParam("next_executer_id", userInfo.getId());
		utils.addBizParam("next_executer_login_id", userInfo.getLogin_id());
		utils.addBizParam("next_executer_name", userInfo.getName());

		String url = UrlUtils.getUrl("alterperson");
		httpUtils.send(HttpMethod.POST, url, utils.getRequestParams(), new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog.dismiss();

				RespEntity<String> resp = Parser.toRespEntity(responseInfo, String.class);
				ToastUtils.show(AppointmentDetailActivity.this, resp.getMsg());
				if (resp.getCode() == 0) {
					item.setStatus(0);
					item.setCan_cancel_by_myself(false);
					item.setCan_turn_next_audit_person(false);
					item.setCan_operation(false);
					if (userInfo != null) {
						AuditPerson auditPerson = new AuditPerson();
						auditPerson.setAudit_content("");
						auditPerson.setExecuter_head_img(userInfo.getAvatar());
						auditPerson.setExecuter_id(userInfo.getId());
						auditPerson.setExecuter_name(userInfo.getName());
						auditPerson.setStatus(0);
						item.getAudit_person_list().add(0, auditPerson);
					}
					initData();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}

				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dialog.dismiss();

			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the first selected contact is used; a missing or empty selection is ignored.
		if (requestCode == 99 && resultCode == RESULT_OK) {
			List<ContactUserInfo> list = (List<ContactUserInfo>) data.getSerializableExtra("select_contact");
			if (list == null || list.size() == 0) {
				return;
			}
			alterAuditPerson(list.get(0));
		}
		if (requestCode == 10 && resultCode == RESULT_OK) {
			// Clears the id that showApproveNext set before opening the picker.
			AppLoader.approve_sender_id = "";
			List<ContactUserInfo> mChoose = (List<ContactUserInfo>) data
					.getSerializableExtra("select_contact");
			if (mChoose != null && mChoose.size() > 0) {
				mExecuter = new Executer();
				mExecuter.setExecuter_id(mChoose.get(0).getId());
				mExecuter.setExecuter_name(mChoose.get(0).getName());
				mExecuter.setExecuter_login_id(mChoose.get(0).getLogin_id());
				mExecuter.setImg(mChoose.get(0).getAvatar());
				// Writes the pick into the last inflated approve popup, which is the one that
				// launched this picker.
				TextView tv_executer = (TextView) view.findViewById(R.id.tv_executer);
				tv_executer.setText("下一个审批人: " + mChoose.get(0).getName());
			}

		}

	}

	/**
	 * The cast is unchecked, so the target type comes from the assignment, and a wrong view type
	 * fails with ClassCastException at the caller.
	 */
	public <T> T $(int viewID) {
		return (T) findViewById(viewID);
	}

}
