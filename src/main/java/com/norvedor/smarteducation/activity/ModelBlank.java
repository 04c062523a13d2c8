/*
 * Lets the user fill one or more copies of a blank form template and hand them back. The template
 * from the "modeldata" extra becomes the first entry of mTotalList. Each add click appends an
 * empty copy with the same elements, and one adapter renders all copies. Saving checks every
 * element of every copy, stops at the first one without data, and otherwise returns the whole list
 * as the "data" extra with result code 1.
 */
package com.norvedor.smarteducation.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.adapter.ModelBlankAdapter;
import com.norvedor.smarteducation.bean.TableModelItem;
import com.norvedor.smarteducation.bean.TableModelList;
import com.norvedor.smarteducation.util.NoScroolListView;
import com.norvedor.smarteducation.util.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 填空模板
 */
@ContentView(R.layout.activity_modelblank)
public class ModelBlank extends Activity {
	@ViewInject(R.id.listview)
	NoScroolListView listview;
	@ViewInject(R.id.image_add)
	ImageView add;
	@ViewInject(R.id.tv_public_title)
	TextView title;
	@ViewInject(R.id.tv_public_send)
	TextView confirm;
	TableModelList tablemodellist;
	@ViewInject(R.id.scrollview)
	ScrollView scrollview;
	private ModelBlankAdapter adapter;
	/**
	 * Used to post the scroll-to-bottom after a copy is added.
	 */
	Handler handler = new Handler();

	/**
	 * Every form copy shown, the original first; the adapter is built over this list, and save
	 * returns it.
	 */
	private List<TableModelList> mTotalList = new ArrayList<TableModelList>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		tablemodellist = (TableModelList) getIntent().getSerializableExtra(
		        "modeldata");
		title.setText(tablemodellist.getName());
		confirm.setText("保存");
		confirm.setVisibility(View.VISIBLE);
		mTotalList.add(tablemodellist);
		adapter = new ModelBlankAdapter(mTotalList, this);
		listview.setAdapter(adapter);
	}

	@OnClick(R.id.img_public_back)
	private void onBackClick(View v) {
		finish();
	}

	// 添加模板
	@OnClick(R.id.image_add)
	private void onAddClick(View v) {
		TableModelList table = createTableMode();
		mTotalList.add(table);
		adapter.notifyDataSetChanged();
		// Posting defers the scroll to a later message, so it runs after the list change rather
		// than before the new row is laid out.
		handler.post(new Runnable() {
			@Override
			public void run() {
				scrollview.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});
	}

	/**
	 * Copies each template element's id, name, sort and type with empty data, so a new copy starts
	 * blank even when the original has been filled.
	 */
	private TableModelList createTableMode() {
		TableModelList tableModelList = new TableModelList();
		List<TableModelItem> items = new ArrayList<TableModelItem>();
		for (int i = 0; i < tablemodellist.getElements_list().size(); i++) {
			TableModelItem item = new TableModelItem();
			item.setElement_data("");
			item.setElement_id(tablemodellist.getElements_list().get(i)
			        .getElement_id());
			item.setElement_name(tablemodellist.getElements_list().get(i)
			        .getElement_name());
			item.setElement_sort(tablemodellist.getElements_list().get(i)
			        .getElement_sort());
			item.setElement_type(tablemodellist.getElements_list().get(i)
			        .getElement_type());
			items.add(item);
		}
		tableModelList.setElements_list(items);
		return tableModelList;
	}

	// 保存数据
	@OnClick(R.id.tv_public_send)
	private void onConfirmClick(View v) {
		for (int i = 0; i < mTotalList.size(); i++) {
			for (int j = 0; j < mTotalList.get(i).getElements_list().size(); j++) {
				TableModelItem item = mTotalList.get(i).getElements_list()
				        .get(j);
				// The first empty field ends the save, so each click shows one toast naming only
				// that field and returns no result.
				if (isEmpty(item.getElement_name(), item.getElement_data())) {
					return;
				}
			}
		}

		Intent intent = new Intent();
		intent.putExtra("data", (Serializable) mTotalList);
		setResult(1, intent);
		finish();
	}

	/**
	 * Shows a toast naming the field and returns true when content is null or empty.
	 */
	private boolean isEmpty(String tips, String content) {
		boolean z = false;
		if (TextUtils.isEmpty(content)) {
			ToastUtils.show(this, tips + "还没输入哦");
			z = true;
		} else {
			z = false;
		}
		return z;
	}
}
