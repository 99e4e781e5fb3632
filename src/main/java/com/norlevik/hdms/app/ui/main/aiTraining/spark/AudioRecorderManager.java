/*
 * Records 16 kHz mono 16-bit PCM from the microphone on a dedicated thread and passes each chunk
 * it reads to one registered callback. startRecord opens the device and starts the thread only
 * after the device has started. stopRecord clears the flag, waits briefly for the thread, then
 * releases the device and drops the callback. The recording flag and the callback are volatile
 * because the record thread reads them while other threads change them.
 */
package com.norlevik.hdms.app.ui.main.aiTraining.spark;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.util.Arrays;

/**
 * 麦克风录音：16k 单声道 16 位 PCM，在录音线程里读出后交给回调（语音识别按这个格式收音频）。
 */
public final class AudioRecorderManager {

    private static final String TAG = "AudioRecorderManager";
    private static final int SAMPLE_RATE = 16000;
    private static final int CHANNEL = AudioFormat.CHANNEL_IN_MONO;
    private static final int ENCODING = AudioFormat.ENCODING_PCM_16BIT;
    /** 每次读 40ms 的音频 */
    private static final int FRAME_BYTES = 1280;

    /** 录到的一段 PCM，length 为 audioData 的长度 */
    public interface AudioDataCallback {
        void onAudioData(byte[] audioData, int length);
    }

    /**
     * Created lazily on the first getInstance call; that call is synchronized, so only one
     * instance is ever made.
     */
    private static AudioRecorderManager instance;

    private volatile AudioDataCallback callback;
    private AudioRecord audioRecord;
    private Thread recordThread;
    /**
     * Written under the lock in startRecord and stopRecord and polled by the record thread on each
     * loop pass.
     */
    private volatile boolean recording;

    public static synchronized AudioRecorderManager getInstance() {
        if (instance == null) {
            instance = new AudioRecorderManager();
        }
        return instance;
    }

    public void registerCallBack(AudioDataCallback callback) {
        this.callback = callback;
    }

    /**
     * 开始录音；已在录音时不重复开始
     */
    public synchronized void startRecord() {
        if (recording) {
            return;
        }
        int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL, ENCODING);
        final AudioRecord record;
        try {
            // The device buffer holds at least four reads (5120 bytes), or the platform minimum if
            // that is larger.
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL, ENCODING,
                    Math.max(minSize, FRAME_BYTES * 4));
            // A device that failed to initialise is released at once, and recording stays false,
            // so a later call can try again.
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                record.release();
                Log.e(TAG, "AudioRecord init failed");
                return;
            }
            record.startRecording();
        } catch (Exception e) {
            Log.e(TAG, "start record failed", e);
            return;
        }
        // Fields are set only after startRecording succeeded, so recording being true always means
        // both audioRecord and recordThread exist for stopRecord.
        audioRecord = record;
        recording = true;
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[FRAME_BYTES];
                while (recording) {
                    int read = record.read(buffer, 0, buffer.length);
                    // A negative value is an error code. Ending the loop leaves recording set, so
                    // stopRecord is still the call that releases the device.
                    if (read < 0) {
                        Log.e(TAG, "read failed: " + read);
                        break;
                    }
                    // A local copy, so a callback cleared by stopRecord between the check and the
                    // call cannot cause a null call.
                    AudioDataCallback cb = callback;
                    // Rechecking recording stops a chunk read just before stopRecord from being
                    // delivered after the flag was cleared.
                    if (read > 0 && recording && cb != null) {
                        // The buffer is reused on the next read, so the callback gets its own
                        // array trimmed to the bytes read.
                        cb.onAudioData(Arrays.copyOf(buffer, read), read);
                    }
                }
            }
        }, "AudioRecorder");
        recordThread.start();
    }

    /**
     * 停止录音并放开麦克风；等录音线程结束，之后不再回调
     */
    public void stopRecord() {
        Thread thread;
        AudioRecord record;
        // Taking and clearing the fields under the lock makes a second stopRecord return early and
        // lets startRecord begin a new session right away.
        synchronized (this) {
            if (!recording) {
                return;
            }
            recording = false;
            thread = recordThread;
            record = audioRecord;
            recordThread = null;
            audioRecord = null;
        }
        try {
            // Waits at most 500 ms for the thread to leave its loop before the device it reads
            // from is stopped.
            thread.join(500);
        } catch (InterruptedException ignored) {
        }
        record.stop();
        record.release();
        // The callback must be registered again before the next recording, or its chunks go
        // nowhere.
        callback = null;
    }
}
