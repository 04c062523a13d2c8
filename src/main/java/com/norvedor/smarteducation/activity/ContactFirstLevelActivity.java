/*
 * Adds a list of sub-departments on top of the people screen it extends. onCreate fetches the
 * children of organiztion and shows them. onItemClick opens either another department level or the
 * people screen, passing on the choice so far and the path of department names. onActivityResult
 * relays a confirmed choice upward. Each level of this class passes a RESULT_OK from request 32 on
 * to its own caller and finishes, so one confirmation unwinds the whole chain.
 */
package com.norvedor.smarteducation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.norvedor.smarteducation.adapter.ContactFirstLevelAdapter;
import com.norvedor.smarteducation.bean.Contact;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.RequestManager;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A department with departments under it: those (getcontacts), then the people directly in it. A
 * department opens the next level as DepartmentContacts opens the first; a choice confirmed there
 * comes back through here to the caller.
 */
public class ContactFirstLevelActivity extends ContactThirdLevelActivity implements AdapterView.OnItemClickListener {
	private final List<Contact> list = new ArrayList<Contact>();
	private ContactFirstLevelAdapter organizationAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The inherited listview, mfrom, type and organiztion must be set by super.onCreate before
		// this line, since they are used from here on.
		organizationAdapter = new ContactFirstLevelAdapter(list, this, mfrom, false, type);
		listview.setAdapter(organizationAdapter);
		listview.setOnItemClickListener(this);
		String url = UrlUtils.getUrl("getcontacts") + "?code=" + organiztion.getCode();
		RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.GET, url, ParamUtils.getBaseRequestParams(),
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (Parser.isSuccess(responseInfo)) {
							list.clear();
							list.addAll(Parser.toListEntity(responseInfo, Contact.class));
							organizationAdapter.notifyDataSetChanged();
						} else {
							ToastUtils.show(ContactFirstLevelActivity.this, Parser.getMsg(responseInfo.result));
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.show(ContactFirstLevelActivity.this, msg);
					}
				});
	}

	@Override
	protected boolean onlyDirect() {
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Contact org = list.get(position);
		Intent intent = new Intent();
		// Opens the people screen when the department may not be opened further, or when it is the
		// last level and has people (count not 0); otherwise opens another department level. For
		// example, allow_next true, is_last true and count 0 opens another level.
		if (!org.getAllow_next() || (org.getIs_last() && org.getCount() != 0)) {
			intent.setClass(this, ContactThirdLevelActivity.class);
		} else {
			intent.setClass(this, ContactFirstLevelActivity.class);
		}
		List<String> strlist = (List<String>) getIntent().getSerializableExtra("Strlist");
		// Copied so that adding this level's name leaves the list in this screen's own intent
		// unchanged.
		ArrayList<String> path = strlist == null ? new ArrayList<String>() : new ArrayList<String>(strlist);
		path.add(organiztion.getName());
		intent.putExtra("organiztion", org);
		// The choice so far goes down to the next screen.
		intent.putExtra("choose_list", (Serializable) mChoose);
		intent.putExtra("executer_type", type);
		intent.putExtra("organize", (Serializable) contacts);
		intent.putExtra("Strlist", path);
		intent.putExtra("contacts_from", mfrom);
		// Request code 32 is the one onActivityResult matches.
		startActivityForResult(intent, 32);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 32 && resultCode == RESULT_OK) {
			// Passes data on unchanged, so the selection reaches the caller in the extras the
			// deepest screen set.
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
