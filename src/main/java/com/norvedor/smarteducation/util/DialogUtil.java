package com.norvedor.smarteducation.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvedor.smarteducation.R;

/** The app's waiting and error dialogs. */
public class DialogUtil {

	/** A waiting dialog with a spinner and msg; the back key doesn't close it. Not shown yet. */
	public static Dialog getprocessDialog(Context context, String msg) {
		Dialog dialog = new Dialog(context, R.style.ProgressDialog);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		// 16dp of padding, scaled to the screen's density.
		int pad = DensityUtils.dp2px(context, 16);
		layout.setPadding(pad, pad, pad, pad);
		layout.setBackgroundResource(R.drawable.bg_dialog);
		layout.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		// The fixed id lets callers find the message view and change its text later.
		text.setId(R.id.dialog_message);
		text.setText(msg);
		text.setTextColor(context.getResources().getColor(R.color.white));
		layout.addView(text);
		dialog.setContentView(layout);
		// Neither the back key nor a touch outside closes it, so the caller must always dismiss
		// it, on failure as well.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/** The waiting dialog of a sign-in. */
	public static Dialog getLoginDialog(Context context) {
		return getprocessDialog(context, "正在登录...");
	}

	/** Tells that the network failed, titled titleRes, with a button that closes it. Not shown yet. */
	public static Dialog showNetworkErrorDialog(Context context, int titleRes) {
		// The OK button has no listener; AlertDialog closes the dialog itself on a click.
		return new AlertDialog.Builder(context).setTitle(titleRes).setMessage(R.string.network_error_message)
				.setPositiveButton(R.string.ok, null).create();
	}
}
