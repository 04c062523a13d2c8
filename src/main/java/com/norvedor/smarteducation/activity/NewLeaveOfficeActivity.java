/*
 * Lets the signed-in user fill in a resignation form and send it for approval. Up to four
 * approvers can be picked, one per slot, by opening MailListActivity with request codes 100 to
 * 103, and onActivityResult stores each pick in that slot's list. Pressing sure runs this chain:
 * setSendClick, showDialog, createBitmap, uploadImage once per entry in mList, requestApprove, and
 * finally DelayFinish. createBitmap renders the form to an image file. requestApprove posts the
 * uploaded attachments, the approvers and the form fields as JSON. The methods share
 * mExecuterlist1 to 4, mList, path and imgUrls, and the enabled state of confirm keeps a
 * submission from starting twice.
 */
package com.norvedor.smarteducation.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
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
import com.norvedor.smarteducation.adapter.SimpleChoiceAdapter;
import com.norvedor.smarteducation.bean.Attachment;
import com.norvedor.smarteducation.bean.Contact;
import com.norvedor.smarteducation.bean.ContactUserInfo;
import com.norvedor.smarteducation.bean.LeaveOfficeForm;
import com.norvedor.smarteducation.bean.PersonSelected;
import com.norvedor.smarteducation.bean.UploadInfo;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.http.MD5;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.DialogUtil;
import com.norvedor.smarteducation.util.FormUtil;
import com.norvedor.smarteducation.util.KeyBoardUtils;
import com.norvedor.smarteducation.util.PictureUtil;
import com.norvedor.smarteducation.util.PopupWindowUtil;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.util.Util;
import com.norvedor.smarteducation.widget.CircleImage;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_new_leave_office_education)
public class NewLeaveOfficeActivity extends BaseActivity {


	/**
	 * Title bar text, set from a string resource in onCreate.
	 */
	@ViewInject(R.id.tv_public_title)
	private TextView mTitle;

	@ViewInject(R.id.charge_user_image)
	private CircleImage charge_image;
	@ViewInject(R.id.charge_user_name)
	private TextView charge_name;
	/**
	 * Slots 1 to 4 each own an avatar, a name view and a delete icon. onActivityResult shows and
	 * fills them, and the matching onDeleteClick handler hides and empties them.
	 */
	@ViewInject(R.id.charge_user_image1)
	private CircleImage charge_image1;
	@ViewInject(R.id.charge_user_name1)
	private TextView charge_name1;

	@ViewInject(R.id.charge_user_image2)
	private CircleImage charge_image2;
	@ViewInject(R.id.charge_user_name2)
	private TextView charge_name2;

	@ViewInject(R.id.charge_user_image3)
	private CircleImage charge_image3;
	@ViewInject(R.id.charge_user_name3)
	private TextView charge_name3;

	@ViewInject(R.id.charge_user_image4)
	private CircleImage charge_image4;
	@ViewInject(R.id.charge_user_name4)
	private TextView charge_name4;

	/**
	 * One list per approver slot, holding what the contact picker returned. Only element 0 is ever
	 * read. Slot 1 also becomes audit_person. getRelatedList maps slots 1 to 4 to dpt_leader,
	 * personnel_leader, college_in_leader and college_leader.
	 */
	List<ContactUserInfo> mExecuterlist1 = new ArrayList<ContactUserInfo>();
	List<ContactUserInfo> mExecuterlist2 = new ArrayList<ContactUserInfo>();
	List<ContactUserInfo> mExecuterlist3 = new ArrayList<ContactUserInfo>();
	List<ContactUserInfo> mExecuterlist4 = new ArrayList<ContactUserInfo>();

	/**
	 * The submit button. It is disabled while a submission is pending and enabled again on cancel,
	 * popup dismiss, request success or failure, and a failed final upload.
	 */
	@ViewInject(R.id.sure)
	private TextView confirm;

	@ViewInject(R.id.absent_starttime)
	private TextView absent_starttime;

	/**
	 * rbMan and rbWoman get mutual exclusion by hand in init. The sex value is worked out only
	 * from rbMan.isChecked(), so if neither is checked the second value is sent.
	 */
	@ViewInject(R.id.rb_yes)
	private RadioButton rbMan;

	@ViewInject(R.id.rb_no)
	private RadioButton rbWoman;

	/**
	 * Its text is sent as quit_gone and also written into the rendered form.
	 */
	@ViewInject(R.id.tv_examination_major)
	private EditText tv_examination_major;


	/**
	 * Filled from menu 1 of showApproveMenu and sent as user_degree.
	 */
	@ViewInject(R.id.tv_graduation_time)
	private TextView tv_graduation_time;

	/**
	 * Filled by pvTime2 with a yyyy-MM-dd date and sent as hire_date.
	 */
	@ViewInject(R.id.tv_participate_word)
	private TextView tv_participate_word;

	/**
	 * Delete icons, made visible only once their slot holds a contact.
	 */
	@ViewInject(R.id.delete)
	private ImageView delete;
	@ViewInject(R.id.delete1)
	private ImageView delete1;
	@ViewInject(R.id.delete2)
	private ImageView delete2;
	@ViewInject(R.id.delete3)
	private ImageView delete3;
	@ViewInject(R.id.delete4)
	private ImageView delete4;

	/**
	 * Sent only as gone_reason in getRelatedList.
	 */
	@ViewInject(R.id.txt_reason)
	private EditText txt_reason;

	@ViewInject(R.id.tv_hometown)
	private EditText tv_hometown;

	@ViewInject(R.id.tv_memo)
	private EditText tv_memo;

	@ViewInject(R.id.tv_now_major)
	private EditText tv_now_major;

	/**
	 * Filled from menu 2 of showApproveMenu.
	 */
	@ViewInject(R.id.tv_political_status)
	private TextView tv_political_status;

	@ViewInject(R.id.tv_education_degree)
	private TextView tv_education_degree;

	/**
	 * Prefilled in init with the signed-in user's true name, and sent as user_name.
	 */
	@ViewInject(R.id.et_pos_name)
	private EditText et_pos_name;

	/**
	 * Set during construction, so it always refers to this activity. Several methods cast it to
	 * Activity for window access.
	 */
	Context context = this;

	/**
	 * Built once in init. pvTime1 writes the birth date, pvTime2 the hire date and pvTime3 the
	 * leave date.
	 */
	private TimePickerView pvTime1;
	private TimePickerView pvTime2;
	private TimePickerView pvTime3;


	/**
	 * Shared by the confirm popup and the choice menu. Each show replaces the reference, so the
	 * listeners dismiss whichever popup was created last.
	 */
	PopupWindow popupWindow;
	/**
	 * Created in onCreate and shown by the confirm click. It is dismissed by the requestApprove
	 * callbacks or by an upload failure on the last entry.
	 */
	Dialog loadingDialog;

	@ViewInject(R.id.tv_birth_date)
	private TextView tv_birth_date;

	@ViewInject(R.id.tv_leave_office_date)
	private TextView tv_leave_office_date;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters here. Injection must run before init, because init touches injected
		// views.
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		init();
		mTitle.setText(getResources().getString(R.string.leave_office));
		loadingDialog = DialogUtil.getprocessDialog(this, "数据提交中...");
	}

	/**
	 * Assigned in init and used only to load approver avatars in onActivityResult.
	 */
	private BitmapUtils mBitmapUtils;

	/**
	 * Empties slot 1 in place and hides its avatar and delete icon. The name view stays, now
	 * blank, and its own click handler can still reopen the picker for this slot.
	 */
	@OnClick(R.id.delete1)
	private void onDeleteClick1(View view) {
		mExecuterlist1.clear();
		charge_image1.setVisibility(View.GONE);
		delete1.setVisibility(View.GONE);
		charge_name1.setText("");
	}

	@OnClick(R.id.delete2)
	private void onDeleteClick2(View view) {
		mExecuterlist2.clear();
		charge_image2.setVisibility(View.GONE);
		delete2.setVisibility(View.GONE);
		charge_name2.setText("");

	}

	@OnClick(R.id.delete3)
	private void onDeleteClick3(View view) {
		mExecuterlist3.clear();
		charge_image3.setVisibility(View.GONE);
		delete3.setVisibility(View.GONE);
		charge_name3.setText("");

	}

	@OnClick(R.id.delete4)
	private void onDeleteClick4(View view) {
		mExecuterlist4.clear();
		charge_image4.setVisibility(View.GONE);
		delete4.setVisibility(View.GONE);
		charge_name4.setText("");

	}


	/**
	 * Runs once from onCreate. It assumes AppLoader.getmUserInfo() already holds the signed-in
	 * user, because the name is read from it without a check.
	 */
	private void init() {

		mBitmapUtils = Util.getBitmapUtils(this);
		initGridviewData();

		// Tapping a RadioButton checks it, and this listener unchecks the other one, which gives
		// group behaviour without a RadioGroup.
		rbMan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rbWoman.setChecked(false);
			}
		});
		rbWoman.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rbMan.setChecked(false);
			}
		});

		initTimePicker1();
		initTimePicker2();
		initTimePicker3();

		et_pos_name.setText(AppLoader.getmUserInfo().getTrue_name());
	}

	/**
	 * Resets mSenderSelecteds to a single empty PersonSelected entry.
	 */
	private void initGridviewData() {
		mSenderSelecteds.clear();
		mSenderSelecteds.add(new PersonSelected());

	}


	/**
	 * The avatar and the name of each slot both open the same picker with executer_type 2. The
	 * request code alone (100 to 103) tells onActivityResult which slot to fill.
	 */
	@OnClick(R.id.charge_user_image1)
	private void onChargeClick1(View view) {
		Intent intent = new Intent();
		intent.setClass(this, MailListActivity.class);
		intent.putExtra("executer_type", 2);
		startActivityForResult(intent, 100);
	}

	@OnClick(R.id.charge_user_image2)
	private void onChargeClick2(View view) {
		Intent intent = new Intent();
		intent.setClass(this, MailListActivity.class);
		intent.putExtra("executer_type", 2);
		startActivityForResult(intent, 101);
	}

	@OnClick(R.id.charge_user_image3)
	private void onChargeClick3(View view) {
		Intent intent = new Intent();
		intent.setClass(this, MailListActivity.class);
		intent.putExtra("executer_type", 2);
		startActivityForResult(intent, 102);
	}

	@OnClick(R.id.charge_user_image4)
	private void onChargeClick4(View view) {
		Intent intent = new Intent();
		intent.setClass(this, MailListActivity.class);
		intent.putExtra("executer_type", 2);
		startActivityForResult(intent, 103);
	}

	@OnClick(R.id.charge_user_name1)
	private void onChargeuserClick1(View view) {
		Intent intent = new Intent();
		intent.setClass(this, MailListActivity.class);
		intent.putExtra("executer_type", 2);
		startActivityForResult(intent, 100);
	}

	@OnClick(R.id.charge_user_name2)
	private void onChargeuserClick2(View view) {
		Intent intent = new Intent();
		intent.setClass(this, MailListActivity.class);
		intent.putExtra("executer_type", 2);
		startActivityForResult(intent, 101);
	}

	@OnClick(R.id.charge_user_name3)
	private void onChargeuserClick3(View view) {
		Intent intent = new Intent();
		intent.setClass(this, MailListActivity.class);
		intent.putExtra("executer_type", 2);
		startActivityForResult(intent, 102);
	}

	@OnClick(R.id.charge_user_name4)
	private void onChargeuserClick4(View view) {
		Intent intent = new Intent();
		intent.setClass(this, MailListActivity.class);
		intent.putExtra("executer_type", 2);
		startActivityForResult(intent, 103);
	}


	@OnClick(R.id.btn_public_back)
	private void setBackClick(View v) {
		finish();
	}

	/**
	 * The button is disabled first to block double taps. Only slot 1 is required; empty slots 2 to
	 * 4 go out as empty strings.
	 */
	@OnClick(R.id.sure)
	private void setSendClick(View v) {
		confirm.setEnabled(false);
		if (mExecuterlist1.size() == 0) {
			confirm.setEnabled(true);
			ToastUtils.show(NewLeaveOfficeActivity.this, "请选择审批人");
			return;
		} else {
			showDialog();
		}
	}

	/**
	 * Precondition: mExecuterlist1 is non-empty, which setSendClick checks before the dialog can
	 * appear. A JSONException is only logged, and the object is returned with whatever keys were
	 * already put.
	 */
	private JSONObject getPersonObject() {
		JSONObject map = new JSONObject();
		try {
			map.put("executer_id", mExecuterlist1.get(0).getId());
			map.put("executer_name", mExecuterlist1.get(0).getName());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * Turns each uploaded Attachment into a JSON object in list order. If any put throws
	 * JSONException, the whole result becomes null, not a partial array. uploadImage never sets
	 * created_time, so that key holds whatever the bean defaults to.
	 */
	private JSONArray getAttachment(List<Attachment> att) {
		JSONArray jA;
		try {
			jA = new JSONArray();
			for (Attachment p : att) {
				JSONObject map = new JSONObject();
				map.put("attach_name", p.getAttach_name());
				map.put("attach_suffix", p.getAttach_suffix());
				map.put("attach_url", p.getAttach_url());
				map.put("source_type", p.getSource_type());
				map.put("created_time", p.getCreated_time());
				jA.put(map);
			}
		} catch (JSONException e) {
			jA = null;
		}
		return jA;

	}

	/**
	 * Returns null for an empty list or on any exception, and requestApprove then sends an empty
	 * string instead of an array.
	 */
	private JSONArray getOrgList() {
		JSONArray jA;
		try {
			if (mSenderContacts == null || mSenderContacts.size() == 0) {
				return null;
			}
			jA = new JSONArray();
			for (Contact p : mSenderContacts) {
				JSONObject map = new JSONObject();
				map.put("org_id", p.getId());
				map.put("org_code", p.getCode());
				jA.put(map);
			}
		} catch (Exception e) {
			jA = null;
		}
		return jA;
	}


	/**
	 * Reads the current view texts at call time, so it must run while the views still show the
	 * submitted values. If any step throws, the result is null and requestApprove sends an empty
	 * string.
	 */
	private JSONObject getRelatedList() {
		JSONObject map;
		try {
			map = new JSONObject();
			map.put("user_name", et_pos_name.getText().toString());
			map.put("user_sex", rbMan.isChecked() ? "男" : "女");
			map.put("user_birthday", tv_birth_date.getText().toString());
			map.put("user_degree", tv_graduation_time.getText().toString());
			map.put("native_place", tv_hometown.getText().toString());
			map.put("political_identity", tv_political_status.getText().toString());
			map.put("hire_date", tv_participate_word.getText().toString());
			map.put("user_post", tv_now_major.getText().toString());
			// quit_gone is taken from tv_examination_major here. In createBitmap, setQuit_gone is
			// filled from the same field.
			map.put("quit_gone", tv_examination_major.getText().toString());
			map.put("gone_reason", txt_reason.getText().toString());
			map.put("quit_time", tv_leave_office_date.getText().toString());
			map.put("memo", tv_memo.getText().toString());

			// Each empty slot yields an empty string. For example, with slots 1 and 3 filled,
			// personnel_leader and college_leader are both sent as empty strings.
			map.put("dpt_leader", mExecuterlist1.size() > 0 ? mExecuterlist1.get(0).getId() : "");
			map.put("personnel_leader", mExecuterlist2.size() > 0 ? mExecuterlist2.get(0).getId() : "");
			map.put("college_in_leader", mExecuterlist3.size() > 0 ? mExecuterlist3.get(0).getId() : "");
			map.put("college_leader", mExecuterlist4.size() > 0 ? mExecuterlist4.get(0).getId() : "");
		} catch (Exception e) {
			map = null;
		}
		return map;
	}

	/**
	 * Runs after the upload chain has filled imgUrls. It builds the business parameters and posts
	 * them. The UI is restored on any response, but the activity only sets RESULT_OK and closes
	 * when Parser.isSuccess accepts the reply. Otherwise the user stays on the form with the
	 * button enabled.
	 */
	private void requestApprove() {
		HttpUtils httpUtils = new HttpUtils();
		ParamUtils params = new ParamUtils();
		AppLoader.getInstance();
		UserInfo info = AppLoader.getmUserInfo();
		params.addBizParam("u_id", info.getUser_id());
		params.addBizParam("u_name", info.getTrue_name());
		params.addBizParam("title", "");
		params.addBizParam("audit_type_id", "23");
		params.addBizParam("content", "");

		params.addBizParam("audit_person", getPersonObject());

		// The getter is called twice, once for the null check and once for the value, so the array
		// is built twice. Null becomes an empty string.
		params.addBizParam("audit_receiver_list", getReceiverList() == null ? "" : getReceiverList());
		params.addBizParam("audit_receiver_org_list", getOrgList() == null ? "" : getOrgList());

		// When no upload succeeded, imgUrls is empty and the attachment list is sent as an empty
		// string.
		params.addBizParam("attachment_list", imgUrls.size() > 0 ? getAttachment(imgUrls) : "");
		params.addBizParam("audit_resignation", getRelatedList() == null ? "" : getRelatedList());

		String url = UrlUtils.getUrl("requestApprove");
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params.getRequestParams(), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Both callbacks dismiss the loading dialog and re-enable the button, so a new
				// attempt is possible after any outcome.
				loadingDialog.dismiss();
				confirm.setEnabled(true);
				if (Parser.isSuccess(responseInfo)) {
					ToastUtils.showCenter(context, "发送成功");
					Intent intent = new Intent();
					setResult(Activity.RESULT_OK, intent);
					DelayFinish();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				loadingDialog.dismiss();
				confirm.setEnabled(true);
			}
		});

	}

	/**
	 * Filled by uploadImage callbacks in mList order and cleared by the confirm click before each
	 * new submission.
	 */
	private List<Attachment> imgUrls = new ArrayList<Attachment>();


	/**
	 * Returns null for an empty list or on any exception, and requestApprove then sends an empty
	 * string.
	 */
	private JSONArray getReceiverList() {
		JSONArray jA;
		try {
			if (allSenderlist == null || allSenderlist.size() == 0) {
				return null;
			}
			jA = new JSONArray();
			for (ContactUserInfo p : allSenderlist) {
				JSONObject map = new JSONObject();
				map.put("receiver_id", p.getId());
				map.put("receiver_name", p.getName());
				jA.put(map);
			}
		} catch (Exception e) {
			jA = null;
		}
		return jA;
	}




	/**
	 * Finishes the activity 500 ms after a successful submission. A Handler built without a Looper
	 * binds to the calling thread, so this must be called on a thread that has one.
	 */
	public void DelayFinish() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, 500);
	}

	/**
	 * Shows the confirmation popup at 80% of screen width, centred over the activity_newapproval
	 * view. For example, on a 1080 px wide screen the popup is 864 px wide.
	 */
	public void showDialog() {
		View popuWindow = LayoutInflater.from(context).inflate(R.layout.popuwindow_confirm_or_cancel, null);
		View activity = findViewById(R.id.activity_newapproval);
		WindowManager wManager = ((Activity) context).getWindowManager();
		int screenWidth = wManager.getDefaultDisplay().getWidth();
		popupWindow = new PopupWindow(popuWindow, (int) (screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
		final TextView title = (TextView) popuWindow.findViewById(R.id.title);
		final TextView sure = (TextView) popuWindow.findViewById(R.id.confirm);
		TextView cancel = (TextView) popuWindow.findViewById(R.id.cancel);
		title.setText("确定提交审批？");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				confirm.setEnabled(true);
			}
		});
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// After clearing, mList holds exactly one entry, the rendered form image. So the
				// upload path at index 0 is the branch taken here, and requestApprove then runs
				// from the upload callback.
				confirm.setEnabled(false);
				popupWindow.dismiss();
				loadingDialog.show();
				createBitmap();
				mList.clear();
				imgUrls.clear();
				if (!mList.contains(path)) {
					mList.add(path);
				}
				if (mList.size() == 0) {
					requestApprove();
				} else {
					uploadImage(mList.get(0), 0);
				}
			}
		});

		// Paired with restoreBackground in the dismiss listener below, so whatever setBackground
		// changes is undone however the popup closes.
		PopupWindowUtil.setBackground((Activity) context);
		// A non-null background lets a PopupWindow react to outside touches and the back key on
		// older Android versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				PopupWindowUtil.restoreBackground((Activity) context);
				confirm.setEnabled(true);
			}
		});
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.Anim_zoom_enter);
		popupWindow.showAtLocation(activity, Gravity.CENTER, 0, 0);
	}

	@OnClick(R.id.tv_birth_date)
	private void OnClickBirth(View v){
		// The keyboard is closed first so it does not cover the bottom-aligned picker.
		KeyBoardUtils.closeAllKeybord(this);
		pvTime1.setTitleText("选择出生日期");
		pvTime1.show();
	}

	@OnClick(R.id.tv_graduation_time)
	private void OnClickGraduation(View v){
		KeyBoardUtils.closeAllKeybord(this);
		// Menu 1 lists the degree choices and writes the pick into tv_graduation_time.
		showApproveMenu(1);
	}

	@OnClick(R.id.tv_participate_word)
	private void OnClickStartDate(View v){
		KeyBoardUtils.closeAllKeybord(this);
		pvTime2.setTitleText("选择参加工作时间");
		pvTime2.show();
	}

	@OnClick(R.id.tv_political_status)
	private void OnClickPolStatus(View v){
		KeyBoardUtils.closeAllKeybord(this);
		// Menu 2 lists the political status choices and writes the pick into tv_political_status.
		showApproveMenu(2);
	}

	@OnClick(R.id.tv_leave_office_date)
	private void OnClickOfficeDate(View v){
		KeyBoardUtils.closeAllKeybord(this);
		pvTime3.setTitleText("选择离职时间");
		pvTime3.show();
	}

	/**
	 * The type flags are year, month, day, hour, minute and second, so only the date wheels are
	 * shown. isDialog(true) makes getDialog non-null below. A selection is written as yyyy-MM-dd,
	 * with 30 px of right padding added to the view.
	 */
	private void initTimePicker1() {
		pvTime1 = new TimePickerBuilder(this, new OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date, View v) {//选中事件回调
				tv_birth_date.setText(getTime(date));
				tv_birth_date.setPadding(0,0,30,0);
			}
		}).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
			@Override
			public void onTimeSelectChanged(Date date) {
				Log.i("pvTime", "onTimeSelectChanged");
			}
		})
				.setType(new boolean[]{true, true, true, false, false, false})
				.isDialog(true)
				.addOnCancelClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Log.i("pvTime", "onCancelClickListener");
					}
				})
				.setItemVisibleCount(5)
				.setLineSpacingMultiplier(2.0f)
				.isAlphaGradient(true)
				.build();

		// The container is re-laid out at full width with zero side margins and pinned to the
		// bottom. The window slides in and dims what is behind it to 0.3.
		Dialog mDialog = pvTime1.getDialog();
		if (mDialog != null) {

			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					Gravity.BOTTOM);

			params.leftMargin = 0;
			params.rightMargin = 0;
			pvTime1.getDialogContainerLayout().setLayoutParams(params);

			Window dialogWindow = mDialog.getWindow();
			if (dialogWindow != null) {
				dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
				dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
				dialogWindow.setDimAmount(0.3f);
			}
		}
	}

	/**
	 * Same setup as initTimePicker1, except that the selection goes to tv_participate_word.
	 */
	private void initTimePicker2() {
		pvTime2 = new TimePickerBuilder(this, new OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date, View v) {//选中事件回调
				tv_participate_word.setText(getTime(date));
				tv_participate_word.setPadding(0,0,30,0);
			}
		}).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
			@Override
			public void onTimeSelectChanged(Date date) {
				Log.i("pvTime", "onTimeSelectChanged");
			}
		})
				.setType(new boolean[]{true, true, true, false, false, false})
				.isDialog(true)
				.addOnCancelClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Log.i("pvTime", "onCancelClickListener");
					}
				})
				.setItemVisibleCount(5)
				.setLineSpacingMultiplier(2.0f)
				.isAlphaGradient(true)
				.build();

		Dialog mDialog = pvTime2.getDialog();
		if (mDialog != null) {

			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					Gravity.BOTTOM);

			params.leftMargin = 0;
			params.rightMargin = 0;
			pvTime2.getDialogContainerLayout().setLayoutParams(params);

			Window dialogWindow = mDialog.getWindow();
			if (dialogWindow != null) {
				dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
				dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
				dialogWindow.setDimAmount(0.3f);
			}
		}
	}

	/**
	 * Same setup as initTimePicker1, except that the selection goes to tv_leave_office_date.
	 */
	private void initTimePicker3() {
		pvTime3 = new TimePickerBuilder(this, new OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date, View v) {//选中事件回调
				tv_leave_office_date.setText(getTime(date));
				tv_leave_office_date.setPadding(0,0,30,0);
			}
		}).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
			@Override
			public void onTimeSelectChanged(Date date) {
				Log.i("pvTime", "onTimeSelectChanged");
			}
		})
				.setType(new boolean[]{true, true, true, false, false, false})
				.isDialog(true)
				.addOnCancelClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Log.i("pvTime", "onCancelClickListener");
					}
				})
				.setItemVisibleCount(5)
				.setLineSpacingMultiplier(2.0f)
				.isAlphaGradient(true)
				.build();

		Dialog mDialog = pvTime3.getDialog();
		if (mDialog != null) {

			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					Gravity.BOTTOM);

			params.leftMargin = 0;
			params.rightMargin = 0;
			pvTime3.getDialogContainerLayout().setLayoutParams(params);

			Window dialogWindow = mDialog.getWindow();
			if (dialogWindow != null) {
				dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
				dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
				dialogWindow.setDimAmount(0.3f);
			}
		}
	}



	/**
	 * menuType 1 shows the degree list and menuType 2 the political status list. Any other value
	 * shows an empty list with no title. The tapped row's checkbox is marked, the pick is written
	 * into the matching view, and the popup closes 50 ms later.
	 */
	private void showApproveMenu(final int menuType) {

		View popuWindow = LayoutInflater.from(context).inflate(R.layout.popuwindow_approve_simple_choice, null);
		View activity = LayoutInflater.from(context).inflate(R.layout.activity_approval_absent, null);
		WindowManager wManager = ((Activity) context).getWindowManager();
		int screenWidth = wManager.getDefaultDisplay().getWidth();
		popupWindow = new PopupWindow(popuWindow, (int) (screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
		final ListView listView = (ListView) popuWindow.findViewById(R.id.listview);
		final TextView title = (TextView) popuWindow.findViewById(R.id.title);

		SimpleChoiceAdapter adapter = new SimpleChoiceAdapter(getChooselist(menuType), context, SimpleChoiceAdapter.DISPLAY_TYPE.WITH_CHECKBOX);
		switch (menuType) {
			case 1:
				title.setText("选择学历/学位");
				break;
			case 2:
				title.setText("选择政治面貌");
				break;
		}
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row view's tag is the adapter's Holder, so the checkbox can be marked
				// without going back through the adapter.
				SimpleChoiceAdapter.Holder holder = (SimpleChoiceAdapter.Holder) view.getTag();
				if (holder.checkbox != null) {
					holder.checkbox.setImageResource(R.drawable.choose_checked);
				}
				switch (menuType) {
					case 1:
						// getChooselist builds a fresh list on every call, but the entries and
						// their order are fixed, so position picks the same string as the
						// displayed row.
						tv_graduation_time.setText(getChooselist(menuType).get(position));
						break;
					case 2:
						tv_political_status.setText(getChooselist(menuType).get(position));
						break;
				}

				getReasonId(getChooselist(menuType).get(position));

				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						popupWindow.dismiss();
					}
				}, 50);

			}
		});

		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		PopupWindowUtil.setBackground((Activity) context);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				PopupWindowUtil.restoreBackground((Activity) context);
			}
		});
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.Anim_zoom_enter);
		popupWindow.showAtLocation(activity, Gravity.CENTER, 0, 0);
	}


	/**
	 * Returns new lists with fixed content: four entries for type 1, six for type 2, and an empty
	 * list for any other type.
	 */
	private List<String> getChooselist(int menuType) {
		List<String> trans = new ArrayList<String>();
		switch (menuType) {
			case 1:
				trans.add("大专");
				trans.add("本科");
				trans.add("硕士");
				trans.add("博士");

				break;
			case 2:
				trans.add("中共党员");
				trans.add("中共预备党员");
				trans.add("共青团员");
				trans.add("无党派人士");
				trans.add("群众");
				trans.add("其他");

				break;
		}
		return trans;
	}

	/**
	 * Maps a degree string to a numeric id as a string. The second test uses contains, the others
	 * use equals. Any text that matches none of them, such as every political status entry, yields
	 * "0". For example, the third degree entry gives "2".
	 */
	private String getReasonId(String absent_reason) {
		int reasonId = 0;
		if (absent_reason.equals("大专")) {
			reasonId = 1;
		}

		if (absent_reason.contains("本科")) {
			reasonId = 12;
		}

		if (absent_reason.equals("硕士")) {
			reasonId = 2;
		}

		if (absent_reason.equals("博士")) {
			reasonId = 5;
		}

		return String.valueOf(reasonId);

	}

	/** 获得时间的方法 */
	private String getTime(Date date) {
		// Formats in the device's default time zone as year-month-day with zero-padded month and
		// day. A new SimpleDateFormat is made on each call, so no formatter instance is shared.
		Log.d("getTime()", "choice date millis: " + date.getTime());
		SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd");
		String time = dataFormat.format(date);
		return time;
	}

	/**
	 * Set by createBitmap to the rendered form file. uploadImage compares against it to give that
	 * upload source_type 0.
	 */
	private String path;
	/**
	 * The upload queue that uploadImage walks by index. It is rebuilt on every confirm.
	 */
	private List<String> mList = new ArrayList<String>();

	/**
	 * Uploads mList entries one at a time, starting the next upload from inside the previous
	 * callback. Non-image files go to the file endpoint as they are. Images are converted by
	 * PictureUtil.bitmapToFile and sent to the picture endpoint. The last index decides when
	 * requestApprove runs: it runs on a response with any state, but not after a transport
	 * failure.
	 */
	private void uploadImage(final String imageFile, final int index) {
		long timestamp = System.currentTimeMillis();
		String api;
		String signSrc;
		File file;
		if (!Util.isImage(imageFile)) {
			api = UrlUtils.getUploadFileUrl();
			signSrc = "UserID=%1$s&PSW=%2$s&Timestamp=%3$s&ID=oa_file";
			file = new File(imageFile);
		} else {
			signSrc = "UserID=%1$s&PSW=%2$s&Timestamp=%3$s&ID=oa_pic";
			api = UrlUtils.getUploadUrl();
			file = PictureUtil.bitmapToFile(imageFile);
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("u", UrlUtils.getUploadUserId());
		// The signature is the MD5 of the template, filled with the upload user id, the secret and
		// this timestamp, in that order. The same timestamp goes out as t, so the signed string
		// and t agree.
		params.addBodyParameter("s", MD5.encrypt(String.format(signSrc, UrlUtils.getUploadUserId(), UrlUtils.getUploadSecret(), String.valueOf(timestamp))));
		params.addBodyParameter("t", String.valueOf(timestamp));
		params.addBodyParameter("file", file);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, api, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson gson = new Gson();
				UploadInfo info = gson.fromJson(responseInfo.result, UploadInfo.class);
				// Only state 1 adds an attachment. Any other state shows a toast and skips this
				// file, but the chain still continues.
				if (info.getState() == 1) {
					Attachment att = new Attachment();
					att.setAttach_name(info.getName());
					att.setAttach_suffix(info.getExt());
					att.setAttach_url(info.getUrl());
					if (imageFile.equals(path)) {
						att.setSource_type(0);
					} else {
						att.setSource_type(1);
					}
					imgUrls.add(att);
					// For example, with mList size 1, index 0 is the last entry, so this one
					// success triggers requestApprove.
					if (index == mList.size() - 1) {
						requestApprove();
					}
				} else {
					ToastUtils.show(NewLeaveOfficeActivity.this, "上传失败,index=" + index + Parser.getMsg(responseInfo.result));
					if (index == mList.size() - 1) {
						requestApprove();
					}
				}
				// Moves on to the next file after either kind of response. For the last index no
				// further upload starts.
				if (index < mList.size() - 1) {
					uploadImage(mList.get(index + 1), index + 1);
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				// A failed upload on the last entry ends the chain without calling requestApprove,
				// and the UI is restored so the user can try again.
				if (index < mList.size() - 1) {
					uploadImage(mList.get(index + 1), index + 1);
				} else {
					loadingDialog.dismiss();
					confirm.setEnabled(true);
				}
			}
		});
	}


	/**
	 * Copies the current view texts into a LeaveOfficeForm and asks FormUtil to render it. The
	 * returned file path is stored in path, and the confirm click queues it as the first upload.
	 */
	private void createBitmap() {
		LeaveOfficeForm form = new LeaveOfficeForm();
		form.setUser_name(et_pos_name.getText().toString());
		form.setUser_sex(rbMan.isChecked() ? "男" : "女");
		form.setUser_birthday(tv_birth_date.getText().toString());
		form.setNative_place(tv_hometown.getText().toString());
		form.setPolitical_identity(tv_political_status.getText().toString());
		form.setUser_degree(tv_graduation_time.getText().toString());
		form.setHire_date(tv_participate_word.getText().toString());
		form.setUser_post(tv_now_major.getText().toString());
		form.setQuit_gone(tv_examination_major.getText().toString());
		form.setQuit_time(tv_leave_office_date.getText().toString());
		form.setMemo(tv_memo.getText().toString());

		path = FormUtil.getLeaveOfficeBitmap(this, form);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity, and super.onKeyDown is still called afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK leave every slot unchanged. For OK results, the request
		// code picks the slot, and that slot's list is replaced by the returned select_contact
		// extra.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 100:
					mExecuterlist1 = (List<ContactUserInfo>) data.getSerializableExtra("select_contact");
					// A missing or empty pick returns early, so the slot's views keep whatever
					// they showed before.
					if (mExecuterlist1 == null || mExecuterlist1.size() == 0) {
						return;
					}
					charge_image1.setVisibility(View.VISIBLE);
					delete1.setVisibility(View.VISIBLE);
					if (mExecuterlist1.size() != 0) {
						charge_image1.setVisibility(View.VISIBLE);
						delete1.setVisibility(View.VISIBLE);
						// Only the first returned contact is shown, and only the first one's id is
						// later submitted for this slot.
						mBitmapUtils.display(charge_image1, mExecuterlist1.get(0).getAvatar());
						charge_name1.setText(mExecuterlist1.get(0).getName());
					}
					break;
				case 101:
					mExecuterlist2 = (List<ContactUserInfo>) data.getSerializableExtra("select_contact");
					if (mExecuterlist2 == null || mExecuterlist2.size() == 0) {
						return;
					}
					charge_image2.setVisibility(View.VISIBLE);
					delete2.setVisibility(View.VISIBLE);
					if (mExecuterlist2.size() != 0) {
						charge_image2.setVisibility(View.VISIBLE);
						delete2.setVisibility(View.VISIBLE);
						mBitmapUtils.display(charge_image2, mExecuterlist2.get(0).getAvatar());
						charge_name2.setText(mExecuterlist2.get(0).getName());
					}
					break;
				case 102:
					mExecuterlist3 = (List<ContactUserInfo>) data.getSerializableExtra("select_contact");
					if (mExecuterlist3 == null || mExecuterlist3.size() == 0) {
						return;
					}
					charge_image3.setVisibility(View.VISIBLE);
					delete3.setVisibility(View.VISIBLE);
					if (mExecuterlist3.size() != 0) {
						charge_image3.setVisibility(View.VISIBLE);
						delete3.setVisibility(View.VISIBLE);
						mBitmapUtils.display(charge_image3, mExecuterlist3.get(0).getAvatar());
						charge_name3.setText(mExecuterlist3.get(0).getName());
					}
					break;
				case 103:
					mExecuterlist4 = (List<ContactUserInfo>) data.getSerializableExtra("select_contact");
					if (mExecuterlist4 == null || mExecuterlist4.size() == 0) {
						return;
					}
					charge_image4.setVisibility(View.VISIBLE);
					delete4.setVisibility(View.VISIBLE);
					if (mExecuterlist4.size() != 0) {
						charge_image4.setVisibility(View.VISIBLE);
						delete4.setVisibility(View.VISIBLE);
						mBitmapUtils.display(charge_image4, mExecuterlist4.get(0).getAvatar());
						charge_name4.setText(mExecuterlist4.get(0).getName());
					}
					break;
				default:
					break;
			}
		}
	}


	/**
	 * mSenderSelecteds is reset by initGridviewData. mSenderContacts and allSenderlist are read by
	 * getOrgList and getReceiverList, which send empty strings while the lists are empty.
	 */
	private List<PersonSelected> mSenderSelecteds = new ArrayList<PersonSelected>();
	private List<Contact> mSenderContacts = new ArrayList<Contact>();
	private List<ContactUserInfo> allSenderlist = new ArrayList<ContactUserInfo>();

}
