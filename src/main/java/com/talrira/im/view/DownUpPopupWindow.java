/*
 * Shows a bottom popup sheet with four action buttons and a fifth button set by setNothing, each
 * given its text and click handler through chained setters. On show, buttons with no text and no
 * handler are hidden, and the sheet is placed at the bottom centre of the activity's root view. A
 * background thread then dims the activity window toward 0.5, and dismiss starts another thread
 * that brightens it back to 1.0. Both threads step the shared alpha under a lock on this popup and
 * post each value to a Handler, which applies it to the window. The volatile dismissing flag stops
 * dimming once dismiss begins.
 */
package com.talrira.im.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.talrira.im.R;

public class DownUpPopupWindow extends PopupWindow {
    /**
     * The window alpha shared by both fade threads; it starts at 1.0 and carries over between
     * fades, so each fade continues from where the last one stopped.
     */
    float alpha = 1.0f;
    private volatile boolean dismissing;
    Handler mHandler;
    private Button btnAction1,btnAction2,btnAction3,btnAction4;
    private Button btnNothing;
    private Activity activity;
    public DownUpPopupWindow(Activity activity , View layout, int width, int height, boolean focusable) {
        super(layout, width, height, focusable);
        this.activity=activity;
        init(layout);
    }
    private void init(View view){
        btnAction1 = (Button) view.findViewById(R.id.btn_action1);
        btnAction2 = (Button) view.findViewById(R.id.btn_action2);
        btnAction3 = (Button) view.findViewById(R.id.btn_action3);
        btnAction4 = (Button) view.findViewById(R.id.btn_action4);
        btnNothing = (Button) view.findViewById(R.id.choose_nothing);


        // Created without a Looper argument, so it delivers on the thread that constructs the
        // popup; that thread needs a Looper and is where the window attributes get changed.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // msg.obj holds a boxed Float, which this cast unboxes.
                        backgroundAlpha((float) msg.obj);
                        break;
                }
            }
        };
    }
    /**
     * Each setter returns this, so calls can be chained before show.
     */
    public DownUpPopupWindow setAction1(String actionName, View.OnClickListener listener){
        btnAction1.setText(actionName);
        btnAction1.setOnClickListener(listener);
        return this;
    }
    public DownUpPopupWindow setAction2(String actionName, View.OnClickListener listener){
        btnAction2.setText(actionName);
        btnAction2.setOnClickListener(listener);
        return this;
    }
    public DownUpPopupWindow setAction3(String actionName, View.OnClickListener listener){
        btnAction3.setText(actionName);
        btnAction3.setOnClickListener(listener);
        return this;
    }
    public DownUpPopupWindow setAction4(String actionName, View.OnClickListener listener){
        btnAction4.setText(actionName);
        btnAction4.setOnClickListener(listener);
        return this;
    }
    public DownUpPopupWindow setNothing( String actionName, View.OnClickListener listener){
        btnNothing.setText(actionName);
        btnNothing.setOnClickListener(listener);
        return this;
    }

    //设置窗口消失
    @Override
    public void dismiss() {
        //逐步将背景透明度恢复到1.0
        dismissing = true;
        // Setting the flag first stops a running dim thread; this thread adds 0.01 every 5 ms
        // until alpha reaches 1.0, so from 0.5 it takes about 50 steps, roughly a quarter second.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (alpha < 1.0f) {
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    synchronized (DownUpPopupWindow.this) {
                        Message message = mHandler.obtainMessage();
                        message.what = 1;
                        alpha += 0.01f;
                        message.obj = alpha;
                        mHandler.sendMessage(message);
                    }
                }
            }
        }).start();
        // The popup closes at once; only the activity window's fade goes on afterwards on the
        // thread above.
        super.dismiss();
    }
    //设置窗口显示
    @Override
    public void showAtLocation(View view, int i, int j, int k) {
        super.showAtLocation(view, i, j, k);
        // Cleared after showing so that a popup shown again after a dismiss can dim again.
        dismissing = false;
        //逐步将背景透明度降低到0.5
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Subtracts 0.01 every 4 ms, so from 1.0 it reaches 0.5 in about 50 steps, roughly
                // 200 ms, unless dismiss sets the flag first.
                while (alpha > 0.5f && !dismissing) {
                    try {
                        Thread.sleep(4);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    synchronized (DownUpPopupWindow.this) {
                        // Checked again under the lock because dismiss may have started during the
                        // sleep; breaking here avoids one more dimming step after brightening has
                        // begun.
                        if (dismissing) break;
                        Message message = mHandler.obtainMessage();
                        message.what = 1;
                        alpha -= 0.01f;
                        message.obj = alpha;
                        mHandler.sendMessage(message);
                    }
                }
            }
        }).start();
    }


    //设置添加屏幕的背景透明度
    public void backgroundAlpha(float bgAlpha)
    {
        // Setting alpha on the activity's window attributes fades the whole activity, not only the
        // popup.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        activity.getWindow().setAttributes(lp);
    }

    private void setVisble() {
        if (isBtnUseless(btnAction1)) {
            btnAction1.setVisibility(View.GONE);
        }
        if (isBtnUseless(btnAction2)) {
            btnAction2.setVisibility(View.GONE);
        }
        if (isBtnUseless(btnAction3)) {
            btnAction3.setVisibility(View.GONE);
        }
        if (isBtnUseless(btnAction4)) {
            btnAction4.setVisibility(View.GONE);
        }
        if (isBtnUseless(btnNothing)) {
            btnNothing.setVisibility(View.GONE);
        }

    }

    /**
     * A button counts as unused only when its text is empty and it has no click listener; either
     * one alone keeps it visible.
     */
    private boolean isBtnUseless(Button button){
        String text=button.getText().toString();
        boolean flag=TextUtils.isEmpty(text);
        flag = (flag&&!button.hasOnClickListeners());
        return flag;
    }

    public void show(){
        // Anchors on the first child of the activity's content frame, which is the root of the
        // layout set on the activity.
        show(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));//获得名为content的View的子View，也就是当前activity的根节点View
    }

    public void show(View rootView){
        // Runs before showing so that buttons left without text or a handler never appear in the
        // sheet.
        setVisble();
        showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
