/*
 * Shows a course timetable one teaching week at a time. A horizontal row of 18 week cells selects
 * the week, and each selection calls addList, which requests that week's courses for the logged-in
 * user. The reply is turned into TimeTableModel entries, sorted with comparator and handed to
 * ScheduleTableView, and the scroll view moves according to the first record's SKXQ value.
 * selectData holds the one highlighted week name, which the grid adapter reads when drawing cells.
 * The first request, for week 2, is sent from initView before setAdapter creates gridAdapter; its
 * callback runs on the main thread after onCreate returns, so the adapter exists when
 * notifyDataSetChanged is called.
 */
package com.norvedor.smarteducation.integrated.curriculum.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.activity.BaseActivity;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.integrated.curriculum.adapter.BaseAdapterHelper;
import com.norvedor.smarteducation.integrated.curriculum.adapter.QuickAdapter;
import com.norvedor.smarteducation.integrated.curriculum.bean.CustomProgressDialog;
import com.norvedor.smarteducation.integrated.curriculum.bean.KcBean;
import com.norvedor.smarteducation.integrated.curriculum.bean.ScheduleTableView;
import com.norvedor.smarteducation.integrated.curriculum.bean.TimeTableModel;
import com.norvedor.smarteducation.integrated.curriculum.bean.iBecanListBean;
import com.norvedor.smarteducation.util.DensityUtils;
import com.norvedor.smarteducation.util.DialogUtil;
import com.norvedor.smarteducation.util.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

public class CurriculumActivity extends BaseActivity {
    private Context context;
    private ImageView imgBack;
    private TextView tvTitle;
    private GridView weekGrid;
    private HorizontalScrollView horizontalScrollView;
    private ScheduleTableView scheduleTableView;
    private List<TimeTableModel> mList;

    /**
     * The week being requested, 1-based; it starts at 2, and each grid click overwrites it before
     * addList reads it.
     */
    private int week = 2;
    private QuickAdapter<iBecanListBean> gridAdapter;
    private List<iBecanListBean> listData = new ArrayList<>();
    /**
     * Keys are week names as strings; after a successful reply addList leaves exactly one entry,
     * the week just loaded, and convert treats any name present here as selected.
     */
    private Map<String, String> selectData = new LinkedHashMap<>();
    private KcBean kcbean;
    Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(View.inflate(this, R.layout.activity_schedule_query, null));
        context = this;
        initView();
        setAdapter();
    }

    private void initView() {
        dialog = DialogUtil.getprocessDialog(this, "数据请求中...");
        tvTitle = (TextView) findViewById(R.id.tv_public_title);
        tvTitle.setText("课表查询");
        imgBack = (ImageView) findViewById(R.id.iv_public_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        horizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
        weekGrid = (GridView) findViewById(R.id.gridView);

        mList = new ArrayList<TimeTableModel>();
        scheduleTableView = (ScheduleTableView) findViewById(R.id.main_timetable_ly);
        addList();
        // The cell names "1" to "18" double as week numbers and as selectData keys; the list is
        // filled before setGridView sizes the grid from listData.size().
        for (int i = 0; i < 18; i++) {
            iBecanListBean bean = new iBecanListBean();
            bean.setName((i + 1) + "");
            listData.add(bean);
        }
        setGridView();
    }

    Comparator<TimeTableModel> comparator = new Comparator<TimeTableModel>() {
        @Override
        public int compare(TimeTableModel s1, TimeTableModel s2) {
            if (s1.getWeek() != s2.getWeek()) {
                return s1.getWeek() - s2.getWeek();//按照week排序
            } else if (s1.getStartnum() != s2.getStartnum()) {
                return s1.getStartnum() - s2.getStartnum();//当week相同时，按照start排序
            } else {
                return s1.getEndnum() - s2.getEndnum();//当week相同，start相同时，按照end排序
            }
        }
    };

    private void addList() {
        dialog.show();
        HttpUtils httpUtils = new HttpUtils();
        ParamUtils paramUtils = new ParamUtils();
        Properties properties = new Properties();
        UserInfo info = AppLoader.getInstance().getmUserInfo();
        // The week is sent as weekNum and the user's login_id as gh.
        String url = getString(R.string.server_url) + "/lt_mobile/aff/couerse/getMyCouerse?gh=" + info.getLogin_id() + "&weekNum=" + week;
        httpUtils.send(HttpRequest.HttpMethod.GET, url, ParamUtils.getBaseRequestParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                kcbean = new Gson().fromJson(responseInfo.result, KcBean.class);
                // Only status 200 redraws anything; any other status shows the server's msg and
                // keeps the previous table and highlight.
                if (kcbean.getStatus() == 200) {
                    // Both collections are cleared first so the previous week's highlight and
                    // courses do not survive this reply.
                    selectData.clear();
                    mList.clear();
                    try {
                        selectData.put("" + week, "" + week);
                        gridAdapter.notifyDataSetChanged();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    for (int i = 0; kcbean.getData() != null && i < kcbean.getData().size(); i++) {
                        KcBean.KcEntity kcView = kcbean.getData().get(i);
                        String startnum = "0", endnum = "0";
                        // SKJC is read as two-character period codes: half its length gives the
                        // count, the first pair is the start and the last pair is the end. For
                        // example, "030405" gives 3 with start "03" and end "05", "07" gives 1
                        // with start and end "07", and a string shorter than two characters keeps
                        // both at "0".
                        int skjc = kcView.getSKJC().length() / 2;
                        if (skjc == 1) {
                            startnum = kcView.getSKJC();
                            endnum = kcView.getSKJC();
                        } else if (skjc > 1) {
                            startnum = kcView.getSKJC().substring(0, 2);
                            endnum = kcView.getSKJC().substring(kcView.getSKJC().length() - 2, kcView.getSKJC().length());
                        }
                        Random r = new Random();
                        // SKXQ is parsed as an int below, so records without it are dropped
                        // instead of failing the parse.
                        if (TextUtils.isEmpty(kcView.getSKXQ()) || TextUtils.isEmpty(startnum) || TextUtils.isEmpty(endnum)) {
                            continue;
                        }
                        // parseInt drops leading zeros, so "03" becomes period 3; the cell text is
                        // JSMC and KCMC joined by "@\n".
                        mList.add(new TimeTableModel(2, Integer.parseInt(startnum), Integer.parseInt(endnum), Integer.parseInt(kcView.getSKXQ()), "123", "133", kcView.getSKXQ(), "王老师", kcView.getJSMC() + "@\n" + kcView.getKCMC(), kcView.getSKXQ()));
                    }
                    // Sort and draw on every reply, so an empty reply clears the previous table;
                    // the scroll applies only when data is non-empty.
                    Collections.sort(mList, comparator);
                    scheduleTableView.setTimeTable(mList);
                    if (kcbean.getData() != null && kcbean.getData().size() > 0) {
                        if (!TextUtils.isEmpty(kcbean.getData().get(0).getSKXQ())) {
                            // The offset is (SKXQ − 4) × 80dp in pixels, taken from the first
                            // record in server order, not from the sorted list. At density 2,
                            // where 80dp converts to 160px, SKXQ 6 gives 2 × 160 = 320 px; values
                            // below 4 give a negative x, which HorizontalScrollView clamps to 0.
                            int x = ((Integer.parseInt(kcbean.getData().get(0).getSKXQ()) - 4) * DensityUtils.dip2px(context, 80));
                            horizontalScrollView.scrollTo(x, 0);
                        }
                        CustomProgressDialog.disMissDialog();
                    }
                } else {
                    ToastUtils.show(CurriculumActivity.this, kcbean.getMsg());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dialog.dismiss();
                ToastUtils.show(CurriculumActivity.this, msg + ",请检查你的网络");
            }
        });
    }

    private void setAdapter() {
        weekGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cell's id is taken as a zero-based index, so the cell at index 4, named "5",
                // requests week 5.
                week = (int) id + 1;
                addList();
            }
        });
        gridAdapter = new QuickAdapter<iBecanListBean>(context, R.layout.schedule_week_item, listData) {
            @Override
            protected void convert(BaseAdapterHelper helper, iBecanListBean item) {
                Log.e("点击监听", item.getName());
                helper.setText(R.id.weekNum, item.getName());
                // A name found in selectData is drawn as selected: weekText labels hidden, white
                // number and a green oval background. Every other cell shows the labels on a white
                // background.
                if (selectData.get(item.getName()) == null) {
                    helper.setVisible(R.id.weekText, true);
                    helper.setVisible(R.id.weekText1, true);
                    helper.setTextColor(R.id.weekNum, R.color.hui96);
                    helper.setBackgroundRes(R.id.item_bg, R.color.white);
                } else {
                    helper.setVisible(R.id.weekText, false);
                    helper.setVisible(R.id.weekText1, false);
                    helper.setTextColor(R.id.weekNum, Color.WHITE);
                    helper.setBackgroundRes(R.id.item_bg, R.drawable.oval_green_bg);
                }
            }
        };
        weekGrid.setAdapter(gridAdapter);
    }

    /**
     * Lays the grid out as one horizontal row. The width holds every cell plus 4dp each, so 18
     * cells at density 3 give 18 × 74 × 3 = 3996 px of width with 210 px columns.
     */
    private void setGridView() {
        int size = listData.size();
        int length = 70;
        int gridviewWidth = 0, itemWidth = 0;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        gridviewWidth = (int) (size * (length + 4) * density);
        itemWidth = (int) (length * density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        weekGrid.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键
        weekGrid.setColumnWidth(itemWidth); // 设置列表项宽
        weekGrid.setHorizontalSpacing(1); // 设置列表项水平间距
        weekGrid.setStretchMode(GridView.NO_STRETCH);
        weekGrid.setNumColumns(size); // 设置列数量=列表集合数
    }
}
