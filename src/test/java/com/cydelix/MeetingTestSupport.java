package com.cydelix;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydelix.sdk.SDKJoinConferenceReq;
import com.cydelix.sdk.TangCallback;
import com.cydelix.sdk.TangInterface;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.meeting.BallService;
import com.cydelix.tangmeeting.meeting.MeetingActivity;
import com.cydelix.tangmeeting.util.SharedUtils;

import com.tang.gnettangsdk.GNetTangConference;
import com.tang.gnettangsdk.GNetTangService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.MeetingServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the meeting tests share: the meeting server, a host app's join through TangInterface, and
 * waiting on the main looper while the server and the conference answer.
 */
public class MeetingTestSupport {
    public static final String CONF = "100200";
    public static final String HOST_EMAIL = "zhang.wei@school.example";

    /**
     * The join callback appends to both lists together, so the same index in each belongs to one
     * callback.
     */
    public final List<TangInterface.MeetingStatus> statuses = new ArrayList<>();
    public final List<String> messages = new ArrayList<>();
    public final List<ActivityController<?>> controllers = new ArrayList<>();
    public Activity hostApp;
    public BallService ball;

    public MeetingTestSupport() throws Exception {
        // Animations end at once, as with animations turned off on a test device.
        android.animation.ValueAnimator.setDurationScale(0f);
        MeetingServer server = MeetingServer.start();
        // Stored before any join, so that the meeting module sends its requests to this server.
        SharedUtils.put(RuntimeEnvironment.getApplication(), "key_base_url", server.baseUrl());
        // The meeting binds its floating-ball service; this process runs it as the device would.
        ball = Robolectric.setupService(BallService.class);
        // Binding BallService returns this instance's binder, so the test holds the same service
        // the meeting talks to.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), BallService.class), ball.onBind(null));
        // A bare activity plays the host app: it starts the meeting, and the started intent is
        // read from its shadow.
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        controllers.add(host);
        hostApp = host.get();
    }

    /** Joins as a host app would and opens the meeting screen that the join starts (null if none). */
    public MeetingActivity join(String conferenceId, String name, String email, int audioType) throws Exception {
        TangInterface.joinConference(hostApp, new SDKJoinConferenceReq(conferenceId, name, email, "13800000000"), audioType,
                new TangCallback<TangInterface.MeetingStatus>() {
                    @Override
                    public void onCallback(boolean success, String message, TangInterface.MeetingStatus status) {
                        statuses.add(status);
                        messages.add(message);
                    }
                });
        final Intent[] started = new Intent[1];
        // The wait ends on either a started screen or a callback. A failed join reports only
        // through the callback and starts no screen.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // getNextStartedActivity takes the intent off the queue, so the one found is kept
                // here.
                started[0] = shadowOf(hostApp).getNextStartedActivity();
                return started[0] != null || !statuses.isEmpty();
            }
        });
        if (started[0] == null) {
            return null;
        }
        MeetingActivity meeting = start(MeetingActivity.class, started[0]);
        // Lets the meeting finish joining on the looper's clock before the caller asserts.
        idle(3000);
        return meeting;
    }

    public <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume. The controller is kept so
        // that close() can destroy it.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** The conference as the other participants' clients see it. */
    public static GNetTangConference conference() {
        // This always looks up CONF, so tests that join another conference get a different
        // conference here.
        return GNetTangService.getInstance().findConference(CONF);
    }

    /** The user list's text, and the meeting's bottom bar's. */
    public static String userList(Activity meeting) {
        return text(meeting.findViewById(R.id.fragment_user_list));
    }

    public static String bottomBar(Activity meeting) {
        return text(meeting.findViewById(R.id.meeting_bottom_bar));
    }

    /** Runs the main looper (and its clock) until the condition holds, at most 10 s of real time. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is 10 s of wall-clock time, while each pass advances the looper's clock by
        // 50 ms. The sleep lets the server's threads answer.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** Runs the main looper for this much of its clock, letting background answers in. */
    public static void idle(long millis) throws Exception {
        // This steps in whole 100 ms slices rounded up, so idle(250) runs 300 ms of the looper's
        // clock.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
    }

    /** The text of every shown TextView under the view (a closed drawer too), one per line. */
    public static String text(View view) {
        StringBuilder sb = new StringBuilder();
        int visibility = view.getVisibility();
        // The root is made visible only for the walk and then restored. Hidden views below it are
        // still skipped.
        view.setVisibility(View.VISIBLE);
        collect(view, sb);
        view.setVisibility(visibility);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, so the result has no blank lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    /** Destroys the screens this test opened, so nothing of them hears the next test's events. */
    public void close() {
        for (ActivityController<?> controller : controllers) {
            // A meeting that is already finishing is skipped here.
            if (controller.get() instanceof MeetingActivity && !controller.get().isFinishing()) {
                // what the meeting does when it closes: its dialogs, receivers and services go
                ((MeetingActivity) controller.get()).releaseResources();
            }
        }
        // Screens are torn down in the reverse order of opening, so the host app goes last.
        for (int i = controllers.size() - 1; i >= 0; i--) {
            try {
                controllers.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished and destroyed by the flow under test
            }
        }
    }
}
