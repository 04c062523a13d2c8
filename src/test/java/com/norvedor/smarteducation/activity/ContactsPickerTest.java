/*
 * Checks the contact screens the forms use to choose people: the picker, the address book tab, the
 * organisation tree and frequent contacts. Each test gets a fresh BackendServer, with user 1003 as
 * the current user. The tab and the tree read from SimpleCache, which cache fills with the
 * server's own answers before the screen is built. The picker and frequent contacts fetch on their
 * own and are polled with await. Rows are read after forcing a layout through rows, and picks come
 * back as the result Intent's select_contact list.
 */
package com.norvedor.smarteducation.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.Await;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.bean.ContactUserInfo;
import com.norvedor.smarteducation.bean.ContactsSqlBean;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.document.activity.CommonlyContactsActivity;
import com.norvedor.smarteducation.frament.MailListFragment;
import com.norvedor.smarteducation.organize.OrganizeActivity;
import com.norvedor.smarteducation.util.SimpleCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The address book tab and the contact picker that the forms use, with its organisation and frequent-contact views. */
@RunWith(RobolectricTestRunner.class)
public class ContactsPickerTest {

    private BackendServer server;

    @Before
    public void start() throws Exception {
        server = new BackendServer().start();
        // The current user carries only user_id and login_id; the picker test depends on 1003
        // being this user.
        AppLoader.setmUserInfo(new Gson().fromJson("{\"user_id\":\"1003\",\"login_id\":\"wangfang\"}", UserInfo.class));
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Polls with a fixed label, so callers pass only the condition.
     */
    static void await(Callable<Boolean> condition) throws Exception {
        Await.until("the condition", condition);
    }

    /** What the app's own caches would hold: the server's answer to getcontactssqlite / getorganizesqlite. */
    private static void cache(String key, String serverKey) throws Exception {
        // Fetches the endpoint from the local server for user 1003, so the cache holds exactly
        // what the server returns.
        InputStream in = new URL("http://127.0.0.1:" + BackendServer.DEFAULT_PORT + "/api/" + serverKey + "?u_id=1003").openStream();
        // The \A delimiter matches only the start of input, so next() returns the whole body as
        // one string; an empty body makes next() throw NoSuchElementException.
        SimpleCache.get(AppLoader.getContext()).put(key, new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        in.close();
    }

    /** The list's rows, laid out as on a tall screen. */
    public static List<View> rows(ListView list) {
        // A ListView creates child views only during layout, so the list is measured and laid out
        // at 1080 by 4000 pixels; only rows that fit in that height become children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<View> rows = new ArrayList<View>();
        // Children are taken in order from the top, so index i is the i-th row shown, header rows
        // included.
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    static String name(View row) {
        // Throws NullPointerException if the row has no tv_contactName view.
        return ((TextView) row.findViewById(R.id.tv_contactName)).getText().toString();
    }

    @Test
    public void pickerFetchesTheDirectoryAndReturnsTheChosenPeople() throws Exception {
        Intent intent = new Intent().putExtra("executer_type", 1);
        final Activity picker = Robolectric.buildActivity(MailListActivity.class, intent).setup().get();
        final ListView list = picker.findViewById(R.id.xlist_mailListView);
        // The picker loads the directory itself, so the test waits until the adapter holds five
        // entries.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 5;
            }
        });
        List<View> rows = rows(list);
        assertEquals("陈杰", name(rows.get(0)));
        // Row 3 is the signed-in user and is refused with a toast.
        rows.get(3).findViewById(R.id.layout_content).performClick();
        assertEquals("不能选择自己", ShadowToast.getTextOfLatestToast());
        // Picking two other people raises the commit count to 2.
        rows.get(1).findViewById(R.id.layout_content).performClick();
        rows.get(4).findViewById(R.id.layout_content).performClick();
        TextView commit = picker.findViewById(R.id.txt_commit);
        assertEquals("确定(2)", commit.getText().toString());
        commit.performClick();

        // Commit returns RESULT_OK with ContactUserInfo objects carrying id, name and mobile
        // phone.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        List<ContactUserInfo> chosen = (List<ContactUserInfo>) shadowOf(picker).getResultIntent()
                .getSerializableExtra("select_contact");
        assertEquals("张伟", chosen.get(0).getName());
        assertEquals("1002", chosen.get(1).getId());
        assertEquals("13800000002", chosen.get(1).getMobile_phone());
    }

    @Test
    public void addressBookTabListsTheCacheAndOpensItsEntries() throws Exception {
        cache("contacts", "getcontactssqlite");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its list is filled from the cache
        // before rows runs and no wait is needed.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MailListFragment()).commitNow();
        List<View> rows = rows((ListView) host.findViewById(R.id.xlist_mailListView));
        assertEquals(5, rows.size());
        // Row 0 carries the header block and, outside picking, no checkbox.
        assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.ll_kong).getVisibility());
        assertEquals(View.GONE, rows.get(0).findViewById(R.id.chk_contactSelector).getVisibility());

        // The header links open the organisation tree and frequent contacts; a contact row opens
        // ContactDetailActivity2 with the contact as the account extra.
        rows.get(0).findViewById(R.id.ll_organizationFramework).performClick();
        assertEquals(OrganizeActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        rows.get(0).findViewById(R.id.ll_commonly_contacts).performClick();
        assertEquals(CommonlyContactsActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        rows.get(4).findViewById(R.id.layout_content).performClick();
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(ContactDetailActivity2.class.getName(), detail.getComponent().getClassName());
        assertEquals("张伟", ((ContactsSqlBean.ContactsSqlEntity) detail.getSerializableExtra("account")).getName());
    }

    @Test
    public void organisationTreeOpensDepartmentsAndPicksTheirPeople() throws Exception {
        cache("contacts", "getcontactssqlite");
        cache("organizes", "getorganizesqlite");
        // intent_int 1 with an empty delSelect starts the tree with nothing picked beforehand.
        Intent intent = new Intent().putExtra("intent_int", 1)
                .putExtra("delSelect", new ArrayList<ContactsSqlBean.ContactsSqlEntity>());
        Activity tree = Robolectric.buildActivity(OrganizeActivity.class, intent).setup().get();
        ListView list = tree.findViewById(R.id.xlist_organizeView);
        List<View> rows = rows(list);
        assertEquals("校长办公室", ((TextView) rows.get(0).findViewById(R.id.group_title)).getText().toString());

        // Row 1's button starts a new OrganizeActivity titled with its department, while row 2's
        // button expands that row in place.
        rows.get(1).findViewById(R.id.rl_Organize_btn).performClick();
        Intent sub = shadowOf(tree).getNextStartedActivity();
        assertEquals("教务处", sub.getStringExtra("conNameTitle"));
        assertEquals(OrganizeActivity.class.getName(), sub.getComponent().getClassName());

        rows.get(2).findViewById(R.id.rl_Organize_btn).performClick();
        // rows is called again so the expanded row is laid out and its nested member list exists.
        ListView people = rows(list).get(2).findViewById(R.id.ll_contactsGroup);
        List<View> members = rows(people);
        assertEquals("陈杰", name(members.get(0)));
        members.get(0).findViewById(R.id.layout_content).performClick();
        TextView commit = tree.findViewById(R.id.txt_commit);
        assertEquals("确定(1)", commit.getText().toString());
        commit.performClick();
        Intent result = shadowOf(tree).getResultIntent();
        // The result gives back 1 in conIntentInteger, the value passed as intent_int, with member
        // 1004 as the one pick.
        assertEquals(1, result.getIntExtra("conIntentInteger", 0));
        assertEquals("1004", ((List<ContactsSqlBean.ContactsSqlEntity>) result.getSerializableExtra("select_contact"))
                .get(0).getId());
    }

    @Test
    public void aContactPickedBeforeIsUntickedInTheTree() throws Exception {
        cache("contacts", "getcontactssqlite");
        cache("organizes", "getorganizesqlite");
        // Only id and name are set on the contact passed in as already picked.
        ContactsSqlBean.ContactsSqlEntity chen = new ContactsSqlBean.ContactsSqlEntity();
        chen.setId("1004");
        chen.setName("陈杰");
        ArrayList<ContactsSqlBean.ContactsSqlEntity> picked = new ArrayList<ContactsSqlBean.ContactsSqlEntity>();
        picked.add(chen);
        Intent intent = new Intent().putExtra("intent_int", 1).putExtra("delSelect", picked);
        Activity tree = Robolectric.buildActivity(OrganizeActivity.class, intent).setup().get();
        ListView list = tree.findViewById(R.id.xlist_organizeView);
        rows(list).get(2).findViewById(R.id.rl_Organize_btn).performClick();
        ListView people = rows(list).get(2).findViewById(R.id.ll_contactsGroup);
        rows(people).get(0).findViewById(R.id.layout_content).performClick();
        // The same member is clicked a second time.
        rows(people).get(0).findViewById(R.id.layout_content).performClick();

        // After the two clicks the selection bar is hidden, and committing returns an empty list.
        assertEquals(View.GONE, tree.findViewById(R.id.ll_maillistSelect).getVisibility());
        tree.findViewById(R.id.txt_commit).performClick();
        assertEquals(0, ((List<?>) shadowOf(tree).getResultIntent().getSerializableExtra("select_contact")).size());
    }

    @Test
    public void frequentContactsArePickedAndReturned() throws Exception {
        Intent intent = new Intent().putExtra("intent_int", 1)
                .putExtra("delSelect", new ArrayList<ContactsSqlBean.ContactsSqlEntity>());
        final Activity screen = Robolectric.buildActivity(CommonlyContactsActivity.class, intent).setup().get();
        final ListView list = screen.findViewById(R.id.list_commonly_listView);
        // Frequent contacts also load on their own; more than two entries ensures rows 1 and 2
        // exist.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > 2;
            }
        });
        List<View> rows = rows(list);
        assertEquals("张伟", name(rows.get(1)));
        assertEquals("李娜", name(rows.get(2)));
        // Picking row 2 and committing returns that contact, with conIntentInteger 1.
        rows.get(2).findViewById(R.id.layout_content).performClick();
        screen.findViewById(R.id.txt_commit).performClick();
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(1, result.getIntExtra("conIntentInteger", 0));
        assertEquals("李娜", ((List<ContactsSqlBean.ContactsSqlEntity>) result.getSerializableExtra("select_contact"))
                .get(0).getName());
    }
}
