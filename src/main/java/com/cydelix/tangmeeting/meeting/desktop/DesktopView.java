/*
 * Sizes the desktop_view child of the media container by a showing type: 3 fills the parent, and
 * the other types take a fraction of the screen size reported by ViewManager. showingType keeps
 * the last type so showView can restore it. The orientation passed to onOrientationChanged is used
 * only by isFullScreen.
 */
package com.cydelix.tangmeeting.meeting.desktop;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.meeting.video.ViewManager;

/**
 * The shared desktop in the media area: hidden (type 0), small (1), half (2) or the whole area (3).
 */
public class DesktopView {
    private final View view;
    private final ViewManager viewManager;
    private int showingType;
    /**
     * Starts at 1, so isFullScreen is false until onOrientationChanged reports a value of 3 or
     * more.
     */
    private int orientation = 1;

    public DesktopView(Context context, ViewManager viewManager, RelativeLayout mediaContainer) {
        this.viewManager = viewManager;
        this.view = mediaContainer.findViewById(R.id.desktop_view);
    }

    public void showDesktopView(int type) {
        showingType = type;
        // Type 0 also runs the size branch below and gets half-screen params while hidden.
        view.setVisibility(type == 0 ? View.GONE : View.VISIBLE);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (type == 3) {
            lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        } else {
            // Only type 1 divides by 3; every other non-3 type divides by 2. On a 1080x1920
            // screen, type 1 gives 360x640 and type 2 gives 540x960.
            int divisor = type == 1 ? 3 : 2;
            lp.width = viewManager.getScreenWidth() / divisor;
            lp.height = viewManager.getScreenHeight() / divisor;
        }
        view.setLayoutParams(lp);
    }

    public void startViewDesktop() {
        // Changes visibility only; showingType and the layout size stay as they were.
        view.setVisibility(View.VISIBLE);
    }

    public void showView() {
        // If nothing has been shown yet (type 0), shows the whole area; otherwise restores the
        // last type.
        showDesktopView(showingType == 0 ? 3 : showingType);
    }

    public void stopView() {
        showDesktopView(0);
    }

    public boolean isFullScreen() {
        // Needs both the whole-area type and an orientation value of at least 3.
        return showingType == 3 && orientation >= 3;
    }

    public int getShowingType() {
        return showingType;
    }

    public void onOrientationChanged(int orientation) {
        this.orientation = orientation;
    }

    public void onBarVisisbleChanged(boolean visible) {
    }

    public void bringToFront() {
        view.bringToFront();
    }
}
