/*
 * Lists the download folder as an expandable list of two groups, and opens or deletes its files.
 * onCreate first makes sure the guide PDF is there, copying it from assets if it is not. loadFiles
 * then fills the shared dates map that the adapter reads. The adapter's listener routes a tap to
 * open and a long press into a delete mode, in which checked paths gather in chosen. The delete
 * button removes those files, leaves the mode and reloads.
 */
package com.norvedor.smarteducation.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.adapter.FileDocumentAdapter;
import com.norvedor.smarteducation.bean.FileBean;
import com.norvedor.smarteducation.pdf.CopyAsset;
import com.norvedor.smarteducation.pdf.CopyAssetThreadImpl;
import com.norvedor.smarteducation.pdf.PDFMainActivity;
import com.norvedor.smarteducation.util.Const;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 电子公文: the files in the download folder (Const.FILE_DOWN), this month's and older ones apart,
 * beside the bundled guide (the asset GUIDE_ASSET, copied there on first use). A PDF opens in
 * PDFMainActivity, another file in an app that shows it; a long press chooses files to delete.
 */
@ContentView(R.layout.activity_file_document)
public class FileDocumentActivity extends BaseActivity {
	static final String GUIDE_ASSET = "document_guide.pdf";
	static final String GUIDE_NAME = "电子公文使用说明.pdf";

	@ViewInject(R.id.tv_public_title)
	private TextView title;
	@ViewInject(R.id.tv_public_send)
	private TextView delete;
	@ViewInject(R.id.expandlist)
	private ExpandableListView expandlist;
	@ViewInject(R.id.tv_empty)
	private TextView mEmptyView;

	/**
	 * Keyed by group title. The adapter was given this same map, so loadFiles changes it in place
	 * and only needs to notify.
	 */
	private Map<String, List<FileBean>> dates = new HashMap<String, List<FileBean>>();
	private FileDocumentAdapter adapter;
	/**
	 * Paths checked in delete mode. Being a set, a file checked twice is kept once.
	 */
	private Set<String> chosen = new HashSet<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		title.setText("电子公文");
		delete.setText("删除");
		adapter = new FileDocumentAdapter(this, dates, false);
		adapter.setOnOperatorListener(new FileDocumentAdapter.OnOperatorListener() {
			@Override
			public void onClick(String filePath) {
				open(filePath);
			}

			@Override
			public void onLongClick(String filePath) {
				// Each long press starts a fresh choice and shows the delete button.
				chosen.clear();
				delete.setVisibility(View.VISIBLE);
				adapter.setCancel(true);
			}

			@Override
			public void onCancel(boolean ischeck, String filePath) {
				if (ischeck) {
					chosen.add(filePath);
				} else {
					chosen.remove(filePath);
				}
			}
		});
		expandlist.setAdapter(adapter);
		File guide = new File(Const.FILE_DOWN, GUIDE_NAME);
		if (guide.exists()) {
			loadFiles();
		} else {
			// Both success and failure load the folder, so the list appears even when the guide
			// could not be copied.
			new CopyAssetThreadImpl(this, new Handler(), new CopyAsset.Listener() {
				@Override
				public void success(String fromFile, String toFile) {
					loadFiles();
				}

				@Override
				public void failure(Exception e) {
					loadFiles();
				}
			}).copy(GUIDE_ASSET, guide.getPath());
		}
	}

	/** Reads the folder into the two groups, newest first. */
	private void loadFiles() {
		List<FileBean> thisMonth = new ArrayList<FileBean>();
		List<FileBean> others = new ArrayList<FileBean>();
		Calendar now = Calendar.getInstance();
		Calendar date = Calendar.getInstance();
		File[] files = new File(Const.FILE_DOWN).listFiles();
		// listFiles gives null when the folder is missing or unreadable. In that case both groups
		// stay empty and the empty text shows.
		if (files != null) {
			Arrays.sort(files, new Comparator<File>() {
				@Override
				public int compare(File a, File b) {
					// Comparing b before a puts the newest first. Long.compare avoids the overflow
					// that subtracting the times could cause.
					return Long.compare(b.lastModified(), a.lastModified());
				}
			});
			for (File f : files) {
				if (f.isFile()) {
					date.setTimeInMillis(f.lastModified());
					// A file counts as this month only when both year and month match now, so the
					// same month a year back goes to the other group.
					boolean current = date.get(Calendar.YEAR) == now.get(Calendar.YEAR)
							&& date.get(Calendar.MONTH) == now.get(Calendar.MONTH);
					(current ? thisMonth : others).add(new FileBean(f.getPath(), f.getName(), f.lastModified()));
				}
			}
		}
		// put replaces the previous lists, so a reload doesn't duplicate entries.
		dates.put("本月", thisMonth);
		dates.put("其他月份", others);
		adapter.notifyDataSetChanged();
		expandlist.expandGroup(0);
		expandlist.expandGroup(1);
		mEmptyView.setVisibility(thisMonth.isEmpty() && others.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private void open(String path) {
		// Compared in lower case, so a .PDF file also opens in the PDF viewer.
		if (path.toLowerCase(Locale.US).endsWith(".pdf")) {
			Intent intent = new Intent(this, PDFMainActivity.class);
			intent.putExtra("filename", path);
			startActivity(intent);
			return;
		}
		File file = new File(path);
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(Util.extension(file.getName()));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ToastUtils.show(this, "没有能打开此文件的应用");
		}
	}

	@OnClick(R.id.tv_public_send)
	private void onDeleteClick(View v) {
		for (String path : chosen) {
			new File(path).delete();
		}
		if (!chosen.isEmpty()) {
			// The count is the number of chosen paths.
			ToastUtils.show(this, "已删除" + chosen.size() + "个文件");
		}
		chosen.clear();
		delete.setVisibility(View.GONE);
		adapter.setCancel(false);
		loadFiles();
	}

	@OnClick(R.id.iv_public_back)
	private void onBackClick(View v) {
		finish();
	}
}
