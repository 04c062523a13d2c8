/*
 * Lets the user choose pictures from the device's image store in a grid, up to a limit given by
 * the caller. loadPictures fills pictures once, before the adapter exists. Taps then add or remove
 * paths in selected, with the limit enforced at each tap. After each tap, showCount updates the
 * button caption and the grid redraws so the check marks match selected.
 */
package com.norvedor.smarteducation.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.util.Util;

import java.util.ArrayList;

/**
 * The album: the device's pictures, newest first, to pick up to intent_max_num of. "完成" returns
 * their paths to the caller as "intent_selected_picture" (ArrayList<String>) with RESULT_OK.
 */
@ContentView(R.layout.activity_select_picture)
public class SelectPictureActivity extends BaseActivity {
	@ViewInject(R.id.tv_public_title)
	private TextView mTitle;
	@ViewInject(R.id.tv_public_send)
	private TextView mSend;
	@ViewInject(R.id.gv_pictures)
	private GridView mGridView;

	private final ArrayList<String> pictures = new ArrayList<String>();
	/**
	 * Paths in the order they were tapped; this list is returned as the result.
	 */
	private final ArrayList<String> selected = new ArrayList<String>();
	/**
	 * Defaults to 1 when the caller gives no limit.
	 */
	private int maxNum;
	private BitmapUtils bitmapUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		maxNum = getIntent().getIntExtra("intent_max_num", 1);
		mTitle.setText("选择图片");
		mSend.setVisibility(View.VISIBLE);
		bitmapUtils = Util.getBitmapUtils(this, R.drawable.image_placeholder);
		loadPictures();
		showCount();
		final BaseAdapter adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return pictures.size();
			}

			@Override
			public Object getItem(int position) {
				return pictures.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					// Rows are reused when possible; every field is reset below because a reused
					// row still shows an earlier picture's image and check.
					convertView = View.inflate(SelectPictureActivity.this, R.layout.item_select_picture, null);
				}
				String path = pictures.get(position);
				bitmapUtils.display((ImageView) convertView.findViewById(R.id.iv_picture), "file://" + path);
				convertView.findViewById(R.id.iv_picture_check)
						.setVisibility(selected.contains(path) ? View.VISIBLE : View.INVISIBLE);
				return convertView;
			}
		};
		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = pictures.get(position);
				// A tap on a chosen picture always removes it; a new picture is added only while
				// under the limit, e.g. with maxNum 3 and three chosen, a fourth tap shows the
				// toast and changes nothing.
				if (selected.contains(path)) {
					selected.remove(path);
				} else if (selected.size() >= maxNum) {
					ToastUtils.show(SelectPictureActivity.this, "最多选择" + maxNum + "张图片");
				} else {
					selected.add(path);
				}
				showCount();
				adapter.notifyDataSetChanged();
			}
		});
	}

	private void loadPictures() {
		// Only the file-path column is read, newest images first.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		// With no cursor the list stays empty and the grid shows nothing.
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			pictures.add(cursor.getString(0));
		}
		cursor.close();
	}

	private void showCount() {
		// For example, two chosen with a limit of 9 reads "完成(2/9)".
		mSend.setText("完成(" + selected.size() + "/" + maxNum + ")");
	}

	@OnClick(R.id.tv_public_send)
	private void onSendClick(View view) {
		// An empty selection is refused here, so a result with RESULT_OK always carries at least
		// one path.
		if (selected.isEmpty()) {
			ToastUtils.show(this, "请选择图片");
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("intent_selected_picture", selected);
		setResult(RESULT_OK, intent);
		finish();
	}

	@OnClick(R.id.iv_public_back)
	private void onBackClick(View view) {
		finish();
	}
}
