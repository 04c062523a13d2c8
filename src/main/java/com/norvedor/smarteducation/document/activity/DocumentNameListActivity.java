/*
 * Shows two read-only lists passed in the intent, an approver list and a CC list, under two tab
 * labels, with only one list visible at a time. init reads the task extras and both lists and
 * hides the CC list. initData then builds an adapter for each list over an XListView with its pull
 * gestures turned off. Tapping a tab restyles both labels, swaps the visible list and shows the
 * empty text when that list has no entries.
 */
package com.norvedor.smarteducation.document.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.activity.BaseActivity;
import com.norvedor.smarteducation.adapter.DocumentExecuterAdapter;
import com.norvedor.smarteducation.bean.TaskExecuter;
import com.norvedor.smarteducation.bean.TaskNameBean;
import com.norvedor.smarteducation.util.DialogUtil;
import com.norvedor.smarteducation.widget.XListView;

import java.util.List;

@ContentView(R.layout.activity_tasknamelist)
public class DocumentNameListActivity extends BaseActivity
{
	@ViewInject(R.id.executerlistview)
	private XListView executer_listview;
	@ViewInject(R.id.receiverlistview)
	private XListView receiver_listview;
	@ViewInject(R.id.public_item_1)
	private TextView mItemTitle1;
	@ViewInject(R.id.public_item_2)
	private TextView mItemTitle2;
	@ViewInject(R.id.tv_empty)
	private TextView mEmptyView;

	TaskNameBean bean;
	boolean is_sender;
	String task_id,taskNameId;
	Dialog dialog;

	DocumentExecuterAdapter executerAdapter;
	List<TaskExecuter> executerList;
	DocumentExecuterAdapter receiverAdapter;
	List<TaskExecuter> receiverList;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		init();
	}

	private void init()
	{
		dialog = DialogUtil.getprocessDialog(this,"请稍后...");
		mItemTitle1.setText("审批人");
		mItemTitle2.setText("抄送人");

		task_id=getIntent().getStringExtra("task_id");
		taskNameId=getIntent().getStringExtra("task_name");
		is_sender=getIntent().getBooleanExtra("task_sender",false);
		// Both lists come from Serializable extras under these keys; the tab handlers call size()
		// on them, so the caller must supply both.
		executerList = (List<TaskExecuter>) getIntent().getExtras().getSerializable("executerList");
		receiverList = (List<TaskExecuter>) getIntent().getExtras().getSerializable("receiverList");



		// The approver list starts visible and the CC list hidden; the empty text is only updated
		// when a tab is tapped.
		receiver_listview.setVisibility(View.GONE);
		initData();
	}

	@OnClick(R.id.img_left)
	private void onBackClick(View view) {
		finish();
	}

	@OnClick(R.id.public_item_1)
	private void onItem1Click(View v) {
		// The selected tab gets the title_bg text color and a white rounded background, and the
		// other tab gets white text and background color 0, which is fully transparent.
		mItemTitle1.setTextColor(Color.parseColor(getResources().getString(R.color.title_bg)));
		mItemTitle2.setTextColor(Color.parseColor(getResources().getString(R.color.white)));
		mItemTitle1.setBackgroundResource(R.drawable.textview_white_round_bg_left);
		mItemTitle2.setBackgroundColor( 0);

		executer_listview.setVisibility(View.VISIBLE);
		receiver_listview.setVisibility(View.GONE);

		// This empty check covers only the list that has just become visible.
		if (executerList.size()==0){
			mEmptyView.setVisibility(View.VISIBLE);
			mEmptyView.setText("列表为空");
		}else {
			mEmptyView.setVisibility(View.GONE);
		}
	}
	@OnClick(R.id.public_item_2)
	private void onItem2Click(View v) {
		mItemTitle1.setTextColor(Color.parseColor(getResources().getString(R.color.white)));
		mItemTitle2.setTextColor(Color.parseColor(getResources().getString(R.color.title_bg)));
		mItemTitle1.setBackgroundColor(0);
		mItemTitle2.setBackgroundResource(R.drawable.textview_white_round_bg_right);

		executer_listview.setVisibility(View.GONE);
		receiver_listview.setVisibility(View.VISIBLE);

		if (receiverList.size()==0){
			mEmptyView.setVisibility(View.VISIBLE);
			mEmptyView.setText("列表为空");
		}else {
			mEmptyView.setVisibility(View.GONE);
		}
	}


	private void initData()
	{
		// Both adapters share the task extras and differ only in their list and the third
		// argument, "0" for approvers and "99" for CC.
		executerAdapter = new DocumentExecuterAdapter(executerList, this,"0",is_sender,task_id,taskNameId);
		// Refresh and load-more are turned off because both lists arrive complete in the intent.
		executer_listview.setPullLoadEnable(false);
		executer_listview.setPullRefreshEnable(false);
		executer_listview.setAdapter(executerAdapter);

		receiverAdapter = new DocumentExecuterAdapter(receiverList, this,"99",is_sender,task_id,taskNameId);
		receiver_listview.setPullLoadEnable(false);
		receiver_listview.setPullRefreshEnable(false);
		receiver_listview.setAdapter(receiverAdapter);

	}




}
