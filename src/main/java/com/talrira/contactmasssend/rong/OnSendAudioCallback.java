/*
 * Callback handed an audio Uri and its duration when audio is to be sent.
 */
package com.talrira.contactmasssend.rong;

import android.net.Uri;

public interface OnSendAudioCallback {
    void onSendAudio(Uri uri, long duration);
}
