/* Stand-in for the Tang meeting SDK (com.tang.gnettangsdk), which no registry serves: the media sessions of a conference. */
package com.tang.gnettangsdk;

public enum GNetTangSessionType {
    TMC_SESSIONTYPE_AUDIO, TMC_SESSIONTYPE_VIDEO, TMC_SESSIONTYPE_DESKTOP
}
