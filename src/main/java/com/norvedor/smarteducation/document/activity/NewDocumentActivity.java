/*
 * Builds an office document record (form fields, up to 10 attachments and one leader), then
 * uploads each local attachment in turn and submits the record. onCreate injects the views and
 * builds the lists and adapters. When a detail bean arrives in the intent extras, it switches to
 * edit mode and fills the form. mList and mListName are parallel lists shown by the file grid,
 * with an "add" placeholder and an empty name at index 0 while more files fit. mLeader keeps a
 * placeholder contact at index 0, followed by the chosen leader. Confirming validates the form,
 * renders it into one more file queued last, and chains uploadImage calls by index until
 * upDocumentInfo posts the record.
 */
package com.norvedor.smarteducation.document.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.activity.BaseActivity;
import com.norvedor.smarteducation.activity.MailListActivity;
import com.norvedor.smarteducation.activity.SelectPictureActivity;
import com.norvedor.smarteducation.bean.Attachment;
import com.norvedor.smarteducation.bean.ContactUserInfo;
import com.norvedor.smarteducation.bean.UploadInfo;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.document.adapter.ChoseFileAdapter;
import com.norvedor.smarteducation.document.adapter.ChosePersonAdapter;
import com.norvedor.smarteducation.document.entity.DocBean;
import com.norvedor.smarteducation.document.entity.DocDetailBean;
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
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.util.Util;
import com.norvedor.smarteducation.widget.ButtomMenuDialog;
import com.norvedor.smarteducation.widget.wheelview.DatePickerPopWindow;
import com.norvedor.smarteducation.widget.wheelview.OnTimeChange;

import java.io.File;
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
 * The layout comes from this annotation through ViewUtils.inject in onCreate, so the ViewInject
 * fields below stay null until that call has run.
 */
@ContentView(R.layout.activity_new_document)
public class NewDocumentActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.tv_public_title)
    TextView mTvTitle;
    @ViewInject(R.id.iv_public_back)
    ImageView mIvBack;

    @ViewInject(R.id.tv_title)
    EditText mEdtTitle;
    @ViewInject(R.id.tv_time)
    TextView mTvTime;
    @ViewInject(R.id.edt_count)
    EditText mEdtCount;
    @ViewInject(R.id.edt_place)
    EditText mEdtPlace;
    @ViewInject(R.id.edt_num)
    EditText mEdtNo;
    @ViewInject(R.id.edt_title)
    EditText mEdtInfoTitle;
    @ViewInject(R.id.edt_flag)
    EditText mEdtFlat;

    @ViewInject(R.id.rcle_view_file)
    RecyclerView mRvFile;
    @ViewInject(R.id.rcle_view_lead)
    RecyclerView mRvLeader;
    @ViewInject(R.id.sure)
    TextView mTvSure;
    /**
     * Paths or URLs shown in the file grid; holds the "add" placeholder at index 0 except when it
     * has been removed because the grid is full.
     */
    private List<String> mList;
    /**
     * Scratch list: in getIntoDetail it holds the sorted attachment URLs, and on submit it becomes
     * the upload queue that uploadImage walks by index.
     */
    private List<String> mFileList;
    /**
     * Attachments sent as attachment_list; holds those loaded in edit mode plus one entry for each
     * upload that succeeded.
     */
    private List<Attachment> imgUrls;

    /**
     * Index 0 is the placeholder userInfo named "add"; index 1, when present, is the leader that
     * getLeaderObject reads.
     */
    private List<ContactUserInfo> mLeader;
    private ContactUserInfo userInfo;
    private ChoseFileAdapter adapter;
    private ChosePersonAdapter personAdapter;
    private UserInfo info;
    private Dialog loadingDialog;
    /**
     * Path that FormUtil returns for the rendered form; uploadImage compares each queued file with
     * it to mark the form upload with source_type 0.
     */
    private String docUrl;
    /**
     * Display names kept index for index with mList; index 0 is the empty name that pairs with the
     * "add" placeholder.
     */
    private List<String> mListName;
    /**
     * Attachments added during the latest submit; they are taken out of imgUrls before the next
     * submit, so a retry after a failure does not send them twice.
     */
    private List<Attachment> mUploaded = new ArrayList<>();

    /**
     * Order matters: initObject creates the lists that initListener hands to the adapters, and
     * getIntoDetail runs last because it calls notifyDataSetChanged on those adapters.
     */
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        ViewUtils.inject(this);
        initObject();
        initListener();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            beanDetail = (DocDetailBean.DataDetailBean) bundle.getSerializable("document_detail");
            if (beanDetail != null) {
                isSure = true;
                getIntoDetail();
            }
        }
    }

    /**
     * Sets the title and loading dialog, seeds mListName with the empty name that pairs with the
     * "add" initListener puts into mList, adds the placeholder leader, and fills the date view
     * with today as year-month-day.
     */
    private void initObject() {
        mTvTitle.setText("\u65b0\u5efa\u516c\u6587");
        loadingDialog = DialogUtil.getprocessDialog(this, "\u6570\u636e\u63d0\u4ea4\u4e2d...");
        mList = new ArrayList<>();
        mFileList = new ArrayList<>();
        imgUrls = new ArrayList<>();
        mListName=new ArrayList<>();
        mListName.add("");
        mLeader = new ArrayList<>();
        userInfo = new ContactUserInfo();
        userInfo.setName("add");
        mLeader.add(userInfo);
        AppLoader.getInstance();
        info = AppLoader.getmUserInfo();
        Date date = new Date();// 取得当前时间
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        mTvTime.setText(df.format(date));
    }

    /**
     * Non-null only in edit mode; its office_id is sent when the record is updated.
     */
    private DocDetailBean.DataDetailBean beanDetail;
    /**
     * True in edit mode, which makes upDocumentInfo post to update_office and add office_id
     * instead of creating a record.
     */
    private boolean isSure=false;
    /**
     * Copies the detail bean into the form. The received date keeps only its first 10 characters,
     * so a shorter string throws StringIndexOutOfBoundsException.
     */
    private void getIntoDetail() {
        mTvTitle.setText("\u7f16\u8f91\u516c\u6587");
        mEdtTitle.setText(beanDetail.getTitle());
        mTvTime.setText(beanDetail.getOffice_form().getReceived_date().substring(0,10));
        mEdtCount.setText(beanDetail.getOffice_form().getOffice_count()+"");
        mEdtPlace.setText(beanDetail.getOffice_form().getOffice_unit());
        mEdtNo.setText(beanDetail.getOffice_form().getOffice_no());
        mEdtInfoTitle.setText(beanDetail.getOffice_form().getOffice_title());
        mEdtFlat.setText(beanDetail.getOffice_form().getRemark());

        // Each existing attachment goes straight into imgUrls with source_type 1 and its name into
        // mListName; its URL is queued in selectedPicture, and uploadImage later skips it because
        // it contains "http".
        if (beanDetail.getAttachment_list()!=null&&beanDetail.getAttachment_list().size()>0){
            mList.remove("add");
            List<String> selectedPicture = new ArrayList<>() ;
            for (int i=0;i<beanDetail.getAttachment_list().size();i++){
                selectedPicture.add(beanDetail.getAttachment_list().get(i).getAttach_url());
                Attachment attachment=new Attachment();
                attachment.setAttach_name(beanDetail.getAttachment_list().get(i).getAttach_name());
                attachment.setAttach_suffix(beanDetail.getAttachment_list().get(i).getAttach_suffix());
                attachment.setAttach_url(beanDetail.getAttachment_list().get(i).getAttach_url());
                attachment.setSource_type(1);
                mListName.add(beanDetail.getAttachment_list().get(i).getAttach_name());
                imgUrls.add(attachment);
            }
            // mList is empty after the removal above, so the sum minus one exceeds 10 only for 12
            // or more attachments; returning here also skips the leader block below.
            if (mList.size() + selectedPicture.size() - 1 > 10) {
                ToastUtils.show(this, "\u6700\u591a\u80fd\u9009\u62e910\u4e2a\u9644\u4ef6");
                return;
            }
            // Rebuilds mList as "add" followed by the URLs in the order Util.rankList returns,
            // keeping a copy of that sorted list in mFileList.
            mList.addAll(selectedPicture);
            mFileList.clear();
            mFileList= Util.rankList(mList);
            mList.clear();
            mList.add("add");
            mList.addAll(mFileList);
            adapter.notifyDataSetChanged();
        }
        // A non-empty audit_person_id means a leader was chosen before; one contact built from the
        // executer fields replaces whatever follows the placeholder.
        if (beanDetail.getPre_sel_person()!=null&&!beanDetail.getPre_sel_person().getAudit_person_id().isEmpty()){
            List<ContactUserInfo> tempList = new ArrayList<>();
            ContactUserInfo conInfo = new ContactUserInfo();
            conInfo.setAvatar(beanDetail.getPre_sel_person().getExecuter_head_img());
            conInfo.setId(beanDetail.getPre_sel_person().getExecuter_id());
            conInfo.setName(beanDetail.getPre_sel_person().getExecuter_name());
            tempList.add(conInfo);
            mLeader.clear();
            mLeader.addAll(tempList);
            mLeader.add(0,userInfo);
            personAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Both grids use five columns. The "add" added to mList here pairs with the empty name that
     * initObject put into mListName.
     */
    private void initListener() {
        mTvTime.setOnClickListener(this);
        mTvSure.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        GridLayoutManager gridLMFiles = new GridLayoutManager(this, 5);
        mRvFile.setLayoutManager(gridLMFiles);
        mList.add("add");
        GridLayoutManager gridLMPersons = new GridLayoutManager(this, 5);
        mRvLeader.setLayoutManager(gridLMPersons);
        // The adapter is handed mList and mListName themselves, so every change to either list in
        // this class needs notifyDataSetChanged to show up.
        adapter = new ChoseFileAdapter(this, mList, new ChoseFileAdapter.OnCancelImgClickListener() {
            @Override
            public void onCancel(int position) {
                // A full grid has no "add", so position counts from the first file. Putting "add"
                // back at index 0 shifts every entry by one, so position is raised to still point
                // at the same file; for example, position 3 becomes 4.
                if (!mList.contains("add")) {
                    mList.add(0,"add");
                    mListName.add(0,"");
                    position++;
                }
                adapter.notifyDataSetChanged();
                // Only attachments already in imgUrls are looked up by name, which means entries
                // from the edit screen or finished uploads. A file picked this session has no
                // entry there, so it is removed from mList and mListName directly.
                boolean removed = false;
                for (Attachment atta : imgUrls) {
                    // The first attachment whose name equals the displayed name at position is
                    // dropped from imgUrls together with its grid entry.
                    if (atta.getAttach_name().equals(mListName.get(position))) {
                        mList.remove(position);
                        mListName.remove(position);
                        imgUrls.remove(atta);
                        removed = true;
                        break;
                    }
                }
                if (!removed) {
                    mList.remove(position);
                    mListName.remove(position);
                }
            }

            @Override
            public void onAdd() {
                showPopupWindow();
            }
        }, mListName);
        mRvFile.setAdapter(adapter);
        personAdapter = new ChosePersonAdapter(this, mLeader, new ChosePersonAdapter.OnCancelPerClickListener() {
            @Override
            public void onCancel(int position) {
                // Removing the chosen leader leaves only the placeholder, which checkEmpty rejects
                // on submit.
                mLeader.remove(position);
                personAdapter.notifyDataSetChanged();
            }

            @Override
            public void onAdd() {
                // A size above 1 means a leader is already chosen; only one is allowed, so a toast
                // from a string resource is shown instead of opening the contact list.
                if (mLeader.size()>1){
                    ToastUtils.show(NewDocumentActivity.this,getResources().getString(R.string.tv_toast_document));
                    return;
                }
                addPerson();
            }
        });
        mRvLeader.setAdapter(personAdapter);
    }

    /**
     * Menu item 0 opens the picture selector with request code 5, item 1 opens the file picker at
     * its default root, and item 3 opens it at Const.FILE_DOWN; any other item only closes the
     * menu.
     */
    private void showPopupWindow() {
        final ButtomMenuDialog dialog = new ButtomMenuDialog(this, Const.OPERATOR_FILE, false);
        dialog.show();
        dialog.setOnItemClikListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Counts files by leaving out the "add" entry. For example, ["add", a, b] gives 2,
                // so 8 more pictures may be picked and passed as intent_max_num.
                int size = mList.size() - 1;
                if (size < 10) {
                    size = 10 - size;
                    Intent intent = null;
                    switch (position) {
                        case 0:
                            intent=new Intent();
                            intent.setClass(NewDocumentActivity.this, SelectPictureActivity.class);
                            intent.putExtra("intent_max_num", size);
                            startActivityForResult(intent, 5);
                            break;
                        case 1:
                            showFilePicker("");
                            break;
                        case 3:
                            showFilePicker(Const.FILE_DOWN);
                            break;
                        default:
                            break;
                    }
                    dialog.dismiss();
                } else {
                    ToastUtils.show(getApplicationContext(), "\u60a8\u9009\u62e9\u7684\u6587\u4ef6\u592a\u591a\u4e86");
                }
            }
        });
    }

    /**
     * An empty dir keeps the picker's default root; hidden directories are not listed.
     */
    private void showFilePicker(String dir) {
        FilePicker filePicker = new FilePicker(this, 1);
        if (!TextUtils.isEmpty(dir)) {
            filePicker.setRootPath(dir);
        }
        filePicker.setShowHideDir(false);
        filePicker.setOnFilePickListener(new FilePicker.OnFilePickListener() {
            @Override
            public void onFilePicked(String currentPath) {
                // A path already in the grid is rejected, and so is any file that
                // Util.isCanUploadFile does not accept; each case shows its own toast.
                if (mList.contains(currentPath)) {
                    ToastUtils.show(NewDocumentActivity.this, "\u5df2\u9009\u62e9\u8be5\u6587\u4ef6");
                } else if (!Util.isCanUploadFile(currentPath)) {
                    ToastUtils.show(NewDocumentActivity.this, "\u8bf7\u9009\u62e9\u6b63\u786e\u7684\u6587\u4ef6\u683c\u5f0f\u4e0a\u4f20");
                } else {
                    // With "add" present, a size above 9 means 9 files are there, so this pick
                    // fills the grid to 10 and "add" and its empty name are dropped. For example,
                    // ["add" plus 8 files] keeps "add" at the front, while ["add" plus 9 files]
                    // loses it.
                    if (mList.size() > 9) {
                        mList.remove("add");
                        mListName.remove("");
                    } else {
                        mList.remove("add");
                        mList.add(0, "add");
                        mListName.remove("");
                        mListName.add(0, "");
                    }
                    mList.add(currentPath);
                    mListName.add(getFilename(currentPath));
                    adapter.notifyDataSetChanged();
                }
            }
        });
        filePicker.show();
    }

    /**
     * Returns the text after the last '/', for example "/sdcard/x/a.pdf" gives "a.pdf". With no
     * slash, index stays 0 and the first character is dropped, so "a.pdf" gives ".pdf".
     */
    private String getFilename(String str) {
        String filename;

        int index = 0;
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) == '/') {
                index = i;
            }
        }
        filename = str.substring(index+1,str.length());
        return filename;
    }


    /**
     * Handles only RESULT_OK for three request codes: 5 for pictures from the selector, 99 for the
     * chosen contact and 51 for a camera shot.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (5 == requestCode) {
                List<String> selectedPicture = (ArrayList<String>) data.getSerializableExtra("intent_selected_picture");
                if (selectedPicture != null && selectedPicture.size() > 0) {
                    // Counts existing files as size minus the "add" entry. For example, "add" plus
                    // 7 files (size 8) with 4 picks gives 8 + 4 - 1 = 11, so the whole pick is
                    // refused and nothing is added.
                    if (mList.size() + selectedPicture.size() - 1 > 10) {
                        ToastUtils.show(this, "\u6700\u591a\u80fd\u9009\u62e910\u4e2a\u9644\u4ef6");
                        return;
                    } else {
                        // Otherwise "add" and its empty name are moved back to index 0 before the
                        // picks are appended after the existing files.
                        if (mList.size()>10){
                            mList.remove("add");
                        }else {
                            mList.remove("add");
                            mList.add(0,"add");
                            mListName.remove("");
                            mListName.add(0,"");
                        }
                        mList.addAll(selectedPicture);
                        // Names come from each path through getFilename, so they line up with the
                        // paths just appended to mList.
                        for (int i=0;i<selectedPicture.size();i++){
                            mListName.add(getFilename(selectedPicture.get(i)));
                        }
                        adapter.notifyDataSetChanged();
                        return;
                    }
                }
            } else if (99 == requestCode) {
                // The returned contacts replace the previous leader, and the placeholder is put
                // back at index 0.
                List<ContactUserInfo> tempList = (List<ContactUserInfo>) data.getSerializableExtra("select_contact");
                mLeader.clear();
                mLeader.addAll(tempList);
                mLeader.add(0,userInfo);
                personAdapter.notifyDataSetChanged();
            } else if (51 == requestCode) {
                // The camera writes to imgPath, which getOutputMediaFileUri set before the launch;
                // its grid name is stored as an empty string.
                if (mList.size() > 10) {
                    mList.remove("add");
                }else {
                    mList.remove("add");
                    mList.add(0,"add");
                    mListName.remove("");
                    mListName.add(0,"");
                }
                mList.add(imgPath);
                mListName.add("");
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Closes the keyboard and opens a day-precision picker seeded with the current time as
     * yyyyMMddHHmmss. The window is dimmed to alpha 0.7 while the picker is open and set back to 1
     * on dismiss. The inflated layout serves only as the anchor for showAtLocation, and the chosen
     * string becomes the received_date sent later.
     */
    private void showTimeChoose() {
        KeyBoardUtils.closeKeybord(mEdtTitle, this);
        Date date = new Date();
        DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        final DatePickerPopWindow popWindow = new DatePickerPopWindow(this, df.format(date), DatePickerPopWindow.TimeType.DAY);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
        View v = LayoutInflater.from(this).inflate(R.layout.activity_newtask, null);
        popWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        popWindow.setOnTimeChangeListener(new OnTimeChange() {
            @Override
            public void OnTimeChange(String birth) {
                mTvTime.setText(birth);
                popWindow.dismiss();
            }
        });
    }

    /**
     * Both back paths, this icon and onBackPressed, set AppLoader.isReLoad to false; only a
     * successful submit sets it to true.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_public_back:
                finish();
                AppLoader.isReLoad=false;
                break;
            case R.id.tv_time:
                showTimeChoose();
                break;
            case R.id.sure:
                // mFileList becomes mList without its first entry when index 0 is the "add"
                // placeholder. When the list is full and "add" has been removed, every entry is
                // kept.
                mFileList.clear();
                mFileList.addAll(mList);
                if (mFileList.size() > 0 && "add".equals(mFileList.get(0))) {
                    mFileList.remove(0);
                }
                Log.e("tag_file",""+mFileList.toString());
                // The button stays disabled while the upload chain runs, which stops a second
                // submit. It is enabled again on any upload failure and when upDocumentInfo gets
                // its response.
                if (!checkEmpty()) {
                    loadingDialog.show();
                    mTvSure.setEnabled(false);
                    // The rendered form is appended after the user's files, so it is always the
                    // last upload and its success triggers upDocumentInfo.
                    docUrl = FormUtil.getDocumentBitmap(NewDocumentActivity.this, getFormData());
                    mFileList.add(docUrl);
                    Log.e("tag_file2",""+mFileList.toString());
                    // Drops the uploads of an earlier attempt so that imgUrls again holds only the
                    // attachments loaded in edit mode, and their replacements are added by this
                    // run.
                    imgUrls.removeAll(mUploaded);
                    mUploaded.clear();
                    // The queue cannot be empty here because checkEmpty refused an empty list and
                    // docUrl was just appended.
                    uploadImage(mFileList.get(0), 0);
                }
                break;
        }
    }

    /**
     * Returns true when a check fails, after showing only the first failing check's toast. Checks
     * run in order: title (at most 100 characters), date, count (non-empty and passing
     * Util.isNumeric), place (at most 100), number, info title (at most 60), at least one
     * attachment, and a chosen leader. mFileList must already be filled, as onClick does.
     */
    private boolean checkEmpty() {
        boolean show = false;
        if (TextUtils.isEmpty(mEdtTitle.getText().toString())) {
            ToastUtils.show(this, getString(R.string.tv_title_hint_document));
            show = true;
        }else if (mEdtTitle.getText().toString().length()>100){
            ToastUtils.show(this,"\u6587\u4ef6\u6807\u9898\u5b57\u6570\u4e0d\u5f97\u8d85\u8fc7100");
            show=true;
        } else if (TextUtils.isEmpty(mTvTime.getText().toString())) {
            ToastUtils.show(this,"\u8bf7\u9009\u62e9\u6536\u6587\u65e5\u671f");
            show = true;
        } else if (TextUtils.isEmpty(mEdtCount.getText().toString())) {
            ToastUtils.show(this, getString(R.string.tv_count_hint_document));
            show = true;
        } else if (!Util.isNumeric(mEdtCount.getText().toString())){
            ToastUtils.show(this,"\u8bf7\u8f93\u5165\u6b63\u786e\u683c\u5f0f");
            show = true;
        }else if (TextUtils.isEmpty(mEdtPlace.getText().toString())) {
            ToastUtils.show(this, getString(R.string.tv_place_hint_document));
            show = true;
        }else if (mEdtPlace.getText().toString().length()>100){
            ToastUtils.show(this,"\u6765\u6587\u5355\u4f4d\u5b57\u6570\u4e0d\u5f97\u8d85\u8fc7100");
            show=true;
        } else if (TextUtils.isEmpty(mEdtNo.getText().toString())) {
            ToastUtils.show(this, getString(R.string.tv_num_hint_document));
            show = true;
        } else if (TextUtils.isEmpty(mEdtInfoTitle.getText().toString())) {
            ToastUtils.show(this, getString(R.string.tv_title_hint_document));
            show = true;
        } else if (mEdtInfoTitle.getText().toString().length()>60){
            ToastUtils.show(this,"\u6587\u4ef6\u6807\u9898\u5b57\u6570\u4e0d\u5f97\u8d85\u8fc760");
            show=true;
        }else if (mFileList.size() == 0) {
            ToastUtils.show(this, "\u8bf7\u6dfb\u52a0\u9644\u4ef6");
            show = true;
        } else if (mLeader.size() == 1) {//只有一个add按钮
            ToastUtils.show(this, "\u8bf7\u9009\u62e9\u529e\u516c\u5ba4\u9886\u5bfc");
            show = true;
        }
        return show;
    }

    /**
     * Non-image files go to the file upload URL signed with ID=oa_file, while images are converted
     * by PictureUtil.bitmapToFile and sent to the picture upload URL with ID=oa_pic. The same
     * millisecond timestamp goes into the signature string, which is MD5-hashed as s, and into t.
     */
    private void uploadImage(final String imageFile, final int index) {
        String uploadUrl;
        File file;
        String signSrc;
        long timestamp = System.currentTimeMillis();
        if (!Util.isImage(imageFile)) {
            signSrc = "UserID=%1$s&PSW=%2$s&Timestamp=%3$s&ID=oa_file";
            uploadUrl = UrlUtils.getUploadFileUrl();
            file = new File(imageFile);
        } else {
            signSrc = "UserID=%1$s&PSW=%2$s&Timestamp=%3$s&ID=oa_pic";
            uploadUrl = UrlUtils.getUploadUrl();
            file = PictureUtil.bitmapToFile(imageFile);
        }
        // Entries containing "http" are attachments already stored remotely and already present in
        // imgUrls, so nothing is sent: the chain moves to the next index, or submits when this is
        // the last one.
        if (imageFile.contains("http")) {//网络地址
            if (index < mFileList.size() - 1) {
                uploadImage(mFileList.get(index + 1), index + 1);
            } else if (index == mFileList.size() - 1) {
                upDocumentInfo();
            }
        } else {
            RequestParams params = new RequestParams();
            params.addBodyParameter("u", UrlUtils.getUploadUserId());
            params.addBodyParameter("s", MD5.encrypt(String.format(signSrc, UrlUtils.getUploadUserId(), UrlUtils.getUploadSecret(), String.valueOf(timestamp))));
            params.addBodyParameter("t", String.valueOf(timestamp));
            params.addBodyParameter("file", file);
            // The 30000 ms timeout applies to each single upload; each callback starts the next
            // upload, so the files go strictly one after another.
            HttpUtils http = new HttpUtils(30000);
            http.send(HttpRequest.HttpMethod.POST, uploadUrl, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    Log.e("tag_upimg", "" + responseInfo.result);
                    Gson gson = new Gson();
                    UploadInfo upload = gson.fromJson(responseInfo.result, UploadInfo.class);
                    // Only state 1 counts as success. Any other state stops the chain without
                    // submitting.
                    if (upload.getState() == 1) {
                        Attachment attachment = new Attachment();
                        attachment.setAttach_name(upload.getName());
                        attachment.setAttach_suffix(upload.getExt());
                        attachment.setAttach_url(upload.getUrl());
                        attachment.setSource_type(1);

                        // source_type 0 marks the rendered form and 1 marks the user's
                        // attachments, which is how getAttachInfo tells them apart.
                        if (imageFile.equals(docUrl)) {
                            attachment.setSource_type(0);
                        } else {
                            attachment.setSource_type(1);
                        }
                        imgUrls.add(attachment);
                        mUploaded.add(attachment);
                        // The last index is the rendered form, so its success submits the record;
                        // any earlier index continues with the next file below.
                        if (index == mFileList.size() - 1) {
                            upDocumentInfo();
                            return;
                        }
                    } else {
                        ToastUtils.show(NewDocumentActivity.this, "\u4e0a\u4f20\u5931\u8d25,index=" + index + Parser.getMsg(responseInfo.result));
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        mTvSure.setEnabled(true);
                        return;
                    }
                    if (index < mFileList.size() - 1) {
                        uploadImage(mFileList.get(index + 1), index + 1);
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    Log.e("tag_upimgonFailure", "" + msg);
                    // A network failure stops the chain; the document is not submitted and the
                    // dialog is closed.
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    mTvSure.setEnabled(true);
                }
            });
        }
    }

    /**
     * Posts add_office for a new record or update_office in edit mode, with the user, title,
     * leader JSON, form JSON and the attachment array (an empty string when imgUrls is empty).
     * Success shows a toast, sets AppLoader.isReLoad and closes the screen. A failed result keeps
     * the screen open with the button enabled, so the user can submit again.
     */
    private void upDocumentInfo() {
        HttpUtils mHttpUtils = new HttpUtils();
        String url= UrlUtils.getUrl("add_office");
        if (isSure){
            url=UrlUtils.getUrl("update_office");
        }
        ParamUtils params = new ParamUtils();
        params.addBizParam("u_id", info.getUser_id());
        if (isSure){
            params.addBizParam("office_id",beanDetail.getOffice_id());
        }
        params.addBizParam("u_name", info.getTrue_name());
        params.addBizParam("title", mEdtTitle.getText().toString());
        params.addBizParam("audit_person", getLeaderObject());
        params.addBizParam("attachment_list", imgUrls.size() > 0 ? getAttachInfo() : "");
        params.addBizParam("office_form", getFormObject());
        mHttpUtils.send(HttpRequest.HttpMethod.POST,
                url,
                params.getRequestParams(),
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("tag_upinfo", "" + responseInfo.result);
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        mTvSure.setEnabled(true);
                        if (Parser.isSuccess(responseInfo)) {
                            ToastUtils.showCenter(NewDocumentActivity.this, "\u53d1\u5e03\u6210\u529f");
                            AppLoader.isReLoad = true;
                            finish();
                        } else {
                            ToastUtils.showCenter(NewDocumentActivity.this, "\u53d1\u5e03\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u518d\u8bd5");
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Log.e("tag_upinfoonFailure", "" + msg);
                        mTvSure.setEnabled(true);
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }

                    }
                });
    }

    /**
     * Reads index 1, the first contact after the placeholder; checkEmpty has made sure that entry
     * exists before submit. A JSONException is only printed, which leaves the object partly
     * filled.
     */
    private JSONObject getLeaderObject() {
        JSONObject object = new JSONObject();
        try {
            object.put("executer_id", mLeader.get(1).getId());
            object.put("executer_login_id", mLeader.get(1).getLogin_id());
            object.put("executer_name", mLeader.get(1).getName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Holds the same six fields as getFormData: this JSON goes into the request, while the DocBean
     * feeds the rendered form, so both need to change together.
     */
    private JSONObject getFormObject() {
        JSONObject object = new JSONObject();
        try {
            object.put("received_date", mTvTime.getText().toString());
            object.put("office_count", mEdtCount.getText().toString());
            object.put("office_unit", mEdtPlace.getText().toString());
            object.put("office_title", mEdtInfoTitle.getText().toString());
            object.put("office_no", mEdtNo.getText().toString());
            object.put("remark", mEdtFlat.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("tag_form",object.toString());
        return object;
    }

    private DocBean getFormData() {
        DocBean docBean = new DocBean();
        docBean.setReceived_date(mTvTime.getText().toString());
        docBean.setOffice_count(mEdtCount.getText().toString());
        docBean.setOffice_unit(mEdtPlace.getText().toString());
        docBean.setOffice_title(mEdtInfoTitle.getText().toString());
        docBean.setOffice_no(mEdtNo.getText().toString());
        docBean.setRemark(mEdtFlat.getText().toString());
        return docBean;
    }

    /**
     * Builds one object for each imgUrls entry in list order: attachments from edit mode come
     * first, then this run's uploads in queue order, ending with the form.
     */
    private JSONArray getAttachInfo() {
        JSONArray jsonArray = new JSONArray();
        int size = imgUrls.size();
        if (size > 0) {
            JSONObject jsonObject;
            for (int i = 0; i < size; i++) {
                jsonObject = new JSONObject();
                try {
                    jsonObject.put("attach_name", imgUrls.get(i).getAttach_name());
                    jsonObject.put("attach_suffix", imgUrls.get(i).getAttach_suffix());
                    jsonObject.put("attach_url", imgUrls.get(i).getAttach_url());
                    jsonObject.put("source_type", imgUrls.get(i).getSource_type());
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.e("tag_attach", jsonArray.toString());
        return jsonArray;
    }

    /**
     * Opens the contact list with executer_type 2; onActivityResult handles the choice under
     * request code 99.
     */
    private void addPerson() {
        Intent intent = new Intent();
        intent.setClass(this, MailListActivity.class);
        intent.putExtra("executer_type", 2);
        startActivityForResult(intent, 99);
    }

    /**
     * Written by getOutputMediaFileUri and read when request code 51 returns.
     */
    private String imgPath;

    /**
     * The camera saves straight to the file that getOutputMediaFileUri names, and its result comes
     * back under request code 51.
     */
    private void openCamera() {
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri imageUri = getOutputMediaFileUri();
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(openCameraIntent, 51);
    }

    /**
     * Creates a "Night" folder under the public Pictures directory and returns null if that fails.
     * Otherwise it names the file IMG_ plus a yyyyMMdd_HHmmss timestamp and .jpg, stores the
     * absolute path in imgPath as a side effect, and returns a file-scheme Uri.
     */
    @SuppressLint("SimpleDateFormat")
    protected Uri getOutputMediaFileUri() {

        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Night");

        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                android.util.Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
        imgPath = mediaFile.getAbsolutePath();
        android.util.Log.e("tag_imgPath", "" + imgPath);
        return Uri.fromFile(mediaFile);
    }

    /**
     * Sets AppLoader.isReLoad to false just as the back icon does, so leaving without submitting
     * never leaves it true.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppLoader.isReLoad = false;
    }
}
