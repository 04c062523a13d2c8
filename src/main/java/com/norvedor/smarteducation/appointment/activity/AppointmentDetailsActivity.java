/*
 * Shows one appointment's approval record and lets the current user act on it. getApprovesdetail
 * loads the record by the audit id from the launching intent and parses it into the shared ade
 * field. It then fills the header views, the reviewer list and the status label, and uses the
 * can_* flags to pick which action buttons are visible. Agree, disagree, transfer with or without
 * a remark, cancel and invalidate each post to their own endpoint and call getApprovesdetail again
 * on success; the follow action flips its local flag instead. Popups share the popupWindow, view
 * and mExecuter fields, and onActivityResult fills mExecuter from the contact picker. Most
 * handlers read ade.getData(), so they expect a completed load.
 */
package com.norvedor.smarteducation.appointment.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.activity.ApprovalPersonListActivity2;
import com.norvedor.smarteducation.activity.BaseActivity;
import com.norvedor.smarteducation.activity.ChatActivity;
import com.norvedor.smarteducation.activity.MailListActivity;
import com.norvedor.smarteducation.appointment.adapter.AppointmentDetailAdapter;
import com.norvedor.smarteducation.appointment.bean.AppointmentDetailEntity;
import com.norvedor.smarteducation.appointment.bean.PublicJsonEntity;
import com.norvedor.smarteducation.bean.ContactUserInfo;
import com.norvedor.smarteducation.bean.Executer;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.Constants;
import com.norvedor.smarteducation.util.DialogUtil;
import com.norvedor.smarteducation.util.PopupWindowUtil;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.widget.CircularImage;
import com.norvedor.smarteducation.widget.MenuItem;
import com.norvedor.smarteducation.widget.PopupMenu.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

import org.wlf.filedownloader.base.Log;

/**
 * 预约详情界面
 * 
 */
public class AppointmentDetailsActivity extends BaseActivity implements OnItemSelectedListener, OnClickListener,
		OnDismissListener
{
	// ListView的头部视图
	private ImageView back;// 返回
	private ImageView mOperate;// 菜单
	private TextView title;// 标题
	private CircularImage head_image;// 申请人头像
	private TextView name;// 申请人昵称
	private TextView created_time;// 申请时间
	private TextView status;// 预约审批状态
	private TextView apply;// 申请对象
	/**
	 * Follow toggle; its icon is set from the loaded is_concern flag and flipped after each
	 * successful follow request.
	 */
	private ImageView guanzhu;
	private TextView place;// 申请场地
	private TextView starttime;// 使用开始时间
	private TextView endtime;// 使用结束时间
	private TextView phone;// 联系电话
	
	private TextView approve_reminder;// 待审批提醒
	
	/**
	 * Hidden after a load whose template list is null or empty; the fold toggle only touches it
	 * when the template list has entries.
	 */
	private LinearLayout layout3;// 模板项的父布局
	private LinearLayout layout5;// 折叠内容的父布局

	private TextView content;// 使用场地申请内容
	private TextView numPerson;// 类目一：人数
	private TextView person_charge;// 类目二：负责人
	private TextView usedevice;// 类目三：使用设备
	private TextView activity_property;// 类目四：活动类型

	private TextView showdetail;// 查看全部/收起
	private ImageView status_dot;// 审批状态
	private CircularImage travel_img;// 被申请人的头像
	private TextView travel_name;// 被申请人姓名
	
	private RelativeLayout rl_appoint_disagree;// 不同意
	private RelativeLayout rl_appoint_agree;// 同意
	private RelativeLayout rl_appoint_transfer;// 转审批
	private RelativeLayout rl_appoint_cancel;//取消审批
	private RelativeLayout rl_appoint_speak;// 发表态
	private RelativeLayout rl_appoint_reCancel;// 作废
	
	private ListView listview;// 审核流ListView
	/**
	 * Rebuilt on every successful load whose reviewer list is non-empty; otherwise the previous
	 * adapter stays on the ListView.
	 */
	private AppointmentDetailAdapter appDetAdapter;
	
	private TextView travel_content;
	Dialog mialog;
	/**
	 * Read from AppLoader.getmUserInfo() in the same way as userInfo; the approve, transfer and
	 * follow requests take the user id and name from this field.
	 */
	UserInfo info;
	private UserInfo userInfo;
	/**
	 * Loads the applicant avatar into head_image, caching images under Constants.IMG_CACHE_PATH.
	 */
	BitmapUtils mBitmapUtils;

	private ImageView mIvCancel;	//作废标志

	/**
	 * Progress dialog shared by every request: shown before each send and dismissed in both the
	 * success and failure callbacks.
	 */
	private Dialog dialog;
	
	/**
	 * Taken from the "audit_id" intent extra; it is put into the detail URL and passed as speak_id
	 * to the chat screen.
	 */
	private String mId;// 审批id
	private int chatCount = 0;// 会话数量
	
	/**
	 * True while the template and extra sections are hidden; each tap on showdetail flips it.
	 */
	private boolean is_fold = true;// 是否折叠
	/**
	 * When the launching intent sets "is_speak", initData opens the chat screen at once, and the
	 * detail still loads underneath.
	 */
	private boolean is_speak = false;
	
	/**
	 * Starts as an empty entity, so getData() is null until the first load; the menu, follow and
	 * fold handlers test for that. Each successful response replaces the whole object, even when
	 * the code is not 0.
	 */
	AppointmentDetailEntity ade = new AppointmentDetailEntity();
	
	List<AppointmentDetailEntity> adeList = new ArrayList<AppointmentDetailEntity>();
	
	/**
	 * Holds the popup shown most recently; the request callbacks dismiss this instance, so a newer
	 * popup replaces the one they would close.
	 */
	PopupWindow popupWindow;
	/**
	 * Content view of the latest approve or transfer popup; onActivityResult writes the chosen
	 * reviewer's name into it.
	 */
	private View view;
	/**
	 * Sent as the source_type parameter of the follow request.
	 */
	private int source_type = 60;

	/**
	 * Chosen next reviewer. It stays null until the contact picker returns and is reset to null
	 * when a reviewer popup opens and after a successful agree or transfer.
	 */
	private Executer mExecuter = null;// 下一个审核人

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The header layout is the whole content view; it is set before init because every lookup
		// in init goes through findViewById.
		View view = View.inflate(this, R.layout.appointdetail_header, null);
		setContentView(view);
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		init();
	}

	/**
	 * 初始化控件
	 */
	private void init()
	{
		back = $(R.id.iv_public_back);
		back.setOnClickListener(this);
		mOperate = $(R.id.iv_operate);
		title = $(R.id.tv_public_title);
		head_image = $(R.id.head_image1);
		name = $(R.id.txt_name);
		created_time = $(R.id.txt_created_time);
		status = $(R.id.txt_app_status_text);

		approve_reminder = $(R.id.approve_reminder);
		
		apply = $(R.id.apply_object);
		place = $(R.id.txt_place);
		starttime = $(R.id.use_starttime);
		endtime = $(R.id.use_endtime);
		phone = $(R.id.txt_appointment_phone);
		content = $(R.id.txt_content);
		numPerson = $(R.id.txt_numPerson);
		person_charge = $(R.id.txt_person_charge);
		usedevice = $(R.id.txt_usedevice);
		activity_property = $(R.id.txt_activity_property);
		showdetail = $(R.id.txt_showdetail);
		showdetail.setOnClickListener(this);
		travel_img = $(R.id.iv_travel_img);
		status_dot = $(R.id.status_dot);
		travel_name = $(R.id.tv_travel_name);
		
		layout3 = $(R.id.layout3);
		layout5 = $(R.id.layout5);

		AppLoader.getInstance();
		userInfo = AppLoader.getmUserInfo();// 获取用户信息 
		
		listview = $(R.id.listview);
		
		rl_appoint_disagree = $(R.id.rl_appoint_disagree);
		rl_appoint_agree = $(R.id.rl_appoint_agree);
		rl_appoint_transfer = $(R.id.rl_appoint_transfer);
		rl_appoint_cancel = $(R.id.rl_appoint_cancel);
		rl_appoint_speak = $(R.id.rl_appoint_speak);
		rl_appoint_reCancel = $(R.id.rl_cancel_speak);
		mIvCancel = $(R.id.iv_cancel);
		
		rl_appoint_disagree.setOnClickListener(this);
		rl_appoint_agree.setOnClickListener(this);
		rl_appoint_transfer.setOnClickListener(this);
		rl_appoint_cancel.setOnClickListener(this);
		rl_appoint_speak.setOnClickListener(this);
		rl_appoint_reCancel.setOnClickListener(this);
		
		guanzhu = $(R.id.txt_guanzhu);
		mBitmapUtils = new BitmapUtils(this, Constants.IMG_CACHE_PATH);
		// Prefilled with the current user's name and mobile; a loaded record always overwrites
		// phone, but overwrites person_charge only when its template has a "Principal" entry.
		person_charge.setText(userInfo.getTrue_name());
		phone.setText(userInfo.getMobile_phone());

		// Must be created before initData runs, because getApprovesdetail shows it straight away.
		dialog = DialogUtil.getprocessDialog(this, "正在获取数据...");
		guanzhu.setOnClickListener(this);
		initData();
	}

	/**
	 * 初试化数据
	 */
	private void initData()
	{
		title.setText("预约详情");
		mId = getIntent().getStringExtra("audit_id");
		mialog = DialogUtil.getprocessDialog(this, "请稍后...");
		AppLoader.getInstance();
		info = AppLoader.getmUserInfo();
		// Read before the detail request is sent, so the chat screen opens on top while loading
		// proceeds.
		is_speak = getIntent().getBooleanExtra("is_speak", false);
		
		// 显示预约操作菜单
		mOperate.setVisibility(View.VISIBLE);
		mOperate.setImageResource(R.drawable.menu_icon);
		mOperate.setOnClickListener(this);
		   if(is_speak){
			    toSpeakActivity();
		   }
		
		// First load; every later refresh comes from a successful action callback.
		getApprovesdetail();
	}

	@Override
	public void onClick(View v)
	{
		// Menu, follow and fold stop when nothing has loaded yet; the action buttons are only made
		// visible by a load.
		switch (v.getId())
		{
		// 菜单匡
		case R.id.iv_operate:
			if (ade.getData() == null)
				break;
			Intent intent = new Intent();
			// Passes the id of the loaded record rather than mId, with is_speak false.
			intent.putExtra("approve_item", ade.getData().getId());
			intent.putExtra("is_speak",false);
			intent.setClass(this, ApprovalPersonListActivity2.class);
			startActivity(intent);
			break;
		case R.id.iv_public_back:
			finish();
			break;
		case R.id.txt_guanzhu:// 关注按钮
			if (ade.getData() == null)
				break;
			AddAttentionClick();
			break;
		case R.id.txt_showdetail:
			if (ade.getData() == null)
				break;
			if (is_fold == true)// 折叠
			{
				// layout3 is shown only when the template has entries, which matches the load
				// hiding it when the template is empty.
				if (ade.getData().getTemplate() != null && ade.getData().getTemplate().size() > 0)
				{
					layout3.setVisibility(View.VISIBLE);
				}
				layout5.setVisibility(View.VISIBLE);
				showdetail.setText("收起");
				is_fold = false;
				// Swaps the arrow drawable beside the toggle text to match the new state.
				setFoldArrow();
			} else
			{
				setUnFoldArrow();
				if (ade.getData().getTemplate() != null && ade.getData().getTemplate().size() > 0)
				{
					layout3.setVisibility(View.GONE);
				}
				layout5.setVisibility(View.GONE);
				showdetail.setText("查看全部");
				is_fold = true;
			}
			break;
		case R.id.rl_appoint_agree:// 同意
			showApproveMenu(true);
			break;

		case R.id.rl_appoint_disagree:// 不同意
			showApproveMenu(false);
			break;
		case R.id.rl_appoint_cancel:	//取消审批
			showCancelMenu();
			break;
		case R.id.rl_appoint_transfer:// 转审批
			// can_operation 1 gets the popup with a remark field; otherwise the button was made
			// visible through can_turn and gets the popup without one.
			if (ade.getData().getCan_operation() == 1)
			{
				showApproveNext();// 带审批意见
			} else
			{
				showApproveNext2();// 不带审批意见
			}
			break;
		case R.id.rl_cancel_speak:// 作废
			showDialog();
			break;
		case R.id.rl_appoint_speak:// 发表态
			toSpeakActivity();// 跳转到IM会话界面
			break;
		default:
			break;
		}
	}

    /**
     * 取消审批确认弹窗
     */
	private void showCancelMenu(){
		// Confirm/cancel popup; confirm closes it and then sends the cancel request.
		View contentView = LayoutInflater.from(this).inflate(R.layout.popuwindow_confirm_or_cancel, null);
		// A freshly inflated header is used as the parent argument for showAtLocation.
		View parent = LayoutInflater.from(this).inflate(R.layout.appointdetail_header, null);
		
		WindowManager wManager = this.getWindowManager();  
        int width = wManager.getDefaultDisplay().getWidth();
		// Popup width is 60% of the display width, truncated to int; for example, a 1080 px
		// display gives 648 px.
		popupWindow = new PopupWindow(contentView,(int)(width*0.6),ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView title = (TextView)contentView.findViewById(R.id.title);
		title.setText("确定要取消审批吗？");
		TextView cancel = (TextView)contentView.findViewById(R.id.cancel);
		TextView confirm = (TextView)contentView.findViewById(R.id.confirm);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				auditCancel();
			}
		});
		// Dims through PopupWindowUtil; the dismiss listener below undoes both that dim and this
		// activity's alpha.
		PopupWindowUtil.setBackground(this);
		// A background drawable together with outside-touchable lets a tap outside the popup or
		// the back key close it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());		
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				restoreBackground();
				PopupWindowUtil.restoreBackground(AppointmentDetailsActivity.this);
			}
		});
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.Anim_zoom_enter);
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);		
	}

	/**
	 * Sends the cancel with an empty content; a code 0 reply refreshes the record, and any other
	 * code shows the server's message.
	 */
	private void auditCancel(){
		dialog.show();
		AppLoader.getInstance(); 
		AppLoader.getmUserInfo();
		HttpUtils httpUtils = new HttpUtils();
		//获得完整的api请求地址
		String url = UrlUtils.getUrl("getappointcancel");
		
        ParamUtils paramUtils = new ParamUtils();
        paramUtils.addBizParam("user_id",userInfo.getUser_id());
        paramUtils.addBizParam("appointment_id",ade.getData().getId());
        paramUtils.addBizParam("content","");

		httpUtils.send(HttpMethod.POST, url, paramUtils.getRequestParams(), new RequestCallBack<String>()
        {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo)
            {
                dialog.dismiss();
                popupWindow.dismiss();
                restoreBackground();
                // The reply is parsed into PublicJsonEntity; code 0 counts as success.
                PublicJsonEntity pubEntity = new Gson().fromJson(responseInfo.result, PublicJsonEntity.class);
                if (pubEntity.getCode() == 0)
                {
                	ToastUtils.show(AppointmentDetailsActivity.this, "预约取消成功");
                	getApprovesdetail();// 获取审批详情
                } else
                {
                	ToastUtils.show(AppointmentDetailsActivity.this, pubEntity.getMsg());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg)
            {
                dialog.dismiss();
                ToastUtils.show(AppointmentDetailsActivity.this, R.string.request_failed);
            }
        });
}

	/**
	 * 同意窗口
	 */
	@SuppressLint("InflateParams")
	private void showApproveMenu(boolean agree)
	{
		// Cleared so that a reviewer picked in an earlier popup is not sent with this decision.
		mExecuter = null;
		view = LayoutInflater.from(this).inflate(R.layout.popuwindow_approve_deal, null);
		View parent = LayoutInflater.from(this).inflate(R.layout.appointdetail_header, null);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		final EditText content = (EditText) view.findViewById(R.id.content);
		final TextView confirm = (TextView) view.findViewById(R.id.sure);
		RelativeLayout choose_executer = (RelativeLayout) view.findViewById(R.id.layout_executer);
		ImageView close = (ImageView) view.findViewById(R.id.close);

		// Disagree hides the reviewer picker, so mExecuter stays null and no next reviewer can be
		// attached.
		if (!agree)
		{
			// 如果是不同意，隐藏选择审核人视图
			choose_executer.setVisibility(View.GONE);
			content.setHint("不同意");
		} else
		{
			content.setHint("同意");
		}
		// Puts the cursor at the end of the text; the field starts empty, so the position is 0.
		content.setSelection(content.getText().toString().length());

		// 确定按钮点击事件
		confirm.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String str = content.getText().toString();
				// 如果点击同意
				if (agree)
				{
					// Empty input falls back to the hint word, so the request never carries an
					// empty opinion.
					if (TextUtils.isEmpty(str))
					{
						agreeApprove("同意");// 默认同意
					} else
					{
						agreeApprove(str);// 传用户填写内容
					}
				} else
				{
					if (TextUtils.isEmpty(str))
					{
						// uid and uname are passed in, but the request body reads the user id and
						// name from info directly.
						disagreeapprove(info.getUser_id(), info.getTrue_name(), "不同意");
					} else
					{
						disagreeapprove(info.getUser_id(), info.getTrue_name(), content.getText().toString());
					}
				}
			}
		});

		// 点击选择审核人
		choose_executer.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(AppointmentDetailsActivity.this, MailListActivity.class);
				// executer_type值此时为2，只能选择一个
				intent.putExtra("executer_type", 2);
				// 请求码，返回时用到
				startActivityForResult(intent, 10);
			}
		});

		// 关闭弹窗
		close.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				restoreBackground();
				popupWindow.dismiss();
			}
		});

		// The activity is the dismiss listener, and its onDismiss restores the background, so
		// closing by an outside touch or back key also lifts the dim.
		popupWindow.setOnDismissListener(this);
		// Dims the window to 0.65 alpha before showing; the close button and onDismiss both
		// restore it.
		setBackground();
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.HKDialogLoading);
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 作废预约
	 * 
	 */
	private void cancelAppoint()
	{
		// Posts the invalidation with the fixed content "作废" and the user's name; Parser.isSuccess
		// judges the reply.
		dialog.show();
		HttpUtils mHttpUtils = new HttpUtils();
		String url = UrlUtils.getUrl("cancelapponint");
		ParamUtils params = new ParamUtils();
		params.addBizParam("user_id", userInfo.getUser_id());
		params.addBizParam("appointment_id", ade.getData().getId());
		params.addBizParam("content", "作废");
		params.addBizParam("user_name", userInfo.getTrue_name());
		mHttpUtils.send(HttpMethod.POST, url, params.getRequestParams(), new RequestCallBack<String>()
		{
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				Log.e("tag_cancel", "" + responseInfo.result);
				dialog.dismiss();
				if (Parser.isSuccess(responseInfo))
				{
					ToastUtils.show(AppointmentDetailsActivity.this, "预约作废成功");
					// The invalid mark shows and the button is disabled at once, before the
					// refreshed record arrives.
					mIvCancel.setVisibility(View.VISIBLE);
					rl_appoint_reCancel.setEnabled(false);
					getApprovesdetail();// 重新获取预约详情
				} else
				{
					ToastUtils.show(AppointmentDetailsActivity.this, "预约作废失败");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg)
			{
				dialog.dismiss();
				ToastUtils.show(AppointmentDetailsActivity.this, R.string.request_failed);
			}
		});
	}

	/**
	 * 同意预约
	 * 
	 */
	private void agreeApprove(String content)
	{
		dialog.show();
		HttpUtils mHttpUtils = new HttpUtils();
		String url = UrlUtils.getUrl("getappointagree");
		ParamUtils params = new ParamUtils();
		params.addBizParam("user_id", info.getUser_id());
		params.addBizParam("user_name", info.getTrue_name());
		params.addBizParam("content", content);
		// Empty string when no reviewer was picked or the picked one has no id. For example,
		// agreeing without using the picker sends "" for both next_user_id and next_user_name.
		params.addBizParam("next_user_id", (mExecuter == null) ? "" : (mExecuter.getExecuter_id() == null) ? "" : mExecuter
				.getExecuter_id());
		params.addBizParam("next_user_name", (mExecuter == null) ? "" : (mExecuter.getExecuter_name() == null) ? "" : mExecuter
				.getExecuter_name());
		params.addBizParam("appointment_id", ade.getData().getId());

		mHttpUtils.send(HttpMethod.POST, url, params.getRequestParams(), new RequestCallBack<String>()
		{
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				dialog.dismiss();
				// The popup closes on any server reply, whatever its code; on a network failure
				// only the progress dialog closes, so the user can retry.
				popupWindow.dismiss();
				restoreBackground();
				PublicJsonEntity pubEntity = new Gson().fromJson(responseInfo.result, PublicJsonEntity.class);
				if (pubEntity.getCode() == 0)
				{
					ToastUtils.show(AppointmentDetailsActivity.this, "审批成功");
					// The chosen reviewer is cleared here only on success.
					mExecuter = null;
					getApprovesdetail();// 刷新数据
				} else
				{
					ToastUtils.show(AppointmentDetailsActivity.this, pubEntity.getMsg());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg)
			{
				dialog.dismiss();
				ToastUtils.show(AppointmentDetailsActivity.this, R.string.request_failed);
			}
		});
	}

	/**
	 * 不同意预约
	 * 
	 * @param uid
	 * @param uname
	 * @param content
	 */
	private void disagreeapprove(String uid, String uname, String content)
	{
		dialog.show();
		HttpUtils mHttpUtils = new HttpUtils();
		// Same reply handling as agreeApprove, but no next reviewer is sent.
		String url = UrlUtils.getUrl("getappointdisagree");
		ParamUtils params = new ParamUtils();
		params.addBizParam("user_id", info.getUser_id());
		params.addBizParam("user_name", info.getTrue_name());
		params.addBizParam("content", content);
		params.addBizParam("appointment_id", ade.getData().getId());
		mHttpUtils.send(HttpMethod.POST, url, params.getRequestParams(), new RequestCallBack<String>()
		{
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				dialog.dismiss();
				popupWindow.dismiss();
				restoreBackground();
				PublicJsonEntity pubEntity = new Gson().fromJson(responseInfo.result, PublicJsonEntity.class);
				if (pubEntity.getCode() == 0)
				{
					ToastUtils.show(AppointmentDetailsActivity.this, "审批成功");
					getApprovesdetail();// 更新数据
				} else
				{
					ToastUtils.show(AppointmentDetailsActivity.this, pubEntity.getMsg());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg)
			{
				dialog.dismiss();
				ToastUtils.show(AppointmentDetailsActivity.this, R.string.request_failed);
			}
		});
	}

	/**
	 * 选择下一个审批人
	 */
	@SuppressLint("InflateParams")
	private void showApproveNext()
	{
		// Transfer popup with a remark; a reviewer must be picked before confirm sends anything.
		mExecuter = null;
		view = LayoutInflater.from(this).inflate(R.layout.popuwindow_approve_deal, null);
		View parent = LayoutInflater.from(this).inflate(R.layout.appointdetail_header, null);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		final EditText content = (EditText) view.findViewById(R.id.content);
		final TextView confirm = (TextView) view.findViewById(R.id.sure);
		RelativeLayout choose_executer = (RelativeLayout) view.findViewById(R.id.layout_executer);
		ImageView close = (ImageView) view.findViewById(R.id.close);

		content.setHint("转审批");
		content.setSelection(content.getText().toString().length());

		confirm.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (mExecuter == null)
				{
					ToastUtils.show(AppointmentDetailsActivity.this, "请选择下一个审批人");
				} else
				{
					// Trimmed, so whitespace-only input counts as empty and the default remark
					// "转审批人" is sent.
					String str = content.getText().toString().trim();
					if (TextUtils.isEmpty(str))
					{
						nextAuditPerson("转审批人");
					} else
					{
						nextAuditPerson(str);
					}
				}
			}
		});

		choose_executer.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 传入申请人的id，在选择联系人card中不可选
				AppLoader.approve_sender_id = ade.getData().getCreated_id();
				Intent intent = new Intent();
				intent.setClass(AppointmentDetailsActivity.this, MailListActivity.class);
				intent.putExtra("executer_type", 2);
				startActivityForResult(intent, 10);
			}
		});

		close.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				restoreBackground();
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
	 * 获取执行人回调
	 * 
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 10 with RESULT_OK is handled; a cancelled picker leaves mExecuter and
		// the popup text unchanged.
		if (requestCode == 10 && resultCode == Activity.RESULT_OK)
		{
			// Clears the applicant id that the transfer popups set before launching the picker.
			AppLoader.approve_sender_id = "";// 清空申请人id
			// 获取联系人card中选择的联系人
			@SuppressWarnings("unchecked")
			List<ContactUserInfo> mChoose = (List<ContactUserInfo>) data.getSerializableExtra("select_contact");
			// Only the first contact returned is used, even if the list has more.
			if (mChoose != null && mChoose.size() > 0)
			{
				mExecuter = new Executer();
				mExecuter.setExecuter_id(mChoose.get(0).getId());
				mExecuter.setExecuter_name(mChoose.get(0).getName());
				mExecuter.setExecuter_login_id(mChoose.get(0).getLogin_id());
				mExecuter.setImg(mChoose.get(0).getAvatar());
				// Looked up in the view field, which is the most recently inflated approve or
				// transfer popup.
				TextView tv_executer = (TextView) view.findViewById(R.id.tv_executer);
				tv_executer.setText("下一个审批人: " + mChoose.get(0).getName());
			}
		}
	}

	/**
	 * 转给下一个审批人
	 * 
	 * @param content
	 */
	public void nextAuditPerson(String content)
	{
		// Transfer with a remark, sent to the getturnnextappointmentauditer endpoint; the confirm
		// handler has already made sure mExecuter is set.
		dialog.show();
		HttpUtils mHttpUtils = new HttpUtils();
		String url = UrlUtils.getUrl("getturnnextappointmentauditer");
		ParamUtils params = new ParamUtils();
		params.addBizParam("user_id", info.getUser_id());
		params.addBizParam("content", content);
		params.addBizParam("appointment_id", ade.getData().getId());
		params.addBizParam("next_user_id", (mExecuter == null) ? "" : (mExecuter.getExecuter_id() == null) ? "" : mExecuter
				.getExecuter_id());
		params.addBizParam("next_user_name", (mExecuter == null) ? "" : (mExecuter.getExecuter_name() == null) ? "" : mExecuter
				.getExecuter_name());
		mHttpUtils.send(HttpMethod.POST, url, params.getRequestParams(), new RequestCallBack<String>()
		{
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				dialog.dismiss();
				popupWindow.dismiss();
				restoreBackground();
				PublicJsonEntity pubEntity = new Gson().fromJson(responseInfo.result, PublicJsonEntity.class);
				if (pubEntity.getCode() == 0)
				{
					ToastUtils.show(AppointmentDetailsActivity.this, "审批成功");
					getApprovesdetail();// 更新数据
					// The reviewer is cleared only after a code 0 reply, the same as in
					// agreeApprove.
					mExecuter = null;
				} else
				{
					ToastUtils.show(AppointmentDetailsActivity.this, pubEntity.getMsg());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg)
			{
				dialog.dismiss();
				ToastUtils.show(AppointmentDetailsActivity.this, R.string.request_failed);
			}
		});
	}

	/**
	 * 转审批弹窗（不填审批意见）
	 */
	@SuppressLint("InflateParams")
	private void showApproveNext2()
	{
		// Same flow as showApproveNext, but the layout has no remark field, so confirm only checks
		// that a reviewer has been picked.
		mExecuter = null;
		view = LayoutInflater.from(this).inflate(R.layout.popuwindow_approve_deal2, null);
		View parent = LayoutInflater.from(this).inflate(R.layout.appointdetail_header, null);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		final TextView confirm = (TextView) view.findViewById(R.id.sure);
		RelativeLayout choose_executer = (RelativeLayout) view.findViewById(R.id.layout_executer);
		ImageView close = (ImageView) view.findViewById(R.id.close);

		confirm.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (mExecuter == null)
				{
					ToastUtils.show(AppointmentDetailsActivity.this, "请选择下一个审批人");
				} else
				{
					nextAuditPerson2();
				}
			}
		});

		choose_executer.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				AppLoader.approve_sender_id = ade.getData().getCreated_id();
				Intent intent = new Intent();
				intent.setClass(AppointmentDetailsActivity.this, MailListActivity.class);
				intent.putExtra("executer_type", 2);
				startActivityForResult(intent, 10);
			}
		});

		close.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				restoreBackground();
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
	 * 转审批（不带审批意见）
	 */
	public void nextAuditPerson2()
	{
		// Transfer without a remark, sent to its own endpoint with only the user, appointment and
		// next reviewer.
		dialog.show();
		HttpUtils mHttpUtils = new HttpUtils();
		String url = UrlUtils.getUrl("gettransferappointment");
		ParamUtils params = new ParamUtils();
		params.addBizParam("user_id", info.getUser_id());
		params.addBizParam("appointment_id", ade.getData().getId());
		params.addBizParam("next_user_id", (mExecuter == null) ? "" : (mExecuter.getExecuter_id() == null) ? "" : mExecuter
				.getExecuter_id());
		params.addBizParam("next_user_name", (mExecuter == null) ? "" : (mExecuter.getExecuter_name() == null) ? "" : mExecuter
				.getExecuter_name());

		mHttpUtils.send(HttpMethod.POST, url, params.getRequestParams(), new RequestCallBack<String>()
		{
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				dialog.dismiss();
				popupWindow.dismiss();
				restoreBackground();
				PublicJsonEntity pubEntity = new Gson().fromJson(responseInfo.result, PublicJsonEntity.class);
				if (pubEntity.getCode() == 0)
				{
					ToastUtils.show(AppointmentDetailsActivity.this, "审批成功");
					getApprovesdetail();// 更新数据
					mExecuter = null;
				} else
				{
					ToastUtils.show(AppointmentDetailsActivity.this, pubEntity.getMsg());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg)
			{
				dialog.dismiss();
				ToastUtils.show(AppointmentDetailsActivity.this, R.string.request_failed);
			}
		});
	}

	/**
	 * 取消弹窗事件
	 */
	@Override
	public void onDismiss()
	{
		// Dismiss listener for the approve and transfer popups; the close buttons also call
		// restoreBackground, and setting alpha to 1 a second time changes nothing.
		restoreBackground();
	}

	/**
	 * Empty implementation required by the listener interface.
	 */
	@Override
	public void onItemSelected(MenuItem item)
	{
	}

	/**
	 * 获取申请详情
	 * 
	 */
	private void getApprovesdetail()
	{
		// GET request with the audit id and user id built into the URL; the progress dialog closes
		// in both callbacks.
		dialog.show();
		HttpUtils httpUtils = new HttpUtils();
		String url = UrlUtils.getUrl("getAppointmentdetail", mId, userInfo.getUser_id());
		httpUtils.send(HttpMethod.GET, url, ParamUtils.getBaseRequestParams(), new RequestCallBack<String>()
		{
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				Log.e("tag_getApprovesdetail", "" + responseInfo.result);
				// Replaces the shared record before the code is checked, so every handler sees the
				// latest reply.
				ade = new Gson().fromJson(responseInfo.result, AppointmentDetailEntity.class);
				if (ade.getCode() == 0)
				{
					if (ade.getData() != null)
					{
						apply.setText(ade.getData().getApply_object());// 申请对象
						place.setText(ade.getData().getPlace());// 申请地址
						starttime.setText(ade.getData().getBegin_time());// 开始时间
						endtime.setText(ade.getData().getEnd_time());// 结束时间
						phone.setText(ade.getData().getContact_phone());// 联系电话
						content.setText(ade.getData().getContent());// 使用场地申请内容
						
						// Maps four template keys onto their views and ignores any other key. For
						// example, a "Principal" entry replaces the user name prefilled in init.
						if (ade.getData().getTemplate() != null && ade.getData().getTemplate().size() > 0)
						{
							for (int i = 0; i < ade.getData().getTemplate().size(); i++)
							{
								if (ade.getData().getTemplate().get(i).getKey().equals("JoinUserCount"))
								{
									numPerson.setText(ade.getData().getTemplate().get(i).getValue());
								}
								if (ade.getData().getTemplate().get(i).getKey().equals("Principal"))
								{
									person_charge.setText(ade.getData().getTemplate().get(i).getValue());
								}
								if (ade.getData().getTemplate().get(i).getKey().equals("UseDevices"))
								{
									usedevice.setText(ade.getData().getTemplate().get(i).getValue());
								}
								if (ade.getData().getTemplate().get(i).getKey().equals("ActiveType"))
								{
									activity_property.setText(ade.getData().getTemplate().get(i).getValue());
								}
							}
						} else
						{
							layout3.setVisibility(View.GONE);
						}
						
						// With an empty or missing reviewer list, the adapter from a previous load
						// stays in place.
						if (ade.getData().getAuditer_list() != null && ade.getData().getAuditer_list().size() > 0)
						// 列表
						{
							appDetAdapter = new AppointmentDetailAdapter(AppointmentDetailsActivity.this, ade.getData()
									.getAuditer_list(), userInfo.getUser_id());
							listview.setAdapter(appDetAdapter);
						}
						
						mBitmapUtils.display(head_image, ade.getData().getAvatar());
						name.setText(ade.getData().getUser_name());
						created_time.setText(ade.getData().getCreated_time());
						// 判断状态：0审核中，10已通过，20未通过，30已取消，50已作废
						switch (ade.getData().getStatus())
						{
						// 审批中，显示橙色
						case 0:
							status.setText("审批中");
							status.setTextColor(getResources().getColor(R.color.pure_color6));
							status.setBackground(getResources().getDrawable(R.drawable.appointment_rectangle_orange));
							break;

						// 已同意，显示绿色
						case 10:
							status.setText("已同意");
							status.setTextColor(getResources().getColor(R.color.pure_color4));
							status.setBackground(getResources().getDrawable(R.drawable.appointment_rectangle_green));
							break;

						// 不同意,显示红色
						case 20:
							status.setText("不同意");
							status.setTextColor(getResources().getColor(R.color.text_red));
							status.setBackground(getResources().getDrawable(R.drawable.appointment_rectangle_red));
							break;
						
						// 已取消【取消审批时】,显示灰色
						case 30:
							status.setText("已取消");
							status.setTextColor(getResources().getColor(R.color.ic_coure_wuw));
							status.setBackground(getResources().getDrawable(R.drawable.appointment_rectangle_gray));
							break;

						// 已作废
						case 50:
							status.setText("已作废");
							status.setTextColor(getResources().getColor(R.color.ic_coure_wuw));
							status.setBackground(getResources().getDrawable(R.drawable.appointment_rectangle_gray));
							break;

						default:
							break;
						}

						// 设置审批操作选项
						// 等于1则可以操作
						rl_appoint_disagree.setVisibility(View.GONE);
						rl_appoint_agree.setVisibility(View.GONE);
						rl_appoint_transfer.setVisibility(View.GONE);
						rl_appoint_cancel.setVisibility(View.GONE);
						// The branches are checked in order: with can_operation 1 and can_cancel
						// 1, only agree, disagree and transfer appear, and no cancel button.
						if (ade.getData().getCan_operation() == 1)
						{
							// 显示同意和不同意
							rl_appoint_disagree.setVisibility(View.VISIBLE);
							rl_appoint_agree.setVisibility(View.VISIBLE);
							rl_appoint_transfer.setVisibility(View.VISIBLE);// 转审批
						}
						else if(ade.getData().getCan_cancel() == 1){//取消审批按钮
							rl_appoint_cancel.setVisibility(View.VISIBLE);
						}
						else if(ade.getData().getCan_turn() == 1){//转审批按钮
							rl_appoint_transfer.setVisibility(View.VISIBLE);
						}
						else
						{
							// 隐藏同意、不同意、转审批、取消审批
							rl_appoint_disagree.setVisibility(View.GONE);
							rl_appoint_agree.setVisibility(View.GONE);
							rl_appoint_transfer.setVisibility(View.GONE);
							rl_appoint_cancel.setVisibility(View.GONE);
						}
						//作废按钮
						if (ade.getData().getCan_invalid() == 1)// 可以作废
						{
							rl_appoint_reCancel.setVisibility(View.VISIBLE);
						}

						// 显示是否已关注
						if (ade.getData().is_concern())
						{
							guanzhu.setImageResource(R.drawable.favourite_cancel);
						} else
						{
							guanzhu.setImageResource(R.drawable.favourite_add);
						}
					}
				} else
				{
					ToastUtils.show(AppointmentDetailsActivity.this, ade.getMsg());
				}
				// Reached on both the code 0 and the error path, so the dialog never stays open
				// after a reply.
				dialog.dismiss();
			}

			@Override
			public void onFailure(HttpException error, String msg)
			{
				dialog.dismiss();
				ToastUtils.show(AppointmentDetailsActivity.this, msg);
			}
		});
	}

	/**
	 * 点击关注事件
	 */
	private void AddAttentionClick()
	{
		// One endpoint serves both follow and unfollow; the reply is read against the local
		// is_concern flag.
		dialog.show();
		HttpUtils mHttpUtils = new HttpUtils();
		String url = UrlUtils.getUrl("addconcern");

		ParamUtils params = new ParamUtils();
		params.addBizParam("source_id", ade.getData().getId());
		params.addBizParam("source_type", source_type);
		params.addBizParam("u_id", info.getUser_id());
		params.addBizParam("u_name", info.getTrue_name());
		mHttpUtils.send(HttpMethod.POST, url, params.getRequestParams(), new RequestCallBack<String>()
		{
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				dialog.dismiss();
				if (Parser.isSuccess(responseInfo))
				{
					// 如果已关注
					if (ade.getData().is_concern())
					{
						ToastUtils.show(AppointmentDetailsActivity.this, "取消关注");
						ade.getData().setIs_concern(false);
						guanzhu.setImageResource(R.drawable.favourite_add);
					} else
					{
						ToastUtils.show(AppointmentDetailsActivity.this, "关注成功");
						ade.getData().setIs_concern(true);
						guanzhu.setImageResource(R.drawable.favourite_cancel);
					}
				} else
				{
					if (ade.getData().is_concern())
					{
						ToastUtils.show(AppointmentDetailsActivity.this, "取消关注失败");
					} else
					{
						ToastUtils.show(AppointmentDetailsActivity.this, "关注失败");
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg)
			{
				dialog.dismiss();
				ToastUtils.show(AppointmentDetailsActivity.this, R.string.request_failed);
			}
		});
	}

	/**
	 * 折叠箭头
	 */
	private void setFoldArrow()
	{
		Drawable drawable = getResources().getDrawable(R.drawable.dialog_fold);
		// setCompoundDrawables draws using the drawable's own bounds, so they are set to its
		// minimum size first.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		showdetail.setCompoundDrawables(null, null, drawable, null);
	}

	/**
	 * 展开箭头
	 */
	private void setUnFoldArrow()
	{
		Drawable drawable = getResources().getDrawable(R.drawable.dialog_unfold);
		// Needs the same bounds step as setFoldArrow, with the other arrow drawable.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		showdetail.setCompoundDrawables(null, null, drawable, null);
	}

	/**
	 * 跳转到IM会话界面
	 * 
	 */
	private void toSpeakActivity()
	{
		Intent intent = new Intent();
		intent.setClass(this, ChatActivity.class);
		// Uses mId instead of the loaded record, so this works from initData before any detail has
		// arrived.
		intent.putExtra("speak_id", mId);
		// speak_type预约为6，会话界面从该字段判断当前是何种类型
		intent.putExtra("speak_type", 6);
		startActivity(intent);
	}

	/**
	 * 
	 * 设置背景灰色
	 * 
	 */
	private void setBackground()
	{
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Alpha applies to the whole activity window, which dims everything behind the popup.
		params.alpha = 0.65f;
		getWindow().setAttributes(params);
	}

	/**
	 * 恢复背景白色
	 * 
	 */
	private void restoreBackground()
	{
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Back to full opacity; it is called from every dismiss path of the popups.
		params.alpha = 1f;
		getWindow().setAttributes(params);
	}

	/**
	 * 找控件
	 * 
	 * @param viewID
	 * @return
	 */
	public <T> T $(int viewID)
	{
		// Unchecked cast: a wrong target type fails with ClassCastException where the result is
		// assigned, and a missing id gives null.
		@SuppressWarnings("unchecked")
		T res = (T) findViewById(viewID);
		return res;
	}
	
	/**
	 * 作废预约
	 */
	public void showDialog() {
		// Confirmation for invalidating; only the positive button goes on to cancelAppoint.
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
		mBuilder.setTitle("提示");
		mBuilder.setMessage("请确认是否作废此项预约？");

		mBuilder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface mDialog, int which) {
						// The dialog closes before the request starts, and the request then shows
						// the progress dialog.
						mDialog.dismiss();
						cancelAppoint();

					}
				}).setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
		});

		AlertDialog mDialog = mBuilder.create();
		mDialog.show();
	}

}
