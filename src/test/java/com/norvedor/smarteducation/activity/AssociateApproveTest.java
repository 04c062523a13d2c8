/*
 * Robolectric tests of the screens that pick approvals to link to the one being written: the
 * type-filtered picker and the keyword search. Each test runs against a new BackendServer with
 * user 1002 logged in and drives the activity with clicks. It waits for rows through the shared
 * approvals helpers, then reads the ticked approvals back from the finished activity's result
 * intent through returned.
 */
package com.norvedor.smarteducation.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.bean.AssociatedApprove;
import com.norvedor.smarteducation.util.Const;
import com.norvedor.smarteducation.widget.McHorizontalScrollView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import server.BackendServer;

import static com.norvedor.smarteducation.activity.ApprovalsTestSupport.dataRows;
import static com.norvedor.smarteducation.activity.ApprovalsTestSupport.login;
import static com.norvedor.smarteducation.activity.ApprovalsTestSupport.row;
import static com.norvedor.smarteducation.activity.ApprovalsTestSupport.text;
import static com.norvedor.smarteducation.activity.ApprovalsTestSupport.waitForRows;
import static com.norvedor.smarteducation.activity.ApprovalsTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Linking related approvals to a new one (关联审批单 and its search). */
@RunWith(RobolectricTestRunner.class)
public class AssociateApproveTest {

	private BackendServer server;

	/**
	 * A new server is built for every test, and the login runs only after that server has started,
	 * using the helpers shared with the other approval tests.
	 */
	@Before
	public void startServer() throws Exception {
		server = new BackendServer().start();
		login("1002");
	}

	/**
	 * Runs after each test, failed ones included, so a server from one test is not left running
	 * into the next.
	 */
	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Checks RESULT_OK before reading, so a screen that closed without a choice fails here rather
	 * than handing back a missing list; the cast is unchecked because the extra is read as a
	 * Serializable.
	 */
	@SuppressWarnings("unchecked")
	private static List<AssociatedApprove> returned(Activity screen) {
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		return (List<AssociatedApprove>) shadowOf(screen).getResultIntent().getSerializableExtra(Const.ASSOCIATE_APPROVE);
	}

	@Test
	public void pickingApprovalsOfOneTypeReturnsTheTickedOnes() throws Exception {
		AssociateApproveActivity pick = Robolectric.buildActivity(AssociateApproveActivity.class,
				new Intent().putExtra("audit_id", "507")).setup().get();
		ListView list = pick.findViewById(R.id.listview);
		waitForRows(list, 6);
		// the approval being written is not offered
		assertEquals(6, dataRows(list));

		// Tab order matters: child 0 is the row of type tabs inside the scroll view, and index 5
		// is the sixth tab, which the next checks show to be the purchase-plan type with one
		// approval.
		McHorizontalScrollView types = pick.findViewById(R.id.id_horizontalscrollview);
		((LinearLayout) types.getChildAt(0)).getChildAt(5).performClick();
		waitForRows(list, 1);
		assertEquals(1, dataRows(list));
		View purchase = row(list, 0);
		assertEquals("采购计划审批", text(purchase, R.id.audit_associate_type));
		assertEquals("审批编号：SP2024050502", text(purchase, R.id.approve_number));

		// Ticking the row and pressing send must return exactly that approval, id 502, and close
		// the picker.
		purchase.findViewById(R.id.associate_item_layout).performClick();
		pick.findViewById(R.id.tv_public_send).performClick();
		List<AssociatedApprove> chosen = returned(pick);
		assertEquals(1, chosen.size());
		assertEquals("502", chosen.get(0).getAudit_id());
		assertTrue(pick.isFinishing());
	}

	@Test
	public void searchingReturnsTheTickedResults() throws Exception {
		SearchActivityAssociate search = Robolectric.buildActivity(SearchActivityAssociate.class).setup().get();
		search.findViewById(R.id.btn_search).performClick();
		waitForToast("请输入内容");

		((EditText) search.findViewById(R.id.edt_search)).setText("教研会");
		search.findViewById(R.id.btn_search).performClick();
		ListView list = search.findViewById(R.id.search_listView);
		waitForRows(list, 1);
		assertEquals(View.VISIBLE, search.findViewById(R.id.sure).getVisibility());
		// The row is fetched again before each of the three taps so each tap lands on the view the
		// list shows now; tick, untick, tick leaves it ticked, so one approval comes back.
		View trip = row(list, 0);
		trip.findViewById(R.id.associate_item_layout).performClick();
		trip = row(list, 0);
		trip.findViewById(R.id.associate_item_layout).performClick();
		row(list, 0).findViewById(R.id.associate_item_layout).performClick();
		search.findViewById(R.id.sure).performClick();
		List<AssociatedApprove> chosen = returned(search);
		assertEquals(1, chosen.size());
		assertEquals("赴市教育局参加教研会", chosen.get(0).getTitle());
	}
}
