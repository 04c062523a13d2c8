/*
 * Carries one audio change as a kind plus a raw long, and the getter that matches getChangeType
 * decides how the number reads. It reads either as an int mute status or as a flag in which any
 * non-zero value is true.
 */
package com.cydelix.client.bean;

/**
 * A property of the conference's audio changed: which one, and its new value.
 */
public class CbAudioProperty {
    public enum AudioPropertyChangeType {
        conferMuteStatus, devicePermission, loudSpeakerStatus
    }

    private AudioPropertyChangeType changeType;
    private long value;

    public CbAudioProperty(AudioPropertyChangeType changeType, long value) {
        this.changeType = changeType;
        this.value = value;
    }

    public AudioPropertyChangeType getChangeType() {
        return changeType;
    }

    public int getConferMuteStatus() {
        // The narrowing cast keeps only the low 32 bits of the long.
        return (int) value;
    }

    public boolean getDevicePermission() {
        // Any non-zero value reads as true, so both 1 and 2 mean true and only 0 means false.
        return value != 0;
    }

    public boolean isLoudSpeakerStatus() {
        return value != 0;
    }
}
