/*
 * Builds and submits a leave request: the user picks a leave type, start and end half-days,
 * whether they are a middle cadre or in a second-level college, up to four approvers, copy
 * recipients and attachment files. Picking the type runs getReasonId, which sets reasonId, and a
 * change of duration runs initLeader, which shows or hides the four approver slots
 * (llDepartment1..4). Verify then demands a person for each visible slot. On confirmation,
 * showDialog fills the Absent bean and makes a form image through FormUtil. uploadImage then sends
 * every path in mList one at a time, and after the last one requestApprove posts the form as JSON
 * parameters. Most of this state lives in fields shared by the callbacks: mList, imgUrls,
 * reasonId, mExecuterlist1..4, allSenderlist and mSenderContacts.
 */
package com.norvedor.smarteducation.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.adapter.ChooseExecuterAdapter;
import com.norvedor.smarteducation.adapter.ChooseExecuterAdapter.EXECUTER_TYPE;
import com.norvedor.smarteducation.adapter.GridPhotoAdapter;
import com.norvedor.smarteducation.adapter.SimpleChoiceAdapter;
import com.norvedor.smarteducation.adapter.SimpleChoiceAdapter.DISPLAY_TYPE;
import com.norvedor.smarteducation.adapter.SimpleChoiceAdapter.Holder;
import com.norvedor.smarteducation.bean.Absent;
import com.norvedor.smarteducation.bean.AssociatedApprove;
import com.norvedor.smarteducation.bean.Attachment;
import com.norvedor.smarteducation.bean.Contact;
import com.norvedor.smarteducation.bean.ContactUserInfo;
import com.norvedor.smarteducation.bean.FlowImageEntity;
import com.norvedor.smarteducation.bean.PersonSelected;
import com.norvedor.smarteducation.bean.PersonSelected.CHOOSETYPE;
import com.norvedor.smarteducation.bean.UploadInfo;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.bean.UserInfoData;
import com.norvedor.smarteducation.bean.UserOrgInfo;
import com.norvedor.smarteducation.filepicker.FilePicker;
import com.norvedor.smarteducation.filepicker.FilePicker.OnFilePickListener;
import com.norvedor.smarteducation.http.MD5;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.RequestManager;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.Const;
import com.norvedor.smarteducation.util.DialogUtil;
import com.norvedor.smarteducation.util.FormUtil;
import com.norvedor.smarteducation.util.NoScroolListView;
import com.norvedor.smarteducation.util.PictureUtil;
import com.norvedor.smarteducation.util.PopupWindowUtil;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.util.Util;
import com.norvedor.smarteducation.widget.ButtomMenuDialog;
import com.norvedor.smarteducation.widget.CircleImage;
import com.norvedor.smarteducation.widget.NoScroolGridView;
import com.norvedor.smarteducation.widget.wheelview.DatePickerPopWindow;
import com.norvedor.smarteducation.widget.wheelview.DatePickerPopWindow.TimeType;
import com.norvedor.smarteducation.widget.wheelview.OnTimeChange;

import java.io.File;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The layout is bound by the xUtils ContentView annotation. Every ViewInject field stays null
 * until ViewUtils.inject runs in onCreate, so nothing may touch those views before that call.
 */
@ContentView(R.layout.activity_approval_absent)
public class NewAbsentActivity extends BaseActivity {
	@ViewInject(R.id.edit_title)
	private EditText mApproveTitle;
	/**审批内容*/
	@ViewInject(R.id.et_newapprove_content)
	private EditText mEditText;
	/**
	 * Its text goes into the form as user_post and into the Absent bean as the reason.
	 */
	@ViewInject(R.id.et_post)
	private EditText etPost;
	@ViewInject(R.id.back)
	private ImageView back;
	/**
	 * Disabled when a confirmation starts, and enabled again on cancel, on popup dismissal and
	 * when the submit request completes.
	 */
	@ViewInject(R.id.sure)
	private TextView confirm;
	@ViewInject(R.id.absent_scrollView)
	private ScrollView mScrollView;
	/**相关审批关联名称*/
	@ViewInject(R.id.associate_text)
	private TextView associate_text;
	@ViewInject(R.id.attach_grid)
	private NoScroolGridView attach_grid;
	/**
	 * A tap fetches the approval flow image. The icon is hidden if the server returns an empty
	 * image URL.
	 */
	@ViewInject(R.id.img_approval_tips)
	private ImageView imgTips;
	/**
	 * Sent as place. Its row, llDestination, is shown only for the abroad leave type.
	 */
	@ViewInject(R.id.dt_destination)
	private EditText dtDestination;
	/**审核接收人grid*/
	@ViewInject(R.id.sender_gridview)
	private NoScroolGridView sender_gridview;
	/**
	 * Draws mSenderSelecteds, whose first cell is always the add button.
	 */
	private ChooseExecuterAdapter senderAdapter;
	/**部门负责人*/
	@ViewInject(R.id.charge_user_name1)
	private TextView charge_name1;
	/**
	 * A tap opens the contact picker with request code 100, and the result fills mExecuterlist1
	 * and this avatar.
	 */
	@ViewInject(R.id.charge_user_image1)
	private CircleImage charge_image1;
	/**二级学院书记*/
	@ViewInject(R.id.charge_user_name2)
	private TextView charge_name2;
	/**
	 * A tap opens the contact picker with request code 101, and the result fills mExecuterlist2.
	 */
	@ViewInject(R.id.charge_user_image2)
	private CircleImage charge_image2;
	/**分管校领导*/
	@ViewInject(R.id.charge_user_name3)
	private TextView charge_name3;
	/**
	 * A tap opens the contact picker with request code 102, and the result fills mExecuterlist3.
	 */
	@ViewInject(R.id.charge_user_image3)
	private CircleImage charge_image3;
	/**主要校领导(校长)*/
	@ViewInject(R.id.charge_user_name4)
	private TextView charge_name4;
	/**
	 * A tap opens the contact picker with request code 103, and the result fills mExecuterlist4.
	 */
	@ViewInject(R.id.charge_user_image4)
	private CircleImage charge_image4;
	/**部门负责人清除*/
	@ViewInject(R.id.delete1)
	private ImageView delete1;
	/**
	 * Each delete button clears its slot's list and hides that slot's avatar and itself.
	 */
	@ViewInject(R.id.delete2)
	private ImageView delete2;
	@ViewInject(R.id.delete3)
	private ImageView delete3;
	@ViewInject(R.id.delete4)
	private ImageView delete4;
	
	@ViewInject(R.id.listview)
	private NoScroolListView listview;
	/**相关审批未关联tips*/
	@ViewInject(R.id.associate_layout)
	private RelativeLayout associate_layout;
	/**
	 * Related approvals. Passed to AssociateApproveActivity, replaced by its result under request
	 * code 21, and serialized by getRelatedList.
	 */
	List<AssociatedApprove> relate_list = new ArrayList<AssociatedApprove>();
	Handler handler = new Handler();
	/**
	 * Filled only from a result under request code 0.
	 */
	List<ContactUserInfo> mlist = new ArrayList<ContactUserInfo>();
	/**
	 * Scratch list that receives Util.rankList's reordering of mList before it is copied back.
	 */
	private List<String> rankList = new ArrayList<String>();
	/**请假人*/
	@ViewInject(R.id.absent_person)
	private TextView text1;
	/**请假缘由*/
	@ViewInject(R.id.absent_reason)
	private TextView text2;
	/**开始时间*/
	@ViewInject(R.id.absent_starttime)
	private TextView text3;
	/**结束时间*/
	@ViewInject(R.id.absent_endtime)
	private TextView text4;
	/**请假时长*/
	@ViewInject(R.id.absent_duration)
	private TextView text5;
	/**
	 * A tap opens the leave type menu.
	 */
	@ViewInject(R.id.layout2)
	private RelativeLayout layout2;
	/**
	 * A tap opens the date picker for the start half-day.
	 */
	@ViewInject(R.id.layout3)
	private RelativeLayout layout3;
	/**
	 * A tap opens the date picker for the end half-day.
	 */
	@ViewInject(R.id.layout4)
	private RelativeLayout layout4;
	/**
	 * Filled from the form when submission is confirmed, then handed to FormUtil to draw the form
	 * image whose file path lands in path.
	 */
	Absent absent = new Absent();
	/**
	 * The activity itself. The popup code casts it to Activity to reach the window.
	 */
	Context context = this;

	
	/**
	 * Shared by the type menu, the confirm popup and the flow image popup. Each one assigns a new
	 * window here, so a later dismiss call acts on whichever popup was created last.
	 */
	PopupWindow popupWindow;
	
	@ViewInject(R.id.layout5)
	private LinearLayout layout5;
	
	/**
	 * Created once in init. Shown when submission is confirmed and while the flow image loads, and
	 * dismissed in the request callbacks.
	 */
	Dialog loadingDialog;
	/**缓存图片绑定ImageLoader*/
	private BitmapUtils mBitmapUtils;
	/**是否中层干部*/
	@ViewInject(R.id.rb_yes)
	private RadioButton rbYes;
	/**
	 * The click handlers uncheck the opposite button by hand, and each click reruns initLeader if
	 * a duration is present.
	 */
	@ViewInject(R.id.rb_no)
	private RadioButton rbNo;
	/**中层干部选择是:需选择分管校领导*/
	@ViewInject(R.id.ll_department_3)
	private LinearLayout llDepartment3;
	/**
	 * Slot 4. Together with slots 1 to 3 it is shown or hidden by initLeader, and Verify requires
	 * a chosen person in every slot that is visible.
	 */
	@ViewInject(R.id.ll_department_4)
	private LinearLayout llDepartment4;
	/**是否二级学院*/
	@ViewInject(R.id.rb_college_yes)
	private RadioButton rbCollegeYes;
	/**
	 * Handled like rbYes and rbNo: each click unchecks the other button and reruns getReasonId.
	 */
	@ViewInject(R.id.rb_college_no)
	private RadioButton rbCollegeNo;
	/**二级学院选择是：需选择二级学院书记*/
	@ViewInject(R.id.ll_department_1)
	private LinearLayout llDepartment1;
	/**
	 * Slot 2. Besides initLeader, the college radio buttons also set its visibility directly.
	 */
	@ViewInject(R.id.ll_department_2)
	private LinearLayout llDepartment2;
	/**请假人姓名*/
	@ViewInject(R.id.et_pos_name)
	private EditText et_pos_name;
	/**请假人所在部门*/
	@ViewInject(R.id.et_dept)
	private EditText et_dept;
	
	
	
	/**是否二级学院选项*/
	@ViewInject(R.id.ll_is_secondary_college)
	private LinearLayout llSecondaryCollege;
	/**出国时去的地点*/
	@ViewInject(R.id.ll_destination)
	private LinearLayout llDestination;
	/**添加附件*/
	private GridPhotoAdapter picAdapter;
	/**
	 * Attachments returned by successful uploads. Cleared on every confirmation and sent as
	 * attachment_list.
	 */
	private List<Attachment> imgUrls = new ArrayList<Attachment>();
	/**
	 * Path of the generated form image. Uploads of this exact path are marked with source type 0.
	 */
	String path;
	/**是否出国、国内等*/
	@ViewInject(R.id.ll_is_go_abroad)
	private LinearLayout llIsGoAbroad;
	
	/**
	 * Local paths of the chosen files. While the form is being edited, the last entry is the "add"
	 * marker, which the grid shows as the add cell. The marker is removed before uploading.
	 */
	private List<String> mList = new ArrayList<String>();	//保存图片路径文件
	/**事假类型id*/
	private int reasonId = 0;
	/**
	 * Flow code picked by initLeader: 1 or 2 for cadres, 3 to 5 for second-level college staff,
	 * and 6, 4 or 5 for everyone else.
	 */
	private int aflow = 0;
	/**
	 * Holds the name of the user's first organization. It is sent as dpt_name and put into the
	 * Absent bean.
	 */
	private UserOrgInfo departmentName = new UserOrgInfo();
	/**
	 * The order matters: injection must come first, because initData and init both use the
	 * injected views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// Starts the asynchronous user info fetch. The department field fills in later, when the
		// response arrives.
		initData();
		init();
	}
	/**
	 * Passes the current related list along; the chosen list comes back under request code 21.
	 */
	@OnClick(R.id.associate_layout)
	private void onRelateClick(View view){
		Intent intent = new Intent(this,AssociateApproveActivity.class);
		intent.putExtra(Const.RELATE_LIST, (Serializable)relate_list);
		startActivityForResult(intent, 21);
	}
	private void initData() {
		associate_layout.setVisibility(View.GONE);
		getDetailInfo();
	}
	/**
	 * 获取用户信息
	 */
	private void getDetailInfo() {
		// The URL is built with the logged-in user's id.
		String url = UrlUtils.getUrl("getuserinformation", AppLoader.getmUserInfo().getUser_id());
		RequestManager.getHttpUtils().send(HttpMethod.GET,url,
				ParamUtils.getBaseRequestParams(),new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (Parser.isSuccess(responseInfo)) {		
							UserInfoData indata = new Gson().fromJson(responseInfo.result, UserInfoData.class);
							// Only the first organization is used. A missing or empty list leaves
							// the department blank.
							if (indata.getData().getUserOrgList()!=null && indata.getData().getUserOrgList().size()>0){
								departmentName.setOrg_name(indata.getData().getUserOrgList().get(0).getOrg_name());
								et_dept.setText(indata.getData().getUserOrgList().get(0).getOrg_name());
							}
						} else {
							ToastUtils.show(NewAbsentActivity.this, Parser.getMsg(responseInfo.result));
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.show(NewAbsentActivity.this, msg);
					}
				});
	}
	
	/**
	 * True means the recipient grid shows collapsed: at most 9 entries plus a "全部" toggle. False
	 * means it shows expanded, with a "收起" toggle at the end.
	 */
	private boolean initSender;
	private void init() {
		loadingDialog = DialogUtil.getprocessDialog(NewAbsentActivity.this, "数据提交中...");
		mBitmapUtils = Util.getBitmapUtils(NewAbsentActivity.this);
		initGridviewData();
		// The adapter shares the mSenderSelecteds list, so updateExexuter's changes appear after
		// notifyDataSetChanged.
		senderAdapter = new ChooseExecuterAdapter(mSenderSelecteds,this,EXECUTER_TYPE.SENDER);
		sender_gridview.setAdapter(senderAdapter);
		sender_gridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Cell 0 is the add cell. It opens MailListActivity with executer_type 1 and the
				// current picks, and the result arrives under request code 9. initSender is set to
				// true, so the returned list shows collapsed.
				if(arg2==0){
					Intent intent = new Intent();
					intent.setClass(NewAbsentActivity.this,MailListActivity.class);
					intent.putExtra("executer_type", 1);
					intent.putExtra("organize", (Serializable)mSenderContacts);
					intent.putExtra("choose_list", (Serializable)allSenderlist);
					startActivityForResult(intent, 9);
					initSender = true;
					}else{
						// Only a toggle cell in the last position reacts. In collapsed mode the
						// toggle is always at index 9, so a tap there expands the grid. In
						// expanded mode the toggle sits at index 11 or later, so a tap collapses
						// it. Example: 12 entries collapse to indices 0 to 8 plus "全部" at 9.
						if(arg2==mSenderSelecteds.size()-1 && (mSenderSelecteds.get(arg2).isShowall())){
							if(arg2==9){
								initSender = false;
								updateExexuter(allSenderlist,mSenderContacts,EXECUTER_TYPE.SENDER,initSender);
							}else{
								initSender = true;
								updateExexuter(allSenderlist,mSenderContacts,EXECUTER_TYPE.SENDER,initSender);
							}
						}
					}
			}
		});
		imgTips.setVisibility(View.VISIBLE);
		layout2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showApproveMenu();				
			}
		});
		//开始日期
		layout3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showTimeChoose(true);
			}
		});
		//结束日期
		layout4.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				showTimeChoose(false);
			}
		});

		// Each duration change, whether typed or set by the date picker, reruns the approver slot
		// rules.
		text5.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(final Editable s) {
				// Runs 10 ms later, and s is the live Editable, so the text read is whatever the
				// field holds when the runnable fires.
				new Handler().postDelayed(new Runnable() {//输入完成后再更新审批人
					@Override
					public void run() {
						if (!TextUtils.isEmpty(s)){
							// A trailing "天" is stripped before parsing. Examples: "3天" gives 3, a
							// lone "天" gives 0, and "2.5" gives 2.5. Text that is not a number
							// throws NumberFormatException from parseFloat.
							float leaveday = s.toString().contains("天") ? s.toString().trim().length()>1 ? Float.parseFloat(s.toString().substring(0, s.toString().length()-1)) : 0: Float.parseFloat(s.toString());
							initLeader(leaveday);
						}					
					}
				}, 10);
			}
		});
		
		//是别是否为中层干部
		rbYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Choosing cadre hides the college question and slot 2, then recomputes the slots.
				rbNo.setChecked(false);
				llSecondaryCollege.setVisibility(View.GONE);
				llDepartment2.setVisibility(View.GONE);
				// Unlike the watcher, this parse does not strip "天".
				if (!text5.getText().toString().trim().isEmpty()){
					float leaveday = Float.parseFloat(text5.getText().toString().trim());
					initLeader(leaveday);
				}
			}
		});
		rbNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rbYes.setChecked(false);
				// Shows the college question again. Slot 2 is left as it is until a college button
				// or initLeader sets it.
				llSecondaryCollege.setVisibility(View.VISIBLE);
				if (!text5.getText().toString().trim().isEmpty()){
					float leaveday = Float.parseFloat(text5.getText().toString().trim());
					initLeader(leaveday);
				}
			}
		});
		rbCollegeYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rbCollegeNo.setChecked(false);
				// getReasonId reruns initLeader when a duration exists. The setVisibility call
				// after it then forces slot 2 visible no matter what initLeader chose.
				getReasonId(text2.getText().toString());
				llDepartment2.setVisibility(View.VISIBLE);
			}
		});
		rbCollegeNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rbCollegeYes.setChecked(false);
				// As in the yes case, the visibility set after getReasonId overrides initLeader,
				// here hiding slot 2.
				getReasonId(text2.getText().toString());
				llDepartment2.setVisibility(View.GONE);
			}
		});
		
		// Prefills the applicant name from the logged-in user.
		et_pos_name.setText(AppLoader.getmUserInfo().getTrue_name());
		//添加图片
		mList.add("add");
		picAdapter = new GridPhotoAdapter(this, mList, true);
		attach_grid.setAdapter(picAdapter);
		attach_grid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Only the add marker cell reacts. Taps on file cells do nothing here.
				if("add".equals(mList.get(position))) {	
					// The marker is counted in the size, so 9 files plus the marker already
					// trigger the limit toast.
					if(mList.size()>=10){
						ToastUtils.show(context, "最多只能选择10个附件");
					}else {
						showPopupwindow();
					}
				}
			}			
		});
	}
	

	
	/**
	 * 请假时长，选择请假缘由后，对应显示会签人
	 * @param leaveday
	 */
	private void initLeader(float leaveday){
		// Three branches: cadre first, then second-level college, then everyone else. Types 5, 6
		// and 7 always take the shortest path. Type 2 (sick leave) and types 1 and 12 switch by
		// day count. Example: not a cadre and not in a college, sick leave of 10 days, goes to the
		// third branch's middle case: slots 1 and 3 are shown and aflow becomes 4.
		if (rbYes.isChecked()){
			//中层干部
			if (reasonId == 5||reasonId == 6||reasonId == 7||(reasonId == 2 && leaveday<=15)||((reasonId == 12||reasonId == 1) && leaveday<=5)){
				//婚假、产假、丧假、病假半个月以内
				llDepartment1.setVisibility(View.GONE);
				llDepartment2.setVisibility(View.GONE);
				llDepartment3.setVisibility(View.VISIBLE);
				llDepartment4.setVisibility(View.GONE);
				aflow = 1;
			}else{
				llDepartment1.setVisibility(View.GONE);
				llDepartment2.setVisibility(View.GONE);
				llDepartment3.setVisibility(View.VISIBLE);
				llDepartment4.setVisibility(View.VISIBLE);
				// Catches every longer cadre leave, and also reasonId 0 when no type has been
				// picked. Example: a cadre's 16 days of sick leave shows slots 3 and 4 and sets
				// aflow to 2.
				aflow = 2;
			}			
		}else if(rbCollegeYes.isChecked()) {
			//二级学院部门负责人
			if (reasonId == 5||reasonId == 6||reasonId == 7||(reasonId == 2 && leaveday<=3)||( (reasonId == 12||reasonId == 1) && leaveday<=1)){
				//婚假、产假、丧假、病假三天以内、出国一天以内
				llDepartment1.setVisibility(View.VISIBLE);
				llDepartment2.setVisibility(View.VISIBLE);
				llDepartment3.setVisibility(View.GONE);
				llDepartment4.setVisibility(View.GONE);
				// Short college leave needs only slots 1 and 2.
				aflow = 3;
			}else if((reasonId == 2 && leaveday>=3 && leaveday<=15)||( (reasonId == 12||reasonId == 1) && leaveday<=5&&leaveday>1)){
				//病假3天到15天、出国1天到5天
				llDepartment1.setVisibility(View.VISIBLE);
				llDepartment2.setVisibility(View.VISIBLE);
				llDepartment3.setVisibility(View.VISIBLE);
				llDepartment4.setVisibility(View.GONE);
				// Sick leave of exactly 3 days already matched the first condition. Exactly 15
				// days lands here, because this check runs before the next one. Example: 15 days
				// gives aflow 4.
				aflow = 4;
			}else if((reasonId == 2 && leaveday>=15) || ((reasonId == 12||reasonId == 1) && leaveday>=5)){
				//病假15天以上、出国5天以上
				llDepartment1.setVisibility(View.VISIBLE);
				llDepartment2.setVisibility(View.VISIBLE);
				llDepartment3.setVisibility(View.VISIBLE);
				llDepartment4.setVisibility(View.VISIBLE);
				// With reasonId 0 none of the three college conditions match, so visibility and
				// aflow keep their previous values.
				aflow = 5;
			}
		}else{
			if (reasonId == 5||reasonId == 6||reasonId == 7||(reasonId == 2 && leaveday<=3)||((reasonId == 12||reasonId == 1) && leaveday<=1)){
				//婚假、产假、丧假、病假三天以内、出国一天以内
				llDepartment1.setVisibility(View.VISIBLE);
				llDepartment2.setVisibility(View.GONE);
				llDepartment3.setVisibility(View.GONE);
				llDepartment4.setVisibility(View.GONE);
				// Short leave outside a college and not as a cadre needs only slot 1.
				aflow = 6;
			}else if((reasonId == 2 && leaveday>3 && leaveday<=15)||((reasonId == 12||reasonId == 1) && leaveday>1&&leaveday<=5)){
				//病假3天到15天、出国1天到5天
				llDepartment1.setVisibility(View.VISIBLE);
				llDepartment2.setVisibility(View.GONE);
				llDepartment3.setVisibility(View.VISIBLE);
				llDepartment4.setVisibility(View.GONE);
				// Uses the same flow code 4 as the college middle case, but shows slots 1 and 3.
				aflow = 4;
			}else if((reasonId == 2 && leaveday>15) || ((reasonId == 12||reasonId == 1) && leaveday>5)){
				//病假15天以上、出国5天以上
				llDepartment1.setVisibility(View.VISIBLE);
				llDepartment2.setVisibility(View.GONE);
				llDepartment3.setVisibility(View.VISIBLE);
				llDepartment4.setVisibility(View.VISIBLE);
				// As in the college branch, an unset reasonId matches nothing here and leaves the
				// slots unchanged.
				aflow = 5;
			}
		}
	}
	
	/**
	 * 选择开始或结束日期
	 * @param isStart 是否是开始日期
	 */
	@SuppressLint({ "NewApi", "SimpleDateFormat" })
	private void showTimeChoose(final boolean isStart) {

		Date date = new Date();
		// Used only to format the current moment as the picker's initial value.
		DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		// 设置初始时间
		final DatePickerPopWindow popWindow = new DatePickerPopWindow(context,
				df.format(date), TimeType.MOR);
		// 窗口变暗，popupwindow消失时恢复
		WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
		// Dims the activity window. The onDismiss listener restores alpha to 1.
		lp.alpha = 0.7f;
		((Activity) context).getWindow().setAttributes(lp);
		// The activity's root layout serves as the anchor for the bottom popup.
		RelativeLayout v = (RelativeLayout) ((Activity) context)
				.findViewById(R.id.approval_absent);
		popWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);

		popWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = ((Activity) context)
						.getWindow().getAttributes();
				lp.alpha = 1f;
				((Activity) context).getWindow().setAttributes(lp);
			}
		});
		// The picked value is treated as a yyyy-MM-dd date followed by a half-day marker, "上午" or
		// "下午". Every substring and endsWith check below relies on that shape.
		popWindow.setOnTimeChangeListener(new OnTimeChange() {

			@Override
			public void OnTimeChange(String birth) {
				// A new start value is not checked against the end. The duration is only
				// recomputed when an end value already exists.
				if (isStart) {// 如果是开始时间
					text3.setText(birth);
					if (!TextUtils.isEmpty(text4.getText().toString().trim())) {// 如果结束时间已经选择
						String duration = TimeCalculate(birth, text4.getText()
								.toString().trim());
						text5.setText(duration);
					}
				} else {// 如果是结束时间
					// The dates are compared as strings, which orders correctly for zero-padded
					// yyyy-MM-dd. On the same day, an end in the morning is rejected if the start
					// is in the afternoon.
					if (text3.getText().toString().trim().length() > 0) {
						String subbirth = birth.substring(0,
								"yyyy-MM-dd".length());
						String starttime = text3.getText().toString().trim()
								.substring(0, "yyyy-MM-dd".length());
						if ((subbirth.compareToIgnoreCase(starttime) < 0)
								|| (subbirth.equals(starttime)
										&& birth.endsWith("上午") && text3
										.getText().toString().trim()
										.endsWith("下午"))) {
							ToastUtils.show(context, "结束时间必须不能小于开始时间");
							// The return skips both setting the end and dismissing, so the picker
							// stays open for a new choice.
							return;
						}
						String duration = TimeCalculate(
								text3.getText().toString().trim(), birth);
						text5.setText(duration);
					}
					// The end is stored even when no start has been picked yet. In that case no
					// duration is computed.
					text4.setText(birth);
				}
				// Recomputes the approver slots from whatever duration now shows.
				if (!text5.getText().toString().trim().isEmpty()){
					float leaveday = Float.parseFloat(text5.getText().toString().trim());
					initLeader(leaveday);
				}
				popWindow.dismiss();
			}
		});

	}

	/**
	 * Returns the leave length in days as text: whole days between the two dates plus a half-day
	 * adjustment. Both arguments must begin with a yyyy-MM-dd date.
	 */
	@SuppressLint("SimpleDateFormat")
	private String TimeCalculate(String start, String end) {
		String s = start.substring(0, "yyyy-MM-dd".length());
		String en = end.substring(0, "yyyy-MM-dd".length());
		// When SimpleDateFormat parses a "yy" field with more than two digits, it reads the year
		// as written, so four-digit years parse as-is.
		SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd");
		DecimalFormat decimalFormat = new DecimalFormat("#.#");
		Date starttime = null;
		Date endttime = null;
		try {
			starttime = format.parse(s);
			endttime = format.parse(en);
		} catch (Exception e) {
			ToastUtils.show(context, "时间格式化异常!");
		}

		// Both dates are parsed at midnight, so the millisecond difference divided by an hour in
		// milliseconds and then by 24 gives whole days. Example: the 1st to the 3rd of a month
		// gives 2.
		float b = (endttime.getTime() - starttime.getTime()) / 3600000.f / 24;
		// Same-day morning to morning counts 0.5. Morning to afternoon adds a full day. Afternoon
		// to a later morning adds nothing, e.g. 05-01下午 to 05-02上午 gives 1 + 0 = 1.
		if (start.endsWith("上午") && end.endsWith("上午")) {
			b += 0.5;
		} else if (start.endsWith("上午") && end.endsWith("下午")) {
			b += 1;
		} else if (start.endsWith("下午") && end.endsWith("上午")) {
			b += 0;
		} else{
			// Catches afternoon to afternoon, and also any value ending in neither marker.
			b += 0.5;
		}
		// The pattern "#.#" keeps at most one decimal. Example: the 1st in the morning to the 3rd
		// in the afternoon gives 2 + 1, formatted as "3", while 2.5 stays "2.5".
		return decimalFormat.format(b);
	}
	/**
	 * 请假事项
	 */
	private void showApproveMenu() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.popuwindow_approve_simple_choice, null);
		// A freshly inflated copy of the layout serves only as the anchor argument to
		// showAtLocation.
		View parent = LayoutInflater.from(context).inflate(
				R.layout.activity_approval_absent, null);
		WindowManager wManager = ((Activity) context).getWindowManager();
		// The popup is 80% of the screen width.
		int width = wManager.getDefaultDisplay().getWidth();
		popupWindow = new PopupWindow(view, (int) (width * 0.8),
				LayoutParams.WRAP_CONTENT);
		ListView listView = (ListView) view.findViewById(R.id.listview);
		final TextView title = (TextView) view.findViewById(R.id.title);
		// List 1 holds the leave types. The click handler below indexes the same list again by
		// position, so both lookups depend on getChooselist's fixed order.
		final SimpleChoiceAdapter adapter = new SimpleChoiceAdapter(getChooselist(1),
				context, DISPLAY_TYPE.WITH_CHECKBOX);
		title.setText("选择请假事项");
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Marks the tapped row's checkbox icon as checked.
				Holder holder = (Holder) arg1.getTag();
				if (holder.checkbox != null) {
					holder.checkbox.setImageResource(R.drawable.choose_checked);
				}
				
				// getReasonId maps the label to reasonId, toggles the destination row and
				// refreshes the slots if a duration is set.
				text2.setText(getChooselist(1).get(arg2));
				getReasonId(getChooselist(1).get(arg2));
				// The popup closes 50 ms after the tap, through the shared popupWindow field.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						popupWindow.dismiss();
					}
				}, 50);
			}
		});

		// A background drawable is set here; on older platform versions PopupWindow needs one
		// before outside touches and the back key can dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Dims the screen behind the popup. The dismiss listener undoes it.
		PopupWindowUtil.setBackground((Activity) context);
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				PopupWindowUtil.restoreBackground((Activity) context);
			}
		});
		// 设置popupwindow外可点击
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.Anim_zoom_enter);
		popupWindow.showAtLocation(parent, Gravity.CENTER,
				0, 0);	
	}
	
	/**
	 * 选项列表
	 * 
	 * @param in
	 *            =0时为交通工具; =1时为请假事项
	 * @return
	 */
	private List<String> getChooselist(int in) {
		// A new list on every call. For list 1 the order matters: getReasonId maps "事假" to 1, the
		// "(出省/出国)" entry to 12, "病假" to 2, "婚假" to 5, "产假" to 6 and "丧假" to 7.
		List<String> trans = new ArrayList<String>();
		if (in == 0) {
			trans.add("火车");
			trans.add("飞机");
			trans.add("汽车");
			trans.add("其他");
		} else if (in == 1){
			trans.add("事假");
			trans.add("(出省/出国)事假");
			trans.add("病假");
			trans.add("婚假");
			trans.add("产假");
			trans.add("丧假");
		}
		return trans;
	}
	
	/**审核接收人集合*/
	private List<PersonSelected> mSenderSelecteds = new ArrayList<PersonSelected>();
	/**
	 * Organizations chosen as copy recipients. Replaced by the "organize" extra under request code
	 * 9 and serialized by getOrgList.
	 */
	private List<Contact> mSenderContacts = new ArrayList<Contact>();
	/**
	 * People chosen as copy recipients. Serialized by getReceiverList. Verify requires at least
	 * one for types 5, 6 and 7.
	 */
	private List<ContactUserInfo> allSenderlist =new ArrayList<ContactUserInfo>();
	/**
	 * mExecuterlist1 to 4 hold the picks for slots 1 to 4. Only element 0 of each is read.
	 */
	List<ContactUserInfo> mExecuterlist1 = new ArrayList<ContactUserInfo>();
	List<ContactUserInfo> mExecuterlist2 = new ArrayList<ContactUserInfo>();
	List<ContactUserInfo> mExecuterlist3 = new ArrayList<ContactUserInfo>();
	List<ContactUserInfo> mExecuterlist4 = new ArrayList<ContactUserInfo>();
	List<ContactUserInfo> mSenderlist = new ArrayList<ContactUserInfo>();
	
	/**
	 * Rebuilds the grid model from scratch. The add placeholder comes first, then the
	 * organizations, then the people.
	 */
	private void updateExexuter(List<ContactUserInfo> mContactUserInfos,
			List<Contact> contacts,EXECUTER_TYPE type,boolean init) {
		mSenderSelecteds.clear();
		mSenderSelecteds.add(new PersonSelected());
		for (Contact contact:contacts) {
			PersonSelected selected = new PersonSelected();
			selected.setAvatar("##");
			selected.setId(contact.getId());
			selected.setName(contact.getName());
			selected.setType(CHOOSETYPE.ORGINZATION);
			mSenderSelecteds.add(selected);
		}
		for (ContactUserInfo info : mContactUserInfos) {
			PersonSelected selected = new PersonSelected();
			selected.setAvatar(info.getAvatar());
			selected.setId(info.getId());
			selected.setName(info.getName());
			selected.setType(CHOOSETYPE.PERSON);
			mSenderSelecteds.add(selected);
		}

		// Collapsed mode with more than 10 cells keeps indices 0 to 8 and appends "全部" at index 9.
		// Example: 14 cells become 10.
		if(init){
			if(mSenderSelecteds.size()>10){
				int size = mSenderSelecteds.size();
				for (int i = size-1; i > 8; i--) {
					mSenderSelecteds.remove(i);
				}
				PersonSelected selected = new PersonSelected();
				selected.setName("全部");
				selected.setShowall(true);
				mSenderSelecteds.add(selected);
			}
		}else{
			// Expanded mode keeps every cell. "收起" is appended only when there are more than 10,
			// so 10 or fewer cells get no toggle in either mode.
			if(mSenderSelecteds.size()>10){
				PersonSelected selected = new PersonSelected();
				selected.setName("收起");
				selected.setShowall(true);
				mSenderSelecteds.add(selected);
			
			}
		}

		senderAdapter.notifyDataSetChanged();
	}
	/**
	 * Deletes the tapped entry from its backing list, checking whether it is an organization or a
	 * person, then rebuilds the grid in the current collapse mode.
	 */
	@Override
	public void deleteExecuter(int position,EXECUTER_TYPE type) {
		if(mSenderSelecteds.get(position).getType() == CHOOSETYPE.ORGINZATION){
			for (int i = 0; i <mSenderContacts.size(); i++) {
				if(mSenderContacts.get(i).getId().equals(mSenderSelecteds.get(position).getId())){
					mSenderContacts.remove(i);
				}
			}
		}else{
			for (int i = 0; i < allSenderlist.size(); i++) {
				if(allSenderlist.get(i).getId().equals(mSenderSelecteds.get(position).getId())){
					allSenderlist.remove(i);
				}
			}
		}
		updateExexuter(allSenderlist, mSenderContacts,type,initSender);
	}

	/**
	 * The grid starts with only the add cell at position 0. The item click handler depends on
	 * that.
	 */
	private void initGridviewData() {
		mSenderSelecteds.clear();
		mSenderSelecteds.add(new PersonSelected());
	}
	
	/**
	 * executer_type 2 asks the picker for a single approver. Request codes 100 to 103 route the
	 * result to slots 1 to 4.
	 */
	@OnClick(R.id.charge_user_image1)
	private void onChargeuserClick1(View view){
		Intent intent = new Intent();
		intent.setClass(this, MailListActivity.class);
		intent.putExtra("executer_type", 2);
		startActivityForResult(intent, 100);
	}
	@OnClick(R.id.charge_user_image2)
	private void onChargeuserClick2(View view){
		Intent intent = new Intent();
		intent.setClass(this, MailListActivity.class);
		intent.putExtra("executer_type", 2);
		startActivityForResult(intent, 101);
	}
	@OnClick(R.id.charge_user_image3)
	private void onChargeuserClick3(View view){
		Intent intent = new Intent();
		intent.setClass(this, MailListActivity.class);
		intent.putExtra("executer_type", 2);
		startActivityForResult(intent, 102);
	}
	@OnClick(R.id.charge_user_image4)
	private void onChargeuserClick4(View view){
		Intent intent = new Intent();
		intent.setClass(this, MailListActivity.class);
		intent.putExtra("executer_type", 2);
		startActivityForResult(intent, 103);
	}
	/**
	 * Clearing list 1 also makes check1 true again, so back then closes the screen without
	 * prompting.
	 */
	@OnClick(R.id.delete1)
	private void onDeleteClick1(View view){
		mExecuterlist1.clear();
		charge_image1.setVisibility(View.GONE);
		delete1.setVisibility(View.GONE);
		charge_name1.setText("");
	}
	@OnClick(R.id.delete2)
	private void onDeleteClick2(View view){
		mExecuterlist2.clear();
		charge_image2.setVisibility(View.GONE);
		delete2.setVisibility(View.GONE);
		charge_name2.setText("");
	}
	@OnClick(R.id.delete3)
	private void onDeleteClick3(View view){
		mExecuterlist3.clear();
		charge_image3.setVisibility(View.GONE);
		delete3.setVisibility(View.GONE);
		charge_name3.setText("");
	}
	@OnClick(R.id.delete4)
	private void onDeleteClick4(View view){
		mExecuterlist4.clear();
		charge_image4.setVisibility(View.GONE);
		delete4.setVisibility(View.GONE);
		charge_name4.setText("");
	}
	
	/**发送数据*/
	private void requestApprove(){
		// Collects the request parameters. audit_type_id "2" is the same type id that
		// requestFlowImage queries.
		ParamUtils params = new ParamUtils();
		AppLoader.getInstance();
		UserInfo info = AppLoader.getmUserInfo();
		params.addBizParam("u_id", info.getUser_id());
		params.addBizParam("u_name", info.getTrue_name());
		// The title is always sent empty. The title field's text is never read.
		params.addBizParam("title", "");
		params.addBizParam("audit_type_id", "2");
		params.addBizParam("content", mEditText.getText().toString().trim());
		params.addBizParam("audit_person", getPersonObject());
		// Each list helper is called twice, once for the null test and once for the value. A null,
		// meaning no entries, is sent as an empty string.
		params.addBizParam("audit_receiver_list", getReceiverList()==null ? "" : getReceiverList());
		// Only uploads that succeeded are in imgUrls. When there are none, an empty string is
		// sent.
		params.addBizParam("attachment_list", imgUrls.size()>0 ? getAttachment(imgUrls) : "");
		params.addBizParam("audit_receiver_org_list", getOrgList()==null ? "" : getOrgList());
		params.addBizParam("audit_leave_list", getFormData());
		params.addBizParam("audit_related_list", getRelatedList()==null ? "" : getRelatedList());

		String url = UrlUtils.getUrl("requestApprove");
		RequestManager.getHttpUtils().send(HttpMethod.POST, url, params.getRequestParams(), new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Both outcomes dismiss the loading dialog and enable the button again. Only a
				// server success sets RESULT_OK and closes the screen.
				loadingDialog.dismiss();
				confirm.setEnabled(true);
				if (Parser.isSuccess(responseInfo)) {
					ToastUtils.showCenter(context, "发送成功");
					Intent intent = new Intent();
					setResult(Activity.RESULT_OK, intent);
					DelayFinish();
				}else {
					ToastUtils.show(NewAbsentActivity.this, Parser.getMsg(responseInfo.result));
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				// A transport failure shows no message. The user can press confirm again.
				loadingDialog.dismiss();
				confirm.setEnabled(true);
			}
		});
	}
	
	/**审核接收人列表*/
	private JSONArray getReceiverList(){
		// Each person becomes a receiver_id and receiver_name pair. An empty list returns null.
		JSONArray array;
		try {
			if (allSenderlist != null && allSenderlist.size() != 0) {
				array = new JSONArray();
				for (ContactUserInfo info : allSenderlist) {
					JSONObject map = new JSONObject();
					map.put("receiver_id", info.getId());
					map.put("receiver_name", info.getName());
					array.put(map);
				}
			}else{
				array = null;
			}
		} catch (Exception e) {
			array = null;
		}
		return array;
	}
	
	/**
	 * 审核人
	 */
	private JSONObject getPersonObject(){
		// The main executer is taken from slot 3 for cadres, otherwise from slot 1. A
		// JSONException is printed and whatever was put so far is returned.
		JSONObject object = new JSONObject();
		try {
			if (rbYes.isChecked()){
				object.put("executer_id", mExecuterlist3.get(0).getId());
				object.put("executer_name", mExecuterlist3.get(0).getName());
			}else{
				object.put("executer_id",mExecuterlist1.get(0).getId());
				object.put("executer_name",mExecuterlist1.get(0).getName());
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return object;
	}
	
	/**抄送人组织结构*/
	private JSONArray getOrgList(){
		// Each organization becomes an org_id and org_code pair. An empty list returns null.
		JSONArray array;
		try {
			if (mSenderContacts != null && mSenderContacts.size() != 0) {
				array = new JSONArray();
				for (Contact ment : mSenderContacts) {
					JSONObject map = new JSONObject();
					map.put("org_id", ment.getId());
					map.put("org_code", ment.getCode());
					array.put(map);
				}
			}else{
				array = null;
			}
		} catch (Exception e) {
			array = null;
		}
		return array;
	}
	
	/**添加附件参数*/
	private JSONArray getAttachment(List<Attachment> list){
		JSONArray array;
		try {
			array = new JSONArray();
			for (Attachment ment : list) {
				JSONObject map = new JSONObject();
				map.put("attach_name", ment.getAttach_name());
				map.put("attach_suffix", ment.getAttach_suffix());
				map.put("attach_url", ment.getAttach_url());
				map.put("source_type", ment.getSource_type());
				map.put("created_time",ment.getCreated_time());
				array.put(map);
			}
		} catch (JSONException e) {
			array = null;
		}
		return array;
	}
	
	/**关联审批*/
	private JSONArray getRelatedList(){
		// Each related approval becomes an object with its id, content, type name, number and
		// time. An empty list returns null.
		JSONArray array;
		try {
			if (relate_list != null && relate_list.size() != 0) {
			array = new JSONArray();
			for (AssociatedApprove ass : relate_list) {
			JSONObject obj = new JSONObject();
			obj.put("audit_rela_id", ass.getAudit_id());
			obj.put("content", ass.getAudit_content());
			obj.put("type_name", ass.getAudit_type_name());
			obj.put("no", ass.getAudit_no());
			obj.put("time", ass.getCreated_time());
			array.put(obj);
			}
			}else{
				array = null;
			}
		} catch (Exception e) {
			array = null;
		}
		return array;
	}

	/**
	 * Posts finish() 500 ms ahead on a new Handler.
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
	
	/**表单数据*/
	private JSONArray getFormData(){
		// Builds a one-element array holding the whole leave form. If parsing or any put throws,
		// the catch leaves the array empty.
		JSONArray array = new JSONArray();
		try {
			JSONObject map = new JSONObject();
			// Calling getReasonId here also reruns its side effects: the destination row toggle
			// and initLeader.
			map.put("reason_id",getReasonId(text2.getText().toString()));
			map.put("reason_name", text2.getText().toString());
			String start = text3.getText().toString().trim();
			// Half-day markers become clock times. A start in the morning becomes " 8:00" and one
			// in the afternoon " 14:00". An end becomes " 12:00" or " 18:00". Example:
			// yyyy-MM-dd上午 as a start becomes yyyy-MM-dd 8:00.
			if(start.endsWith("上午")){
				start = start.replace("上午"," 8:00");
			}else{
				start = start.replace("下午"," 14:00");
			}
			String end = text4.getText().toString().trim(); 
			if(end.endsWith("上午")){
				end = end.replace("上午", " 12:00");
			}else{
				end = end.replace("下午", " 18:00");
			}
			map.put("begin_time", start);
			map.put("end_time", end);
			// Hours are days times 8, after "天" is stripped. Example: "2.5" gives 20.0.
			map.put("hours", Float.parseFloat(text5.getText().toString().trim().replace("天", ""))*8);
			//提交人姓名
			map.put("user_name", AppLoader.getmUserInfo().getTrue_name());
			//提交人所在部门名称
			map.put("dpt_name", departmentName.getOrg_name());
			//是否是中层干部
			map.put("is_middle", rbYes.isChecked()? "1" : "0");
			//是否是二级学院
			map.put("is_slevel", rbCollegeYes.isChecked()? "1" : "0");
			map.put("reson", mEditText.getText().toString().trim());
			map.put("user_post", etPost.getText().toString());
			map.put("place",dtDestination.getText().toString());
			//请假人功能部门负责人
			map.put("dpt_leader", mExecuterlist1!=null&&mExecuterlist1.size()>0 ? mExecuterlist1.get(0).getId() : "");
			//请假人二级学院部门负责人
			map.put("dpt_leader2", mExecuterlist2!=null&&mExecuterlist2.size()>0 ? mExecuterlist2.get(0).getId() : "");
			//请假人功能部门对口主管校领导
			map.put("personnel_leader", mExecuterlist3!=null&&mExecuterlist3.size()>0 ? mExecuterlist3.get(0).getId() : "");
			//请假人二级学院部门负责人对口主管校领导
			map.put("college_leader", mExecuterlist4!=null&&mExecuterlist4.size()>0 ? mExecuterlist4.get(0).getId() : "");
			array.put(map);
		} catch (Exception e) {
		}
		
		return array;
	}
	
	/**
	 * The checks are separate ifs, not an else chain. "(出省/出国)事假" does not equal "事假" but contains
	 * "出国", so it maps to 12. An unknown label leaves reasonId unchanged. The id is returned as a
	 * string.
	 */
	private String getReasonId(String absent_reason){
		if (absent_reason.equals("事假")){
			reasonId = 1;
			llDestination.setVisibility(View.GONE);
		}
		if (absent_reason.contains("出国")){
			reasonId = 12;
			llDestination.setVisibility(View.VISIBLE);
		}
		if (absent_reason.equals("病假")){
			reasonId = 2;
			llDestination.setVisibility(View.GONE);
		}
		if (absent_reason.equals("婚假")){
			reasonId = 5;
			llDestination.setVisibility(View.GONE);
		}
		if (absent_reason.equals("产假")){
			reasonId = 6;
			llDestination.setVisibility(View.GONE);
		}
		if (absent_reason.equals("丧假")){
			reasonId = 7;
			llDestination.setVisibility(View.GONE);
		}
		// Refreshes the slots when a duration is present, parsing it without stripping "天".
		if (!text5.getText().toString().trim().isEmpty()){
			float leaveday = Float.parseFloat(text5.getText().toString().trim());
			initLeader(leaveday);
		}		
		return String.valueOf(reasonId);
	}
	/**
	 * 请假申请书图片
	 */
	private void createBitmap(){
		// The path is stored so that the submit flow can remove the old image and upload the new
		// one.
		path = FormUtil.getAbsentLeaveBitmap(NewAbsentActivity.this,absent);
	}

	@OnClick(R.id.back)
	private void onBackClick(View v) {
		// Leaves right away when slot 1 is empty. Otherwise the save prompt from PopupWindowUtil
		// is shown over the root layout.
		if(check1() ){
			finish();
		}else{
			PopupWindowUtil.show(
					context,
					R.id.approval_absent);
		}
	}
	

	@OnClick(R.id.sure)
	private void onConfirmClick(View v) {
		// The button stays disabled while the confirm popup is open. Cancelling or dismissing the
		// popup enables it again.
		if (Verify()){
			confirm.setEnabled(false);
			showDialog();
		}	
		
	}

	/**
	 * 验证数据提交是否为空
	 * 
	 * @return
	 */
	private boolean Verify() {
		// The checks run in order, and the first one that fails shows its message and returns
		// false. The approver checks look only at slots that are currently visible.
		boolean check = false;
		if (TextUtils.isEmpty(text2.getText().toString().trim())) {
			ToastUtils.show(this, "请选择请假事项");
		} else if(TextUtils.isEmpty(text3.getText().toString().trim())){
			ToastUtils.show(this, "请选择开始时间");
		}else if(TextUtils.isEmpty(text5.getText().toString().trim())){
			ToastUtils.show(this, "请输入时长");
		} else if (TextUtils.isEmpty(mEditText.getText().toString())){
			ToastUtils.showCenter(context, "请输入请假事由，病假请上传医院诊断书和病例扫描件");	
		} else if (llDepartment1.getVisibility()==View.VISIBLE && mExecuterlist1.size()==0){
			ToastUtils.showCenter(context, "请选择部门负责人");
		} else if (llDepartment2.getVisibility()==View.VISIBLE && mExecuterlist2.size()==0){
			ToastUtils.showCenter(context, "请选择二级学院书记");
		} else if (llDepartment3.getVisibility()==View.VISIBLE && mExecuterlist3.size()==0){
			ToastUtils.showCenter(context, "请选择分管校领导");
		} else if (llDepartment4.getVisibility()==View.VISIBLE && mExecuterlist4.size()==0){
			ToastUtils.showCenter(context, "请选择校长");
		} else if ((reasonId== 5||reasonId == 7||reasonId == 6)  && allSenderlist.size()==0){
			//如果类型是婚假、丧假、产假需要选择抄送人，是中层干部必选校长，不是中层干部需要选择分管校领导和校长
			if (rbYes.isChecked()){
				//中层干部
				ToastUtils.showCenter(context, "请选择抄送至校长");
			}else{
				ToastUtils.showCenter(context, "请选择抄送至分管校领导和校长");
			}			
		}else {
			check = true;
		}
		return check;
	}
	
	/**
	 * 检查输入的信息是有修改，提示用户是否需要保存
	 * 
	 * @return false提示用户保存
	 */
	private boolean check1() {
		// True when slot 1 has no pick. Back navigation uses this to decide whether to prompt.
		if (mExecuterlist1.size() == 0) {
			return true;
		}
		return false;
	}
	private boolean check2() {

		if (mExecuterlist2.size() == 0) {
			return true;
		}
		return false;
	}
	private boolean check3() {

		if (mExecuterlist3.size() == 0) {
			return true;
		}
		return false;
	}
	private boolean check4() {
		if (mExecuterlist4.size() == 0) {
			return true;
		}
		return false;
	}
	
	/** 
	 * 提示用户是否提交
	 */
	public void showDialog(){
		View view = LayoutInflater.from(NewAbsentActivity.this).inflate(
				R.layout.popuwindow_confirm_or_cancel, null);

		// Unlike the type menu, this popup anchors to the real root view.
		View parent = findViewById(R.id.approval_absent);
		WindowManager wManager = getWindowManager();
		int width = wManager.getDefaultDisplay().getWidth();
		popupWindow = new PopupWindow(view, (int) (width * 0.8),
				LayoutParams.WRAP_CONTENT);
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView sure = (TextView) view.findViewById(R.id.confirm);
		TextView cancel = (TextView)view.findViewById(R.id.cancel);
		title.setText("确定提交审批？");

		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				confirm.setEnabled(true);
			}
		});
		sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				loadingDialog.show();
				
				// 验证通过后
				// 组合数据
				absent.setAbsent_name(AppLoader.getmUserInfo().getTrue_name());
				absent.setAbsent_department(departmentName.getOrg_name());
				absent.setAbsent_starttime(text3.getText().toString());
				absent.setAbsent_endtime(text4.getText().toString());
				absent.setAbsent_reason(etPost.getText().toString());
				absent.setAbsent_type(text2.getText().toString());
				absent.setAbsent_matter(mEditText.getText().toString());
				absent.setAbsent_day(text5.getText().toString());				
				// Cleared so that a repeated submission does not send attachments from an earlier
				// run.
				imgUrls.clear();
				// The previous form image path is removed before a new one is generated, and then
				// the add marker goes too. Uploading starts with the user's files and ends with
				// the form image.
				mList.remove(path);
				createBitmap();
				mList.remove("add");
				if (!mList.contains(path)){
					mList.add(path);
				}
				if(mList.size() == 0) {
					requestApprove();
				}else if(mList.size()>0 && mList.get(0)!=null){
					// The upload starts at index 0. Each callback starts the next index, and the
					// last one triggers requestApprove.
					uploadImage(mList.get(0),0);
				}
			}
		});
		PopupWindowUtil.setBackground(NewAbsentActivity.this);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				PopupWindowUtil.restoreBackground(NewAbsentActivity.this);
				// Dismissal by any route, including a tap outside, enables confirm again.
				confirm.setEnabled(true);
			}
		});
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.Anim_zoom_enter);
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	
	/**显示添加文件框*/
	private void showPopupwindow() {
		// Offers three sources: option 0 picks pictures, option 1 opens the file picker at its
		// default root, and option 2 opens it at Const.FILE_DOWN.
		final ButtomMenuDialog dialog = new ButtomMenuDialog(NewAbsentActivity.this,Const.OPERATOR_FILE, false);
		dialog.show();
		dialog.setOnItemClikListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The add marker is excluded from the count, and the picture picker may return up
				// to 10 minus the current file count. Example: 3 files plus the marker allows 7
				// more.
				int size = mList.size() - 1;
				if(size<10){
					size = 10-size; //还可以选几张
					switch (position) {
					case 0:
						Intent intent = new Intent();
						intent.setClass(NewAbsentActivity.this, SelectPictureActivity.class);
						intent.putExtra("intent_max_num", size);
						startActivityForResult(intent, 5);
						break;
					case 1:
						showFilePicker("");
						break;
					case 2:
						showFilePicker(Const.FILE_DOWN);
						break;
					}
					// The menu closes only when a choice was allowed. At the limit it stays open
					// and shows the toast.
					dialog.dismiss();
				}else{
					ToastUtils.show(getApplicationContext(), "您选择的文件太多了");
				}
			}
		});
	}
	
	/**
	 * 打开文件夹
	 * @param dir 默认文件夹名称
	 */
	private void showFilePicker(String dir) {
		FilePicker filePicker = new FilePicker(NewAbsentActivity.this,1);
		if(!TextUtils.isEmpty(dir)){
			filePicker.setRootPath(dir);
		}
		filePicker.setShowHideDir(false);
		filePicker.setOnFilePickListener(new OnFilePickListener() {
			@Override
			public void onFilePicked(String currentPath) {
				// Duplicate paths and formats that Util.isCanUploadFile rejects are refused with a
				// toast.
				if(mList.contains(currentPath)){
					ToastUtils.show(NewAbsentActivity.this, "已选择该文件");
				}else if(!Util.isCanUploadFile(currentPath)){
					ToastUtils.show(NewAbsentActivity.this, "请选择正确的文件格式上传");
				}else{
					// The marker is removed, the path added and the list reordered by
					// Util.rankList. Then the marker is appended again so the add cell stays last.
					mList.remove("add");
					mList.add(currentPath);
					rankList.clear();
					rankList = Util.rankList(mList);
					mList.clear();
					mList.addAll(rankList);
					mList.add("add");
					picAdapter.notifyDataSetChanged();
				}
			}
		});
		filePicker.show();
	}
	
	/**
	 * @param imageFile 本地图片地址
	 * @param index 图片的顺序
	 */
	private void uploadImage(final String imageFile, final int index) {
		// Uploads one file and chains to the next index from its callback, so only one upload is
		// in flight at a time. Non-images go to the file URL with the oa_file signing string.
		// Images are first converted by PictureUtil.bitmapToFile and go to the upload URL with the
		// oa_pic string.
		long timestamp = System.currentTimeMillis();
		String url;
		File file;
		String signSrc;
		if(!Util.isImage(imageFile)){
			signSrc = "UserID=%1$s&PSW=%2$s&Timestamp=%3$s&ID=oa_file";
			url = UrlUtils.getUploadFileUrl();
			file = new File(imageFile);
		}else{
			signSrc = "UserID=%1$s&PSW=%2$s&Timestamp=%3$s&ID=oa_pic";
			url = UrlUtils.getUploadUrl();
			file = PictureUtil.bitmapToFile(imageFile);
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("u", UrlUtils.getUploadUserId());
		// The signature is the MD5 of the formatted string made from the upload user id, the
		// upload secret and the same timestamp that is sent as t.
		params.addBodyParameter("s", MD5.encrypt(String.format(signSrc,
				UrlUtils.getUploadUserId(), UrlUtils.getUploadSecret(),
				String.valueOf(timestamp))));
		params.addBodyParameter("t", String.valueOf(timestamp));
		params.addBodyParameter("file", file);
		RequestManager.getHttpUtils().send(HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson gson = new Gson();
						UploadInfo upload = gson.fromJson(
								responseInfo.result, UploadInfo.class);
						// State 1 means success. Only then is an attachment recorded, with source
						// type 0 for the generated form image and 1 for the user's files.
						if (upload.getState() == 1) {
							Attachment attachment = new Attachment();
							attachment.setAttach_name(upload.getName());
							attachment.setAttach_suffix(upload.getExt());
							attachment.setAttach_url(upload.getUrl());
							if(imageFile.equals(path)){
								attachment.setSource_type(0); //0:由系统加入
							}else{
								attachment.setSource_type(1); //1:用户加入
							}
							imgUrls.add(attachment);
							// Reaching the last index submits the request whether this upload
							// succeeded or not. Example: with 3 paths, the callback for index 2
							// calls requestApprove.
							if(index==mList.size()-1){
								requestApprove();
							}
						} else {
							ToastUtils.show(NewAbsentActivity.this,
									"上传失败,index=" + index
											+ Parser.getMsg(responseInfo.result));
							if(index==mList.size()-1){
								requestApprove();
							}
						}
						// Starts the next upload after this one's result has been handled, keeping
						// the uploads strictly in order.
						if(index<mList.size()-1){
							uploadImage(mList.get(index+1), index+1);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A transport failure also moves on to the next index. On the last index
						// it only dismisses the loading dialog, and no request is sent.
						if(index<mList.size()-1){
							uploadImage(mList.get(index+1), index+1);
						}else{
							loadingDialog.dismiss();
						}
					}
				});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key finishes the screen only when no department head is picked. Otherwise it
		// shows the save prompt. Either way the key is consumed here.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {

			if(check1() ){
				finish();
			}else{
				PopupWindowUtil.show(
						context,
						R.id.approval_absent);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both switches run only for RESULT_OK. Request codes 0, 5, 10 and 21 are handled in the
		// first switch, and 9 and 100 to 103 in the second.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			
			case 0:
				mlist = (List<ContactUserInfo>) data
						.getSerializableExtra("select_contact");
				if (mlist == null || mlist.size() == 0)
					return;
				mlist.get(0).getName();

				break;
			case 5:
				// Same reordering as in the file picker: the marker is removed, the new pictures
				// are added, the list is ranked, and the marker goes back at the end.
				mList.remove("add");
				List<String> selectedPicture = (ArrayList<String>)data.getSerializableExtra("intent_selected_picture");
				mList.addAll(selectedPicture);
				rankList.clear();
				rankList = Util.rankList(mList);
				mList.clear();
				mList.addAll(rankList);
				mList.add("add");
				picAdapter.notifyDataSetChanged();
				
				break;
			// Any child screen that returns OK with code 10 closes this screen with OK too.
			case 10:
				Intent intent = new Intent();
				setResult(Activity.RESULT_OK, intent);
				finish();
				break;
			case 21:
				// The old list is cleared, then replaced by the returned one, and the label shows
				// its count.
				relate_list.clear();
				relate_list = (List<AssociatedApprove>) data.getSerializableExtra(Const.ASSOCIATE_APPROVE);
				if(relate_list.size()>0){
					associate_text.setText("已关联"+relate_list.size()+"个");
				}else{
					associate_text.setText("未关联");
				}
				break;
			default:
				break;
			}
		}
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 9:
				// A missing extra empties the current list instead of keeping the old picks.
				if (data.getSerializableExtra("select_contact") != null) {
					allSenderlist = (List<ContactUserInfo>) data.getSerializableExtra("select_contact");
				}else{
					allSenderlist.clear();
				}
				if (data.getSerializableExtra("organize") != null) {
					mSenderContacts = (List<Contact>) data.getSerializableExtra("organize");
				}else{
					mSenderContacts.clear();
				}
				// Rebuilds in the current mode, which is collapsed, because opening the picker set
				// initSender to true.
				updateExexuter(allSenderlist, mSenderContacts,EXECUTER_TYPE.SENDER,initSender);
				break;
			case 100:
				// Each slot result replaces its list. Only element 0's avatar and name are
				// displayed, loaded through BitmapUtils.
				mExecuterlist1 = (List<ContactUserInfo>) data.getSerializableExtra("select_contact");
				if(mExecuterlist1.size()!=0){
					delete1.setVisibility(View.VISIBLE);
					charge_image1.setVisibility(View.VISIBLE);
					mBitmapUtils.display(charge_image1, mExecuterlist1.get(0).getAvatar());
					charge_name1.setText(mExecuterlist1.get(0).getName());
				}
				break;
			case 101:
				mExecuterlist2 = (List<ContactUserInfo>) data.getSerializableExtra("select_contact");
				if(mExecuterlist2.size()!=0){
					delete2.setVisibility(View.VISIBLE);
					charge_image2.setVisibility(View.VISIBLE);
					mBitmapUtils.display(charge_image2, mExecuterlist2.get(0).getAvatar());
					charge_name2.setText(mExecuterlist2.get(0).getName());
				}
				break;
			case 102:
				mExecuterlist3 = (List<ContactUserInfo>) data.getSerializableExtra("select_contact");
				if(mExecuterlist3.size()!=0){
					delete3.setVisibility(View.VISIBLE);
					charge_image3.setVisibility(View.VISIBLE);
					mBitmapUtils.display(charge_image3, mExecuterlist3.get(0).getAvatar());
					charge_name3.setText(mExecuterlist3.get(0).getName());
				}
				break;
			case 103:
				mExecuterlist4 = (List<ContactUserInfo>) data.getSerializableExtra("select_contact");
				if(mExecuterlist4.size()!=0){
					delete4.setVisibility(View.VISIBLE);
					charge_image4.setVisibility(View.VISIBLE);
					mBitmapUtils.display(charge_image4, mExecuterlist4.get(0).getAvatar());
					charge_name4.setText(mExecuterlist4.get(0).getName());
				}
				break;

			default:
				break;
			}
		}
	}

	@OnClick(R.id.img_approval_tips)
	private void onImgTipsClick(View v){
		requestFlowImage();
	}
	
	private void requestFlowImage(){
		ParamUtils params = new ParamUtils();
		// The same audit type id "2" that requestApprove sends is passed as a query parameter.
		String url = UrlUtils.getUrl("auditFlowImage")+"?audit_type_id=2";
		loadingDialog.show();
		RequestManager.getHttpUtils().send(HttpMethod.GET, url, params.getRequestParams(), new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (Parser.isSuccess(responseInfo)) {
					Gson gson = new Gson();
					FlowImageEntity flowImg = gson.fromJson(responseInfo.result, FlowImageEntity.class);
					// An empty flow image URL hides the tips icon rather than opening a popup.
					if (!flowImg.getData().getFlow_image().isEmpty()){
						flowInfo(flowImg.getData().getFlow_image());
					}else{
						imgTips.setVisibility(View.GONE);
					}
				}
				loadingDialog.dismiss();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				loadingDialog.dismiss();
			}
		});
	}
	
	/**
	 * Shows the flow image in a centered popup at 80% width. Tapping the image opens
	 * ImagePreviewActivity with a one-URL array at position 0.
	 */
	private void flowInfo(final String imgUrl){
		View viewTips = LayoutInflater.from(NewAbsentActivity.this).inflate(
				R.layout.popup_tips_item, null);
		View parent = LayoutInflater.from(NewAbsentActivity.this).inflate(
				R.layout.activity_approval_business_trip, null);
		WindowManager wManager = getWindowManager();
		int width = wManager.getDefaultDisplay().getWidth();
		popupWindow = new PopupWindow(viewTips, (int) (width * 0.8), LayoutParams.WRAP_CONTENT);
		// This local variable shadows the imgTips field, so only the popup's image view is used
		// here.
		ImageView imgTips = (ImageView)viewTips.findViewById(R.id.img_popup_tips);
		ImageLoader.getInstance().displayImage(imgUrl, imgTips);
		imgTips.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent imgIntent = new Intent();
				imgIntent.setClass(NewAbsentActivity.this,ImagePreviewActivity.class);
				String[] url = {imgUrl};
				imgIntent.putExtra("extra_urls", url);
				imgIntent.putExtra("EXTRA_POS", 0);
				imgIntent.putExtra("extra_nickname", "图片");
				imgIntent.putExtra("extra_uid", "jpg");
				startActivity(imgIntent);
			}
		});
		PopupWindowUtil.setBackground(this);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				PopupWindowUtil.restoreBackground(NewAbsentActivity.this);
			}
		});
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.Anim_zoom_enter);
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}
}
