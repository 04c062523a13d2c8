package com.norvedor.smarteducation.work;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.Await;
import com.norvedor.smarteducation.bean.ContactUserInfo;
import com.norvedor.smarteducation.bean.UserInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/** What the work area's tests share: logging in a seeded user, waiting for the server's answers, reading lists. */
public final class Work {
	/**
	 * Holds only static helpers, so no instance is made.
	 */
	private Work() {
	}

	/** Logs in the seeded user userId, as the login screen keeps it. */
	public static void login(BackendServer server, String userId) {
		JsonObject user = server.store().user(userId);
		// The stored user JSON is mapped onto UserInfo by field name. A key that does not match a
		// field is left unset.
		AppLoader.setmUserInfo(new Gson().fromJson(user, UserInfo.class));
	}

	/** Answers the screen's last pick in the address book with the seeded users ids. */
	public static void pick(Activity screen, BackendServer server, String... ids) {
		ArrayList<ContactUserInfo> chosen = new ArrayList<ContactUserInfo>();
		for (String id : ids) {
			ContactUserInfo c = new ContactUserInfo();
			c.setId(id);
			// Names come from the seeded user's true_name, as the address book would give them.
			// They are what the screen shows once a pick is made.
			c.setName(server.store().user(id).get("true_name").getAsString());
			chosen.add(c);
		}
		// This takes the latest request started for a result. Without a preceding click starting
		// one, Robolectric gives null here and reading .intent throws.
		Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
		shadowOf(screen).receiveResult(request, Activity.RESULT_OK,
				new Intent().putExtra("select_contact", (Serializable) chosen));
	}

	/** Runs the main looper until done holds (the server's answers arrive on it). */
	public static void until(Callable<Boolean> done) throws Exception {
		Await.until("an answer", done);
	}

	/** The texts of the list's data rows, each row's texts joined by spaces (header and footer rows left out). */
	public static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		// getCount includes header and footer positions. Their items are null and are skipped, as
		// is any data item that is null.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item == null) {
				continue;
			}
			// A null convertView makes the adapter build a fresh row, so rows that are not laid
			// out on screen are read too.
			View row = list.getAdapter().getView(i, null, list);
			// trim drops the trailing space that texts adds after each TextView.
			rows.add(texts(row).trim());
		}
		return rows;
	}

	/** The texts of the shown TextViews in view, joined by spaces. */
	public static String texts(View view) {
		// A view that is INVISIBLE or GONE gives nothing, and neither do its children.
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView) {
			// Each text is followed by one space: "王芳" then "2024-05-10" give "王芳 2024-05-10 ".
			// This check comes before the ViewGroup one.
			return ((TextView) view).getText() + " ";
		}
		StringBuilder sb = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return sb.toString();
	}
}
