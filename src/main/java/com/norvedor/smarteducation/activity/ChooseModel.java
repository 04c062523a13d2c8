/*
 * Lets the user pick a form template and passes the filled-in result back. onCreate shows an empty
 * list, then fetches the templates of the logged-in user and fills names from them. A tap hands
 * the matching template to ModelBlank. onActivityResult forwards ModelBlank's tables to this
 * screen's caller with RESULT_OK. models and names stay index-aligned, so a list position selects
 * the matching template.
 */
package com.norvedor.smarteducation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.bean.TableModelList;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.RequestManager;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择模板: lists the form templates (gettablemodels); the chosen one is filled in on ModelBlank,
 * whose tables ("data") go back to the caller.
 */
@ContentView(R.layout.activity_choose_model)
public class ChooseModel extends BaseActivity {
	@ViewInject(R.id.tv_public_title)
	private TextView title;
	@ViewInject(R.id.listview)
	private ListView listview;
	/**
	 * Replaced as a whole on each successful load; names mirrors it by index.
	 */
	private List<TableModelList> models = new ArrayList<TableModelList>();
	private List<String> names = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		title.setText("选择模板");
		// The adapter holds a reference to names, which is why the callback clears and refills
		// that list instead of replacing it.
		adapter = new ArrayAdapter<String>(this, R.layout.item_choose_model, R.id.tv_model_name, names);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ChooseModel.this, ModelBlank.class);
				// position indexes models directly because names was built from models in the same
				// order.
				intent.putExtra("modeldata", (Serializable) models.get(position));
				startActivityForResult(intent, 1);
			}
		});
		// The user id goes in the query string of a GET request.
		String url = UrlUtils.getUrl("gettablemodels") + "?u_id=" + AppLoader.getmUserInfo().getUser_id();
		RequestManager.getHttpUtils().send(HttpMethod.GET, url, ParamUtils.getBaseRequestParams(),
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (Parser.isSuccess(responseInfo)) {
							models = Parser.toListEntity(responseInfo, TableModelList.class);
							names.clear();
							for (TableModelList model : models) {
								names.add(model.getName());
							}
							adapter.notifyDataSetChanged();
						} else {
							// When the server reports an error, the list keeps its previous rows
							// and the server's message is shown.
							ToastUtils.show(ChooseModel.this, Parser.getMsg(responseInfo.result));
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.show(ChooseModel.this, msg);
					}
				});
	}

	@OnClick(R.id.img_public_back)
	private void onBackClick(View v) {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// ModelBlank answers with result code 1 and the filled tables under "data".
		if (requestCode == 1 && resultCode == 1 && data != null) {
			setResult(RESULT_OK, new Intent().putExtra("data", data.getSerializableExtra("data")));
			// Finishing returns straight to the caller. When the condition fails, for example when
			// ModelBlank is backed out of, this list stays open for another pick.
			finish();
		}
	}
}
