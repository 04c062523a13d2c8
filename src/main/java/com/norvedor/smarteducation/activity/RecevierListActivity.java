/*
 * Lists a notice's receivers from the NoticeDetail handed over in the intent, with no network
 * fetch of its own. Before the list is built, it marks the current user's own entry as read. The
 * adapter gets the notice id, the publisher id and the confirm mode, and it reports its own push
 * actions back through a listener that shows and hides a progress dialog.
 */
package com.norvedor.smarteducation.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.adapter.RecevierAdapter;
import com.norvedor.smarteducation.bean.NoticeDetail;
import com.norvedor.smarteducation.bean.NoticeReceiver;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.util.DialogUtil;
import com.norvedor.smarteducation.widget.XListView;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_notice_recevierlist)
public class RecevierListActivity  extends BaseActivity{

	@ViewInject(R.id.tv_public_title)
	private TextView mtvTitle;
	@ViewInject(R.id.lv_listview)
	private XListView mListView;
	
	private RecevierAdapter mAdapter;
	private List<NoticeReceiver> mList = new ArrayList<NoticeReceiver>();
	private int style = 0;
	private Dialog dialog;
	private UserInfo info;
	private int id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		mtvTitle.setText("收件人");
		NoticeDetail detail = (NoticeDetail) getIntent().getSerializableExtra("notice_list");
		style = getIntent().getIntExtra("type", 0);
		id = getIntent().getIntExtra("id", 0);
		AppLoader.getInstance();
		info = AppLoader.getmUserInfo();
		// Entries are matched by receiver name against the user's true name, not by id, so every
		// entry carrying that name is set to is_read 1.
		for (int i = 0; i < detail.getNotice_receiver_list().size(); i++) {
			if (detail.getNotice_receiver_list().get(i).getReceiver_name().equals(info.getTrue_name())) {
				detail.getNotice_receiver_list().get(i).setIs_read(1);
			}
		}
		
		// The adapter works on the detail's own receiver list, including the read flags just
		// changed.
		mList = detail.getNotice_receiver_list();
		mAdapter = new RecevierAdapter(RecevierListActivity.this, mList,style,detail.getNotice_id(),detail.getU_id());
		mListView.setAdapter(mAdapter);
		
		// Both pull gestures are off because the whole list arrives in the intent and nothing more
		// is loaded.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		
		dialog = DialogUtil.getprocessDialog(this, "加载中...");
		
		// The adapter calls onStart and OnStop around its push action, and these toggle the shared
		// progress dialog.
		mAdapter.setOnclickPushListener(new RecevierAdapter.OnclickPushListener() {
			@Override
			public void onStart() {
				dialog.show();
			}
			@Override
			public void OnStop() {
				dialog.dismiss();
			}
		});
	}

	@OnClick(R.id.layout_public_back)
	private void onBackClick(View v) {
		finish();
	}
}
