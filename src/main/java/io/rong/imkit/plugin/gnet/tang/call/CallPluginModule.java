package io.rong.imkit.plugin.gnet.tang.call;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.talrira.gnet.tang.kit.GnetTangContext;
import com.tang.gnettangsdkui.R;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

/**
 * 输入栏“通话”插件（全时 Tang 通话，useGnetTang 开启时由 MyExtensionModule 加入）。
 * A tap starts a call with the conversation through GnetTangContext (or shows the call running).
 */
public class CallPluginModule implements IPluginModule {

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.tangsdk_voip_normal_icon);
    }

    @Override
    public String obtainTitle(Context context) {
        return "通话";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        GnetTangContext.startCall(currentFragment.getActivity(), extension.getConversationType(), extension.getTargetId());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
