/*
 * Shows and hides the soft keyboard through the system InputMethodManager. openKeybord focuses an
 * EditText and asks for the keyboard, closeKeybord hides it by that field's window token, and
 * closeAllKeybord hides it for whichever view of an activity holds focus.
 */
package com.norvedor.smarteducation.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/** Opens and closes the soft keyboard. */
public class KeyBoardUtils {

	public static void openKeybord(EditText mEditText, Context mContext) {
		// Focus comes first so that the field is the view the input method serves when the
		// keyboard is asked for.
		mEditText.requestFocus();
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mEditText, InputMethodManager.RESULT_SHOWN);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	public static void closeKeybord(EditText mEditText, Context mContext) {
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
	}

	/** Hides the keyboard of whatever view of the activity has the focus. */
	public static void closeAllKeybord(Context context) {
		// The context must be an Activity; any other context fails this cast with a
		// ClassCastException.
		Activity activity = (Activity) context;
		View view = activity.getCurrentFocus();
		// When no view has focus there is no window token to hide by, so nothing happens.
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
