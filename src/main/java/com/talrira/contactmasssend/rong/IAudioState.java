/*
 * Base for audio states: enter does nothing unless overridden, and each subclass must handle
 * AudioStateMessage.
 */
package com.talrira.contactmasssend.rong;

import io.rong.imkit.manager.AudioStateMessage;

public abstract class IAudioState {

    void enter() {

    }

    abstract void handleMessage(AudioStateMessage message);
}
