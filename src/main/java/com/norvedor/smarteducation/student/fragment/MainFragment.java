/*
 * Shows the student home screen as a grid of workspace cells, built from a JSON array kept in
 * shared preferences and followed by one blank trailing cell. onCreateView binds the views and
 * hands the list field to the adapter. onResume rebuilds that same list each time the screen
 * returns and then notifies the adapter, so the grid picks up changes made elsewhere to the stored
 * value. When nothing is stored, a default array is generated from the student constant tables; it
 * is only returned, not saved back to preferences here. Only entries whose type equals 1 become
 * cells.
 */
package com.norvedor.smarteducation.student.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.adapter.SimpleGridAdapter;
import com.norvedor.smarteducation.bean.WorkSpace;
import com.norvedor.smarteducation.student.activity.PanelListActivity;
import com.norvedor.smarteducation.util.Const;
import com.norvedor.smarteducation.util.SPUtils;
import com.norvedor.smarteducation.widget.NoScroolGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页
 */
public class MainFragment extends Fragment {
    private ImageView mIvBack;
    private TextView mTvTitle;
    private NoScroolGridView mGvPanel;
    /**
     * This list is passed to the adapter in init and refilled in place by onResume, which then
     * calls notifyDataSetChanged.
     */
    private List<WorkSpace> list = new ArrayList<WorkSpace>();
    private SimpleGridAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.frag_main_student, null);
        // init must run before initListener because the listener is attached to the grid looked up
        // in init, and onResume relies on mAdapter having been created here.
        init(contentView);
        initListener();
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs on every return to the screen, so the list is cleared first to avoid
        // stacking duplicate cells; for example, three stored entries of type 1 always yield four
        // cells.
        list.clear();
        list.addAll(getWorkSpaces());
        // An empty WorkSpace is appended as the last cell, and the click listener recognises it by
        // position size minus one.
        list.add(new WorkSpace());
        mAdapter.notifyDataSetChanged();
    }

    private void init(View contentView) {
        mGvPanel = (NoScroolGridView) contentView.findViewById(R.id.gridview);
        mIvBack = (ImageView) contentView.findViewById(R.id.iv_public_back);
        mTvTitle = (TextView) contentView.findViewById(R.id.tv_public_title);
        mIvBack.setVisibility(View.GONE);
        mTvTitle.setText("主页");
        mAdapter = new SimpleGridAdapter(list, getActivity());
        mGvPanel.setAdapter(mAdapter);
    }

    private void initListener() {

        mGvPanel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the last cell (the appended manager cell) reacts to taps, by opening
                // PanelListActivity; taps on any other position do nothing.
                if (position == list.size() - 1) {
                    Intent intent = new Intent(getActivity(), PanelListActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 初始化数据
     *
     * @return 数据
     */
    private List<WorkSpace> getWorkSpaces() {
        // A missing stored value falls back to the array generated by initManagers.
        String data = (String) SPUtils.get(getActivity(), "stu_workspace_manager", "");
        if (TextUtils.isEmpty(data)) {
            data = initManagers();
        }
        List<WorkSpace> workSpaces = new ArrayList<>();
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONArray arr = new JSONArray(data);
                for (int i = 0; i < arr.length(); i++) {
                    // Entries with any other type are skipped and produce no cell.
                    if (arr.getJSONObject(i).getInt("type") == 1) {
                        WorkSpace space = new WorkSpace();
                        space.setId(arr.getJSONObject(i).getInt("id"));
                        // The stored id doubles as the index into Const.images, so it must be a
                        // valid index there; the stored res field is never read back.
                        space.setRes(Const.images[arr.getJSONObject(i).getInt("id")]);
                        space.setTitile(arr.getJSONObject(i).getString("title"));
                        space.setDescrepiton(arr.getJSONObject(i).getString("descrepiton"));
                        space.setType(arr.getJSONObject(i).getInt("type"));
                        workSpaces.add(space);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return workSpaces;
    }

    /**
     * 初始化数据
     *
     * @return 数据
     */
    private String initManagers() {
        JSONArray arr = new JSONArray();
        try {
            // Builds one object per entry of stu_table_texts, with id equal to its index and type
            // 1, so every default is shown. stu_images and stu_descriptions must be at least as
            // long as stu_table_texts. For example, i = 2 gives id 2, and getWorkSpaces later
            // reads Const.images[2].
            for (int i = 0; i < Const.stu_table_texts.length; i++) {
                JSONObject object = new JSONObject();
                object.put("id", i);
                object.put("res", Const.stu_images[i]);
                object.put("title", Const.stu_table_texts[i]);
                object.put("descrepiton", Const.stu_descriptions[i]);
                object.put("type", 1);
                arr.put(object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arr.toString();
    }
}
