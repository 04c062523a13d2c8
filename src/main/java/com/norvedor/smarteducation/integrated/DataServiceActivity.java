/*
 * Builds a personal data dashboard for the logged-in user read from AppLoader. After binding views
 * it shows the user's name and avatar, then sends two GET requests: one reply fills four count
 * labels by record type, the other fills the take-home pay for the current month. Both requests
 * start from initData without waiting on each other and share one progress dialog. getAllData
 * shows that dialog and either reply callback dismisses it, so it can close before the second
 * reply arrives. Clicks on the info row and the two detail labels open other activities with empty
 * intents, and the back icon finishes this one.
 */
package com.norvedor.smarteducation.integrated;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.activity.BaseActivity;
import com.norvedor.smarteducation.bean.SalaryEntity;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.integrated.curriculum.activity.CurriculumActivity;
import com.norvedor.smarteducation.integrated.personal.activity.PersonalInformationActivity;
import com.norvedor.smarteducation.integrated.salary.activity.SalaryActivity;
import com.norvedor.smarteducation.util.DialogUtil;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.util.Util;

import java.util.Calendar;

public class DataServiceActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 头像 审批表 任务书 报表 约课表 工资
     */
    private ImageView img_touxiang;
    private TextView approvalNum, taskNum, reportNum, reservationNum, wages, yearMouth;
    private ImageView back;
    /**
     * 头像 姓名 提示小标题 课酬详情 工资详情
     */
    private TextView personal, title, curriculum_details, wages_details, txt_total_hours, txt_in_class, txt_exceed;
    private LinearLayout ll_personal_info;
    private UserInfo info;
    private View line;
    BitmapUtils mBitmapUtils;
    Dialog dialog;
    DataFirstBean dfb = new DataFirstBean();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is inflated and set before super.onCreate, so the views already exist when
        // BaseActivity's onCreate runs.
        setContentView(View.inflate(this, R.layout.activity_integrated_personal, null));
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        init();

    }

    /**
     * dialog and info must be assigned before initData runs, because getAllData shows the dialog
     * and builds its URL from info.
     */
    private void init() {
        ll_personal_info = $(R.id.ll_personal_info);
        ll_personal_info.setOnClickListener(this);

        txt_total_hours = $(R.id.txt_total_hours);
        txt_in_class = $(R.id.txt_in_class);
        txt_exceed = $(R.id.txt_exceed);
        dialog = DialogUtil.getprocessDialog(this, "请稍后...");
        // Read once and kept in the field; the name label, the avatar and getAllData's URL all
        // depend on it, so a null user here makes init throw.
        info = AppLoader.getInstance().getmUserInfo();
        //标题
        title = $(R.id.tv_public_title);
        title.setText("数据服务");
        //审批表 任务书 报表 约课表 工资
        approvalNum = $(R.id.txt_approval_form_num);
        taskNum = $(R.id.txt_task_list_num);
        reportNum = $(R.id.txt_report_sheet_num);
        reservationNum = $(R.id.txt_reservation_form_num);
        wages = $(R.id.txt_wages);
        yearMouth = $(R.id.txt_yearMouth);

        //头像 姓名 提示小标题 课酬详情 工资详情
        img_touxiang = $(R.id.head_image);
        line = $(R.id.iv_public_view);
        line.setVisibility(View.GONE);
        personal = $(R.id.txt_personal);
        personal.setText(info.getTrue_name());
        curriculum_details = $(R.id.txt_curriculum_details);
        wages_details = $(R.id.txt_wages_details);
        back = $(R.id.iv_public_back);

        personal.setOnClickListener(this);
        curriculum_details.setOnClickListener(this);
        wages_details.setOnClickListener(this);
        back.setOnClickListener(this);
        //头像
        mBitmapUtils = Util.getBitmapUtils(this, R.drawable.talk_portrait);
        mBitmapUtils.display(img_touxiang, info.getHead_img());
        initData();

    }

    /**
     * getAllData runs first and shows the dialog; getSarlary is then sent without waiting, so the
     * two replies can arrive in either order.
     */
    private void initData() {
        getAllData();
        UserInfo info = AppLoader.getInstance().getmUserInfo();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so one is added: in March this gives 3 and the key
        // becomes "2024-3".
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        getSarlary(info.getLogin_id(), String.valueOf(year) + "-" + String.valueOf(month));
        // The label uses the same numbers as the request key, e.g. 2024 and 3 give "2024年3月".
        yearMouth.setText(year + "年" + month + "月");

    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; a clicked view whose id has no case gets no action.
        switch (v.getId()) {
            case R.id.iv_public_back:
                finish();
                break;
            //详细信息
            case R.id.ll_personal_info:
                Intent intent1 = new Intent();
                intent1.setClass(this, PersonalInformationActivity.class);
                startActivity(intent1);
                break;
            case R.id.txt_curriculum_details:
                Intent intent3 = new Intent();
                intent3.setClass(this, CurriculumActivity.class);
                startActivity(intent3);
                break;
            case R.id.txt_wages_details:
                Intent intent4 = new Intent();
                intent4.setClass(this, SalaryActivity.class);
                startActivity(intent4);
                break;
        }
    }

    /**
     * Requests per-type counts keyed by the user's user_id, not the login_id that the salary
     * request uses, and fills the four counters.
     */
    private void getAllData() {
        dialog.show();
        String url = UrlUtils.getUrl("getAllData", info.getUser_id());
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, ParamUtils.getBaseRequestParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                try {
                    DataFirstBean dfb = new Gson().fromJson(responseInfo.result, DataFirstBean.class);
                    // Only code 0 with a non-null list updates the labels; any other reply leaves
                    // their text as it was. Each entry's type picks a label: 1 approval, 2 report,
                    // 3 task, 4 reservation, and any other type is skipped. If a type appears
                    // twice the later num wins, e.g. [{type:3,num:5},{type:3,num:7}] shows 7 in
                    // taskNum.
                    if (dfb.getCode() == 0 && dfb.getData() != null) {
                        for (int i = 0; i < dfb.getData().size(); i++) {
                            switch (dfb.getData().get(i).getType()) {
                                case 1:
                                    approvalNum.setText(dfb.getData().get(i).getNum() + "");
                                    break;
                                case 2:
                                    reportNum.setText(dfb.getData().get(i).getNum() + "");
                                    break;
                                case 3:
                                    taskNum.setText(dfb.getData().get(i).getNum() + "");
                                    break;
                                case 4:
                                    reservationNum.setText(dfb.getData().get(i).getNum() + "");
                                    break;
                            }
                        }
                    }
                } catch (Exception e) {
                    ToastUtils.show(DataServiceActivity.this, "网络异常");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dialog.dismiss();
                ToastUtils.show(DataServiceActivity.this, "系统错误");
            }
        });
    }

    private void getKeshiData() {
        dialog.show();
        String url = getString(R.string.server_url) + "/lt_mobile/aff/couerse/count?gh=" + info.getLogin_id();
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, ParamUtils.getBaseRequestParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                try {
                    KeshiBean ksb = new Gson().fromJson(responseInfo.result, KeshiBean.class);
                    if (ksb.getStatus() == 200 && ksb.getData() != null) {
                        txt_total_hours.setText(ksb.getData().getTotalClassHour() + "");
                        txt_in_class.setText(ksb.getData().getInClass() + "");
                        txt_exceed.setText(ksb.getData().getPercentage() + "%");
                    }
                } catch (Exception e) {
                    ToastUtils.show(DataServiceActivity.this, "网络异常");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dialog.dismiss();
                ToastUtils.show(DataServiceActivity.this, "服务器开小差了...");
            }
        });
    }

    /**
     * id is the user's login_id and month is the "year-month" key built in initData; this request
     * does not show the dialog itself.
     */
    private void getSarlary(String id, String month) {
        HttpUtils httpUtils = new HttpUtils();
        ParamUtils paramUtils = new ParamUtils();
        String url = UrlUtils.getUrl("getSalaryList", id, month);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, ParamUtils.getBaseRequestParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("tag_onsucess", responseInfo.result + "");
                // Dismisses the dialog shown by getAllData, even if that request has not replied
                // yet.
                dialog.dismiss();
                try {

                    SalaryEntity salary = new Gson().fromJson(responseInfo.result, SalaryEntity.class);
                    // With code 0, a non-empty takeHomePay is shown after the "￥ " prefix, e.g.
                    // "5230.50" becomes "￥ 5230.50", and a null or empty one shows "￥ 0.0". Any
                    // other code leaves the label untouched, and an exception such as one from a
                    // null data object is caught with no message.
                    if (salary.getCode() == 0) {
                        if (salary.getData().getTakeHomePay() != null && !salary.getData().getTakeHomePay().equals("")) {
                            wages.setText("￥ " + salary.getData().getTakeHomePay());
                        } else {
                            wages.setText("￥ 0.0");
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e("tag_onFailure", "" + msg);
                dialog.dismiss();
            }
        });
    }

    /**
     * The unchecked generic cast lets the result be assigned to any View subtype without a cast;
     * if the id's view does not match the target type, ClassCastException is thrown at the
     * assignment.
     */
    public <T> T $(int viewID) {

        return (T) findViewById(viewID);
    }
}
