/*
 * Shows a modal loading dialog with two images that rotate like clock hands. init() must be called
 * before the dialog is shown: it inflates the layout, builds the two rotate animations and sets
 * the window width. The show and cancel listeners registered in onCreate restart and stop those
 * animations.
 */
package com.cydelix.tangmeeting.components;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.cydelix.tangmeeting.R;

public class QsDialog extends Dialog {
    private Context mContext;
    private ImageView image_hour,image_min;
    private RotateAnimation hour_animation,min_animation;
    public QsDialog(Context context) {
        super(context, R.style.GnetQsDialog);
        mContext=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touches outside the dialog do not cancel it; the back key still can, and that triggers
        // the cancel listener below.
        setCanceledOnTouchOutside(false);
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Resetting before starting makes both rotations begin again from angle 0 each
                // time the dialog is shown.
                hour_animation.reset();
                min_animation.reset();
                hour_animation.start();
                min_animation.start();
            }
        });
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Stops both rotations when the dialog is cancelled; dismiss() alone does not run
                // this listener.
                hour_animation.cancel();
                min_animation.cancel();
                image_min.clearAnimation();
                image_hour.clearAnimation();
            }
        });
    }

    public void init(){
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.gnet_layout_qs_dialog,null);
        setContentView(view);
        image_hour=(ImageView) view.findViewById(R.id.image_hour);
        image_min=(ImageView) view.findViewById(R.id.image_min);
        // The pivot is at half the width and the full height of each image, so each image spins
        // around its bottom centre like a clock hand.
        hour_animation=new RotateAnimation(0,360, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,1f);
        // 6600 ms per turn against 600 ms for the minute image, so this image turns 11 times
        // slower; each animation repeats 5000 times after its first run.
        hour_animation.setDuration(6600 );
        hour_animation.setRepeatCount(5000);
        hour_animation.setInterpolator(new LinearInterpolator());
        image_hour.setAnimation(hour_animation);

        min_animation=new RotateAnimation(0,360,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,1f);
        min_animation.setDuration(600);
        min_animation.setRepeatCount(5000);
        min_animation.setInterpolator(new LinearInterpolator());
        image_min.setAnimation(min_animation);

        Window dialogWindow=getWindow();
        WindowManager.LayoutParams lp=dialogWindow.getAttributes();

        DisplayMetrics d=mContext.getResources().getDisplayMetrics();
        // The window width is half the screen width, so a 1080 px screen gives 540 px; the height
        // keeps the theme's value.
        lp.width=(int)(d.widthPixels*0.5);
        dialogWindow.setAttributes(lp);


    }

}
