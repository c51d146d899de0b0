package com.cydelix.tangmeeting.chat;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydelix.tangmeeting.util.CommonUtil;

/**
 * Panel of smileys under the chat input: a tap puts the smiley into the input text at the cursor.
 * Hidden until show().
 */
public class SmileyPanel extends LinearLayout {
    private static final int COLUMNS = 8;
    private static final int[] SMILEYS = {
            0x1F600, 0x1F601, 0x1F602, 0x1F603, 0x1F604, 0x1F605, 0x1F606, 0x1F609,
            0x1F60A, 0x1F60B, 0x1F60D, 0x1F60E, 0x1F612, 0x1F613, 0x1F614, 0x1F616,
            0x1F618, 0x1F61C, 0x1F61D, 0x1F61E, 0x1F620, 0x1F621, 0x1F622, 0x1F623,
            0x1F625, 0x1F628, 0x1F62A, 0x1F62D, 0x1F630, 0x1F631, 0x1F632, 0x1F633,
            0x1F44D, 0x1F44E, 0x1F44F, 0x1F64F, 0x1F4AA, 0x1F389, 0x2764, 0x1F339};

    private EditText chatMsgTV;

    public SmileyPanel(Context context) {
        this(context, null);
    }

    public SmileyPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int cell = CommonUtil.getPixelFromDp(context, 40);
        LinearLayout row = null;
        for (int i = 0; i < SMILEYS.length; i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(context);
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, cell));
            }
            final String smiley = new String(Character.toChars(SMILEYS[i]));
            TextView item = new TextView(context);
            item.setText(smiley);
            item.setGravity(Gravity.CENTER);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    insert(smiley);
                }
            });
            row.addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        setVisibility(GONE);
    }

    /**
     * The input the smileys go into.
     */
    public void setChatMsgTV(EditText chatMsgTV) {
        this.chatMsgTV = chatMsgTV;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hidden() {
        setVisibility(GONE);
    }

    private void insert(String smiley) {
        if (chatMsgTV == null || !chatMsgTV.isEnabled()) {
            return;
        }
        Editable text = chatMsgTV.getEditableText();
        int start = Math.max(chatMsgTV.getSelectionStart(), 0);
        int end = Math.max(chatMsgTV.getSelectionEnd(), 0);
        text.replace(Math.min(start, end), Math.max(start, end), smiley);
    }
}
