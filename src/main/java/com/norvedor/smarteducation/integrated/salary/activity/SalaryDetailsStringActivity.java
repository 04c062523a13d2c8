/*
 * Shows a read-only list of SalaryStringBean entries that the launching intent passes in, under a
 * fixed title and with a back button. onCreate inflates the layout and then calls init once. init
 * binds the views and reads the list stored under "salary_detail". It hands that list to a
 * SalaryStringAdapter on a vertical RecyclerView, or closes the screen when the intent carries no
 * extras.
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

public class SalaryDetailsStringActivity extends BaseActivity implements View.OnClickListener {


    private TextView mTvTitle;
    private ImageView iv_public_back;
    private RecyclerView list_salary_details;
    private List<SalaryStringBean> salIntList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(View.inflate(this, R.layout.activity_salary_details, null));
        init();
    }

    private void init() {
        mTvTitle = (TextView) findViewById(R.id.tv_public_title);
        mTvTitle.setText("其他");
        iv_public_back = (ImageView) findViewById(R.id.iv_public_back);
        iv_public_back.setOnClickListener(this);
        list_salary_details = (RecyclerView) findViewById(R.id.list_salary_details);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The cast is unchecked. If the extras exist but lack this key, get returns null and
            // that null list is passed straight to the adapter.
            salIntList = (List<SalaryStringBean>) extras.get("salary_detail");

            SalaryStringAdapter salAdapter = new SalaryStringAdapter(this, salIntList, false);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            list_salary_details.setLayoutManager(linearLayoutManager);
            list_salary_details.setAdapter(salAdapter);

            // Turning nested scrolling off stops the list from dispatching nested-scroll events to
            // a scrolling parent.
            list_salary_details.setNestedScrollingEnabled(false);
        } else {
            // Without extras there is nothing to show, so the activity closes at once.
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; clicks from any other view fall through and do nothing.
        switch (v.getId()) {
            case R.id.iv_public_back:
                finish();
                break;
        }
    }
}
