/*
 * Callbacks for participants joining, leaving or changing, each carrying a CbTangUser, plus the
 * current speakers passed as one string.
 */
package com.cydelix.client.tangsdkwapper;

import com.cydelix.client.bean.CbTangUser;

/**
 * Callbacks for the conference's participants.
 */
public interface ISdkUserListener {
    void onCbUserAdded(CbTangUser user);

    void onCbUserRemoved(CbTangUser user);

    void onCbUserPropertyChanged(CbTangUser user);

    void onCbSpeakingNamesChanged(String speakingNames);
}
