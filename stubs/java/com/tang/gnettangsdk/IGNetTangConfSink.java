/* Stand-in for the Tang meeting SDK (com.tang.gnettangsdk), which no registry serves: the callbacks of a conference to the app. */
package com.tang.gnettangsdk;

public interface IGNetTangConfSink {
    void onConfJoined(TANG_JOINCONF_STATUS status);

    void onConfReconnected(TANG_JOINCONF_STATUS status);

    void onConfLeft(TANG_LEFTCONF_REASON reason);

    void onConfEnded(TANG_LEFTCONF_REASON reason);

    /** "confDataReady", "userDataReady", "confLocked" */
    void onConfPropertyChanged(String name, CGNetTangVariant value);

    void onSessionCreated(GNetTangSessionType type, int statusCode);

    void onSessionClosed(GNetTangSessionType type, int statusCode);

    void onSessionErrorHandle(CGNetTangSessionErrorInfo info);

    void onUserAdded(IGNetTangUser user);

    void onUserRemoved(IGNetTangUser user);

    /** "audioStatus", "roles", "videoShareStatus", "userCustomizedRoles" */
    void onUserPropertyChanged(String name, IGNetTangUser user);

    /** "conferMuteStatus", "loudSpeakerStatus", "devicePermission" */
    void onAudioPropertyChanged(String name, CGNetTangVariant value);

    void onSpeakingNamesChanged(String names);

    void onCustomizedDataReceived(long key, String data);

    void onCustomizedMessageReceived(long fromUserId, String message);

    void onVideoInstanceAdded(long userId);

    void onVideoInstanceRemoved(long userId);

    void onVideoDataReadyChanged(long userId, long oldValue, long newValue);
}
