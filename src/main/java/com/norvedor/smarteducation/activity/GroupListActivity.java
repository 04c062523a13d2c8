/*
 * Lists the user's group chats and opens one. getGroupInfo fetches the list for the logged-in user
 * and installs a new adapter over its data. A tap builds a contact with an empty id and the
 * group's name, then opens SingleChatActivity with isGroup 1 and the group's source id as
 * speak_id. gacEntity holds the last response, and the click handler indexes it.
 */
package com.norvedor.smarteducation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.adapter.GroupAllAdapter;
import com.norvedor.smarteducation.bean.ContactUserInfo;
import com.norvedor.smarteducation.bean.GroupAllChatEntity;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.RequestManager;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.ToastUtils;

/**
 * 群聊列表: the group chats of the logged-in user (getgrouplist, as ContactsFragment lists them);
 * a tap opens the group's chat.
 */
public class GroupListActivity extends BaseActivity {
	private ListView listGroup;
	private TextView mEmptyView;
	/**
	 * Null until the first response; the list has no adapter before then, so there are no rows to
	 * tap.
	 */
	private GroupAllChatEntity gacEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_list_main);
		((TextView) findViewById(R.id.tv_public_title)).setText("群聊");
		findViewById(R.id.iv_public_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mEmptyView = (TextView) findViewById(R.id.tv_empty);
		listGroup = (ListView) findViewById(R.id.list_group_contacts);
		listGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				GroupAllChatEntity.GroupAllChatBean group = gacEntity.getData().get(position);
				ContactUserInfo cUser = new ContactUserInfo();
				// The id is left empty; only the group's name is set on the contact.
				cUser.setId("");
				cUser.setName(group.getSource_name());
				Intent intent = new Intent(GroupListActivity.this, SingleChatActivity.class);
				intent.putExtra("isGroup", 1);
				intent.putExtra("contacts_info", cUser);
				intent.putExtra("speak_id", group.getSource_id());
				startActivity(intent);
			}
		});
		getGroupInfo();
	}

	private void getGroupInfo() {
		// getgrouplist is a format pattern, and the user id fills its placeholder.
		String url = String.format(UrlUtils.getUrl("getgrouplist"), AppLoader.getmUserInfo().getUser_id());
		RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.GET, url, ParamUtils.getBaseRequestParams(),
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						gacEntity = new Gson().fromJson(responseInfo.result, GroupAllChatEntity.class);
						// Builds a new adapter for each response, over the response's own list,
						// which is also what the click handler reads.
						listGroup.setAdapter(new GroupAllAdapter(GroupListActivity.this, gacEntity.getData()));
						// The empty view shows only when the server returns zero groups.
						mEmptyView.setVisibility(gacEntity.getData().size() == 0 ? View.VISIBLE : View.GONE);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.show(GroupListActivity.this, msg);
					}
				});
	}
}
