/*
 * Collects a job transfer application and submits it for approval in one screen. The applicant's
 * name, department and sex are prefilled from the server, and the org tree for the target
 * department is fetched when the screen opens. Six approver slots are filled through
 * MailListActivity with request codes 100 to 105 and read back in onActivityResult. Two dates come
 * from bottom pickers, and degree and political status come from a popup list. On submit, isV
 * validates and showDialog asks for confirmation; createBitmap then renders the form to an image,
 * uploadImage sends the queued files one by one, and requestApprove posts the form JSON with the
 * attachments, finishing with RESULT_OK.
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
import com.norvedor.smarteducation.adapter.GridPhotoAdapter;
import com.norvedor.smarteducation.adapter.SimpleChoiceAdapter;
import com.norvedor.smarteducation.adapter.TreeAdapter;
import com.norvedor.smarteducation.bean.AssociatedApprove;
import com.norvedor.smarteducation.bean.Attachment;
import com.norvedor.smarteducation.bean.Contact;
import com.norvedor.smarteducation.bean.ContactUserInfo;
import com.norvedor.smarteducation.bean.JobTransferForm;
import com.norvedor.smarteducation.bean.PersonSelected;
import com.norvedor.smarteducation.bean.TreeListNewEntity;
import com.norvedor.smarteducation.bean.UploadInfo;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.bean.UserInfoData;
import com.norvedor.smarteducation.bean.UserOrgInfo;
import com.norvedor.smarteducation.http.MD5;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.DialogUtil;
import com.norvedor.smarteducation.util.FormUtil;
import com.norvedor.smarteducation.util.KeyBoardUtils;
import com.norvedor.smarteducation.util.NoScroolListView;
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

  /**
   * 类说明    岗位调动申请
   **/
  @ContentView(R.layout.activity_new_job_transfer)
  public class NewJobTransferActivity extends BaseActivity {
      @ViewInject(R.id.tv_public_title)
      private TextView mTitle;

      /**
       * Paired with rbWoman; init unchecks the partner on each click. getFormData and createBitmap
       * read only rbMan, so when neither button is checked the second sex value is sent.
       */
      @ViewInject(R.id.rb_yes)
      private RadioButton rbMan;
      @ViewInject(R.id.rb_no)
      private RadioButton rbWoman;
      /**
       * Shows the current position; isV rejects an empty value, and the form sends it as
       * now_position.
       */
      @ViewInject(R.id.absent_duration)
      private TextView absent_duration;
      /**
       * Paired with rbFormLabor for the transfer type; a checked rbFormJob sends the first
       * change_type value and anything else sends the second.
       */
      @ViewInject(R.id.rb_yes_form)
      private RadioButton rbFormJob;
      @ViewInject(R.id.rb_no_form)
      private RadioButton rbFormLabor;
      /**
       * Bound to the same view id as et_other; init shows it only after rbFormLabor is clicked,
       * while et_other supplies its text to the form.
       */
      @ViewInject(R.id.et_other)
      private TextView etOther;

      @ViewInject(R.id.sure)
      private TextView confirm;
      /**
       * Filled with the applicant's true name by getDetailInfo; when it stays empty, isV reports
       * that the applicant could not be loaded.
       */
      @ViewInject(R.id.et_pos_name)
      private EditText et_pos_name;
      /**
       * Proposed target position; isV requires it, and it is sent as to_position.
       */
      @ViewInject(R.id.et_transferred_post)
      private TextView et_transferred_post;

      /**
       * Reassigned to the close icon of each new popup that showMajor inflates.
       */
      private ImageView ivClose;
      List<AssociatedApprove> relate_list = new ArrayList<>();

      /**
       * Org tree entries used by showMajor; the list is empty until getOrgName succeeds and then
       * is replaced by the parsed list.
       */
      List<TreeListNewEntity> treeEny = new ArrayList<>();

      /**
       * One list per approver slot, filled for request codes 100 to 105 in that order and cleared
       * by the matching delete button; only the first entry is ever read.
       */
      List<ContactUserInfo> mExecuterlist1 = new ArrayList<>();
      List<ContactUserInfo> mExecuterlist2 = new ArrayList<>();
      List<ContactUserInfo> mExecuterlist3 = new ArrayList<>();
      List<ContactUserInfo> mExecuterlist4 = new ArrayList<>();
      List<ContactUserInfo> mExecuterlist5 = new ArrayList<>();
      List<ContactUserInfo> mExecuterlist6 = new ArrayList<>();
      /**
       * Held as a Context but cast back to Activity where popups need the window manager or
       * background dimming.
       */
      Context context = NewJobTransferActivity.this;
      /**
       * Shared by showDialog and showApproveMenu, so it always refers to whichever popup was
       * opened last.
       */
      PopupWindow popupWindow;
      /**
       * Loads approver avatars into the CircleImage slots in onActivityResult.
       */
      private BitmapUtils mBitmapUtils;
      private List<PersonSelected> mSenderSelecteds = new ArrayList<PersonSelected>();
      private List<Contact> mSenderContacts = new ArrayList<Contact>();
      private List<ContactUserInfo> allSenderlist = new ArrayList<ContactUserInfo>();
      /**
       * Attachments built from successful uploads; the confirm action clears it so a second submit
       * does not resend earlier results.
       */
      private List<Attachment> imgUrls = new ArrayList<Attachment>();
      /**
       * Upload queue walked by index in uploadImage; the confirm action rebuilds it around the
       * current form image path.
       */
      private List<String> mList = new ArrayList<>();
      private List<String> rankList = new ArrayList<>();

      /**
       * Avatar and name views for the six approver slots; images and delete icons start hidden
       * after a delete and appear once a contact is picked.
       */
      @ViewInject(R.id.charge_user_image)
      private CircleImage charge_image;
      @ViewInject(R.id.charge_user_name)
      private TextView charge_name;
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
       * Birth date text, written by pvTime2 in yyyy-MM-dd form and required by isV.
       */
      @ViewInject(R.id.absent_starttime)
      private TextView absent_starttime;

      /**
       * Delete icons for slots 1 to 6; each one clears its list and hides its own avatar and icon.
       */
      @ViewInject(R.id.delete1)
      private ImageView delete1;
      @ViewInject(R.id.charge_user_image5)
      private CircleImage charge_image5;
      @ViewInject(R.id.charge_user_name5)
      private TextView charge_name5;
      @ViewInject(R.id.delete2)
      private ImageView delete2;
      @ViewInject(R.id.delete3)
      private ImageView delete3;
      @ViewInject(R.id.delete4)
      private ImageView delete4;
      @ViewInject(R.id.delete5)
      private ImageView delete5;
      @ViewInject(R.id.delete6)
      private ImageView delete6;
      @ViewInject(R.id.charge_user_image6)
      private CircleImage charge_image6;
      @ViewInject(R.id.charge_user_name6)
      private TextView charge_name6;
      /**
       * Optional note; it is read into both the form JSON and the rendered form image without
       * validation.
       */
      @ViewInject(R.id.et_memo)
      private TextView et_memo;
      @ViewInject(R.id.et_other)
      private TextView et_other;
        /**
         * Filled from the popup list opened by showApproveMenu(1).
         */
        @ViewInject(R.id.tv_education_degree)
        private TextView tv_education_degree;//学历/学位
        /**
         * Filled from the popup list opened by showApproveMenu(2).
         */
        @ViewInject(R.id.tv_political_status)
        private TextView tv_political_status;//政治面貌
        /**
         * Filled by pvTime1 as yyyy-MM-dd.
         */
        @ViewInject(R.id.tv_graduation_time)
        private TextView tv_graduation_time;//到校工作时间
        /**
         * Filled by getDetailInfo with the first org name from the applicant's org list.
         */
        @ViewInject(R.id.tv_school_major)
        private TextView tv_school_major;//现任岗位所在部门
        /**
         * Filled by picking a node in the showMajor popup.
         */
        @ViewInject(R.id.tv_examination_major)
        private TextView tv_examination_major;//拟调入岗位所在部门

      private GridPhotoAdapter picAdapter;
      /**
       * Created in onCreate before getOrgName runs, because that request's callbacks dismiss it.
       */
      Dialog loadingDialog;
      /**
       * File path of the latest rendered form image; uploadImage compares against it to tag that
       * upload with source type 0.
       */
      private String path;

      /**
       * Injection must run before init, because init and the title line touch the injected views,
       * and the loading dialog must exist before getOrgName starts.
       */
      @Override
      protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          ViewUtils.inject(this);
          init();
          mTitle.setText(getResources().getString(R.string.job_transfer));
          loadingDialog = DialogUtil.getprocessDialog(this, "数据提交中...");
          getOrgName();
      }

      //删除 调出部门负责人
      @OnClick(R.id.delete1)
      private void onDeleteClick1(View v) {
          // Emptying the list makes isV fail for this slot again until a new contact is picked;
          // the five delete handlers below follow the same pattern for their own slot.
          mExecuterlist1.clear();
          charge_image1.setVisibility(View.GONE);
          delete1.setVisibility(View.GONE);
          charge_name1.setText("");
      }

      //删除 调出部门分管校领导
      @OnClick(R.id.delete2)
      private void onDeleteClick2(View v) {
          mExecuterlist2.clear();
          charge_image2.setVisibility(View.GONE);
          delete2.setVisibility(View.GONE);
          charge_name2.setText("");
      }

      //删除 调入部门负责人
      @OnClick(R.id.delete3)
      private void onDeleteClick3(View v) {
          mExecuterlist3.clear();
          charge_image3.setVisibility(View.GONE);
          delete3.setVisibility(View.GONE);
          charge_name3.setText("");
      }

      //删除 调入部门分管校领导
      @OnClick(R.id.delete4)
      private void onDeleteClick4(View v) {
          mExecuterlist4.clear();
          charge_image4.setVisibility(View.GONE);
          delete4.setVisibility(View.GONE);
          charge_name4.setText("");
      }

      //删除 人事分管校领导
      @OnClick(R.id.delete5)
      private void onDeleteClick5(View v) {
          mExecuterlist5.clear();
          charge_image5.setVisibility(View.GONE);
          delete5.setVisibility(View.GONE);
          charge_name5.setText("");
      }

      //删除 校长
      @OnClick(R.id.delete6)
      private void onDeleteClick6(View v) {
          mExecuterlist6.clear();
          charge_image6.setVisibility(View.GONE);
          delete6.setVisibility(View.GONE);
          charge_name6.setText("");
      }

      /**
       * Wires up the radio pairs, builds both date pickers and starts the applicant detail
       * request.
       */
      private void init() {
          mBitmapUtils = Util.getBitmapUtils(this);

          initGridviewData();
          // Each button clears its partner, which keeps the pair exclusive.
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
          rbFormJob.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  // Choosing the unified transfer type also hides the extra text field that the
                  // other type reveals.
                  rbFormLabor.setChecked(false);
                  etOther.setVisibility(View.GONE);
              }
          });
          rbFormLabor.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  rbFormJob.setChecked(false);
                  etOther.setVisibility(View.VISIBLE);
              }
          });
            // Both pickers must be built here because the date click handlers call show on them
            // without a null check.
            initTimePicker1();
          initTimePicker2();
          getDetailInfo();
      }

      /**
       * Resets the list to a single blank PersonSelected entry.
       */
      private void initGridviewData() {
          mSenderSelecteds.clear();
          mSenderSelecteds.add(new PersonSelected());
      }

      //选择调出部门负责人
      @OnClick(R.id.lly_1)
      private void onChargeClick1(View v) {
          // Each approver slot opens the contact list with executer_type 2 and its own request
          // code (100 to 105 for slots 1 to 6), which onActivityResult uses to route the result.
          Intent intent = new Intent();
          intent.setClass(this, MailListActivity.class);
          intent.putExtra("executer_type", 2);

          startActivityForResult(intent, 100);
      }
      //选择调出部门分管校领导
      @OnClick(R.id.lly_2)
      private void onChargeClick2(View v) {
          Intent intent = new Intent();
          intent.setClass(this, MailListActivity.class);
          intent.putExtra("executer_type", 2);
          startActivityForResult(intent, 101);
      }

      //选择调入部门负责人
      @OnClick(R.id.lly_3)
      private void onChargeClick3(View v) {
          Intent intent = new Intent();
          intent.setClass(this, MailListActivity.class);
          intent.putExtra("executer_type", 2);
          startActivityForResult(intent, 102);
      }
      //选择调入部门分管校领导
      @OnClick(R.id.lly_4)
      private void onChargeClick4(View v) {
          Intent intent = new Intent();
          intent.setClass(this, MailListActivity.class);
          intent.putExtra("executer_type", 2);
          startActivityForResult(intent, 103);
      }
      //选择人事分管校领导
      @OnClick(R.id.lly_5)
      private void onChargeClick5(View v) {
          Intent intent = new Intent();
          intent.setClass(this, MailListActivity.class);
          intent.putExtra("executer_type", 2);
          startActivityForResult(intent, 104);
      }
      // 选择校长
      @OnClick(R.id.lly_6)
      private void onChargeClick6(View v) {
          Intent intent = new Intent();
          intent.setClass(this, MailListActivity.class);
          intent.putExtra("executer_type", 2);
          startActivityForResult(intent, 105);
      }
      //选择调出部门负责人
      @OnClick(R.id.charge_user_name1)
      private void onChargeuserClick1(View v) {
          // Tapping the name label reopens the same picker as the slot row, using the same request
          // code.
          Intent intent = new Intent();
          intent.setClass(this, MailListActivity.class);
          intent.putExtra("executer_type", 2);

          startActivityForResult(intent, 100);
      }
      //选择调出部门分管校领导
      @OnClick(R.id.charge_user_name2)
      private void onChargeuserClick2(View v) {
          Intent intent = new Intent();
          intent.setClass(this, MailListActivity.class);
          intent.putExtra("executer_type", 2);
          startActivityForResult(intent, 101);
      }
      //选择调入部门负责人
      @OnClick(R.id.charge_user_name3)
      private void onChargeuserClick3(View v) {
          Intent intent = new Intent();
          intent.setClass(this, MailListActivity.class);
          intent.putExtra("executer_type", 2);
          startActivityForResult(intent, 102);
      }
      //选择调入部门分管校领导
      @OnClick(R.id.charge_user_name4)
      private void onChargeuserClick4(View v) {
          Intent intent = new Intent();
          intent.setClass(this, MailListActivity.class);
          intent.putExtra("executer_type", 2);
          startActivityForResult(intent, 103);
      }
      //选择人事分管校领导
      @OnClick(R.id.charge_user_name5)
      private void onChargeuserClick5(View v) {
          Intent intent = new Intent();
          intent.setClass(this, MailListActivity.class);
          intent.putExtra("executer_type", 2);
          startActivityForResult(intent, 104);
      }
      // 选择校长
      @OnClick(R.id.charge_user_name6)
      private void onChargeuserClick6(View v) {
          Intent intent = new Intent();
          intent.setClass(this, MailListActivity.class);
          intent.putExtra("executer_type", 2);
          startActivityForResult(intent, 105);
      }

      @OnClick(R.id.iv_public_back)
      private void setBackClick(View v) {
          // Closes without setting a result.
          finish();
      }

      @OnClick(R.id.sure)
      private void setSendClick(View v) {
          // The button is disabled first so repeated taps cannot start a second submit; every
          // failing branch in isV turns it back on.
          confirm.setEnabled(false);
          if (isV()) {
              showDialog();
          }

      }

      /**
       * Checks the fields in a fixed order and reports only the first one missing, so a user sees
       * one toast per tap. The six approver slots come first, then the text fields in form order;
       * the method returns true only when every check passes.
       */
      private boolean isV() {
          boolean flag = false;
          if (mExecuterlist1.size() == 0) {
              confirm.setEnabled(true);
              ToastUtils.show(this, "请选择调出的部门负责人");
          } else if (mExecuterlist2.size() == 0) {
              confirm.setEnabled(true);
              ToastUtils.show(this, "请选择调出的分管校领导");
          } else if (mExecuterlist3.size() == 0) {
              confirm.setEnabled(true);
              ToastUtils.show(this, "请选择调入的部门负责人");
          } else if (mExecuterlist4.size() == 0) {
              confirm.setEnabled(true);
              ToastUtils.show(this, "请选择调入的分管校领导");
          } else if (mExecuterlist5.size() == 0) {
              confirm.setEnabled(true);
              ToastUtils.show(this, "请选择人事分管校领导");
          } else if (mExecuterlist6.size() == 0) {
              confirm.setEnabled(true);
              ToastUtils.show(this, "请选择校长");
          }  else if (et_pos_name.getText().toString().isEmpty()) {
              confirm.setEnabled(true);
              ToastUtils.show(this, "申请人获取失败");
          } else if (absent_starttime.getText().toString().isEmpty()) {
              confirm.setEnabled(true);
              ToastUtils.show(this, "请选择出生日期");
          } else if (tv_education_degree.getText().toString().isEmpty()) {
              confirm.setEnabled(true);
              ToastUtils.show(this, "请选择学历/学位");
          }else if (tv_political_status.getText().toString().isEmpty()) {
              confirm.setEnabled(true);
              ToastUtils.show(this, "请选择政治面貌");
          } else if (tv_graduation_time.getText().toString().isEmpty()) {
              confirm.setEnabled(true);
              ToastUtils.show(this, "请选择到校工作时间");
          } else if (absent_duration.getText().toString().isEmpty()) {
              confirm.setEnabled(true);
              ToastUtils.show(this, "未获取现任岗位");
          } else if (tv_school_major.getText().toString().isEmpty()) {
              confirm.setEnabled(true);
              ToastUtils.show(this, "请输入现任岗位所在部门");
          } else if (et_transferred_post.getText().toString().isEmpty()) {
              confirm.setEnabled(true);
              ToastUtils.show(this, "请输入拟调入岗位");
          } else if (tv_examination_major.getText().toString().isEmpty()) {
              confirm.setEnabled(true);
              ToastUtils.show(this, "请选择拟调入岗位所在部门");
          }else {
              flag = true;
          }
          return flag;
      }

      /**
       * 获取申请人个人详情信息
       */
      private void getDetailInfo() {
          // Requests the logged-in user's profile by user id and fills name, current department
          // and sex. Nothing is filled when the org list is missing or empty.
          String url = UrlUtils.getUrl("getuserinformation",
                  AppLoader.getmUserInfo().getUser_id());
          HttpUtils httpUtils = new HttpUtils();
          httpUtils.send(HttpRequest.HttpMethod.GET, url, ParamUtils.getBaseRequestParams(),
                  new RequestCallBack<String>() {
                      @Override
                      public void onSuccess(ResponseInfo<String> info) {
                          if (Parser.isSuccess(info)) {
                              Gson gson = new Gson();
                              UserInfoData indata = gson.fromJson(info.result,
                                      UserInfoData.class);

                              // Only the first org in the list is used as the current department.
                              if (indata.getData().getUserOrgList() != null && indata.getData().getUserOrgList().size() > 0) {
                                  tv_school_major.setText(indata.getData().getUserOrgList().get(0).getOrg_name());
                                  et_pos_name.setText(indata.getData().getTrue_name());
                                  AppLoader.getInstance();
                                  // Sex comes from the cached session user, not from the response;
                                  // value 1 checks rbMan and any other value checks rbWoman.
                                  if (AppLoader.getmUserInfo().getSex() == 1) {
                                      //男
                                      rbMan.setChecked(true);
                                      rbWoman.setChecked(false);
                                  } else {
                                      rbMan.setChecked(false);
                                      rbWoman.setChecked(true);
                                  }

                              }

                          } else {
                              // A non-success response shows the server message parsed from the
                              // body.
                              ToastUtils.show(NewJobTransferActivity.this,
                                      Parser.getMsg(info.result));
                          }
                      }

                      @Override
                      public void onFailure(HttpException arg0, final String msg) {
                          ToastUtils.show(NewJobTransferActivity.this, msg);
                      }
                  });
      }


      /**
       * Builds the audit_person object from the first contact in slot 1. It needs a non-empty
       * list, which isV guarantees before any submit path reaches here.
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
       * Serializes each attachment into an object with five fields, in list order; a JSONException
       * discards the whole array and returns null.
       */
      private JSONArray getAttachment(List<Attachment> list) {
          JSONArray array;
          try {
              array = new JSONArray();
              JSONObject object;
              for (Attachment attachment : list) {
                  object = new JSONObject();
                  object.put("attach_name", attachment.getAttach_name());
                  object.put("attach_suffix", attachment.getAttach_suffix());
                  object.put("attach_url", attachment.getAttach_url());
                  object.put("source_type", attachment.getSource_type());
                  object.put("created_time", attachment.getCreated_time());
                  array.put(object);
              }
          } catch (JSONException e) {
              array = null;
          }
          return array;
      }

      /**
       * 依次上传附件
       */
      private void uploadImage(final String imageFile, final int index) {
          // Uploads one queued file, then chains to the next index from inside the callback, so
          // uploads run strictly one after another. The signature is an MD5 of a query string that
          // holds the upload user id, secret and current millisecond timestamp; the same timestamp
          // is also sent as t.
          String url = "";
          File file = null;
          String s = "";
          long time = System.currentTimeMillis();
          // Non-image paths go to the file upload URL as they are; image paths go to the picture
          // URL after passing through PictureUtil.bitmapToFile, and the ID tag in the signed
          // string differs between the two.
          if (!Util.isImage(imageFile)) {// 上传个人附件
              s = String.format(
                      "UserID=%1$s&PSW=%2$s&Timestamp=%3$s&ID=oa_file",
                      UrlUtils.getUploadUserId(), UrlUtils.getUploadSecret(),
                      String.valueOf(time));
              url = UrlUtils.getUploadFileUrl();
              file = new File(imageFile);
          } else {
              s = String.format(
                      "UserID=%1$s&PSW=%2$s&Timestamp=%3$s&ID=oa_pic",
                      UrlUtils.getUploadUserId(), UrlUtils.getUploadSecret(),
                      String.valueOf(time));
              url = UrlUtils.getUploadUrl();
              file = PictureUtil.bitmapToFile(imageFile);
          }

          RequestParams params = new RequestParams();
          params.addBodyParameter("u", UrlUtils.getUploadUserId());
          params.addBodyParameter("s", MD5.encrypt(s));
          params.addBodyParameter("t", String.valueOf(time));
          params.addBodyParameter("file", file);
          HttpUtils http = new HttpUtils();
          http.send(HttpRequest.HttpMethod.POST, url, params,
                  new RequestCallBack<String>() {

                      @Override
                      public void onSuccess(ResponseInfo<String> arg0) {
                          Gson gson = new Gson();
                          UploadInfo upload = gson.fromJson(arg0.result,
                                  UploadInfo.class);
                          // State 1 counts as success and yields an Attachment; any other state
                          // shows a toast with the index and the server message, and no attachment
                          // is added.
                          if (upload.getState() == 1) {// 上传成功
                              Attachment att = new Attachment();
                              att.setAttach_name(upload.getName());
                              att.setAttach_suffix(upload.getExt());
                              att.setAttach_url(upload.getUrl());
                              // The rendered form image gets source type 0; any other queued file
                              // gets 1.
                              if (imageFile.equals(path)) {
                                  att.setSource_type(0);
                              } else {
                                  att.setSource_type(1);
                              }

                              imgUrls.add(att);
                              // Submission starts once the last index has been handled, whether
                              // that upload succeeded or not. With a queue of 1, index 0 is the
                              // last one, so requestApprove runs right away and no further upload
                              // is chained.
                              if (index == mList.size() - 1) {
                                  requestApprove();
                              }
                          } else {
                              ToastUtils.show(NewJobTransferActivity.this,
                                      "上传失败,index=" + index + Parser.getMsg(arg0.result));
                              if (index == mList.size() - 1) {
                                  requestApprove();
                              }
                          }

                          // Chaining happens after the submit check, so for a queue of 3 the
                          // uploads run at indices 0, 1 and 2, and requestApprove fires only in
                          // the callback for index 2.
                          if (index < mList.size() - 1) {
                              uploadImage(mList.get(index + 1), index + 1);
                          }

                      }

                      @Override
                      public void onFailure(HttpException arg0, String arg1) {
                          // A transport failure skips to the next file; on the last index it only
                          // dismisses the loading dialog and re-enables the button, without
                          // calling requestApprove.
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
       * Posts the approval request as the logged-in user. The form JSON goes under audit_position,
       * the first slot-1 contact under audit_person, and the uploaded attachments as a JSON array
       * or an empty string when imgUrls is empty.
       */
      private void requestApprove() {
          HttpUtils httpUtils = new HttpUtils();
          ParamUtils params = new ParamUtils();
          AppLoader.getInstance();
          UserInfo info = AppLoader.getmUserInfo();
          params.addBizParam("u_id", info.getUser_id());
          params.addBizParam("u_name", info.getTrue_name());
          params.addBizParam("title", "");
          params.addBizParam("content", "");
          params.addBizParam("audit_type_id", "21");
          // getPersonObject reads mExecuterlist1.get(0), so this relies on isV having passed
          // before the upload chain started.
          params.addBizParam("audit_person",  getPersonObject());
          params.addBizParam("audit_receiver_list", "");
          params.addBizParam("attachment_list", "");
          params.addBizParam("audit_receiver_org_list", "");
          params.addBizParam("audit_position",getFormData() == null ? ""
                  : getFormData());
          params.addBizParam("audit_related_list","");
          // imgUrls holds only uploads that the server accepted, so failed files are left out of
          // the attachment list.
          params.addBizParam("attachment_list", imgUrls.size() > 0 ? getAttachment(imgUrls) : "");
          String url = UrlUtils.getUrl("requestApprove");
          httpUtils.send(HttpRequest.HttpMethod.POST, url, params.getRequestParams(),new RequestCallBack<String>() {
              @Override
              public void onSuccess(ResponseInfo<String> responseInfo) {
                  loadingDialog.dismiss();
                  confirm.setEnabled(true);
                  // The dialog and button are reset before the result check, so a non-success
                  // response just leaves the user on the filled form.
                  if(Parser.isSuccess(responseInfo)) {
                      ToastUtils.showCenter(context, "发送成功");
                      Intent intent = new Intent();
                      setResult(RESULT_OK, intent);
                      // The result is set before the delayed finish, so the caller receives
                      // RESULT_OK when this screen closes.
                      DelayFinish();
                  }

              }

                @Override
                public void onFailure(HttpException e, String s) {
                    loadingDialog.dismiss();
                    confirm.setEnabled(true);
                }
            });
        }

      /**
       * Loads the org tree for the current user into treeEny, which showMajor offers as target
       * departments.
       */
      private void getOrgName() {
          HttpUtils httpUtils = new HttpUtils();
          ParamUtils params = new ParamUtils();
          AppLoader.getInstance();
          UserInfo info = AppLoader.getmUserInfo();
          // The user id is appended to the URL as a query string, while the params object supplies
          // the base request parameters.
          String url = UrlUtils.getUrl("getOrgTreeListNew")+"?u_id="+ info.getUser_id();

          httpUtils.send(HttpRequest.HttpMethod.GET, url, params.getRequestParams(), new
                  RequestCallBack<String>() {
                      @Override
                      public void onSuccess(ResponseInfo<String> responseInfo) {
                          // The shared loading dialog and submit button are reset on both
                          // outcomes, even though this request runs on screen open and not from a
                          // submit.
                          loadingDialog.dismiss();
                          confirm.setEnabled(true);
                          if (Parser.isSuccess(responseInfo)) {
                              // Replaces the list reference, so showMajor must build its adapter
                              // after this, and it does so on each open.
                              treeEny = Parser.toListEntity(responseInfo, TreeListNewEntity.class);

                          }

                      }

                      @Override
                      public void onFailure(HttpException e, String s) {
                          loadingDialog.dismiss();
                          confirm.setEnabled(true);
                      }
                  });
      }


      /**
       * Builds the audit_position JSON from the current field texts, using the same key set that
       * createBitmap renders. Each approver slot adds its first contact's id, or an empty string
       * when the slot is empty. A JSONException is swallowed and the keys added so far are
       * returned.
       */
      private JSONObject getFormData() {
          JSONObject map = new JSONObject();
          try {
              map.put("user_name",et_pos_name.getText().toString());
              map.put("user_sex",rbMan.isChecked() ? "男" : "女");
              map.put("user_birthday",absent_starttime.getText().toString());
              map.put("user_degree",tv_education_degree.getText().toString());
              map.put("political_identity",tv_political_status.getText().toString());
              map.put("hire_date",tv_graduation_time.getText().toString());
              map.put("now_position",absent_duration.getText().toString());
              map.put("now_department",tv_school_major.getText().toString());
              map.put("to_position",et_transferred_post.getText().toString());
              map.put("to_department",tv_examination_major.getText().toString());
              // The transfer type depends only on rbFormJob; when neither button is checked, the
              // second label is sent.
              map.put("change_type",rbFormJob.isChecked() ? "统一调配" : "其他");
              map.put("other_type",et_other.getText().toString());
              map.put("memo",et_memo.getText().toString());
              // Slot lists 1 to 6 map in order to dpt_leader, dpt_in_leader, charge_leader,
              // charge_in_leader, personnel_in_leader and college_leader.
              map.put("dpt_leader",mExecuterlist1.size() > 0 ? mExecuterlist1.get(0).getId() : "");
              map.put("dpt_in_leader",mExecuterlist2.size() > 0 ? mExecuterlist2.get(0).getId() : "");
              map.put("charge_leader",mExecuterlist3.size() > 0 ? mExecuterlist3.get(0).getId() : "");
              map.put("charge_in_leader",mExecuterlist4.size() > 0 ? mExecuterlist4.get(0).getId() : "");
              map.put("personnel_in_leader",mExecuterlist5.size() > 0 ? mExecuterlist5.get(0).getId() : "");
              map.put("college_leader",mExecuterlist6.size() > 0 ? mExecuterlist6.get(0).getId() : "");
          } catch (JSONException e) {
          }

          return map;
      }

      /**
       * Finishes the activity 500 ms later through a Handler bound to the calling thread's Looper.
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
       * Shows a centered confirmation popup anchored to the activity's root view. Cancel and
       * dismissal restore the dimmed background and re-enable the submit button; confirm builds
       * the upload queue and starts the upload chain or the direct submit.
       */
      public void showDialog() {
          View approve = LayoutInflater.from(context).inflate(
                  R.layout.popuwindow_confirm_or_cancel, null);
          View view = findViewById(R.id.activity_newapproval);

          WindowManager wManager = ((Activity) context).getWindowManager();
          @SuppressWarnings("deprecation")
          int width = wManager.getDefaultDisplay().getWidth();
          // The popup takes 80% of the display width; on a 1080 px wide display that is (int)(1080
          // * 0.8) = 864 px.
          popupWindow = new PopupWindow(approve, (int) (width * 0.8),
                  ViewGroup.LayoutParams.WRAP_CONTENT);
          TextView title = (TextView) approve.findViewById(R.id.title);
          TextView sure = (TextView) approve.findViewById(R.id.confirm);
          TextView cancel = (TextView) approve.findViewById(R.id.cancel);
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
                  // Dismissing the popup fires the dismiss listener below, which re-enables the
                  // button again.
                  confirm.setEnabled(false);
                  popupWindow.dismiss();
                  loadingDialog.show();
                 // Old attachments are cleared first so a retried submit starts from an empty
                 // list.
                 imgUrls.clear();
                 // The previous form image is removed before createBitmap overwrites path, so a
                 // retry queues only the new image and not both.
                 mList.remove(path);
                 createBitmap();
                  // Any add placeholder entry is dropped so that only real paths reach
                  // uploadImage.
                  mList.remove("add");

                  // The new form image is appended at the end, which makes it the last upload and
                  // the one whose callback usually triggers requestApprove.
                  if (!mList.contains(path)) {
                      mList.add(path);
                  }
                  // With an empty queue the request is posted at once, without attachments.
                  if (mList.size() == 0) {
                      requestApprove();
                  } else {
                      uploadImage(mList.get(0), 0);
                  }
              }
          });

          // Dims the activity behind the popup; the dismiss listener below undoes it.
          PopupWindowUtil.setBackground(NewJobTransferActivity.this);
          popupWindow.setBackgroundDrawable(new BitmapDrawable());
          // Any dismissal, including an outside touch, lands here and turns the submit button back
          // on.
          popupWindow
                  .setOnDismissListener(new PopupWindow.OnDismissListener() {

                      @Override
                      public void onDismiss() {
                          PopupWindowUtil
                                  .restoreBackground(NewJobTransferActivity.this);
                          confirm.setEnabled(true);
                      }
                  });
          popupWindow.setOutsideTouchable(true);
          popupWindow.setTouchable(true);
          popupWindow.setFocusable(true);
          popupWindow.setAnimationStyle(R.style.Anim_zoom_enter);
          popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
      }
      /**
       * Built once in init; pvTime1 fills tv_graduation_time and pvTime2 fills absent_starttime.
       */
      private TimePickerView pvTime1;
      private TimePickerView pvTime2;

        /**
         * Closes the keyboard so it does not cover the bottom picker, and passes the tapped view
         * to show.
         */
        @OnClick(R.id.tv_graduation_time)
        private void OnClickGraduation(View view) {
            KeyBoardUtils.closeAllKeybord(this);
            pvTime1.setTitleText("选择到校工作时间");
            pvTime1.show(view);
        }

        /**
         * Opened from the birthday row rather than from the text view that holds the result.
         */
        @OnClick(R.id.on_click_birthday)
        private void OnClickStartDate(View view) {
            KeyBoardUtils.closeAllKeybord(this);
            pvTime2.setTitleText("选择出生日期");
            pvTime2.show(view);
        }
      /**
       * Copies the form fields (approvers excluded) into a JobTransferForm and stores the path
       * that FormUtil.getJobTransferBitmap returns, which becomes the form image to upload. It
       * must run before the queue is rebuilt in the confirm handler, which reads path right after.
       */
      private void createBitmap() {
          JobTransferForm form = new JobTransferForm();
          form.setUser_name(et_pos_name.getText().toString());
          form.setUser_sex(rbMan.isChecked() ? "男" : "女");
          form.setUser_birthday(absent_starttime.getText().toString());
          form.setUser_degree(tv_education_degree.getText().toString());
          form.setPolitical_identity(tv_political_status.getText().toString());
          form.setHire_date(tv_graduation_time.getText().toString());
          form.setNow_position(absent_duration.getText().toString());
          form.setNow_department(tv_school_major.getText().toString());
          form.setTo_position(et_transferred_post.getText().toString());
          form.setTo_department(tv_examination_major.getText().toString());
          form.setChange_type(rbFormJob.isChecked() ? "统一调配" : "其他");
          form.setOther_type(et_other.getText().toString());
          form.setMemo(et_memo.getText().toString());

          path = FormUtil.getJobTransferBitmap(this,form);
      }
        private void initTimePicker1()
        {//Dialog 模式下，在底部弹出
            // Date-only dialog picker (year, month and day columns, no time columns) that writes
            // the chosen date into tv_graduation_time and pads its right edge by 30 px. The change
            // and cancel listeners only log.
            pvTime1 = new TimePickerBuilder(this, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    tv_graduation_time.setText(getTime(date));
                    tv_graduation_time.setPadding(0,0,30,0);
                }
            })
                    .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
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

            // In dialog mode the picker's container is stretched to full width at the bottom with
            // no side margins, and its window slides in, sits at the bottom and dims the activity
            // at 0.3.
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
        private void initTimePicker2()
        {//Dialog 模式下，在底部弹出
            // Same setup as pvTime1, but the chosen date goes to absent_starttime.
            pvTime2 = new TimePickerBuilder(this, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    absent_starttime.setText(getTime(date));
                    absent_starttime.setPadding(0,0,30,0);
                }
            })
                    .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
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
         * Formats the picked date as a four-digit year, two-digit month and two-digit day joined
         * by hyphens, which is the text that isV checks and the form sends.
         */
        private String getTime(Date date) {//可根据需要自行截取数据显示
            Log.d("getTime()", "choice date millis: " + date.getTime());
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            return format.format(date);
        }
      /**
       * Opens the degree list; type 1 selects both the title and the options in showApproveMenu.
       */
      @OnClick(R.id.tv_education_degree)
      private void OnClickDegree(View view) {
          KeyBoardUtils.closeAllKeybord(this);
          showApproveMenu(1);
      }

      /**
       * Opens the political status list; type 2.
       */
      @OnClick(R.id.tv_political_status)
      private void OnClickPoliticalStatus(View view) {
          KeyBoardUtils.closeAllKeybord(this);
          showApproveMenu(2);
      }
      /**
       * Opens the org tree popup for the target department.
       */
      @OnClick(R.id.tv_examination_major)
      private void OnClickExaminationMajor(View view) {
          KeyBoardUtils.closeAllKeybord(this);
          showMajor();
      }
      private PopupWindow popBroad;
      /**
       * Shows a full-screen bottom popup listing treeEny through TreeAdapter, and writes the
       * tapped node's name into tv_examination_major. The popup uses a freshly inflated layout as
       * the showAtLocation anchor.
       */
      private void showMajor() {

          View v = LayoutInflater.from(this).inflate(R.layout.layout_job_transfer_bottom, null);
          View view = LayoutInflater.from(this).inflate(R.layout.activity_new_job_transfer, null);
          NoScroolListView noList = (NoScroolListView) v.findViewById(R.id.scr_list_tree);
          ivClose = (ImageView) v.findViewById(R.id.iv_close);

          // The adapter is built from the current treeEny, so entries fetched later appear only
          // the next time the popup opens.
          final TreeAdapter treeAdapter = new TreeAdapter(this, treeEny);

          noList.setAdapter(treeAdapter);

          noList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
              @Override
              public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The row id l, not the position, is turned into the list index, so this
                    // relies on TreeAdapter returning ids that match indexes in treeEny.
                    tv_examination_major.setText(treeEny.get(Integer.parseInt(l + "")).getName());
                    popBroad.dismiss();
              }
          });

          ivClose.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                  popBroad.dismiss();
              }
          });

          // Full-screen, focusable and outside-touchable with a background set, so a tap outside
          // or the back key dismisses it.
          popBroad = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
          popBroad.setFocusable(true);
          popBroad.setOutsideTouchable(true);
          popBroad.setBackgroundDrawable(new BitmapDrawable());
          popBroad.setAnimationStyle(R.style.HKDialogLoading);
          popBroad.showAtLocation(view, Gravity.BOTTOM, 0, 0);
      }
      /**
       * Shows a popup list of fixed choices for the given type, 1 for degree and 2 for political
       * status. A tap marks the row's checkbox, writes the choice into the matching field and
       * closes the popup 50 ms later; any other type yields an empty list and no title.
       */
      private void showApproveMenu(int type) {
          View view = LayoutInflater.from(context).inflate(
                  R.layout.popuwindow_approve_simple_choice, null);
          View parent = LayoutInflater.from(context).inflate(
                  R.layout.activity_approval_absent, null);

          WindowManager wManager = ((Activity) context).getWindowManager();
          @SuppressWarnings("deprecation")
          int width = wManager.getDefaultDisplay().getWidth();

          // Reuses the shared popupWindow field, replacing any earlier reference; the width is 80%
          // of the display, as in showDialog.
          popupWindow = new PopupWindow(view, (int) (width * 0.8),
                  ViewGroup.LayoutParams.WRAP_CONTENT);

          ListView listView = (ListView) view.findViewById(R.id.listview);
          TextView title = (TextView) view.findViewById(R.id.title);
          SimpleChoiceAdapter adapter;
          // The list is rebuilt on each call, and the click handler below rebuilds it again to
          // read the tapped item by position.
          adapter = new SimpleChoiceAdapter(getChooselist(type),
                  context, SimpleChoiceAdapter.DISPLAY_TYPE.WITH_CHECKBOX);
          switch (type) {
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
                  // The holder is read from the tapped row view's tag, so it depends on
                  // SimpleChoiceAdapter setting a Holder there.
                  SimpleChoiceAdapter.Holder holder = (SimpleChoiceAdapter.Holder) view.getTag();
                  if (holder.checkbox != null) {
                      holder.checkbox
                              .setImageResource(R.drawable.choose_checked);
                  }
                  switch (type) {
                      case 1:
                          tv_education_degree.setText(getChooselist(type).get(position));
                          break;
                      case 2:
                          tv_political_status.setText(getChooselist(type).get(position));
                          break;
                  }
                  // Maps the chosen text to a code string; the returned value is not kept here.
                  getReasonId(getChooselist(type).get(position));
                  // The 50 ms delay lets the checked image be drawn before the popup closes.
                  new Handler().postDelayed(new Runnable() {

                      @Override
                      public void run() {
                          popupWindow.dismiss();
                      }
                  }, 50);
              }
          });

          // Dims the activity while the list is open; the dismiss listener restores it.
          popupWindow.setBackgroundDrawable(new BitmapDrawable());

          PopupWindowUtil.setBackground((Activity) context);
          popupWindow
                  .setOnDismissListener(new PopupWindow.OnDismissListener() {

                      @Override
                      public void onDismiss() {
                          PopupWindowUtil
                                  .restoreBackground((Activity) context);
                      }
                  });
          popupWindow.setOutsideTouchable(true);
          popupWindow.setTouchable(true);
          popupWindow.setFocusable(true);
          popupWindow.setAnimationStyle(R.style.Anim_zoom_enter);
          popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
      }
      /**
       * Returns a fresh list of five options for type 1 or type 2, and an empty list for any other
       * type.
       */
      private List<String> getChooselist(int type ) {
          List<String> trans = new ArrayList<>();
          switch (type) {

              case 1: {
                  trans.add("大专");
                  trans.add("本科");
                  trans.add("硕士");
                  trans.add("博士");
                  trans.add("国际学历");
                  break;
              }
              case 2:
              {
                  trans.add("中共党员");
                  trans.add("中共预备党员");
                  trans.add("共青团员");
                  trans.add("无党派人士");
                  trans.add("群众");
                  break;
              }
          }
          return trans;
      }
      /**
       * Maps degree text to a numeric code: the first option gives 1, the third 2, the fourth 5,
       * and any text that contains the second option gives 12. Everything else gives 0, so the
       * fifth option or a political status yields "0".
       */
      private String getReasonId(String absent_reason) {

          int code = 0;
          if (absent_reason.equals("大专")) {
              code = 1;
          }
          // Uses contains rather than equals, so longer text that includes this option also maps
          // to 12.
          if (absent_reason.contains("本科")) {
              code = 12;
          }
          if (absent_reason.equals("硕士")) {
              code = 2;
          }
          if (absent_reason.equals("博士")) {
              code = 5;
          }
          return String.valueOf(code);
      }
      @Override
      public boolean onKeyDown(int keyCode, KeyEvent event) {
          // 返回键直接关闭页面
          if (keyCode == KeyEvent.KEYCODE_BACK
                  && event.getAction() == KeyEvent.ACTION_DOWN) {
              finish();
          }

          // The event still goes on to the default handling after finish, so the back key is not
          // consumed here.
          return super.onKeyDown(keyCode, event);
      }

      /**
       * Routes picker results by request code: 100 to 105 fill slots 1 to 6. Only RESULT_OK is
       * handled; the slot list is replaced by the select_contact extra, and the avatar, delete
       * icon and name of its first contact are shown.
       */
      @Override
      protected void onActivityResult(int requestCode, int resultCode, Intent data) {
          super.onActivityResult(requestCode, resultCode, data);
          if (resultCode == Activity.RESULT_OK) {
              switch (requestCode) {
                  case 100:
                      // The whole list is replaced, so picking again overwrites the slot instead
                      // of adding to it.
                      mExecuterlist1 = (List<ContactUserInfo>) data.getSerializableExtra("select_contact");
                      // A null or empty result leaves the slot's views as they were and returns
                      // before the avatar is loaded.
                      if (mExecuterlist1 == null || mExecuterlist1.size() == 0) {
                          return;
                      } else {
                          charge_image1.setVisibility(View.VISIBLE);
                          delete1.setVisibility(View.VISIBLE);
                      }
                      if (mExecuterlist1.size() != 0) {
                          charge_image1.setVisibility(View.VISIBLE);
                          delete1.setVisibility(View.VISIBLE);
                          // Only the first selected contact is shown, matching getFormData and
                          // getPersonObject, which also read entry 0.
                          mBitmapUtils.display(charge_image1, mExecuterlist1.get(0).getAvatar());
                          charge_name1.setText(mExecuterlist1.get(0).getName());
                      }
                      break;

                  case 101:
                      mExecuterlist2 = (List<ContactUserInfo>) data.getSerializableExtra("select_contact");
                      if (mExecuterlist2 == null || mExecuterlist2.size() == 0) {
                          return;
                      } else {
                          charge_image2.setVisibility(View.VISIBLE);
                          delete2.setVisibility(View.VISIBLE);
                      }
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
                      } else {
                          charge_image3.setVisibility(View.VISIBLE);
                          delete3.setVisibility(View.VISIBLE);
                      }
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
                      } else {
                          charge_image4.setVisibility(View.VISIBLE);
                          delete4.setVisibility(View.VISIBLE);
                      }
                      if (mExecuterlist4.size() != 0) {
                          charge_image4.setVisibility(View.VISIBLE);
                          delete4.setVisibility(View.VISIBLE);
                          mBitmapUtils.display(charge_image4, mExecuterlist4.get(0).getAvatar());
                          charge_name4.setText(mExecuterlist4.get(0).getName());
                      }
                      break;
                  case 104:
                      mExecuterlist5 = (List<ContactUserInfo>) data.getSerializableExtra("select_contact");
                      if (mExecuterlist5 == null || mExecuterlist5.size() == 0) {
                          return;
                      } else {
                          charge_image5.setVisibility(View.VISIBLE);
                          delete5.setVisibility(View.VISIBLE);
                      }
                      if (mExecuterlist5.size() != 0) {
                          charge_image5.setVisibility(View.VISIBLE);
                          delete5.setVisibility(View.VISIBLE);
                          mBitmapUtils.display(charge_image5, mExecuterlist5.get(0).getAvatar());
                          charge_name5.setText(mExecuterlist5.get(0).getName());
                      }
                      break;
                  case 105:
                      mExecuterlist6 = (List<ContactUserInfo>) data.getSerializableExtra("select_contact");
                      if (mExecuterlist6 == null || mExecuterlist6.size() == 0) {
                          return;
                      } else {
                          charge_image6.setVisibility(View.VISIBLE);
                          delete6.setVisibility(View.VISIBLE);
                      }
                      if (mExecuterlist6.size() != 0) {
                          charge_image6.setVisibility(View.VISIBLE);
                          delete6.setVisibility(View.VISIBLE);
                          mBitmapUtils.display(charge_image6, mExecuterlist6.get(0).getAvatar());
                          charge_name6.setText(mExecuterlist6.get(0).getName());
                      }
                      break;
              }
          }
      }

  }
