/*
 * Shows a looping ripple of three waves while a meeting is being joined, with a cancel button and
 * a root view that swallows every touch. onCreate makes the Handler, onCreateView inflates the
 * layout and finds the wave views, and onViewCreated builds one AnimatorSet over them and posts a
 * runnable that restarts the set every 3000 ms. Cancelling finishes the host activity, posts an
 * ExitMeetingEvent on the EventBus and records the cancel with StatUtil. clearAnimation stops the
 * animators and drops the pending restart; it needs onViewCreated to have run, because that is
 * where the animator fields are set.
 */
package com.cydelix.tangmeeting.meeting.anim;

import android.animation.AnimatorSet;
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
import android.widget.TextView;

import com.cydelix.net.utils.LogUtil;
import com.cydelix.reference.eventbus.EventBus;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.rxbus.event.ExitMeetingEvent;
import com.cydelix.tangmeeting.util.StatUtil;

public class NoneAudioAnimFragment extends Fragment{
    private View wave1;
    private View wave2;
    private View wave3;
    /**
     * Kept as fields so clearAnimation can cancel each one; they stay null until initWaveAnimation
     * runs from onViewCreated.
     */
    private ValueAnimator animator1,animator2,animator3;

    /**
     * Created in onCreate, before onViewCreated posts to it; this one Handler carries the whole
     * restart loop, so removing its callbacks stops the loop.
     */
    private Handler mHandler;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler=new Handler();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView=inflater.inflate(R.layout.gnet_fragment_none_audio_anim,container,false);
        wave1=rootView.findViewById(R.id.anim_wave_1);
        wave2=rootView.findViewById(R.id.anim_wave_2);
        wave3=rootView.findViewById(R.id.anim_wave_3);
        TextView btnCancel= (TextView) rootView.findViewById(R.id.btn_anim_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i("tangphone","--> noneAudioAnimFragment cancel clicked");
                //直接关闭activity
                getActivity().finish();
                // The exit event is posted after finish() is requested; finish only schedules the
                // activity's teardown, so the rest of this listener still runs.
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
                // Returning true consumes each touch that reaches the root view, so touches on
                // empty areas never pass to views beneath this fragment, while the cancel button
                // still handles its own clicks.
                return true;
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        AnimatorSet animatorSet = initWaveAnimation();
        // The first start is posted rather than run directly, so it happens after onViewCreated
        // has returned.
        mHandler.post(new AnimationRunnable(animatorSet));
    }

    private class AnimationRunnable implements Runnable{

        private AnimatorSet animatorSet;

        public AnimationRunnable(AnimatorSet animatorSet) {
            this.animatorSet = animatorSet;
        }

        @Override
        public void run() {
            animatorSet.start();

            // Each round lasts 1500 ms plus the longest start delay of 600 ms, which is 2100 ms.
            // Restarting every 3000 ms leaves about 900 ms with no wave moving before the next
            // ripple.
            mHandler.postDelayed(this,3000);
        }
    }

    private AnimatorSet initWaveAnimation(){
        AnimatorSet animatorSet=new AnimatorSet();
        // Scale grows from 0.3 to 1 while alpha falls from 1 to 0, so each wave widens as it fades
        // out.
        animator1 = ValueAnimator.ofFloat(0.3f, 1f);
        animator1.setInterpolator(new DecelerateInterpolator(1f));
        animator1.setDuration(1500);
        animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                wave1.setScaleX((Float)animation.getAnimatedValue());
                wave1.setScaleY((Float)animation.getAnimatedValue());
                // Alpha comes from the animation's fraction, not from the scale value: at the end
                // the fraction is 1, giving alpha 0 at scale 1.
                wave1.setAlpha(1-animation.getAnimatedFraction());
            }
        });
        animator2 = ValueAnimator.ofFloat(0.3f, 1f);
        animator2.setInterpolator(new DecelerateInterpolator(1f));
        animator2.setDuration(1500);
        animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                wave2.setScaleX((Float)animation.getAnimatedValue());
                wave2.setScaleY((Float)animation.getAnimatedValue());
                wave2.setAlpha(1-animation.getAnimatedFraction());
            }
        });
        animator3 = ValueAnimator.ofFloat(0.3f, 1f);
        animator3.setInterpolator(new DecelerateInterpolator(1f));
        animator3.setDuration(1500);
        animator3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                wave3.setScaleX((Float)animation.getAnimatedValue());
                wave3.setScaleY((Float)animation.getAnimatedValue());
                wave3.setAlpha(1-animation.getAnimatedFraction());
            }
        });
        // Staggers the waves at 0, 300 and 600 ms, so they ripple outward one after another even
        // though the set plays them together.
        animator2.setStartDelay(300);
        animator3.setStartDelay(600);
        animatorSet.play(animator1).with(animator2).with(animator3);
        return animatorSet;
    }

    public void clearAnimation() {
        animator1.cancel();
        animator2.cancel();
        animator3.cancel();
        // Passing null removes every pending callback and message on this Handler, including the
        // queued AnimationRunnable, so the loop does not restart after cancelling.
        mHandler.removeCallbacksAndMessages(null);
    }


}
