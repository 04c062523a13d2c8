/*
 * Base presenter for the meeting screen. start adds the presenter to the conference, user, audio
 * and media sink lists of MainBusiness, and stop removes it from the same four. The host screen's
 * onDestroy calls stop. The media callbacks shown get empty bodies, so a subclass overrides only
 * those it needs, while the conference, user and audio callbacks are left abstract for subclasses
 * to implement.
 */
package com.cydelix.core.base;

import com.cydelix.client.callbackBean.CbDesktopViewStarted;
import com.cydelix.client.tangsdkwapper.ISdkAudioListener;
import com.cydelix.client.tangsdkwapper.ISdkConfListener;
import com.cydelix.client.tangsdkwapper.ISdkMediaListener;
import com.cydelix.client.tangsdkwapper.ISdkUserListener;
import com.cydelix.client.tangsdkwapper.MainBusiness;

/**
 * Presenter of the meeting screen: while started it receives the conference, user, audio and
 * media callbacks of MainBusiness. Callbacks a subclass does not need do nothing here.
 */
public abstract class MeetingBasePresenter implements IPresenter, ISdkConfListener, ISdkUserListener,
        ISdkAudioListener, ISdkMediaListener {

    @Override
    public void start() {
        // Each add here is matched by a remove in stop; without that stop call the presenter stays
        // registered with MainBusiness.
        MainBusiness.getInstance().addSinkConf(this);
        MainBusiness.getInstance().addSinkUser(this);
        MainBusiness.getInstance().addSinkAudio(this);
        MainBusiness.getInstance().addSinkMedia(this);
    }

    @Override
    public void stop() {
        MainBusiness.getInstance().removeSinkConf(this);
        MainBusiness.getInstance().removeSinkUser(this);
        MainBusiness.getInstance().removeSinkAudio(this);
        MainBusiness.getInstance().removeSinkMedia(this);
    }

    /**
     * Empty default: a subclass that ignores stopped desktop sharing needs no override.
     */
    @Override
    public void onCbDesktopShareStopped(Long lUserID) {
    }

    @Override
    public void onCbWhiteboardStopped(Integer whiteboardID) {
    }

    @Override
    public void onCbDocShareStopped(Integer docID) {
    }

    /**
     * Empty default, like the other media callbacks here.
     */
    @Override
    public void onCbDesktopViewStarted(CbDesktopViewStarted callback) {
    }

    @Override
    public void onCBDesktopViewStopped(Long lUserId) {
    }
}
