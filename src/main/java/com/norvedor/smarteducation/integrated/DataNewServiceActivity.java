/*
 * Shows a data-service screen for the logged-in user: four pending counts, a salary total, and a
 * newest-first list of monthly salary rows for a chosen month range. onCreate inflates the layout,
 * and init binds the views, routes clicks to onClick and loads the avatar. initData then fires two
 * GET requests: getAllData for the counts and getNewSarlary for the current month. The progress
 * dialog field is shared: getAllData shows it, and its callbacks plus a successful salary response
 * dismiss it. Two date pickers fill the start and end labels, and the select button re-runs
 * getNewSarlary with their text, while parsed salary rows go to detail screens through Intent
 * extras.
 */
package com.norvedor.smarteducation.integrated;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.integrated.curriculum.activity.CurriculumActivity;
import com.norvedor.smarteducation.integrated.personal.activity.PersonalInformationActivity;
import com.norvedor.smarteducation.integrated.salary.activity.NewSalaryActivity;
import com.norvedor.smarteducation.integrated.salary.activity.SalaryActivity;
import com.norvedor.smarteducation.integrated.salary.activity.bean.SalaryStringBean;
import com.norvedor.smarteducation.util.DateUtil;
import com.norvedor.smarteducation.util.DialogUtil;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.util.Util;
import com.norvedor.smarteducation.util.datepicker.CustomDatePicker;
import com.norvedor.smarteducation.util.datepicker.DateFormatUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for the views registered in init; onClick picks the action from the
 * clicked view's id.
 */
public class DataNewServiceActivity extends BaseActivity implements View.OnClickListener {
    //头部
    private TextView title; //标题
    private ImageView back; //返回
    private TextView approvalNum;//待审批数量
    private TextView taskNum;//任务数量
    private TextView reservationNum;// 预约
    private TextView reportNum;//备案
    private View line;
    private ImageView img_touxiang;
    private RelativeLayout rlStartTime,rlEndTime;
    private LinearLayout ll_heji,ll_personal_info;

    /**
     * Built in init with the portrait drawable passed to Util.getBitmapUtils, then used once to
     * display the user's head image.
     */
    BitmapUtils mBitmapUtils;

    //个人信息和详情
    private TextView personal;//个人信息
    private TextView curriculum_details;//课程详情
    private TextView wages_details;//工资详情

    private TextView tv_personal_time, tv_personal_money, tv_select_timer;
    private TextView startTime, endTime;
    private CustomDatePicker mDateStartPicker,mDateEndPicker;
    private LinearLayout ll_personal;
    private UserInfo info;
    /**
     * Holds the first row of the total (hjmodel) data from the latest successful salary response;
     * it stays null until such a response has at least one total row, and is passed as the
     * dataPersonal extra to SalaryActivity.
     */
    private SalaryStringBean[] salaryBean;
    Dialog dialog;
    /**
     * Monthly rows from all_list, replaced on each successful salary response and sorted newest
     * first before the list views are built, so the index stored in each item's tag matches this
     * list's order when the detail listener reads it.
     */
    private List<SalaryStringBean[]> salaryAll;
    /**
     * Both are set by initData to the current month as year-month text and given to the pickers as
     * their initial value; the picker callbacks write to the labels and leave these fields
     * unchanged.
     */
    private String startDate,endDate;
    //首次加载时隐藏合计
    private boolean isShow = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setContentView(View.inflate(this, R.layout.activity_new_integrated_personal, null));
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        init();
    }



    //初始化
    private void init() {

        ll_personal_info= (LinearLayout) $(R.id.ll_personal_info);
        ll_personal_info.setOnClickListener(this);
        // Created before initData runs at the end of init, because getAllData shows this dialog as
        // its first step.
        dialog = DialogUtil.getprocessDialog(DataNewServiceActivity.this, "请稍后...");
        AppLoader.getInstance();
        // init and getAllData read this field; initData fetches the user again into a local of the
        // same name.
        info= AppLoader.getmUserInfo();//用户信息;
        //标题
        title = (TextView)$(R.id.tv_public_title);
        title.setText("数据服务");
        approvalNum = (TextView)$(R.id.txt_approval_form_num);
        taskNum = (TextView) $(R.id.txt_task_list_num);
        reportNum = (TextView) $(R.id.txt_report_sheet_num);
        reservationNum = (TextView) $(R.id.txt_reservation_form_num);
        img_touxiang= (ImageView) $(R.id.head_image);
        line=(View)$(R.id.iv_public_view);
        startTime= (TextView) $(R.id.tv_start_timeing);
        endTime= (TextView) $(R.id.tv_end_timeing);
        rlStartTime= (RelativeLayout) $(R.id.rl_start_timeing);
        rlEndTime= (RelativeLayout) $(R.id.rl_end_timeing);
        line.setVisibility(View.GONE);

        personal=(TextView)$(R.id.txt_personal);
        personal.setText(info.getTrue_name());//个人名字


        curriculum_details=(TextView)$(R.id.txt_curriculum_details);
        wages_details=(TextView)$(R.id.txt_wages_details);
        ll_personal = (LinearLayout) $(R.id.ll_personal);
        back = (ImageView) $(R.id.iv_public_back);
        tv_personal_time = (TextView) $(R.id.tv_personal_time);
        tv_personal_money = (TextView) $(R.id.tv_personal_money);
        tv_select_timer = (TextView) $(R.id.tv_select_timer);
        ll_heji= (LinearLayout) $(R.id.ll_heji);
        //点击事件
        tv_select_timer.setOnClickListener(this);
        rlStartTime.setOnClickListener(this);
        rlEndTime.setOnClickListener(this);
        personal.setOnClickListener(this);
        curriculum_details.setOnClickListener(this);
        wages_details.setOnClickListener(this);
        back.setOnClickListener(this);
        //头像
        mBitmapUtils = Util.getBitmapUtils(this,R.drawable.talk_portrait);
        mBitmapUtils.display(img_touxiang, info.getHead_img());
        // Must stay last in init: getAllData needs dialog and info, and the salary callback and
        // pickers write into views, all assigned above.
        initData();
    }

    private void initData() {
        getAllData();
        // The pickers are created right after the count request is sent, so they exist before any
        // click can reach the picker cases in onClick.
        initDatePicker();

        AppLoader.getInstance();
        UserInfo info =AppLoader.getmUserInfo();
        //获取年月
        Calendar cal=Calendar.getInstance();  //创建Calendar实例
        int year=cal.get(Calendar.YEAR);  //获取年
        int month=cal.get(Calendar.MONTH)+1;  //获取月
        //月份是由0-11来表示的，上面已加一；小于10的话就在前面补零
        startDate=year+"-"+(month>9?month:"0"+month);
        endDate=year+"-"+(month>9?month:"0"+month);
        // The first salary load covers only the current month, so start and end are the same
        // value.
        getNewSarlary(info.getLogin_id(),startDate,endDate);

    }

    /*
    * 控件点击事件
    * */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_public_back:
                finish();
                break;
            // Opens the personal information screen without any extras.
            case R.id.ll_personal_info://个人信息
                Intent intent1=new Intent();
                intent1.setClass(this,PersonalInformationActivity.class);
                startActivity(intent1);
                break;

            case R.id.txt_curriculum_details://课程详情
                Intent intent3=new Intent();
                intent3.setClass(this,CurriculumActivity.class);
                startActivity(intent3);
                break;
            case R.id.txt_wages_details://工资详情
                // The wage detail screen opens only when the total text is not exactly "0"; the
                // salary callback sets "0" when no total row exists, when the response fails the
                // success check, or when the total content is null or empty.
                if (!tv_personal_money.getText().toString().equals("0")){
                    Intent intent4=new Intent();
                    intent4.setClass(this,SalaryActivity.class);
                    // salaryBean is the first total row, and it is still null if no salary
                    // response has filled it yet.
                    intent4.putExtra("dataPersonal",salaryBean);
                    intent4.putExtra("dataTime",tv_personal_time.getText().toString());
                    startActivity(intent4);
                }

                break;
            case R.id.rl_start_timeing:
                mDateStartPicker.show(startDate);
                break;
            case R.id.rl_end_timeing:
                mDateEndPicker.show(endDate);
                break;
            case R.id.tv_select_timer:
                AppLoader.getInstance();
                // Queries with whatever text the start and end labels hold at the moment of the
                // click, which the picker callbacks fill through DateFormatUtils.long2Str.
                getNewSarlary(AppLoader.getmUserInfo().getLogin_id(), startTime.getText().toString(), endTime.getText().toString());
                break;
        }
    }

    private void initDatePicker() {
        // Both pickers allow any day from 2001-01-01 up to the moment the pickers are built.
        long beginTimestamp = DateFormatUtils.str2Long("2001-01-01", false);
        long endTimestamp = System.currentTimeMillis();

        mDateStartPicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                // Adds 86,400,000 ms, which is 24 hours, to the chosen timestamp before
                // formatting, so the label shows the following day: a pick at midnight of the 5th
                // is written as the 6th.
                startTime.setText(DateFormatUtils.long2Str(timestamp + 86400000L, false));
            }
        }, beginTimestamp, endTimestamp);

        mDateEndPicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                // Same one-day shift as the start picker, applied to the end label.
                endTime.setText(DateFormatUtils.long2Str(timestamp + 86400000L, false));
            }
        }, beginTimestamp, endTimestamp);

        // 不允许点击屏幕或物理返回键关闭
        mDateStartPicker.setCancelable(false);
        mDateStartPicker.setCanShowPreciseTime(false);
        mDateStartPicker.setScrollLoop(false);
        mDateStartPicker.setCanShowAnim(false);
        mDateStartPicker.setDayPreciseTime(false);


        // 不允许点击屏幕或物理返回键关闭
        mDateEndPicker.setCancelable(false);
        mDateEndPicker.setCanShowPreciseTime(false);
        mDateEndPicker.setScrollLoop(false);
        mDateEndPicker.setCanShowAnim(false);
        mDateEndPicker.setDayPreciseTime(false);
    }
    //获取四类信息数量
    private void getAllData() {
        dialog.show();


        // The user id is handed to UrlUtils.getUrl here, while getNewSarlary appends its id as a
        // query parameter instead.
        String  url= UrlUtils.getUrl("getAllData",info.getUser_id());
        HttpUtils httpUtils=new HttpUtils();
        //调用接口业务方法

        httpUtils.send(HttpRequest.HttpMethod.GET,url,ParamUtils.getBaseRequestParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                try{
                    DataFirstBean dfb =new Gson().fromJson(responseInfo.result, DataFirstBean.class);
                    // Counts are applied only when code is 0 and data is present; otherwise the
                    // four labels keep their current text.
                    if (dfb.getCode()==0&&dfb.getData()!=null){

                        for (int i=0;i<dfb.getData().size();i++){
                            // Each item's type picks its label: 1 approval, 2 report, 3 task, 4
                            // reservation; any other type is skipped, and a repeated type
                            // overwrites the earlier count.
                            switch (dfb.getData().get(i).getType()){
                                case 1:
                                    approvalNum.setText(dfb.getData().get(i).getNum()+"");
                                    break;
                                case 2:
                                    reportNum.setText(dfb.getData().get(i).getNum()+"");
                                    break;
                                case 3:
                                    taskNum.setText(dfb.getData().get(i).getNum()+"");
                                    break;

                                case 4:
                                    reservationNum.setText(dfb.getData().get(i).getNum()+"");
                                    break;
                            }
                        }
                    }
                }catch (Exception e){
                    // Any exception thrown while parsing or reading the response, such as
                    // malformed JSON from Gson, ends in this toast after the dialog is already
                    // dismissed.
                    ToastUtils.show(DataNewServiceActivity.this,"网络异常");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
                ToastUtils.show(DataNewServiceActivity.this,"系统错误");
            }
        });
    }

    //获取工资列表
    private void getNewSarlary(String id, String startTime, String endTime) {

        // The range label changes before the request is sent, so it shows the new range even if
        // the request then fails.
        tv_personal_time.setText(startTime+" 至 "+endTime);



        HttpUtils httpUtils = new HttpUtils();
        new ParamUtils();

        // Login id and dates are concatenated directly after the base URL from UrlUtils.
        String url = UrlUtils.getUrl("getSalaryList")+"?login_id=" +id
                +"&startdate="+startTime
                +"&enddate="+endTime;
        httpUtils.send(HttpRequest.HttpMethod.GET, url, ParamUtils.getBaseRequestParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("tag_onsucess",responseInfo.result+"");
                dialog.dismiss();
                try {
                    // Parser.isSuccess chooses between rebuilding the list and the else branch,
                    // which clears the list and shows a zero total.
                    if (Parser.isSuccess(responseInfo)) {

                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        //hjmodel 合计
                        JSONArray dataHJ = jsonObject.getJSONObject("data").getJSONArray("hjmodel");
                        List<SalaryStringBean[]> salaryList = new ArrayList<SalaryStringBean[]>();
                        for (int i=0;i<dataHJ.length();i++){//外层列表
                            //gson解析
                            SalaryStringBean[] salarys = new Gson().fromJson(dataHJ.get(i).toString(), SalaryStringBean[].class);
                            salaryList.add(salarys);
                        }

                        //all_list 每月列表
                        salaryAll = new ArrayList<>();
                        JSONArray dataAll = jsonObject.getJSONObject("data").getJSONArray("all_list");
                        for (int i=0;i<dataAll.length();i++){//外层列表
                            //gson解析
                            SalaryStringBean[] salarys = new Gson().fromJson(dataAll.get(i).toString(), SalaryStringBean[].class);
                            salaryAll.add(salarys);
                        }

                        if(isShow){
                            ll_heji.setVisibility(View.GONE);
                            isShow=false;
                        }else {
                            ll_heji.setVisibility(View.VISIBLE);
                        }

                        //合计
                        if (salaryList!=null&&salaryList.size()>0){
                            // Only the first total row is used: its 实发合计 entry sets the total,
                            // with null or empty content shown as "0"; if that row has no such
                            // entry, the total text is left as it was.
                            salaryBean=salaryList.get(0);
                            for (int j=0;j<salaryList.get(0).length;j++){
                                if (salaryList.get(0)[j].getTitle().equals("实发合计")){
                                    tv_personal_money.setText(salaryList.get(0)[j].getContent()!=null&&!salaryList.get(0)[j].getContent().isEmpty()?salaryList.get(0)[j].getContent()+"":"0");
                                }

                            }
                        }else {
                            tv_personal_money.setText(0+"");
                        }

                        // Old rows are removed before rebuilding so that repeated queries do not
                        // stack their items.
                        ll_personal.removeAllViews();
                        if (salaryAll!=null&&salaryAll.size()>0){
                            //列表排序
                            Collections.sort(salaryAll, new Comparator<SalaryStringBean[]>() {

                                // Takes each row's 时间 entry (the last one wins if repeated) and
                                // parses both with DateUtil.yyyy_MM_Date; it returns 1 when o1 is
                                // earlier, so later months sort first, and returns -1 for equal
                                // dates, a later o1, or any exception.
                                public int compare(SalaryStringBean[] o1, SalaryStringBean[] o2) {
                                    int result=-1;
                                    String stro1="";
                                    String stro2="";
                                    for (int i=0;i<o1.length;i++){
                                        if (o1[i].getTitle().equals("时间")){
                                            stro1=o1[i].getContent();
                                        }
                                    }
                                    for (int i=0;i<o2.length;i++){
                                        if (o2[i].getTitle().equals("时间")){
                                            stro2=o2[i].getContent();
                                        }
                                    }
                                    try {
                                        Date dateo1=DateUtil.yyyy_MM_Date(stro1);
                                        Date dateo2=DateUtil.yyyy_MM_Date(stro2);
                                        if(dateo1.before(dateo2)){
                                            result=1;
                                        }
                                    } catch (Exception e) {
                                    }
                                    return result;
                                }
                            });

                            for (int i=0;i<salaryAll.size();i++){
                                View view=View.inflate(DataNewServiceActivity.this,R.layout.personal_item,null);
                                TextView itemMonth=view.findViewById(R.id.tv_month);//月份
                                TextView itemDetails=view.findViewById(R.id.txt_wages_item_details);//详情
                                TextView itemTime=view.findViewById(R.id.tv_personal_item_time);//时间
                                TextView itemMoney=view.findViewById(R.id.tv_personal_item_money);//价格
                                // Every item shows the fixed title 我的工资; time and amount stay
                                // empty if the row has no 时间 or 实发合计 entry.
                                String monthName="我的工资";
                                String monthTime="";
                                String monthMoney="";

                                for (int j=0;j<salaryAll.get(i).length;j++){
                                    if (salaryAll.get(i)[j].getTitle().equals("时间")){
                                        monthTime=salaryAll.get(i)[j].getContent();
                                    }
                                    if (salaryAll.get(i)[j].getTitle().equals("实发合计")){
                                        monthMoney=salaryAll.get(i)[j].getContent();
                                    }
                                }
                                itemMonth.setText(monthName);
                                itemTime.setText(monthTime);
                                itemMoney.setText(monthMoney);
                                // The position is stored as the tag and read back in the listener,
                                // so each button opens the row at its own index in salaryAll.
                                itemDetails.setTag(i);
                                //点击某个月的详情按钮
                                itemDetails.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The Integer tag is turned back into the index through
                                        // toString and parseInt.
                                        int index=Integer.parseInt(view.getTag().toString());
                                        Intent intent4=new Intent();
                                        intent4.setClass(DataNewServiceActivity.this,NewSalaryActivity.class);
                                        // Passes the whole month row, as currently held in
                                        // salaryAll, to NewSalaryActivity under the dataPersonal
                                        // key.
                                        intent4.putExtra("dataPersonal",(Serializable)salaryAll.get(index));
                                        startActivity(intent4);
                                    }
                                });
                                ll_personal.addView(view);
                            }
                        }

                        Log.e("", "");
                    }else {
                        ll_personal.removeAllViews();
                        tv_personal_money.setText(0+"");
                    }
                } catch (Exception e) {
                    // Any JSON or parsing exception lands here and is logged only with an empty
                    // message; views changed before the failure keep their new state.
                    Log.e("", "");
                }

            }


            @Override
            public void onFailure(HttpException e, String s) {
                // A transport failure is only logged; the list and total keep their previous
                // content.
                Log.e("tag_onFailure",""+s);
            }
        });
    }
    /**
     * Generic view lookup with an unchecked cast, so a wrong view type shows up as a
     * ClassCastException at the caller rather than here.
     */
    public <T> T $(int viewID) {
        return (T) findViewById(viewID);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        mDateStartPicker.onDestroy();
    }
}
