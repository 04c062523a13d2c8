/*
 * Lists the salary entries passed under "salary_detail" on a screen titled "其他", using
 * SalaryStringAdapter with its flag set to false; without extras it closes at once. The list is
 * set once and nothing here reloads or edits it.
 */
package com.norvedor.smarteducation.integrated.salary.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.activity.BaseActivity;
import com.norvedor.smarteducation.adapter.SalaryStringAdapter;
import com.norvedor.smarteducation.integrated.salary.activity.bean.SalaryStringBean;

import java.util.List;

/**
 * @dw 工资详情页面
 */
public class SalaryDetailsActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvTitle;
    private ImageView iv_public_back;
    private RecyclerView list_salary_details;
    private List<SalaryStringBean> salIntList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(this, R.layout.activity_salary_details, null);
        setContentView(view);
        init();
    }
    private void init() {
        mTvTitle = (TextView) findViewById(R.id.tv_public_title);
        mTvTitle.setText("其他");
        iv_public_back = (ImageView) findViewById(R.id.iv_public_back);
        iv_public_back.setOnClickListener(this);
        list_salary_details = (RecyclerView) findViewById(R.id.list_salary_details);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Unchecked cast: a list holding other element types fails only later, when the
            // adapter reads an element, and a missing key gives null, which goes straight to the
            // adapter.
            salIntList = (List<SalaryStringBean>)bundle.get("salary_detail");
            SalaryStringAdapter salAdapter = new SalaryStringAdapter(this, salIntList, false);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            list_salary_details.setLayoutManager(linearLayoutManager);
            list_salary_details.setAdapter(salAdapter);
            list_salary_details.setNestedScrollingEnabled(false);

        } else {
            // Only an absent extras bundle closes the screen; a bundle without the key still opens
            // the list screen.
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
}
