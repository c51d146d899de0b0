/*
 * Narrows the plugin list from MyExtensionModule to image and file plugins only, for the mass-send
 * input panel. Entries of any other type, and nulls, are dropped.
 */
package com.talrira.im.ui.rong.manager;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.ImagePlugin;
import io.rong.imkit.widget.provider.FilePlugin;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.annotation.Nullable;

public class MassendSendExtensionModule extends MyExtensionModule {

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> pluginModuleList = super.getPluginModules(conversationType);
        Collection<IPluginModule> modules = Collections2.filter(pluginModuleList, new Predicate<IPluginModule>() {
            @Override
            public boolean apply(@Nullable IPluginModule input) {
                return input != null && (input instanceof ImagePlugin
                        || input instanceof FilePlugin);
            }
        });
        // Collections2.filter gives a live filtered view of the parent list, so it is copied into
        // an independent ArrayList before returning.
        return new ArrayList<>(modules);
    }
}
