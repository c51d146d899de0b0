package com.talrira.contactmasssend.rong;

import com.talrira.im.ui.rong.manager.MassendSendExtensionModule;
import com.talrira.im.ui.rong.manager.MyExtensionModule;

import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;

import java.util.List;

/**
 * 切换融云输入扩展模块:群发界面用 MassendSendExtensionModule(只有图片和文件插件),
 * 离开群发界面后换回原来的 MyExtensionModule。两个方法要成对调用。
 */
public class RongMouleManager {
    private static final RongMouleManager INSTANCE = new RongMouleManager();

    /**
     * 换下来的 MyExtensionModule,换回时重新注册同一个实例
     */
    private IExtensionModule mMyExtensionModule;

    private RongMouleManager() {
    }

    public static RongMouleManager getInstance() {
        return INSTANCE;
    }

    public void useMassendSendExtensionModule() {
        IExtensionModule module = findModule(false);
        if (module != null) {
            mMyExtensionModule = module;
            RongExtensionManager.getInstance().unregisterExtensionModule(module);
            RongExtensionManager.getInstance().registerExtensionModule(new MassendSendExtensionModule());
        }
    }

    public void useMyExtensionModule() {
        IExtensionModule module = findModule(true);
        if (module != null) {
            RongExtensionManager.getInstance().unregisterExtensionModule(module);
            RongExtensionManager.getInstance().registerExtensionModule(
                    mMyExtensionModule != null ? mMyExtensionModule : new MyExtensionModule());
            mMyExtensionModule = null;
        }
    }

    /**
     * 找第一个已注册的群发模块(massSend 为 true)或普通的 MyExtensionModule(massSend 为 false)
     */
    private IExtensionModule findModule(boolean massSend) {
        List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
        if (moduleList != null) {
            for (IExtensionModule module : moduleList) {
                if (module instanceof MassendSendExtensionModule) {
                    if (massSend) {
                        return module;
                    }
                } else if (module instanceof MyExtensionModule && !massSend) {
                    return module;
                }
            }
        }
        return null;
    }
}
