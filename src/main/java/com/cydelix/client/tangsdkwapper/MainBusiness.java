/*
 * Wraps one meeting-SDK conference in a single shared object: screens call its methods, which
 * forward to the current GNetTangConference when one exists and otherwise do nothing or return an
 * empty value. The conference reports back through the IGNetTangConfSink methods, which turn SDK
 * objects into Cb* beans and hand them to every registered listener of the matching kind. init
 * must run first, since it starts the SDK service and wipes all listeners and the conference;
 * enterConf then creates and joins a conference. Join, leave and end each arm one timer on the
 * main looper that the matching callback disarms; if it runs out, conference listeners get
 * onCbTimeout with the awaited callback's name.
 */
package com.cydelix.client.tangsdkwapper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import com.cydelix.TangSdkApp;
import com.cydelix.client.bean.CbAudioProperty;
import com.cydelix.client.bean.CbConfProperty;
import com.cydelix.client.bean.CbTangUser;
import com.cydelix.client.callbackBean.CbCustomizedData;
import com.cydelix.client.callbackBean.CbSessionClosed;
import com.cydelix.client.callbackBean.CbSessionCreated;
import com.cydelix.client.callbackBean.CbVideoDataReadyChanged;
import com.cydelix.net.utils.LogUtil;
import com.cydelix.tangmeeting.util.Constant;
import com.tang.gnettangsdk.CGNetTangSessionErrorInfo;
import com.tang.gnettangsdk.CGNetTangVariant;
import com.tang.gnettangsdk.GNetTangConference;
import com.tang.gnettangsdk.GNetTangService;
import com.tang.gnettangsdk.GNetTangSessionType;
import com.tang.gnettangsdk.IGNetTangConfSink;
import com.tang.gnettangsdk.IGNetTangUser;
import com.tang.gnettangsdk.TANG_JOINCONF_STATUS;
import com.tang.gnettangsdk.TANG_LEFTCONF_REASON;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's side of the meeting SDK: every call the screens make goes through here to the
 * conference, and the conference's callbacks come back as Cb* beans to the listeners (sinks) that
 * the screens added, on the main thread.
 */
public class MainBusiness implements IGNetTangConfSink {
    private static final String TAG = "MainBusiness";
    /**
     * Milliseconds that await waits before reporting a timeout: 30000 is 30 seconds.
     */
    private static final long CALLBACK_TIMEOUT = 30000;
    /**
     * Created lazily by getInstance and kept for the life of the process; init resets its state
     * rather than replacing it.
     */
    private static MainBusiness instance;

    /**
     * One listener list per callback kind; the add methods skip a listener already present, so
     * each listener gets each callback once, in the order added.
     */
    private final List<ISdkConfListener> confSinks = new ArrayList<>();
    private final List<ISdkUserListener> userSinks = new ArrayList<>();
    private final List<ISdkAudioListener> audioSinks = new ArrayList<>();
    private final List<ISdkMediaListener> mediaSinks = new ArrayList<>();
    /**
     * Bound to the main looper, so the timeout Runnable always runs on the main thread, whatever
     * thread started the wait.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Null until enterConf and again after init; nearly every forwarding method checks it and does
     * nothing, or returns null, -1, false, 0 or "", while it is null.
     */
    private GNetTangConference conference;
    /**
     * The directory given to init, reused by createNewLogFile; while it is null, createNewLogFile
     * does nothing.
     */
    private String logPath;
    /**
     * Name of the one callback now being waited for, or null; there is only one wait at a time, so
     * a new await replaces the previous one.
     */
    private String awaited;

    private MainBusiness() {
    }

    /**
     * synchronized so that two threads calling it at the same moment cannot create two instances.
     */
    public static synchronized MainBusiness getInstance() {
        if (instance == null) {
            instance = new MainBusiness();
        }
        return instance;
    }

    /**
     * After starting the service it drops every listener, the conference and any pending timeout,
     * so screens must add their listeners again after each call.
     */
    public void init(Context context, String logPath, boolean debug) {
        this.logPath = logPath;
        GNetTangService.getInstance().init(context, logPath, debug);
        confSinks.clear();
        userSinks.clear();
        audioSinks.clear();
        mediaSinks.clear();
        conference = null;
        handler.removeCallbacksAndMessages(null);
    }

    // ---- sinks ----

    public void addSinkConf(ISdkConfListener l) { if (!confSinks.contains(l)) confSinks.add(l); }
    public void addSinkUser(ISdkUserListener l) { if (!userSinks.contains(l)) userSinks.add(l); }
    public void addSinkAudio(ISdkAudioListener l) { if (!audioSinks.contains(l)) audioSinks.add(l); }
    public void addSinkMedia(ISdkMediaListener l) { if (!mediaSinks.contains(l)) mediaSinks.add(l); }
    /**
     * Removing a listener that was never added leaves the list unchanged.
     */
    public void removeSinkConf(ISdkConfListener l) { confSinks.remove(l); }
    public void removeSinkUser(ISdkUserListener l) { userSinks.remove(l); }
    public void removeSinkAudio(ISdkAudioListener l) { audioSinks.remove(l); }
    public void removeSinkMedia(ISdkMediaListener l) { mediaSinks.remove(l); }

    // ---- conference ----

    /**
     * Enters the conference of the command line that the server's join handed out
     * (TangSdkApp.getmCmdLine()).
     */
    public void enterConf() {
        // Passes this object as the sink, so every conference callback below arrives here;
        // TangSdkApp's command line must already be set, since getCmdline is called on it
        // directly.
        conference = GNetTangService.getInstance().createConference(TangSdkApp.getmCmdLine().getCmdline(), this);
        // The timer is armed before joinConf so that a join callback arriving at once, even inside
        // joinConf, already finds awaited set and disarms it.
        await(ISdkConfListener.onCbConfJoined);
        conference.joinConf();
    }

    /**
     * Returns -1 without waiting when there is no conference or the SDK's leave returns non-zero;
     * 0 means the request went out and onConfLeft is now awaited for up to 30 seconds.
     */
    public int leaveConf() {
        if (conference == null || conference.leaveConf() != 0) {
            return -1;
        }
        await(ISdkConfListener.onCbConfLeft);
        return 0;
    }

    /**
     * Same contract as leaveConf, but the awaited callback is onConfEnded.
     */
    public int endConf() {
        if (conference == null || conference.endConf() != 0) {
            return -1;
        }
        await(ISdkConfListener.onCbConfEnded);
        return 0;
    }

    /**
     * Arms no timer; onConfReconnected never touches the timer either.
     */
    public void reconnectConf() {
        if (conference != null) {
            conference.reconnectConf();
        }
    }

    public boolean isInConf() {
        // Needs both a conference and the SDK's own joined flag, so it is false before enterConf.
        return conference != null && conference.isJoined();
    }

    /** Reports onCbTimeout when the named callback has not come in time. */
    private void await(final String callback) {
        // Removing first keeps at most one timeout pending; otherwise an earlier wait could still
        // fire and would report under the new name.
        handler.removeCallbacks(timeout);
        awaited = callback;
        handler.postDelayed(timeout, CALLBACK_TIMEOUT);
    }

    /**
     * Runs at the start of the join, leave and end callbacks; a callback that is not the awaited
     * one leaves the timer running, e.g. onConfEnded arriving while onCbConfLeft is awaited keeps
     * that timer armed.
     */
    private void arrived(String callback) {
        if (callback.equals(awaited)) {
            handler.removeCallbacks(timeout);
            awaited = null;
        }
    }

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            // Read and cleared before the listeners run, so a listener that starts a new wait from
            // onCbTimeout is not wiped out afterwards.
            String name = awaited;
            awaited = null;
            // Iterates over a copy so that a listener may add or remove listeners during the call
            // without a ConcurrentModificationException; every callback below does the same.
            for (ISdkConfListener l : new ArrayList<>(confSinks)) l.onCbTimeout(name);
        }
    };

    /** Starts a new log file for the next conference. */
    public void createNewLogFile() {
        if (logPath != null) {
            File dir = new File(logPath);
            // mkdirs creates the folder when it is missing; its result is ignored, since it also
            // returns false for a folder that already exists.
            dir.mkdirs();
            File log = new File(dir, "tang.log");
            if (log.exists()) {
                // The old file becomes tang- plus System.currentTimeMillis() plus .log, which
                // frees the name tang.log; the result of renameTo is not checked.
                log.renameTo(new File(dir, "tang-" + System.currentTimeMillis() + ".log"));
            }
        }
    }

    // ---- users ----

    private static CbTangUser user(IGNetTangUser user) {
        // Converts null to null; a single user always gets index 0, unlike getUserList, which
        // numbers users by their position in the list.
        return user == null ? null : CbTangUser.makeUser(user, 0);
    }

    public CbTangUser getconfMyUser() {
        return conference == null ? null : user(conference.getMyUser());
    }

    public long getconfMyUserId() {
        CbTangUser me = getconfMyUser();
        // -1 means there is no conference or no own user.
        return me == null ? -1 : me.getUserId();
    }

    public CbTangUser getUserByID(long userId) {
        return conference == null ? null : user(conference.getUserByID(userId));
    }

    public CbTangUser getConfHost() {
        return conference == null ? null : user(conference.getHost());
    }

    public List<CbTangUser> getUserList() {
        // Always a fresh list, empty without a conference; each bean gets its position as index,
        // so three users come out as 0, 1 and 2.
        List<CbTangUser> list = new ArrayList<>();
        if (conference != null) {
            int index = 0;
            for (IGNetTangUser u : conference.getUserList()) {
                list.add(CbTangUser.makeUser(u, index++));
            }
        }
        return list;
    }

    // ---- audio ----

    public void startVoip() { if (conference != null) conference.startVoip(); }
    /**
     * Like startVoip above, each audio call is dropped silently while there is no conference.
     */
    public void stopVoip() { if (conference != null) conference.stopVoip(); }
    public void pstnCall(long userId, String number) { if (conference != null) conference.pstnCall(userId, number); }
    public void pstnCall(List<String> numbers) { if (conference != null) conference.pstnCall(numbers); }
    public void pstnHangUp(long userId) { if (conference != null) conference.pstnHangUp(userId); }
    public void muteUser(long userId) { if (conference != null) conference.muteUser(userId); }
    public void unMuteUser(long userId) { if (conference != null) conference.unMuteUser(userId); }
    public void muteAll() { if (conference != null) conference.muteAll(); }
    public void unMuteAll() { if (conference != null) conference.unMuteAll(); }
    public boolean isConferMute() { return conference != null && conference.isConferMute(); }
    public void enableLoudSpeaker() { if (conference != null) conference.setLoudSpeaker(true); }
    public void disableLoudSpeaker() { if (conference != null) conference.setLoudSpeaker(false); }

    // ---- video ----

    public void startVideoPreview(int camera, SurfaceView surfaceView, int quality) {
        if (conference != null) conference.startVideoPreview(camera, surfaceView);
    }

    public void stopVideoPreview() { if (conference != null) conference.stopVideoPreview(); }
    public void changeShareCamera(long userId, int camera) { if (conference != null) conference.changeShareCamera(userId, camera); }

    public void startViewVideo(long userId, SurfaceView surfaceView) {
        if (conference != null) conference.startViewVideo(userId, surfaceView);
    }

    public void stopViewVideo(long userId) { if (conference != null) conference.stopViewVideo(userId); }
    /**
     * Reports 0 when there is no conference.
     */
    public long getVideoInstanceCount() { return conference == null ? 0 : conference.getVideoInstanceCount(); }

    // ---- customised data, roles, messages ----

    public String getCustomizedData(long key) {
        // Without a conference the empty string comes back, so a caller comparing it with a set
        // value gets false.
        return conference == null ? "" : conference.getCustomizedData(key);
    }

    /** The host has opened hand-up (shared data key 40 is "1"). */
    public boolean isHandupEnabled() {
        // Putting the literal first keeps the result false even if the SDK returns null.
        return "1".equals(getCustomizedData(Constant.RAISE_HAND_RIGHT));
    }

    public void addUserCustomizedRole(long userId, String role) {
        if (conference != null) conference.addUserCustomizedRole(userId, role);
    }

    public void removeUserCustomizedRole(long userId, String role) {
        if (conference != null) conference.removeUserCustomizedRole(userId, role);
    }

    public void sendCustomerMessage(long toUserId, String message) {
        if (conference != null) conference.sendCustomizedMessage(toUserId, message);
    }

    // ---- callbacks of the conference ----

    @Override
    public void onConfJoined(TANG_JOINCONF_STATUS status) {
        // Any status, success or failure, counts as the join arriving; the timer is disarmed
        // before the listeners run, so it cannot fire while they handle the join.
        arrived(ISdkConfListener.onCbConfJoined);
        LogUtil.i(TAG, "onConfJoined " + status);
        for (ISdkConfListener l : new ArrayList<>(confSinks)) l.onCbConfJoined(status);
    }

    @Override
    public void onConfReconnected(TANG_JOINCONF_STATUS status) {
        // Passed on unchanged; the timer is not involved.
        for (ISdkConfListener l : new ArrayList<>(confSinks)) l.onCbConfReconnected(status);
    }

    @Override
    public void onConfLeft(TANG_LEFTCONF_REASON reason) {
        arrived(ISdkConfListener.onCbConfLeft);
        for (ISdkConfListener l : new ArrayList<>(confSinks)) l.onCbConfLeft(reason);
    }

    @Override
    public void onConfEnded(TANG_LEFTCONF_REASON reason) {
        arrived(ISdkConfListener.onCbConfEnded);
        for (ISdkConfListener l : new ArrayList<>(confSinks)) l.onCbConfEnded(reason);
    }

    @Override
    public void onConfPropertyChanged(String name, CGNetTangVariant value) {
        // Maps the SDK property name to a bean type: "confLocked" becomes chgConfLocked, and any
        // name other than the three checked becomes chgConfStatus; the value is always read with
        // getUintVal.
        CbConfProperty.ConfPropertyChangeType type;
        if ("confDataReady".equals(name)) {
            type = CbConfProperty.ConfPropertyChangeType.chgConfDataReady;
        } else if ("userDataReady".equals(name)) {
            type = CbConfProperty.ConfPropertyChangeType.chgUserDataReady;
        } else if ("confLocked".equals(name)) {
            type = CbConfProperty.ConfPropertyChangeType.chgConfLocked;
        } else {
            type = CbConfProperty.ConfPropertyChangeType.chgConfStatus;
        }
        CbConfProperty property = new CbConfProperty(type, value.getUintVal());
        for (ISdkConfListener l : new ArrayList<>(confSinks)) l.onCbConfPropertyChanged(property);
    }

    @Override
    public void onSessionCreated(GNetTangSessionType type, int statusCode) {
        // Session events go only to conference listeners, wrapped with their type and status code.
        CbSessionCreated created = new CbSessionCreated(type, statusCode);
        for (ISdkConfListener l : new ArrayList<>(confSinks)) l.onCbSessionCreated(created);
    }

    @Override
    public void onSessionClosed(GNetTangSessionType type, int statusCode) {
        CbSessionClosed closed = new CbSessionClosed(type, statusCode);
        for (ISdkConfListener l : new ArrayList<>(confSinks)) l.onCbSessionClosed(closed);
    }

    @Override
    public void onSessionErrorHandle(CGNetTangSessionErrorInfo info) {
        // The SDK's error object is passed through as it is, not as a bean.
        for (ISdkConfListener l : new ArrayList<>(confSinks)) l.onCbSessionErrorHandle(info);
    }

    @Override
    public void onUserAdded(IGNetTangUser user) {
        // user() turns a null SDK user into null, so listeners must accept a null bean here.
        for (ISdkUserListener l : new ArrayList<>(userSinks)) l.onCbUserAdded(user(user));
    }

    @Override
    public void onUserRemoved(IGNetTangUser user) {
        for (ISdkUserListener l : new ArrayList<>(userSinks)) l.onCbUserRemoved(user(user));
    }

    @Override
    public void onUserPropertyChanged(String name, IGNetTangUser sdkUser) {
        // Unknown property names map to none, so listeners still hear of the change, just without
        // a type.
        CbTangUser.PropertyChangeType type;
        if ("audioStatus".equals(name)) {
            type = CbTangUser.PropertyChangeType.chgAudioStatus;
        } else if ("roles".equals(name)) {
            type = CbTangUser.PropertyChangeType.chgUserRoles;
        } else if ("videoShareStatus".equals(name)) {
            type = CbTangUser.PropertyChangeType.chgVideoShareStatus;
        } else if ("userCustomizedRoles".equals(name)) {
            type = CbTangUser.PropertyChangeType.chgUserCustomizedRoles;
        } else {
            type = CbTangUser.PropertyChangeType.none;
        }
        for (ISdkUserListener l : new ArrayList<>(userSinks)) {
            // A fresh bean per listener, so one listener changing its copy cannot affect what the
            // next one receives.
            CbTangUser user = user(sdkUser);
            user.setPropertyChangeType(type);
            l.onCbUserPropertyChanged(user);
        }
    }

    @Override
    public void onAudioPropertyChanged(String name, CGNetTangVariant value) {
        // Every name other than conferMuteStatus and loudSpeakerStatus becomes devicePermission.
        CbAudioProperty.AudioPropertyChangeType type;
        if ("conferMuteStatus".equals(name)) {
            type = CbAudioProperty.AudioPropertyChangeType.conferMuteStatus;
        } else if ("loudSpeakerStatus".equals(name)) {
            type = CbAudioProperty.AudioPropertyChangeType.loudSpeakerStatus;
        } else {
            type = CbAudioProperty.AudioPropertyChangeType.devicePermission;
        }
        CbAudioProperty property = new CbAudioProperty(type, value.getUintVal());
        for (ISdkAudioListener l : new ArrayList<>(audioSinks)) l.onCbAudioPropertyChanged(property);
    }

    @Override
    public void onSpeakingNamesChanged(String names) {
        // Speaking names go to user listeners, not audio ones, as the raw string.
        for (ISdkUserListener l : new ArrayList<>(userSinks)) l.onCbSpeakingNamesChanged(names);
    }

    @Override
    public void onCustomizedDataReceived(long key, String data) {
        CbCustomizedData customized = new CbCustomizedData(key, data);
        // Key and value are wrapped together for the conference listeners.
        for (ISdkConfListener l : new ArrayList<>(confSinks)) l.onCbCustomizedDataReceived(customized);
    }

    @Override
    public void onCustomizedMessageReceived(long fromUserId, String message) {
        for (ISdkConfListener l : new ArrayList<>(confSinks)) l.onCbCustomizedMessageReceived(message);
    }

    @Override
    public void onVideoInstanceAdded(long userId) {
        // Video instance changes go only to media listeners.
        for (ISdkMediaListener l : new ArrayList<>(mediaSinks)) l.onCbVideoInstanceAdded(userId);
    }

    @Override
    public void onVideoInstanceRemoved(long userId) {
        for (ISdkMediaListener l : new ArrayList<>(mediaSinks)) l.onCbVideoInstanceRemoved(userId);
    }

    @Override
    public void onVideoDataReadyChanged(long userId, long oldValue, long newValue) {
        // Both old and new values travel in the bean, so listeners can tell which way the
        // readiness changed.
        CbVideoDataReadyChanged changed = new CbVideoDataReadyChanged(userId, oldValue, newValue);
        for (ISdkMediaListener l : new ArrayList<>(mediaSinks)) l.onCbVideoDataReadyChanged(changed);
    }
}
