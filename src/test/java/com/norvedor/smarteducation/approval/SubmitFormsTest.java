/*
 * Fills in each approval form screen, sends it, and checks both the approval the test server
 * stored and the form data attached to it. Every test gets a new server and runs logged in as user
 * 1001. Input goes through the FormsTestSupport helpers: submit returns the new approval, and form
 * reads back its form data, as an array for leave and as an object for the other forms. The
 * assertions pair each screen choice or typed value with the stored field it lands in, including
 * each form's audit_type_id.
 */
package com.norvedor.smarteducation.approval;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.activity.CityRollerActivity;
import com.norvedor.smarteducation.activity.NewAbsentActivity;
import com.norvedor.smarteducation.activity.NewApprovalActivity;
import com.norvedor.smarteducation.activity.NewBusinessTripActivity;
import com.norvedor.smarteducation.activity.NewExpenseActivity;
import com.norvedor.smarteducation.activity.NewExpenseTwoActivity;
import com.norvedor.smarteducation.activity.NewFurtherEducationActivity;
import com.norvedor.smarteducation.activity.NewGoabroadActivity;
import com.norvedor.smarteducation.activity.NewJobTransferActivity;
import com.norvedor.smarteducation.activity.NewLeaveOfficeActivity;
import com.norvedor.smarteducation.activity.NewLeaveOfficeReportActivity;
import com.norvedor.smarteducation.activity.SelectPictureActivity;
import com.norvedor.smarteducation.bean.ContactUserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.BackendServer;

import static com.norvedor.smarteducation.approval.FormsTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each submit form, filled in and sent: the server keeps an approval with the form's fields. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SubmitFormsTest {

	/**
	 * Replaced before every test and passed to the helpers that submit and read back the stored
	 * rows.
	 */
	private BackendServer server;

	@Before
	public void start() throws Exception {
		server = new BackendServer().start();
		// Prefilled fields and the applicant names asserted below, such as personal1 and
		// user_name, come from this login.
		login("1001", "张伟");
	}

	@After
	public void stop() {
		server.stop();
	}

	/** Half a day's sick leave, the department filled in from the profile, goes to the department head. */
	@Test
	public void leave() throws Exception {
		Activity a = Robolectric.buildActivity(NewAbsentActivity.class).setup().get();
		prefilled(a, R.id.et_dept, "校长办公室");
		// Option 2 of the kind chooser is stored as reason_name 病假.
		a.findViewById(R.id.layout2).performClick();
		choose(2);
		// Start and end both take pickDate's default. The screen shows 0.5 for the duration, and
		// the stored form has 4.0 hours.
		a.findViewById(R.id.layout3).performClick();
		pickDate();
		a.findViewById(R.id.layout4).performClick();
		pickDate();
		assertEquals("0.5", ((TextView) a.findViewById(R.id.absent_duration)).getText().toString());
		type(a, R.id.et_newapprove_content, "发烧就医");
		pick(a, a.findViewById(R.id.charge_user_image1), contact("1002", "李娜"));

		// Leave is type 2 with 1002 as current approver. The reason goes into leavemodel.reson,
		// and the form data is an array whose first element holds hours and dpt_leader.
		JsonObject approval = submit(server, a, R.id.sure);
		assertEquals("2", approval.get("audit_type_id").getAsString());
		assertEquals("1002", approval.get("cur_auditer_id").getAsString());
		assertEquals("发烧就医", approval.getAsJsonObject("leavemodel").get("reson").getAsString());
		assertTrue(hasFormPicture(approval));
		JsonObject leave = form(server, approval).getAsJsonArray().get(0).getAsJsonObject();
		assertEquals("病假", leave.get("reason_name").getAsString());
		assertEquals(4.0, leave.get("hours").getAsDouble(), 0);
		assertEquals("1002", leave.get("dpt_leader").getAsString());
	}

	/** A two-day trip to cities picked on the city screen, a second journey added; the title follows the cities. */
	@Test
	public void businessTrip() throws Exception {
		Activity a = Robolectric.buildActivity(NewBusinessTripActivity.class).setup().get();
		ListView journeys = (ListView) a.findViewById(R.id.journey_listview);
		// Answering the first journey's city picker with 杭州 fills the city and also sets the title
		// to 赴杭州公出.
		Intent city = answer(a, journeys.getChildAt(0).findViewById(R.id.tv_day_select),
				new Intent().putExtra("select_contact", "杭州"));
		assertEquals(CityRollerActivity.class.getName(), city.getComponent().getClassName());
		assertEquals("赴杭州公出", ((TextView) a.findViewById(R.id.edit_title)).getText().toString());
		// Adding a journey creates a second list row named 行程明细2, whose person and city are filled
		// separately.
		a.findViewById(R.id.ll_journey_add).performClick();
		idle();
		assertEquals(2, journeys.getChildCount());
		View second = journeys.getChildAt(1);
		assertEquals("行程明细2", ((TextView) second.findViewById(R.id.txt_journey_name)).getText().toString());
		type(second, R.id.et_business_person_name, "王芳");
		answer(a, second.findViewById(R.id.tv_day_select), new Intent().putExtra("select_contact", "上海"));
		type(a, R.id.trip_business_mission, "教研交流");
		type(a, R.id.trip_edit_day, "2");
		a.findViewById(R.id.tv_starttime).performClick();
		pickDate();
		pick(a, a.findViewById(R.id.charge_user_select1), contact("1002", "李娜"));

		// With a second destination, the sent title becomes 赴杭州等地公出. Journeys are stored as
		// numbered fields (destination1, destination2), and the typed day count 2 is stored as the
		// integer days.
		JsonObject approval = submit(server, a, R.id.sure);
		assertEquals("6", approval.get("audit_type_id").getAsString());
		assertEquals("赴杭州等地公出", approval.get("audit_title").getAsString());
		assertTrue(hasFormPicture(approval));
		JsonObject trip = form(server, approval).getAsJsonObject();
		assertEquals("张伟", trip.get("personal1").getAsString());
		assertEquals("杭州", trip.get("destination1").getAsString());
		assertEquals("上海", trip.get("destination2").getAsString());
		assertEquals("教研交流", trip.get("task_info").getAsString());
		assertEquals(2, trip.get("days").getAsInt());
		assertEquals("1002", trip.get("dpt_leader").getAsString());
	}

	/** A general expense claim: the header fields and the department head. */
	@Test
	public void expense() throws Exception {
		Activity a = Robolectric.buildActivity(NewExpenseActivity.class).setup().get();
		// The applicant field is already filled with the logged-in user's name.
		assertEquals("张伟", ((TextView) a.findViewById(R.id.documents_edit_person)).getText().toString());
		type(a, R.id.documents_edit_department, "校长办公室");
		type(a, R.id.documents_number_documents, "3");
		type(a, R.id.documents_total_amount, "120.5");
		type(a, R.id.documents_edit_purpose, "办公用品");
		pick(a, a.findViewById(R.id.charge_user_select1), contact("1002", "李娜"));

		JsonObject approval = submit(server, a, R.id.sure);
		assertEquals("7", approval.get("audit_type_id").getAsString());
		assertTrue(hasFormPicture(approval));
		JsonObject claim = form(server, approval).getAsJsonObject();
		// Department, bill count and amount are stored exactly as typed, under deparment,
		// bill_count and amount.
		assertEquals("校长办公室", claim.get("deparment").getAsString());
		assertEquals("3", claim.get("bill_count").getAsString());
		assertEquals("120.5", claim.get("amount").getAsString());
		assertEquals("1002", claim.get("dpt_leader").getAsString());
	}

	/** The secondary college's claim: its expense rows and three approvers. */
	@Test
	public void expenseSecondaryCollege() throws Exception {
		Activity a = Robolectric.buildActivity(NewExpenseTwoActivity.class).setup().get();
		type(a, R.id.edit_title, "差旅报销");
		type(a, R.id.documents_edit_department, "语文教研组");
		type(a, R.id.documents_edit_person, "王芳");
		a.findViewById(R.id.documents_reimbursement_date).performClick();
		pickDate();
		type(a, R.id.documents_number_documents, "2");
		type(a, R.id.documents_total_amount, "1500");
		type(a, R.id.documents_edit_purpose, "培训");
		type(a, R.id.et_newapprove_content, "参加培训的费用");
		// The expense row's two fields are set directly on the list's first child view.
		ListView rows = (ListView) a.findViewById(R.id.expense_listview);
		((TextView) rows.getChildAt(0).findViewById(R.id.edit_expenditure_account)).setText("培训费");
		((TextView) rows.getChildAt(0).findViewById(R.id.edit_amount_money)).setText("1500");
		pick(a, a.findViewById(R.id.charge_user_image1), contact("1002", "李娜"));
		pick(a, a.findViewById(R.id.charge_user_image2), contact("1004", "陈杰"));
		pick(a, a.findViewById(R.id.charge_user_image3), contact("1005", "刘洋"));

		// Type 19. The first row becomes subject1 and money1, the second picked approver becomes
		// second_college_leader, and the third becomes finance_officer.
		JsonObject approval = submit(server, a, R.id.sure);
		assertEquals("19", approval.get("audit_type_id").getAsString());
		JsonObject claim = form(server, approval).getAsJsonObject();
		assertEquals("培训费", claim.get("subject1").getAsString());
		assertEquals("1500", claim.get("money1").getAsString());
		assertEquals("1004", claim.get("second_college_leader").getAsString());
		assertEquals("1005", claim.get("finance_officer").getAsString());
	}

	/** A procurement plan with one purchase row. */
	@Test
	public void procurement() throws Exception {
		Activity a = Robolectric.buildActivity(NewProcurementActivity.class).setup().get();
		type(a, R.id.edit_title, "采购投影仪");
		// Project fields and their values are paired by index across these two arrays.
		int[] ids = { R.id.edit_pApproval_projectName, R.id.edit_pApproval_projectSource, R.id.edit_pApproval_fundsSource,
				R.id.edit_pApproval_fundsBudget, R.id.edit_pApproval_dept, R.id.edit_pApproval_projectManager,
				R.id.edit_pApproval_projectAddress, R.id.edit_pApproval_projectTime, R.id.edit_pApproval_deptManager,
				R.id.edit_pApproval_declare };
		String[] values = { "多媒体教室", "教学", "专项经费", "9000", "信息中心", "陈杰", "主楼", "一个月", "陈杰", "张伟" };
		for (int i = 0; i < ids.length; i++) {
			type(a, ids[i], values[i]);
		}
		a.findViewById(R.id.ll_pApproval_declareTime).performClick();
		pickDate();
		type(a, R.id.et_newapprove_content, "更换旧投影仪");
		// Three detail rows in which each budget total equals count times unit price, for example
		// 3 × 3000 = 9000 and 2 × 800 = 1600.
		String[][] items = { { "1", "投影仪", "X1", "台", "3", "3000", "9000" }, { "2", "幕布", "M2", "块", "1", "500", "500" },
				{ "3", "音箱", "S3", "对", "2", "800", "1600" } };
		int[] cells = { R.id.edit_pApproval_num, R.id.edit_pApproval_name, R.id.edit_pApproval_model, R.id.edit_pApproval_unit,
				R.id.edit_pApproval_number, R.id.edit_pApproval_budgetUnit, R.id.edit_pApproval_budgetTotal };
		for (int i = 0; i < items.length; i++) {
			// Each row after the first is added with the add button, and idle lets the list create
			// that row before typing into it.
			if (i > 0) {
				a.findViewById(R.id.ll_pApproval_Add).performClick();
				idle();
			}
			for (int c = 0; c < cells.length; c++) {
				type(row(a, R.id.list_pApproval_details, i), cells[c], items[i][c]);
			}
		}
		// the second detail deleted: the third moves up with what was typed into it
		row(a, R.id.list_pApproval_details, 1).findViewById(R.id.txt_pApproval_details_del).performClick();
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After the delete is confirmed, two items remain: the projector first, then the speakers,
		// which moved up from row 2 into row 1.
		idle();
		pick(a, a.findViewById(R.id.item_top), contact("1004", "陈杰"));

		JsonObject approval = submit(server, a, R.id.sure);
		assertEquals("9", approval.get("audit_type_id").getAsString());
		assertTrue(hasFormPicture(approval));
		// purchase_user holds the declarer typed into the last project field, and the first item
		// keeps the typed unit, count and budget total.
		JsonObject plan = form(server, approval).getAsJsonObject();
		assertEquals("多媒体教室", plan.get("project_name").getAsString());
		assertEquals("张伟", plan.get("purchase_user").getAsString());
		assertEquals(2, plan.getAsJsonArray("item_list").size());
		JsonObject bought = plan.getAsJsonArray("item_list").get(0).getAsJsonObject();
		assertEquals("投影仪", bought.get("name").getAsString());
		assertEquals("台", bought.get("unit").getAsString());
		assertEquals("3", bought.get("count").getAsString());
		assertEquals("9000", bought.get("budget_amount").getAsString());
		assertEquals("音箱", plan.getAsJsonArray("item_list").get(1).getAsJsonObject().get("name").getAsString());
	}

	/** Two seals, three approvers. */
	@Test
	public void seal() throws Exception {
		Activity a = Robolectric.buildActivity(NewSealActivity.class).setup().get();
		type(a, R.id.seal_edit_manager, "张伟");
		a.findViewById(R.id.rl_seal_chapter_time).performClick();
		pickDate();
		// The seal chooser is a dialog. Checking seals 1 and 3 and confirming stores them joined
		// by a comma as 1号章,3号章.
		a.findViewById(R.id.rl_enter_seal_name).performClick();
		idle();
		Dialog seals = ShadowDialog.getLatestDialog();
		seals.findViewById(R.id.cb_seal_1).performClick();
		seals.findViewById(R.id.cb_seal_3).performClick();
		((AlertDialog) seals).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		type(a, R.id.seal_edit_purpose, "签订合同");
		pick(a, a.findViewById(R.id.item_top1), contact("1002", "李娜"));
		pick(a, a.findViewById(R.id.item_top2), contact("1004", "陈杰"));
		pick(a, a.findViewById(R.id.item_top3), contact("1005", "刘洋"));

		JsonObject approval = submit(server, a, R.id.sure);
		assertEquals("10", approval.get("audit_type_id").getAsString());
		JsonObject use = form(server, approval).getAsJsonObject();
		assertEquals("1号章,3号章", use.get("seal_name").getAsString());
		assertEquals("签订合同", use.get("purpose").getAsString());
		// is_self is stored as 0, and the second picked approver, 1004, becomes dpt_leader2.
		assertEquals(0, use.get("is_self").getAsInt());
		assertEquals("1004", use.get("dpt_leader2").getAsString());
	}

	/** The official vehicle for a trip ending a year later than it starts, sent after a first send is cancelled. */
	@Test
	public void officialVehicle() throws Exception {
		Activity a = Robolectric.buildActivity(NewOfficeCarActivity.class).setup().get();
		type(a, R.id.edit_title, "接送专家");
		type(a, R.id.edit_department, "教务处");
		type(a, R.id.passengers, "3");
		type(a, R.id.carNumber, "京A12345");
		type(a, R.id.driverName, "王师傅");
		type(a, R.id.reason, "机场接送");
		a.findViewById(R.id.start_time).performClick();
		pickDate();
		a.findViewById(R.id.end_time).performClick();
		// The end date is picked with an argument of 1, unlike the default used for the start.
		pickDate(1);
		type(a, R.id.et_newapprove_content, "接送评审专家");
		pick(a, a.findViewById(R.id.add_chargeuser1), contact("1002", "李娜"));
		// A first send opens its popup and is cancelled there. The confirm button must be enabled
		// again afterwards so that submit can send for real.
		a.findViewById(R.id.confirm).performClick();
		idle();
		popup().getContentView().findViewById(R.id.cancel).performClick();
		assertTrue("can send again", a.findViewById(R.id.confirm).isEnabled());

		JsonObject approval = submit(server, a, R.id.confirm);
		assertEquals("11", approval.get("audit_type_id").getAsString());
		JsonObject car = form(server, approval).getAsJsonObject();
		// The plate is stored as lic_no, the passenger count as passenger_num, and the driver as
		// driver_name.
		assertEquals("京A12345", car.get("lic_no").getAsString());
		assertEquals("3", car.get("passenger_num").getAsString());
		assertEquals("王师傅", car.get("driver_name").getAsString());
	}

	/** An archive lookup by photocopy. */
	@Test
	public void archiveLookup() throws Exception {
		Activity a = Robolectric.buildActivity(NewChaDangActivity.class).setup().get();
		type(a, R.id.edit_title_cd, "查阅档案");
		type(a, R.id.chadang_edit_application_department, "教务处");
		type(a, R.id.chadang_edit_manager, "李娜");
		a.findViewById(R.id.txt_cahdangTime).performClick();
		pickDate();
		a.findViewById(R.id.chadang_borrow_mode).performClick();
		// Option 1 of the borrow-mode chooser is stored as view_methord 复印.
		choose(1);
		type(a, R.id.chadang_edit_chadang_content, "2019届学籍");
		type(a, R.id.chadang_edit_purpose, "核对学历");
		type(a, R.id.et_newapprove_content, "学历核对");
		pick(a, a.findViewById(R.id.charge_image1), contact("1002", "李娜"));
		pick(a, a.findViewById(R.id.charge_image2), contact("1004", "陈杰"));

		JsonObject approval = submit(server, a, R.id.sure);
		assertEquals("12", approval.get("audit_type_id").getAsString());
		JsonObject lookup = form(server, approval).getAsJsonObject();
		assertEquals("复印", lookup.get("view_methord").getAsString());
		assertEquals("2019届学籍", lookup.get("view_content").getAsString());
		// The second picked approver, 1004, is stored as college_leader2.
		assertEquals("1004", lookup.get("college_leader2").getAsString());
	}

	/** Cancelling half a day of leave. */
	@Test
	public void leaveCancellation() throws Exception {
		Activity a = Robolectric.buildActivity(NewSickLeaveActivity.class).setup().get();
		type(a, R.id.edit_title, "销假");
		// The period lives in the first row of absent_listview rather than in fields on the screen
		// itself.
		View period = row(a, R.id.absent_listview, 0);
		period.findViewById(R.id.layout3).performClick();
		pickDate();
		period.findViewById(R.id.layout4).performClick();
		pickDate();
		type(a, R.id.et_newapprove_content, "提前返岗");
		pick(a, a.findViewById(R.id.charge_user), contact("1002", "李娜"));

		JsonObject approval = submit(server, a, R.id.sure);
		assertEquals("14", approval.get("audit_type_id").getAsString());
		assertEquals("提前返岗", approval.get("audit_content").getAsString());
		// The content is kept as audit_content, and a half day picked as in the leave test is
		// again stored as 4.0 hours.
		assertEquals(4.0, form(server, approval).getAsJsonObject().get("hours").getAsDouble(), 0);
	}

	/** A loan paid by cheque. */
	@Test
	public void loanBill() throws Exception {
		Activity a = Robolectric.buildActivity(NewLoanBillActivity.class).setup().get();
		type(a, R.id.edit_title, "借款");
		type(a, R.id.documents_edit_department, "校长办公室");
		type(a, R.id.txt_reason, "会议预付");
		type(a, R.id.edit_loan_amount, "3000");
		type(a, R.id.edit_contact_number, "13800000001");
		a.findViewById(R.id.txt_departure_disp_payment_method_).performClick();
		// Option 1 of the payment chooser is stored as pay_type "2", one above the index.
		choose(1);
		type(a, R.id.et_newapprove_content, "会议场地预付款");
		pick(a, a.findViewById(R.id.charge_user_image1), contact("1002", "李娜"));
		pick(a, a.findViewById(R.id.charge_user_image2), contact("1004", "陈杰"));
		pick(a, a.findViewById(R.id.charge_user_image3), contact("1005", "刘洋"));

		JsonObject approval = submit(server, a, R.id.sure);
		assertEquals("16", approval.get("audit_type_id").getAsString());
		JsonObject loan = form(server, approval).getAsJsonObject();
		assertEquals("3000", loan.get("amount").getAsString());
		// On this form the second approver, 1004, is stored as finance_officer.
		assertEquals("2", loan.get("pay_type").getAsString());
		assertEquals("1004", loan.get("finance_officer").getAsString());
	}

	/** A car dispatched for a trip. */
	@Test
	public void businessDispatch() throws Exception {
		Activity a = Robolectric.buildActivity(NewBusinessDispatchActivity.class).setup().get();
		type(a, R.id.edit_title, "派车");
		type(a, R.id.documents_edit_department, "教务处");
		type(a, R.id.txt_reason, "送考卷");
		a.findViewById(R.id.rl_device_disp_way_mode).performClick();
		choose(1);
		type(a, R.id.et_newapprove_content, "考试院送考卷");
		pick(a, a.findViewById(R.id.charge_user), contact("1002", "李娜"));

		JsonObject approval = submit(server, a, R.id.sure);
		assertEquals("17", approval.get("audit_type_id").getAsString());
		JsonObject car = form(server, approval).getAsJsonObject();
		assertEquals("送考卷", car.get("reason").getAsString());
		// Here option 1 of the way chooser is stored as use_type "1", equal to the index, unlike
		// the loan's pay_type.
		assertEquals("1", car.get("use_type").getAsString());
	}

	/** A business application for a car to the city. */
	@Test
	public void businessForm() throws Exception {
		Activity a = Robolectric.buildActivity(NewBusinessFormActivity.class).setup().get();
		type(a, R.id.edit_title, "公务出行");
		type(a, R.id.ed_passenger_num, "2");
		type(a, R.id.edit_end, "市教育局");
		type(a, R.id.txt_reason, "送材料");
		a.findViewById(R.id.sealname_layout).performClick();
		idle();
		// Choosing the second radio button in the dialog sets the trip area to 市内.
		ShadowDialog.getLatestDialog().findViewById(R.id.rb_seal_2).performClick();
		idle();
		assertEquals("市内", ((TextView) a.findViewById(R.id.tv_car_address)).getText().toString());
		pick(a, a.findViewById(R.id.person_grid1), contact("1002", "李娜"));

		JsonObject approval = submit(server, a, R.id.sure);
		assertEquals("18", approval.get("audit_type_id").getAsString());
		JsonObject trip = form(server, approval).getAsJsonObject();
		// The typed destination and passenger count become arrival_place and passenger_num, and
		// the single approver becomes dpt_leader.
		assertEquals("市教育局", trip.get("arrival_place").getAsString());
		assertEquals("2", trip.get("passenger_num").getAsString());
		assertEquals("1002", trip.get("dpt_leader").getAsString());
	}

	/** A tour abroad of 7 days, with a passport, three approvers. */
	@Test
	public void goAbroad() throws Exception {
		Activity a = Robolectric.buildActivity(NewGoabroadActivity.class).setup().get();
		type(a, R.id.et_department, "校长");
		type(a, R.id.et_age, "45");
		type(a, R.id.et_political_identity, "中共党员");
		// The passport box is ticked before the passport number is typed, and passport stores that
		// number.
		a.findViewById(R.id.cb_passport).performClick();
		type(a, R.id.et_passport, "E12345678");
		type(a, R.id.et_destination, "新加坡");
		a.findViewById(R.id.ll_starttime).performClick();
		pickDate();
		a.findViewById(R.id.tv_broad_days).performClick();
		// Picker index 6 makes et_days read 7.
		pickerOk(6);
		assertEquals("7", ((TextView) a.findViewById(R.id.et_days)).getText().toString());
		a.findViewById(R.id.tv_event).performClick();
		idle();
		// The tour entry of the reason popup is stored as reason 旅游.
		popup().getContentView().findViewById(R.id.tv_tour).performClick();
		pick(a, a.findViewById(R.id.charge_user_image1), contact("1002", "李娜"));
		pick(a, a.findViewById(R.id.charge_user_image2), contact("1004", "陈杰"));
		pick(a, a.findViewById(R.id.charge_user_image3), contact("1005", "刘洋"));

		JsonObject approval = submit(server, a, R.id.sure);
		assertEquals("20", approval.get("audit_type_id").getAsString());
		assertTrue(hasFormPicture(approval));
		JsonObject trip = form(server, approval).getAsJsonObject();
		// user_name comes from the logged-in user rather than from a typed field.
		assertEquals("张伟", trip.get("user_name").getAsString());
		assertEquals("E12345678", trip.get("passport").getAsString());
		assertEquals("新加坡", trip.get("destination").getAsString());
		assertEquals("旅游", trip.get("reason").getAsString());
	}

	/** Moving to another department, picked from the organisation list. */
	@Test
	public void jobTransfer() throws Exception {
		Activity a = Robolectric.buildActivity(NewJobTransferActivity.class).setup().get();
		type(a, R.id.et_pos_name, "王芳");
		a.findViewById(R.id.rb_no).performClick();
		a.findViewById(R.id.on_click_birthday).performClick();
		pickerOk(null);
		// Option 1 of the degree chooser is stored as user_degree 本科.
		a.findViewById(R.id.tv_education_degree).performClick();
		choose(1);
		a.findViewById(R.id.tv_political_status).performClick();
		choose(0);
		a.findViewById(R.id.tv_graduation_time).performClick();
		pickerOk(null);
		type(a, R.id.absent_duration, "语文教师");
		type(a, R.id.tv_school_major, "语文教研组");
		type(a, R.id.et_transferred_post, "教务干事");
		a.findViewById(R.id.tv_examination_major).performClick();
		idle();
		// The target department is the organisation tree popup's item at position 2, stored as
		// to_department 教务处.
		AdapterView<?> tree = (AdapterView<?>) popup().getContentView().findViewById(R.id.scr_list_tree);
		tree.performItemClick(null, 2, tree.getAdapter().getItemId(2));
		a.findViewById(R.id.rb_yes_form).performClick();
		// Six approver slots are filled with ids cycling through 1001 to 1005: i % 5 + 1 gives 1,
		// 2, 3, 4, 5, then 1 again for i = 5.
		int[] slots = { R.id.lly_1, R.id.lly_2, R.id.lly_3, R.id.lly_4, R.id.lly_5, R.id.lly_6 };
		for (int i = 0; i < slots.length; i++) {
			pick(a, a.findViewById(slots[i]), contact("100" + (i % 5 + 1), "审批人" + i));
		}

		JsonObject approval = submit(server, a, R.id.sure);
		assertEquals("21", approval.get("audit_type_id").getAsString());
		JsonObject move = form(server, approval).getAsJsonObject();
		assertEquals("女", move.get("user_sex").getAsString());
		assertEquals("本科", move.get("user_degree").getAsString());
		assertEquals("教务处", move.get("to_department").getAsString());
		assertEquals("统一调配", move.get("change_type").getAsString());
	}

	/** Further education with five approvers. */
	@Test
	public void furtherEducation() throws Exception {
		Activity a = Robolectric.buildActivity(NewFurtherEducationActivity.class).setup().get();
		type(a, R.id.et_pos_name, "王芳");
		a.findViewById(R.id.absent_starttime).performClick();
		pickerOk(null);
		type(a, R.id.absent_duration, "语文教研组");
		type(a, R.id.tv_school_major, "师范大学 汉语言文学");
		a.findViewById(R.id.tv_education_degree).performClick();
		choose(1);
		a.findViewById(R.id.tv_graduation_time).performClick();
		pickerOk(null);
		type(a, R.id.tv_now_major, "语文");
		type(a, R.id.tv_examination_major, "课程与教学论");
		type(a, R.id.tv_examination_colleges, "师范大学");
		((AdapterView<?>) a.findViewById(R.id.attach_grid)).performItemClick(null, 0, 0);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_menu)).performItemClick(null, 0, 0);
		// The first attachment tile opens a menu whose first entry starts the album. The album's
		// reply returns one picture path.
		ArrayList<String> photos = new ArrayList<String>();
		photos.add(picture("diploma.jpg"));
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("intent_selected_picture", photos));
		int[] slots = { R.id.charge_user_image, R.id.charge_user_image1, R.id.charge_user_image2,
				R.id.charge_user_image3, R.id.charge_user_image5 };
		// Five approver slots get ids 1001 to 1005 in order, from i + 1.
		for (int i = 0; i < slots.length; i++) {
			pick(a, a.findViewById(slots[i]), contact("100" + (i + 1), "审批人" + i));
		}

		JsonObject approval = submit(server, a, R.id.sure);
		assertEquals("22", approval.get("audit_type_id").getAsString());
		// The sent approval lists two attachment entries, and the stored form keeps the typed
		// study major and school.
		assertEquals(2, approval.getAsJsonArray("attachment_list").size());
		JsonObject study = form(server, approval).getAsJsonObject();
		assertEquals("课程与教学论", study.get("study_major").getAsString());
		assertEquals("师范大学", study.get("study_school").getAsString());
	}

	/** A resignation with its date and the department head. */
	@Test
	public void resignation() throws Exception {
		Activity a = Robolectric.buildActivity(NewLeaveOfficeActivity.class).setup().get();
		type(a, R.id.tv_examination_major, "外校");
		type(a, R.id.txt_reason, "家庭原因");
		a.findViewById(R.id.tv_leave_office_date).performClick();
		pickerOk(null);
		pick(a, a.findViewById(R.id.charge_user_image1), contact("1002", "李娜"));

		JsonObject approval = submit(server, a, R.id.sure);
		assertEquals("23", approval.get("audit_type_id").getAsString());
		assertTrue(hasFormPicture(approval));
		JsonObject leave = form(server, approval).getAsJsonObject();
		// The typed reason becomes gone_reason, and the single approver becomes dpt_leader.
		assertEquals("张伟", leave.get("user_name").getAsString());
		assertEquals("家庭原因", leave.get("gone_reason").getAsString());
		assertEquals("1002", leave.get("dpt_leader").getAsString());
	}

	/** The resignation report, its applicant and department filled in from the profile; not registered, so five offices sign it off without the academic affairs office. */
	@Test
	public void resignationReport() throws Exception {
		Activity a = Robolectric.buildActivity(NewLeaveOfficeReportActivity.class).setup().get();
		prefilled(a, R.id.et_department, "校长办公室");
		assertEquals("张伟", ((TextView) a.findViewById(R.id.et_pos_name)).getText().toString());
		type(a, R.id.et_transferred_post, "家庭原因");
		// The contact number is typed into et_memo and stored as ser_tel.
		type(a, R.id.et_memo, "13800000003");
		a.findViewById(R.id.rb_no).performClick();
		// The five slots skip charge_user_image2. With ids from i + 1, the second pick, 1002,
		// becomes finance_leader and the fifth, 1005, becomes personnel_leader, while edu_leader
		// is stored as an empty string.
		int[] slots = { R.id.charge_user_image, R.id.charge_user_image1, R.id.charge_user_image3,
				R.id.charge_user_image4, R.id.charge_user_image5 };
		for (int i = 0; i < slots.length; i++) {
			pick(a, a.findViewById(slots[i]), contact("100" + (i + 1), "审批人" + i));
		}

		JsonObject approval = submit(server, a, R.id.sure);
		assertEquals("24", approval.get("audit_type_id").getAsString());
		JsonObject report = form(server, approval).getAsJsonObject();
		assertEquals("家庭原因", report.get("gone_reason").getAsString());
		assertEquals("13800000003", report.get("ser_tel").getAsString());
		assertEquals("校长办公室", report.get("department").getAsString());
		assertEquals("1002", report.get("finance_leader").getAsString());
		assertEquals("", report.get("edu_leader").getAsString());
		assertEquals("1005", report.get("personnel_leader").getAsString());
	}

	/** The generic approval: title, content, one approver and a copy to a colleague. */
	@Test
	public void generic() throws Exception {
		Activity a = Robolectric.buildActivity(NewApprovalActivity.class).setup().get();
		type(a, R.id.edit_title, "购买图书");
		type(a, R.id.et_newapprove_content, "为图书室购买新书");
		pick(a, a.findViewById(R.id.charge_user_image), contact("1002", "李娜"));
		// Clicking the copy grid's first item starts a contact picker for a result. Replying with
		// one contact leaves the grid holding two items.
		AdapterView<?> copies = (AdapterView<?>) a.findViewById(R.id.sender_gridview);
		copies.performItemClick(null, 0, 0);
		idle();
		ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		ArrayList<ContactUserInfo> cc = new ArrayList<ContactUserInfo>();
		cc.add(contact("1003", "王芳"));
		shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK,
				new Intent().putExtra("select_contact", cc));
		idle();
		assertEquals(2, copies.getCount());

		// Instead of using submit, this test records the table size before sending and waits for
		// the row at that index, which is the first row added after the click.
		final List<JsonObject> approvals = server.store().table("approvals");
		final int before = approvals.size();
		a.findViewById(R.id.sure).performClick();
		JsonObject approval = await(new Callable<JsonObject>() {
			public JsonObject call() {
				return approvals.size() > before ? approvals.get(before) : null;
			}
		});
		assertEquals("1", approval.get("audit_type_id").getAsString());
		assertEquals("购买图书", approval.get("audit_title").getAsString());
		// cur_auditer_name holds the approver's name. The copy is kept as an approval_receivers
		// row found by audit_id, whose receiver_id is 1003.
		assertEquals("李娜", approval.get("cur_auditer_name").getAsString());
		assertEquals("1003", server.store().find("approval_receivers", "audit_id",
				approval.get("audit_id").getAsString()).get("receiver_id").getAsString());
	}

	/** A travel reimbursement whose journey is read from a train ticket's picture. */
	@Test
	public void travelReimbursement() throws Exception {
		// Seeds a ticket row keyed by the md5 of the picture picked below, carrying the date text
		// and the departure and arrival stations to be read back.
		String ticket = picture("ticket.jpg");
		JsonObject read = new JsonObject();
		read.addProperty("image_md5", md5(ticket));
		read.addProperty("date", "2024年05月01日08:30");
		read.addProperty("starting_station", "北京南");
		read.addProperty("destination_station", "上海虹桥");
		server.store().table("train_tickets").add(read);

		final Activity a = Robolectric.buildActivity(NewTravelReimbursementActivity.class).setup().get();
		type(a, R.id.edit_title, "上海出差报销");
		type(a, R.id.documents_edit_department, "校长办公室");
		type(a, R.id.documents_person_name, "张伟");
		type(a, R.id.documents_person_phone, "13800000001");
		type(a, R.id.documents_number, "1");
		type(a, R.id.txt_reason, "教研交流");
		a.findViewById(R.id.reimbursement_date).performClick();
		pickDate();
		final View journey = row(a, R.id.travel_reimbursement_listview, 0);
		journey.findViewById(R.id.txt_zxing_tickets).performClick();
		// The album start is awaited with peek, which leaves the intent queued. The reply lists
		// the ticket picture under intent_selected_picture.
		Intent album = await(new Callable<Intent>() {
			public Intent call() {
				return shadowOf(a).peekNextStartedActivity();
			}
		});
		assertEquals(SelectPictureActivity.class.getName(),
				album.getComponent().getClassName());
		ArrayList<String> picked = new ArrayList<String>();
		picked.add(ticket);
		shadowOf(a).receiveResult(album, Activity.RESULT_OK,
				new Intent().putExtra("intent_selected_picture", picked));
		// The row is looked up again on every poll. Its departure field showing the ticket's
		// station is the sign the ticket was read, and one ticket_uses row records that read.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return "北京南".equals(((TextView) row(a, R.id.travel_reimbursement_listview, 0)
						.findViewById(R.id.txt_departure_location)).getText().toString());
			}
		});
		assertEquals(1, server.store().table("ticket_uses").size());
		pick(a, a.findViewById(R.id.ll_charge_user_sure1), contact("1002", "李娜"));

		JsonObject approval = submit(server, a, R.id.sure);
		assertEquals("8", approval.get("audit_type_id").getAsString());
		assertTrue(hasFormPicture(approval));
		JsonObject claim = form(server, approval).getAsJsonObject();
		assertEquals("教研交流", claim.get("travel_reason").getAsString());
		JsonObject trip = claim.getAsJsonArray("trip_list").get(0).getAsJsonObject();
		assertEquals("北京南", trip.get("departure_place").getAsString());
		assertEquals("上海虹桥", trip.get("arrival_place").getAsString());
		// The ticket's date text is stored as a departure_time with seconds, and the transport
		// tool is set to train.
		assertEquals("2024-05-01 08:30:00", trip.get("departure_time").getAsString());
		assertEquals("火车", trip.get("transport_tool").getAsString());
	}
}
