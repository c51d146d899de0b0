/*
 * Shows the phone number read from the "mobile" argument, a shaking phone image and three ripple
 * waves, with a cancel button and a root view that swallows every touch. onCreateView builds one
 * AnimatorSet per wave plus a rotation set for the image, and wraps each set in its own
 * AnimationRunnable. onResume queues those four runnables on the Handler with staggered delays,
 * and each one then restarts its set every 2000 ms. Cancelling finishes the host activity, posts
 * an ExitMeetingEvent and records the cancel with StatUtil. clearAnimation and
 * updateSingleTipVisible use views and sets made in onCreateView, so they need that method to have
 * run.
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
import com.cydelix.reference.eventbus.EventBus;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.rxbus.event.ExitMeetingEvent;
import com.cydelix.tangmeeting.util.StatUtil;

public class PstnAnimFragment extends Fragment {


    private View wave1;
    private View wave2;
    private View wave3;
    /**
     * Tip view toggled by updateSingleTipVisible; it is shown or hidden but always kept in the
     * layout.
     */
    private View singleNetTip;
    private ImageView pstnImg;
    private AnimatorSet animatorSet1;
    private AnimatorSet animatorSet2;
    private AnimatorSet animatorSet3;
    private AnimatorSet rotateAnimSet;

    private Handler mHandler;
    /**
     * Made once per view, so onResume can re-post the same instances and a single
     * removeCallbacksAndMessages call can take them all off the queue.
     */
    private AnimationRunnable r1,r2,r3,r4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler=new Handler();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // getArguments() must hold a Bundle before the view is created; the number is read only
        // here, so later argument changes don't reach the text.
        String mobile = getArguments().getString("mobile");

        View rootView=inflater.inflate(R.layout.gnet_fragment_pstn_anim,container,false);
        singleNetTip=rootView.findViewById(R.id.enter_meeting_pstn_tip);
        TextView mobileText = (TextView) rootView.findViewById(R.id.enter_meeting_pstn_number);

        mobileText.setText(mobile);
        wave1 = rootView.findViewById(R.id.pstn_wave_1);
        wave2 = rootView.findViewById(R.id.pstn_wave_2);
        wave3 = rootView.findViewById(R.id.pstn_wave_3);
        pstnImg = (ImageView) rootView.findViewById(R.id.enter_meeting_pstn_img);
        TextView btnCancel = (TextView) rootView.findViewById(R.id.btn_anim_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i("tangphone", "--> pstnAnimFragment cancel clicked");
                //直接关闭activity
                getActivity().finish();
                // Follows the same exit path as NoneAudioAnimFragment: finish, post
                // ExitMeetingEvent, then report the cancel for both the enter event and the join
                // event.
                EventBus.getDefault().post(new ExitMeetingEvent());
                //上报加入取消事件
                StatUtil.trackEnterMeetingEventEnd(StatUtil.RS_JOINCONF_CANCEL);
                StatUtil.trackJoinMeetingEventEnd(StatUtil.RS_JOINCONF_CANCEL);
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
            // Each runnable loops its own set, so the four chains keep the offsets they were
            // posted with in onResume; for example, wave 2 starts 400 ms after wave 1 in each 2000
            // ms round.
            mHandler.postDelayed(this,2000);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume drops any earlier chain and queues a fresh self-repeating chain. Shake
        // starts at 100 ms, waves at 200, 600 and 900 ms.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(r4,100);

        mHandler.postDelayed(r1,200);
        mHandler.postDelayed(r2,600);
        mHandler.postDelayed(r3,900);
    }

    private AnimatorSet initWaveAnimation(View target){

        AnimatorSet animatorSet=new AnimatorSet();

        // The three animators share a duration and an interpolator and run together, so over 1500
        // ms the wave grows from 0.3 to full size while its alpha drops from 1 to 0.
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
        // Swings from -10 to 20 degrees. Six repeats in REVERSE mode give seven 100 ms passes, 700
        // ms in all, ending at 20 degrees; the next start 2000 ms later jumps back to -10.
        ObjectAnimator objectAnimator1=ObjectAnimator.ofFloat(target,"rotation",-10,20);
        objectAnimator1.setRepeatMode(ValueAnimator.REVERSE);
        objectAnimator1.setRepeatCount(6);
        objectAnimator1.setDuration(100);
        animatorSet.play(objectAnimator1);
        return animatorSet;
    }

    public void clearAnimation(){
        animatorSet1.cancel();
        animatorSet2.cancel();
        animatorSet3.cancel();
        rotateAnimSet.cancel();
        // Cancelling the sets stops a round in progress, and removing the Handler's callbacks
        // stops the rounds to come; both are needed to halt the animation.
        mHandler.removeCallbacksAndMessages(null);
    }

    public void updateSingleTipVisible(boolean visible){
        if (visible){
            singleNetTip.setVisibility(View.VISIBLE);
        }else {
            // INVISIBLE rather than GONE keeps the space the tip takes in the layout.
            singleNetTip.setVisibility(View.INVISIBLE);
        }
    }

}
