/*
 * Tests the feed fragment against a new BackendServer for each test, reusing login and await from
 * DynamicFeedTest. openWall hosts the fragment in a bare FragmentActivity and waits for the first
 * posts to load. rows lays the list out at a fixed size and returns the post rows without the
 * header and footer. The first test checks the names, the delete icon, the pictures and the
 * counts, likes a post, and feeds a comment result back through setDynamic. The second test
 * deletes the user's own post.
 */
package com.norvedor.smarteducation.dynamic;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.dynamic.bean.DynamicBeanList;
import com.norvedor.smarteducation.dynamic.widget.PraiseView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.BackendServer;

import static com.norvedor.smarteducation.dynamic.DynamicFeedTest.await;
import static com.norvedor.smarteducation.dynamic.DynamicFeedTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The feed tab: posts, likes, deleting one's own post, comment counts coming back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DynamicWallTest {

    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = new BackendServer().start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * An exact 1080x6000 size gives the list room to create a view for every post here; child 0 is
     * the header and the last child is the footer, so both are skipped.
     */
    private static List<View> rows(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        List<View> rows = new ArrayList<View>();
        for (int i = 1; i < list.getChildCount() - 1; i++) rows.add(list.getChildAt(i));
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static ListView openWall(final DynamicFragment wall) throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment at once, so its views can be found on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, wall).commitNow();
        final ListView list = host.findViewById(R.id.rv_text_list);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The adapter counts the header and footer too, so a count above 2 means at least
                // one post has loaded.
                return list.getAdapter() != null && list.getAdapter().getCount() > 2;
            }
        });
        return list;
    }

    @Test
    public void wallShowsPostsAndLikesThem() throws Exception {
        login("{\"user_id\":\"1003\",\"true_name\":\"王芳\"}");
        DynamicFragment wall = new DynamicFragment();
        ListView list = openWall(wall);
        List<View> rows = rows(list);
        assertEquals(2, rows.size());
        assertEquals("李娜", text(rows.get(0), R.id.tv_dyn_name));
        assertEquals("张伟", text(rows.get(1), R.id.tv_dyn_name));
        // The delete icon is hidden on another user's post.
        assertEquals(View.GONE, rows.get(1).findViewById(R.id.img_dyn_del).getVisibility());
        // The first child of the picture grid holds this post's two pictures.
        assertEquals(2, ((android.view.ViewGroup) ((android.view.ViewGroup) rows.get(1).findViewById(R.id.grid_dynamic))
                .getChildAt(0)).getChildCount());
        // This is the count that the comment result at the end of this test raises from 2 to 4.
        assertEquals("2", text(rows.get(1), R.id.tv_dyn_praise));

        // The like count and checked state change at once, before the server answers; the wait
        // below checks that the server stored it.
        rows.get(1).findViewById(R.id.ll_dyn_speak).performClick();
        assertEquals("2", text(rows.get(1), R.id.tv_dyn_speak));
        assertTrue(((PraiseView) rows.get(1).findViewById(R.id.img_dyn_speak)).isChecked());
        final JsonObject post = server.store().find("dynamics", "id", "d1");
        await(new Callable<Boolean>() {
            public Boolean call() {
                // post is the stored object, so the wait sees the server's praises array grow.
                return post.getAsJsonArray("praises").size() == 2;
            }
        });

        rows.get(1).findViewById(R.id.ll_dyn_praise).performClick();
        // This row's view opens the comment screen for post d1.
        Intent comments = shadowOf(wall.getActivity()).getNextStartedActivity();
        assertEquals("d1", ((DynamicBeanList) comments.getSerializableExtra("conEntity")).getId());
        // EditEmotionActivity hands the row's position back with the count.
        wall.setDynamic(new Intent().putExtra("conPosition", comments.getIntExtra("conPosition", 0))
                .putExtra("conEditAddCount", 2).putExtra("conEditType", 1));
        // The list is laid out again so the row's refreshed view is read.
        assertEquals("4", text(rows(list).get(1), R.id.tv_dyn_praise));
    }

    @Test
    public void authorDeletesHerPost() throws Exception {
        // User 1002 wrote the first post, so its delete icon is shown.
        login("{\"user_id\":\"1002\",\"true_name\":\"李娜\"}");
        final ListView list = openWall(new DynamicFragment());
        View mine = rows(list).get(0);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.img_dyn_del).getVisibility());
        mine.findViewById(R.id.img_dyn_del).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_menu)).performItemClick(null, 0, 0);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // A count of 3 is the header, the footer and the one post left.
                return list.getAdapter().getCount() == 3;
            }
        });
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("张伟", text(rows(list).get(0), R.id.tv_dyn_name));
        // The deleted first post was d2, and it is gone from the store.
        assertFalse(server.store().find("dynamics", "id", "d2") != null);
    }
}
