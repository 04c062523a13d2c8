/*
 * Shows a chain of AlertDialogs, one per folder, starting at rootPath. Each item tap either opens
 * a new dialog for the chosen folder or its parent, or hands a file's absolute path to the
 * listener. In DIRECTORY mode only folders are listed, and an OK button returns the folder being
 * shown. Settings must be made before show(), because each dialog reads them when it is built.
 */
package com.norvedor.smarteducation.filepicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Lets the user walk the folders from a root and pick one file; the listener gets its path. */
public class FilePicker {
	public static final int DIRECTORY = 0;
	public static final int FILE = 1;

	public interface OnFilePickListener {
		void onFilePicked(String currentPath);
	}

	private final Activity activity;
	private final int mode;
	/**
	 * Defaults to the external storage root. canGoUp compares against this path, so the user never
	 * climbs above it.
	 */
	private String rootPath = Environment.getExternalStorageDirectory().getPath();
	/**
	 * When true, names starting with a dot are listed; when false, they are hidden.
	 */
	private boolean showHideDir = true;
	private OnFilePickListener listener;

	/** mode: FILE picks a file, DIRECTORY a folder. */
	public FilePicker(Activity activity, int mode) {
		this.activity = activity;
		this.mode = mode;
	}

	public void setRootPath(String rootPath) {
		this.rootPath = rootPath;
	}

	public void setShowHideDir(boolean showHideDir) {
		this.showHideDir = showHideDir;
	}

	public void setOnFilePickListener(OnFilePickListener listener) {
		this.listener = listener;
	}

	public void show() {
		open(new File(rootPath));
	}

	private void open(final File dir) {
		// listFiles gives null when dir can't be listed, which then shows an empty list.
		File[] children = dir.listFiles();
		final List<File> entries = new ArrayList<File>();
		if (children != null) {
			for (File f : children) {
				// Hidden entries pass only when showHideDir is on, and in DIRECTORY mode all plain
				// files are dropped.
				if ((showHideDir || !f.getName().startsWith(".")) && (mode == FILE || f.isDirectory())) {
					entries.add(f);
				}
			}
		}
		// Folders come first, then names compare case-insensitively. For example "b/" sorts before
		// "a.txt", and "A.txt" sits next to "a.txt".
		java.util.Collections.sort(entries, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				if (a.isDirectory() != b.isDirectory()) {
					return a.isDirectory() ? -1 : 1;
				}
				return a.getName().compareToIgnoreCase(b.getName());
			}
		});
		// A ".." row is offered only below the root. It takes index 0, so every entry index shifts
		// by one, which the click handler undoes.
		final boolean canGoUp = !dir.getPath().equals(new File(rootPath).getPath()) && dir.getParentFile() != null;
		List<String> names = new ArrayList<String>();
		if (canGoUp) {
			names.add("..");
		}
		for (File f : entries) {
			names.add(f.isDirectory() ? f.getName() + "/" : f.getName());
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(dir.getPath())
				.setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (canGoUp && which == 0) {
							open(dir.getParentFile());
							return;
						}
						// With ".." present, tap 3 maps to entries[2]; without it, tap 3 maps to
						// entries[3].
						File f = entries.get(canGoUp ? which - 1 : which);
						if (f.isDirectory()) {
							open(f);
						} else if (listener != null) {
							listener.onFilePicked(f.getAbsolutePath());
						}
					}
				}).setNegativeButton("取消", null);
		// Only folder mode gets 确定, which returns the folder whose dialog is open.
		if (mode == DIRECTORY) {
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (listener != null) {
						listener.onFilePicked(dir.getAbsolutePath());
					}
				}
			});
		}
		builder.show();
	}
}
