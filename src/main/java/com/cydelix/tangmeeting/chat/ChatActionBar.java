/*
 * Chat input footer view that switches between keyboard entry and a smiley panel, and hands
 * finished messages to an OnMessageSendListener. The two-argument constructor inflates the footer
 * layout and finds the buttons and text field. The host then calls setActivity, setSmileyPanel and
 * setBottomLayout, and only after those initListener, because the touch and click paths use the
 * activity, panel and bottom layout without null checks. Clicks are routed by view id in onClick,
 * and the showSmiley flag decides whether reset paths bring the smiley button back.
 */
package com.cydelix.tangmeeting.chat;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cydelix.core.base.BaseActivity;
import com.cydelix.tangmeeting.R;

public class ChatActionBar extends LinearLayout implements View.OnClickListener {
    private static final String TAG = ChatActionBar.class.getSimpleName();

    /**
     * Remembered so every reset path shows smileyBtn again only if the host has not turned it off
     * through showSmileyBtn.
     */
    private boolean showSmiley = true;
    private boolean showVoice = true;
    private boolean showSwitchInput = true;
    SmileyPanel smileyPanel;
    private EditText chatMsgTV;
    View bottomLayout;
    Button smileyBtn, voipSwitchBtn, sendMsgBtn;
    Button textSwitchBtn, textSwitchLeftBtn, textSwitchLeftLeftBtn;
    View chatTextArea;

    private InputMethodManager imm;

    private Context context;
    private BaseActivity mActivity;

    private OnMessageSendListener msgSender;

    public ChatActionBar(Context context) {
        this(context, null);
    }

    public ChatActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // attachToRoot is true, so the footer's children become children of this view and init can
        // find them with findViewById.
        LayoutInflater.from(context).inflate(R.layout.gnet_chat_footer, this, true);
        init();
    }


    public ChatActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    private void init() {
        textSwitchBtn = (Button) findViewById(R.id.chat_keyboard_btn);
        textSwitchLeftBtn = (Button) findViewById(R.id.chat_keyboard_btn_left);
        textSwitchLeftLeftBtn = (Button) findViewById(R.id.chat_keyboard_btn_left_left);
        sendMsgBtn = (Button) findViewById(R.id.common_send_btn);
        smileyBtn = (Button) findViewById(R.id.chat_smiley_btn);
        chatTextArea = findViewById(R.id.chat_text_area);
        chatMsgTV = (EditText) this.findViewById(R.id.chat_text_tv);
    }

    public void initListener(OnMessageSendListener msgSender) {
        this.msgSender = msgSender;
        sendMsgBtn.setOnClickListener(this);
        textSwitchBtn.setOnClickListener(this);
        textSwitchLeftBtn.setOnClickListener(this);
        textSwitchLeftLeftBtn.setOnClickListener(this);
        smileyBtn.setOnClickListener(this);
        this.chatMsgTV.addTextChangedListener(this.msgWatcher);
        // Touching the text field returns the bar to keyboard mode: it hides the smiley panel and
        // the keyboard-switch buttons and restores the smiley button. Returning false lets the
        // EditText still handle the touch itself, for example cursor placement.
        this.chatMsgTV.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideBottomLayout();
                resetBtn();
                v.requestFocusFromTouch();
                updateVoipSwitchView();
                textSwitchBtn.setVisibility(GONE);
                textSwitchLeftBtn.setVisibility(GONE);
                if (showSmiley) smileyBtn.setVisibility(VISIBLE);
                return false;
            }
        });
    }

    /**
     * Only afterTextChanged acts, so the top keyboard button is re-checked after every edit, typed
     * or inserted from the panel.
     */
    private TextWatcher msgWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateVoipSwitchView();
        }
    };

    public SmileyPanel getSmileyPanel() {
        return smileyPanel;
    }

    public void setActivity(BaseActivity activity) {
        this.mActivity = activity;
    }

    public void setSmileyPanel(SmileyPanel smileyPanel) {
        this.smileyPanel = smileyPanel;
        // The panel receives this bar's text field, so the panel and the bar work on the same
        // EditText.
        this.smileyPanel.setChatMsgTV(chatMsgTV);
    }

    public View getBottomLayout() {
        return bottomLayout;
    }

    public void setBottomLayout(View bottomLayout) {
        this.bottomLayout = bottomLayout;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        if (viewId == R.id.common_send_btn) {//发送消息
            String msg = chatMsgTV.getText().toString();
            // Whitespace-only input is dropped here and the listener is not called, so "   " sends
            // nothing.
            if (TextUtils.isEmpty(msg.trim()))
                return;
            // The cap is applied before trimming. A 1005-character message keeps its first 1000
            // characters, and the trim may then shorten it further.
            if (msg.length() > 1000)
                msg = msg.substring(0, 1000);
            msg = ExpressionUtil.replaceSpecialLetter(msg.trim());

            // Without a listener from initListener the message is built and then discarded.
            if (msgSender != null)
                msgSender.onMessageSend(msg);

        } else if (viewId == R.id.chat_text_tv) {
            hideBottomLayout();
            if (showSmiley) smileyBtn.setVisibility(VISIBLE);

            textSwitchBtn.setVisibility(GONE);
            textSwitchLeftBtn.setVisibility(GONE);
        } else if (viewId == R.id.chat_keyboard_btn) {//输入框上面的文字键盘图标
            showChatTextArea();
            showInputMethodPanel();
            updateVoipSwitchView();

        } else if (viewId == R.id.chat_keyboard_btn_left) {//输入框左侧的文字键盘图标
            showChatTextArea();
            showInputMethodPanel();
            if (showSmiley) smileyBtn.setVisibility(VISIBLE);

        } else if (viewId == R.id.chat_keyboard_btn_left_left) {//输入框左边左侧的文字键盘图标，即表情键盘切回文字键盘
            showChatTextArea();
            showInputMethodPanel();
        } else if (viewId == R.id.chat_smiley_btn) {// 表情按钮
            showSmileyPanel();
        }
    }

    /**
     * Delegates to the host activity, so setActivity must have been called before the smiley
     * button is used.
     */
    public void hideInputMethodPanel() {
        mActivity.hideInputMethodPanel();
    }

    private void showInputMethodPanel() {
        // The first call fetches the InputMethodManager and sets the window to show the keyboard
        // and resize above it. Later calls skip this and only focus the field and ask for the
        // keyboard.
        if (imm == null) {
            imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            mActivity.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                            | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            this.chatMsgTV.setFocusableInTouchMode(true);
        }
        chatMsgTV.requestFocus();
        imm.showSoftInput(this.chatMsgTV, InputMethodManager.SHOW_IMPLICIT);
    }


    /**
     * The background is updated after smileyPanel.hidden(), because updateSmileyBtnBg reads the
     * panel's visibility at the moment it runs.
     */
    private void hideBottomLayout() {
        bottomLayout.setVisibility(GONE);
        smileyPanel.hidden();
        updateSmileyBtnBg();
    }


    public void showSmileyBtn(boolean show) {
        smileyBtn.setVisibility(show ? VISIBLE : GONE);
        this.showSmiley = show;
    }

    public void showVoiceBtn(boolean show) {
        this.showVoice = show;
    }

    public void showSwitchInputBtn(boolean show) {
        textSwitchBtn.setVisibility(show ? VISIBLE : GONE);
        showSwitchInput = show;
    }

    /**
     * Both left-side keyboard buttons always change together.
     */
    public void showSwitchLeftBtn(boolean show) {
        textSwitchLeftBtn.setVisibility(show ? VISIBLE : GONE);
        textSwitchLeftLeftBtn.setVisibility(show ? VISIBLE : GONE);
    }


    /**
     * Keyboard layout: text area shown, all three keyboard-switch buttons hidden, the smiley panel
     * and bottom layout closed.
     */
    public void showChatTextArea() {
        chatTextArea.setVisibility(VISIBLE);

        textSwitchBtn.setVisibility(GONE);
        textSwitchLeftBtn.setVisibility(GONE);
        textSwitchLeftLeftBtn.setVisibility(GONE);

        if (this.showSmiley)
            smileyBtn.setVisibility(VISIBLE);

        smileyPanel.hidden();
        bottomLayout.setVisibility(View.GONE);
    }

    public void resetBtn() {
        textSwitchBtn.setVisibility(GONE);
        textSwitchLeftBtn.setVisibility(GONE);
        textSwitchLeftLeftBtn.setVisibility(GONE);
        if (this.showSmiley)
            smileyBtn.setVisibility(VISIBLE);
        updateVoipSwitchView();
    }

    /**
     * Smiley layout: the keyboard is hidden first, then the bottom layout and panel open. Only the
     * left keyboard button stays visible, as the way back to typing, and the smiley button is
     * hidden.
     */
    private void showSmileyPanel() {
        hideInputMethodPanel();
        bottomLayout.setVisibility(View.VISIBLE);
        smileyPanel.show();
        chatTextArea.setVisibility(VISIBLE);
        updateVoipSwitchView();
        textSwitchBtn.setVisibility(GONE);
        textSwitchLeftBtn.setVisibility(VISIBLE);
        textSwitchLeftLeftBtn.setVisibility(GONE);
        smileyBtn.setVisibility(GONE);
        updateSmileyBtnBg();
    }

    /**
     * The pressed background marks the smiley panel as open, and the normal one as closed.
     */
    private void updateSmileyBtnBg() {
        if (smileyPanel.getVisibility() == VISIBLE) {
            smileyBtn.setBackgroundResource(R.drawable.gnet_chatting_setmode_smiley_btn_pressed);
        } else {
            smileyBtn.setBackgroundResource(R.drawable.gnet_chatting_setmode_smiley_btn_normal);
        }
    }

    /**
     * Hides the top keyboard button once the field holds non-whitespace text. It never shows the
     * button again, so it reappears only through showSwitchInputBtn.
     */
    private void updateVoipSwitchView() {
        String content = chatMsgTV.getEditableText().toString();

        if (!TextUtils.isEmpty(content.trim())) {
            textSwitchBtn.setVisibility(GONE);
        }
    }

    public EditText getChatMsgTV() {
        return chatMsgTV;
    }
}
