/*
 * Collects a further-education application: applicant details are prefilled from the server, dates
 * and degree are picked in pop-ups, five approvers are chosen through MailListActivity, and
 * optional pictures or files are added to an attachment grid. Submitting runs isV, then asks for
 * confirmation in showDialog, renders the form into an image with createBitmap, and uploads the
 * files in mList one after another through uploadImage, whose last step calls requestApprove to
 * post the form JSON, the first approver and the uploaded attachments. These steps share state:
 * mList (local paths plus a trailing "add" cell), imgUrls (upload results), path (the rendered
 * form image) and the five mExecuterlist fields. The submit button is disabled when a submission
 * starts and re-enabled by the validation, cancel and server-response paths.
 */
package com.norvedor.smarteducation.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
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
import com.norvedor.smarteducation.adapter.GridPhotoAdapter;
import com.norvedor.smarteducation.adapter.SimpleChoiceAdapter;
import com.norvedor.smarteducation.bean.AssociatedApprove;
import com.norvedor.smarteducation.bean.Attachment;
import com.norvedor.smarteducation.bean.Contact;
import com.norvedor.smarteducation.bean.ContactUserInfo;
import com.norvedor.smarteducation.bean.FurtherForm;
import com.norvedor.smarteducation.bean.PersonSelected;
import com.norvedor.smarteducation.bean.UploadInfo;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.bean.UserInfoData;
import com.norvedor.smarteducation.filepicker.FilePicker;
import com.norvedor.smarteducation.http.MD5;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.Const;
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

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新建 进修申请
 */
@ContentView(R.layout.activity_new_further_education)
public class NewFurtherEducationActivity extends BaseActivity {
    /**
     * Submit button. setSendClick disables it before validation, and isV, the confirmation pop-up
     * and the request callbacks turn it back on.
     */
    @ViewInject(R.id.sure)
    private TextView confirm;
    @ViewInject(R.id.tv_public_title)
    private TextView mTitle;
    /**
     * getDetailInfo fills this with the user's true name, but only when the user belongs to at
     * least one organisation. isV refuses to submit while it is empty.
     */
    @ViewInject(R.id.et_pos_name)
    private TextView et_pos_name;//申请人姓名
    @ViewInject(R.id.absent_starttime)
    private TextView absent_starttime;//出生年月
    /**
     * getDetailInfo prefills this with the name of the user's first organisation. It stays
     * editable, and getFormData and createBitmap send it as the department.
     */
    @ViewInject(R.id.absent_duration)
    private EditText absent_duration;//所在部门
    @ViewInject(R.id.attach_grid)
    private NoScroolGridView attach_grid;
    /**
     * Gender pair. init checks one of them from the logged-in user's sex, and getFormData sends 男
     * when rbMan is checked, otherwise 女.
     */
    @ViewInject(R.id.rb_yes)
    private RadioButton rbMan;
    @ViewInject(R.id.rb_no)
    private RadioButton rbWoman;
    /**
     * Study-form pair. getFormData and createBitmap send 在职 when rbFormJob is checked, otherwise
     * 脱产, so a pair with neither checked counts as 脱产.
     */
    @ViewInject(R.id.rb_yes_form)
    private RadioButton rbFormJob;
    @ViewInject(R.id.rb_no_form)
    private RadioButton rbFormLabor;
    /**
     * Read-only text set from the degree pop-up in showApproveMenu; isV requires it.
     */
    @ViewInject(R.id.tv_education_degree)
    private TextView tv_education_degree;//学历
    /**
     * Set by pvTime1 in yyyy-MM-dd form.
     */
    @ViewInject(R.id.tv_graduation_time)
    private TextView tv_graduation_time;//毕业时间
    @ViewInject(R.id.tv_school_major)
    private EditText tv_school_major;//毕业学校及专业
    @ViewInject(R.id.tv_now_major)
    private EditText tv_now_major;//现从事专业
    @ViewInject(R.id.tv_examination_major)
    private EditText tv_examination_major;//报考专业
    @ViewInject(R.id.tv_examination_colleges)
    private EditText tv_examination_colleges;//报考院校

    /**
     * Delete icons for the approver slots. delete1 to delete4 are wired to slots 1 to 4, while the
     * view with id delete is wired to slot 5 and hides delete5.
     */
    @ViewInject(R.id.delete)
    private ImageView delete;
    @ViewInject(R.id.delete1)
    private ImageView delete1;
    @ViewInject(R.id.delete2)
    private ImageView delete2;
    @ViewInject(R.id.delete3)
    private ImageView delete3 ;
    @ViewInject(R.id.delete4)
    private ImageView delete4;
    @ViewInject(R.id.delete5)
    private ImageView delete5;

    /**
     * Adapter over mList. Its constructor receives the same list object, so changes to mList show
     * in the grid after notifyDataSetChanged.
     */
    private GridPhotoAdapter picAdapter;//添加附件
    private BitmapUtils mBitmapUtils;
    /**
     * Attachment records returned by successful uploads during the current submission. They are
     * cleared when confirmation starts, and requestApprove turns them into attachment_list.
     */
    private List<Attachment> imgUrls = new ArrayList<>();
    /**
     * Local paths of the chosen attachments, with the "add" sentinel kept as the last entry so the
     * grid shows an add cell. During submission the sentinel is removed and the rendered form
     * image path is appended, and uploadImage then walks the list by index.
     */
    private List<String> mList = new ArrayList<>();
    /**
     * Scratch holder for the result of Util.rankList before it is copied back into mList.
     */
    private List<String> rankList = new ArrayList<>();
    /**
     * Progress dialog shown after confirmation. It is dismissed by the requestApprove callbacks or
     * by a transport failure on the last upload.
     */
    Dialog loadingDialog;
    List<AssociatedApprove> relate_list = new ArrayList<>();
    /**
     * Approver slots 1 to 5, and only the first entry of each is read. getPersonObject uses slot 1
     * as audit_person, getFormData sends the ids as dpt_leader, educate_leader, personnel_leader,
     * degree_leader and college_leader, and isV demands that all five are non-empty.
     * onActivityResult replaces the whole list object rather than adding to it.
     */
    List<ContactUserInfo> mExecuterlist1 = new ArrayList<ContactUserInfo>();
    List<ContactUserInfo> mExecuterlist2 = new ArrayList<ContactUserInfo>();
    List<ContactUserInfo> mExecuterlist3 = new ArrayList<ContactUserInfo>();
    List<ContactUserInfo> mExecuterlist4 = new ArrayList<ContactUserInfo>();
    List<ContactUserInfo> mExecuterlist5 = new ArrayList<ContactUserInfo>();
    @ViewInject(R.id.charge_user_name)
    private TextView charge_name;
    @ViewInject(R.id.charge_user_name1)
    private TextView charge_name1;
    @ViewInject(R.id.charge_user_name2)
    private TextView charge_name2;
    @ViewInject(R.id.charge_user_name3)
    private TextView charge_name3;
    @ViewInject(R.id.charge_user_name4)
    private TextView charge_name4;
    @ViewInject(R.id.charge_user_name5)
    private TextView charge_name5;

    @ViewInject(R.id.charge_user_image)
    private CircleImage charge_image;
    @ViewInject(R.id.charge_user_image1)
    private CircleImage charge_image1;
    @ViewInject(R.id.charge_user_image2)
    private CircleImage charge_image2;
    @ViewInject(R.id.charge_user_image3)
    private CircleImage charge_image3;
    @ViewInject(R.id.charge_user_image4)
    private CircleImage charge_image4;
    @ViewInject(R.id.charge_user_image5)
    private CircleImage charge_image5;
    /**
     * Activity context captured at construction, used for toasts, inflation and window access in
     * the pop-ups.
     */
    Context context = this;
    private List<PersonSelected> mSenderSelecteds = new ArrayList<>();
    private List<Contact> mSenderContacts = new ArrayList<>();
    private List<ContactUserInfo> allSenderlist = new ArrayList<>();
    /**
     * Shared by showDialog and showApproveMenu. Each call replaces it, so the callbacks dismiss
     * whichever pop-up was created last.
     */
    PopupWindow popupWindow;
    /**
     * Path of the form image from the last createBitmap call. uploadImage tags that file with
     * source_type 0, and showDialog removes the old path from mList before rendering a new one.
     */
    String path;
    /**
     * pvTime1 fills the graduation date and pvTime2 the birth date. Both are built in init and
     * shown by the click handlers.
     */
    private TimePickerView pvTime1;
    private TimePickerView pvTime2;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views must be injected before init, because init and the listeners it registers read the
        // injected fields.
        ViewUtils.inject(this);
        init();
        mTitle.setText(getResources().getString(R.string.further_education));
        // Created once here and reused for every submission.
        loadingDialog = DialogUtil.getprocessDialog(this, "数据提交中...");
    }
    /**
     * Clearing a slot empties its list, so isV rejects the next submission until an approver is
     * chosen again. The avatar and delete icon are hidden and the name is cleared.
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

    /**
     * Handles the view with id delete and clears slot 5.
     */
    @OnClick(R.id.delete)
    private void onDeleteClick(View view){
        mExecuterlist5.clear();
        charge_image5.setVisibility(View.GONE);
        delete5.setVisibility(View.GONE);
        charge_name5.setText("");
    }
    /**
     * Sets up bitmap loading, the radio pairs, the attachment grid, the user detail request and
     * the two date pickers. The pickers must exist before their click handlers can run.
     */
    private void init() {
        mBitmapUtils=Util.getBitmapUtils(this);
        initGridviewData();
        // Each radio button unchecks its partner on click, so a tap leaves only the tapped button
        // of the pair checked.
        rbMan.setOnClickListener(new View.OnClickListener() {//男
            @Override
            public void onClick(View v) {
                rbWoman.setChecked(false);
            }
        });

        rbWoman.setOnClickListener(new View.OnClickListener() {//女
            @Override
            public void onClick(View v) {
                rbMan.setChecked(false);
            }
        });
        rbFormJob.setOnClickListener(new View.OnClickListener() {//在职
            @Override
            public void onClick(View v) {
                rbFormLabor.setChecked(false);
            }
        });
        rbFormLabor.setOnClickListener(new View.OnClickListener() {//脱产
            @Override
            public void onClick(View v) {
                rbFormJob.setChecked(false);
            }
        });

        AppLoader.getInstance();
        // Sex 1 checks the male button; every other value, including 0, checks the female one.
        if (AppLoader.getmUserInfo().getSex()==1){
            rbMan.setChecked(true);
            rbWoman.setChecked(false);
        }else{
            rbMan.setChecked(false);
            rbWoman.setChecked(true);
        }

        //添加图片
        mList.add("add");
        picAdapter = new GridPhotoAdapter(this, mList, true);
        attach_grid.setAdapter(picAdapter);
        attach_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the add cell reacts; tapping a file that is already chosen does nothing
                // here.
                if ("add".equals(mList.get(position))) {
                    // The size includes the sentinel, so 9 chosen files plus "add" gives 10 and
                    // stops further adding.
                    if (mList.size() >= 10) {
                        ToastUtils.show(context, "最多只能选择10个附件");
                    } else {
                        showPopupwindow();
                    }
                }
            }

        });
        initGridviewData();
        // Runs asynchronously, so the name and department fields stay empty until the response
        // arrives.
        getDetailInfo();
        initTimePicker1();
        initTimePicker2();
    }
    /**
     * 重置已选人员列表
     */
    private void initGridviewData() {
        // Leaves a single empty PersonSelected in the list.
        mSenderSelecteds.clear();
        mSenderSelecteds.add(new PersonSelected());
    }

    /**
     *   以下为添加联系人逻辑
     */
    @OnClick(R.id.charge_user_name)
    private void onChargeClick1(View view) {
        Intent intent = new Intent();
        intent.setClass(NewFurtherEducationActivity.this, MailListActivity.class);
        intent.putExtra("executer_type", 2);
        startActivityForResult(intent, 100);
    }

    @OnClick(R.id.charge_user_name1)
    private void onChargeClick2(View view) {
        Intent intent = new Intent();
        intent.setClass(NewFurtherEducationActivity.this, MailListActivity.class);
        intent.putExtra("executer_type", 2);
        startActivityForResult(intent, 101);
    }

    @OnClick(R.id.charge_user_name2)
    private void onChargeClick3(View view) {
        Intent intent = new Intent();
        intent.setClass(NewFurtherEducationActivity.this, MailListActivity.class);
        intent.putExtra("executer_type", 2);
        startActivityForResult(intent, 102);
    }
    @OnClick(R.id.charge_user_name3)
    private void onChargeClick4(View view) {
        Intent intent = new Intent();
        intent.setClass(NewFurtherEducationActivity.this, MailListActivity.class);
        intent.putExtra("executer_type", 2);
        startActivityForResult(intent, 103);
    }
    @OnClick(R.id.charge_user_name5)
    private void onChargeClick5(View view) {
        Intent intent = new Intent();
        intent.setClass(NewFurtherEducationActivity.this, MailListActivity.class);
        intent.putExtra("executer_type", 2);
        startActivityForResult(intent, 104);
    }




    /**
     * Works like tapping the slot's name label: the avatar for slot 1 also uses request code 100.
     */
    @OnClick(R.id.charge_user_image)
    private void onChargeuserClick1(View view) {
        Intent intent = new Intent();
        intent.setClass(NewFurtherEducationActivity.this, MailListActivity.class);
        intent.putExtra("executer_type", 2);
        startActivityForResult(intent, 100);
    }

    @OnClick(R.id.charge_user_image1)
    private void onChargeuserClick2(View view) {
        Intent intent = new Intent();
        intent.setClass(NewFurtherEducationActivity.this, MailListActivity.class);
        intent.putExtra("executer_type", 2);
        startActivityForResult(intent, 101);
    }

    @OnClick(R.id.charge_user_image2)
    private void onChargeuserClick3(View view) {
        Intent intent = new Intent();
        intent.setClass(NewFurtherEducationActivity.this, MailListActivity.class);
        intent.putExtra("executer_type", 2);
        startActivityForResult(intent, 102);
    }
    @OnClick(R.id.charge_user_image3)
    private void onChargeuserClick4(View view) {
        Intent intent = new Intent();
        intent.setClass(NewFurtherEducationActivity.this, MailListActivity.class);
        intent.putExtra("executer_type", 2);
        startActivityForResult(intent, 103);
    }
    @OnClick(R.id.charge_user_image5)
    private void onChargeuserClick5(View view) {
        Intent intent = new Intent();
        intent.setClass(NewFurtherEducationActivity.this, MailListActivity.class);
        intent.putExtra("executer_type", 2);
        startActivityForResult(intent, 104);
    }

    /**
     * The back arrow closes the screen without keeping anything that was entered.
     */
    @OnClick(R.id.rl_absent_back)
    private void setBackClick(View v) {
        finish();
    }

    @OnClick(R.id.sure)
    private void setSendClick(View v) {
        // Disabled before validation. Every failed check in isV enables it again, and a passing
        // check leaves it disabled until the confirmation pop-up closes.
        confirm.setEnabled(false);
        if(isV()){
            showDialog();
        }

    }

    /**
     * Checks the five approver slots first and then the form fields, stopping at the first gap.
     * For that gap it shows a toast, re-enables submit and returns false. Example: with all
     * approvers chosen but no birth date, the toast asks for the birth date and the later fields
     * are not checked. It returns true only when nothing is missing.
     */
    private boolean isV(){
       boolean isvaled = false;
        if(mExecuterlist1.size()==0){
           confirm.setEnabled(true);
            ToastUtils.show(this,"请选择院部负责人");
        }else if(mExecuterlist2.size()==0){
            confirm.setEnabled(true);
            ToastUtils.show(this,"请选择教务处负责人");
        }else if(mExecuterlist3.size()==0){
            confirm.setEnabled(true);
            ToastUtils.show(this,"请选择人事处负责人");
        }else if(mExecuterlist4.size()==0){
            confirm.setEnabled(true);
            ToastUtils.show(this,"请选择学术委员会");
        }else if(mExecuterlist5.size()==0){
            confirm.setEnabled(true);
            ToastUtils.show(this,"请选择校长");
        }else if(et_pos_name.getText().toString().isEmpty()){
            confirm.setEnabled(true);
            ToastUtils.show(this,"申请人获取失败");
        }else if(absent_starttime.getText().toString().isEmpty()){
            confirm.setEnabled(true);
            ToastUtils.show(this,"请选择出生日期");
        }else if(absent_duration.getText().toString().isEmpty()){
            confirm.setEnabled(true);
            ToastUtils.show(this,"请填写所在部门");
        }else if(tv_school_major.getText().toString().isEmpty()){
            confirm.setEnabled(true);
            ToastUtils.show(this,"请填写毕业学校及专业");
        }else if(tv_education_degree.getText().toString().isEmpty()){
            confirm.setEnabled(true);
            ToastUtils.show(this,"请选择学历/学位");
        }else if(tv_graduation_time.getText().toString().isEmpty()){
            confirm.setEnabled(true);
            ToastUtils.show(this,"请选择毕业时间");
        }else if(tv_now_major.getText().toString().isEmpty()){
            confirm.setEnabled(true);
            ToastUtils.show(this,"请输入现从事专业");
        }else if(tv_examination_major.getText().toString().isEmpty()){
            confirm.setEnabled(true);
            ToastUtils.show(this,"请输入报考专业");
        }else if(tv_examination_colleges.getText().toString().isEmpty()){
            confirm.setEnabled(true);
            ToastUtils.show(this,"请输入报考院校");
        }else if(tv_now_major.getText().toString().isEmpty()){
            confirm.setEnabled(true);
            ToastUtils.show(this,"请输入现从事专业");
        }else{
            isvaled = true;
        }
        return isvaled;
    }


    /**
     * 显示添加图片的弹窗
     */
    private void showPopupwindow() {
        // Bottom menu of attachment sources. Position 0 opens the picture selector, 1 opens the
        // file picker at its default root, and 2 opens the file picker rooted at Const.FILE_DOWN.
        final ButtomMenuDialog dialog = new ButtomMenuDialog(this,
                Const.OPERATOR_FILE, false);
        dialog.show();
        dialog.setOnItemClikListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {

                // hasHnum is the real attachment count without the sentinel, and hnum is how many
                // more may be picked. With 3 files, mList holds 4 entries, hasHnum is 3 and the
                // picture selector is told 7.
                int hasHnum = mList.size() - 1;
                if (hasHnum < 10) {
                    int hnum = 10 - hasHnum;
                    switch (position) {

                        case 0:
                            Intent intent = new Intent();
                            intent.setClass(NewFurtherEducationActivity.this,
                                    SelectPictureActivity.class);

                            // The selector's result comes back with request code 5 and is merged
                            // into mList in onActivityResult.
                            intent.putExtra(
                                    "intent_max_num",
                                    hnum);

                            startActivityForResult(intent,
                                    5);
                            break;
                        case 1:
                            // An empty root path skips setRootPath, so the picker opens at its own
                            // default location.
                            showFilePicker("");
                            break;
                        case 2:
                            showFilePicker(Const.FILE_DOWN);
                            break;
                        default:
                            break;
                    }

                    // The menu is dismissed only when the choice was within the limit; over the
                    // limit it stays open after the toast.
                    dialog.dismiss();
                } else {
                    ToastUtils.show(getApplicationContext(),
                            "您选择的文件太多了");
                }

            }
        });

    }

    /**
     * Opens a file picker with hidden folders not shown. A picked path is added to mList unless it
     * is already there or Util.isCanUploadFile rejects its type.
     */
    private void showFilePicker(final String FilePath) {
        final FilePicker picker = new FilePicker(this,
                1);
        if (!TextUtils.isEmpty(FilePath)) {
            picker.setRootPath(FilePath);
        }
        picker.setShowHideDir(false);
        picker.setOnFilePickListener(new FilePicker.OnFilePickListener() {

            @Override
            public void onFilePicked(String currentPath) {
                if (mList.contains(currentPath)) {
                    ToastUtils.show(NewFurtherEducationActivity.this,
                            "已选择该文件");
                } else if (!Util.isCanUploadFile(currentPath)) {
                    ToastUtils.show(NewFurtherEducationActivity.this,
                            "请选择正确的文件格式上传");
                } else {
                    // The sentinel is taken out, the new path appended, the list reordered by
                    // Util.rankList and the sentinel put back last, so the add cell stays at the
                    // end of the grid.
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
        picker.show();
    }

    /**
     * Builds audit_person from slot 1's id and name. get(0) would throw on an empty list; isV
     * makes sure the slot is non-empty before submission reaches this point.
     */
    private JSONObject getPersonObject() {//责任人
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
     * 获得图片/附件JSON串
     *
     * @return JSONArray
     */

    private JSONArray getAttachment(List<Attachment> list) {//附件
        // Converts each uploaded Attachment into a JSON object with name, suffix, url, source type
        // and created time. A JSONException discards the whole array and returns null rather than
        // a partial list.
        JSONArray array = null;

        try {
            array = new JSONArray();

            JSONObject map;

            for (Attachment attachment : list) {

                map = new JSONObject();
                map.put("attach_name", attachment.getAttach_name());
                map.put("attach_suffix", attachment.getAttach_suffix());
                map.put("attach_url", attachment.getAttach_url());
                map.put("source_type", attachment.getSource_type());
                map.put("created_time", attachment.getCreated_time());
                array.put(map);
            }
        } catch (JSONException e) {
            array = null;
        }

        return array;
    }
    /**
     * 获取通讯录详情，获取自己所在部门
     */
    private void getDetailInfo() {
        // Loads the current user's details from getuserinformation. When the user has at least one
        // organisation, it prefills the department with the first one's name and the applicant
        // name with the true name. A failed result or a transport error only shows a toast.
        String url = UrlUtils
                .getUrl("getuserinformation", AppLoader.getmUserInfo().getUser_id());
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, url,
                ParamUtils.getBaseRequestParams(),
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {//获取用户详细信息
                        if (Parser.isSuccess(responseInfo)) {
                            Gson gson = new Gson();
                            UserInfoData indata = gson.fromJson(
                                    responseInfo.result, UserInfoData.class);
                            // Both fields are written only inside this branch, so a user without
                            // organisations keeps an empty applicant name and isV blocks
                            // submission.
                            if (indata.getData().getUserOrgList() != null && indata.getData().getUserOrgList().size() > 0) {
                                absent_duration.setText(indata.getData().getUserOrgList().get(0).getOrg_name());
                                et_pos_name.setText(indata.getData().getTrue_name());
                            }
                        } else {
                            ToastUtils.show(NewFurtherEducationActivity.this,
                                    Parser.getMsg(responseInfo.result));
                        }
                    }

                    @Override
                    public void onFailure(com.lidroid.xutils.exception.HttpException error,
                                          String msg) {
                        ToastUtils.show(NewFurtherEducationActivity.this, msg);
                    }
                });
    }
    /**
     * 提交审批申请
     */

    private void requestApprove() {
        // Posts the approval request once the uploads are done. The form data goes in
        // audit_advance, the first approver in audit_person, and attachment_list carries the JSON
        // from getAttachment when at least one upload succeeded.
        HttpUtils http = new HttpUtils();

        ParamUtils params = new ParamUtils();

        AppLoader.getInstance();
        UserInfo userInfo = AppLoader.getmUserInfo();
        params.addBizParam("audit_type_id", "22");
        params.addBizParam("u_id", userInfo.getUser_id());
        params.addBizParam("u_name", userInfo.getTrue_name());
        //表头 标题
        params.addBizParam("title", "");
        params.addBizParam("content", "");
        params.addBizParam("audit_person", getPersonObject());//责任人
        params.addBizParam("audit_receiver_list", "");
        params.addBizParam("attachment_list", "");
        params.addBizParam("audit_receiver_org_list", "");
        params.addBizParam("audit_advance", getFormData()==null?"":getFormData());//表单
        params.addBizParam("audit_related_list", "");
        // Uses the records that uploadImage collected in imgUrls; with no successful uploads it
        // sends an empty string.
        params.addBizParam("attachment_list", imgUrls.size()>0?getAttachment(imgUrls):"");
        String url = UrlUtils.getUrl("requestApprove");
        http.send(HttpRequest.HttpMethod.POST, url,
                params.getRequestParams(), new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Both outcomes hide the progress dialog and re-enable submit, so after a
                        // server rejection the user can try again.
                        loadingDialog.dismiss();
                        confirm.setEnabled(true);
                        if (Parser.isSuccess(responseInfo)) {
                            ToastUtils.showCenter(context, "发送成功");
                            Intent data2 = new Intent();
                            // Returns RESULT_OK with an empty intent to the caller, and the screen
                            // closes after the delay in DelayFinish.
                            setResult(RESULT_OK, data2);
                            DelayFinish();
                        } else {
                            ToastUtils.showCenter(context, Parser.getMsg(responseInfo.result));
                        }
                    }

                    @Override
                    public void onFailure(com.lidroid.xutils.exception.HttpException error,
                                          String msg) {
                        // A transport failure shows no message; the form stays filled in and can
                        // be submitted again.
                        loadingDialog.dismiss();
                        confirm.setEnabled(true);
                    }
                });
    }

    /**
     * Request codes 100–104 correspond to approver slots 1–5 (mExecuterlist1..5 and their image,
     * name and delete views); request code 5 brings the pictures picked for the attachments.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled picks are ignored, so a slot keeps its earlier approver when the user backs out
        // of the contact picker.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    // The returned list replaces the slot's list object. When it is null or empty,
                    // the case ends before any view is changed.
                    mExecuterlist1 = (List<ContactUserInfo>) data.getSerializableExtra("select_contact");
                    if(mExecuterlist1==null||mExecuterlist1.size()==0){
                        break;
                    }
                    charge_image1.setVisibility(View.VISIBLE);
                    delete1.setVisibility(View.VISIBLE);
                    if (mExecuterlist1.size() != 0) {
                        charge_image1.setVisibility(View.VISIBLE);
                        delete1.setVisibility(View.VISIBLE);
                        // The first returned contact's avatar is loaded into the slot's image
                        // through the shared BitmapUtils, and that contact's name goes into the
                        // label.
                        mBitmapUtils.display(
                                charge_image1,
                                mExecuterlist1.get(0)
                                        .getAvatar());
                        charge_name1.setText(
                                mExecuterlist1.get(0).getName());
                    }
                    break;
                case 101:
                    mExecuterlist2 = (List<ContactUserInfo>) data.getSerializableExtra("select_contact");
                    if(mExecuterlist2==null||mExecuterlist2.size()==0){
                        break;
                    }
                    charge_image2.setVisibility(View.VISIBLE);
                    delete2.setVisibility(View.VISIBLE);
                    if (mExecuterlist2.size() != 0) {
                        charge_image2.setVisibility(View.VISIBLE);
                        delete2.setVisibility(View.VISIBLE);
                        mBitmapUtils.display(
                                charge_image2,
                                mExecuterlist2.get(0)
                                        .getAvatar());
                        charge_name2.setText(
                                mExecuterlist2.get(0).getName());
                    }
                    break;
                case 102:
                    mExecuterlist3 = (List<ContactUserInfo>) data.getSerializableExtra("select_contact");
                    if(mExecuterlist3==null||mExecuterlist3.size()==0){
                        break;
                    }
                    charge_image3.setVisibility(View.VISIBLE);
                    delete3.setVisibility(View.VISIBLE);
                    if (mExecuterlist3.size() != 0) {
                        charge_image3.setVisibility(View.VISIBLE);
                        delete3.setVisibility(View.VISIBLE);
                        mBitmapUtils.display(
                                charge_image3,
                                mExecuterlist3.get(0)
                                        .getAvatar());
                        charge_name3.setText(
                                mExecuterlist3.get(0).getName());
                    }
                    break;
                case 103:
                    mExecuterlist4 = (List<ContactUserInfo>) data.getSerializableExtra("select_contact");
                    if(mExecuterlist4==null||mExecuterlist4.size()==0){
                        break;
                    }
                    charge_image4.setVisibility(View.VISIBLE);
                    delete4.setVisibility(View.VISIBLE);
                    if (mExecuterlist4.size() != 0) {
                        charge_image4.setVisibility(View.VISIBLE);
                        delete4.setVisibility(View.VISIBLE);
                        mBitmapUtils.display(
                                charge_image4,
                                mExecuterlist4.get(0)
                                        .getAvatar());
                        charge_name4.setText(
                                mExecuterlist4.get(0).getName());
                    }
                    break;
                case 104:
                    mExecuterlist5 = (List<ContactUserInfo>) data.getSerializableExtra("select_contact");
                    if(mExecuterlist5==null||mExecuterlist5.size()==0){
                        break;
                    }
                    charge_image5.setVisibility(View.VISIBLE);
                    delete5.setVisibility(View.VISIBLE);
                    if (mExecuterlist5.size() != 0) {
                        charge_image5.setVisibility(View.VISIBLE);
                        delete5.setVisibility(View.VISIBLE);
                        mBitmapUtils.display(
                                charge_image5,
                                mExecuterlist5.get(0)
                                        .getAvatar());
                        charge_name5.setText(
                                mExecuterlist5.get(0).getName());
                    }
                    break;
                // Picked pictures are merged the same way as a picked file: the sentinel is
                // removed, the paths appended, the list reordered by Util.rankList and the
                // sentinel appended last.
                case 5:
                    mList.remove("add");
                    List<String> selectedPicture = (ArrayList<String>) data.getSerializableExtra("intent_selected_picture");
                    mList.addAll(selectedPicture);
                    rankList.clear();
                    rankList = Util.rankList(mList);
                    mList.clear();
                    mList.addAll(rankList);
                    mList.add("add");
                    picAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Uploads mList[index] and, from its callback, starts the upload of index + 1, so files go one
     * at a time in list order. When the server answers for the last index, requestApprove posts
     * the request. With 3 entries, uploads 0, 1 and 2 run in sequence and the answer for 2
     * triggers the submission.
     */
    private void uploadImage(final String imageFile, final int index) {
        String url;
        File file;
        String s;
        long time = System.currentTimeMillis();
        // Images and other files go to different upload URLs and use a different ID value in the
        // signed string. Images are first passed through PictureUtil.bitmapToFile.
        if (!Util.isImage(imageFile)) {
            url = UrlUtils.getUploadFileUrl();
            s = "UserID=%1$s&PSW=%2$s&Timestamp=%3$s&ID=oa_file";
            file = new File(imageFile);
        } else {
            s = "UserID=%1$s&PSW=%2$s&Timestamp=%3$s&ID=oa_pic";
            url = UrlUtils.getUploadUrl();
            file = PictureUtil.bitmapToFile(imageFile);
        }
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("u", UrlUtils.getUploadUserId());
        // The signature is the MD5 of the format string filled with the upload user id, the upload
        // secret and the same timestamp that is sent as t.
        requestParams.addBodyParameter("s",
                MD5.encrypt(String.format(s, UrlUtils.getUploadUserId(),
                        UrlUtils.getUploadSecret(), String.valueOf(time))));
        requestParams.addBodyParameter("t", String.valueOf(time));
        requestParams.addBodyParameter("file", file);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, url, requestParams,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Gson gson = new Gson();
                        UploadInfo uploadInfo = gson.fromJson(
                                responseInfo.result, UploadInfo.class);
                        // State 1 means the upload succeeded; the returned name, extension and url
                        // become an Attachment.
                        if (uploadInfo.getState() == 1) {
                            Attachment attachment = new Attachment();
                            attachment.setAttach_name(uploadInfo.getName());
                            attachment.setAttach_suffix(uploadInfo.getExt());
                            attachment.setAttach_url(uploadInfo.getUrl());
                            // The rendered form image, whose path is stored in path, is tagged 0,
                            // and every other attachment is tagged 1.
                            if (imageFile.equals(path)){
                                attachment.setSource_type(0);
                            }else{
                                attachment.setSource_type(1);
                            }

                            imgUrls.add(attachment);
                            // The submission starts from the response for the last entry, whether
                            // that upload succeeded or not; failed entries are simply missing from
                            // imgUrls.
                            if (index == mList.size() - 1) {
                                requestApprove();
                            }
                        } else {
                            ToastUtils.show(NewFurtherEducationActivity.this, "上传失败,index="
                                    + index + Parser.getMsg(responseInfo.result));
                            if (index == mList.size() - 1) {
                                requestApprove();
                            }
                        }
                        // Runs after either branch above and continues the chain until the last
                        // index.
                        if (index < mList.size() - 1) {
                            uploadImage(mList.get(index + 1), index + 1);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A transport failure skips the file and moves on. On the last entry it
                        // dismisses the dialog and re-enables submit without calling
                        // requestApprove.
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
     * Collects the field values into the audit_advance object, with an empty string as the
     * approver id for an empty slot. Keys added before a JSONException stay in the returned
     * object.
     */
    private JSONObject getFormData() {
        JSONObject map = new JSONObject();
        try {
            map.put("user_name", et_pos_name.getText().toString());//申请人
            map.put("user_sex", rbMan.isChecked()?"男":"女");//性别
            map.put("user_birthday", absent_starttime.getText().toString());//出生日期
            map.put("user_degree", tv_education_degree.getText().toString());//学历
            map.put("department", absent_duration.getText().toString());//所在部门
            map.put("graduate_date", tv_graduation_time.getText().toString());//毕业时间
            map.put("graduate_school_major", tv_school_major.getText().toString());//毕业学校及专业
            map.put("now_major", tv_now_major.getText().toString());
            map.put("study_major", tv_examination_major.getText().toString());
            map.put("study_school", tv_examination_colleges.getText().toString());
            map.put("study_type",rbFormJob.isChecked()?"在职":"脱产");
            // Only the id of the first selected contact is sent for each slot.
            map.put("dpt_leader",mExecuterlist1.size()>0?mExecuterlist1.get(0).getId():"");
            map.put("educate_leader", mExecuterlist2.size()>0?mExecuterlist2.get(0).getId():"");
            map.put("personnel_leader", mExecuterlist3.size()>0?mExecuterlist3.get(0).getId():"");
            map.put("degree_leader", mExecuterlist4.size()>0?mExecuterlist4.get(0).getId():"");
            map.put("college_leader", mExecuterlist5.size()>0?mExecuterlist5.get(0).getId():"");
        } catch (JSONException e) {

        }
        return map;
    }

    /**
     * Posts finish() to run 500 ms later on a Handler bound to the calling thread's looper.
     */
    public void DelayFinish() {
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 500);

    }

    /**
     * Confirmation pop-up shown after isV passes. Confirming starts the render-and-upload chain,
     * while cancelling or dismissing it re-enables submit.
     */
    public void showDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.popuwindow_confirm_or_cancel, null);
        View parent = findViewById(R.id.activity_newapproval);
        WindowManager wManager = ((Activity) context).getWindowManager();
        int width = wManager.getDefaultDisplay().getWidth();
        // The width is 80% of the display width, e.g. 864 px on a 1080 px wide screen.
        popupWindow = new PopupWindow(view, (int) (width * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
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
                confirm.setEnabled(false);
                popupWindow.dismiss();
                // Prepares a fresh submission: old upload results are dropped, the previous form
                // image path leaves mList, and a new image is rendered.
                loadingDialog.show();
                //先生成表单图片，然后判断是否有图片，执行上传数据
                imgUrls.clear();
                // If the old path stayed in mList and FormUtil returned a different path, a
                // repeated submission would upload the earlier form image as well as the new one.
                mList.remove(path);
                createBitmap();
                // The sentinel is removed so it is not uploaded. The new form image is appended
                // last, unless mList already holds that path.
                mList.remove("add");
                if(!mList.contains(path)){
                    mList.add(path);
                }
                // An empty list goes straight to requestApprove. Otherwise uploadImage starts at
                // index 0 and calls requestApprove after the last file.
                if (mList.size() == 0) {
                    requestApprove();
                } else {
                    uploadImage(mList.get(0), 0);
                }
            }
        });
        // Dims the activity background while the pop-up is open; the dismiss listener restores it.
        PopupWindowUtil.setBackground((Activity) context);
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
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
    /**
     * 生成表单图片
     */
    private void createBitmap(){
        // Copies the same field values that getFormData sends into a FurtherForm and has FormUtil
        // render it. The returned file path is stored in path for the upload chain.
        FurtherForm absentForm = new FurtherForm();
        absentForm.setUser_name(et_pos_name.getText().toString());
        absentForm.setUser_sex(rbMan.isChecked()?"男":"女");
        absentForm.setUser_birthday(absent_starttime.getText().toString());
        absentForm.setUser_degree(tv_education_degree.getText().toString());
        absentForm.setDepartment(absent_duration.getText().toString());
        absentForm.setGraduate_date(tv_graduation_time.getText().toString());
        absentForm.setGraduate_school_major(tv_school_major.getText().toString());
        absentForm.setNow_major(tv_now_major.getText().toString());
        absentForm.setStudy_major(tv_examination_major.getText().toString());
        absentForm.setStudy_school(tv_examination_colleges.getText().toString());
        absentForm.setStudy_type(rbFormJob.isChecked()?"在职":"脱产");
        path = FormUtil.getFurtherEducationBitmap(this,absentForm);
    }


    /**
     * Hides the soft keyboard before showing pvTime1 for the graduation date.
     */
    @OnClick(R.id.tv_graduation_time)
    private void OnClickGraduation(View v){
        KeyBoardUtils.closeAllKeybord(this);
        pvTime1.setTitleText("选择毕业时间");
        pvTime1.show(v);
    }
    @OnClick(R.id.absent_starttime)
    private void OnClickStartDate(View v){
        KeyBoardUtils.closeAllKeybord(this);
        pvTime2.setTitleText("选择出生日期");
        pvTime2.show(v);
    }
    /**
     * Opens the degree list pop-up instead of a date picker.
     */
    @OnClick(R.id.tv_education_degree)
    private void OnClickDegree(View v){
        KeyBoardUtils.closeAllKeybord(this);
        showApproveMenu();
    }
    private void initTimePicker1() {
        // The type flags show year, month and day and hide hour, minute and second. The picker
        // runs as a dialog, and a selection writes the formatted date into the graduation field
        // and adds right padding.
        pvTime1 = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                tv_graduation_time.setText(getTime(date));
                tv_graduation_time.setPadding(0,0,30,0);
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
                .isAlphaGradient(true)//透明渐变
                .build();
        // When the picker is built as a dialog, its container is stretched to full width at the
        // bottom, and its window gets a slide animation, bottom gravity and a 0.3 dim.
        Dialog mDialog = pvTime1.getDialog();
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;

            pvTime1.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.3f);//设置灰色背景
            }
        }
    }
    private void initTimePicker2() {
        // Same configuration as pvTime1, but the selection goes to the birth date field.
        pvTime2 = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                absent_starttime.setText(getTime(date));
                absent_starttime.setPadding(0,0,30,0);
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
                .isAlphaGradient(true)//透明渐变
                .build();
        Dialog mDialog = pvTime2.getDialog();
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;

            pvTime2.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.3f);//设置灰色背景
            }
        }
    }
    /**
     * Formats a picked date as yyyy-MM-dd in the default locale and time zone: a four-digit year,
     * then a two-digit month and a two-digit day, joined by hyphens. It also logs the raw
     * millisecond value.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        Log.d("getTime()", "choice date millis: " + date.getTime());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }
    /**
     * Shows the four degree options in a centred pop-up 80% of the screen wide. A tap checks the
     * row's icon, writes the label into the degree field and closes the pop-up 50 ms later.
     */
    private void showApproveMenu() {
        View view = LayoutInflater.from(context).inflate(R.layout.popuwindow_approve_simple_choice, null);
        View parent = LayoutInflater.from(context).inflate(R.layout.activity_approval_absent, null);
        WindowManager wManager = ((Activity) context).getWindowManager();
        int width = wManager.getDefaultDisplay().getWidth();
        popupWindow = new PopupWindow(view, (int) (width * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        ListView listView = (ListView) view.findViewById(R.id.listview);
        TextView title = (TextView) view.findViewById(R.id.title);
        SimpleChoiceAdapter adapter = new SimpleChoiceAdapter(getChooselist(), context, SimpleChoiceAdapter.DISPLAY_TYPE.WITH_CHECKBOX);
        title.setText("选择学历/学位");
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The adapter stores a Holder in each row's tag, and the row's checkbox image is
                // set directly here rather than through the adapter.
                SimpleChoiceAdapter.Holder holder = (SimpleChoiceAdapter.Holder) arg1.getTag();
                if (null != holder.checkbox) {
                    holder.checkbox.setImageResource(R.drawable.choose_checked);
                }
                // getChooselist builds a new list on every call, but with the same entries in the
                // same order the adapter shows, so arg2 selects the tapped label.
                tv_education_degree.setText(getChooselist().get(arg2));
                getReasonId(getChooselist().get(arg2));
                // Dismissal is posted 50 ms later, so the checked icon set above is drawn before
                // the window closes.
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
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
    /**
     * Degree labels in display order; SimpleChoiceAdapter and the tap handler both rely on this
     * order.
     */
    private List<String> getChooselist() {
        List<String> trans = new ArrayList<>();
        trans.add("大专");
        trans.add("本科");
        trans.add("硕士");
        trans.add("博士");
        return trans;
    }

    /**
     * Maps a degree label to a code string: 大专 gives 1, any label containing 本科 gives 12, 硕士 gives
     * 2, 博士 gives 5, and anything else gives 0. The checks run in sequence, so a later match
     * overwrites an earlier one.
     */
    private String getReasonId(String absent_reason){
        int reasonId = 0;
        if(absent_reason.equals("大专")){
            reasonId = 1;
        }
        if(absent_reason.contains("本科")){
            reasonId = 12;
        }
        if(absent_reason.equals("硕士")){
            reasonId = 2;
        }
        if(absent_reason.equals("博士")){
            reasonId = 5;
        }
        return String.valueOf(reasonId);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On its down event, the back key finishes the activity, and the event is still passed to
        // the superclass handler.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
