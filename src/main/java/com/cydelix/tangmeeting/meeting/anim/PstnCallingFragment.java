/*
 * Shows a phone-call screen with the number, a shaking phone image and three ripple waves, and
 * passes cancel clicks to a PstnCallingListener instead of closing anything itself. The number and
 * the single-network tip flag can be set before or after the view exists: the setters store them,
 * onCreateView applies what was stored, and the setters also update the views once those are
 * present. Animation follows the lifecycle. onStart starts it unless the fragment is hidden,
 * onHiddenChanged stops or restarts it, onStop stops it, and onDestroy also discards the Handler.
 * Each AnimationRunnable restarts its set every 2000 ms for as long as the Handler exists.
 */
package com.cydelix.tangmeeting.meeting.anim;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydelix.net.utils.LogUtil;
import com.cydelix.tangmeeting.R;

public class PstnCallingFragment extends Fragment {

    private View wave1;
    private View wave2;
    private View wave3;
    private View singleNetTip;
    private ImageView pstnImg;
    private AnimatorSet animatorSet1;
    private AnimatorSet animatorSet2;
    private AnimatorSet animatorSet3;
    private AnimatorSet rotateAnimSet;
    private TextView mobileText;

    private Handler mHandler;
    private AnimationRunnable r1,r2,r3,r4;
    /**
     * Set by setMobile or, if that was not called, from the "mobile" argument in onCreateView.
     */
    private String mobile;
    /**
     * Remembered so that a tip requested before the view exists is applied in onCreateView.
     */
    private boolean isSingleNet;

    /**
     * Optional; when none is set, cancel clicks are only logged.
     */
    private PstnCallingListener listener;

    public interface PstnCallingListener{
        void onCancelClicked();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler=new Handler();
    }
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The argument value is used only when setMobile has not given a number earlier.
        if (mobile == null) {
            mobile = getArguments().getString("mobile");
        }

        View rootView=inflater.inflate(R.layout.gnet_fragment_pstn_anim,container,false);
        singleNetTip=rootView.findViewById(R.id.enter_meeting_pstn_tip);
        // Only turns the tip on; when the flag is false, the visibility defined in the layout
        // stays.
        if (isSingleNet) {
            singleNetTip.setVisibility(View.VISIBLE);
        }
        mobileText = (TextView) rootView.findViewById(R.id.enter_meeting_pstn_number);

        mobileText.setText(mobile);
        wave1 = rootView.findViewById(R.id.pstn_wave_1);
        wave2 = rootView.findViewById(R.id.pstn_wave_2);
        wave3 = rootView.findViewById(R.id.pstn_wave_3);
        pstnImg = (ImageView) rootView.findViewById(R.id.enter_meeting_pstn_img);
        TextView btnCancel = (TextView) rootView.findViewById(R.id.btn_anim_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onCancelClicked();
                }else {
                    LogUtil.e("tangphone","PstnCallingFragment not set listener");
                }
            }
        });

        //屏蔽拦截功能，屏蔽点击事件
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        animatorSet1 = initWaveAnimation(wave1);
        animatorSet2 = initWaveAnimation(wave2);
        animatorSet3 = initWaveAnimation(wave3);

        rotateAnimSet = initRotateAnimation(pstnImg);

        r1 = new AnimationRunnable(animatorSet1);
        r2 = new AnimationRunnable(animatorSet2);
        r3 = new AnimationRunnable(animatorSet3);
        r4 = new AnimationRunnable(rotateAnimSet);
        return rootView;
    }

    private class AnimationRunnable implements Runnable{

        private AnimatorSet animatorSet;

        public AnimationRunnable(AnimatorSet animatorSet) {
            this.animatorSet = animatorSet;
        }

        @Override
        public void run() {
            animatorSet.start();
            // onDestroy sets mHandler to null, so this check keeps a later run from throwing; such
            // a run starts the set once but schedules no further round.
            if (mHandler != null){
                mHandler.postDelayed(this,2000);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // A fragment that starts while hidden waits for onHiddenChanged(false) to begin the loop.
        if (! isHidden()){
            startAnimation();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping cancels the sets and clears all queued rounds, so the next onStart begins a
        // single fresh chain.
        clearAnimation();
    }

    /**
     * Unlike PstnAnimFragment.onResume, this does not remove pending posts first, so each call
     * adds another set of self-repeating chains; every caller here relies on clearAnimation having
     * run since the last start. It needs onCreateView to have made r1 to r4. The shake begins at
     * 100 ms and the waves at 200, 600 and 900 ms.
     */
    private void startAnimation(){
        mHandler.postDelayed(r4,100);

        mHandler.postDelayed(r1,200);
        mHandler.postDelayed(r2,600);
        mHandler.postDelayed(r3,900);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Hiding stops and clears the loop; showing starts it again with the same staggered
        // delays.
        if (hidden){
            clearAnimation();
        }else {
            startAnimation();
        }
    }

    private AnimatorSet initWaveAnimation(View target){

        AnimatorSet animatorSet=new AnimatorSet();

        ObjectAnimator animator1=ObjectAnimator.ofFloat(target,"scaleX",0.3f,1);
        animator1.setDuration(1500);
        animator1.setInterpolator(new DecelerateInterpolator(1f));

        ObjectAnimator animator2=ObjectAnimator.ofFloat(target,"scaleY",0.3f,1);
        animator2.setDuration(1500);
        animator2.setInterpolator(new DecelerateInterpolator(1f));

        ObjectAnimator animator3=ObjectAnimator.ofFloat(target,"alpha",1,0);
        animator3.setDuration(1500);
        animator3.setInterpolator(new DecelerateInterpolator(1f));

        animatorSet.play(animator1).with(animator2).with(animator3);

        return animatorSet;
    }

    private AnimatorSet initRotateAnimation(View target){
        AnimatorSet animatorSet=new AnimatorSet();
        ObjectAnimator objectAnimator1=ObjectAnimator.ofFloat(target,"rotation",-10,20);
        objectAnimator1.setRepeatMode(ValueAnimator.REVERSE);
        objectAnimator1.setRepeatCount(6);
        objectAnimator1.setDuration(100);
        animatorSet.play(objectAnimator1);
        return animatorSet;
    }

    /**
     * Needs onCreate to have made the Handler and onCreateView to have built the four sets, and
     * must not be called after onDestroy, which sets the Handler to null.
     */
    public void clearAnimation(){
        animatorSet1.cancel();
        animatorSet2.cancel();
        animatorSet3.cancel();
        rotateAnimSet.cancel();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // clearAnimation uses mHandler, so it must run before the Handler is set to null.
        clearAnimation();
        mHandler = null;
    }

    /**
     * Can be called before the view exists: the value is kept and shown by onCreateView, which
     * then skips the argument. Once the view exists, the text is updated at once.
     */
    public void setMobile(String mobile) {
        this.mobile = mobile;
        if (mobileText != null){
            mobileText.setText(mobile);
        }
    }

    /**
     * Only ever shows the tip; false leaves it as it is. The stored flag is applied when the view
     * is created.
     */
    public void setSingleNet(boolean singleNet) {
        isSingleNet = singleNet;
        if (singleNetTip != null && isSingleNet){
            singleNetTip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unlike setSingleNet, this can hide the tip, but it reads singleNetTip directly, so it needs
     * the view to have been created.
     */
    public void updateSingleTipVisible(boolean visible){
        if (visible){
            singleNetTip.setVisibility(View.VISIBLE);
        }else {
            singleNetTip.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Replaces any earlier listener; whichever listener is set when the click happens gets
     * onCancelClicked.
     */
    public void setListener(PstnCallingListener listener) {
        this.listener = listener;
    }
}
