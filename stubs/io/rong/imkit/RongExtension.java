// Stand-in for the RongCloud IM kit (io.rong.imkit, not served by any registry): the conversation input, built in code:
// text field with send button, hold-to-talk button, emoticon tabs and the plugin panel of the registered modules.
// It reports to its IExtensionClickListener; plugins get the host fragment.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

public class RongExtension extends LinearLayout {
    private final EditText editText;
    private final Button voiceInputButton;
    private final Button voiceToggle;
    private final Button emoticonToggle;
    private final Button pluginToggle;
    private final LinearLayout emoticonPanel;
    private final FrameLayout emoticonPager;
    private final LinearLayout emoticonTabsStrip;
    private final HorizontalScrollView pluginPanel;
    private final LinearLayout pluginRow;

    private Conversation.ConversationType conversationType;
    private String targetId;
    private Fragment fragment;
    private IExtensionClickListener listener;
    private final List<IPluginModule> plugins = new ArrayList<>();
    private final List<IEmoticonTab> emoticonTabs = new ArrayList<>();
    private IPluginModule currentPlugin;

    public RongExtension(Context context) {
        this(context, null);
    }

    public RongExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFF5F5F5);

        LinearLayout inputRow = new LinearLayout(context);
        inputRow.setOrientation(HORIZONTAL);
        inputRow.setGravity(Gravity.CENTER_VERTICAL);
        voiceToggle = smallButton(context, "语音");
        editText = new EditText(context);
        editText.setMaxLines(4);
        voiceInputButton = new Button(context);
        voiceInputButton.setText("按住 说话");
        voiceInputButton.setVisibility(GONE);
        emoticonToggle = smallButton(context, "☺");
        emoticonToggle.setVisibility(GONE);
        pluginToggle = smallButton(context, "+");
        Button send = smallButton(context, "发送");
        inputRow.addView(voiceToggle);
        inputRow.addView(editText, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        inputRow.addView(voiceInputButton, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        inputRow.addView(emoticonToggle);
        inputRow.addView(pluginToggle);
        inputRow.addView(send);
        addView(inputRow, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        emoticonPanel = new LinearLayout(context);
        emoticonPanel.setOrientation(VERTICAL);
        emoticonPanel.setVisibility(GONE);
        emoticonPager = new FrameLayout(context);
        emoticonTabsStrip = new LinearLayout(context);
        emoticonTabsStrip.setOrientation(HORIZONTAL);
        emoticonPanel.addView(emoticonPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(200)));
        emoticonPanel.addView(emoticonTabsStrip);
        addView(emoticonPanel, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        pluginPanel = new HorizontalScrollView(context);
        pluginRow = new LinearLayout(context);
        pluginRow.setOrientation(HORIZONTAL);
        pluginPanel.addView(pluginRow);
        pluginPanel.setVisibility(GONE);
        addView(pluginPanel, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = editText.getText().toString();
                if (TextUtils.isEmpty(text.trim())) {
                    return;
                }
                if (listener != null) {
                    listener.onSendToggleClick(v, text);
                }
                editText.setText("");
            }
        });
        editText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return listener != null && listener.onKey(v, keyCode, event);
            }
        });
        voiceToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean toVoice = voiceInputButton.getVisibility() != VISIBLE;
                voiceInputButton.setVisibility(toVoice ? VISIBLE : GONE);
                editText.setVisibility(toVoice ? GONE : VISIBLE);
                voiceToggle.setText(toVoice ? "键盘" : "语音");
            }
        });
        voiceInputButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (listener != null) {
                    listener.onVoiceInputToggleTouch(v, event);
                }
                return true;
            }
        });
        pluginToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                emoticonPanel.setVisibility(GONE);
                pluginPanel.setVisibility(pluginPanel.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
        emoticonToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pluginPanel.setVisibility(GONE);
                boolean show = emoticonPanel.getVisibility() != VISIBLE;
                emoticonPanel.setVisibility(show ? VISIBLE : GONE);
                if (show && emoticonPager.getChildCount() == 0 && !emoticonTabs.isEmpty()) {
                    selectEmoticonTab(0);
                }
            }
        });
    }

    /** Sets the conversation the input writes to and loads the plugins and emoticon tabs of the registered modules. */
    public void setConversation(Conversation.ConversationType conversationType, String targetId) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        plugins.clear();
        emoticonTabs.clear();
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            List<IPluginModule> modulePlugins = module.getPluginModules(conversationType);
            if (modulePlugins != null) {
                plugins.addAll(modulePlugins);
            }
            List<IEmoticonTab> tabs = module.getEmoticonTabs();
            if (tabs != null) {
                emoticonTabs.addAll(tabs);
            }
        }
        buildPluginPanel();
        buildEmoticonStrip();
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    /** The fragment handed to plugins (they start activities for results through it). */
    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setExtensionClickListener(IExtensionClickListener listener) {
        this.listener = listener;
    }

    public IExtensionClickListener getExtensionClickListener() {
        return listener;
    }

    /** Passes an activity result of the host fragment to the plugin that was pressed last. */
    public void onActivityPluginResult(int requestCode, int resultCode, Intent data) {
        if (currentPlugin != null) {
            currentPlugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void buildPluginPanel() {
        pluginRow.removeAllViews();
        Context context = getContext();
        for (int i = 0; i < plugins.size(); i++) {
            final IPluginModule plugin = plugins.get(i);
            final int index = i;
            Button button = new Button(context);
            button.setText(plugin.obtainTitle(context));
            Drawable icon = plugin.obtainDrawable(context);
            if (icon != null) {
                icon.setBounds(0, 0, dp(36), dp(36));
                button.setCompoundDrawables(null, icon, null, null);
            }
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentPlugin = plugin;
                    pluginPanel.setVisibility(GONE);
                    if (fragment != null) {
                        plugin.onClick(fragment, RongExtension.this);
                    }
                    if (listener != null) {
                        listener.onPluginClicked(plugin, index);
                    }
                }
            });
            pluginRow.addView(button);
        }
        pluginToggle.setVisibility(plugins.isEmpty() ? GONE : VISIBLE);
    }

    private void buildEmoticonStrip() {
        emoticonTabsStrip.removeAllViews();
        emoticonPager.removeAllViews();
        for (int i = 0; i < emoticonTabs.size(); i++) {
            final int index = i;
            ImageView tabView = new ImageView(getContext());
            tabView.setImageDrawable(emoticonTabs.get(i).obtainTabDrawable(getContext()));
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectEmoticonTab(index);
                }
            });
            emoticonTabsStrip.addView(tabView, new LayoutParams(dp(48), dp(40)));
        }
        emoticonToggle.setVisibility(emoticonTabs.isEmpty() ? GONE : VISIBLE);
    }

    private void selectEmoticonTab(int index) {
        IEmoticonTab tab = emoticonTabs.get(index);
        emoticonPager.removeAllViews();
        View pager = tab.obtainTabPager(getContext());
        if (pager != null) {
            if (pager.getParent() instanceof ViewGroup) {
                ((ViewGroup) pager.getParent()).removeView(pager);
            }
            emoticonPager.addView(pager);
        }
        tab.onTableSelected(index);
    }

    private Button smallButton(Context context, String text) {
        Button button = new Button(context);
        button.setText(text);
        button.setMinWidth(0);
        button.setMinimumWidth(0);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return button;
    }

    private int dp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
