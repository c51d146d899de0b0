package com.talrira.contactmasssend.rong;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrira.im.utils.FileUtils;
import com.talrira.im.utils.LogUtils;
import com.talrira.im.utils.ToastUtils;

import io.rong.imkit.manager.AudioStateMessage;

import java.io.File;

/**
 * 群发界面"按住说话"的录音。按下开始录音,上滑提示取消,滑回继续,松开时发送(或在取消状态下丢弃)。
 * 录满 60 秒自动结束。录好的语音通过 OnSendAudioCallback 交给界面,时长单位为秒。
 * 所有方法都在主线程调用(来自触摸事件)。
 */
public class AudioRecordManager {
    private static final String TAG = "AudioRecordManager";

    private static final int MSG_START = 1;
    private static final int MSG_WILL_CANCEL = 2;
    private static final int MSG_CONTINUE = 3;
    private static final int MSG_RELEASE = 4;
    private static final int MSG_TIME_OUT = 5;

    /**
     * 最长录音时间(秒)
     */
    private static final int MAX_DURATION = 60;
    /**
     * 短于 1 秒的录音不发送
     */
    private static final long MIN_DURATION_MS = 1000;

    private static final AudioRecordManager INSTANCE = new AudioRecordManager();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final IAudioState mIdleState = new IdleState();
    private final IAudioState mRecordState = new RecordState();
    private final IAudioState mCancelState = new CancelState();
    private IAudioState mCurState;

    private OnSendAudioCallback mOnSendAudioCallback;
    private MediaRecorder mMediaRecorder;
    private File mAudioFile;
    private long mStartTime;
    private PopupWindow mPopupWindow;
    private TextView mPopupTextView;

    private final Runnable mTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            sendMessage(MSG_TIME_OUT, null);
        }
    };

    private AudioRecordManager() {
        setState(mIdleState);
    }

    public static AudioRecordManager getInstance() {
        return INSTANCE;
    }

    public void setOnSendAudioCallback(OnSendAudioCallback callback) {
        mOnSendAudioCallback = callback;
    }

    /**
     * @param rootView 提示框显示在它的中间
     */
    public void startRecord(View rootView) {
        sendMessage(MSG_START, rootView);
    }

    public void willCancelRecord() {
        sendMessage(MSG_WILL_CANCEL, null);
    }

    public void continueRecord() {
        sendMessage(MSG_CONTINUE, null);
    }

    public void stopRecord() {
        sendMessage(MSG_RELEASE, null);
    }

    private void sendMessage(int what, Object obj) {
        AudioStateMessage message = AudioStateMessage.obtain();
        message.what = what;
        message.obj = obj;
        mCurState.handleMessage(message);
    }

    private void setState(IAudioState state) {
        mCurState = state;
        state.enter();
    }

    private class IdleState extends IAudioState {
        @Override
        void handleMessage(AudioStateMessage message) {
            if (message.what == MSG_START && message.obj instanceof View) {
                if (startRecorder((View) message.obj)) {
                    setState(mRecordState);
                }
            }
        }
    }

    private class RecordState extends IAudioState {
        @Override
        void enter() {
            setPopupText("手指上滑,取消发送");
        }

        @Override
        void handleMessage(AudioStateMessage message) {
            switch (message.what) {
                case MSG_WILL_CANCEL:
                    setState(mCancelState);
                    break;
                case MSG_RELEASE:
                case MSG_TIME_OUT:
                    finishRecord(true);
                    setState(mIdleState);
                    break;
            }
        }
    }

    private class CancelState extends IAudioState {
        @Override
        void enter() {
            setPopupText("松开手指,取消发送");
        }

        @Override
        void handleMessage(AudioStateMessage message) {
            switch (message.what) {
                case MSG_CONTINUE:
                    setState(mRecordState);
                    break;
                case MSG_RELEASE:
                case MSG_TIME_OUT:
                    finishRecord(false);
                    setState(mIdleState);
                    break;
            }
        }
    }

    private boolean startRecorder(View rootView) {
        Context context = rootView.getContext();
        if (context.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ToastUtils.show("没有录音权限");
            return false;
        }
        mAudioFile = new File(FileUtils.getFolderPath(context, "voice"), System.currentTimeMillis() + ".amr");
        mMediaRecorder = new MediaRecorder();
        try {
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mMediaRecorder.setAudioSamplingRate(8000);
            mMediaRecorder.setAudioChannels(1);
            mMediaRecorder.setOutputFile(mAudioFile.getAbsolutePath());
            mMediaRecorder.prepare();
            mMediaRecorder.start();
        } catch (Exception e) {
            LogUtils.e(TAG, "start record failed: " + e.getMessage());
            mMediaRecorder.release();
            mMediaRecorder = null;
            mAudioFile.delete();
            mAudioFile = null;
            ToastUtils.show("录音失败");
            return false;
        }
        mStartTime = SystemClock.elapsedRealtime();
        mHandler.postDelayed(mTimeoutRunnable, MAX_DURATION * 1000L);
        showPopup(rootView);
        return true;
    }

    /**
     * 停止录音;send 为 true 且时长够时回调发送,否则删除录音文件
     */
    private void finishRecord(boolean send) {
        mHandler.removeCallbacks(mTimeoutRunnable);
        dismissPopup();
        long elapsed = SystemClock.elapsedRealtime() - mStartTime;
        boolean recorded = true;
        try {
            mMediaRecorder.stop();
        } catch (RuntimeException e) {
            // 没录到数据时 stop 会抛异常
            recorded = false;
        }
        mMediaRecorder.release();
        mMediaRecorder = null;

        File file = mAudioFile;
        mAudioFile = null;
        if (send && recorded && elapsed >= MIN_DURATION_MS) {
            long duration = Math.min(elapsed / 1000, MAX_DURATION);
            if (mOnSendAudioCallback != null) {
                mOnSendAudioCallback.onSendAudio(Uri.fromFile(file), duration);
            }
        } else {
            if (send) {
                ToastUtils.show("录音时间太短");
            }
            file.delete();
        }
    }

    private void showPopup(View rootView) {
        Context context = rootView.getContext();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                context.getResources().getDisplayMetrics());
        mPopupTextView = new TextView(context);
        mPopupTextView.setTextColor(Color.WHITE);
        mPopupTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mPopupTextView.setGravity(Gravity.CENTER);
        mPopupTextView.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xAA000000);
        background.setCornerRadius(padding / 2f);
        mPopupTextView.setBackground(background);

        mPopupWindow = new PopupWindow(mPopupTextView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(false);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    private void setPopupText(String text) {
        if (mPopupTextView != null) {
            mPopupTextView.setText(text);
        }
    }

    private void dismissPopup() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
        mPopupTextView = null;
    }
}
