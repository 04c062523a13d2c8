/*
 * Builds the list of workspace modules from a JSON string kept in shared preferences under
 * "workspace_manager", or from the Const tables when nothing is stored, and shows it through
 * WorkSpaceAdapter. onManagerClick flips one module's type between 0 and 1, writes the whole list
 * back as JSON and refreshes the rows. After any toggle the stored string holds every module with
 * its current type. The list field is the same object the adapter reads, so a flip shows on the
 * next redraw without building a new list.
 */
package com.norvedor.smarteducation.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.adapter.WorkSpaceAdapter;
import com.norvedor.smarteducation.bean.WorkSpace;
import com.norvedor.smarteducation.util.Const;
import com.norvedor.smarteducation.util.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理工作台：列出全部模块，逐个添加到工作台或移除；结果存在 "workspace_manager"，WorkSpaceFragment 只显示 type 为 1 的模块。
 */
@ContentView(R.layout.activity_panel)
public class WorkSpaceActivity extends BaseActivity {
	@ViewInject(R.id.lv_panel)
	private ListView worksets;
	@ViewInject(R.id.tv_public_title)
	private TextView mTitleView;
	private WorkSpaceAdapter mAdapter;
	private List<WorkSpace> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		mTitleView.setText("管理工作台");
		// getWorkSpaces must run before the adapter is made, since the adapter and onManagerClick
		// share this list.
		list = getWorkSpaces();
		mAdapter = new WorkSpaceAdapter(list, this);
		worksets.setAdapter(mAdapter);
	}

	@OnClick(R.id.iv_public_back)
	private void onBackClick(View v) {
		finish();
	}

	/** 全部模块及其是否显示；未保存过时为全部显示 */
	private List<WorkSpace> getWorkSpaces() {
		// The default string built here is not saved; nothing is written until the first toggle.
		String str = (String) SPUtils.get(this, "workspace_manager", "");
		if (TextUtils.isEmpty(str)) {
			str = initManagers();
		}
		List<WorkSpace> list = new ArrayList<WorkSpace>();
		try {
			JSONArray json = new JSONArray(str);
			for (int i = 0; i < json.length(); i++) {
				WorkSpace space = new WorkSpace();
				space.setId(json.getJSONObject(i).getInt("id"));
				// The picture comes from Const.images at the stored id rather than from the stored
				// "res" value, so every stored id must index into that table.
				space.setRes(Const.images[json.getJSONObject(i).getInt("id")]);
				space.setTitile(json.getJSONObject(i).getString("title"));
				space.setDescrepiton(json.getJSONObject(i).getString("descrepiton"));
				space.setType(json.getJSONObject(i).getInt("type"));
				list.add(space);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	private String initManagers() {
		JSONArray array = new JSONArray();
		try {
			for (int i = 0; i < Const.table_texts.length; i++) {
				JSONObject object = new JSONObject();
				object.put("id", i);
				object.put("res", Const.images[i]);
				object.put("title", Const.table_texts[i]);
				object.put("descrepiton", Const.descriptions[i]);
				object.put("type", 1);
				array.put(object);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array.toString();
	}

	/** 添加或移除一个模块并保存 */
	public void onManagerClick(int position) {
		// A type of 0 becomes 1 and any other value becomes 0.
		list.get(position).setType(list.get(position).getType() == 0 ? 1 : 0);
		JSONArray array = new JSONArray();
		try {
			for (WorkSpace space : list) {
				JSONObject object = new JSONObject();
				object.put("id", space.getId());
				object.put("res", space.getRes());
				object.put("title", space.getTitile());
				object.put("descrepiton", space.getDescrepiton());
				object.put("type", space.getType());
				array.put(object);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SPUtils.put(this, "workspace_manager", array.toString());
		mAdapter.notifyDataSetChanged();
	}
}
