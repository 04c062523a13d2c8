/*
 * Tests the comments screen of one feed post against a new BackendServer for each test. login sets
 * the app's current user straight from JSON, and openComments opens EditEmotionActivity for a bare
 * post. comments reads what the list shows, while storedComments reads what the server keeps, so
 * each test can check both sides. The tests cover showing the seeded comment and its reply, adding
 * a comment and reporting it back to the feed, replying to someone else's comment, and the author
 * deleting a comment together with its reply.
 */
package com.norvedor.smarteducation.dynamic;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.Await;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.dynamic.adapter.EmotionSonAdapter;
import com.norvedor.smarteducation.dynamic.bean.DynamicBeanList;
import com.norvedor.smarteducation.dynamic.bean.DynamicCommentEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The feed (circle of friends): a post's comments, commenting, replying, deleting a comment. */
@RunWith(RobolectricTestRunner.class)
public class DynamicFeedTest {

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
     * No request is made: the JSON is parsed into UserInfo and set as the current user, and fields
     * missing from it keep Gson's defaults. It is package-visible and static so DynamicWallTest
     * can reuse it.
     */
    static void login(String json) {
        AppLoader.setmUserInfo(new Gson().fromJson(json, UserInfo.class));
    }

    static void await(Callable<Boolean> condition) throws Exception {
        Await.until("the condition", condition);
    }

    private static EditEmotionActivity openComments(String postId, String authorId) {
        // Only the id and author are set; the post's other fields keep Gson's defaults.
        DynamicBeanList post = new Gson().fromJson("{\"id\":\"" + postId + "\",\"user_id\":\"" + authorId + "\"}",
                DynamicBeanList.class);
        // Position 2 is a feed row number that the screen must hand back unchanged, as checked in
        // the first test.
        Intent intent = new Intent().putExtra("conEntity", post).putExtra("conPosition", 2);
        return Robolectric.buildActivity(EditEmotionActivity.class, intent).setup().get();
    }

    private static List<DynamicCommentEntity> comments(Activity screen) {
        ListView list = screen.findViewById(R.id.list_item);
        List<DynamicCommentEntity> shown = new ArrayList<DynamicCommentEntity>();
        // Before the first load the list has no adapter, and that reads as no comments.
        if (list.getAdapter() == null) return shown;
        // With header views, ListView wraps its adapter in a HeaderViewListAdapter; unwrapping it
        // reads only the comment entries, without header rows.
        EmotionSonAdapter adapter = (EmotionSonAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < adapter.getCount(); i++) shown.add((DynamicCommentEntity) adapter.getItem(i));
        return shown;
    }

    private static void send(Activity screen, String text) {
        ((EditText) screen.findViewById(R.id.edit_emotion_text)).setText(text);
        screen.findViewById(R.id.tv_emotion_send).performClick();
    }

    private List<JsonObject> storedComments(String postId) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject c : server.store().table("comments")) {
            // Deleted comments stay in the table with deleted set, so only live ones count; the
            // order is the table's.
            if (c.get("dynamic_id").getAsString().equals(postId) && !c.get("deleted").getAsBoolean()) found.add(c);
        }
        return found;
    }

    @Test
    public void commentsAreShownAndANewCommentIsCountedBackToTheFeed() throws Exception {
        login("{\"user_id\":\"1003\",\"true_name\":\"王芳\"}");
        final EditEmotionActivity screen = openComments("d1", "1001");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return comments(screen).size() == 1;
            }
        });
        assertEquals("收到", comments(screen).get(0).getContent());
        // Replies are nested in the comment's second-level list rather than shown as entries of
        // their own.
        assertEquals("谢谢", comments(screen).get(0).getSecondComment().get(0).getContent());

        send(screen, "好的[em_2]");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return comments(screen).size() == 2;
            }
        });
        // Index 2 because post d1 already has two live stored rows, the comment and its reply, so
        // the new comment is the third.
        JsonObject stored = storedComments("d1").get(2);
        assertEquals("好的[em_2]", stored.get("content").getAsString());
        // A top-level comment reminds the post's author and has an empty parent comment id.
        assertEquals("1001", stored.get("remind_user_id").getAsString());
        assertEquals("", stored.get("parent_comment_id").getAsString());

        screen.findViewById(R.id.iv_public_back).performClick();
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(2, result.getIntExtra("conPosition", -1));
        // The screen reports one added comment and type 1 for adding; the delete test gets type 2.
        assertEquals(1, result.getIntExtra("conEditAddCount", -1));
        assertEquals(1, result.getIntExtra("conEditType", -1));
    }

    @Test
    public void aTapOnSomeoneElsesCommentRepliesToIt() throws Exception {
        login("{\"user_id\":\"1003\",\"true_name\":\"王芳\"}");
        final EditEmotionActivity screen = openComments("d1", "1001");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return comments(screen).size() == 1;
            }
        });
        ListView list = screen.findViewById(R.id.list_item);
        // Measuring and laying out make the list create its child views; child 0 is the header, so
        // child 1 is the first comment's row.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(1).findViewById(R.id.ll_emotion_son).performClick();
        // A tap on someone else's comment switches the input to a reply, shown in the hint with
        // that author's name.
        assertEquals("回复李娜:", ((EditText) screen.findViewById(R.id.edit_emotion_text)).getHint().toString());

        send(screen, "我也收到了");
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The reply appears as a second nested entry under the first comment, not as a new
                // entry.
                return !comments(screen).isEmpty() && comments(screen).get(0).getSecondComment().size() == 2;
            }
        });
        JsonObject reply = storedComments("d1").get(2);
        // parent_id is the replied comment's author, 1002, and parent_comment_id is that comment,
        // c1.
        assertEquals("1002", reply.get("parent_id").getAsString());
        assertEquals("c1", reply.get("parent_comment_id").getAsString());
        assertEquals("李娜", comments(screen).get(0).getSecondComment().get(1).getParent_name());
    }

    @Test
    public void theAuthorDeletesHisCommentWithItsReplies() throws Exception {
        // User 1002 wrote comment c1, so the tap below opens a menu instead of starting a reply.
        login("{\"user_id\":\"1002\",\"true_name\":\"李娜\"}");
        final EditEmotionActivity screen = openComments("d1", "1001");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return comments(screen).size() == 1;
            }
        });
        ListView list = screen.findViewById(R.id.list_item);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(1).findViewById(R.id.ll_emotion_son).performClick();
        // A tap on one's own comment shows a dialog whose menu lists delete first.
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.lv_menu);
        assertEquals("删除", menu.getAdapter().getItem(0));
        menu.performItemClick(null, 0, 0);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The empty view shows once the only comment is gone.
                return screen.findViewById(R.id.tv_empty).isShown();
            }
        });
        // Both the comment and its reply are now marked deleted.
        assertTrue(storedComments("d1").isEmpty());
        screen.findViewById(R.id.iv_public_back).performClick();
        assertEquals(2, shadowOf(screen).getResultIntent().getIntExtra("conEditType", -1));
        assertEquals("暂无评论，赶紧去抢沙发吧~", ((TextView) screen.findViewById(R.id.tv_empty)).getText().toString());
    }
}
