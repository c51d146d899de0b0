// Stand-in for the RongCloud IM kit (io.rong.imkit, not served by any registry): what the conversation input
// (RongExtension) reports to its host.
package io.rong.imkit;

import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import io.rong.imkit.plugin.IPluginModule;

public interface IExtensionClickListener {
    /** The send button was pressed with this (non-empty) text. */
    void onSendToggleClick(View view, String text);

    /** A plugin of the panel was pressed (after the plugin's own onClick). */
    void onPluginClicked(IPluginModule pluginModule, int index);

    /** Touches on the hold-to-talk button. */
    void onVoiceInputToggleTouch(View view, MotionEvent event);

    /** Pictures chosen through the image plugin. */
    void onImageResult(List<Uri> uriList, boolean isFull);

    /** Key events of the text input; true consumes the event. */
    boolean onKey(View view, int keyCode, KeyEvent event);
}
