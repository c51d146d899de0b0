package io.rong.imkit.plugin.gnet.tang.call;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.talrira.im.utils.ToastUtils;
import com.tang.gnettangsdkui.R;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

/**
 * 输入栏“通话”插件（全时 Tang 通话，useGnetTang 开启时由 MyExtensionModule 加入）。
 * The Tang call kit is reached only through com.talrira.gnet.tang.kit, whose GnetTangContext in
 * this build offers no call entry (init and onTerminate only), so a tap tells the user calls are
 * not available.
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
        ToastUtils.show("通话功能未开启");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
