/*
 * Drives the screen where a user composes and submits a business-trip approval request. Journey
 * rows (traveler plus destination) live in jfList and are shown through ApproveJourneyAdapter.
 * Dates, a day count, up to three approvers, CC people and organizations, related approvals and
 * file attachments are collected through picker activities whose results come back to
 * onActivityResult by request code. On send, saveListviewData copies the visible rows into jfList
 * and journeyForm, and Verify checks them. showDialog then asks for confirmation, createBitmap
 * renders the form into an image at path, and uploadImage walks mList one file at a time. After
 * the last upload, requestApprove posts the whole request.
 */
package com.norvedor.smarteducation.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.adapter.ApproveJourneyAdapter;
import com.norvedor.smarteducation.adapter.ChooseExecuterAdapter;
import com.norvedor.smarteducation.adapter.GridPhotoAdapter;
import com.norvedor.smarteducation.approval.bean.BusinessTripAddList;
import com.norvedor.smarteducation.widget.wheelview.DatePickerPopWindow;
import com.norvedor.smarteducation.bean.ApproveDetail;
import com.norvedor.smarteducation.bean.AssociatedApprove;
import com.norvedor.smarteducation.bean.Attachment;
import com.norvedor.smarteducation.bean.Contact;
import com.norvedor.smarteducation.bean.ContactUserInfo;
import com.norvedor.smarteducation.bean.FlowImageEntity;
import com.norvedor.smarteducation.bean.Journey;
import com.norvedor.smarteducation.bean.JourneyForm;
import com.norvedor.smarteducation.bean.PersonSelected;
import com.norvedor.smarteducation.bean.UploadInfo;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.filepicker.FilePicker;
import com.norvedor.smarteducation.http.MD5;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.RequestManager;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.Const;
import com.norvedor.smarteducation.util.DateUtil;
import com.norvedor.smarteducation.util.DialogUtil;
import com.norvedor.smarteducation.util.FormUtil;
import com.norvedor.smarteducation.util.KeyBoardUtils;
import com.norvedor.smarteducation.util.NoScroolListView;
import com.norvedor.smarteducation.util.PictureUtil;
import com.norvedor.smarteducation.util.PopupWindowUtil;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.util.Util;
import com.norvedor.smarteducation.widget.ButtomMenuDialog;
import com.norvedor.smarteducation.widget.CircleImage;
import com.norvedor.smarteducation.widget.NoScroolGridView;
import com.norvedor.smarteducation.widget.ToggleButton;
import com.norvedor.smarteducation.widget.wheelview.OnTimeChange;

import java.io.File;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.wlf.filedownloader.base.Log;

@ContentView(R.layout.activity_approval_business_trip)
public class NewBusinessTripActivity extends BaseActivity {
	@ViewInject(R.id.listview)
	private NoScroolListView listview;
	@ViewInject(R.id.edit_title)
	private TextView edit_title;
	@ViewInject(R.id.et_newapprove_content)
	private TextView mEditText;
	@ViewInject(R.id.sure)
	private TextView confirm;
	@ViewInject(R.id.tv_public_title)
	private TextView title;
	@ViewInject(R.id.sender_gridview)
	private NoScroolGridView sender_gridview;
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
	@ViewInject(R.id.delete1)
	private ImageView delete1;
	@ViewInject(R.id.delete2)
	private ImageView delete2;
	@ViewInject(R.id.delete3)
	private ImageView delete3;
	@ViewInject(R.id.attach_grid)
	private NoScroolGridView attach_grid;

	@ViewInject(R.id.send_plance_radiogroup)
	private RadioGroup mPlanceGroup;
	@ViewInject(R.id.trip_radiogroup)
	private RadioGroup mRadioGroup;

	@ViewInject(R.id.tv_endtime)
	private TextView tv_endtime;
	@ViewInject(R.id.tv_starttime)
	private TextView tv_starttime;
	@ViewInject(R.id.trip_task_basis)
	private TextView trip_task_basis;
	@ViewInject(R.id.trip_edit_day)
	private TextView trip_edit_day;
	@ViewInject(R.id.tv_day_select)
	private TextView tvDaySelect;
	@ViewInject(R.id.associate_text)
	private TextView associate_text;

	@ViewInject(R.id.img_approval_tips)
	private ImageView imgTips;

	@ViewInject(R.id.journey_listview)
	private NoScroolListView mListView;

	@ViewInject(R.id.trip_business_mission)
	private EditText trip_business_mission;
	@ViewInject(R.id.ed_journey_poson)
	private EditText ed_journey_poson;

	@ViewInject(R.id.ll_charge_select3)
	private LinearLayout ll_charge_select3;
	@ViewInject(R.id.trip_set_push)
	private ToggleButton trip_set_push;

	/**
	 * Shows the attachment paths in mList, whose last entry is always the "add" sentinel.
	 */
	private GridPhotoAdapter picAdapter;
	private ChooseExecuterAdapter senderAdapter;
	/**
	 * Set by mRadioGroup (admin gives true, tech gives false) and sent to the server as send_car 1
	 * or 0.
	 */
	private boolean isToggle = false;
	/**
	 * Set by mPlanceGroup (send_yes or send_no) and sent as send_plance 1 or 0.
	 */
	private boolean isPlance = false;

	/**
	 * Reassigned for every row in saveListviewData, so after that call it refers to the last row's
	 * destination view.
	 */
	private TextView perText;

	/**
	 * Like perText, it is reassigned per row in saveListviewData and ends on the last row's
	 * traveler field.
	 */
	private EditText personal1;

	private EditText dest;

	private String mcontent;

	private ApproveDetail appDetail;

	private BitmapUtils mBitmapUtils;

	/**
	 * The destination part of the generated title and content; written by the adapter's
	 * setCityAfter.
	 */
	private String cityReq = "";
	/**
	 * The mission part of the generated content; written by the trip_business_mission watcher.
	 */
	private String businessReq = "";
	/**
	 * Row index carried in arg1 of message 7896, kept so the CityActivity result can be written
	 * back to that row.
	 */
	private int destination1;
	
	/**
	 * Related approvals chosen in AssociateApproveActivity (request 21), passed back in so the
	 * picker sees the current choice.
	 */
	List<AssociatedApprove> relate_list = new ArrayList<AssociatedApprove>();

	/**
	 * Holds whichever popup was built last, by flowInfo or showDialog, so the cancel and confirm
	 * buttons can dismiss it.
	 */
	PopupWindow popupWindow;

	Handler handler = new Handler();
	/**
	 * Built in initdata with jfList and mhandler; row taps reach this activity through its
	 * overridden methods and through mhandler.
	 */
	ApproveJourneyAdapter mJourneyAdapter;
	/**
	 * Holds a single empty Journey, created in initdata and attached to journeyForm by
	 * createBitmap.
	 */
	List<Journey> journeys = new ArrayList<Journey>();
	/**
	 * Flattened form for all rows (personal1..4, destination1..4 plus shared fields), filled by
	 * saveListviewData and read by createBitmap and getFormDataList.
	 */
	JourneyForm journeyForm = new JourneyForm();
	/**
	 * Server descriptions of uploaded files. It is cleared at each confirm and filled by
	 * uploadImage before requestApprove reads it.
	 */
	private List<Attachment> imgUrls = new ArrayList<Attachment>();
	/**
	 * File path of the form image from createBitmap; uploadImage marks this file with source_type
	 * 0 and every other file with 1.
	 */
	String path;

	/**
	 * Attachment paths with the "add" sentinel kept last; at most nine real entries can be added
	 * through the grid.
	 */
	private List<String> mList = new ArrayList<String>();
	/**
	 * Scratch list that receives the reordered output of Util.rankList.
	 */
	private List<String> rankList = new ArrayList<String>();
	Dialog loadingDialog;

	/**
	 * First-level approver from request 100; only element 0 is used, and an empty list means none
	 * has been chosen.
	 */
	List<ContactUserInfo> mExecuterlist1 = new ArrayList<ContactUserInfo>();
	List<ContactUserInfo> mExecuterlist2 = new ArrayList<ContactUserInfo>();
	List<ContactUserInfo> mExecuterlist3 = new ArrayList<ContactUserInfo>();
	/**
	 * Backing list of the CC grid: index 0 is a blank add cell, then organizations, then people,
	 * and optionally a trailing show-all or collapse cell.
	 */
	private List<PersonSelected> mSenderSelecteds = new ArrayList<PersonSelected>();
	/**
	 * CC organizations returned by MailListActivity under "organize".
	 */
	private List<Contact> mSenderContacts = new ArrayList<Contact>();
	/**
	 * CC people returned by MailListActivity under "select_contact".
	 */
	private List<ContactUserInfo> allSenderlist = new ArrayList<ContactUserInfo>();
	/**
	 * One JourneyForm per journey row; setAddClick stops adding at four.
	 */
	private List<JourneyForm> jfList = new ArrayList<JourneyForm>();

	/**
	 * True means the CC grid is shown collapsed to nine cells plus a "全部" cell; false means it
	 * lists everyone plus a "收起" cell.
	 */
	private boolean initSender;
	/**
	 * Row index stored by setCity so the request-36 result can be written into the right jfList
	 * entry.
	 */
	private int jfInt = -1;
	private String[] strRoller;
	BusinessTripAddList btaLIst = new BusinessTripAddList();

	/**
	 * Injection has to run before initdata, which sets text on injected views. init must also run
	 * before any send, because it creates loadingDialog.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);

		initdata();
		init();
	}

	@SuppressLint("NewApi")
	private void initdata() {
		// Screen title; the approval title itself is built later in setCityAfter.
		title.setText("公务出差审批单");
		edit_title = (TextView) findViewById(R.id.edit_title);
		
		// Seeds the first row with the logged-in user's real name as the traveler, so the list
		// never starts empty.
		Journey journey = new Journey();
		JourneyForm jouForm = new JourneyForm();
		jouForm.setPersonal1(AppLoader.getmUserInfo().getTrue_name());
		jfList.add(jouForm);
		journeys.add(journey);

		// mhandler is a field initializer, so it is already built when onCreate reaches this line
		// and the adapter gets a live handler.
		mJourneyAdapter = new ApproveJourneyAdapter(this, jfList, mhandler) {
			@Override
			public void setCity(int i) {
				// Remembers which row asked for a city, then opens CityRollerActivity under
				// request code 36.
				jfInt = i;
				Intent intent = new Intent(NewBusinessTripActivity.this,
						CityRollerActivity.class);
				startActivityForResult(intent, 36);
			};

			@Override
			public void setCityAfter(String Str) {
				// With several rows the title names the first row's destination plus "等地"; with
				// rows for city A and city B it reads "赴A等地公出". A single row uses the string
				// passed in.
				if (jfList.size() > 1) {
					cityReq = jfList.get(0).getDestination1() + "等地";
				} else {
					cityReq = Str;
				}
				edit_title.setText("赴" + cityReq + "公出");
				// Uses the same format as the mission watcher in init, so editing either the
				// mission or the destination keeps the content line consistent.
				mEditText.setText("为" + businessReq + ",特申请赴" + cityReq + "公出");
			}
		};
		mListView.setAdapter(mJourneyAdapter);
		imgTips.setVisibility(View.VISIBLE);

		// Optional extra; when the activity starts without extras, appDetail stays null.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			appDetail = (ApproveDetail) bundle.getSerializable("appDetail");
		}

		// Keeps the end time equal to start plus the day count whenever the count changes,
		// including changes made by the day picker and by showTimeChoose.
		trip_edit_day.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// With no start time there is nothing to add days to, so the end time is left as
				// is.
				if (tv_starttime.getText().toString() == null
						|| tv_starttime.getText().toString().isEmpty()) {
					// no start time yet, nothing to recalculate
				} else {
					try {
						// Non-numeric or empty counts throw here; the catch leaves the end time
						// unchanged.
						int tDay = Integer.parseInt(s.toString());
						tv_endtime.setText(DateUtil.addDay(tv_starttime
								.getText().toString(), tDay));
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * Clearing the list makes check1 true again, so Verify blocks sending and back presses finish
	 * without the popup.
	 */
	@OnClick(R.id.delete1)
	private void onDeleteClick(View v) {
		mExecuterlist1.clear();
		charge_image1.setVisibility(View.GONE);
		delete1.setVisibility(View.GONE);
		charge_name1.setText("");
	}

	/**
	 * With this list empty, getFormDataList sends an empty dpt2_leader.
	 */
	@OnClick(R.id.delete2)
	private void onDelete2Click(View v) {
		mExecuterlist2.clear();
		charge_image2.setVisibility(View.GONE);
		delete2.setVisibility(View.GONE);
		charge_name2.setText("");
	}

	/**
	 * With this list empty, getFormDataList sends an empty college_leader.
	 */
	@OnClick(R.id.delete3)
	private void onDelete3Click(View v) {
		mExecuterlist3.clear();
		charge_image3.setVisibility(View.GONE);
		delete3.setVisibility(View.GONE);
		charge_name3.setText("");
	}

	/**
	 * The result comes back as request 21 and replaces relate_list.
	 */
	@OnClick(R.id.ll_associate)
	private void onRelateClick(View v){
		Intent intent = new Intent(this, AssociateApproveActivity.class);
		intent.putExtra(Const.RELATE_LIST, (Serializable) relate_list);
		startActivityForResult(intent, 21);
	}

	/**
	 * The loading dialog created here is shown by requestFlowImage and the confirm button and
	 * dismissed by the network callbacks.
	 */
	private void init() {
		loadingDialog = DialogUtil.getprocessDialog(this, "数据提交中...");
		mBitmapUtils = Util.getBitmapUtils(this);

		// The "add" sentinel is the only entry at first; every later edit removes it, changes the
		// list and appends it again so it stays last.
		mList.add("add");
		picAdapter = new GridPhotoAdapter(this, mList, true);
		attach_grid.setAdapter(picAdapter);

		attach_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Only the sentinel cell opens the chooser; taps on real attachments do nothing
				// here.
				if ("add".equals(mList.get(arg2))) {
					// Ten entries means nine files plus the sentinel, so nothing more may be
					// added.
					if (mList.size() >= 10) {
						ToastUtils.show(NewBusinessTripActivity.this,
								"最多只能选择10个附件");
						return;
					}
					showPopupwindow();
				}
			}
		});

		// Puts the placeholder at index 0 before the adapter is built, so position 0 is always the
		// add cell.
		initGridviewData();
		senderAdapter = new ChooseExecuterAdapter(mSenderSelecteds, this,
				ChooseExecuterAdapter.EXECUTER_TYPE.SENDER);
		sender_gridview.setAdapter(senderAdapter);
		sender_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Opens the contact picker (request 9) with the current people and organizations
				// preselected; initSender is set so the returned list shows collapsed.
				if (arg2 == 0) {
					Intent intent = new Intent();
					intent.setClass(NewBusinessTripActivity.this,
							MailListActivity.class);
					intent.putExtra("executer_type", 1);
					intent.putExtra("organize", (Serializable) mSenderContacts);
					intent.putExtra("choose_list",
							(Serializable) allSenderlist);
					startActivityForResult(intent, 9);
					initSender = true;

				} else if (arg2 == mSenderSelecteds.size() - 1) {
					// Only the trailing show-all cell toggles. At index 9 it is the collapsed "全部"
					// cell and expands the list; anywhere else it is "收起" and collapses it.
					if (mSenderSelecteds.get(arg2).isShowall()) {
						if (arg2 == 9) {
							initSender = false;
							updateExexuter(allSenderlist, mSenderContacts,
									ChooseExecuterAdapter.EXECUTER_TYPE.SENDER,
									initSender);
						} else {
							initSender = true;
							updateExexuter(allSenderlist, mSenderContacts,
									ChooseExecuterAdapter.EXECUTER_TYPE.SENDER,
									initSender);
						}
					}
				}
			}
		});

		// The two radio buttons map onto isToggle, which is sent as send_car.
		mRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup arg0, int arg1) {
						switch (arg1) {
						case R.id.admin:
							isToggle = true;
							break;
						case R.id.tech:
							isToggle = false;
							break;
						}
					}
				});
		// The two radio buttons map onto isPlance, which is sent as send_plance.
		mPlanceGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup arg0, int arg1) {
						switch (arg1) {
						case R.id.send_yes:
							isPlance = true;
							break;
						case R.id.send_no:
							isPlance = false;
							break;
						}
					}
				});

		trip_business_mission.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Rebuilds the content line from the current mission and the last destination
				// text.
				businessReq = s.toString();
				mEditText.setText("为" + businessReq + ",特申请赴" + cityReq
						+ "公出");
			}
		});
		initNoLinkOptionsPicker();

	}

	/**
	 * Day counts 1 to 31; picker index i stands for i + 1 days.
	 */
	List<Integer> dayOptions = new ArrayList<Integer>();
	private OptionsPickerView pvNoLinkOptions;

	/**
	 * Builds a single-column picker over dayOptions. A final choice writes the count into
	 * trip_edit_day, whose watcher recomputes the end time. Scrolling previews the end time
	 * directly.
	 */
	private void initNoLinkOptionsPicker() {
		for (int i = 0; i < 31; i++) {
			dayOptions.add(i + 1);
		}
		pvNoLinkOptions = new OptionsPickerBuilder(this,
				new OnOptionsSelectListener() {
					@Override
					public void onOptionsSelect(int options1, int option2,
							int options3, View v) {
						// Index 4, for example, writes "5", which fires the trip_edit_day watcher.
						trip_edit_day.setText("" + dayOptions.get(options1) + "");
					}
				})

		.setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
			// Live preview while the wheel moves; with no start time, addDay throws and the catch
			// leaves the end time as it was.
			@Override
			public void onOptionsSelectChanged(int options1, int option2,
					int options3) {
				try {
					tv_endtime.setText(DateUtil.addDay(tv_starttime.getText()
							.toString(), dayOptions.get(options1)));
				} catch (Exception e) {

				}
			}
		}).setItemVisibleCount(8).build();
		// One level only: no second or third option list is supplied.
		pvNoLinkOptions.setPicker(dayOptions);// 一级选择器
		// Preselects index 0, which is 1 day.
		pvNoLinkOptions.setSelectOptions(0);

	};

	@OnClick(R.id.tv_day_select)
	private void setDaySelect(View v) {
		pvNoLinkOptions.show();

	}

	@OnClick(R.id.tv_starttime)
	private void setStartTimeClick(View v) {
		// Closes the soft keyboard so it does not cover the bottom date popup.
		KeyBoardUtils.closeAllKeybord(this);
		showTimeChoose(true);
	}

	@OnClick(R.id.tv_endtime)
	private void setEndTimeClick(View v) {
		KeyBoardUtils.closeAllKeybord(this);
		// An end time needs a start time, because it is checked against the start and used to
		// compute the day count.
		if (TextUtils.isEmpty(tv_starttime.getText().toString())) {
			ToastUtils.show(this, "请先选择开始时间");
		} else {
			showTimeChoose(false);
		}
	}

	@OnClick(R.id.img_approval_tips)
	private void onImgTipsClick(View v) {
		requestFlowImage();
	}

	/**
	 * Opens a bottom date and time popup seeded with the current time and dims the activity until
	 * the popup is dismissed. A picked value goes to the start or end field depending on isStart.
	 */
	@SuppressLint({ "NewApi", "SimpleDateFormat", "InflateParams" })
	private void showTimeChoose(boolean isStart) {
		// The popup is seeded from this format, yyyyMMddHHmmss, while the values it returns are
		// later parsed with yyyy-MM-dd HH:mm.
		Date date = new Date();
		DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		DatePickerPopWindow popWindow = new DatePickerPopWindow(this,
				df.format(date), DatePickerPopWindow.TimeType.MIN);
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		// Dims the activity behind the popup; the dismiss listener restores alpha 1.
		lp.alpha = 0.7f;
		this.getWindow().setAttributes(lp);
		// Freshly inflated view used only as the anchor argument for showAtLocation.
		View v = LayoutInflater.from(this).inflate(R.layout.activity_newtask,
				null);
		popWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = NewBusinessTripActivity.this
						.getWindow().getAttributes();
				lp.alpha = 1f;
				NewBusinessTripActivity.this.getWindow().setAttributes(lp);
			}
		});
		popWindow.setOnTimeChangeListener(new OnTimeChange() {
			@Override
			public void OnTimeChange(String birth) {
				// A new start time re-derives the end as start plus the current day count, but
				// only when a count has been entered.
				if (isStart) {
					tv_starttime.setText(birth);
					if (trip_edit_day.getText().toString() != null
							&& !trip_edit_day.getText().toString().isEmpty()) {
						int tDay = Integer.parseInt(trip_edit_day.getText()
								.toString());
						try {
							tv_endtime.setText(DateUtil.addDay(birth, tDay));
						} catch (Exception e) {
						}
					}
				} else {
					// The end must be strictly after the start. The comparison is on text, which
					// follows time order for zero-padded fixed-width values; on rejection the
					// method returns before dismiss, so the popup stays open.
					if (birth.compareToIgnoreCase(tv_starttime.getText()
							.toString()) <= 0) {
						ToastUtils.show(getApplicationContext(), "结束时间必须大于开始时间");
						return;
					}
					tv_endtime.setText(birth);
					// The day count is derived from the two times. Setting it also fires the
					// trip_edit_day watcher, which recomputes tv_endtime as start plus this count.
					trip_edit_day.setText(""
							+ DateUtil.dateDiff(tv_starttime.getText()
									.toString(), birth, "yyyy-MM-dd HH:mm")
							+ "");
				}
				// Reached for an accepted start time and an accepted end time.
				popWindow.dismiss();
			}
		});

	}

	/** 更新界面执行者 */
	private void updateExexuter(List<ContactUserInfo> mContactUserInfos,
			List<Contact> contacts, ChooseExecuterAdapter.EXECUTER_TYPE type, boolean init) {
		// Rebuilds the grid from scratch: placeholder first, then each organization marked with
		// avatar "##" and type ORGINZATION, then each person with their avatar and type PERSON.
		mSenderSelecteds.clear();
		mSenderSelecteds.add(new PersonSelected());
		for (Contact contact : contacts) {
			PersonSelected selected = new PersonSelected();
			selected.setAvatar("##");
			selected.setId(contact.getId());
			selected.setName(contact.getName());
			selected.setType(PersonSelected.CHOOSETYPE.ORGINZATION);
			mSenderSelecteds.add(selected);
		}

		for (ContactUserInfo info : mContactUserInfos) {
			PersonSelected selected = new PersonSelected();
			selected.setAvatar(info.getAvatar());
			selected.setId(info.getId());
			selected.setName(info.getName());
			selected.setType(PersonSelected.CHOOSETYPE.PERSON);
			mSenderSelecteds.add(selected);
		}

		// The size threshold counts the placeholder, so collapsing happens only past nine real
		// selections.
		if (init) {
			// Collapsed: with a placeholder and 12 selections (13 cells), indices 12 down to 9 are
			// removed, leaving cells 0 to 8, and "全部" becomes cell 9.
			if (mSenderSelecteds.size() > 10) {
				int size = mSenderSelecteds.size();
				for (int i = size - 1; i > 8; i--) {
					mSenderSelecteds.remove(i);
				}
				PersonSelected selected = new PersonSelected();
				selected.setName("全部");
				selected.setShowall(true);
				mSenderSelecteds.add(selected);
			}
		} else {
			// Expanded: every cell stays and "收起" is appended, at index 13 in the same example;
			// with ten or fewer cells no toggle is added.
			if (mSenderSelecteds.size() > 10) {
				PersonSelected selected = new PersonSelected();
				selected.setName("收起");
				selected.setShowall(true);
				mSenderSelecteds.add(selected);
			}
		}
		senderAdapter.notifyDataSetChanged();

	}

	/**
	 * Removes the tapped cell's entry from its source list, matched by id and chosen by the cell's
	 * type, then rebuilds the grid in the current collapsed or expanded mode.
	 */
	@Override
	public void deleteExecuter(int position, ChooseExecuterAdapter.EXECUTER_TYPE type) {
		// Organization cells map to mSenderContacts; every other type is looked up in
		// allSenderlist.
		if (mSenderSelecteds.get(position).getType() == PersonSelected.CHOOSETYPE.ORGINZATION) {
			for (int i = 0; i < mSenderContacts.size(); i++) {
				if (mSenderContacts.get(i).getId()
						.equals(mSenderSelecteds.get(position).getId())) {
					mSenderContacts.remove(i);
				}
			}
		} else {
			for (int i = 0; i < allSenderlist.size(); i++) {
				if (allSenderlist.get(i).getId()
						.equals(mSenderSelecteds.get(position).getId())) {
					allSenderlist.remove(i);
				}
			}
		}
		// Rebuilding from the source lists keeps mSenderSelecteds in step with what is sent in
		// requestApprove.
		updateExexuter(allSenderlist, mSenderContacts, type, initSender);
	}

	/**
	 * Leaves only the blank add cell at index 0, which the grid click handler relies on.
	 */
	private void initGridviewData() {
		mSenderSelecteds.clear();
		mSenderSelecteds.add(new PersonSelected());

	}

	/**
	 * Each approver slot opens the picker under its own request code (100, 101, 102), and
	 * onActivityResult uses that code to fill the matching list and views.
	 */
	@OnClick(R.id.charge_user_select1)
	private void onChargeuserClick1(View v) {
		Intent intent = new Intent();
		intent.setClass(this, MailListActivity.class);
		// Approver slots use executer_type 2, while the CC picker uses 1.
		intent.putExtra("executer_type", 2);
		startActivityForResult(intent, 100);
	}

	@OnClick(R.id.charge_user_select2)
	private void onChargeuserClick2(View v) {
		Intent intent = new Intent();
		intent.setClass(this, MailListActivity.class);
		intent.putExtra("executer_type", 2);
		startActivityForResult(intent, 101);
	}

	@OnClick(R.id.charge_user_select3)
	private void onChargeuserClick3(View v) {
		Intent intent = new Intent();
		intent.setClass(this, MailListActivity.class);
		intent.putExtra("executer_type", 2);
		startActivityForResult(intent, 102);
	}

	/**
	 * Receives row taps from ApproveJourneyAdapter; message 7896 asks for a destination for the
	 * row given in arg1.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 7896 is both the message code and the request code, so the CityActivity result
			// arrives in onActivityResult under the same number.
			case 7896:
				Intent intent = new Intent();
				intent.setClass(NewBusinessTripActivity.this,
						CityActivity.class);
				startActivityForResult(intent, 7896);
				// Stored before the result can arrive, because results are delivered only after
				// this handler returns.
				destination1 = msg.arg1;
				break;
			}
		}
	};

	/**
	 * With no first-level approver chosen the screen simply closes; otherwise a confirm popup is
	 * shown first.
	 */
	@OnClick(R.id.back)
	private void onBackClick(View v) {
		if(check1()){
			finish();
		}else{
			PopupWindowUtil.show(this, R.id.rl_popwindow);
		}
	}

	/**
	 * Offers three sources: index 0 opens the picture selector (request 5), index 1 opens the file
	 * picker at its default root, and index 2 opens it at Const.FILE_DOWN.
	 */
	private void showPopupwindow() {
		final ButtomMenuDialog dialog = new ButtomMenuDialog(this,
				Const.OPERATOR_FILE, false);
		dialog.show();
		dialog.setOnItemClikListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// max counts real files, leaving out the sentinel. With 3 files the list holds 4
				// entries, so max is 3 and the picture selector may return up to 7.
				int max = mList.size() - 1;
				int size = 10;
				if (max < 10) {
					size = 10 - max;

					// The dialog closes only after a source is chosen; the "too many files" branch
					// leaves it open.
					switch (arg2) {
					case 0:
						Intent intent = new Intent();
						intent.setClass(NewBusinessTripActivity.this,
								SelectPictureActivity.class);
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
					dialog.dismiss();
				} else {
					ToastUtils.show(getApplicationContext(),
							"您选择的文件太多了");

				}
			}
		});
	}

	/**
	 * 进入文件列表界面
	 * 
	 */
	private void showFilePicker(String dir) {
		// Single-file picker with hidden folders not shown; the listener adds the picked path to
		// the attachment grid.
		FilePicker filePicker = new FilePicker(this, 1);
		if (!TextUtils.isEmpty(dir)) {
			filePicker.setRootPath(dir);
		}
		filePicker.setShowHideDir(false);
		filePicker.setOnFilePickListener(new FilePicker.OnFilePickListener() {
			@Override
			public void onFilePicked(String currentPath) {
				// Rejects a path already in the list, then any file that Util.isCanUploadFile
				// refuses.
				if (mList.contains(currentPath)) {
					ToastUtils.show(NewBusinessTripActivity.this, "已选择该文件");
					return;
				}
				if (!Util.isCanUploadFile(currentPath)) {
					ToastUtils.show(NewBusinessTripActivity.this,
							"请选择正确的文件格式上传");
					return;
				}
				// Takes out the sentinel, adds the path, reorders the whole list through
				// Util.rankList and puts the sentinel back at the end.
				mList.remove("add");
				mList.add(currentPath);
				rankList.clear();
				rankList = Util.rankList(mList);
				mList.clear();
				mList.addAll(rankList);
				mList.add("add");
				picAdapter.notifyDataSetChanged();
			}
		});
		filePicker.show();
	}

	/** 上传一个附件到服务器，完成后继续上传下一个 **/
	private void uploadImage(final String imageFile, final int index) {
		// Uploads mList[index] and, when the response arrives, starts index + 1. One file is in
		// flight at a time, and requestApprove runs after the last index.
		if (imageFile == null) {
			return;
		}
		long timestamp = System.currentTimeMillis();
		String url = "";
		String tflag = "";
		File file;
		// Non-images go as they are to the file upload URL with ID=oa_file; images are first
		// converted by PictureUtil.bitmapToFile and go to the image upload URL with ID=oa_pic.
		if (!Util.isImage(imageFile)) {
			url = UrlUtils.getUploadFileUrl();
			tflag = "UserID=%1$s&PSW=%2$s&Timestamp=%3$s&ID=oa_file";
			file = new File(imageFile);
		} else {
			tflag = "UserID=%1$s&PSW=%2$s&Timestamp=%3$s&ID=oa_pic";
			url = UrlUtils.getUploadUrl();
			file = PictureUtil.bitmapToFile(imageFile);
		}
		RequestParams params = new RequestParams();
		// The signature is an MD5 of the user id, upload secret and timestamp in the tflag format,
		// and t carries the same timestamp so the server can rebuild the digest.
		params.addBodyParameter("u", UrlUtils.getUploadUserId());
		String s = String.format(tflag, UrlUtils.getUploadUserId(),
				UrlUtils.getUploadSecret(), String.valueOf(timestamp));
		params.addBodyParameter("s", MD5.encrypt(s));
		params.addBodyParameter("t", String.valueOf(timestamp));
		params.addBodyParameter("file", file);
		HttpUtils httpUtils = RequestManager.getHttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("tag_bitmap", responseInfo.result + "");
						Gson gson = new Gson();
						UploadInfo upload = gson.fromJson(responseInfo.result,
								UploadInfo.class);
						// State 1 marks a stored file; name, extension and URL from the reply
						// become an Attachment for requestApprove.
						if (upload.getState() == 1) {
							Attachment attachment = new Attachment();
							attachment.setAttach_name(upload.getName());
							attachment.setAttach_suffix(upload.getExt());
							attachment.setAttach_url(upload.getUrl());
							// The rendered form image is tagged 0 and user attachments 1, told
							// apart by comparing with path.
							if (imageFile.equals(path)) {
								attachment.setSource_type(0);
							} else {
								attachment.setSource_type(1);
							}
							imgUrls.add(attachment);
							// Submission happens when the last index completes, whether or not the
							// server accepted it. With [a, b, form], finishing index 2 calls
							// requestApprove.
							if (index == mList.size() - 1) {
								// 上传完成，开始提交
								requestApprove();
							}
						} else {
							ToastUtils.show(NewBusinessTripActivity.this, "上传失败,index="
									+ index
									+ Parser.getMsg(responseInfo.result));
							if (index == mList.size() - 1) {
								requestApprove();
							}
						}
						// Continues with the next file after either server answer; the last index
						// falls through without starting another upload.
						if (index < mList.size() - 1) {
							uploadImage(mList.get(index + 1), index + 1);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A transport failure skips to the next file. On the last file it only
						// dismisses the loading dialog, and requestApprove does not run.
						if (index < mList.size() - 1) {
							uploadImage(mList.get(index + 1), index + 1);
						} else {
							loadingDialog.dismiss();
						}
					}
				});

	}

	/**
	 * Posts the full request: creator, title, content, first approver, CC people and
	 * organizations, attachments, related approvals and the trip form. List helpers that return
	 * null are sent as empty strings.
	 */
	private void requestApprove() {

		ParamUtils params = new ParamUtils();
		AppLoader.getInstance();
		UserInfo info = AppLoader.getmUserInfo();
		params.addBizParam("u_id", info.getUser_id());
		params.addBizParam("u_name", info.getTrue_name());
		params.addBizParam("title", edit_title.getText().toString().trim());
		params.addBizParam("audit_type_id", 6);
		params.addBizParam("content", mEditText.getText().toString().trim());
		// getPersonObject1 reads element 0 of mExecuterlist1, which Verify has already required
		// through check1.
		params.addBizParam("audit_person", getPersonObject1());
		// Each optional list is sent as "" when empty.
		params.addBizParam("audit_receiver_list",
				getReceiverList() == null ? "" : getReceiverList());
		params.addBizParam("audit_receiver_org_list",
				getOrgList() == null ? "" : getOrgList());
		params.addBizParam("attachment_list",
				imgUrls.size() > 0 ? getAttachment(imgUrls) : "");
		params.addBizParam("audit_related_list",
				getRelatedList() == null ? "" : getRelatedList());
		// Trip details come from getFormDataList, built mostly from journeyForm as filled by
		// saveListviewData.
		params.addBizParam(
				"audit_bus_travel",
				getFormDataList() == null ? "" : getFormDataList());

		// On success the activity returns RESULT_OK and closes after a delay; a server-side
		// failure shows a toast and leaves the form open.
		String url = UrlUtils.getUrl("requestApprove");
		HttpUtils httpUtils = RequestManager.getHttpUtils();

		httpUtils.send(HttpRequest.HttpMethod.POST, url, params.getRequestParams(),
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						loadingDialog.dismiss();

						// Parser.isSuccess decides from the response body; only a positive result
						// sets RESULT_OK.
						if (Parser.isSuccess(responseInfo)) {
							ToastUtils.showCenter(NewBusinessTripActivity.this,
									"发送成功");
							Intent intent = new Intent();
							
							setResult(RESULT_OK, intent);
							DelayFinish();

						} else {
							ToastUtils.showCenter(NewBusinessTripActivity.this,
									"发送失败");

						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						loadingDialog.dismiss();
					}
				});
	}

	/**
	 * Fetches the flow image for this approval type. A non-empty URL opens flowInfo; an empty one
	 * hides the tip icon for good.
	 */
	private void requestFlowImage() {

		ParamUtils params = new ParamUtils();
		String url = UrlUtils.getUrl("auditFlowImage");
		// The same type id 6 is sent as audit_type_id in requestApprove.
		String req = "audit_type_id=6";
		url = url + "?" + req;
		loadingDialog.show();
		HttpUtils httpUtils = RequestManager.getHttpUtils();

		httpUtils.send(HttpRequest.HttpMethod.GET, url, params.getRequestParams(),
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						if (Parser.isSuccess(responseInfo)) {
							Gson gson = new Gson();
							FlowImageEntity flowImg = gson.fromJson(
									responseInfo.result, FlowImageEntity.class);
							// Only an empty string hides the icon; when the request or
							// Parser.isSuccess fails, the icon stays visible.
							if (!flowImg.getData().getFlow_image().isEmpty()) {
								flowInfo(flowImg.getData().getFlow_image());
							} else {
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
	 * Shows the flow image in a centered popup 80% of the screen width; tapping the image opens it
	 * full screen in ImagePreviewActivity.
	 */
	private void flowInfo(String imgUrl) {
		View viewTips = LayoutInflater.from(this).inflate(
				R.layout.popup_tips_item, null);
		View parent = LayoutInflater.from(this).inflate(
				R.layout.activity_approval_business_trip, null);
		// 返回屏幕的width
		WindowManager wManager = getWindowManager();
		// A 1080-pixel-wide display gives a popup 864 pixels wide.
		int width = wManager.getDefaultDisplay().getWidth();
		// 创建PopupWindow实例，宽度为屏幕的80%
		popupWindow = new PopupWindow(viewTips, (int) (width * 0.8),
				ViewGroup.LayoutParams.WRAP_CONTENT);

		ImageView imgTips = (ImageView) viewTips
				.findViewById(R.id.img_popup_tips);
		// Loads the image asynchronously into the popup's view, not into the imgTips field it
		// shadows.
		ImageLoader.getInstance().displayImage(imgUrl, imgTips);
		imgTips.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent imgIntent = new Intent();
				imgIntent.setClass(NewBusinessTripActivity.this,
						ImagePreviewActivity.class);
				String[] url = { imgUrl };
				int EXTRA_POS = 0;
				imgIntent.putExtra("extra_urls", url);
				imgIntent.putExtra("EXTRA_POS", EXTRA_POS);
				imgIntent.putExtra("extra_nickname", "图片");
				imgIntent.putExtra("extra_uid", "jpg");
				startActivity(imgIntent);
			}
		});

		// 设置好参数之后再show
		PopupWindowUtil.setBackground(this);
		// A background drawable together with setOutsideTouchable lets a tap outside the popup
		// dismiss it; the dismiss listener then restores the dimmed background.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				PopupWindowUtil.restoreBackground(NewBusinessTripActivity.this);
			}
		});
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.Anim_zoom_enter);
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	/**
	 * Builds the audit_person object from the first chosen approver; get(0) throws on an empty
	 * list, so this must only run after Verify has passed.
	 */
	private JSONObject getPersonObject1() {
		JSONObject object = new JSONObject();
		try {
			object.put("executer_id", mExecuterlist1.get(0).getId());
			object.put("executer_name", mExecuterlist1.get(0).getName());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	/**
	 * Returns null rather than an empty array for no CC people, and requestApprove turns that into
	 * "".
	 */
	private JSONArray getReceiverList() {
		JSONArray array = null;
		try {
			if (allSenderlist == null || allSenderlist.size() == 0) {
				return null;
			}
			array = new JSONArray();
			for (ContactUserInfo info : allSenderlist) {
				JSONObject map = new JSONObject();
				map.put("receiver_id", info.getId());
				map.put("receiver_name", info.getName());
				array.put(map);
			}
		} catch (Exception e) {
			return null;
		}
		return array;
	}

	/**
	 * Turns each Attachment into an object with name, suffix, URL and source type; called only
	 * when imgUrls is non-empty.
	 */
	private JSONArray getAttachment(List<Attachment> list) {
		JSONArray array = null;
		try {
			array = new JSONArray();
			for (Attachment ment : list) {
				JSONObject map = new JSONObject();
				map.put("attach_name", ment.getAttach_name());
				map.put("attach_suffix", ment.getAttach_suffix());
				map.put("attach_url", ment.getAttach_url());
				map.put("source_type", ment.getSource_type());
				array.put(map);
			}
		} catch (JSONException e) {
			return null;
		}
		return array;
	}

	/**
	 * Like getReceiverList, but for organizations, sending id and code; null for an empty
	 * selection.
	 */
	private JSONArray getOrgList() {
		JSONArray array = null;
		try {
			if (mSenderContacts == null || mSenderContacts.size() == 0) {
				return null;
			}
			array = new JSONArray();
			for (Contact ment : mSenderContacts) {
				JSONObject map = new JSONObject();
				map.put("org_id", ment.getId());
				map.put("org_code", ment.getCode());
				array.put(map);
			}
		} catch (Exception e) {
			return null;
		}
		return array;
	}

	/**
	 * One object per related approval, with id, content, type name, number and creation time; null
	 * when none are linked.
	 */
	private JSONArray getRelatedList() {
		JSONArray array = null;
		try {
			if (relate_list == null || relate_list.size() == 0) {
				return null;
			}
			array = new JSONArray();
			for(AssociatedApprove ass : relate_list){
				JSONObject obj = new JSONObject();
				obj.put("audit_rela_id", ass.getAudit_id());
				obj.put("content", ass.getAudit_content());
				obj.put("type_name", ass.getAudit_type_name());
				obj.put("no", ass.getAudit_no());
				obj.put("time", ass.getCreated_time());
				array.put(obj);
			}
		} catch (Exception e) {
			return null;
		}
		return array;
	}

	/**
	 * Builds audit_bus_travel mostly from journeyForm, so saveListviewData must have run first.
	 * personal2 is read directly from ed_journey_poson.
	 */
	private JSONObject getFormDataList() {
		JSONObject map = new JSONObject();
		try {
			map.put("personal1", journeyForm.getPersonal1());
			map.put("destination1", journeyForm.getDestination1());
			map.put("destination2", journeyForm.getDestination2());
			// This overwrites the value saveListviewData stored in journeyForm from the second
			// row.
			map.put("personal2", ed_journey_poson.getText().toString().trim());
			map.put("personal3", journeyForm.getPersonal3());
			map.put("destination3", journeyForm.getDestination3());
			map.put("personal4", journeyForm.getPersonal4());
			map.put("destination4", journeyForm.getDestination4());
			map.put("task_info", trip_business_mission.getText().toString()
					.trim());
			map.put("reson", trip_task_basis.getText().toString().trim());
			map.put("send_car", isToggle ? 1 : 0);
			// Verify has already made sure this field is not empty before this runs.
			map.put("days", Integer.parseInt(trip_edit_day.getText().toString()
					.trim()));
			map.put("begin_date", tv_starttime.getText().toString().trim());
			map.put("end_date", tv_endtime.getText().toString().trim());
			// Second- and third-level leaders are optional and go out as "" when not chosen; the
			// first level is required.
			map.put("dpt_leader", mExecuterlist1.get(0).getId());
			map.put("dpt2_leader",
					mExecuterlist2 != null && mExecuterlist2.size() > 0 ? mExecuterlist2
							.get(0).getId() : "");
			map.put("college_leader",
					mExecuterlist3 != null && mExecuterlist3.size() > 0 ? mExecuterlist3
							.get(0).getId() : "");
			map.put("send_plance", isPlance ? 1 : 0);

		} catch (JSONException e) {
			return map;
		}
		return map;
	}

	/**
	 * Maps transport labels to codes: 火车 10, 汽车 20, 飞机 30, 其他 40; any other label gives "0".
	 */
	private String getTransportTypeId(String travel_way) {
		int travel_type = 0;
		if (travel_way.equals("火车")) {
			travel_type = 10;
		}
		if (travel_way.equals("汽车")) {
			travel_type = 20;
		}
		if (travel_way.equals("飞机")) {
			travel_type = 30;
		}
		if (travel_way.equals("其他")) {
			travel_type = 40;
		}
		return travel_type + "";
	}

	/**
	 * Finishes the activity 500 ms after submission succeeds, once the success toast has been
	 * shown.
	 */
	public void DelayFinish() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				NewBusinessTripActivity.this.finish();
			}
		}, 500);
	}

	/**
	 * Renders journeyForm into an image file whose path is sent as the last attachment; it must
	 * follow saveListviewData so the image shows current values.
	 */
	private void createBitmap() {
		journeyForm.setListJourney(journeys);
		journeyForm.setPersonal2(ed_journey_poson.getText().toString().trim());
		path = FormUtil.getOfficeTripBitmap(this, journeyForm);
	}

	/**
	 * Copies the visible journey rows into jfList and journeyForm. Only the first four child views
	 * are mapped (cases 0 to 3), which matches the four-row limit in setAddClick. As a side
	 * effect, personal1 and perText are left pointing at the last row.
	 */
	private void saveListviewData() {
		// Only row views currently attached to the list are read; each row's jfList entry gets its
		// traveler and destination, while journeyForm spreads them over numbered fields.
		for (int i = 0; i < mListView.getChildCount(); i++) {
			LinearLayout item = (LinearLayout) mListView.getChildAt(i);
			personal1 = (EditText) item
					.findViewById(R.id.et_business_person_name);
			perText = (TextView) item.findViewById(R.id.txt_end_dest);
			// Row 0 fills personal1/destination1, row 1 fills personal2/destination2, and so on.
			switch (i) {
			case 0:
				if (jfList != null && jfList.size() > 0) {
					jfList.get(0).setPersonal1(
							personal1.getText().toString().trim());
					jfList.get(0)
							.setDestination1(perText.getText().toString().trim());
				}
				journeyForm.setPersonal1(personal1.getText().toString().trim());
				journeyForm.setDestination1(perText.getText().toString().trim());
				break;
			case 1:
				if (jfList != null && jfList.size() > 1) {
					jfList.get(1).setPersonal1(
							personal1.getText().toString().trim());
					jfList.get(1)
							.setDestination1(perText.getText().toString().trim());
				}
				journeyForm.setPersonal2(personal1.getText().toString().trim());
				journeyForm.setDestination2(perText.getText().toString().trim());
				break;
			case 2:
				if (jfList != null && jfList.size() > 2) {
					jfList.get(2).setPersonal1(
							personal1.getText().toString().trim());
					jfList.get(2)
							.setDestination1(perText.getText().toString().trim());
				}
				journeyForm.setPersonal3(personal1.getText().toString().trim());
				journeyForm.setDestination3(perText.getText().toString().trim());
				break;
			case 3:
				if (jfList != null && jfList.size() > 3) {
					jfList.get(3).setPersonal1(
							personal1.getText().toString().trim());
					jfList.get(3)
							.setDestination1(perText.getText().toString().trim());
				}
				journeyForm.setPersonal4(personal1.getText().toString().trim());
				journeyForm.setDestination4(perText.getText().toString().trim());
				break;

			default:
				break;
			}
		}
		journeyForm.setTask_info(trip_business_mission.getText().toString()
				.trim());
		journeyForm.setReson(trip_task_basis.getText().toString().trim());
		journeyForm.setSend_car(isToggle ? "1" : "0");
		// An empty day count leaves journeyForm's previous days value in place.
		if (!trip_edit_day.getText().toString().trim().isEmpty()) {
			journeyForm.setDays(Integer.parseInt(trip_edit_day.getText()
					.toString().trim()));
		}

		journeyForm.setBegin_date(tv_starttime.getText().toString().trim());
		journeyForm.setEnd_date(tv_endtime.getText().toString().trim());
		journeyForm.setSend_plance(isPlance);
	}

	/**
	 * Same close-or-confirm rule as onBackClick for the other back button.
	 */
	@OnClick(R.id.ib_back)
	private void setBackClick(View v) {
		if(check1()){
			finish();
		}else{
			PopupWindowUtil.show(this, R.id.rl_popwindow);
		}
	}

	/**
	 * The button is disabled to block a second tap; Verify's failure paths and the confirm popup's
	 * dismiss listener enable it again.
	 */
	@OnClick(R.id.sure)
	private void setSendClick(View v) {
		// Disabled before any check so that quick repeated taps cannot open two confirm popups.
		confirm.setEnabled(false);
		// Must run before Verify, which checks jfList for the traveler and destination typed into
		// the rows.
		saveListviewData();
		if (Verify()) {
			showDialog();
		}
	}

	/**
	 * Adds an empty journey row, up to four rows in total.
	 */
	@OnClick(R.id.ll_journey_add)
	private void setAddClick(View v) {
		if (jfList.size() >= 4) {
			ToastUtils.show(this, "最多只能添加4项哦");
		} else {
			// Saves what was typed in the current rows before the list rebuilds its row views.
			saveListviewData();
			JourneyForm journeyForm = new JourneyForm();
			jfList.add(journeyForm);
			// Setting the adapter again makes the list recreate its rows, including the new one.
			mListView.setAdapter(mJourneyAdapter);
			mJourneyAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Each pass checks one journey row's traveler and destination along with the shared
	 * fields. The first failure re-enables the send button, because setSendClick
	 * disabled it.
	 */
	private boolean Verify() {
		// The row-specific checks use index i; all other checks read shared fields and give the
		// same answer on every pass.
		for (int i = 0; i < jfList.size(); i++) {
			if (TextUtils.isEmpty(edit_title.getText().toString())) {
				confirm.setEnabled(true);
				ToastUtils.showCenter(this, "请输入审批标题");
				return false;
			}
			if (TextUtils.isEmpty(jfList.get(i).getPersonal1())) {
				confirm.setEnabled(true);
				ToastUtils.showCenter(this, "请输入出差人");
				return false;
			}
			if (TextUtils.isEmpty(jfList.get(i).getDestination1())) {
				confirm.setEnabled(true);
				ToastUtils.showCenter(this, "请输选择目的地");
				return false;
			}

			if (TextUtils.isEmpty(trip_business_mission.getText().toString())) {
				confirm.setEnabled(true);
				ToastUtils.showCenter(this, "请输入出差事由");
				return false;
			}
			if (TextUtils.isEmpty(trip_edit_day.getText().toString())) {
				confirm.setEnabled(true);
				ToastUtils.showCenter(this, "请输入天数");
				return false;
			}
			if (TextUtils.isEmpty(tv_starttime.getText().toString())) {
				confirm.setEnabled(true);
				ToastUtils.showCenter(this, "请选择开始时间");
				return false;
			}
			if (TextUtils.isEmpty(tv_endtime.getText().toString())) {
				confirm.setEnabled(true);
				ToastUtils.showCenter(this, "请选择结束时间");
				return false;
			}
			// check1 returns true when no first-level approver has been chosen.
			if (check1()) {
				confirm.setEnabled(true);
				ToastUtils.showCenter(this, "请选择审批领导");
				return false;
			}

		}
		return true;

	}

	/**
	 * True when no first-level approver has been chosen. Back handling closes the screen without
	 * asking in that case, and Verify refuses to send.
	 */
	private boolean check1() {
		if (mExecuterlist1.size() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * True when no second-level approver has been chosen.
	 */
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

	/**
	 * Asks for confirmation in a centered popup. On confirm it renders the form image and starts
	 * the upload chain, or submits at once when there is nothing to upload.
	 */
	public void showDialog() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.popuwindow_confirm_or_cancel, null);

		// Anchors the popup to the activity's own root layout.
		View parent = findViewById(R.id.layout_approvl_trip);
		// 返回屏幕的width
		WindowManager wManager = getWindowManager();
		int width = wManager.getDefaultDisplay().getWidth();
		// 创建PopupWindow实例，宽度为屏幕的80%
		popupWindow = new PopupWindow(view, (int) (width * 0.8),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView sure = (TextView) view.findViewById(R.id.confirm);
		TextView cancel = (TextView) view.findViewById(R.id.cancel);
		title.setText("确定提交审批？");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing first fires the dismiss listener, which enables the send button again
				// while the upload runs.
				popupWindow.dismiss();
				loadingDialog.show();
				imgUrls.clear();
				// Removes the form image from a previous attempt so a second confirm does not
				// upload it twice.
				mList.remove(path);
				// Replaces path with the new rendering of the current form.
				createBitmap();
				mList.remove("add");
				// The form image is appended after the user's files, so it is uploaded last and
				// its completion triggers requestApprove.
				if (path != null && !mList.contains(path)) {
					mList.add(path);
				}
				// Empty only when no form image was produced and no files were added.
				if (mList.size() == 0) {
					requestApprove();
				} else if (mList.size() > 0 && mList.get(0) != null) {
					uploadImage(mList.get(0), 0);
				}
			}
		});

		// 设置好参数之后再show
		PopupWindowUtil.setBackground(this);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Any way of closing the popup, including cancel or an outside tap, enables the send
		// button again.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				PopupWindowUtil.restoreBackground(NewBusinessTripActivity.this);
				confirm.setEnabled(true);
			}
		});
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.Anim_zoom_enter);
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When a first-level approver is chosen, a popup is shown and the back event is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Same close-or-confirm rule as the two back buttons, but the popup is anchored to
			// layout_approvl_trip.
			if(check1()){
				finish();
			}else{
				PopupWindowUtil.show(this, R.id.layout_approvl_trip);
			}
			// Returning true in both branches stops the default back handling from also finishing
			// the activity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Results are handled in two switch blocks, both gated on RESULT_OK: the first covers codes
	 * 10, 28 to 31 and 36, and the second covers attachments, CC, related approvals, approvers and
	 * the 7896 city picker.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Forwards an OK from that child straight to this activity's caller and closes.
			case 10:
				Intent intent = new Intent();
				
				setResult(RESULT_OK, intent);
				finish();
				break;
			// Codes 28 to 31 write to the row at the static position, which must have been set
			// through setPosition beforehand.
			case 28:
				jfList.get(position).setDestination1(
						data.getStringExtra("city"));
				mJourneyAdapter.notifyDataSetChanged();
				break;
			case 29:
				jfList.get(position).setEnd_date(data.getStringExtra("data"));
				mJourneyAdapter.notifyDataSetChanged();
				break;
			case 30:
				jfList.get(position).setBegin_date(data.getStringExtra("data"));
				mJourneyAdapter.notifyDataSetChanged();
				break;
			case 31:
				jfList.get(position).setSend_car(
						data.getStringExtra("transport"));
				mJourneyAdapter.notifyDataSetChanged();
				break;
			// Writes the chosen city into the row remembered in jfInt by setCity; the city arrives
			// under the "select_contact" key.
			case 36:
				jfList.get(jfInt).setDestination1(
						data.getStringExtra("select_contact"));
				mJourneyAdapter.notifyDataSetChanged();
				break;

			}
		}
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Takes out the sentinel, adds the chosen pictures after reordering them through
			// Util.rankList, and puts the sentinel back at the end.
			case 5:
				mList.remove("add");
				List<String> selectedPicture = (ArrayList<String>) data
						.getSerializableExtra("intent_selected_picture");
				rankList.clear();
				rankList = Util.rankList(selectedPicture);
				mList.addAll(rankList);
				mList.add("add");
				picAdapter.notifyDataSetChanged();
				break;
			// Each list is replaced by the picker's result or cleared when the result has none, so
			// the grid mirrors exactly what was returned.
			case 9:
				if (data.getSerializableExtra("select_contact") != null) {
					allSenderlist = (List<ContactUserInfo>) data
							.getSerializableExtra("select_contact");
				} else {
					allSenderlist.clear();
				}
				if (data.getSerializableExtra("organize") != null) {
					mSenderContacts = (List<Contact>) data
							.getSerializableExtra("organize");
				} else {
					mSenderContacts.clear();
				}
				// initSender was set to true when the picker opened, so the refreshed grid starts
				// collapsed.
				updateExexuter(allSenderlist, mSenderContacts,
						ChooseExecuterAdapter.EXECUTER_TYPE.SENDER, initSender);
				break;
			// relate_list takes the list object from the result; the label shows the count, for
			// example "已关联3个" for three links.
			case 21:
				relate_list.clear();
				relate_list = (List<AssociatedApprove>) data.getSerializableExtra(Const.ASSOCIATE_APPROVE);
				if(relate_list.size() > 0){
					associate_text.setText("已关联" + relate_list.size() + "个");
				}else{
					associate_text.setText("未关联");
				}
				
				break;
			// The chosen list replaces the old one, and the slot's avatar, name and delete icon
			// are shown only when it is non-empty.
			case 100:
				mExecuterlist1 = (List<ContactUserInfo>) data
						.getSerializableExtra("select_contact");
				// A null or empty result leaves the views as they were but still replaces the
				// list, so check1 reports no approver.
				if (mExecuterlist1 != null && mExecuterlist1.size() != 0) {
					charge_image1.setVisibility(View.VISIBLE);
					delete1.setVisibility(View.VISIBLE);
					mBitmapUtils.display(charge_image1, mExecuterlist1.get(0)
							.getAvatar());
					charge_name1.setText(mExecuterlist1.get(0).getName());
				}
				break;

			case 101:
				mExecuterlist2 = (List<ContactUserInfo>) data
						.getSerializableExtra("select_contact");
				if (mExecuterlist2 != null && mExecuterlist2.size() != 0) {
					charge_image2.setVisibility(View.VISIBLE);
					delete2.setVisibility(View.VISIBLE);
					mBitmapUtils.display(charge_image2, mExecuterlist2.get(0)
							.getAvatar());
					charge_name2.setText(mExecuterlist2.get(0).getName());
				}
				break;

			case 102:
				mExecuterlist3 = (List<ContactUserInfo>) data
						.getSerializableExtra("select_contact");
				if (mExecuterlist3 != null && mExecuterlist3.size() != 0) {
					charge_image3.setVisibility(View.VISIBLE);
					delete3.setVisibility(View.VISIBLE);
					mBitmapUtils.display(charge_image3, mExecuterlist3.get(0)
							.getAvatar());
					charge_name3.setText(mExecuterlist3.get(0).getName());
				}
				break;
			// Reads the traveler name from the visible row before notifyDataSetChanged rebinds it,
			// so text typed there is kept along with the new destination.
			case 7896:
				LinearLayout item = (LinearLayout) mListView
						.getChildAt(destination1);
				EditText personal1 = (EditText) item
						.findViewById(R.id.et_business_person_name);
				jfList.get(destination1).setPersonal1(
						personal1.getText().toString().trim());
				jfList.get(destination1).setDestination1(
						data.getStringExtra("city"));
				mJourneyAdapter.notifyDataSetChanged();
				break;
			}

		}
	}

	/**
	 * Row index for results 28 to 31, held in a static field set through setPosition and shared
	 * across instances.
	 */
	private static int position;

	public static int getPosition() {
		return position;
	}

	public static void setPosition(int position) {
		NewBusinessTripActivity.position = position;
	}

	/**
	 * Ignores its argument and only redraws the journey rows.
	 */
	public void setBusinessTransports(String transports) {
		mJourneyAdapter.notifyDataSetChanged();
	}

	/**
	 * Generic view lookup; the unchecked cast means a wrong expected type fails with
	 * ClassCastException at the call site, not here.
	 */
	@SuppressWarnings("unchecked")
	public <T> T $(int viewID) {
		return (T) findViewById(viewID);
	}

}
