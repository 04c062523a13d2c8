/* Stand-in for the Tang meeting SDK (com.tang.gnettangsdk), which no registry serves: the conference service, kept in this process. */
package com.tang.gnettangsdk;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the running conferences by id. A client enters one with the command line that the meeting
 * server's join handed out ("confId=..&userName=..&role=host|attendee&..."); the first client
 * starts it, and it ends when its last client has gone.
 */
public class GNetTangService {
    private static final GNetTangService instance = new GNetTangService();
    private final Map<String, GNetTangConference> conferences = new HashMap<>();
    private String logPath;

    public static GNetTangService getInstance() {
        return instance;
    }

    /** Starts the service afresh: conferences of an earlier start are gone. */
    public synchronized void init(Context context, String logPath, boolean debug) {
        this.logPath = logPath;
        conferences.clear();
    }

    public String getLogPath() {
        return logPath;
    }

    /**
     * A client of the conference named by the command line; its callbacks go to the sink on the
     * main thread. Null when the command line names no conference.
     */
    public synchronized GNetTangConference createConference(String cmdline, IGNetTangConfSink sink) {
        Uri uri = Uri.parse("cmdline://x?" + (cmdline == null ? "" : cmdline));
        String confId = uri.getQueryParameter("confId");
        GNetTangConference conference = TextUtils.isEmpty(confId) ? null : conferences.get(confId);
        if (conference == null) {
            conference = new GNetTangConference(confId);
            if (!TextUtils.isEmpty(confId)) {
                conferences.put(confId, conference);
            }
        }
        String name = uri.getQueryParameter("userName");
        conference.bind(sink, TextUtils.isEmpty(name) ? "" : name, "host".equals(uri.getQueryParameter("role")),
                uri.getQueryParameter("email"), uri.getQueryParameter("mobile"));
        return conference;
    }

    /** The running conference with this id, as the other participants see it. */
    public synchronized GNetTangConference findConference(String confId) {
        return conferences.get(confId);
    }

    synchronized void remove(GNetTangConference conference) {
        conferences.values().remove(conference);
    }
}
