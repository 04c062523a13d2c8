/*
 * Tests reconnection after a dropped connection, and the minimise flow. The first test drops the
 * conference's connection and expects the warning bar. It taps the bar, then checks that the
 * statuses recorded by the support object are offline followed by back online, and that the
 * warning is hidden. The second test registers a minimise-status callback before joining and
 * minimises to show the floating ball. It then sends a new intent to the newest activity
 * controller to bring the meeting back.
 */
package com.cydelix;

import android.content.Intent;
import android.view.View;

import com.cydelix.sdk.TangCallback;
import com.cydelix.sdk.TangInterface;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.meeting.MeetingActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MeetingConnectionTest extends MeetingTestBase {

    @Test
    public void lostNetworkReconnectsFromTheWarning() throws Exception {
        MeetingActivity meeting = support.join(MeetingTestSupport.CONF, "王芳", "wang.fang@school.example", TangInterface.AUDIO_VOIP);

        MeetingTestSupport.conference().dropConnection();
        MeetingTestSupport.idle(300);
        View warning = meeting.findViewById(R.id.tip_warning);
        assertEquals(View.VISIBLE, warning.getVisibility());
        warning.performClick();
        MeetingTestSupport.idle(500);

        assertEquals(Arrays.asList(TangInterface.MeetingStatus.OFFLINE, TangInterface.MeetingStatus.RE_ONLINE), support.statuses);
        assertEquals(View.GONE, warning.getVisibility());
    }

    @Test
    public void minimisingShowsTheBallUntilTheMeetingIsBack() throws Exception {
        // Registered before joining, so the list records every minimise status from the start.
        final List<TangInterface.MeetingMinimzeStatus> minimize = new ArrayList<>();
        TangInterface.setMeetingMinimzeStatusCallback(new TangCallback<TangInterface.MeetingMinimzeStatus>() {
            @Override
            public void onCallback(boolean success, String message, TangInterface.MeetingMinimzeStatus status) {
                minimize.add(status);
            }
        });
        MeetingActivity meeting = support.join(MeetingTestSupport.CONF, "王芳", "wang.fang@school.example", TangInterface.AUDIO_VOIP);

        meeting.findViewById(R.id.meeting_btn_minimize).performClick();
        assertTrue(support.ball.isBallShowing());
        ((ActivityController<?>) support.controllers.get(support.controllers.size() - 1)).newIntent(new Intent(meeting, MeetingActivity.class));

        // The order matters: minimising reports MIN, and the new intent to the meeting reports
        // NORMAL and hides the ball.
        assertEquals(Arrays.asList(TangInterface.MeetingMinimzeStatus.MIN, TangInterface.MeetingMinimzeStatus.NORMAL), minimize);
        assertFalse(support.ball.isBallShowing());
    }
}
