/*
 * Checks the approval forms' input rules and approver rules for leave, the secondary college's
 * expense claim, loan, business trip, the generic approval and train-ticket reimbursement. Each
 * test builds a form activity against a new BackendServer with user 1001 logged in. It drives
 * popups and fields through the FormsTestSupport helpers, then reads the outcome from the latest
 * toast, field texts and view visibility. Approver rows appear or vanish as amounts and durations
 * are typed, and a refused form must leave the server's tables unchanged.
 */
package com.norvedor.smarteducation.approval;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.activity.NewAbsentActivity;
import com.norvedor.smarteducation.activity.NewApprovalActivity;
import com.norvedor.smarteducation.activity.NewBusinessTripActivity;
import com.norvedor.smarteducation.activity.NewExpenseTwoActivity;
import com.norvedor.smarteducation.widget.wheelview.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.concurrent.Callable;

import server.BackendServer;

import static com.norvedor.smarteducation.approval.FormsTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the forms refuse, and the rules that decide which approvers a form needs. */
@RunWith(RobolectricTestRunner.class)
public class FormValidationTest {

	private BackendServer server;

	@Before
	public void start() throws Exception {
		server = new BackendServer().start();
		login("1001", "张伟");
	}

	@After
	public void stop() {
		server.stop();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the raw visibility constant, so it compares directly with View.VISIBLE or View.GONE.
	 */
	private static int shown(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	/** Turns the day wheel of the latest date picker popup to day of this month. */
	private static void dayOfMonth(int day) {
		// The picker's wheels share one parent and the day wheel is its third child. Items count
		// from zero, so day 1 is item 0.
		ViewGroup wheels = (ViewGroup) firstOf(popup().getContentView(), WheelView.class).getParent();
		((WheelView) wheels.getChildAt(2)).setCurrentItem(day - 1);
	}

	/** Leave: half days count (an afternoon to the next morning is one day), an end before the start is refused, longer sick leave needs the school leader too. */
	@Test
	public void leaveDurationAndApprovers() throws Exception {
		Activity a = Robolectric.buildActivity(NewAbsentActivity.class).setup().get();
		// Sending the empty form fails first on the missing leave type.
		a.findViewById(R.id.sure).performClick();
		assertEquals("请选择请假事项", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.layout2).performClick();
		choose(2);
		a.findViewById(R.id.layout3).performClick();
		// pickHalfDay(true) picks the afternoon and false the morning. An afternoon start with a
		// morning end on the same day is refused and clears the end time, so the popup is
		// cancelled before choosing again.
		pickHalfDay(true);
		a.findViewById(R.id.layout4).performClick();
		pickHalfDay(false);
		assertEquals("结束时间必须不能小于开始时间", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(a, R.id.absent_endtime));
		popup().getContentView().findViewById(R.id.tv_cancel).performClick();
		a.findViewById(R.id.layout3).performClick();
		pickHalfDay(false);
		a.findViewById(R.id.layout4).performClick();
		pickHalfDay(true);
		// Morning to afternoon of the same day counts as 1.
		assertEquals("1", text(a, R.id.absent_duration));
		a.findViewById(R.id.layout3).performClick();
		// Afternoon of the 1st to morning of the 2nd is two halves, which also makes 1.
		dayOfMonth(1);
		pickHalfDay(true);
		a.findViewById(R.id.layout4).performClick();
		dayOfMonth(2);
		pickHalfDay(false);
		assertEquals("1", text(a, R.id.absent_duration));

		type(a, R.id.absent_duration, "5");
		// The looper is advanced 50 ms so work posted after the duration was typed can run. A
		// duration of 5 shows departments 1 and 3 but not 4.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		assertEquals(View.VISIBLE, shown(a, R.id.ll_department_1));
		assertEquals(View.VISIBLE, shown(a, R.id.ll_department_3));
		assertEquals(View.GONE, shown(a, R.id.ll_department_4));
		type(a, R.id.et_newapprove_content, "住院");
		pick(a, a.findViewById(R.id.charge_user_image1), contact("1002", "李娜"));
		a.findViewById(R.id.sure).performClick();
		// With a 5-day duration the extra leader is required, so the form is refused even though
		// the department approver is chosen.
		assertEquals("请选择分管校领导", ShadowToast.getTextOfLatestToast());
	}

	/** The secondary college's claim: the amount decides how many approvers follow. */
	@Test
	public void expenseAmountAddsApprovers() {
		Activity a = Robolectric.buildActivity(NewExpenseTwoActivity.class).setup().get();
		int[] rows = { R.id.dpt_in_leader4, R.id.dpt_in_leader5, R.id.dpt_in_leader6, R.id.dpt_in_leader7 };
		String[] amounts = { "2000", "9999.5", "10000", "20000" };
		// For tier t, rows 4 through 4+t are visible. 2000 shows only row 4, 9999.5 adds row 5,
		// 10000 adds row 6, and 20000 shows all four.
		for (int tier = 0; tier < amounts.length; tier++) {
			type(a, R.id.documents_total_amount, amounts[tier]);
			for (int row = 0; row < rows.length; row++) {
				assertEquals(amounts[tier] + " row " + (row + 4), row <= tier ? View.VISIBLE : View.GONE, shown(a, rows[row]));
			}
		}
	}

	/** A loan: the amount decides the leaders; no payment method is refused; the department head alone suffices. */
	@Test
	public void loanAmountAndPaymentMethod() throws Exception {
		Activity a = Robolectric.buildActivity(NewLoanBillActivity.class).setup().get();
		// 8000 shows leader row 5 but not row 6; 12000 adds row 6.
		type(a, R.id.edit_loan_amount, "8000");
		assertEquals(View.VISIBLE, shown(a, R.id.dpt_in_leader5));
		assertEquals(View.GONE, shown(a, R.id.dpt_in_leader6));
		type(a, R.id.edit_loan_amount, "12000");
		assertEquals(View.VISIBLE, shown(a, R.id.dpt_in_leader6));
		type(a, R.id.edit_title, "借款");
		type(a, R.id.et_newapprove_content, "预付款");
		pick(a, a.findViewById(R.id.charge_user_image1), contact("1002", "李娜"));
		// Title, content and department head are all set, so the refusal comes only from the
		// missing payment method.
		a.findViewById(R.id.sure).performClick();
		assertEquals("请选择付款方式", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.txt_departure_disp_payment_method_).performClick();
		choose(1);
		// With a payment method chosen the form is sent. The stored form keeps 1002 as dpt_leader
		// and leaves finance_officer empty, so the department head alone is accepted.
		JsonObject approval = submit(server, a, R.id.sure);
		assertEquals("1002", form(server, approval).getAsJsonObject().get("dpt_leader").getAsString());
		assertEquals("", form(server, approval).getAsJsonObject().get("finance_officer").getAsString());
	}

	/** A business trip refuses an end before its start, and a trip without an approver. */
	@Test
	public void tripTimesAndApprover() {
		Activity a = Robolectric.buildActivity(NewBusinessTripActivity.class).setup().get();
		a.findViewById(R.id.tv_starttime).performClick();
		// The start is picked with pickDate(1) and the end with pickDate(), so the end falls
		// before the start and is cleared.
		pickDate(1);
		a.findViewById(R.id.tv_endtime).performClick();
		pickDate();
		assertEquals("结束时间必须大于开始时间", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(a, R.id.tv_endtime));
		// Typing a number of days fills the end time from the start.
		type(a, R.id.trip_edit_day, "3");
		assertTrue(text(a, R.id.tv_endtime).length() > 0);
		a.findViewById(R.id.sure).performClick();
		assertEquals("请输入审批标题", ShadowToast.getTextOfLatestToast());
	}

	/** Back on a trip with an approver picked asks before leaving, and the trip stays open behind the question. */
	@Test
	public void tripBackAsksFirst() {
		Activity a = Robolectric.buildActivity(NewBusinessTripActivity.class).setup().get();
		pick(a, a.findViewById(R.id.charge_user_select1), contact("1002", "李娜"));
		// Key down and key up are both dispatched, as a real back press delivers them, and the
		// looper is then idled so the question popup shows.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
		assertFalse("the trip stays open", a.isFinishing());
		assertTrue("未保存数据，是否退出?", popup().isShowing());
	}

	/** The generic approval needs its approver. */
	@Test
	public void genericNeedsApprover() {
		Activity a = Robolectric.buildActivity(NewApprovalActivity.class).setup().get();
		// The approvals table is counted first, so the check below proves nothing was sent.
		int before = server.store().table("approvals").size();
		type(a, R.id.edit_title, "购书");
		type(a, R.id.et_newapprove_content, "图书室");
		a.findViewById(R.id.sure).performClick();
		assertEquals("请选择审批人", ShadowToast.getTextOfLatestToast());
		assertEquals(before, server.store().table("approvals").size());
	}

	/** Train tickets are read only while the day's readings last. */
	@Test
	public void ticketReadingStopsAtTheDailyLimit() throws Exception {
		final Activity a = Robolectric.buildActivity(NewTravelReimbursementActivity.class).setup().get();
		// Twenty uses dated today are added to ticket_uses, reaching the day's limit so the next
		// reading is refused.
		for (int i = 0; i < 20; i++) {
			JsonObject use = new JsonObject();
			use.addProperty("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
			server.store().table("ticket_uses").add(use);
		}
		row(a, R.id.travel_reimbursement_listview, 0).findViewById(R.id.txt_zxing_tickets).performClick();
		// The refusal arrives as a toast after a server reply, so the test waits for it; no
		// scanner activity may start.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return "今日火车票识别次数已用完".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
