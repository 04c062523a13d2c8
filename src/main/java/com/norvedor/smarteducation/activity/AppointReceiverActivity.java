/*
 * Shows, in a grid, the people copied on one appointment. In onCreate, xUtils annotations inject
 * the layout and views, and then init reads the "appoint_id" extra, binds the adapter to the
 * shared list and issues a single GET for that id. A successful reply appends the parsed people to
 * the list and refreshes the adapter. An empty result swaps the grid for a "no recipients"
 * message, while an error reply or a network failure shows a toast.
 */
package com.norvedor.smarteducation.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.adapter.AppointPersonAdapter;
import com.norvedor.smarteducation.bean.AppointPerson;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.RequestManager;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.widget.NoScroolGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述 抄送人列表
 */
@ContentView(R.layout.activity_appointreceivers)
public class AppointReceiverActivity extends BaseActivity {
    @ViewInject(R.id.tv_public_title)
    private TextView title;
    @ViewInject(R.id.gridview)
    private NoScroolGridView gridView;
    @ViewInject(R.id.tv_empty)
    private TextView mEmptyView;
    private AppointPersonAdapter adapter;
    /**
     * Shared with the adapter, so it is filled in place and followed by notifyDataSetChanged
     * instead of being replaced.
     */
    private List<AppointPerson> list = new ArrayList<>();
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before init, because it applies the @ContentView layout and fills the
        // @ViewInject fields; without it, title, gridView and mEmptyView would be null.
        ViewUtils.inject(this);

        init();
    }

    private void init() {
        title.setText("抄送人列表");
        id = getIntent().getStringExtra("appoint_id");
        adapter = new AppointPersonAdapter(this, list);
        gridView.setAdapter(adapter);
        getReceivers();
    }

    @OnClick(R.id.iv_public_back)
    private void onBackClick(View view) {
        finish();
    }

    private void getReceivers() {
        // The appointment id is passed to the URL builder, and only the base request params are
        // sent with the request.
        String url = UrlUtils.getUrl("getappointreceivers", id);
        // Hides the empty message before loading, so it appears only once a successful reply turns
        // out to be empty.
        mEmptyView.setVisibility(View.GONE);
        RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.GET, url,
                ParamUtils.getBaseRequestParams(), new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (Parser.isSuccess(responseInfo)) {
                            // addAll appends and the list is never cleared; it starts empty and
                            // this request runs once per screen, so the grid holds one reply's
                            // people.
                            list.addAll(Parser.toListEntity(responseInfo, AppointPerson.class));
                            adapter.notifyDataSetChanged();
                            if (list.size() == 0) {
                                gridView.setVisibility(View.GONE);
                                mEmptyView.setVisibility(View.VISIBLE);
                                mEmptyView.setText("没有抄送人");
                            }
                        } else {
                            // On a non-success reply the grid stays visible and the server's
                            // message, parsed from the raw body, is shown as a toast.
                            ToastUtils.show(AppointReceiverActivity.this, Parser.getMsg(responseInfo.result));
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        ToastUtils.show(AppointReceiverActivity.this, msg);
                    }
                });
    }
}
