/*
 * Drives one video place's container: it lays the container out for a showing type, plays the own
 * camera preview or another user's video into its SurfaceView through MainBusiness, and turns taps
 * and double taps into calls on the touch listener. The ViewManager supplies the screen size and
 * the user lookup and is told whenever a view starts or stops. Starting and stopping also post a
 * VideoBtnCtrlEvent, so the control button for this place follows. A userId of -1 means no user;
 * stopView returns to it.
 */
package com.cydelix.tangmeeting.meeting.video;

import android.content.Context;
import android.support.percent.PercentRelativeLayout;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydelix.client.bean.CbTangUser;
import com.cydelix.client.tangsdkwapper.MainBusiness;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.rxbus.event.VideoBtnCtrlEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * One of the two video places of the meeting (top or bottom) and the user whose video it shows.
 * Showing types: 0 hidden, 1 small over the other, 2 half of the area, 3 the whole area.
 */
public class VideoView {

    public interface OnTouchEventListener {
        boolean onTopViewClicked();

        void onTopViewDoubleClicked();

        boolean onBottomViewClicked();

        void onBottomViewDoubleClicked();
    }

    private final ViewManager viewManager;
    private final PercentRelativeLayout videoPool;
    private final RelativeLayout container;
    /**
     * Chooses top or bottom alignment, which listener methods are called, and the position sent in
     * VideoBtnCtrlEvent: 2 for bottom, 1 for top.
     */
    private final boolean bottom;
    private final SurfaceView surfaceView;
    private final TextView nameView;
    private OnTouchEventListener listener;
    /**
     * -1 means no user; stopView does nothing while it holds this value.
     */
    private long userId = -1;
    private int showingType;
    /**
     * Only isFullScreen reads it, and treats 3 and 4 alike.
     */
    private int orientation = 1;

    public VideoView(Context context, ViewManager viewManager, PercentRelativeLayout videoPool,
                     RelativeLayout container, boolean bottom) {
        this.viewManager = viewManager;
        this.videoPool = videoPool;
        this.container = container;
        this.bottom = bottom;
        surfaceView = new SurfaceView(context);
        // Index 0 puts the video under the name label added next, so the name is drawn on top of
        // it.
        container.addView(surfaceView, 0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        nameView = new TextView(context);
        nameView.setTextColor(0xFFFFFFFF);
        container.addView(nameView);
        // Stays hidden until showView is called with a non-zero type.
        container.setVisibility(View.GONE);
        final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true for the down event is what lets the detector see the rest of the
                // gesture; without it no tap would ever be recognised.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only once a double tap has been ruled out, so a double tap never also
                // counts as a single tap; the listener's answer becomes the touch result.
                return listener != null && (VideoView.this.bottom ? listener.onBottomViewClicked() : listener.onTopViewClicked());
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (listener != null) {
                    if (VideoView.this.bottom) listener.onBottomViewDoubleClicked();
                    else listener.onTopViewDoubleClicked();
                }
                return true;
            }
        });
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch on the container goes to the detector.
                return detector.onTouchEvent(event);
            }
        });
    }

    public void setOnTouchEventListener(OnTouchEventListener listener) {
        this.listener = listener;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public boolean isRoleMainSpeaker() {
        CbTangUser user = viewManager.getUserById(userId);
        return user != null && user.isRoleMainSpeaker();
    }

    public void showView(int type, long userId) {
        // The user is set first, so the name that showView writes belongs to the new user.
        this.userId = userId;
        showView(type);
    }

    public void showView(int type) {
        showingType = type;
        if (type == 0) {
            container.setVisibility(View.GONE);
            return;
        }
        container.setVisibility(View.VISIBLE);
        PercentRelativeLayout.LayoutParams lp = new PercentRelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        if (type == 1) {
            // On a 1080 by 1920 screen the small view is 360 by 480, pinned to the right at its
            // own top or bottom edge.
            lp.width = viewManager.getScreenWidth() / 3;
            lp.height = viewManager.getScreenHeight() / 4;
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.addRule(bottom ? RelativeLayout.ALIGN_PARENT_BOTTOM : RelativeLayout.ALIGN_PARENT_TOP);
        } else if (type == 2) {
            // Type 2 keeps the full width and takes half the height, 960 on a 1920 screen; type 3
            // and any other non-zero type keep MATCH_PARENT both ways.
            lp.height = viewManager.getScreenHeight() / 2;
            lp.addRule(bottom ? RelativeLayout.ALIGN_PARENT_BOTTOM : RelativeLayout.ALIGN_PARENT_TOP);
        }
        container.setLayoutParams(lp);
        CbTangUser user = viewManager.getUserById(userId);
        // Shows a blank name when the ViewManager does not know the user.
        nameView.setText(user == null ? "" : user.getUserName());
    }

    public int getShowingType() {
        return showingType;
    }

    public boolean isShowingMax() {
        return showingType == 3;
    }

    public boolean isFullScreen() {
        // Being maximised is not enough; the orientation must also be 3 or 4.
        return showingType == 3 && orientation >= 3;
    }

    public boolean isVisible() {
        return container.getVisibility() == View.VISIBLE;
    }

    public void hide() {
        container.setVisibility(View.GONE);
    }

    private boolean isMine() {
        // Compared with MainBusiness' own user id, which is -1 without a conference.
        return userId == MainBusiness.getInstance().getconfMyUserId();
    }

    /** Starts the camera for the user's own video, else the user's video from the conference. */
    public void startView() {
        if (isMine()) {
            // Own video comes from the camera preview and other users' video from startViewVideo;
            // both draw into this view's surface.
            MainBusiness.getInstance().startVideoPreview(1, surfaceView, 2);
        } else {
            MainBusiness.getInstance().startViewVideo(userId, surfaceView);
        }
        // The manager hears of the start, and the event tells this place's control button whether
        // the video shown is the user's own.
        viewManager.onViewStatusChanged(userId, true);
        EventBus.getDefault().post(new VideoBtnCtrlEvent(bottom ? 2 : 1, userId,
                isMine() ? VideoControlButton.STATE_MINE : VideoControlButton.STATE_OTHER));
    }

    public void stopView() {
        if (userId == -1) {
            return;
        }
        if (isMine()) {
            MainBusiness.getInstance().stopVideoPreview();
        } else {
            MainBusiness.getInstance().stopViewVideo(userId);
        }
        viewManager.onViewStatusChanged(userId, false);
        // The button for this place is told to hide, and the id is reset so that a second stopView
        // does nothing.
        EventBus.getDefault().post(new VideoBtnCtrlEvent(bottom ? 2 : 1, -1L, VideoControlButton.STATE_HIDE));
        userId = -1;
    }

    /** The user's video data has arrived: the picture shows instead of the name alone. */
    public void showVideo() {
        surfaceView.setVisibility(View.VISIBLE);
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void onOrientationChanged(int orientation, boolean restart) {
        this.orientation = orientation;
        // Re-applies the current layout only while visible, so a hidden view stays hidden.
        if (isVisible()) {
            showView(showingType);
        }
    }

    public void onBarVisisbleChanged(boolean visible) {
        // The name label follows the bar's visibility.
        nameView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void bringToFront() {
        container.bringToFront();
    }

    public void bringToFrontOverlay() {
        container.bringToFront();
        // setZOrderMediaOverlay places this surface above other SurfaceViews in the window, still
        // below the window itself, so a small view can show over the large one.
        surfaceView.setZOrderMediaOverlay(true);
    }
}
