/*
 * Lists the student workspace entries and lets each one's type be toggled. The entries are kept as
 * a JSON array string through SPUtils under "stu_workspace_manager". getWorkSpaces reads that
 * string, seeding defaults first if it is empty. onManagerClick flips one entry in memory,
 * rewrites the whole array and refreshes the adapter. The list and the stored array share one
 * order, so a position indexes both.
 */
package com.norvedor.smarteducation.student.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.activity.BaseActivity;
import com.norvedor.smarteducation.adapter.WorkSpaceAdapter;
import com.norvedor.smarteducation.bean.WorkSpace;
import com.norvedor.smarteducation.util.Const;
import com.norvedor.smarteducation.util.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_panel)
public class PanelListActivity extends BaseActivity {
	@ViewInject(R.id.lv_panel)
	private ListView worksets;
	@ViewInject(R.id.tv_public_title)
	private TextView mTitleView;
	private WorkSpaceAdapter mAdapter;
	private List<WorkSpace> list;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		mTitleView.setText("管理");
		list = getWorkSpaces();
		mAdapter = new WorkSpaceAdapter( list,
				this);
		worksets.setAdapter(mAdapter);
	}
	private List<WorkSpace> getWorkSpaces() {
		// An empty value means nothing is stored yet: defaults are built, saved, then parsed like
		// a stored value.
		String str = (String) SPUtils.get(this, "stu_workspace_manager",
				"");
		if (TextUtils.isEmpty(str)) {
			str = initManagers();
			SPUtils.put(this, "stu_workspace_manager", str);
		}
		List<WorkSpace> list = new ArrayList<WorkSpace>();
		try {
			// A malformed entry throws JSONException, which stops parsing; entries read before it
			// are still returned.
			JSONArray json = new JSONArray(str);
			for (int i = 0; i < json.length(); i++) {
				WorkSpace space = new WorkSpace();
				space.setId(json.getJSONObject(i).getInt("id"));
				// The image comes from Const.images indexed by the entry's id, not from the stored
				// "res", so every id must be a valid index there.
				space.setRes(Const.images[json.getJSONObject(i)
						.getInt("id")]);
				space.setTitile(json.getJSONObject(i).getString("title"));
				space.setDescrepiton(json.getJSONObject(i).getString(
						"descrepiton"));
				space.setType(json.getJSONObject(i).getInt("type"));
				list.add(space);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	private String initManagers() {
		JSONArray mArray = new JSONArray();
		try {
			// Each default gets its index as id and type 1; Const.stu_images and
			// Const.stu_descriptions must be at least this long.
			for (int i = 0; i < Const.stu_table_texts.length; i++) {
				JSONObject mJson = new JSONObject();
				mJson.put("id", i);
				mJson.put("res", Const.stu_images[i]);
				mJson.put("title", Const.stu_table_texts[i]);
				mJson.put("descrepiton", Const.stu_descriptions[i]);
				mJson.put("type", 1);
				mArray.put(mJson);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mArray.toString();
	}

	public void onManagerClick(int postion) {

		// Type 0 becomes 1 and any other type becomes 0; a position outside the list throws
		// IndexOutOfBoundsException.
		list.get(postion).setType(list.get(postion).getType() == 0 ? 1 : 0);

		// Saving before the refresh means the next getWorkSpaces call returns the toggled types.
		updateManagerInfo();
		mAdapter.notifyDataSetChanged();
	}

	private void updateManagerInfo() {
		JSONArray mArray = new JSONArray();
		try {
			for (int i = 0; i < list.size(); i++) {
				JSONObject mJson = new JSONObject();
				mJson.put("id", list.get(i).getId());
				mJson.put("res", list.get(i).getRes());
				mJson.put("title", list.get(i).getTitile());
				mJson.put("descrepiton", list.get(i).getDescrepiton());
				mJson.put("type", list.get(i).getType());
				mArray.put(mJson);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SPUtils.put(this, "stu_workspace_manager", mArray.toString());
	}
}
