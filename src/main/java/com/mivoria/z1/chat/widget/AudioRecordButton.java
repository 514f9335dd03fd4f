/*
 * Touch events drive the recording: ACTION_DOWN calls startRecording, ACTION_MOVE only switches
 * the cancel hint, and ACTION_UP, ACTION_CANCEL or detaching call finishRecording, which stops the
 * MediaRecorder and frees it through releaseRecorder. The shared flag mRecording ties these
 * together: it is set only after the recorder has started and cleared first in finishRecording, so
 * a failed start or a second finish does nothing.
 */
package com.mivoria.z1.chat.widget;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.mivoria.z1.R;
import com.mivoria.z1.chat.utils.FileSaveUtil;

import java.io.File;
import java.io.IOException;

/**
 * "Hold to talk" button of the chat. Pressing starts recording the microphone to an AMR file in
 * the chat folder; releasing stops it and hands the length in seconds and the file to the
 * AudioFinishRecorderListener. Sliding the finger up off the button before releasing cancels
 * (the file is deleted), as does a press shorter than a second.
 */
public class AudioRecordButton extends Button {

    /** Presses shorter than this are dropped. */
    private static final long MIN_RECORD_MS = 1000L;
    /** Recordings stop by themselves after a minute. */
    private static final int MAX_RECORD_MS = 60000;

    /**
     * Non-null only from startRecording until releaseRecorder nulls it; a failed start and every
     * finish both release it, so the microphone is let go.
     */
    private MediaRecorder mRecorder;
    private String mFilePath;
    /**
     * Taken from elapsedRealtime, which ignores wall-clock changes, so the measured length cannot
     * jump or go negative.
     */
    private long mStartTime;
    private boolean mRecording;
    /**
     * Reset on each press; while true, releasing discards the recording.
     */
    private boolean mWantCancel;
    private AudioFinishRecorderListener mListener;

    public interface AudioFinishRecorderListener {
        void onFinished(float seconds, String filePath);
    }

    public AudioRecordButton(Context context) {
        this(context, null);
    }

    public AudioRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(R.string.chat_record_normal);
    }

    public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mWantCancel = false;
                startRecording();
                setText(R.string.chat_record_recording);
                // Claiming ACTION_DOWN is what makes the later MOVE and UP events of this gesture
                // reach this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mRecording) {
                    // Y is relative to the button's top, so the finger must be more than one
                    // button height above it: with a 100 px button, y = -120 cancels and y = -80
                    // does not.
                    boolean cancel = event.getY() < -getHeight();
                    if (cancel != mWantCancel) {
                        mWantCancel = cancel;
                        setText(cancel ? R.string.chat_record_want_cancel : R.string.chat_record_recording);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                finishRecording(mWantCancel);
                setText(R.string.chat_record_normal);
                performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture, such as a parent taking over the touch, always discards the
                // recording.
                finishRecording(true);
                setText(R.string.chat_record_normal);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void startRecording() {
        String dir = FileSaveUtil.SD_CARD_PATH + "voice/";
        try {
            FileSaveUtil.createSDDirectory(dir);
            mFilePath = new File(dir, System.currentTimeMillis() + ".amr").getAbsolutePath();
            // MediaRecorder needs this order: source, output format, encoder, then output file and
            // prepare before start; other orders throw IllegalStateException.
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            // At the limit the recorder stops writing, while the button stays in its recording
            // state until release.
            mRecorder.setMaxDuration(MAX_RECORD_MS);
            mRecorder.setOutputFile(mFilePath);
            mRecorder.prepare();
            mRecorder.start();
            mStartTime = SystemClock.elapsedRealtime();
            mRecording = true;
        } catch (IOException | RuntimeException e) {
            // no microphone or no permission: nothing is recorded
            e.printStackTrace();
            releaseRecorder();
            mRecording = false;
        }
    }

    private void finishRecording(boolean cancel) {
        if (!mRecording) {
            return;
        }
        mRecording = false;
        long length = SystemClock.elapsedRealtime() - mStartTime;
        boolean stopped = true;
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // stop() right after start() has no data
            stopped = false;
        }
        releaseRecorder();
        // A 700 ms press is deleted even when stop() succeeded; 1000 ms or more is kept.
        if (cancel || !stopped || length < MIN_RECORD_MS) {
            if (mFilePath != null) {
                new File(mFilePath).delete();
            }
            return;
        }
        if (mListener != null) {
            // Seconds as a float, capped at the limit: 2,350 ms gives 2.35, and a 75,000 ms hold
            // gives 60.0.
            mListener.onFinished(Math.min(length, MAX_RECORD_MS) / 1000f, mFilePath);
        }
    }

    private void releaseRecorder() {
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels a recording still running when the button leaves the window, deleting its file
        // and freeing the microphone.
        finishRecording(true);
        super.onDetachedFromWindow();
    }
}
