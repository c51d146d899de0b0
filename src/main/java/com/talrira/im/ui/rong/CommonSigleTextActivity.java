/*
 * Shows one text passed in through the intent, such as a scanned code's content, and lets the user
 * copy it. start puts the string into the intent under PARAMS. onCreate binds the views, reads
 * that extra into text and the TextView, and registers this activity for long clicks. onLongClick
 * then opens a popup menu whose single entry puts text on the clipboard.
 */
package com.talrira.im.ui.rong;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talrira.im.R;
import com.talrira.im.base.BaseActivity;
import com.talrira.im.utils.MessagePopupDialog;

import java.util.ArrayList;
import java.util.List;

public class CommonSigleTextActivity extends BaseActivity implements View.OnLongClickListener {

    /**
     * Intent extra key shared by start and onCreate; the text only arrives if both use it.
     */
    public static final String PARAMS = "QRCode_Content";
    @BindView(R.id.content)
    TextView content;
    private String text;
    private ClipboardManager clipboardManager;
    private List<String> menu;

    public static void start(Context context, String str) {
        Intent intent = new Intent(context, CommonSigleTextActivity.class);
        intent.putExtra(PARAMS, str);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        ButterKnife.bind(this);

        setTitle("扫码结果");

        menu = new ArrayList<>();
        // The handler in onLongClick compares against this same label, so the two strings must
        // stay equal.
        menu.add("复制");

        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        text = getIntent().getStringExtra(PARAMS);
        content.setText(text);
        content.setOnLongClickListener(this);
    }

    @Override
    public boolean onLongClick(View v) {
        MessagePopupDialog.newInstance(CommonSigleTextActivity.this, menu)
                .setOnClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Picks the action by the label at the tapped position rather than by
                        // index, so a renamed entry would silently stop copying.
                        if (menu.get(position).equals("复制")) {
                            clipboardManager.setPrimaryClip(ClipData.newPlainText("text", text));
                        }
                    }
                })
                .show();
        return false;
    }
}
