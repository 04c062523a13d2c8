package com.cydelix.sdk;

/**
 * Build settings of the meeting SDK.
 */
public class SDKConfig {
    /**
     * A compile-time constant, so classes using it keep the old value until they are recompiled.
     */
    public static final String SDK_VERSION = "1.0.0";

    /**
     * Whether the meeting can be minimised to a floating ball (BallService).
     */
    public static final boolean SHOW_MINIMZE = true;
}
