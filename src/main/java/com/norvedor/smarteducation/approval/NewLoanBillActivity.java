/*
 * Collects a loan application and submits it: the applicant's title, content, reason, amount,
 * department, phone, loan date and payment method, plus up to six approvers, receivers (people and
 * organizations), related approvals and attached files. Pickers started with
 * startActivityForResult report back through onActivityResult by request code: 5 for pictures, 9
 * for receivers, 21 for related approvals and 100–105 for the six approver slots. On confirm,
 * Verify gates the form and a confirmation popup follows. After that, createBitmap renders the
 * form into an image whose path is appended to mList, and uploadImage uploads mList entries one
 * after another. When the last entry is done, requestApprove posts everything with audit type 16.
 */
package com.norvedor.smarteducation.approval;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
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
import android.widget.TextView;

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
import com.norvedor.smarteducation.activity.AssociateApproveActivity;
import com.norvedor.smarteducation.activity.BaseActivity;
import com.norvedor.smarteducation.activity.ImagePreviewActivity;
import com.norvedor.smarteducation.activity.MailListActivity;
import com.norvedor.smarteducation.activity.SelectPictureActivity;
import com.norvedor.smarteducation.adapter.ApproveExpenseImageAdapter;
import com.norvedor.smarteducation.adapter.ChooseExecuterAdapter;
import com.norvedor.smarteducation.adapter.GridPhotoAdapter;
import com.norvedor.smarteducation.approval.bean.Destroy;
import com.norvedor.smarteducation.approval.bean.DestroyForm;
import com.norvedor.smarteducation.approval.util.EditTextMoney;
import com.norvedor.smarteducation.approval.util.ShowTimeChooseUtil;
import com.norvedor.smarteducation.bean.AssociatedApprove;
import com.norvedor.smarteducation.bean.Attachment;
import com.norvedor.smarteducation.bean.Contact;
import com.norvedor.smarteducation.bean.ContactUserInfo;
import com.norvedor.smarteducation.bean.FlowImageEntity;
import com.norvedor.smarteducation.bean.PersonSelected;
import com.norvedor.smarteducation.bean.UploadInfo;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.filepicker.FilePicker;
import com.norvedor.smarteducation.http.MD5;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.Const;
import com.norvedor.smarteducation.widget.wheelview.DatePickerPopWindow;
import com.norvedor.smarteducation.util.DialogUtil;
import com.norvedor.smarteducation.util.FormUtil;
import com.norvedor.smarteducation.util.KeyBoardUtils;
import com.norvedor.smarteducation.util.PictureUtil;
import com.norvedor.smarteducation.util.PopupWindowUtil;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.util.Util;
import com.norvedor.smarteducation.widget.ButtomMenuDialog;
import com.norvedor.smarteducation.widget.CircleImage;
import com.norvedor.smarteducation.widget.NoScroolGridView;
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

/**
 * 借款单
 */
@ContentView(R.layout.activity_business_loan_bill)
public class NewLoanBillActivity extends BaseActivity
{
    /**
     * Disabled on each confirm tap and enabled again by Verify rejections, by the confirmation
     * popup's cancel and dismiss handlers, and by the upload and submit callbacks.
     */
    @ViewInject(R.id.sure)
    private TextView confirm;
    @ViewInject(R.id.back)
    private ImageView back;
    /**
     * Made visible in init and tapped to fetch the approval flow picture; requestFlowImage hides
     * it when the server returns an empty image URL.
     */
    @ViewInject(R.id.img_approval_tips)
    private ImageView imgTips;
    //部门主管领导
    @ViewInject(R.id.charge_user_image1)
    private CircleImage charge_image1;
    /**
     * Each approver slot N (1–6) is a CircleImage, a name TextView and a delete icon, filled from
     * mExecuterlistN in onActivityResult and cleared by onDeleteClickN.
     */
    @ViewInject(R.id.charge_user_name1)
    private TextView charge_name1;
    @ViewInject(R.id.delete1)
    private ImageView delete1;
    //财务会计
    @ViewInject(R.id.charge_user_image2)
    private CircleImage charge_image2;
    @ViewInject(R.id.charge_user_name2)
    private TextView charge_name2;
    @ViewInject(R.id.delete2)
    private ImageView delete2;
    //财务主管领导
    @ViewInject(R.id.charge_user_image3)
    private CircleImage charge_image3;
    @ViewInject(R.id.charge_user_name3)
    private TextView charge_name3;
    @ViewInject(R.id.delete3)
    private ImageView delete3;
    //部门分管领导
    @ViewInject(R.id.charge_user_image4)
    private CircleImage charge_image4;
    @ViewInject(R.id.charge_user_name4)
    private TextView charge_name4;
    @ViewInject(R.id.delete4)
    private ImageView delete4;
    /**
     * Slots 5 and 6 have no label here; getContent sends their first entries as finance_in_leader
     * and college_leader.
     */
    @ViewInject(R.id.charge_user_image5)
    private CircleImage charge_image5;
    @ViewInject(R.id.charge_user_name5)
    private TextView charge_name5;
    @ViewInject(R.id.delete5)
    private ImageView delete5;
    @ViewInject(R.id.charge_user_image6)
    private CircleImage charge_image6;
    @ViewInject(R.id.charge_user_name6)
    private TextView charge_name6;
    @ViewInject(R.id.delete6)
    private ImageView delete6;
    /**
     * initData gives this grid an ApproveExpenseImageAdapter, but init replaces it with picAdapter
     * over mList, and that adapter is the one shown.
     */
    @ViewInject(R.id.attach_grid)
    private NoScroolGridView attach_grid;
    /**
     * Rows 4–6 are shown or hidden by the amount watcher according to the amount's band.
     */
    @ViewInject(R.id.dpt_in_leader4)
    private LinearLayout dpt_in_leader4;
    @ViewInject(R.id.dpt_in_leader5)
    private LinearLayout dpt_in_leader5;
    @ViewInject(R.id.dpt_in_leader6)
    private LinearLayout dpt_in_leader6;
	/**
	 * Shows the payment method label passed to setBusinessTransports.
	 */
	@ViewInject(R.id.txt_departure_disp_payment_method)
	private TextView tvWayMode;
    @ViewInject(R.id.edit_title)
    private EditText edit_title;

    /**
     * Holds the date picked in showTimeChoose; sent as loan_date and drawn into the form image.
     */
    @ViewInject(R.id.txt_business_disp_date_time)
    private TextView tvBusinessStartTime;

    /**
     * Content text checked by Verify and by check1–check6; also sent as the request's content.
     */
    @ViewInject(R.id.et_newapprove_content)
    private TextView mEditText;

    @ViewInject(R.id.associate_text)
    private TextView associate_text;
    /**
     * Replaced by the list returned for request 21 and serialized by getRelatedList.
     */
    private List<AssociatedApprove> relate_list = new ArrayList<>();
    private BitmapUtils mBitmapUtils;
    /**
     * One dialog shared by the submit chain and by requestFlowImage.
     */
    private Dialog loadingDialog;
    private ChooseExecuterAdapter senderAdapter;//发送者适配器
    /**
     * Only backs the adapter that initData sets and init then replaces.
     */
    private List<String> Strlist = new ArrayList<>();
    @ViewInject(R.id.sender_gridview)
    private NoScroolGridView sender_gridview;
    /**
     * Index 0 is always an empty PersonSelected acting as the add tile; organizations follow, then
     * people, then in some states a trailing toggle tile flagged showall.
     */
    private List<PersonSelected> mSenderSelecteds = new ArrayList<>();//发送者数据源
    /**
     * mSenderContacts and allSenderlist are the real receiver selection: handed to
     * MailListActivity, replaced by its result and serialized by getOrgList and getReceiverList.
     */
    private List<Contact> mSenderContacts = new ArrayList<>();//部门  数据源
    private List<ContactUserInfo> allSenderlist = new ArrayList<>();//人员数据源
    /**
     * mExecuterlist1–6 back approver slots 1–6 and are replaced by the results of requests
     * 100–105. Only element 0 of each is read. List 1 must be non-empty, because Verify requires
     * it and getPersonObject and getContent read its first entry without a check.
     */
    List<ContactUserInfo> mExecuterlist1 = new ArrayList<>();//选中的人员
    List<ContactUserInfo> mExecuterlist2 = new ArrayList<>();//选中的人员
    List<ContactUserInfo> mExecuterlist3 = new ArrayList<>();//选中的人员
    List<ContactUserInfo> mExecuterlist4 = new ArrayList<>();//选中的人员
    List<ContactUserInfo> mExecuterlist5 = new ArrayList<>();//选中的人员
    List<ContactUserInfo> mExecuterlist6 = new ArrayList<>();//选中的人员

    /**
     * true shows the receiver grid collapsed, with at most nine tiles and a "全部" toggle; false
     * shows every tile, with a "收起" toggle when there are more than ten.
     */
    private boolean initSender;//判断发送者gridview 是不是初始状态
	private static int position;
    private GridPhotoAdapter picAdapter;
    private ApproveExpenseImageAdapter adapter;
    private List<String> rankList = new ArrayList<>();
    /**
     * Attachments collected by the upload chain; cleared before each submission and turned into
     * attachment_list.
     */
    private List<Attachment> imgUrls = new ArrayList<>();
    /**
     * File path of the rendered form image from createBitmap; uploadImage compares against it to
     * mark that upload with source_type 0.
     */
    private String path;
    @ViewInject(R.id.txt_reason)
    private EditText reason;		//借款事由
    @ViewInject(R.id.edit_loan_amount)
    private EditText editLoanAmount;
    @ViewInject(R.id.documents_edit_department)
    private EditText documents_edit_department;
    @ViewInject(R.id.edit_contact_number)
    private EditText edit_contact_number;

    /**
     * Example: typing 7500 sets dptIn to 1 and shows rows 4 and 5; the back-key rules read this
     * value.
     */
    private int dptIn = 0;//审批层级：0、1、2 随借款金额递增

	/**
	 * The activity itself, kept as a Context for toasts, adapters and dialogs inside anonymous
	 * listeners.
	 */
	private Context context = this;
	/**
	 * Attachment paths in Util.rankList order with the "add" sentinel kept last while editing;
	 * during submission the sentinel is removed and the form image path appended.
	 */
	private List<String> mList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @ViewInject fields and @OnClick methods; initData and init use those fields,
        // so it must run before them.
        ViewUtils.inject(this);
        initData();
        init();
    }

    private void initData() {
        edit_title = (EditText) findViewById(R.id.edit_title);

        // Strlist is empty here, so this adapter starts with no items.
        adapter = new ApproveExpenseImageAdapter(Strlist,context);
        attach_grid.setAdapter(adapter);

    }

    private void init() {
        // Created once and reused by every submission and flow-image request.
        loadingDialog = DialogUtil.getprocessDialog(this,"数据提交中...");
        mBitmapUtils = Util.getBitmapUtils(this);
		
		// The sentinel alone makes the grid show just the add tile until files are picked.
		mList.add("add");
		picAdapter = new GridPhotoAdapter(this, mList, true);		//缩略图GridView适配器
		attach_grid.setAdapter(picAdapter);							
		// Only the sentinel tile reacts to taps; tapping an existing attachment does nothing here.
		attach_grid.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				if("add".equals(mList.get(position))){
					// The size includes the sentinel. With 9 files listed, the size is 10 and the
					// tap is refused, so the source menu opens only while at most 8 files are
					// listed.
					if(mList.size() >= 10){
						ToastUtils.show(context, "最多只能选择10个附件");
					}else{
						showPopupwindow();
					}
				}
			}});
        // Seeds mSenderSelecteds with the add tile before the adapter is built over it.
        initGridviewData();
        //确定好发送者的数据

        senderAdapter = new ChooseExecuterAdapter(mSenderSelecteds, this, ChooseExecuterAdapter.EXECUTER_TYPE.SENDER);
        sender_gridview.setAdapter(senderAdapter);
        // Tile 0 opens the contact picker; the last tile, when flagged showall, switches between
        // collapsed and expanded views.
        sender_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // The current selections are passed so the picker opens with them, and initSender
                // is set so the result comes back collapsed.
                if (arg2 == 0) {
                    Intent intent = new Intent();
                    intent.setClass(NewLoanBillActivity.this, MailListActivity.class);
                    intent.putExtra("executer_type", 1);
                    intent.putExtra("organize", (Serializable) mSenderContacts);
                    intent.putExtra("choose_list", (Serializable) allSenderlist);
                    startActivityForResult(intent, 9);
                    initSender = true;
                } else {
                    if (arg2 == mSenderSelecteds.size() - 1 && mSenderSelecteds.get(arg2).isShowall()) {
                        // In the collapsed view, tiles 0–8 are kept and the toggle sits at index
                        // 9. In the expanded view the toggle sits at index 11 or later. So index 9
                        // means "expand" and any other toggle index means "collapse".
                        if (arg2 == 9) {
                            initSender = false;
                            updateExexuter(allSenderlist, mSenderContacts, ChooseExecuterAdapter.EXECUTER_TYPE.SENDER, initSender);
                        } else {
                            initSender = true;
                            updateExexuter(allSenderlist, mSenderContacts, ChooseExecuterAdapter.EXECUTER_TYPE.SENDER, initSender);
                        }

                    }
                }
            }
        });

        // The watcher moves the approval level and the visible approver rows as the amount
        // changes; the filter limits what can be typed.
        editLoanAmount.addTextChangedListener(watcher);
        editLoanAmount.setFilters(filters);
        imgTips.setVisibility(View.VISIBLE);
    }


    /**
     * Rebuilds the receiver tiles from scratch: the add tile, then one tile per organization, then
     * one per person. Example: 3 organizations and 8 people give 12 entries. Collapsed, entries 11
     * down to 9 are removed and a "全部" toggle is added at 9, giving 10 tiles. Expanded, a "收起"
     * toggle is appended as entry 12.
     */
    private void updateExexuter(List<ContactUserInfo> mContactUserInfos, List<Contact> contacts, ChooseExecuterAdapter.EXECUTER_TYPE type, boolean init) {
        mSenderSelecteds.clear();
        mSenderSelecteds.add(new PersonSelected());
        for (Contact contact : contacts) {
            PersonSelected selected = new PersonSelected();
            // Organization tiles get the fixed avatar string "##" instead of a person's avatar
            // URL.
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
        if (init) {
            // Lists of 10 or fewer entries get no toggle in either mode.
            if (mSenderSelecteds.size() > 10) {
                int size = mSenderSelecteds.size();
                // Removes from the end so earlier indices stay valid, stopping after index 9 has
                // been removed.
                for (int i = size - 1; i > 8; i--) {
                    mSenderSelecteds.remove(i);
                }
                PersonSelected selected = new PersonSelected();
                selected.setName("全部");
                selected.setShowall(true);
                mSenderSelecteds.add(selected);
            }
        } else {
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
     * Removes the tapped tile's entry from the matching backing list by id, choosing the list by
     * the tile's type, then rebuilds the tiles in the current collapse mode.
     */
    @Override
    public void deleteExecuter(int position, ChooseExecuterAdapter.EXECUTER_TYPE type) {
        if (mSenderSelecteds.get(position).getType() == PersonSelected.CHOOSETYPE.ORGINZATION) {
            for (int i = 0; i < mSenderContacts.size(); i++) {
                if (mSenderContacts.get(i).getId().equals(mSenderSelecteds.get(position).getId())) {
                    mSenderContacts.remove(i);
                }
            }
        } else {
            for (int i = 0; i < allSenderlist.size(); i++) {
                if (allSenderlist.get(i).getId().equals(mSenderSelecteds.get(position).getId())) {
                    allSenderlist.remove(i);
                }
            }
        }
        updateExexuter(allSenderlist, mSenderContacts, type,initSender);
    }

    /**
     * Resets the receiver tiles to only the add tile.
     */
    private void initGridviewData() {
        mSenderSelecteds.clear();
        mSenderSelecteds.add(new PersonSelected());
    }


    /**
     * The six slot handlers differ only in request code: 100–105 map to slots 1–6 in
     * onActivityResult. All open the contact picker with executer_type 2; the receiver picker uses
     * 1.
     */
    @OnClick(R.id.charge_user_image1)
    private void onChargeuserClick1(View view)
    {
        Intent intent = new Intent();
        intent.setClass(this, MailListActivity.class);
        intent.putExtra("executer_type", 2);
        startActivityForResult(intent, 100);
    }
    @OnClick(R.id.charge_user_image2)
    private void onChargeuserClick2(View view)
    {
        Intent intent = new Intent();
        intent.setClass(this, MailListActivity.class);
        intent.putExtra("executer_type", 2);
        startActivityForResult(intent, 101);
    }
    @OnClick(R.id.charge_user_image3)
    private void onChargeuserClick3(View view)
    {
        Intent intent = new Intent();
        intent.setClass(this, MailListActivity.class);
        intent.putExtra("executer_type", 2);
        startActivityForResult(intent, 102);
    }
    @OnClick(R.id.charge_user_image4)
    private void onChargeuserClick4(View view)
    {
        Intent intent = new Intent();
        intent.setClass(this, MailListActivity.class);
        intent.putExtra("executer_type", 2);
        startActivityForResult(intent, 103);
    }
    @OnClick(R.id.charge_user_image5)
    private void onChargeuserClick5(View view)
    {
        Intent intent = new Intent();
        intent.setClass(this, MailListActivity.class);
        intent.putExtra("executer_type", 2);
        startActivityForResult(intent, 104);
    }
    @OnClick(R.id.charge_user_image6)
    private void onChargeuserClick6(View view)
    {
        Intent intent = new Intent();
        intent.setClass(this, MailListActivity.class);
        intent.putExtra("executer_type", 2);
        startActivityForResult(intent, 105);
    }
    /**
     * Opens the related-approval picker with the current list; request code 21 routes its result.
     */
    @OnClick(R.id.associate)
    private void onRelateClick(View view)
    {
        Intent intent = new Intent(this, AssociateApproveActivity.class);
        intent.putExtra(Const.RELATE_LIST, (Serializable)relate_list);
        startActivityForResult(intent,21);
    }

	/**
	 * Tells the date picker listener which field to fill; only value 1, the loan date, is set or
	 * handled.
	 */
	private int timeType;
	/**
	 * Handed to ShowTimeChooseUtil for the payment menu; its handleMessage only reads the message
	 * code.
	 */
	private Handler timeHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
		}

	};
    /**
     * Marks the loan date as the target before opening the picker.
     */
    @OnClick(R.id.txt_business_disp_date_time_)//借款日期
    private void onBusinessStartClick(View view) {
        timeType = 1;
        showTimeChoose();
    }
	@OnClick(R.id.txt_departure_disp_payment_method_)
	private void onWayModeClick(View view){
		// Opens the payment method menu through ShowTimeChooseUtil, built with this activity and
		// timeHandler.
		new ShowTimeChooseUtil(this, timeHandler, 66666).showBusinessLoanBillMenu();
	}
    /**
     * 付款方式
     * */
	private int wayModeId;
	/**
	 * Stores the chosen method index and shows its label. An index of 0 stays "not chosen" for
	 * Verify, and getContent sends the index as pay_type.
	 */
	public void setBusinessTransports(String transports, int index){
		wayModeId = index;
		tvWayMode.setText(transports);
	}
    private void showTimeChoose()
    {
        // Closes the soft keyboard first so the bottom picker is not drawn under it.
        KeyBoardUtils.closeAllKeybord(this);
        Date date = new Date();
        // The picker starts at the current time, formatted as a 14-digit yyyyMMddHHmmss string.
        DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        final DatePickerPopWindow popWindow = new DatePickerPopWindow(this, df.format(date), DatePickerPopWindow.TimeType.DAY);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the window to 70% opacity while the picker is open; the dismiss listener restores
        // full opacity.
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
        // A freshly inflated layout provides the view passed to showAtLocation; the popup is
        // placed at the bottom with no offset.
        View v = LayoutInflater.from(this).inflate(R.layout.activity_newtask, null);
        popWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        popWindow.setOnTimeChangeListener(new OnTimeChange()
        {
            @Override
            public void OnTimeChange(String birth)
            {
                // Fills the loan date only when timeType is 1; the picker is dismissed in every
                // case.
                if (timeType == 1)
                {
                    tvBusinessStartTime.setText(birth);
                }
                popWindow.dismiss();
            }
        });
    }
    //选择附件来源
	private void showPopupwindow() {
		// Menu positions: 0 opens the picture selector, 1 opens the file picker at its default
		// root, and 2 opens it rooted at Const.FILE_DOWN.
		final ButtomMenuDialog dialog = new ButtomMenuDialog(this, Const.OPERATOR_FILE,false);
		dialog.show();
		dialog.setOnItemClikListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
				// size counts real files by excluding the sentinel; the remainder out of 10
				// becomes the picture selector's limit. Example: 3 files give an mList size of 4,
				// a size of 3 and a limit of 7.
				int size = mList.size() - 1;
				if(size < 10){
				size = 10 - size;
				switch (position) {
				case 0://选择图片
					Intent intent = new Intent();
					intent.setClass(NewLoanBillActivity.this, SelectPictureActivity.class);
					intent.putExtra("intent_max_num", size);
					startActivityForResult(intent, 5);
					break;
				case 1:
					showFilePicker("");
					break;

				case 2:// 文件
					showFilePicker(Const.FILE_DOWN);
					break;
				default:
					break;
				}
					// The menu closes only when a choice was accepted; when the limit is reached,
					// it stays open after the toast.
					dialog.dismiss();
				}else{
					ToastUtils.show(getApplicationContext(), "您选择的文件太多了");
				}
			}
		});
	}
	
	
	/**
	 * An empty dir keeps the picker's default root. Hidden directories are not listed.
	 */
	private void showFilePicker(String dir) {
		FilePicker filePicker = new FilePicker(NewLoanBillActivity.this, 1);
		if(!TextUtils.isEmpty(dir)){
			filePicker.setRootPath(dir);
		}
		filePicker.setShowHideDir(false);
		filePicker.setOnFilePickListener(new FilePicker.OnFilePickListener() {

			@Override
			public void onFilePicked(String currentPath) {
				// A path already in mList is refused, so the same file is never attached twice.
				if(mList.contains(currentPath)){
					ToastUtils.show(NewLoanBillActivity.this, "已选择该文件");
					return;
				}
				// Files whose format Util.isCanUploadFile rejects are refused before the list
				// changes.
				if (!Util.isCanUploadFile(currentPath)) {
					ToastUtils.show(NewLoanBillActivity.this, "请选择正确的文件格式上传");
					return;
				}
				// The sentinel is taken out before sorting and appended afterwards, so it always
				// stays the last tile.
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
    // 上传附件
    private void uploadImage(final String imageFile, final int index) {
        // One timestamp feeds both the signed string and the t field. The signed text joins the
        // upload user id, secret and timestamp with the tag oa_file for non-images or oa_pic for
        // images, and its MD5 is sent as s.
        long timestamp = System.currentTimeMillis();
        String uploadUrl = "";
        String signSrc = "";
        String sign;
        File pbFile;
        if (!Util.isImage(imageFile)) {
            signSrc = "UserID=%1$s&PSW=%2$s&Timestamp=%3$s&ID=oa_file";
            sign = String.format(signSrc, UrlUtils.getUploadUserId(),
                    UrlUtils.getUploadSecret(), String.valueOf(timestamp));
            uploadUrl = UrlUtils.getUploadFileUrl();
            // Non-image files are uploaded as they are.
            pbFile = new File(imageFile);
        } else {
            signSrc = "UserID=%1$s&PSW=%2$s&Timestamp=%3$s&ID=oa_pic";
            uploadUrl = UrlUtils.getUploadUrl();
            // Images are converted through PictureUtil.bitmapToFile, and that file is uploaded
            // instead.
            pbFile = PictureUtil.bitmapToFile(imageFile);
            sign = String.format(signSrc, UrlUtils.getUploadUserId(),
                    UrlUtils.getUploadSecret(), String.valueOf(timestamp));
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("u", UrlUtils.getUploadUserId());
        params.addBodyParameter("s", MD5.encrypt(sign));
        params.addBodyParameter("t", String.valueOf(timestamp));
        params.addBodyParameter("file", pbFile);
        HttpUtils http = new HttpUtils();
        // The callback drives the whole chain: each finished upload starts the upload of index +
        // 1, and the last index hands over to requestApprove.
        http.send(HttpRequest.HttpMethod.POST, uploadUrl, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("tag_upbitmap", responseInfo.result+"");
                        Gson gson = new Gson();
                        // A state of 1 means the upload was accepted; any other state adds no
                        // attachment but still lets the chain go on.
                        UploadInfo upload = gson.fromJson(
                                responseInfo.result, UploadInfo.class);
                        if (upload.getState() == 1) {
                            Attachment attachment = new Attachment();
                            attachment.setAttach_name(upload.getName());
                            attachment.setAttach_suffix(upload.getExt());
                            attachment.setAttach_url(upload.getUrl());
                            attachment.setCreated_time(Util.getCurrenttime());
                           // The rendered form image is marked source_type 0 and every other
                           // attachment 1.
                           if(imageFile.equals(path)){
                               attachment.setSource_type(0);
                           }else{
                               attachment.setSource_type(1);
                           }
                            imgUrls.add(attachment);

                            // Example: mList of [a.jpg, b.pdf, form.png] uploads indices 0, 1 and
                            // 2, and only index 2 calls requestApprove. The return keeps the last
                            // index from falling into the next-file step.
                            if (index == mList.size() - 1) {
                                requestApprove();
                                return;
                            }
                        } else {
                            if (index == mList.size() - 1) {
                                requestApprove();
                            }
                        }
                        // Reached for earlier indices, including those with a rejected state, so
                        // one bad file does not stop the rest.
                        if (index < mList.size() - 1) {
                            uploadImage(mList.get(index + 1), index + 1);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A failed upload is skipped. If the last upload fails, the dialog closes,
                        // the button is re-enabled and no approval request is sent.
                        if (index < mList.size() - 1) {
                            uploadImage(mList.get(index + 1), index + 1);
                        }else{
                            loadingDialog.dismiss();
                            confirm.setEnabled(true);
                        }
                    }
                });
    }
    /**
     * Posts the form after the upload chain ends. Each list is either a JSONArray or an empty
     * string, because its helpers return null for empty or failed lists.
     */
    private void requestApprove() {
        HttpUtils httpUtils = new HttpUtils();
        ParamUtils params = new ParamUtils();
        AppLoader.getInstance();
        UserInfo info = AppLoader.getmUserInfo();
        params.addBizParam("u_id", info.getUser_id());
        params.addBizParam("u_name", info.getTrue_name());
        params.addBizParam("title", edit_title.getText().toString());
        // Type 16 is the same audit type used for the flow picture request.
        params.addBizParam("audit_type_id", "16");
        params.addBizParam("content",mEditText.getText().toString().trim());
        // Sends approver slot 1 as the executer; Verify has already ensured that slot is filled.
        params.addBizParam("audit_person", getPersonObject());
        params.addBizParam("audit_receiver_list", getReceiverList() == null ? "" : getReceiverList());
        // getAttachment is called only when at least one upload succeeded.
        params.addBizParam("attachment_list", imgUrls.size() > 0 ? getAttachment(imgUrls) : "");
        params.addBizParam("audit_receiver_org_list", getOrgList() == null ? "" : getOrgList());
        params.addBizParam("audit_related_list", getRelatedList() == null ? "" : getRelatedList());

        // Detailed loan fields, including all six approver slots, go in one JSON object.
        params.addBizParam("audit_loan_apply", getContent() == null ? "" : getContent());
        String url = UrlUtils.getUrl("requestApprove");
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params.getRequestParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("tag_destroy",responseInfo.result+"");
                // Both outcomes close the dialog and re-enable the button. Only a response that
                // Parser.isSuccess accepts sets RESULT_OK and finishes the activity.
                loadingDialog.dismiss();
                confirm.setEnabled(true);
                if (Parser.isSuccess(responseInfo)) {
                    ToastUtils.showCenter(context,"发送成功");
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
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
     * 借款申请内容
     * @return
     */
    private JSONObject getContent(){
        // Amount, phone, department and date are sent as the raw text of their fields. dpt_leader
        // reads slot 1 directly, while slots 2–6 fall back to an empty string when they are empty.
        JSONObject object = new JSONObject();
        try {
            object.put("user_id",AppLoader.getmUserInfo().getUser_id());
            object.put("user_name",AppLoader.getmUserInfo().getTrue_name());
            object.put("reason",reason.getText().toString());
            object.put("amount",editLoanAmount.getText().toString());
            object.put("user_phone",edit_contact_number.getText().toString());
            object.put("dpe_name",documents_edit_department.getText().toString());
            object.put("loan_date",tvBusinessStartTime.getText().toString());
            object.put("pay_type",wayModeId+"");
            object.put("dpt_leader",mExecuterlist1.get(0).getId());	//部门主管领导
            object.put("finance_officer",mExecuterlist2.size()>0?mExecuterlist2.get(0).getId():"");//财务会计
            object.put("finance_leader",mExecuterlist3.size()>0?mExecuterlist3.get(0).getId():"");//财务主管领导
            object.put("dpt_in_leader",mExecuterlist4.size()>0?mExecuterlist4.get(0).getId():"");//部门分管领导
            object.put("finance_in_leader",mExecuterlist5.size()>0?mExecuterlist5.get(0).getId():"");//财务分管领导
            object.put("college_leader",mExecuterlist6.size()>0?mExecuterlist6.get(0).getId():"");//校领导
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
    /**
     * Slot 1's id and name as the executer. Requires mExecuterlist1 to be non-empty, which Verify
     * checks before submission.
     */
    private JSONObject getPersonObject() {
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
     * Returns null for an empty list or any exception, so the caller sends an empty string instead
     * of an empty array.
     */
    private JSONArray getReceiverList() {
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
            } else {
                array = null;
            }
        } catch (Exception e) {
            array = null;
        }
        return array;
    }

    /**
     * Each selected organization is sent as its id and code; the result is null when there are
     * none or on error.
     */
    private JSONArray getOrgList() {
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
            } else {
                array = null;
            }
        } catch (Exception e) {
            array = null;
        }
        return array;
    }

    /**
     * Unlike the other helpers, this builds an array without an emptiness check, so an empty list
     * gives an empty array; only a JSONException yields null.
     */
    private JSONArray getAttachment(List<Attachment> list) {
        JSONArray array;
        try {
            array = new JSONArray();
            for (Attachment ment : list) {
                JSONObject map = new JSONObject();
                map.put("attach_name", ment.getAttach_name());
                map.put("attach_suffix", ment.getAttach_suffix());
                map.put("attach_url", ment.getAttach_url());
                map.put("source_type",ment.getSource_type());
                map.put("created_time",ment.getCreated_time());
                array.put(map);
            }
        } catch (JSONException e) {
            array = null;
        }
        return array;
    }

    /**
     * Related approvals become id, content, type name, number and creation time; the result is
     * null when there are none.
     */
    private JSONArray getRelatedList() {
        JSONArray array;
        try {
            if (relate_list != null && relate_list.size() != 0) {
                array = new JSONArray();
                for (AssociatedApprove ass : relate_list) {
                    JSONObject obj = new JSONObject();
                    obj.put("audit_rela_id",ass.getAudit_id());
                    obj.put("content",ass.getAudit_content());
                    obj.put("type_name",ass.getAudit_type_name());
                    obj.put("no",ass.getAudit_no());
                    obj.put("time",ass.getCreated_time());
                    array.put(obj);
                }
            } else {
                array = null;
            }
        } catch (Exception e) {
            array = null;
        }
        return array;
    }
    /**
     * Finishes the activity 500 ms later through a Handler on the calling thread's looper.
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
     * Turns DestroyForm entries into begin and end times and hours. A start of "上午" becomes 8:00
     * and "下午" 14:00; an end of "上午" becomes 12:00 and "下午" 18:00. The duration in days is
     * multiplied by 8, so "1.5天" gives 12.0. Every entry writes the same keys, so the last one
     * wins, and any exception leaves the map partly filled.
     */
    private JSONObject getFormData(Object obj) {
        JSONObject map = new JSONObject();


        DestroyForm form = (DestroyForm) obj;
        List<Destroy> list = form.getDestroy();
        try {
            for (int i = 0; i < list.size(); i++) {
                String begin_time = list.get(i).getDestroy_starttime();
                if (begin_time.endsWith("上午")) {
                    begin_time = begin_time.replace("上午","8:00");
                } else {
                    begin_time = begin_time.replace("下午","14:00");
                }
                String end_time = list.get(i).getDestroy_endtime();
                if (end_time.endsWith("上午")) {
                    end_time = end_time.replace("上午","12:00");
                } else {
                    end_time = end_time.replace("下午","18:00");
                }
                map.put("begin_time", begin_time);
                map.put("end_time", end_time);
                float f = Float.parseFloat(list.get(i).getDestroy_duration().replace("天",""))*8f;
                map.put("hours",f);
                map.put("reason", "");
            }
        } catch (Exception e) {

        }
        return map;
    }


    /**
     * Leaves at once when any checkN holds, meaning the content is empty and slot N is empty.
     * Checks 4 and 5 count only at the approval levels listed, and because && binds tighter than
     * ||, check 6 applies at levels 0–2. Otherwise a popup anchored on approval_destroy is shown.
     */
    @OnClick(R.id.back)
    private void onBackClick(View v) {
        /**
         * 存在未填写的字段即视为没有填写
         */
        if (check1()||check2()||check3()||(check4()&&dptIn==0)||(check5()&&(dptIn==0||dptIn==1))||check6()&&(dptIn==0||dptIn==1||dptIn==2)) {
            finish();
            return;
        }
        PopupWindowUtil.show(context, R.id.approval_destroy);
    }
    @OnClick(R.id.sure)
    private void onConfirmClick(View v){
        // Disabled before validation so repeated taps are ignored; every Verify rejection enables
        // it again.
        confirm.setEnabled(false);
        if (Verify()) {
            showDialog();
        }
    }

    /**
     * Checks in order: title, content, approver slot 1, payment method. The first failure shows a
     * toast and stops. Reason, amount, date and the other slots are not checked.
     */
    private boolean Verify() {
        boolean isSuccess = false;
        if (TextUtils.isEmpty(edit_title.getText().toString().trim())) {
            confirm.setEnabled(true);
            ToastUtils.show(this,"请输入标题");
        }else if(TextUtils.isEmpty(mEditText.getText().toString().trim())){
            confirm.setEnabled(true);
            ToastUtils.showCenter(context, "请输入审批内容");
        }
        else if (mExecuterlist1.size() == 0) {
            confirm.setEnabled(true);
            ToastUtils.showCenter(context, "请选择审批人");
        }else if(wayModeId == 0){
            confirm.setEnabled(true);
            ToastUtils.showCenter(context, "请选择付款方式");
        }
        else {
            isSuccess = true;
        }
        return isSuccess;
    }
    /**
     * check1–check6 share one rule: true only when the content field is empty and slot N has no
     * approver.
     */
    private boolean check1() {
        boolean isSuccess = false;
        if (TextUtils.isEmpty(mEditText.getText())&&mExecuterlist1.size()==0)
        {
            isSuccess = true;
        }
        return isSuccess;
    }
    private boolean check2() {
        boolean isSuccess = false;
        if (TextUtils.isEmpty(mEditText.getText())&&mExecuterlist2.size()==0)
        {
            isSuccess = true;
        }
        return isSuccess;
    }
    private boolean check3() {
        boolean isSuccess = false;
        if (TextUtils.isEmpty(mEditText.getText())&&mExecuterlist3.size()==0)
        {
            isSuccess = true;
        }
        return isSuccess;
    }
    private boolean check4() {
        boolean isSuccess = false;
        if (TextUtils.isEmpty(mEditText.getText())&&mExecuterlist4.size()==0)
        {
            isSuccess = true;
        }
        return isSuccess;
    }
    private boolean check5() {
        boolean isSuccess = false;
        if (TextUtils.isEmpty(mEditText.getText())&&mExecuterlist5.size()==0)
        {
            isSuccess = true;
        }
        return isSuccess;
    }
    private boolean check6() {
        boolean isSuccess = false;
        if (TextUtils.isEmpty(mEditText.getText())&&mExecuterlist6.size()==0){
            isSuccess = true;
        }
        return isSuccess;
    }
    /**
     * Shared by the confirmation popup and the flow picture popup; each call replaces the
     * reference with its new window.
     */
    PopupWindow popupWindow;
    public void showDialog(){
        View view = LayoutInflater.from(this).inflate(R.layout.popuwindow_confirm_or_cancel,null);
        View parent = findViewById(R.id.approval_destroy);
        WindowManager wManager = getWindowManager();
        int width = wManager.getDefaultDisplay().getWidth();
        // The popup is 80% of the display width, for example 864 px on a 1080 px screen, with its
        // height wrapping its content.
        popupWindow = new PopupWindow(view, (int)(width * .8),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView sure = (TextView) view.findViewById(R.id.confirm);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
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
                // Order matters. An older form image path is removed before createBitmap
                // overwrites path, so a retry does not upload the old image. The sentinel is
                // dropped so it is never uploaded, and the new path is appended once at the end.
                // imgUrls is cleared so attachments from an earlier attempt are not resent. mList
                // holds at least the form path here, so index 0 exists.
                popupWindow.dismiss();
                loadingDialog.show();
                mList.remove(path);
                createBitmap();
                mList.remove("add");
                if(!mList.contains(path)){
                    mList.add(path);
                }
                imgUrls.clear();
                uploadImage(mList.get(0),0);
            }
        });

        // Dims the activity behind the popup; the dismiss listener restores it.
        PopupWindowUtil.setBackground(this);
        // A background drawable is set so touches outside the popup can dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                PopupWindowUtil.restoreBackground(NewLoanBillActivity.this);
                confirm.setEnabled(true);
            }
        });
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.Anim_zoom_enter);
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
    /**
     * Same leave-or-warn rule as the back button, but the warning popup is anchored on
     * approval_absent and the key is consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (check1()||check2()||check3()||(check4()&&dptIn==0)||(check5()&&(dptIn==0||dptIn==1))||check6()&&(dptIn==0||dptIn==1||dptIn==2)) {
                finish();
                return super.onKeyDown(keyCode, event);
            }
            PopupWindowUtil.show(context, R.id.approval_absent);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are handled in two RESULT_OK switches: this one for related approvals (21) and
        // code 10, the next one for pictures, receivers and approver slots.
        switch (resultCode)
        {
            case RESULT_OK:
                switch (requestCode)
                {

                    case 21:
                        relate_list.clear();
                        // clear acts on the old list just before the reference is replaced by the
                        // returned one.
                        relate_list = (List<AssociatedApprove>) data.getSerializableExtra(Const.ASSOCIATE_APPROVE);
                        if (relate_list.size()>0)
                        {
                            associate_text.setText("已关联" + relate_list.size() + "个");
                        }else{
                            associate_text.setText("未关联");
                        }
                        break;

                    // A RESULT_OK for request 10 passes RESULT_OK on to this activity's caller and
                    // closes it.
                    case 10:
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                    default:
                        break;
                }
                break;

            default:
                break;
        }
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 5:
                        mList.remove("add");
                        // New pictures are merged in the same way as picked files: the sentinel is
                        // removed, the list sorted with Util.rankList and the sentinel appended
                        // last.
                        List<String> selectedPicture = (ArrayList<String>) data.getSerializableExtra("intent_selected_picture");
                        mList.addAll(selectedPicture);
                        rankList.clear();
                        rankList = Util.rankList(mList);
                        mList.clear();
                        mList.addAll(rankList);
                        mList.add("add");
                        picAdapter.notifyDataSetChanged();
                        break;

                    case 9:
                        // A missing extra clears the current selection instead of keeping it; the
                        // tiles are then rebuilt in the current collapse mode.
                        if (data.getSerializableExtra("select_contact") != null) {
                            allSenderlist = (List<ContactUserInfo>) data.getSerializableExtra("select_contact");
                        } else {
                            allSenderlist.clear();
                        }
                        if (data.getSerializableExtra("organize") != null) {
                            mSenderContacts = (List<Contact>) data.getSerializableExtra("organize");
                        } else {
                            mSenderContacts.clear();
                        }
                        updateExexuter(allSenderlist, mSenderContacts, ChooseExecuterAdapter.EXECUTER_TYPE.SENDER, initSender);
                        break;
                    case 100:
                        // The slot list is always replaced, but the avatar, name and delete icon
                        // are shown only when the result has at least one contact.
                        mExecuterlist1 = (List<ContactUserInfo>) data.getSerializableExtra("select_contact");
                        if (mExecuterlist1.size() != 0) {
                            delete1.setVisibility(View.VISIBLE);
                            charge_image1.setVisibility(View.VISIBLE);
                            mBitmapUtils.display(charge_image1, mExecuterlist1.get(0).getAvatar());
                            charge_name1.setText(mExecuterlist1.get(0).getName());
                        }
                        break;
                    case 101:
                        mExecuterlist2 = (List<ContactUserInfo>) data.getSerializableExtra("select_contact");
                        if (mExecuterlist2.size() != 0) {
                            delete2.setVisibility(View.VISIBLE);
                            charge_image2.setVisibility(View.VISIBLE);
                            mBitmapUtils.display(charge_image2, mExecuterlist2.get(0).getAvatar());
                            charge_name2.setText(mExecuterlist2.get(0).getName());
                        }
                        break;
                    case 102:
                        mExecuterlist3 = (List<ContactUserInfo>) data.getSerializableExtra("select_contact");
                        if (mExecuterlist3.size() != 0) {
                            delete3.setVisibility(View.VISIBLE);
                            charge_image3.setVisibility(View.VISIBLE);
                            mBitmapUtils.display(charge_image3, mExecuterlist3.get(0).getAvatar());
                            charge_name3.setText(mExecuterlist3.get(0).getName());
                        }
                        break;
                    case 103:
                        mExecuterlist4 = (List<ContactUserInfo>) data.getSerializableExtra("select_contact");
                        if (mExecuterlist4.size() != 0) {
                            delete4.setVisibility(View.VISIBLE);
                            charge_image4.setVisibility(View.VISIBLE);
                            mBitmapUtils.display(charge_image4, mExecuterlist4.get(0).getAvatar());
                            charge_name4.setText(mExecuterlist4.get(0).getName());
                        }
                        break;
                    case 104:
                        mExecuterlist5 = (List<ContactUserInfo>) data.getSerializableExtra("select_contact");
                        if (mExecuterlist5.size() != 0) {
                            delete5.setVisibility(View.VISIBLE);
                            charge_image5.setVisibility(View.VISIBLE);
                            mBitmapUtils.display(charge_image5, mExecuterlist5.get(0).getAvatar());
                            charge_name5.setText(mExecuterlist5.get(0).getName());
                        }
                        break;
                    case 105:
                        mExecuterlist6 = (List<ContactUserInfo>) data.getSerializableExtra("select_contact");
                        if (mExecuterlist6.size() != 0) {
                            delete6.setVisibility(View.VISIBLE);
                            charge_image6.setVisibility(View.VISIBLE);
                            mBitmapUtils.display(charge_image6, mExecuterlist6.get(0).getAvatar());
                            charge_name6.setText(mExecuterlist6.get(0).getName());
                        }
                        break;
                }
        }
    }
    /**
     * Each delete handler empties its slot's list and hides the avatar and delete icon, so Verify
     * and the back checks see the slot as empty.
     */
    @OnClick(R.id.delete1)
    private void onDeleteClick1(View view)
    {
        mExecuterlist1.clear();
        charge_image1.setVisibility(View.GONE);
        delete1.setVisibility(View.GONE);
        charge_name1.setText("");
    }

    @OnClick(R.id.delete2)
    private void onDeleteClick2(View view)
    {
        mExecuterlist2.clear();
        charge_image2.setVisibility(View.GONE);
        delete2.setVisibility(View.GONE);
        charge_name2.setText("");
    }
    @OnClick(R.id.delete3)
    private void onDeleteClick3(View view)
    {
        mExecuterlist3.clear();
        charge_image3.setVisibility(View.GONE);
        delete3.setVisibility(View.GONE);
        charge_name3.setText("");
    }
    @OnClick(R.id.delete4)
    private void onDeleteClick4(View view)
    {
        mExecuterlist4.clear();
        charge_image4.setVisibility(View.GONE);
        delete4.setVisibility(View.GONE);
        charge_name4.setText("");
    }
    @OnClick(R.id.delete5)
    private void onDeleteClick5(View view)
    {
        mExecuterlist5.clear();
        charge_image5.setVisibility(View.GONE);
        delete5.setVisibility(View.GONE);
        charge_name5.setText("");
    }
    @OnClick(R.id.delete6)
    private void onDeleteClick6(View view)
    {
        mExecuterlist6.clear();
        charge_image6.setVisibility(View.GONE);
        delete6.setVisibility(View.GONE);
        charge_name6.setText("");
    }
	/**
	 * Sets the static position field, which is shared by all instances of this class.
	 */
	public static void setPosition(int position) {
		NewLoanBillActivity.position = position;
	}

    /**
     * Gathers the form fields and the user's name, renders them with FormUtil.getApplyLoanBitmap
     * and stores the returned file path in path for the upload chain.
     */
    private void createBitmap(){
        String dptName = documents_edit_department.getText().toString();
        String loanDate = tvBusinessStartTime.getText().toString();
        String loanPerson = AppLoader.getmUserInfo().getTrue_name();
        String phoneNumber = edit_contact_number.getText().toString();
        String reasonString = reason.getText().toString();
        String money = editLoanAmount.getText().toString();
        String waymodeString = tvWayMode.getText().toString();
       path = FormUtil.getApplyLoanBitmap(context,dptName,loanDate,loanPerson,phoneNumber,reasonString,money,waymodeString);

    }


    /**
     * 金额输入格式
     */
    InputFilter[] filters = {new EditTextMoney()};
    /**
     * Amount bands: up to 5000 shows row 4 and sets dptIn to 0; up to 10000 shows rows 4–5 and
     * sets 1; above 10000 shows rows 4–6 and sets 2. Example: 12000 gives level 2. Clearing the
     * field changes nothing, so the last band stays in effect.
     */
    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s != null && s.toString().length() >0) {
               if (Double.parseDouble(s.toString()) <= 5000) {
                    dpt_in_leader4.setVisibility(View.VISIBLE);
                    dpt_in_leader5.setVisibility(View.GONE);
                    dpt_in_leader6.setVisibility(View.GONE);
                    dptIn = 0;
                } else if (Double.parseDouble(s.toString()) <= 10000) {
                    dpt_in_leader4.setVisibility(View.VISIBLE);
                    dpt_in_leader5.setVisibility(View.VISIBLE);
                    dpt_in_leader6.setVisibility(View.GONE);
                    dptIn = 1;
                } else if (Double.parseDouble(s.toString()) > 10000) {
                    dpt_in_leader4.setVisibility(View.VISIBLE);
                    dpt_in_leader5.setVisibility(View.VISIBLE);
                    dpt_in_leader6.setVisibility(View.VISIBLE);
                    dptIn = 2;
                }
            }

        }
    };
    @OnClick(R.id.img_approval_tips)
    private void onImgTipsClick(View view){
        requestFlowImage();
    }

    /**
     * 请求审批流程图片
     */
    private void requestFlowImage() {
        // A GET for the type-16 flow picture, with the loading dialog shown until either callback.
        HttpUtils httpUtils = new HttpUtils();
        ParamUtils params = new ParamUtils();
        String url = UrlUtils.getUrl("auditFlowImage")+"?audit_type_id=16";
        loadingDialog.show();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params.getRequestParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (Parser.isSuccess(responseInfo)) {
                    Gson gson = new Gson();
                    FlowImageEntity flowImg = gson.fromJson(responseInfo.result, FlowImageEntity.class);
                    // A non-empty URL opens the picture popup. An empty one hides the tips icon,
                    // so the request is not repeated from this screen.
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
     * Shows the flow picture at 80% of the display width; tapping it opens ImagePreviewActivity
     * with that single URL at position 0.
     */
    private void flowInfo(final String imgUrl) {
        View viewTips = LayoutInflater.from(this).inflate(R.layout.popup_tips_item, null);
        // A freshly inflated layout provides the view passed to showAtLocation to center the
        // popup.
        View parent = LayoutInflater.from(this).inflate(R.layout.activity_approval_business_trip, null);
        WindowManager wManager = getWindowManager();
        int width = wManager.getDefaultDisplay().getWidth();
        popupWindow = new PopupWindow(viewTips, (int) (width * .8), ViewGroup.LayoutParams.WRAP_CONTENT);
        // This local ImageView is the popup's picture and shadows the imgTips field.
        ImageView imgTips = (ImageView) viewTips.findViewById(R.id.img_popup_tips);
        ImageLoader.getInstance().displayImage(imgUrl, imgTips);
        imgTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent imgIntent = new Intent();
                imgIntent.setClass(NewLoanBillActivity.this, ImagePreviewActivity.class);
                String[] url = new String[]{imgUrl};
                imgIntent.putExtra("extra_urls", url);
                imgIntent.putExtra("EXTRA_POS", 0);
                imgIntent.putExtra("extra_nickname", "图片");
                imgIntent.putExtra("extra_uid", "jpg");
                startActivity(imgIntent);
            }
        });
        PopupWindowUtil.setBackground(this);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                PopupWindowUtil.restoreBackground(NewLoanBillActivity.this);
            }
        });
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.Anim_zoom_enter);
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
}
