/*
 * Extends the default chat extension module. It adds feature-gated plugins to the input panel and
 * an extra emoticon tab. Plugins are appended to the default list in a fixed order, then filtered
 * by conversation type. The module holds a single emoticon tab instance, which is registered for
 * display and also handed to callers through its getter.
 */
package com.talrira.im.ui.rong.manager;

import com.talrira.im.ui.rong.ImageEmoition.ImageBigEomTab;
import com.talrira.im.utils.AppUtils;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.gnet.tang.call.CallPluginModule;
import io.rong.imkit.widget.provider.FilePlugin;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.annotation.Nullable;

public class MyExtensionModule extends DefaultExtensionModule{

    /**
     * One instance per module, so the tab added in getEmoticonTabs is the same object
     * getImageBigEomTab returns.
     */
    private ImageBigEomTab mImageBigEomTab = new ImageBigEomTab();

    @Override
    public List<IPluginModule> getPluginModules(final Conversation.ConversationType conversationType) {
        List<IPluginModule> pluginModuleList = super.getPluginModules(conversationType);

        // Each AppUtils check adds its plugin independently, so the plugins appear after the
        // defaults in this order when enabled.
        if (AppUtils.useGnet())
            pluginModuleList.add(new GnetPlugin());
        if (AppUtils.isShouganggufen()) {
            pluginModuleList.add(new CoordinationPlugin());
        }
        if (AppUtils.useTopic()) {
            pluginModuleList.add(new TopicPlugin());
        }
        if (AppUtils.useGnetTang()) {
            pluginModuleList.add(new CallPluginModule());
        }
        Collection<IPluginModule> modules = Collections2.filter(pluginModuleList, new Predicate<IPluginModule>() {
            @Override
            public boolean apply(@Nullable IPluginModule input) {
                // Boolean.parseBoolean("false") is false, so this clause drops every FilePlugin.
                // The second condition removes TopicPlugin only in private chats and keeps it in
                // other conversation types.
                return input != null && (Boolean.parseBoolean("false") || !(input instanceof FilePlugin))
                        && !(conversationType == Conversation.ConversationType.PRIVATE && input instanceof TopicPlugin);
            }
        });
        return new ArrayList<>(modules);
    }

    @Override
    public List<IEmoticonTab> getEmoticonTabs() {
        List<IEmoticonTab> list = super.getEmoticonTabs();
        if (AppUtils.supportEmoticons()) {
            // The contains check stops the shared tab from appearing twice when the list returned
            // already holds it.
            if (!list.contains(mImageBigEomTab)) {
                list.add(mImageBigEomTab);
            }
        }
        return list;
    }

    public ImageBigEomTab getImageBigEomTab() {
        return mImageBigEomTab;
    }
}
