/*
 * Builds a bottom sheet in code: a white vertical layout with a list of the given strings, each
 * shown in the item_buttom_menu row. The cancel row is inflated from the same layout, and the
 * sheet sits in a full-width window pinned to the bottom. Picking a row does nothing by itself, so
 * callers attach setOnItemClikListener and dismiss the dialog themselves.
 */
package com.norvedor.smarteducation.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norvedor.smarteducation.R;

/** A menu of choices that slides up from the bottom, with "取消" under it unless hideCancel. */
public class ButtomMenuDialog extends Dialog {
	private final ListView listView;

	public ButtomMenuDialog(Context context, String[] items, boolean hideCancel) {
		super(context, R.style.ButtomMenuDialog);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		listView = new ListView(context);
		listView.setId(R.id.lv_menu);
		listView.setAdapter(new ArrayAdapter<String>(context, R.layout.item_buttom_menu, R.id.tv_menu_item, items));
		layout.addView(listView);
		if (!hideCancel) {
			// The row layout is inflated with no parent, and the cast requires its root to be a
			// TextView.
			TextView cancel = (TextView) View.inflate(context, R.layout.item_buttom_menu, null);
			cancel.setText("取消");
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			layout.addView(cancel);
		}
		setContentView(layout);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		// A MATCH_PARENT width makes the sheet span the screen, and a WRAP_CONTENT height sizes it
		// to its rows.
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A tap outside closes the dialog, just as the cancel row does.
		setCanceledOnTouchOutside(true);
	}

	public void setOnItemClikListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}
}
