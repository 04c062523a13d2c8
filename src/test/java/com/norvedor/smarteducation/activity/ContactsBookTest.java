/*
 * Robolectric tests of the address book against a new BackendServer per test, with user 1003 set
 * as the logged-in user and the IM kit started for the same id. Each test builds an activity and
 * waits with the shared await helper until a list has the expected row count or a toast or text
 * appears. It then checks rows, the next started intent, the returned result or the server's
 * favourites table. The department test chains three screens by building each one from the intent
 * the previous one started.
 */
package com.norvedor.smarteducation.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.bean.Contact;
import com.norvedor.smarteducation.bean.ContactUserInfo;
import com.norvedor.smarteducation.bean.ContactsSqlBean;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.im.sample.LoginSampleHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.BackendServer;

import static com.norvedor.smarteducation.activity.ContactsPickerTest.await;
import static com.norvedor.smarteducation.activity.ContactsPickerTest.name;
import static com.norvedor.smarteducation.activity.ContactsPickerTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The address book screens: favourites, departments, search, the first contact detail. */
@RunWith(RobolectricTestRunner.class)
public class ContactsBookTest {

    private BackendServer server;

    /**
     * The user JSON carries only user_id and login_id; every other UserInfo field keeps the value
     * Gson leaves for an absent field.
     */
    @Before
    public void start() throws Exception {
        server = new BackendServer().start();
        AppLoader.setmUserInfo(new Gson().fromJson("{\"user_id\":\"1003\",\"login_id\":\"wangfang\"}", UserInfo.class));
        LoginSampleHelper.getInstance().initIMKit("1003", LoginSampleHelper.APP_KEY);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * True once the list has an adapter holding exactly count items; the null check lets the poll
     * return false, rather than throw, if it runs before any adapter is set.
     */
    private static Callable<Boolean> counts(final ListView list, final int count) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == count;
            }
        };
    }

    /**
     * Scans the store's favourites rows for one whose user_id is owner and f_user_id is other; any
     * match gives true, and an empty table gives false. A row lacking either field would throw,
     * because get returns null for it.
     */
    private boolean favourite(String owner, String other) {
        for (JsonObject row : server.store().table("favourites")) {
            if (row.get("user_id").getAsString().equals(owner) && row.get("f_user_id").getAsString().equals(other)) return true;
        }
        return false;
    }

    @Test
    public void favouritesTabListsThemAndOpensTheirManagement() throws Exception {
        Activity book = Robolectric.buildActivity(ContactsActivity.class, new Intent().putExtra("contacts_from", 1))
                .setup().get();
        ListView list = book.findViewById(R.id.contacts_listview);
        await(counts(list, 4));
        List<View> rows = rows(list);
        assertEquals("李娜", name(rows.get(1)));
        assertEquals("张伟", name(rows.get(2)));

        // The operate icon opens the management screen, handing it the favourites as a list of two
        // under the contact-list extra key.
        book.findViewById(R.id.iv_operate).performClick();
        Intent manage = shadowOf(book).getNextStartedActivity();
        assertEquals(ManageFavouriteContacts.class.getName(), manage.getComponent().getClassName());
        assertEquals(2, ((List<?>) manage.getSerializableExtra("com.huniversity.net.util.common.contact")).size());
    }

    @Test
    public void searchFindsPeopleByPinyinAndOpensThem() throws Exception {
        Activity book = Robolectric.buildActivity(ContactsActivity.class, new Intent().putExtra("contacts_from", 1))
                .setup().get();
        // Typing "li" matches both 李娜 (Li) and 刘洋 (Liu) by pinyin prefix, giving four items with
        // the two people at rows 1 and 2.
        book.findViewById(R.id.layout_search).performClick();
        ((EditText) book.findViewById(R.id.ev_search)).setText("li");
        ListView results = book.findViewById(R.id.searchlist);
        await(counts(results, 4));
        List<View> rows = rows(results);
        assertEquals("李娜", name(rows.get(1)));
        assertEquals("刘洋", name(rows.get(2)));
        // Tapping the 刘洋 row opens ContactDetailActivity with that contact, id 1005, as the
        // account extra.
        results.performItemClick(rows.get(2), 2, 2);
        Intent detail = shadowOf(book).getNextStartedActivity();
        assertEquals(ContactDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1005", ((ContactUserInfo) detail.getSerializableExtra("account")).getId());
    }

    @Test
    public void departmentsOpenLevelByLevelAndPickPeople() throws Exception {
        Activity book = Robolectric.buildActivity(ContactsActivity.class, new Intent().putExtra("executer_type", 1))
                .setup().get();
        book.findViewById(R.id.layout5).performClick();
        // Drains the work the department tab's click queued on the main looper before its list is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ListView departments = book.findViewById(R.id.listview);
        await(counts(departments, 3));
        List<View> rows = rows(departments);
        assertEquals("教务处", ((TextView) rows.get(1).findViewById(R.id.tv_org_name)).getText().toString());
        assertEquals("3人", ((TextView) rows.get(1).findViewById(R.id.tv_org_count)).getText().toString());
        // 教务处 shows 3人; tapping it opens the first-level screen, which is then built from that
        // very intent.
        departments.performItemClick(rows.get(1), 1, 1);
        Intent first = shadowOf(book).getNextStartedActivity();
        assertEquals(ContactFirstLevelActivity.class.getName(), first.getComponent().getClassName());

        Activity level = Robolectric.buildActivity(ContactFirstLevelActivity.class, first).setup().get();
        ListView sub = level.findViewById(R.id.listview);
        ListView people = level.findViewById(R.id.listview_contacts);
        // The first level shows one sub-organisation and two people directly, 李娜 then 刘洋.
        await(counts(sub, 1));
        await(counts(people, 2));
        assertEquals("[李娜, 刘洋]", names(rows(people)).toString());
        sub.performItemClick(rows(sub).get(0), 0, 0);
        // The third level receives the sub-organisation 语文教研组 as a Contact extra.
        Intent third = shadowOf(level).getNextStartedActivity();
        assertEquals(ContactThirdLevelActivity.class.getName(), third.getComponent().getClassName());
        assertEquals("语文教研组", ((Contact) third.getSerializableExtra("organiztion")).getName());

        Activity group = Robolectric.buildActivity(ContactThirdLevelActivity.class, third).setup().get();
        ListView teachers = group.findViewById(R.id.listview_contacts);
        await(counts(teachers, 1));
        assertEquals("王芳", name(rows(teachers).get(0)));
        // Back on the first level, ticking 李娜 and pressing send returns her as id 1002 under
        // select_contact.
        rows(people).get(0).findViewById(R.id.layout_content).performClick();
        level.findViewById(R.id.tv_public_send).performClick();
        List<ContactUserInfo> chosen = (List<ContactUserInfo>) shadowOf(level).getResultIntent()
                .getSerializableExtra("select_contact");
        assertEquals("1002", chosen.get(0).getId());
    }

    /**
     * Collects name(row) for each row in order, so the list prints like "[李娜, 刘洋]".
     */
    private static List<String> names(List<View> rows) {
        List<String> names = new ArrayList<String>();
        for (View row : rows) names.add(name(row));
        return names;
    }

    @Test
    public void contactDetailTakesAFavouriteBack() throws Exception {
        // is_collect 1 starts 张伟 as a favourite, so the button takes him out; the server side is
        // checked only after the 取消收藏 toast appears.
        ContactUserInfo zhang = new Gson().fromJson(
                "{\"id\":\"1001\",\"name\":\"张伟\",\"mobile_phone\":\"13800000001\",\"is_collect\":1}", ContactUserInfo.class);
        final Activity detail = Robolectric.buildActivity(ContactDetailActivity.class,
                new Intent().putExtra("account", zhang)).setup().get();
        assertEquals("13800000001", ((TextView) detail.findViewById(R.id.phone)).getText().toString());
        detail.findViewById(R.id.set_favourite).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "取消收藏".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // No favourites row from 1003 to 1001 may remain.
        assertFalse(favourite("1003", "1001"));
    }

    @Test
    public void secondContactDetailShowsTheServersInformationAndOffersChatAndSms() throws Exception {
        // Only id and phone are given; the name and the position 校长 must come from the server,
        // hence the wait on the name before the other checks.
        ContactsSqlBean.ContactsSqlEntity zhang = new ContactsSqlBean.ContactsSqlEntity();
        zhang.setId("1001");
        zhang.setMobile_phone("13800000001");
        final Activity detail = Robolectric.buildActivity(ContactDetailActivity2.class,
                new Intent().putExtra("account", zhang)).setup().get();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "张伟".equals(((TextView) detail.findViewById(R.id.txt_headName)).getText().toString());
            }
        });
        assertEquals("校长", ((TextView) detail.findViewById(R.id.txt_headPosition)).getText().toString());
        assertEquals("13800000001", ((TextView) detail.findViewById(R.id.txt_headPhone)).getText().toString());

        // The bottom bar starts a chat with the contact's id as the target.
        detail.findViewById(R.id.rl_BottomLayout).performClick();
        Intent chat = shadowOf(detail).getNextStartedActivity();
        assertEquals("1001", chat.getStringExtra(com.alibaba.mobileim.ui.ChattingActivity.EXTRA_TARGET));

        // Tapping the phone opens a menu dialog; item 2 is the SMS choice, which starts
        // ACTION_SENDTO with an smsto: URI for the number.
        detail.findViewById(R.id.txt_headPhone).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_menu)).performItemClick(null, 2, 2);
        Intent sms = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13800000001", sms.getData().toString());
    }
}
