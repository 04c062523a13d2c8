/*
 * Shows one month's salary breakdown and lets the user pick another month to reload it. init reads
 * the entries passed under "dataPersonal", shows the "时间" entry as the month label and hands the
 * entries to adapterRefresh, which fills the three total views and the list; with no extras or an
 * empty array the screen closes. Picking a month shows the progress dialog and calls
 * getNewSarlary, whose callback either replaces salaryList with the first month returned and runs
 * adapterRefresh again, or calls clearFigures.
 */
package com.norvedor.smarteducation.integrated.salary.activity;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.activity.BaseActivity;
import com.norvedor.smarteducation.adapter.SalaryAllAdapter;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.integrated.salary.activity.bean.SalaryStringBean;
import com.norvedor.smarteducation.util.DialogUtil;
import com.norvedor.smarteducation.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @dw工资查询页面
 */
public class NewSalaryActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvTotal;
    private TextView tvUse;
    private ImageView iv_public_back;
    private TextView tv_salary_time;
    private TextView real_amount;
    private TextView mTvTitle;
    private RecyclerView rvSalary;
    private PopupWindow popupWindow;
    private SalaryAllAdapter salaryAdapter;
    private List<SalaryStringBean[]> salaryAll;
    private List<SalaryStringBean> salarys;//工资列表
    /**
     * The entries currently on screen; each needs a non-null title because adapterRefresh calls
     * equals on it.
     */
    private SalaryStringBean[] salaryList;//工资列表
    private List<String> trans;
    private int posi;

    Dialog dialog;
    private TimePickerView pvTime1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(this, R.layout.activity_salary, null);
        setContentView(view);
        ViewUtils.inject(this);
        init();
    }

    private void init() {
        // Created first so it exists before the picker or request callbacks call show or dismiss
        // on it.
        dialog = DialogUtil.getprocessDialog(this, "数据请求中...");
        tvTotal = $(R.id.tv_total_salary);
        tvUse = $(R.id.tv_use_salary);
        iv_public_back = $(R.id.iv_public_back);
        iv_public_back.setOnClickListener(this);
        real_amount = $(R.id.real_amount);
        mTvTitle = $(R.id.tv_public_title);
        rvSalary = $(R.id.rv_salary);
        tv_salary_time = $(R.id.tv_salary_time);
        mTvTitle.setText("工资查询");
        // salarys is still null here; the adapter gets its real list through setDatas in
        // adapterRefresh or clearFigures.
        salaryAdapter = new SalaryAllAdapter(this, salarys);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvSalary.setLayoutManager(linearLayoutManager);
        rvSalary.setAdapter(salaryAdapter);
        rvSalary.setNestedScrollingEnabled(false);
        // Builds pvTime1 before the month label's click listener is attached, since that listener
        // calls pvTime1.show.
        initTimePicker1();

        //接上个页面传值的接收
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            salaryList = (SalaryStringBean[]) (SalaryStringBean[]) bundle.get("dataPersonal");
            String strTime = "";
            // Keeps the last entry titled "时间" and leaves the label empty if there is none; the
            // null test in the condition skips the loop when the key is absent.
            for (int i = 0; salaryList != null && i < salaryList.length; i++) {
                if (salaryList[i].getTitle().equals("时间")) {
                    strTime = salaryList[i].getContent();
                }
            }
            tv_salary_time.setText(strTime);

            // setCompoundDrawables draws nothing without bounds, so they are set from the
            // drawable's own minimum size first.
            Drawable drawable =getResources().getDrawable(R.drawable.arrow_down);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_salary_time.setCompoundDrawables(null, null, drawable, null);

            tv_salary_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pvTime1.show(v);
                }
            });

            // An absent or empty array closes the screen before adapterRefresh, which reads
            // salaryList.length and needs a non-null array.
            if (salaryList == null || salaryList.length == 0) {
                ToastUtils.show(this, "未查询到信息");
                finish();
                return;
            }
            adapterRefresh();
        } else {
            ToastUtils.show(this, "未查询到信息");
            finish();
        }
    }

    /** Shows "-" for the totals and an empty list, so no earlier month's figures stay on screen. */
    private void clearFigures() {
        tvTotal.setText("-");
        tvUse.setText("-");
        real_amount.setText("-");
        salarys = new ArrayList<>();
        salaryAdapter.setDatas(salarys);
        salaryAdapter.notifyDataSetChanged();
    }

    /**
     * "实发合计", "应发合计" and "扣款合计" only fill their header views with 元 appended, "其他" is held back
     * and appended last, and every other entry, "时间" included, joins the list in order. For titles
     * 时间, 基本工资, 其他, 实发合计 the list is 时间, 基本工资, 其他. Without a "其他" entry an empty new
     * SalaryStringBean is still appended. Repeated titles keep the last one, and header totals
     * absent from the array keep their previous text.
     */
    private void adapterRefresh() {
        salarys = new ArrayList<>();
        SalaryStringBean othersSalary = new SalaryStringBean();
        for (int i = 0; i < salaryList.length; i++) {//把应发合计，实发合计，扣款合计分别放在上面，其他收入、其他支出放最后
            if (salaryList[i].getTitle().equals("实发合计")) {
                real_amount.setText(salaryList[i].getContent() + "元");
            } else if (salaryList[i].getTitle().equals("应发合计")) {
                tvTotal.setText(salaryList[i].getContent() + "元");
            } else if (salaryList[i].getTitle().equals("扣款合计")) {
                tvUse.setText(salaryList[i].getContent() + "元");
            } else if (salaryList[i].getTitle().equals("其他")) {
                othersSalary = salaryList[i];
            } else {
                salarys.add(salaryList[i]);
            }
        }
        salarys.add(othersSalary);
        salaryAdapter.setDatas(salarys);
        salaryAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_public_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     *  实现TimePickerView
     */
    private void initTimePicker1() {

        //时间选择器封装，精确到月份
        pvTime1 = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {

                // The same year-month string is sent as both start and end date, so each request
                // asks for a single month.
                tv_salary_time.setText(getTime(date));
                tv_salary_time.setPadding(0,0,30,0);
                // Shown before the request; both onSuccess and onFailure dismiss it.
                dialog.show();
                //时间选择后的接口调用
                getNewSarlary(AppLoader.getInstance().getmUserInfo().getLogin_id(), getTime(date), getTime(date));
            }
        })
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                        Log.i("pvTime", "onTimeSelectChanged");
                    }
                })
                .setType(new boolean[]{true, true, false, false,//分别对应年月日时分秒，默认全部显示
                        false, false})
                .isDialog(true)//默认设置false ，T：点击黑色背景会消失
                .addOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.i("pvTime", "onCancelClickListener");
                    }
                })
                .setItemVisibleCount(5) //若设置偶数，实际值会加1（比如设置6，则最大可见条目为7）
                .setLineSpacingMultiplier(2.0f)
                .isAlphaGradient(true)
                .build();

        // The layout and window changes below apply only when the picker has a dialog and that
        // dialog has a window.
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
                dialogWindow.setDimAmount(0.3f);//设置灰色背景
            }
        }
    }
    /**
     * Uses a new SimpleDateFormat per call with the default locale and time zone; the pattern
     * keeps a four-digit year and two-digit month and drops day and time.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        Log.d("getTime()", "choice date millis: " + date.getTime());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        return format.format(date);
    }

    /**
     * Sends a GET to the getSalaryList URL with the base request params. A response that
     * Parser.isSuccess accepts is read as data.all_list, an array whose items are each arrays of
     * salary entries; otherwise Parser.getMsg's text is toasted and the figures cleared. An
     * exception while parsing is caught, leaving the screen as it was apart from the dismissed
     * dialog.
     */
    private void getNewSarlary(String mLogin_id, String startdate, String enddate) {
        final HttpUtils httpUtils = new HttpUtils();
        ParamUtils paramUtils = new ParamUtils();
        // Values are joined as they are, without URL encoding, so they must not contain characters
        // such as & or spaces.
        String args = "?login_id="+mLogin_id+"&startdate="+startdate+"&enddate="+enddate;
        String url = UrlUtils.getUrl("getSalaryList")+args;
        httpUtils.send(HttpRequest.HttpMethod.GET, url, ParamUtils.getBaseRequestParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("tag_onsucess",""+responseInfo.result);
                dialog.dismiss();
                try {
                    if (Parser.isSuccess(responseInfo)) {
                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        JSONObject obj = jsonObject.getJSONObject("data");
                        JSONArray dataAll = obj.getJSONArray("all_list");
                        salaryAll = new ArrayList<>();
                        for (int i = 0; i < dataAll.length(); i++) {
                            // This local array shadows the field salarys inside the loop; each
                            // item is parsed from its text form by Gson as a SalaryStringBean
                            // array.
                            SalaryStringBean[] salarys = new Gson().fromJson(dataAll.get(i).toString(), SalaryStringBean[].class);
                            salaryAll.add(salarys);
                        }
                        if (salaryAll!=null&&salaryAll.size()>0){
                            // Only the first month array is shown, replacing what init or an
                            // earlier pick loaded.
                            salaryList = salaryAll.get(0);
                            adapterRefresh();
                        }else {
                            ToastUtils.showCenter(NewSalaryActivity.this,"无数据");
                            clearFigures();
                        }
                    } else {
                        ToastUtils.showCenter(NewSalaryActivity.this, Parser.getMsg(responseInfo.result));
                        clearFigures();
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Only hides the dialog; the label already shows the picked month while the
                // figures still belong to the previous one.
                dialog.dismiss();
            }
        });
    }

    /**
     * Unchecked cast to the type the call site assigns to: a view of another type fails with
     * ClassCastException at that assignment, and an id absent from the layout yields null.
     */
    public <T> T $(int viewID) {
        return (T) findViewById(viewID);
    }
}
