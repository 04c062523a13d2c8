/*
 * Shows the people on one task in two lists, executers (执行人) and receivers (抄送人), and the two
 * header items switch which list is visible. Each onResume creates new lists and fetches the
 * task's name list by the task_id extra. On success, initData copies every receiver into a
 * TaskExecuter and builds one adapter per list. The header clicks only swap styling and visibility
 * and set the empty text from the lists' current sizes.
 */
package com.norvedor.smarteducation.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.adapter.ExecuterAdapter;
import com.norvedor.smarteducation.bean.TaskExecuter;
import com.norvedor.smarteducation.bean.TaskNameBean;
import com.norvedor.smarteducation.bean.TaskReceiver;
import com.norvedor.smarteducation.frament.BaseFragment;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.DialogUtil;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.widget.XListView;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_tasknamelist)
public class TaskNameListActivity extends BaseActivity {
	 Dialog dialog;
	 @ViewInject(R.id.executerlistview)
	 private XListView executer_listview;
	 @ViewInject(R.id.receiverlistview)
	 private XListView receiver_listview;
	 /**
	  * executerList is replaced by the server's list in initData, while receiverList is created in
	  * onResume and filled by copying.
	  */
	 List<TaskExecuter> executerList;
	 List<TaskExecuter> receiverList;
	 ExecuterAdapter executerAdapter;
	 ExecuterAdapter receiverAdapter;
	 @ViewInject(R.id.tv_empty)
	 private TextView mEmptyView;
	 @ViewInject(R.id.public_item_1)
	 private TextView mItemTitle1;
	 @ViewInject(R.id.public_item_2)
	 private TextView mItemTitle2;
	 /**
	  * Read from the "task_sender" extra (default false) and passed only to the executer adapter.
	  */
	 boolean is_sender;
	 String task_id;
	 TaskNameBean bean;
	 ArrayList<BaseFragment> listFragments;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		init();
	}
	
	/**
	 * New lists are created before each fetch, so returning to the screen does not append the
	 * receivers a second time.
	 */
	@Override
	protected void onResume(){
		super.onResume();
		executerList = new ArrayList<TaskExecuter>();
		receiverList = new ArrayList<TaskExecuter>();
		getListData();
		
	}
	
	private void init(){
		dialog = DialogUtil.getprocessDialog(TaskNameListActivity.this, "请稍后...");
		mItemTitle1.setText("执行人");
		mItemTitle2.setText("抄送人");
		task_id = getIntent().getStringExtra("task_id");
		is_sender = getIntent().getBooleanExtra("task_sender", false);	
	}	
	
	/**
	 * 返回
	 * 
	 * @param v
	 */
	@OnClick(R.id.iv_back)
	private void onBackClick(View v) {
		this.finish();
	}
	
	@OnClick(R.id.public_item_1)
	private void onItem1Click(View v){
		// The color values are read from resources as strings and parsed. The selected header gets
		// the title_bg text color on a rounded white background, and the other gets white text on
		// a transparent background (0).
		mItemTitle1.setTextColor(Color.parseColor(this.getResources().getString(R.color.title_bg)));
		mItemTitle2.setTextColor(Color.parseColor(this.getResources().getString(R.color.white)));
		mItemTitle1.setBackgroundResource(R.drawable.textview_white_round_bg_left);
		mItemTitle2.setBackgroundColor(0);
		executer_listview.setVisibility(View.VISIBLE);
		receiver_listview.setVisibility(View.GONE);
		// The empty text is set only here and in onItem2Click, from the list as it stands at click
		// time. It is not updated when data arrives.
		if (executerList.size() == 0) {
			mEmptyView.setVisibility(View.VISIBLE);
			mEmptyView.setText("列表为空");
		} else {
			mEmptyView.setVisibility(View.GONE);
		}
	}
	
	@OnClick(R.id.public_item_2)
	private void onItem2Click(View v){
		mItemTitle1.setTextColor(Color.parseColor(this.getResources().getString(R.color.white)));
		mItemTitle2.setTextColor(Color.parseColor(this.getResources().getString(R.color.title_bg)));
		mItemTitle1.setBackgroundColor(0);
		mItemTitle2.setBackgroundResource(R.drawable.textview_white_round_bg_right);
		executer_listview.setVisibility(View.GONE);
		receiver_listview.setVisibility(View.VISIBLE);
		if (receiverList.size() == 0) {
			mEmptyView.setVisibility(View.VISIBLE);
			mEmptyView.setText("列表为空");
		} else {
			mEmptyView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Needs bean to be set by a successful getListData. Receivers are converted field by field
	 * (id, name, head image, read and concern flags) so one adapter type can show both lists.
	 */
	private void initData(){
		executerList = bean.getTask_executer_list();

		for (TaskReceiver receiver : bean.getTask_receiver_list()) {
			TaskExecuter executer = new TaskExecuter();
			executer.setExecuter_id(receiver.getReceiver_id());
			executer.setExecuter_name(receiver.getReceiver_name());
			executer.setHead_img(receiver.getHead_img());
			executer.setIs_read(receiver.getIs_read());
			executer.setIs_concern(receiver.getIs_concern());
			receiverList.add(executer);
		}
		
		// The executer adapter gets the real task_id, the sender flag and the charge user id from
		// the response.
		executerAdapter = new ExecuterAdapter(executerList, this,
				task_id, is_sender,bean.getCharge_user_id());
		executer_listview.setPullLoadEnable(false);
		executer_listview.setPullRefreshEnable(false);
		executer_listview.setAdapter(executerAdapter);
		
		// The receiver adapter gets the fixed id "99" and is_sender false instead of this task's
		// values.
		receiverAdapter = new ExecuterAdapter(receiverList, this,
				"99", false,bean.getCharge_user_id());
		receiver_listview.setPullLoadEnable(false);
		receiver_listview.setPullRefreshEnable(false);
		receiver_listview.setAdapter(receiverAdapter);
	}
	
	private void getListData(){
		dialog.show();

		// A new HttpUtils is created here rather than the one from RequestManager used by
		// TaskListActivity.
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, UrlUtils.getUrl(
				"gettasknamelist", task_id), new ParamUtils()
				.getBaseRequestParams(), new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				dialog.dismiss();
				ToastUtils.show(TaskNameListActivity.this, msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog.dismiss();
				// Only a successful parse fills bean and builds the lists. A server-side error
				// shows its message and leaves the lists without adapters.
				if (Parser.isSuccess(responseInfo)) {
					bean = Parser
							.toDataEntity(responseInfo, TaskNameBean.class);
					initData();
				} else {
					ToastUtils.show(TaskNameListActivity.this, Parser.getMsg(responseInfo.result));
				}
			}
		});
	}

}
