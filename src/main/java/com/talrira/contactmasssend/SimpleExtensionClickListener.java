package com.talrira.contactmasssend;

import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import io.rong.imkit.IExtensionClickListener;
import io.rong.imkit.plugin.IPluginModule;

import java.util.List;

/**
 * IExtensionClickListener 的空实现,使用时只重写需要的回调。
 */
public class SimpleExtensionClickListener implements IExtensionClickListener {

    @Override
    public void onSendToggleClick(View view, String text) {
    }

    @Override
    public void onPluginClicked(IPluginModule pluginModule, int index) {
    }

    @Override
    public void onVoiceInputToggleTouch(View view, MotionEvent event) {
    }

    @Override
    public void onImageResult(List<Uri> uriList, boolean isFull) {
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        return false;
    }
}
