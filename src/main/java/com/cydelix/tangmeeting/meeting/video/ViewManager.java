/*
 * Lays out up to two video panes (top and bottom) and a shared-desktop pane on the meeting screen,
 * and decides which user's stream goes into which pane. Callers drive it with events:
 * showVideoView and removeVideoView as streams start and stop, onDesktopShared when desktop
 * sharing begins or ends, onOrientationChanged from the sensor, and tap callbacks from the panes.
 * The fields videoCount, replaceView and isDesktopShowing hold the shared layout state that these
 * methods read and update. Count changes, orientation locks and button states are reported back to
 * MeetingFragment. setUserListPresenter must be called before any user lookup, because the
 * constructor leaves the presenter null.
 */
package com.cydelix.tangmeeting.meeting.video;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.support.percent.PercentRelativeLayout;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.cydelix.client.bean.CbTangUser;
import com.cydelix.client.tangsdkwapper.MainBusiness;
import com.cydelix.net.utils.LogUtil;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.meeting.MeetingFragment;
import com.cydelix.tangmeeting.meeting.OrientationSensor;
import com.cydelix.tangmeeting.meeting.desktop.DesktopView;
import com.cydelix.tangmeeting.meeting.list.UserListPresenter;
import com.cydelix.tangmeeting.rxbus.event.VideoBtnCtrlEvent;

import java.util.Arrays;

/**
 * Registers itself as the orientation listener and as the tap listener of both panes, and passes
 * itself into each pane and the desktop view so they can call back.
 */
public class ViewManager
        implements OrientationSensor.OrientationChangeListener, VideoView.OnTouchEventListener {
    private static final String TAG = "tangphone";

    private Context context;
    private PercentRelativeLayout videoPool;
    private VideoView topVideoView;
    private VideoView bottomVideoView;
    private DesktopView desktopView;
    /**
     * Pane that the next arriving stream overwrites when both panes are full, and the pane checked
     * first on removal. It stays null until the first video is shown.
     */
    private VideoView replaceView;
    /**
     * Number of panes holding a stream, from 0 to 2. Only the showVideoView paths raise it;
     * stopAll resets it to 0.
     */
    private int videoCount;
    private int screenWidth;
    private int screenHeight;
    /**
     * Width divided by height, measured once at construction. For example, 1080x1920 gives 0.5625.
     * It is not recomputed on rotation.
     */
    private float whRatio;

    private MeetingFragment meetingFragment;
    private boolean isDesktopShowing;
    private UserListPresenter userListPresenter;
    /**
     * Toggled between 1 and 0 by toggleCamera and passed to the SDK as the camera to share.
     */
    private int currentCamera = 1;
    /**
     * Last value from the sensor, applied to both panes before each new video in showVideoView.
     */
    private int currentOrientation = 1;
    private VideoControlButton btnTop;
    private VideoControlButton btnBottom;
    /**
     * Set when desktop sharing stops the main speaker's (or their box's) video, so that video can
     * be restored when sharing ends. -1 means nothing needs restoring.
     */
    private long mainSpeakerUserId = -1;

    public ViewManager(Context context, MeetingFragment meetingFragment, RelativeLayout mediaContainer, RelativeLayout videoTop, RelativeLayout videoBottom) {
        this.meetingFragment = meetingFragment;
        videoPool = (PercentRelativeLayout) mediaContainer.findViewById(R.id.video_pool);
        this.context = context;
        btnTop = (VideoControlButton) videoTop.findViewById(R.id.btn_top_video);
        btnBottom = (VideoControlButton) videoBottom.findViewById(R.id.btn_bottom_video);
        // Both buttons toggle the local camera, whichever pane they sit on. Close removes that
        // pane's user and tells the fragment when the removed user was the main speaker.
        btnTop.setClickListener(new VideoControlButton.ClickListener() {
            @Override
            public void onToggleCameraClicked() {
                LogUtil.i(TAG, "click toggle camera, top");
                toggleCamera();
            }

            @Override
            public void onCloseVideoClicked() {
                removeVideoView(topVideoView.getUserId());
                if (topVideoView.isRoleMainSpeaker()) {
                    meetingFragment.setVideoHandled();
                }
            }
        });
        btnBottom.setClickListener(new VideoControlButton.ClickListener() {
            @Override
            public void onToggleCameraClicked() {
                LogUtil.i(TAG, "click toggle camera, bottom");
                toggleCamera();
            }

            @Override
            public void onCloseVideoClicked() {
                removeVideoView(bottomVideoView.getUserId());
                if (bottomVideoView.isRoleMainSpeaker()) {
                    meetingFragment.setVideoHandled();
                }
            }
        });
        // The size is taken in whatever orientation the device has at this moment.
        WindowManager ws = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        ws.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        whRatio = (float) screenWidth / screenHeight;
        // Both panes share videoPool but are hosted in different containers and differ in the last
        // constructor flag.
        topVideoView = new VideoView(context, this, videoPool, videoTop, false);
        topVideoView.setOnTouchEventListener(this);
        bottomVideoView = new VideoView(context, this, videoPool, videoBottom, true);
        bottomVideoView.setOnTouchEventListener(this);
        desktopView = new DesktopView(context, this, mediaContainer);
    }

    public void setUserListPresenter(UserListPresenter userListPresenter) {
        this.userListPresenter = userListPresenter;
    }

    /**
     * When sharing starts, all video is stopped and the stopped ids are scanned for the main
     * speaker or the main speaker's box user; the first match is remembered. When sharing ends,
     * that stream is brought back.
     */
    public void onDesktopShared(boolean sharing) {
        isDesktopShowing = sharing;
        if (sharing) {
            if (videoCount > 0) {
                // A pane that was not visible reports -1, hence the id > 0 filter.
                long[] ids = stopAllVideoWithoutSettingId();
                long speakerId = userListPresenter.getMainSpeakerUserId();
                long speakerBoxId = userListPresenter.getMainSpeakerBoxUserId();
                for (long id : ids) {
                    if (id > 0) {
                        if (id == speakerId || id == speakerBoxId) {
                            mainSpeakerUserId = id;
                            break;
                        }
                    }
                }

            }
            desktopView.showDesktopView(3);
            desktopView.startViewDesktop();
            topVideoView.onOrientationChanged(3, false);
            bottomVideoView.onOrientationChanged(3, false);
            // If videos were running, stopAllVideoWithoutSettingId has already set videoCount to
            // 0, so the fragment receives 0 here.
            meetingFragment.onDesktopShowingChanged(true, videoCount);
        } else {
            desktopView.stopView();
            // During sharing only the top pane is filled (see showVideoViewWithDesktopSharing), so
            // only the top pane needs re-showing.
            if (videoCount != 0) {
                topVideoView.showView(3);
            }
            meetingFragment.onDesktopShowingChanged(false, videoCount);
            // The stored id only acts as a flag. The stream that is restored is looked up from the
            // presenter's current main speaker, preferring the speaker's own shared video and
            // falling back to the box user matched by UMS id.
            if (mainSpeakerUserId > 0) {
                CbTangUser mainSpeaker = userListPresenter.getMainSpeaker();
                if (isMainSpeakerVideoShare(mainSpeaker)) {
                    if (!mainSpeaker.isShowVideo()) {
                        showVideoView(mainSpeaker.getUserId());
                    }
                } else if (mainSpeaker != null) {
                    CbTangUser boxUser = userListPresenter.getBoxUserByUmsId(mainSpeaker.getUmsUserId());
                    if (boxUser != null && boxUser.isVideoShare()) {
                        if (!boxUser.isShowVideo()) {
                            showVideoView(boxUser.getUserId());
                        }
                    }
                }
                // Cleared so a later end of sharing does not restore the stream again.
                mainSpeakerUserId = -1;
            }
        }
    }

    private boolean isMainSpeakerVideoShare(CbTangUser mainSpeaker) {
        return mainSpeaker != null && mainSpeaker.isVideoShare();
    }

    public void startViewDesktop() {
        desktopView.showView();
    }

    /**
     * Hides and stops each visible pane, recording its user id in slot 0 for top and slot 1 for
     * bottom (-1 when hidden). It then zeroes the count and hides the video buttons. replaceView
     * is left unchanged.
     */
    public long[] stopAllVideoWithoutSettingId() {
        long ids[] = {-1, -1};
        if (topVideoView.isVisible()) {
            topVideoView.hide();
            ids[0] = topVideoView.getUserId();
            topVideoView.stopView();
        }
        if (bottomVideoView.isVisible()) {
            bottomVideoView.hide();
            ids[1] = bottomVideoView.getUserId();
            bottomVideoView.stopView();
        }
        videoCount = 0;
        meetingFragment.updateVideoBtns(new VideoBtnCtrlEvent(4, -1L, VideoControlButton.STATE_HIDE));
        return ids;
    }

    /**
     * Same steps as stopAllVideoWithoutSettingId, plus logging of the stopped ids.
     */
    public long[] stopAllVideo() {
        long ids[] = {-1, -1};
        if (topVideoView.isVisible()) {
            topVideoView.hide();
            ids[0] = topVideoView.getUserId();
            topVideoView.stopView();
        }
        if (bottomVideoView.isVisible()) {
            bottomVideoView.hide();
            ids[1] = bottomVideoView.getUserId();
            bottomVideoView.stopView();
        }
        videoCount = 0;
        meetingFragment.updateVideoBtns(new VideoBtnCtrlEvent(4, -1L, VideoControlButton.STATE_HIDE));
        LogUtil.i(TAG, "---> stop all video : " + Arrays.toString(ids));
        return ids;
    }

    /**
     * After showing the local stream, the fragment shows a rotate alert when the orientation is 1
     * or 2 and the presenter reports a box or PC participant.
     */
    public void shareMyVideo() {
        LogUtil.i(TAG, "--> viewManager shareMyVideo");
        showVideoView(meetingFragment.getMyself().getUserId());
        if (currentOrientation == 1 ||
                currentOrientation == 2
                ) {
            if (userListPresenter.hasBoxOrPC()) {
                meetingFragment.showRotateAlert();
            }
        }
    }

    public void stopMyVideo() {
        LogUtil.i(TAG, "--> viewManager stopMyVideo");
        removeVideoView(meetingFragment.getMyself().getUserId());
    }


    /**
     * Swaps replaceView to the other pane. When it is null, it becomes the top pane.
     */
    private void changeReplaceView() {
        if (replaceView == topVideoView) {
            replaceView = bottomVideoView;
        } else {
            replaceView = topVideoView;
        }
    }

    /**
     * Does nothing if the user already occupies a pane. Otherwise it fills an empty pane or, with
     * two panes full, swaps a stream, so videoCount never exceeds 2.
     */
    public void showVideoView(long userId) {
        LogUtil.i(TAG, "view manager, show video : " + userId);
        if (userId == topVideoView.getUserId() || userId == bottomVideoView.getUserId()) {
            LogUtil.i(TAG, "view manager, video is showing, return : " + userId);
        } else {
            int preCount = videoCount;
            // The desktop path neither reapplies orientation nor notifies onVideoCountChanged.
            if (isDesktopShowing) {
                showVideoViewWithDesktopSharing(userId);
            } else {
                CbTangUser user = userListPresenter.getUserById(userId);
                topVideoView.setOrientation(currentOrientation);
                bottomVideoView.setOrientation(currentOrientation);
                // First video: the top pane takes showing type 3 and becomes replaceView, and
                // rotation is released to follow the sensor.
                if (videoCount == 0) {
                    videoCount++;
                    topVideoView.showView(3, userId);
                    replaceView = topVideoView;
                    topVideoView.startView();
                    meetingFragment.changeScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                } else if (videoCount == 1) {
                    videoCount++;
                    VideoView showView;
                    if (topVideoView.isVisible()) {
                        replaceView = topVideoView;
                        showView = bottomVideoView;
                    } else {
                        replaceView = bottomVideoView;
                        showView = topVideoView;
                    }
                    if (user != null && user.isRoleMainSpeaker()) {
                        showView.showView(3, userId);
                        showView.startView();
                        replaceView.showView(1);
                        replaceView.bringToFrontOverlay();
                    } else {
                        // If the existing pane holds the main speaker, it keeps type 3 and the
                        // newcomer becomes the overlaid type-1 pane and the new replaceView.
                        CbTangUser replaceViewUser = userListPresenter.getUserById(replaceView.getUserId());
                        if (replaceViewUser != null && replaceViewUser.isRoleMainSpeaker()) {
                            replaceView.showView(3);
                            replaceView = showView;
                            showView.showView(1, userId);
                            showView.startView();
                            showView.bringToFrontOverlay();
                        } else {
                            showView.showView(2, userId);
                            replaceView.showView(2);
                            showView.startView();
                        }
                    }
                } else if (videoCount == 2) {
                    // An arriving main speaker takes over replaceView at type 3. The other pane
                    // shrinks to type 1 and becomes replaceView, so the next arrival lands in the
                    // small pane.
                    if (user != null && user.isRoleMainSpeaker()) {
                        replaceView.stopView();
                        replaceView.setUserId(userId);
                        replaceView.startView();
                        replaceView.showView(3, userId);
                        if (replaceView == topVideoView) {
                            bottomVideoView.showView(1);
                            replaceView = bottomVideoView;
                        } else {
                            topVideoView.showView(1);
                            replaceView = topVideoView;
                        }
                    } else {
                        // When neither pane holds the main speaker, the local user's own pane is
                        // never overwritten. If neither holds the local user, the panes alternate:
                        // with A on top, B on bottom and replaceView on top, C replaces A,
                        // replaceView flips to bottom, and D then replaces B.
                        boolean needChangeReplaceView = false;
                        if (!topVideoView.isRoleMainSpeaker() && !bottomVideoView.isRoleMainSpeaker()) {
                            if (topVideoView.getUserId() == MainBusiness.getInstance().getconfMyUserId()) {
                                replaceView = bottomVideoView;
                            } else if (bottomVideoView.getUserId() == MainBusiness.getInstance().getconfMyUserId()) {
                                replaceView = topVideoView;
                            } else {
                                needChangeReplaceView = true;
                            }
                        }
                        replaceView.stopView();
                        replaceView.setUserId(userId);
                        replaceView.startView();
                        // A refilled bottom pane is raised above the top one.
                        if (replaceView == bottomVideoView) {
                            replaceView.bringToFrontOverlay();
                        }
                        if (needChangeReplaceView) {
                            changeReplaceView();
                        }
                    }
                }
                // Reports the before and after counts, e.g. 1 and 2. After a swap with two panes
                // full, both values are 2.
                meetingFragment.onVideoCountChanged(preCount, videoCount);
            }
        }
    }

    /**
     * While the desktop is shown, only the top pane is used, at type 1 over the desktop. A second
     * stream replaces the top pane's user and the count stays 1. With a count of 2, nothing
     * happens.
     */
    private void showVideoViewWithDesktopSharing(long userId) {
        if (videoCount == 0) {
            videoCount++;
            desktopView.showDesktopView(3);
            topVideoView.showView(1, userId);
            topVideoView.startView();
            replaceView = topVideoView;
        } else if (videoCount == 1) {
            topVideoView.stopView();
            topVideoView.setUserId(userId);
            topVideoView.showView(1);
            topVideoView.startView();
        }
    }

    /**
     * Acts only if the user is in a pane and the count is non-zero. With two panes, the remaining
     * pane is enlarged to type 3 and replaceView ends up pointing at it.
     */
    public void removeVideoView(long userId) {
        LogUtil.i(TAG, "view manager, remove video : " + userId);
        int preCount = videoCount;
        if ((topVideoView.getUserId() == userId || bottomVideoView.getUserId() == userId) && videoCount != 0) {
            if (videoCount == 1) {
                // With one video, the pane is cleared only when replaceView holds the user. The
                // desktop is then re-expanded, or the screen is locked back to portrait.
                if (replaceView.getUserId() == userId) {
                    videoCount--;
                    replaceView.showView(0);
                    replaceView.stopView();
                    if (isDesktopShowing) {
                        desktopView.showDesktopView(3);
                    } else {
                        meetingFragment.changeScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }
            } else if (videoCount == 2) {
                videoCount--;
                // If the leaving user is not in replaceView, they are in the other pane, which is
                // cleared instead.
                if (replaceView.getUserId() == userId) {
                    replaceView.showView(0);
                    replaceView.stopView();
                    if (replaceView == topVideoView) {
                        bottomVideoView.showView(3);
                        replaceView = bottomVideoView;
                    } else {
                        topVideoView.showView(3);
                        replaceView = topVideoView;
                    }
                } else {
                    replaceView.showView(3);
                    if (replaceView == topVideoView) {
                        bottomVideoView.showView(0);
                        bottomVideoView.stopView();
                    } else {
                        topVideoView.showView(0);
                        topVideoView.stopView();
                    }
                }
            }

            // Reported even when nothing was removed (preCount equals videoCount), but never
            // during desktop sharing.
            if (!isDesktopShowing) {
                meetingFragment.onVideoCountChanged(preCount, videoCount);
            }
        }
    }

    public int getVideoCount() {
        return videoCount;
    }

    /**
     * Forwards to whichever pane holds the user. Otherwise it is a no-op.
     */
    public void showVideo(long userId) {
        if (topVideoView.getUserId() == userId) {
            topVideoView.showVideo();
        } else if (bottomVideoView.getUserId() == userId) {
            bottomVideoView.showVideo();
        }
    }

    public float getWhRatio() {
        return whRatio;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public boolean isDesktopShowing() {
        return isDesktopShowing;
    }

    /**
     * Both panes always get the bar state; the desktop pane gets it only while sharing.
     */
    public void onBarVisibleChanged(boolean visible) {
        if (isDesktopShowing) {
            desktopView.onBarVisisbleChanged(visible);
        }
        topVideoView.onBarVisisbleChanged(visible);
        bottomVideoView.onBarVisisbleChanged(visible);
    }

    /**
     * Stores the orientation, then notifies the panes, with the full-screen pane notified last.
     * With the desktop full screen, only the top pane and the desktop are told. With no pane full
     * screen, only visible panes are told and the type-1 panes are raised.
     */
    @Override
    public void onOrientationChanged(int orientation) {
        LogUtil.i(TAG, "--> orientation changed:" + orientation);
        currentOrientation = orientation;
        if (topVideoView.isFullScreen()) {
            bottomVideoView.onOrientationChanged(orientation, false);
            topVideoView.onOrientationChanged(orientation, false);
        } else if (bottomVideoView.isFullScreen()) {
            topVideoView.onOrientationChanged(orientation, false);
            bottomVideoView.onOrientationChanged(orientation, false);
        } else if (desktopView.isFullScreen()) {
            topVideoView.onOrientationChanged(orientation, false);
            desktopView.onOrientationChanged(orientation);
        } else {
            if (topVideoView.isVisible()) {
                topVideoView.onOrientationChanged(orientation, false);
            }
            if (bottomVideoView.isVisible()) {
                bottomVideoView.onOrientationChanged(orientation, false);
            }
            updateZOrder();
        }
        // While sharing, the desktop is told again (even if it was already told above) and is
        // raised when its showing type is 1.
        if (isDesktopShowing) {
            desktopView.onOrientationChanged(orientation);
            if (desktopView.getShowingType() == 1) {
                desktopView.bringToFront();
            }
        }
    }

    /**
     * Raises every type-1 pane. If both panes are type 1, the bottom one ends up on top because it
     * is raised last.
     */
    private void updateZOrder() {
        if (topVideoView.getShowingType() == 1) {
            topVideoView.bringToFront();
        }
        if (bottomVideoView.getShowingType() == 1) {
            bottomVideoView.bringToFront();
        }
    }

    /**
     * Flips the camera index, tells the SDK which camera the local user shares, and restarts the
     * preview. The preview goes onto the top pane when it holds the local user and onto the bottom
     * pane in every other case.
     */
    public void toggleCamera() {
        if (currentCamera == 1) {
            currentCamera = 0;
        } else {
            currentCamera = 1;
        }
        LogUtil.i(TAG, "--> toggle camera" + currentCamera);
        long userId = MainBusiness.getInstance().getconfMyUserId();
        MainBusiness.getInstance().changeShareCamera(userId, currentCamera);
        MainBusiness.getInstance().stopVideoPreview();
        if (topVideoView.getUserId() == userId) {
            MainBusiness.getInstance().startVideoPreview(currentCamera, topVideoView.getSurfaceView(), 2);
            topVideoView.onOrientationChanged(currentOrientation, true);
        } else {
            MainBusiness.getInstance().startVideoPreview(currentCamera, bottomVideoView.getSurfaceView(), 2);
            bottomVideoView.onOrientationChanged(currentOrientation, true);
        }
    }

    /**
     * Forwards the view state unchanged to the fragment.
     */
    public void onViewStatusChanged(long userId, boolean view) {
        meetingFragment.onViewStatusChanged(userId, view);
    }

    public Context getContext() {
        return context;
    }

    public CbTangUser getUserById(long userId) {
        return userListPresenter.getUserById(userId);
    }

    /**
     * A single tap toggles the fragment's bar and reports the tap as consumed.
     */
    @Override
    public boolean onTopViewClicked() {
        meetingFragment.toggleBar();
        return true;
    }

    /**
     * Only acts with two videos, cycling the layout. If the top pane is at max, or at type 1, both
     * panes go to type 2 (and the desktop goes to type 2 while sharing, in the type-1 case).
     * Otherwise the top pane goes to type 3, with the bottom pane and the desktop overlaid at type
     * 1.
     */
    @Override
    public void onTopViewDoubleClicked() {
        LogUtil.i(TAG, "top video max button clicked");
        if (videoCount == 2) {
            if (topVideoView.isShowingMax()) {
                topVideoView.showView(2);
                if (bottomVideoView.isVisible()) {
                    bottomVideoView.showView(2);
                }
            } else if (topVideoView.getShowingType() == 1) {
                if (bottomVideoView.isVisible()) {
                    bottomVideoView.showView(2);
                }
                topVideoView.showView(2);
                if (isDesktopShowing) {
                    desktopView.showDesktopView(2);
                }
            } else {
                topVideoView.showView(3);
                if (bottomVideoView.isVisible()) {
                    bottomVideoView.showView(1);
                    bottomVideoView.bringToFrontOverlay();
                }
                if (isDesktopShowing) {
                    desktopView.showDesktopView(1);
                    desktopView.bringToFront();
                }
            }
        }
    }

    @Override
    public boolean onBottomViewClicked() {
        meetingFragment.toggleBar();
        return true;
    }

    /**
     * Mirror of onTopViewDoubleClicked with the panes swapped, except that the desktop pane is
     * never changed.
     */
    @Override
    public void onBottomViewDoubleClicked() {
        LogUtil.i(TAG, "bottom video max button clicked");
        if (videoCount == 2) {
            if (bottomVideoView.isShowingMax()) {
                bottomVideoView.showView(2);
                if (topVideoView.isVisible()) {
                    topVideoView.showView(2);
                }
            } else if (bottomVideoView.getShowingType() == 1) {
                if (topVideoView.isVisible()) {
                    topVideoView.showView(2);
                }
                bottomVideoView.showView(2);
            } else {
                bottomVideoView.showView(3);
                if (topVideoView.isVisible()) {
                    topVideoView.showView(1);
                    topVideoView.bringToFrontOverlay();
                }
            }
        }
    }

}
