/*
 * Checks whether the app can record audio by opening an AudioRecord with the shared static
 * settings, trying to start it, and reporting whether it really entered the recording state. The
 * settings are public mutable statics, so any change made before a call shapes that probe.
 */
package com.tang.gnettangsdkui.utils;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

public class RecordUtil {
    private static final String TAG = "RecordUtil";

    // 音頻源: 音頻收集的來源為系統麥克風。
    public static int audioSource = MediaRecorder.AudioSource.MIC;
    // 設定音頻的錄製頻率
    public static int sampleRateInHz = 44100;
    // 設定錄音的聲道:立體聲    CHANNEL_IN_STEREO 單聲道 CHANNEL_IN_MONO
    public static int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
    // 音頻位元
    public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    // 指定實際的緩衝區大小，依計算出的最小緩衝區來設置
    public static int bufferSizeInBytes = 0;

    public static boolean getRecordPermission(Context context){

        Log.d(TAG,"getRecordPermission");

        bufferSizeInBytes = 0;
        // Sized to the minimum buffer the platform reports for the current rate, channel and
        // format; each call overwrites the shared field.
        bufferSizeInBytes = AudioRecord
                .getMinBufferSize(sampleRateInHz, channelConfig,
                        audioFormat);
        final AudioRecord audioRecord = new AudioRecord(
                audioSource, sampleRateInHz, channelConfig, audioFormat,
                bufferSizeInBytes);
        // If the recorder failed to initialize, startRecording throws IllegalStateException;
        // catching it lets the state check below return false instead.
        try {
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        //audioRecord.getRecordingState()獲取當前AudioRecord是不是正在錄音
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            // Released on both paths so the probe never keeps the microphone.
            audioRecord.release();
            return false;
        } else {
            //結束錄音
            audioRecord.stop();
            audioRecord.release();

            return true;
        }
    };
}
