/*
 * Shows one custom group's members and, depending on the mode, collects a choice from them,
 * returns one of them, or removes them. onCreate resolves the group id and mode from the extras
 * and builds the adapter with the shared handler. getPersonInfo then loads the members and marks
 * those already in mChoose. The adapter and the popup report back through handler messages, and
 * handleMessage acts on codes 2, 6002, 6006 and 6007. After onCreate, mChoose is changed only
 * inside handleMessage.
 */
package com.norvedor.smarteducation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.adapter.CustomDetAdapter;
import com.norvedor.smarteducation.bean.ContactsSqlBean;
import com.norvedor.smarteducation.bean.CustomGroupEntity;
import com.norvedor.smarteducation.bean.CustomPersonInfoEntity;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.RequestManager;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.PopupWindowUtil;
import com.norvedor.smarteducation.util.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The members of a custom group (getcustomgroupperson): the group is "conIntentString" (a
 * CustomSonBean from CustomGroupActivity) or "tribe_id" (a group just created by AddGroupActivity).
 * conIntentInteger 1: members are checked into the choice ("choose_list" so far), "确定" returns it
 * with conIntentInteger 1; 2: a tap on a member returns that person; otherwise a tap on a member's
 * box asks to remove the member from the group.
 */
public class CustomDetailsActivity extends BaseActivity {
	/**
	 * -1 when the extra is missing, which falls into the remove mode.
	 */
	private int mailType;
	private String groupId;
	private final List<CustomPersonInfoEntity.CustomInfoData> members = new ArrayList<CustomPersonInfoEntity.CustomInfoData>();
	/**
	 * Contacts chosen so far, matched to members by id through indexOf; never null after onCreate.
	 */
	private List<ContactsSqlBean.ContactsSqlEntity> mChoose;
	private CustomDetAdapter adapter;
	private ListView listView;
	private TextView mEmptyView;
	private PopupWindowUtil winPopup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_details_main);
		CustomGroupEntity.CustomSonBean group = (CustomGroupEntity.CustomSonBean) getIntent()
				.getSerializableExtra("conIntentString");
		TextView title = (TextView) findViewById(R.id.tv_public_title);
		if (group != null) {
			groupId = group.getGroup_id();
			title.setText(group.getGroup_name());
		} else {
			// With neither extra, tribe_id defaults to 0 and the group id becomes "0".
			groupId = String.valueOf(getIntent().getLongExtra("tribe_id", 0));
			title.setText("群成员");
		}
		mailType = getIntent().getIntExtra("conIntentInteger", -1);
		mChoose = (List<ContactsSqlBean.ContactsSqlEntity>) getIntent().getSerializableExtra("choose_list");
		if (mChoose == null) {
			mChoose = new ArrayList<ContactsSqlBean.ContactsSqlEntity>();
		}
		findViewById(R.id.iv_public_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView send = (TextView) findViewById(R.id.tv_public_send);
		send.setText("确定");
		send.setVisibility(mailType == 1 ? View.VISIBLE : View.GONE);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("select_contact", (Serializable) mChoose);
				intent.putExtra("conIntentInteger", 1);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		mEmptyView = (TextView) findViewById(R.id.tv_empty);
		listView = (ListView) findViewById(R.id.list_custom_details);
		winPopup = new PopupWindowUtil(this);
		// Adapter mode is 1 when collecting and 2 for both other modes. handler is a field
		// initializer, so it is already set when it is passed here.
		adapter = new CustomDetAdapter(this, members, handler, groupId, mailType == 1 ? 1 : 2);
		listView.setAdapter(adapter);
		getPersonInfo();
	}

	private void getPersonInfo() {
		String url = UrlUtils.getUrl("getcustomgroupperson") + "?groupid=" + groupId;
		RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.GET, url, ParamUtils.getBaseRequestParams(),
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						CustomPersonInfoEntity entity = new Gson().fromJson(responseInfo.result,
								CustomPersonInfoEntity.class);
						members.clear();
						// A null data array leaves the list empty, which shows the empty view.
						if (entity.getData() != null) {
							members.addAll(entity.getData());
						}
						for (CustomPersonInfoEntity.CustomInfoData member : members) {
							// Each member's check starts from whether its id is already in
							// mChoose, so a reopened list keeps earlier choices.
							member.setSelecter(indexOf(member.getU_id()) >= 0);
						}
						adapter.notifyDataSetChanged();
						mEmptyView.setVisibility(members.isEmpty() ? View.VISIBLE : View.GONE);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.show(CustomDetailsActivity.this, msg);
					}
				});
	}

	private int indexOf(String userId) {
		// Linear scan by user id; the index of the first match is returned.
		for (int i = 0; i < mChoose.size(); i++) {
			if (mChoose.get(i).getId().equals(userId)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Copies only id, name and avatar into the contact form the caller receives.
	 */
	private static ContactsSqlBean.ContactsSqlEntity toContact(CustomPersonInfoEntity.CustomInfoData member) {
		ContactsSqlBean.ContactsSqlEntity entity = new ContactsSqlBean.ContactsSqlEntity();
		entity.setId(member.getU_id());
		entity.setName(member.getU_name());
		entity.setAvatar(member.getU_img());
		return entity;
	}

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				CustomPersonInfoEntity.CustomInfoData member = (CustomPersonInfoEntity.CustomInfoData) msg.obj;
				if (mailType == 2) {
					List<ContactsSqlBean.ContactsSqlEntity> person = new ArrayList<ContactsSqlBean.ContactsSqlEntity>();
					person.add(toContact(member));
					Intent intent = new Intent();
					intent.putExtra("select_contact", (Serializable) person);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					// In remove mode, a tap asks for confirmation first, and the member's position
					// in members is handed to the popup.
					winPopup.show(CustomDetailsActivity.this, R.id.rl_custom_details, handler, "是否确定删除?",
							members.indexOf(member));
				}
				break;
			case 6002:
				// obj is a position in the list; the adapter's deleteGroupPerson acts on it.
				adapter.deleteGroupPerson((Integer) msg.obj);
				break;
			case 6006:
				CustomPersonInfoEntity.CustomInfoData checked = (CustomPersonInfoEntity.CustomInfoData) msg.obj;
				checked.setSelecter(true);
				// The duplicate check keeps one entry per id even if the same member is checked
				// twice.
				if (indexOf(checked.getU_id()) < 0) {
					mChoose.add(toContact(checked));
				}
				break;
			case 6007:
				CustomPersonInfoEntity.CustomInfoData unchecked = (CustomPersonInfoEntity.CustomInfoData) msg.obj;
				// Removes the first contact with the member's id; nothing changes if it was not
				// chosen.
				int index = indexOf(unchecked.getU_id());
				if (index >= 0) {
					mChoose.remove(index);
				}
				break;
			default:
				break;
			}
		}
	};
}
