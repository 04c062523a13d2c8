package com.norvedor.smarteducation.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.Await;
import com.norvedor.smarteducation.bean.ContactUserInfo;
import com.norvedor.smarteducation.bean.UserInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import server.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/** What the approvals and appointments tests share: who is logged in, waiting for the server, the popups, the contact picker's answer. */
public class ApprovalsTestSupport {

	/**
	 * Each entry is id, true name and login id. Only these five users can log in.
	 */
	private static final String[][] USERS = { { "1001", "张伟", "zhangwei" }, { "1002", "李娜", "lina" },
			{ "1003", "王芳", "wangfang" }, { "1004", "陈杰", "chenjie" }, { "1005", "刘洋", "liuyang" } };

	/**
	 * Sets only id, true name and login id. An unknown id leaves the current user unchanged.
	 */
	public static void login(String userId) {
		for (String[] u : USERS) {
			if (u[0].equals(userId)) {
				JsonObject info = new JsonObject();
				info.addProperty("user_id", u[0]);
				info.addProperty("true_name", u[1]);
				info.addProperty("login_id", u[2]);
				AppLoader.setmUserInfo(new Gson().fromJson(info, UserInfo.class));
			}
		}
	}

	/** Runs the main looper until condition holds (the server answers on other threads). */
	public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		Await.until(what, condition);
	}

	/**
	 * Waits for the latest toast to read exactly text.
	 */
	public static void waitForToast(final String text) throws Exception {
		waitFor("toast " + text, new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// Seen once: a later wait for the same words waits for a new toast.
		ShadowToast.reset();
	}

	/** Waits until the list shows at least count rows of data (headers and footers aside). */
	public static void waitForRows(final ListView list, final int count) throws Exception {
		waitFor(count + " rows", new Callable<Boolean>() {
			public Boolean call() {
				return dataRows(list) >= count;
			}
		});
	}

	public static int dataRows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// A null adapter counts as no rows. Headers and footers are taken off because the adapter
		// wrapping them counts them too.
		return adapter == null ? 0 : adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The view of data row i, as the list would show it. */
	public static View row(ListView list, int i) {
		// Builds a new view each call, so after a click the row must be fetched again to see its
		// new state.
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}

	public static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * The latest popup in the whole application. With no popup shown this fails.
	 */
	public static View popup() {
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return window.getContentView();
	}

	/** The contact picker's answer: the people chosen. */
	public static Intent picked(String id, String name) {
		ContactUserInfo contact = new ContactUserInfo();
		contact.setId(id);
		contact.setName(name);
		ArrayList<ContactUserInfo> chosen = new ArrayList<ContactUserInfo>();
		chosen.add(contact);
		// Sent as a one-person list under select_contact, the extra the screens read.
		return new Intent().putExtra("select_contact", chosen);
	}

	/** Answers the screen's last request to another screen. */
	public static void answer(Activity activity, Intent result) {
		// Takes the next pending request for a result from the queue, so each request can be
		// answered only once.
		Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(started, Activity.RESULT_OK, result);
	}

	public static JsonObject stored(BackendServer server, String table, String id) {
		// Every table is searched by audit_id.
		return server.store().find(table, "audit_id", id);
	}
}
