/*
 * Drives the city picker and the form-template screens against a local BackendServer, and checks
 * what each activity hands back in its result intent. The server starts before each test and stops
 * after it. A logged-in user is placed in AppLoader first, so screens that read the current user
 * find one. The template test walks the whole chain: ChooseModel lists templates from the server
 * and its click starts ModelBlank. ModelBlank's result is then fed back into ChooseModel by hand,
 * and ChooseModel must pass the tables on as its own result.
 */
package com.norvedor.smarteducation.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.Await;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.bean.TableModelList;
import com.norvedor.smarteducation.bean.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Picking a city, filling in a template that a form picture is made from. */
@RunWith(RobolectricTestRunner.class)
public class FormPickersTest {

	private BackendServer server;

	@Before
	public void start() throws Exception {
		server = new BackendServer().start();
		// The user is parsed from JSON through Gson, so only user_id and true_name are set; every
		// other UserInfo field keeps its default.
		AppLoader.setmUserInfo(new Gson().fromJson("{\"user_id\":\"1001\",\"true_name\":\"张伟\"}", UserInfo.class));
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * Blocks until the adapter view holds at least count rows, because lists fill from server
	 * replies that arrive off the test thread; the description given to Await.until names the
	 * expected count, for example "2 rows".
	 */
	private static void await(final AdapterView<?> list, final int count) throws Exception {
		Await.until(count + " rows", () -> list.getCount() >= count);
	}

	/** A commonly used city, a city found by its pinyin, or the one chosen in the list goes back. */
	@Test
	public void cityIsPickedFromCommonCitiesSearchOrList() throws Exception {
		Activity roller = Robolectric.buildActivity(CityRollerActivity.class).setup().get();
		AdapterView<?> common = (AdapterView<?>) roller.findViewById(R.id.recent_city);
		// Two rows are awaited because the click below uses position 1, the second common city.
		await(common, 2);
		assertEquals(View.VISIBLE, roller.findViewById(R.id.ll_commonly_address).getVisibility());
		// A null view is passed, so the activity's item listener has to work from the position
		// alone.
		common.performItemClick(null, 1, 1);
		assertEquals("上海", shadowOf(roller).getResultIntent().getStringExtra("select_contact"));
		assertTrue(roller.isFinishing());

		// A new activity is built for each way of picking, because the previous one has already
		// finished.
		roller = Robolectric.buildActivity(CityRollerActivity.class).setup().get();
		((EditText) roller.findViewById(R.id.cp_search_box)).setText("hangz");
		AdapterView<?> found = (AdapterView<?>) roller.findViewById(R.id.list_select_roller);
		// Typing a search term hides the full city list, and the filtered list holds exactly one
		// match for the pinyin prefix.
		assertEquals(View.GONE, roller.findViewById(R.id.ll_city_all).getVisibility());
		assertEquals(1, found.getCount());
		found.performItemClick(null, 0, 0);
		assertEquals("杭州", shadowOf(roller).getResultIntent().getStringExtra("select_contact"));

		roller = Robolectric.buildActivity(CityRollerActivity.class).setup().get();
		AdapterView<?> all = (AdapterView<?>) roller.findViewById(R.id.rlist_city);
		// This click only marks a row. The result is sent when tv_roller is clicked, and it must
		// equal the item text at that same position.
		all.performItemClick(all.getChildAt(2), 2, 2);
		roller.findViewById(R.id.tv_roller).performClick();
		assertEquals(all.getItemAtPosition(2), shadowOf(roller).getResultIntent().getStringExtra("select_contact"));
	}

	/** A template from the server is filled in twice over; an empty field is refused; the tables go back. */
	@Test
	public void templateIsFilledInAndReturned() throws Exception {
		Activity choose = Robolectric.buildActivity(ChooseModel.class).setup().get();
		AdapterView<?> models = (AdapterView<?>) choose.findViewById(R.id.listview);
		// Two templates must be listed before the first one can be clicked.
		await(models, 2);
		models.performItemClick(null, 0, 0);
		// getNextStartedActivity consumes the intent. It is reused unchanged below, both to build
		// ModelBlank and as the request passed to receiveResult.
		Intent opened = shadowOf(choose).getNextStartedActivity();
		assertEquals(ModelBlank.class.getName(), opened.getComponent().getClassName());

		Activity blank = Robolectric.buildActivity(ModelBlank.class, opened).setup().get();
		assertEquals("市内交通费", ((TextView) blank.findViewById(R.id.tv_public_title)).getText().toString());
		// image_add adds a second table to the one the template starts with. The looper is idled
		// so the list view lays out both rows before they are counted.
		blank.findViewById(R.id.image_add).performClick();
		ViewGroup tables = (ViewGroup) blank.findViewById(R.id.listview);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, tables.getChildCount());
		fill(blank, tables, 0, "学校-机场", "85");
		// The second row gets no amount, so the send click is refused with a toast and no result
		// is set.
		fill(blank, tables, 1, "机场-学校", "");
		blank.findViewById(R.id.tv_public_send).performClick();
		assertEquals("金额还没输入哦", ShadowToast.getTextOfLatestToast());
		// Only the second row is filled again; the first keeps the values set before the refused
		// send.
		fill(blank, (ViewGroup) blank.findViewById(R.id.listview), 1, "机场-学校", "90");
		blank.findViewById(R.id.tv_public_send).performClick();

		// ModelBlank answers with result code 1 rather than RESULT_OK. The tables travel as a
		// serializable list under "data", one entry per table.
		assertEquals(1, shadowOf(blank).getResultCode());
		Intent filled = shadowOf(blank).getResultIntent();
		@SuppressWarnings("unchecked")
		List<TableModelList> data = (List<TableModelList>) filled.getSerializableExtra("data");
		assertEquals(2, data.size());
		// Elements are indexed by field position within a table: 0 is the date, 1 the places and 2
		// the amount, the same order in which fill writes them.
		assertEquals("机场-学校", data.get(1).getElements_list().get(1).getElement_data());
		assertEquals("90", data.get(1).getElements_list().get(2).getElement_data());

		// The ModelBlank result is delivered to ChooseModel by hand with code 1. ChooseModel must
		// accept it and relay it as RESULT_OK with the same two tables.
		shadowOf(choose).receiveResult(opened, 1, filled);
		assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
		assertEquals(2, ((List<?>) shadowOf(choose).getResultIntent().getSerializableExtra("data")).size());
	}

	/** Fills table row of the template: its date from the picker, its two typed fields. */
	private static void fill(Activity blank, ViewGroup tables, int row, String places, String money) {
		// Field 0 of the row is the date field; its tv_content_2 opens the date picker popup.
		ViewGroup fields = (ViewGroup) tables.getChildAt(row).findViewById(R.id.layout);
		fields.getChildAt(0).findViewById(R.id.tv_content_2).performClick();
		// Confirms the picker with its preselected date by clicking tv_sure in the most recent
		// popup window.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_sure).performClick();
		// The picker's choice reaches the list through the main looper. After idling, the row is
		// looked up again from the list view instead of reusing fields, so the EditTexts written
		// below belong to the row currently shown.
		shadowOf(Looper.getMainLooper()).idle();
		fields = (ViewGroup) ((ViewGroup) blank.findViewById(R.id.listview)).getChildAt(row).findViewById(R.id.layout);
		((EditText) fields.getChildAt(1).findViewById(R.id.content)).setText(places);
		((EditText) fields.getChildAt(2).findViewById(R.id.content)).setText(money);
	}
}
