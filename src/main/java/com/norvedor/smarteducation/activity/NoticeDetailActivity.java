/*
 * Shows one notice. It fetches the notice by the id passed in the intent, renders its body as HTML
 * in a WebView, lists its attachments in a grid, and offers a receipt confirmation when the server
 * asks for one. The fetched NoticeDetail in the field detail is read later by the overflow menu,
 * the receiver list screen and deletion. A single progress dialog is shown before each network
 * request and dismissed in every callback path.
 */
package com.norvedor.smarteducation.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.norvedor.smarteducation.bean.Attachment;
import com.norvedor.smarteducation.bean.Contact;
import com.norvedor.smarteducation.bean.NoticeDetail;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.RequestManager;
import com.norvedor.smarteducation.http.RespEntity;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.DialogUtil;
import com.norvedor.smarteducation.util.LoaderUtils;
import com.norvedor.smarteducation.util.PopupWindowUtil;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.util.Util;
import com.norvedor.smarteducation.widget.MenuItem;
import com.norvedor.smarteducation.widget.NoScroolGridView;
import com.norvedor.smarteducation.widget.PopupMenu;
import com.norvedor.smarteducation.widget.dialog.KXDialog;

import java.util.ArrayList;
import java.util.List;

import org.wlf.filedownloader.base.Log;

@ContentView(R.layout.activity_noticedetail)
public class NoticeDetailActivity extends BaseActivity implements PopupMenu.OnItemSelectedListener{

	@ViewInject(R.id.tv_public_title)
	private TextView mtvTitle;
	@ViewInject(R.id.wb_view)
	private WebView mWebView;
	@ViewInject(R.id.layout_callback)
	private RelativeLayout mcallbackLayout;
	@ViewInject(R.id.layout_attachment)
	private LinearLayout mLayout;
	@ViewInject(R.id.content_title)
	private TextView content_title;
	@ViewInject(R.id.content_time)
	private TextView content_time;
	@ViewInject(R.id.gv_attachments)
	private NoScroolGridView gv_attachments;
	@ViewInject(R.id.line)
	private View line;
	@ViewInject(R.id.iv_operate)
	private ImageView mOperate;
	@ViewInject(R.id.attach_count)
	private TextView attach_count;
	
	/**
	 * Notice id string from the intent; it goes into the detail and confirm URLs and is passed on
	 * to the receiver list.
	 */
	private String id;
	private NoticeDetail detail;
	private UserInfo info;
	private Dialog dialog;
	/**
	 * Publish time shown exactly as the intent supplied it, not taken from the fetched detail.
	 */
	private String time;
	List<Contact> mSenderContacts = new ArrayList<Contact>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		AppLoader.getInstance();
		info = AppLoader.getmUserInfo();
		
		id = getIntent().getStringExtra("notice_id");
		time = getIntent().getStringExtra("notice_time");
		
		mOperate.setImageResource(R.drawable.menu_icon);
		mOperate.setVisibility(View.VISIBLE);
		
		mtvTitle.setText("公告详情");
		// Must exist before getNoticeDetail runs, because that method shows it at once.
		dialog = DialogUtil.getprocessDialog(this, "加载中...");
		
		getNoticeDetail();
	}
	
	@OnClick(R.id.layout_public_back)
	private void OnBackClick(View v){
		finish();
	}
	
	/**
	 * Replaced on each showApproveMenu call; the confirm button's handler dismisses whichever
	 * instance is current.
	 */
	PopupWindow popupWindow;
	@OnClick(R.id.layout_callback)
	private void onCallbackClick(View v){
		showApproveMenu();
	}
	
	private void getNoticeDetail(){
		dialog.show();
		// GET URL built from the notice id and the current user's id; the extra parameters come
		// from the base request parameters.
		String url = UrlUtils.getUrl("getnoticedetail",id, info.getUser_id());
		System.out.println(System.currentTimeMillis());
		RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.GET, url, new ParamUtils().getBaseRequestParams(), new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("tag_res",responseInfo.result);
				if (Parser.isSuccess(responseInfo)) {
					detail = Parser.toDataEntity(responseInfo, NoticeDetail.class);
					initData();
				} else {
					ToastUtils.show(NoticeDetailActivity.this, Parser.getMsg(responseInfo.result));
				}
				// Dismissed after both the success and the error branch, so the spinner never
				// stays up after a response.
				dialog.dismiss();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.show(NoticeDetailActivity.this, msg);
				dialog.dismiss();
			}
		});
	}
	
	private void initData() {
		if (detail != null) {
			String content = "";
			if (!TextUtils.isEmpty(detail.getContent())) {
				// Turns plain newlines into HTML line breaks; for example "a\nb" becomes
				// "a</br>b", so it renders on two lines instead of collapsing into one.
				content = detail.getContent().replaceAll("\n", "</br>");
			}
			// With a null base URL the page has no origin for relative references; the settings
			// below also turn off JavaScript and file access for this view.
			mWebView.loadDataWithBaseURL(null,content, "text/html", "utf-8", null); 
			
			mWebView.getSettings().setLoadWithOverviewMode(true);
			mWebView.getSettings().setSupportMultipleWindows(true);
			mWebView.getSettings().setDefaultFontSize(17);
			mWebView.getSettings().setJavaScriptEnabled(false);
			mWebView.getSettings().setAllowFileAccess(false);
			mWebView.getSettings().setSavePassword(false);
			mWebView.getSettings().setDisplayZoomControls(false);
			mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			 
			content_title.setText(detail.getTitle());
			content_time.setText("发布人："+detail.getU_name()+"    "+time);
			// A user_confirm of 0 hides the receipt entry. Any other value shows it, but only 1
			// also opens the confirm popup automatically below.
			mcallbackLayout.setVisibility(detail.getUser_confirm()==0?View.GONE:View.VISIBLE);
			// The popup is posted with a 100 ms delay rather than opened directly inside the
			// response callback.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if(detail.getUser_confirm()==1){
						showApproveMenu();
					}
				}
			}, 100);
			// With no attachments, the container, the count label and the divider line are all
			// hidden together.
			if (detail.getAttachment_list().size() == 0) {
				mLayout.setVisibility(View.GONE);
				attach_count.setVisibility(View.GONE);
				line.setVisibility(View.GONE);
			}else {
				mLayout.setVisibility(View.VISIBLE);
				attach_count.setVisibility(View.VISIBLE);
				line.setVisibility(View.VISIBLE);
				// For example, three attachments produce "附件(共3个)".
				attach_count.setText("附件(共"+detail.getAttachment_list().size()+"个)");
				setAttachmentView(detail.getAttachment_list());
			}
		}
	}
	
	/**
	 * Item ids handed to PopupMenu and matched again in onItemSelected; they only need to be
	 * distinct from one another.
	 */
	private final static int RECEIVER_LIST = 24;
	private final static int ADD_RECEIVER = 23;
	private final static int DELETE_NOTICE = 224;
	@OnClick(R.id.iv_operate)
	private void setOperateClick(View v) {
		PopupMenu menu = new PopupMenu(this,this,160);
		menu.setOnItemSelectedListener(this);
		menu.add(RECEIVER_LIST, R.string.receiver_list,R.drawable.notice_new_receivers);
		
		// Only the notice's publisher, whose u_id equals the current user's id, gets the
		// add-receiver and delete entries; other users see just the receiver list.
		if (detail != null && detail.getU_id().equals(info.getUser_id())) {
			menu.add(ADD_RECEIVER, R.string.add_receiver,R.drawable.notice_new_receivers_add);
			menu.add(DELETE_NOTICE, R.string.demo_notice_delete,R.drawable.task_new_cancel);
		}
		menu.show(mOperate, 0, 10);
	}

	@Override
	public void onItemSelected(MenuItem item) {
		Intent intent;
		switch (item.getItemId()) {
		case ADD_RECEIVER:
			intent = new Intent();
			intent.setClass(this, MailListActivity.class);
			intent.putExtra("executer_type", 1);
			// Picks contacts with executer_type 1 under request code 9.
			startActivityForResult(intent, 9);
			break;

		case RECEIVER_LIST:
			if(detail==null){
				break;
			}
			intent=new Intent();
			intent.setClass(this, RecevierListActivity.class);
			// The whole NoticeDetail goes as an extra, which RecevierListActivity reads back with
			// getSerializableExtra. Its is_confirm value is sent as "type".
			intent.putExtra("notice_list", detail);
			intent.putExtra("type", detail.getIs_confirm());
			intent.putExtra("id",id);
			startActivity(intent);
			break;
		case DELETE_NOTICE:
			showClearDialog("是否确定删除此公告?");
			break;
		default:
			break;
		}
	}
	
	private void showClearDialog(String message) {
		// This local dialog shadows the progress-dialog field; deleteDetailNotice still uses the
		// field.
		final KXDialog dialog = new KXDialog(this);
		dialog.setMessage(message);
		dialog.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteDetailNotice();
				dialog.dismiss();
			}
		});
		dialog.setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	//图片预览Activity
	private void showPrvImage(List<Attachment> list, int position) {
		Intent intent = new Intent();
		intent.setClass(this, ImagePreviewActivity.class);
		// The URL array runs parallel to list, so position indexes both the array and the
		// name/type extras for the same attachment.
		String[] url = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			url[i] = list.get(i).getAttach_url();
		}
		intent.putExtra("extra_urls",url);
		intent.putExtra("EXTRA_POS",position);
		intent.putExtra("extra_nickname", list.get(position).getAttach_name());
		intent.putExtra("extra_uid", list.get(position).getAttach_type());
		startActivity(intent);
	}

	//设置附件列表
	private void setAttachmentView(final List<Attachment> list) {
		// Reorders the list passed in, in place, so that images come first and other files follow
		// in their original order. For example [doc, img, pdf] becomes [img, doc, pdf] with temp
		// holding one entry.
		final List<Attachment> temp = new ArrayList<Attachment>();
		final List<Attachment> attachmentList = new ArrayList<Attachment>();
		for (Attachment attachment : list) {
			if (Util.isImage(attachment.getAttach_url())) {
				temp.add(attachment);
			}else {
				attachmentList.add(attachment);
			}
		}
		list.clear();
		list.addAll(temp);
		list.addAll(attachmentList);
		if (list.size() > 0) {
			ImageAdapter tempAdapter = new ImageAdapter(list, this);
			gv_attachments.setAdapter(tempAdapter);
			gv_attachments.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Because images were moved to the front, grid positions below temp.size() are
					// exactly the indexes into temp. In the example, position 0 previews the
					// image, while position 2 opens the LoaderUtils menu for the pdf.
					if (position < temp.size()) {
						showPrvImage(temp, position);
					}else {
						LoaderUtils loaderUtils = new LoaderUtils(NoticeDetailActivity.this);
						loaderUtils.showMenu(NoticeDetailActivity.this, list.get(position).getAttach_name(), list.get(position).getAttach_url());
					
					}
				}
			});
		}else {
			gv_attachments.setVisibility(View.GONE);
		}
	}

	//判断当前用户是否可以回执
	private boolean isCanCallBack() {
		// Returns true only when the current user is not the publisher and appears in the receiver
		// list with confirm_status 0.
		if (!info.getUser_id().equals(detail.getU_id())) {
			for (int i = 0; i < detail.getNotice_receiver_list().size(); i++) {
				if (info.getUser_id().equals(detail.getNotice_receiver_list().get(i).getReceiver_id())) {
					if(detail.getNotice_receiver_list().get(i).getConfirm_status()==0){
						return detail.getNotice_receiver_list().size() > 0;	
					}
				}
			}
		}
		return false;
	}
	
	//删除公告
	private void deleteDetailNotice() {
		dialog.show();
		ParamUtils paramUtils = new ParamUtils();
		// The POST body carries the notice id, the current user's id and the notice's app_id.
		paramUtils.addBizParam("notice_id", detail.getNotice_id());
		paramUtils.addBizParam("u_id", AppLoader.getmUserInfo().getUser_id());
		paramUtils.addBizParam("app_id", detail.getApp_id());
		String url = UrlUtils.getUrl("deletenotice");
		RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, paramUtils.getRequestParams(),new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog.dismiss();
				if (Parser.isSuccess(responseInfo)) {
					RespEntity entity = Parser.toRespEntity(responseInfo, String.class);
					// The screen closes only when the parsed code is 0. A successful response with
					// another code shows nothing and leaves the screen open.
					if (entity.getCode() == 0) {
						ToastUtils.show(NoticeDetailActivity.this, "删除成功");
						NoticeDetailActivity.this.finish();
					}
				}else {
					ToastUtils.show(NoticeDetailActivity.this, Parser.getMsg(responseInfo.result));
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dialog.dismiss();
				ToastUtils.show(NoticeDetailActivity.this, msg);
			}
		});
	}
	//回执
	private void confirmCallback(){
		dialog.show();
		ParamUtils paramUtils = new ParamUtils();
		String url = UrlUtils.getUrl("confirmnotice",info.getUser_id(),id);
		RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.GET, url,paramUtils.getRequestParams(),new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog.dismiss();
				// Re-enabled on any server response, undoing the disable done in the popup's
				// button handler.
				mcallbackLayout.setEnabled(true);
				if(Parser.isSuccess(responseInfo)){
					RespEntity entity = Parser.toRespEntity(responseInfo, String.class);
					if(entity.getCode()==0){
						// On code 0 the receipt entry is hidden and disabled again, so no second
						// confirmation can be sent from this screen.
						mcallbackLayout.setVisibility(View.GONE);
						mcallbackLayout.setEnabled(false);
						showToast(true);
					}
				}else {
					showToast(false);
					ToastUtils.show(NoticeDetailActivity.this, Parser.getMsg(responseInfo.result));
				}
			}

			@Override
			public void onFailure(HttpException exception, String msg) {
				dialog.dismiss();
				mcallbackLayout.setEnabled(true);
				showToast(false);
				ToastUtils.show(NoticeDetailActivity.this, msg);
			}
		});
	}
	
	@SuppressLint("InflateParams")
    private void showToast(boolean success) {
    	LayoutInflater inflater=LayoutInflater.from(this);
		View view=inflater.inflate(R.layout.toast_success, null);
		ImageView image=(ImageView)view.findViewById(R.id.toast_image);
		TextView content=(TextView)view.findViewById(R.id.toast_content);
		LinearLayout layout=(LinearLayout)view.findViewById(R.id.toast_layout);
		
		if (success) {
			image.setImageResource(R.drawable.huizhichenggong);
			layout.setBackgroundResource(R.drawable.toast_green__bg);
			content.setText("回执成功");
		}else {
			image.setImageResource(R.drawable.attendance_signed_failed);
			layout.setBackgroundResource(R.drawable.toast_red__bg);
			content.setText("回执失败");
		}
		Toast toast=new Toast(NoticeDetailActivity.this);
		// Centred on screen, then shifted 100 px down.
		toast.setGravity(Gravity.CENTER, 0, 100);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
		toast.show();
    }
	
	private void showApproveMenu() {
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		View popupWindow_view = layoutInflater.inflate(R.layout.popuwindow_confirm, null);
		View parent = findViewById(R.id.activity_noticedetail);
		WindowManager wManager = getWindowManager();
		int width = wManager.getDefaultDisplay().getWidth();
		// The popup is 80% of the display width; a 1080 px wide display gives 864 px.
		popupWindow = new PopupWindow(popupWindow_view,(int) (width*0.8), LayoutParams.WRAP_CONTENT);
		TextView button = (TextView) popupWindow_view.findViewById(R.id.button);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// Disabled until confirmCallback's response arrives, which stops repeat taps on
				// the receipt entry while the request is pending.
				mcallbackLayout.setEnabled(false);
				confirmCallback();
			}
		});

		// Paired with restoreBackground in the dismiss listener, so whatever this changes is
		// undone however the popup closes.
		PopupWindowUtil.setBackground(this);

		//点击空白区域，popuwindow消失
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				PopupWindowUtil.restoreBackground(NoticeDetailActivity.this);
			}
		});
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		//设置动画
		popupWindow.setAnimationStyle(R.style.Anim_zoom_enter);
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

}
