/*
 * Helpers that drive the app's approval forms inside Robolectric: they set the signed-in user, run
 * the main looper, tap views, answer the screens, popups and dialogs those taps open, and read
 * back what a BackendServer stored. Almost every helper that starts UI work ends with idle(), so
 * queued main-thread tasks run before the next step. await() repeats idle() while polling, which
 * lets results from the server thread reach the views. The popup helpers all act on the
 * application's latest popup window, so each must be called right after the tap that opens its
 * popup.
 */
package com.norvedor.smarteducation.approval;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.bean.ContactUserInfo;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.widget.wheelview.WheelView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.BackendServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the form tests share: the signed-in user, waiting for the server, answering the pickers. */
public final class FormsTestSupport {

	/**
	 * Static helpers only, so no instances.
	 */
	private FormsTestSupport() {
	}

	static void login(String userId, String name) {
		// The id and name are pasted into the JSON text as they are, so they must not contain a
		// quote or backslash.
		AppLoader.setmUserInfo(new Gson().fromJson("{\"user_id\":\"" + userId + "\",\"true_name\":\"" + name + "\"}",
				UserInfo.class));
	}

	static void idle() {
		// Runs the main looper's tasks that are due now, such as click handlers, posted runnables
		// and activity results, without moving the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Polls for up to 15 seconds of wall-clock time, idling the looper before each call. A result
	 * counts only when it is non-null and not Boolean.FALSE, so a Callable<Boolean> that returns
	 * false keeps waiting. When time runs out, fail() throws, so the final return is never
	 * reached.
	 */
	static <T> T await(Callable<T> what) throws Exception {
		long deadline = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < deadline) {
			idle();
			T value = what.call();
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			// The pause gives the server thread time to answer, which allows about 750 rounds
			// before the deadline.
			Thread.sleep(20);
		}
		fail("timed out");
		return null;
	}

	static ContactUserInfo contact(String id, String name) {
		// An empty avatar, so contacts built here carry no picture.
		ContactUserInfo user = new ContactUserInfo();
		user.setId(id);
		user.setName(name);
		user.setAvatar("");
		return user;
	}

	/** Taps view and answers the picker it opens (the contacts area's MailListActivity) with users. */
	static Intent pick(Activity activity, View view, ContactUserInfo... users) {
		// Copied into an ArrayList so the list travels in the Intent as one Serializable extra
		// under "select_contact".
		ArrayList<ContactUserInfo> chosen = new ArrayList<ContactUserInfo>();
		for (ContactUserInfo user : users) {
			chosen.add(user);
		}
		return answer(activity, view, new Intent().putExtra("select_contact", chosen));
	}

	/** Taps view and answers the screen it opens with data. */
	static Intent answer(Activity activity, View view, Intent data) {
		view.performClick();
		// Lets the click handler run, so its startActivityForResult is recorded before it is read
		// below.
		idle();
		// Takes the oldest recorded start and removes it from the queue, so a second call sees the
		// next one.
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertNotNull("a screen was opened", started);
		// Delivers data to the activity's onActivityResult with the request code of that start.
		// The started intent is returned so callers can check which screen was opened.
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);
		idle();
		return started.intent;
	}

	static PopupWindow popup() {
		// The latest popup ever shown, which may be an old one already dismissed; submit() relies
		// on this when it compares identities.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Chooses row position of the latest popup list (popuwindow_approve_simple_choice). */
	static void choose(int position) {
		AdapterView<?> list = (AdapterView<?>) popup().getContentView().findViewById(R.id.listview);
		// The row is built from the adapter with no view to reuse, and its position is passed as
		// both position and id. The position must be below the adapter's count.
		View row = list.getAdapter().getView(position, null, (ViewGroup) list);
		list.performItemClick(row, position, position);
		idle();
	}

	/** "确定" of the latest date picker popup (DatePickerPopWindow), at today. */
	static void pickDate() {
		pickDate(0);
	}

	/** "确定" of the latest date picker popup, its year wheel turned on by years. */
	static void pickDate(int years) {
		// The first WheelView in depth-first order is taken as the year wheel. Adding 0 leaves it
		// unchanged, and pickDate(1) moves it one item on.
		View year = firstOf(popup().getContentView(), WheelView.class);
		((WheelView) year).setCurrentItem(((WheelView) year).getCurrentItem() + years);
		popup().getContentView().findViewById(R.id.tv_sure).performClick();
		idle();
	}

	/** "确定" of the latest half-day picker (DatePickerPopWindow, MOR) at today, morning or afternoon. */
	static void pickHalfDay(boolean afternoon) {
		ArrayList<View> wheels = new ArrayList<View>();
		// Every wheel, in layout order. The last one is the morning/afternoon wheel, where item 0
		// is morning and item 1 is afternoon.
		collect(popup().getContentView(), WheelView.class, wheels);
		((WheelView) wheels.get(wheels.size() - 1)).setCurrentItem(afternoon ? 1 : 0);
		popup().getContentView().findViewById(R.id.tv_sure).performClick();
		idle();
	}

	private static void collect(View view, Class<?> type, List<View> found) {
		// Pre-order: a parent is added before its children, so list order follows the layout.
		if (type.isInstance(view)) {
			found.add(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), type, found);
			}
		}
	}

	/** "确定" of the latest picker dialog (the Android-PickerView stand-in), its wheel at value. */
	static void pickerOk(Integer value) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		View root = dialog.getWindow().getDecorView();
		// With null the wheel keeps its current value, so the picker's default is accepted.
		if (value != null) {
			NumberPicker wheel = firstOf(root, NumberPicker.class);
			wheel.setValue(value);
		}
		ArrayList<View> ok = new ArrayList<View>();
		// The confirm button is found by its text, and ok.get(0) throws if the dialog has no such
		// view.
		root.findViewsWithText(ok, "确定", View.FIND_VIEWS_WITH_TEXT);
		ok.get(0).performClick();
		idle();
	}

	static <V> V firstOf(View view, Class<V> type) {
		// Depth-first and pre-order, so the outermost match nearest the start wins. Returns null
		// when nothing matches.
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				V found = firstOf(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The view of row position of a form's list (its rows are laid out). */
	static View row(Activity activity, int listId, int position) {
		// A direct child of the list view, so only rows already laid out can be reached, counted
		// from the first one shown.
		return ((ViewGroup) activity.findViewById(listId)).getChildAt(position);
	}

	/** Waits until the form shows text in view id, filled in from the user's profile (getuserinformation). */
	static void prefilled(final Activity activity, final int id, final String text) throws Exception {
		// The profile arrives from the server after the activity is built, so the text is polled
		// rather than read once.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(((TextView) activity.findViewById(id)).getText().toString());
			}
		});
	}

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	static void type(View row, int id, String text) {
		((TextView) row.findViewById(id)).setText(text);
	}

	/** "确定" of the submit question, then waits for the approval that the server stored. */
	static JsonObject submit(BackendServer server, Activity activity, int sendButton) throws Exception {
		// The callable below reads this same list on every round, so it sees new rows only if the
		// store adds them to this list.
		final List<JsonObject> approvals = server.store().table("approvals");
		final int before = approvals.size();
		// Kept so the check below can tell a freshly opened confirm popup from one that was shown
		// earlier.
		PopupWindow popupBefore = popup();
		activity.findViewById(sendButton).performClick();
		idle();
		// If no new popup appears, the form probably rejected its input with a toast, so the
		// latest toast text goes into the failure message.
		assertTrue("asked to confirm, not: " + ShadowToast.getTextOfLatestToast(), popup() != popupBefore && popup().isShowing());
		popup().getContentView().findViewById(R.id.confirm).performClick();
		return await(new Callable<JsonObject>() {
			public JsonObject call() {
				// Once the count grows, the last row is taken as this send's approval.
				return approvals.size() > before ? approvals.get(approvals.size() - 1) : null;
			}
		});
	}

	/** The form a stored approval was sent with (approval_forms). */
	static JsonElement form(BackendServer server, JsonObject approval) {
		for (JsonObject row : server.store().table("approval_forms")) {
			// JsonElement equality compares values, so a string id and a numeric id of the same
			// digits do not match. The first matching row wins.
			if (row.get("audit_id").equals(approval.get("audit_id"))) {
				return row.get("form");
			}
		}
		fail("no form for " + approval.get("audit_id"));
		return null;
	}

	/** A picture file (a JPEG of one colour) in the app's cache. */
	public static String picture(String name) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		// A 64×32 bitmap filled with one colour and written as a JPEG at quality 90. The returned
		// path is what the picture picker hands back.
		Bitmap bitmap = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3366cc);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		// The stream is closed only on success; if compress throws, the file stays open until the
		// test ends.
		out.close();
		return file.getPath();
	}

	static String md5(String path) throws Exception {
		byte[] data = Files.readAllBytes(new File(path).toPath());
		// Signum 1 makes the digest read as a positive number, and %032x pads it back to 32 hex
		// digits. For example, a digest starting with byte 0x0a would otherwise lose its leading
		// zero.
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
	}

	/** Whether the approval carries the picture of its form (an attachment that the system added). */
	static boolean hasFormPicture(JsonObject approval) {
		// Throws if the approval has no attachment_list. An attachment with source_type 0 counts
		// as the form's picture.
		for (JsonElement a : approval.getAsJsonArray("attachment_list")) {
			if (a.getAsJsonObject().get("source_type").getAsInt() == 0) {
				return true;
			}
		}
		return false;
	}
}
