/*
 * Shows one month's salary handed over by the previous screen, with no month picker or network
 * request. init reads the entry array under "dataPersonal" and the label under "dataTime", then
 * fills the three total views and builds the list with the same split by title as
 * NewSalaryActivity; an absent bundle or a null or empty array shows a toast and closes the
 * screen.
 */
package com.norvedor.smarteducation.integrated.salary.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.activity.BaseActivity;
import com.norvedor.smarteducation.adapter.SalaryStringAdapter;
import com.norvedor.smarteducation.integrated.salary.activity.bean.SalaryStringBean;
import com.norvedor.smarteducation.util.DialogUtil;
import com.norvedor.smarteducation.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @dw工资查询页面
 */
public class SalaryActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvTotal;
    private TextView tvUse;
    private ImageView iv_public_back;
    private TextView tv_salary_time;
    private TextView real_amount;
    private TextView mTvTitle;
    private RecyclerView rvSalary;
    private SalaryStringAdapter salaryAdapter;
    private List<SalaryStringBean> salarys;//工资列表
    /**
     * Entries from the extras; each needs a non-null title because the loop calls equals on it.
     */
    private SalaryStringBean[] salaryList;//工资列表
    Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(this, R.layout.activity_salary, null);
        setContentView(view);
        ViewUtils.inject(this);
        init();
    }

    private void init() {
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
        // The adapter starts with a null list and receives the built list through setDatas below.
        salaryAdapter = new SalaryStringAdapter(this, salarys,true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvSalary.setLayoutManager(linearLayoutManager);
        rvSalary.setAdapter(salaryAdapter);
        rvSalary.setNestedScrollingEnabled(false);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            salaryList = (SalaryStringBean[])(SalaryStringBean[]) bundle.get("dataPersonal");
            if (salaryList != null && salaryList.length != 0) {
                // With a non-empty array the extras must also hold "dataTime", since toString is
                // called on its value and a missing key throws NullPointerException.
                tv_salary_time.setText(bundle.get("dataTime").toString());

                salarys = new ArrayList<>();
                SalaryStringBean othersSalary = new SalaryStringBean();
                // Totals go only to the header views with 元 appended, the "其他" entry is held back,
                // and all other entries keep their order; for titles 基本工资, 其他, 实发合计 the list
                // becomes 基本工资, 其他 and the net total view shows the amount plus 元.
                for (int i = 0; i < salaryList.length; i++) {//把应发合计，实发合计，扣款合计分别放在上面，其他收入、其他支出放最后
                    if (salaryList[i].getTitle().equals("实发合计")) {
                        real_amount.setText(salaryList[i].getContent()+"元");
                    }else if (salaryList[i].getTitle().equals("应发合计")) {
                        tvTotal.setText(salaryList[i].getContent()+"元");
                    }else if (salaryList[i].getTitle().equals("扣款合计")) {
                        tvUse.setText(salaryList[i].getContent()+"元");
                    } else if (salaryList[i].getTitle().equals("其他")) {
                        othersSalary = salaryList[i];
                    } else {
                        salarys.add(salaryList[i]);
                    }
                }
                // Added even when no "其他" entry was found, in which case an empty new
                // SalaryStringBean is the last row.
                salarys.add(othersSalary);
                salaryAdapter.setDatas(salarys);
                salaryAdapter.notifyDataSetChanged();
            } else {
                ToastUtils.show(this, "未查询到信息");
                finish();
            }

        } else {
            ToastUtils.show(this, "未查询到信息");
            finish();
        }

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
     * Unchecked cast to the type the call site assigns to; a view of another type fails with
     * ClassCastException there, and an id absent from the layout yields null.
     */
    public <T> T $(int viewID) {
        return (T) findViewById(viewID);
    }
}
