/* Stand-in for the Tang meeting SDK (com.tang.gnettangsdk), which no registry serves: one conference with its users, audio, video and shared data. */
package com.tang.gnettangsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The conference as this client sees it. The app's calls change the conference state and the
 * resulting callbacks reach the sink on the main thread, as the real service reports them. The
 * "remote" calls are what the other participants' clients do (join, leave, share video, set the
 * conference's data, end it).
 */
public class GNetTangConference {
    private static final long ROLE_COMMON = 1, ROLE_SPEAKER = 2, ROLE_HOST = 4;
    private final String confId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Long, IGNetTangUser> users = new LinkedHashMap<>();
    private final Map<Long, String> customizedData = new HashMap<>();
    private final Map<Long, List<String>> inbox = new HashMap<>();
    private IGNetTangConfSink sink;
    private IGNetTangUser myself;
    private boolean joined;
    private boolean conferMute;
    private boolean loudSpeaker;
    private int camera = 1;
    private long nextUserId = 1001;

    GNetTangConference(String confId) {
        this.confId = confId;
    }

    void bind(IGNetTangConfSink sink, String userName, boolean host, String email, String mobile) {
        this.sink = sink;
        myself = new IGNetTangUser(nextUserId++, userName, host ? ROLE_HOST | ROLE_SPEAKER : ROLE_COMMON, 6);
        myself.email = email == null ? "" : email;
        myself.mobile = mobile == null ? "" : mobile;
    }

    private void post(Runnable r) {
        handler.post(r);
    }

    // ---- the app's own client ----

    public synchronized int joinConf() {
        if (confId == null || confId.isEmpty()) {
            post(new Runnable() {
                public void run() {
                    sink.onConfJoined(TANG_JOINCONF_STATUS.JOINCONFSTATUS_GETCONFINFOFAILED);
                }
            });
            return 0;
        }
        users.put(myself.userID, myself);
        joined = true;
        // The service answers the join a moment later, once the meeting screen is up.
        handler.postDelayed(new Runnable() {
            public void run() {
                sink.onConfJoined(TANG_JOINCONF_STATUS.JOINCONFSTATUS_SUCCEEDED);
                sink.onConfPropertyChanged("confDataReady", new CGNetTangVariant(1));
                sink.onConfPropertyChanged("userDataReady", new CGNetTangVariant(1));
                sink.onSessionCreated(GNetTangSessionType.TMC_SESSIONTYPE_AUDIO, 0);
                sink.onSessionCreated(GNetTangSessionType.TMC_SESSIONTYPE_VIDEO, 0);
            }
        }, 500);
        return 0;
    }

    public synchronized int reconnectConf() {
        if (!joined) {
            return -1;
        }
        post(new Runnable() {
            public void run() {
                sink.onConfReconnected(TANG_JOINCONF_STATUS.JOINCONFSTATUS_RECONNECTSUCCEEDED);
                sink.onConfPropertyChanged("confDataReady", new CGNetTangVariant(1));
                sink.onConfPropertyChanged("userDataReady", new CGNetTangVariant(1));
            }
        });
        return 0;
    }

    /** This client leaves; the others stay in the conference. */
    public synchronized int leaveConf() {
        if (!joined) {
            return -1;
        }
        users.remove(myself.userID);
        leave(TANG_LEFTCONF_REASON.LEFTCONFREASON_SELFLEFT, false);
        return 0;
    }

    /** Only the host ends the conference for everyone. */
    public synchronized int endConf() {
        if (!joined || (myself.roles & ROLE_HOST) == 0) {
            return -1;
        }
        users.clear();
        leave(TANG_LEFTCONF_REASON.LEFTCONFREASON_SELFLEFT, true);
        return 0;
    }

    /** The conference ends when its last user has gone. */
    private void leave(final TANG_LEFTCONF_REASON reason, final boolean ended) {
        joined = false;
        if (users.isEmpty()) {
            GNetTangService.getInstance().remove(this);
        }
        post(new Runnable() {
            public void run() {
                if (ended) {
                    sink.onConfEnded(reason);
                } else {
                    sink.onConfLeft(reason);
                }
            }
        });
    }

    public synchronized boolean isJoined() {
        return joined;
    }

    public synchronized IGNetTangUser getMyUser() {
        return joined ? myself : null;
    }

    public synchronized IGNetTangUser getUserByID(long userId) {
        return users.get(userId);
    }

    public synchronized List<IGNetTangUser> getUserList() {
        return new ArrayList<>(users.values());
    }

    public synchronized IGNetTangUser getHost() {
        for (IGNetTangUser user : users.values()) {
            if ((user.roles & ROLE_HOST) != 0) {
                return user;
            }
        }
        return null;
    }

    // ---- audio ----

    private void setAudio(final IGNetTangUser user, long status) {
        if (user.audioStatus == status) {
            return;
        }
        user.audioStatus = status;
        changed("audioStatus", user);
    }

    private void changed(final String name, final IGNetTangUser user) {
        post(new Runnable() {
            public void run() {
                sink.onUserPropertyChanged(name, user);
            }
        });
    }

    private boolean mutedByConference(IGNetTangUser user) {
        return conferMute && (user.roles & ROLE_HOST) == 0;
    }

    public synchronized int startVoip() {
        if (!joined) {
            return -1;
        }
        setAudio(myself, mutedByConference(myself) ? 3 : 1);
        return 0;
    }

    public synchronized int stopVoip() {
        if (joined && myself.audioStatus >= 1 && myself.audioStatus <= 3) {
            setAudio(myself, 0);
        }
        return 0;
    }

    /** Dials the user's phone: the line rings, then answers; a number that is not one fails. */
    public synchronized int pstnCall(long userId, final String number) {
        final IGNetTangUser user = users.get(userId);
        if (user == null) {
            return -1;
        }
        if (!isNumber(number)) {
            callFailed(number);
            return 0;
        }
        user.phoneNumber = number;
        setAudio(user, 7);
        handler.postDelayed(new Runnable() {
            public void run() {
                synchronized (GNetTangConference.this) {
                    if (users.containsKey(user.userID) && user.audioStatus == 7) {
                        setAudio(user, mutedByConference(user) ? 6 : 4);
                    }
                }
            }
        }, 500);
        return 0;
    }

    /** Dials each number into the conference as a phone participant. */
    public synchronized int pstnCall(List<String> numbers) {
        for (String number : numbers) {
            if (!isNumber(number)) {
                callFailed(number);
                continue;
            }
            final IGNetTangUser user = new IGNetTangUser(nextUserId++, number, ROLE_COMMON, 6);
            user.userType = 1;
            user.phoneNumber = number;
            users.put(user.userID, user);
            post(new Runnable() {
                public void run() {
                    sink.onUserAdded(user);
                }
            });
            setAudio(user, 7);
            setAudio(user, mutedByConference(user) ? 6 : 4);
        }
        return 0;
    }

    private static boolean isNumber(String number) {
        return number != null && number.matches("[0-9#*-]{3,20}");
    }

    private void callFailed(final String number) {
        post(new Runnable() {
            public void run() {
                sink.onSessionErrorHandle(new CGNetTangSessionErrorInfo(0, GNetTangSessionType.TMC_SESSIONTYPE_AUDIO, 1, number));
            }
        });
    }

    /** Hangs up the user's phone; a phone participant leaves the conference with it. */
    public synchronized int pstnHangUp(long userId) {
        final IGNetTangUser user = users.get(userId);
        if (user == null) {
            return -1;
        }
        if (user.userType == 1) {
            removeRemoteUser(userId);
        } else if (user.audioStatus >= 4) {
            setAudio(user, 0);
        }
        return 0;
    }

    public synchronized int muteUser(long userId) {
        IGNetTangUser user = users.get(userId);
        if (user == null) {
            return -1;
        }
        boolean self = user == myself;
        if (user.audioStatus == 1) {
            setAudio(user, self ? 2 : 3);
        } else if (user.audioStatus == 4) {
            setAudio(user, self ? 5 : 6);
        }
        return 0;
    }

    public synchronized int unMuteUser(long userId) {
        IGNetTangUser user = users.get(userId);
        if (user == null) {
            return -1;
        }
        if (user.audioStatus == 2 || user.audioStatus == 3) {
            setAudio(user, 1);
        } else if (user.audioStatus == 5 || user.audioStatus == 6) {
            setAudio(user, 4);
        }
        return 0;
    }

    /** The host mutes everyone else; they stay muted until the host lifts it. */
    public synchronized int muteAll() {
        return setConferMute(true);
    }

    public synchronized int unMuteAll() {
        return setConferMute(false);
    }

    private int setConferMute(final boolean mute) {
        if (!joined) {
            return -1;
        }
        conferMute = mute;
        post(new Runnable() {
            public void run() {
                sink.onAudioPropertyChanged("conferMuteStatus", new CGNetTangVariant(mute ? 1 : 0));
            }
        });
        for (IGNetTangUser user : users.values()) {
            if ((user.roles & ROLE_HOST) == 0) {
                if (mute && (user.audioStatus == 1 || user.audioStatus == 2)) {
                    setAudio(user, 3);
                } else if (mute && (user.audioStatus == 4 || user.audioStatus == 5)) {
                    setAudio(user, 6);
                } else if (!mute && user.audioStatus == 3) {
                    setAudio(user, 1);
                } else if (!mute && user.audioStatus == 6) {
                    setAudio(user, 4);
                }
            }
        }
        return 0;
    }

    public synchronized boolean isConferMute() {
        return conferMute;
    }

    public synchronized int setLoudSpeaker(final boolean on) {
        loudSpeaker = on;
        post(new Runnable() {
            public void run() {
                sink.onAudioPropertyChanged("loudSpeakerStatus", new CGNetTangVariant(on ? 1 : 0));
            }
        });
        return 0;
    }

    public synchronized boolean isLoudSpeakerOn() {
        return loudSpeaker;
    }

    // ---- video ----

    /** Previews the camera on the surface and shares it with the conference. */
    public synchronized int startVideoPreview(int camera, Object surface) {
        if (!joined) {
            return -1;
        }
        // The surface argument is never used, so nothing is drawn on it, whereas the SDK renders
        // the camera preview into the given surface.
        this.camera = camera;
        setVideo(myself, 1);
        return 0;
    }

    public synchronized int stopVideoPreview() {
        if (joined) {
            setVideo(myself, 0);
        }
        return 0;
    }

    public synchronized int changeShareCamera(long userId, int camera) {
        this.camera = camera;
        return 0;
    }

    public synchronized int getCamera() {
        return camera;
    }

    private void setVideo(final IGNetTangUser user, long status) {
        if (user.videoShareStatus == status) {
            return;
        }
        user.videoShareStatus = status;
        changed("videoShareStatus", user);
        post(new Runnable() {
            public void run() {
                if (user.videoShareStatus == 1) {
                    sink.onVideoInstanceAdded(user.userID);
                } else {
                    sink.onVideoInstanceRemoved(user.userID);
                }
            }
        });
    }

    /** Shows a user's shared video on the surface; its data is ready soon after. */
    public synchronized int startViewVideo(final long userId, Object surface) {
        IGNetTangUser user = users.get(userId);
        if (user == null || user.videoShareStatus != 1) {
            return -1;
        }
        // The surface is ignored here as well, so no remote video appears on it; only the
        // data-ready callback is sent.
        post(new Runnable() {
            public void run() {
                sink.onVideoDataReadyChanged(userId, 0, 1);
            }
        });
        return 0;
    }

    public synchronized int stopViewVideo(long userId) {
        return users.containsKey(userId) ? 0 : -1;
    }

    public synchronized long getVideoInstanceCount() {
        long count = 0;
        for (IGNetTangUser user : users.values()) {
            count += user.videoShareStatus == 1 ? 1 : 0;
        }
        return count;
    }

    // ---- data, roles and messages ----

    public synchronized String getCustomizedData(long key) {
        String data = customizedData.get(key);
        return data == null ? "" : data;
    }

    public synchronized int setCustomizedData(final long key, final String data) {
        customizedData.put(key, data);
        post(new Runnable() {
            public void run() {
                sink.onCustomizedDataReceived(key, data);
            }
        });
        return 0;
    }

    public synchronized int addUserCustomizedRole(long userId, String role) {
        IGNetTangUser user = users.get(userId);
        if (user == null || !user.customizedRoles.add(role)) {
            return -1;
        }
        changed("userCustomizedRoles", user);
        return 0;
    }

    public synchronized int removeUserCustomizedRole(long userId, String role) {
        IGNetTangUser user = users.get(userId);
        if (user == null || !user.customizedRoles.remove(role)) {
            return -1;
        }
        changed("userCustomizedRoles", user);
        return 0;
    }

    public synchronized int setUserRoles(long userId, long roles) {
        IGNetTangUser user = users.get(userId);
        if (user == null) {
            return -1;
        }
        user.roles = roles;
        changed("roles", user);
        return 0;
    }

    /** Sends a message to one user; this client hears its own, the others keep theirs. */
    public synchronized int sendCustomizedMessage(final long toUserId, final String message) {
        if (!users.containsKey(toUserId)) {
            return -1;
        }
        if (myself != null && toUserId == myself.userID) {
            final long from = myself.userID;
            post(new Runnable() {
                public void run() {
                    sink.onCustomizedMessageReceived(from, message);
                }
            });
        } else {
            if (!inbox.containsKey(toUserId)) {
                inbox.put(toUserId, new ArrayList<String>());
            }
            inbox.get(toUserId).add(message);
        }
        return 0;
    }

    // ---- the other participants ----

    /** Another client joins; roles 4 makes it the host, 2 the main speaker, 1 a common attendee. */
    public synchronized IGNetTangUser addRemoteUser(String name, long roles, long clientType) {
        final IGNetTangUser user = new IGNetTangUser(nextUserId++, name, roles, clientType);
        user.audioStatus = mutedByConference(user) ? 3 : 1;
        users.put(user.userID, user);
        post(new Runnable() {
            public void run() {
                sink.onUserAdded(user);
            }
        });
        return user;
    }

    public synchronized void removeRemoteUser(long userId) {
        final IGNetTangUser user = users.remove(userId);
        if (user != null) {
            post(new Runnable() {
                public void run() {
                    sink.onUserRemoved(user);
                }
            });
        }
    }

    public synchronized void remoteShareVideo(long userId, boolean share) {
        IGNetTangUser user = users.get(userId);
        if (user != null) {
            setVideo(user, share ? 1 : 0);
        }
    }

    /** The host's client ends the conference: everyone is put out. */
    public synchronized void remoteEndConf() {
        users.clear();
        leave(TANG_LEFTCONF_REASON.LEFTCONFREASON_HOSTENDMEETING, false);
    }

    /** This client loses its network: it is out of the conference until it reconnects. */
    public synchronized void dropConnection() {
        post(new Runnable() {
            public void run() {
                sink.onConfLeft(TANG_LEFTCONF_REASON.LEFTCONFREASON_NETWORKDISCONNECT);
            }
        });
    }

    /** The messages a user has been sent, oldest first. */
    public synchronized List<String> getMessagesTo(long userId) {
        List<String> list = inbox.get(userId);
        return list == null ? new ArrayList<String>() : new ArrayList<>(list);
    }
}
