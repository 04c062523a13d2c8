package com.cydelix.client.tangsdkwapper;

import com.cydelix.client.bean.CbAudioProperty;

/**
 * Callbacks for the conference's audio.
 */
public interface ISdkAudioListener {
    /**
     * One property object is shared by every audio listener.
     */
    void onCbAudioPropertyChanged(CbAudioProperty property);
}
