/*
 * Drives the data-service screens end to end against a local BackendServer, checking what each
 * screen shows and which screen a click starts. Every test runs as user 1003, set before each
 * test, and reads or seeds the server's "salaries" table. Screens load asynchronously, so each
 * test first polls for one expected value and only then asserts the rest directly. The helper
 * texts flattens a view tree into its visible strings, in child order, so whole rows or lists can
 * be compared as one bracketed string.
 */
package com.norvedor.smarteducation.integrated;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.Await;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.integrated.curriculum.activity.CurriculumActivity;
import com.norvedor.smarteducation.integrated.personal.activity.PersonalInformationActivity;
import com.norvedor.smarteducation.integrated.salary.activity.NewSalaryActivity;
import com.norvedor.smarteducation.integrated.salary.activity.SalaryActivity;
import com.norvedor.smarteducation.integrated.salary.activity.SalaryDetailsStringActivity;
import com.norvedor.smarteducation.integrated.salary.activity.bean.SalaryStringBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Data services: the dashboard, personal HR information, the timetable, pay slips. */
@RunWith(RobolectricTestRunner.class)
public class DataServicesTest {

    /**
     * A fresh server for each test, started before it and stopped after it, so rows a test adds to
     * the store don't reach the next test.
     */
    private BackendServer server;

    @Before
    public void start() throws Exception {
        server = new BackendServer().start();
        // The app's current user, which the screens below read: id 1003, with an empty head image.
        AppLoader.setmUserInfo(new Gson().fromJson(
                "{\"user_id\":\"1003\",\"login_id\":\"wangfang\",\"true_name\":\"王芳\",\"head_img\":\"\"}", UserInfo.class));
    }

    @After
    public void stop() {
        server.stop();
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // Every wait in this class passes the same description to Await.until.
        Await.until("the condition", condition);
    }

    /**
     * The condition rereads the view on each call, so it sees text that arrives later. The whole
     * text must match, and the id must name a TextView, or the cast fails.
     */
    private static Callable<Boolean> shows(final Activity screen, final int id, final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(((TextView) screen.findViewById(id)).getText().toString());
            }
        };
    }

    /**
     * Pre-order, depth-first walk: a TextView's own text comes before its children's, and children
     * follow their index order. The bracketed lists the tests compare depend on this order. A leaf
     * that isn't a TextView adds nothing.
     */
    private static List<String> texts(View view) {
        List<String> found = new ArrayList<String>();
        if (view instanceof TextView) found.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return found;
    }

    @Test
    public void dashboardShowsCountsAndThisMonthsPay() throws Exception {
        Calendar now = Calendar.getInstance();
        int month = now.get(Calendar.MONTH) + 1;
        // Calendar.MONTH counts from 0, hence the +1, and the month is zero-padded: March 2025
        // gives MONTH 2, month 3, "2025-03".
        String asked = now.get(Calendar.YEAR) + "-" + (month < 10 ? "0" + month : "" + month);
        // Inserted at index 0, ahead of the seeded months. The dashboard shows the net-pay line's
        // content with a "￥ " prefix, so 6123 must appear as "￥ 6123".
        server.store().table("salaries").add(0, JsonParser.parseString("{\"login_id\":\"wangfang\",\"month\":\"" + asked
                + "\",\"lines\":[{\"title\":\"实发合计\",\"content\":\"6123\"}]}").getAsJsonObject());

        Activity screen = Robolectric.buildActivity(DataServiceActivity.class).setup().get();
        await(shows(screen, R.id.txt_wages, "￥ 6123"));
        await(shows(screen, R.id.txt_approval_form_num, "2"));
        // Asserted without a wait of their own, once the approval count has appeared.
        assertEquals("1", ((TextView) screen.findViewById(R.id.txt_report_sheet_num)).getText().toString());
        assertEquals("3", ((TextView) screen.findViewById(R.id.txt_task_list_num)).getText().toString());
        assertEquals("王芳", ((TextView) screen.findViewById(R.id.txt_personal)).getText().toString());

        screen.findViewById(R.id.txt_curriculum_details).performClick();
        // getNextStartedActivity removes the intent it returns, so each click's intent can be read
        // only once.
        assertEquals(CurriculumActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void payOfAPeriodIsListedAndAMonthOpens() throws Exception {
        Calendar now = Calendar.getInstance();
        int index = now.get(Calendar.MONTH) + 1;
        String first = now.get(Calendar.YEAR) + "-" + (index > 9 ? "" + index : "0" + index);
        // Adds a current-month record only when none exists, so exactly one month row is expected
        // before a period is chosen.
        if (server.store().find("salaries", "month", first) == null) {
            server.store().table("salaries").add(JsonParser.parseString("{\"login_id\":\"wangfang\",\"month\":\"" + first
                    + "\",\"lines\":[{\"title\":\"实发合计\",\"content\":\"1\"}]}").getAsJsonObject());
        }
        final Activity screen = Robolectric.buildActivity(DataNewServiceActivity.class).setup().get();
        final ViewGroup months = screen.findViewById(R.id.ll_personal);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return months.getChildCount() == 1;
            }
        });
        ((TextView) screen.findViewById(R.id.tv_start_timeing)).setText("2026-10-01");
        ((TextView) screen.findViewById(R.id.tv_end_timeing)).setText("2026-11-30");
        screen.findViewById(R.id.tv_select_timer).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Two rows for the two months in the period, 2026-10 and 2026-11.
                return months.getChildCount() == 2;
            }
        });
        assertEquals("13050", ((TextView) screen.findViewById(R.id.tv_personal_money)).getText().toString());
        assertEquals("2026-10-01 至 2026-11-30", ((TextView) screen.findViewById(R.id.tv_personal_time)).getText().toString());
        // Row 0 is the later month, 2026-11, so the list runs newest first.
        assertEquals("[我的工资, 2026-11, 6650, 详情]", texts(months.getChildAt(0)).toString());

        months.getChildAt(0).findViewById(R.id.txt_wages_item_details).performClick();
        Intent month = shadowOf(screen).getNextStartedActivity();
        assertEquals(NewSalaryActivity.class.getName(), month.getComponent().getClassName());
        // The slip is built from the intent the click produced, so it sees the same extras the app
        // passed.
        Activity slip = Robolectric.buildActivity(NewSalaryActivity.class, month).setup().get();
        assertEquals("2026-11", ((TextView) slip.findViewById(R.id.tv_salary_time)).getText().toString());
        assertEquals("6650元", ((TextView) slip.findViewById(R.id.real_amount)).getText().toString());
        // The slip starts with a time row, then the pay components. The net-pay line is not a row
        // here; its 6650 goes to real_amount instead.
        assertEquals("[时间, 2026-11, 基本工资, 5200, 绩效工资, 2100, 其他, 300]",
                texts(slip.findViewById(R.id.rv_salary)).toString());

        // The period's totals, and what its "其他" sums.
        screen.findViewById(R.id.txt_wages_details).performClick();
        Activity totals = Robolectric.buildActivity(SalaryActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        RecyclerView rows = totals.findViewById(R.id.rv_salary);
        // Each figure is a sum over both months: with November's basic 5200, 10400 means October
        // also pays 5200, and "其他" gives 300 + 300 = 600.
        assertEquals("[时间, 2026-10 至 2026-11, 基本工资, 10400, 绩效工资, 3900, 其他, 600]", texts(rows).toString());
        // Child 3 is the "其他" row: the time row is 0, basic pay 1, performance pay 2.
        rows.getChildAt(3).performClick();
        Activity other = Robolectric.buildActivity(SalaryDetailsStringActivity.class, shadowOf(totals).getNextStartedActivity())
                .setup().get();
        // 400 + 200 = 600, the period's "其他" total above.
        assertEquals("[交通补贴, 400, 通讯补贴, 200]", texts(other.findViewById(R.id.list_salary_details)).toString());
    }

    @Test
    public void personalInformationComesFromTheHrService() throws Exception {
        // No data is seeded here. The name, education and staff type shown are those the server
        // holds for user 1003.
        Activity screen = Robolectric.buildActivity(PersonalInformationActivity.class).setup().get();
        await(shows(screen, R.id.txt_name, "王芳"));
        assertEquals("硕士研究生", ((TextView) screen.findViewById(R.id.txt_education)).getText().toString());
        assertEquals("专任教师", ((TextView) screen.findViewById(R.id.txt_type)).getText().toString());
    }

    @Test
    public void timetableShowsTheChosenWeeksCourses() throws Exception {
        final Activity screen = Robolectric.buildActivity(CurriculumActivity.class).setup().get();
        final View table = screen.findViewById(R.id.main_timetable_ly);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // A course cell reads room, "@", newline, course name. This course is present in
                // the week the timetable opens on.
                return texts(table).contains("教学楼305@\n阅读与写作");
            }
        });
        assertTrue(texts(table).contains("教学楼201@\n语文"));

        GridView weeks = screen.findViewById(R.id.gridView);
        assertEquals(18, weeks.getAdapter().getCount());
        // Chooses the week at grid position 11, whose courses don't include the course waited for
        // above.
        weeks.performItemClick(null, 11, 11);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !texts(table).contains("教学楼305@\n阅读与写作");
            }
        });
        assertTrue(texts(table).contains("教学楼201@\n语文"));
        // Still 18 weeks after the change, so choosing a week doesn't add cells to the week grid.
        assertEquals(18, weeks.getAdapter().getCount());
    }

    @Test
    public void paySlipPutsTotalsOnTopAndOpensTheOtherIncome() throws Exception {
        // Index 1 of the seeded table, the month whose lines sum as asserted below. The lines go
        // to the screen as extras, without a server call.
        JsonObject month = server.store().table("salaries").get(1);
        SalaryStringBean[] lines = new Gson().fromJson(month.get("lines"), SalaryStringBean[].class);
        Intent intent = new Intent().putExtra("dataPersonal", lines).putExtra("dataTime", "2026-11");
        Activity screen = Robolectric.buildActivity(SalaryActivity.class, intent).setup().get();
        assertEquals("6650元", ((TextView) screen.findViewById(R.id.real_amount)).getText().toString());
        // 7600 is the sum of the shown components, 5200 + 2100 + 300. 950 is 7600 minus the 6650
        // net pay.
        assertEquals("7600元", ((TextView) screen.findViewById(R.id.tv_total_salary)).getText().toString());
        assertEquals("950元", ((TextView) screen.findViewById(R.id.tv_use_salary)).getText().toString());

        RecyclerView rows = screen.findViewById(R.id.rv_salary);
        List<String> shown = texts(rows);
        // Unlike the slip above, no time row comes first, so "其他" is child 2 here.
        assertEquals("[基本工资, 5200, 绩效工资, 2100, 其他, 300]", shown.toString());
        assertFalse(shown.contains("实发合计"));

        rows.getChildAt(2).performClick();
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(SalaryDetailsStringActivity.class.getName(), details.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(SalaryDetailsStringActivity.class, details).setup().get();
        // 200 + 100 = 300, the slip's "其他" figure.
        assertEquals("[交通补贴, 200, 通讯补贴, 100]", texts(detail.findViewById(R.id.list_salary_details)).toString());
    }
}
