/*
 * Declares the contract for the meeting screen's presenter/view pair and holds no behaviour of its
 * own. Presenter takes calls from the UI: starting VoIP or PSTN audio, leaving or ending the
 * conference, and setters for status, call mode and flags. View lists what the presenter can call
 * back: tips, alerts, audio-menu updates, orientation changes and closing the page. Because View
 * is typed as IView<Presenter>, each view is bound to this Presenter interface.
 */
package com.cydelix.tangmeeting.meeting;

import android.content.Context;

import com.cydelix.client.bean.CbTangUser;
import com.cydelix.core.base.IPresenter;
import com.cydelix.core.base.IView;
import com.cydelix.net.http.resp.bean.MeetingInfoResp;
import com.cydelix.tangmeeting.invitation.ContactCollection.BeanCollection;

import java.util.List;

public interface MeetingContract {

    /**
     * Extends IPresenter, so an implementation must also supply whatever IPresenter declares
     * alongside these meeting calls.
     */
    interface Presenter extends IPresenter {
        void startVoip();

        void startPstn();

        /**
         * Meeting status is exchanged as a plain int in both directions, and
         * View.onMeetingStateChanged takes the same int form.
         */
        int getMeetingStatus();

        void setMeetingStatus(int status);

        void setNeedShowMeetingEndAlert(boolean need);

        void onPhoneStateChanged(int state, String number);

        void endConf();

        void leaveConf();

        void exitMeeting();

        void setShowHandupCancelAlert(boolean show);

        void setCallNumber(String callNumber);

        void showUserList();

        void onAudioAnimClosed();

        void onUserNumberChanged(int userNumber);

        void openUserList();

        void setHandled(boolean handled);

        void setChangingVoip();

        void setCallMode(int callMode);

        void multiCall(List<BeanCollection> collections);

        void startShareMyViedo();

        void stopShareMyVideo();
    }

    /**
     * The generic argument ties a view to MeetingContract.Presenter rather than to any IPresenter.
     */
    interface View extends IView<Presenter> {

        void showTip(int tipType, String msg);

        void hideVideoTip();

        void showVideoTip(boolean showTitle);

        void onUserRemoved(long userId);

        void setVideoHandled();

        void setVideoBtnDisabled(boolean disabled);

        Context getContext();

        void initAudioMenu();

        void showPstnChanging(String callNumber);

        void hidePstnChanging();

        void changeToPstn();

        void showAlert(String msg);

        void showTimerAlert(String msg, int timeDelay);

        /**
         * Overload without a delay argument, next to the variant that takes timeDelay.
         */
        void showTimerAlert(String msg);

        void showTrailUserAlert();

        void showPermissionAlert(String msg);

        void showSelfMuteAlert();

        void updateAudioBtnAndMenu(CbTangUser.PropertyChangeType type);

        void showAudioChoose(boolean shouldSwitch, String alertInfo);

        void showPopupWindow();

        void updateLoudspeakerStatus(boolean isLoudspeakerOn);

        void onMeetingStateChanged(int status);

        void exitMeetingWithCallError(int errorMode, String errorInfo);

        void showConfLeftAlert(String title, String message);

        void closePage();

        void changeScreenOrientation(int orientation);

        void saveMeetingInfoData(MeetingInfoResp infoResp);

        void onJoinConfFailed(String message);

        /**
         * The only View method that returns data to the presenter, apart from getContext.
         */
        String getCallingNumber();

        /**
         * Presenter also declares stopShareMyVideo() with this same signature, so one class
         * implementing both interfaces would provide a single method serving both.
         */
        void stopShareMyVideo();
    }
}
