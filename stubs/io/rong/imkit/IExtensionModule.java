// Stand-in for the RongCloud IM kit (io.rong.imkit, not served by any registry): a module that adds input-panel plugins
// and emoticon tabs to the conversation input (RongExtension).
package io.rong.imkit;

import java.util.List;

import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

public interface IExtensionModule {
    List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType);

    List<IEmoticonTab> getEmoticonTabs();
}
