/*
 * Reuses the live player and changes only where the stream comes from and how time is shown:
 * requestStream asks for the record by its id, onStreamReady reads the recording's length and
 * start time and resets the progress bar, and onTick turns mSeconds into bar position, wall-clock
 * time and the end of playback. A drag on the bar writes mSeconds and goes through the same
 * onTick, and pausing keeps the stream in a paused state.
 */
package com.lorreno.demo.mediaplay.fragment;

import android.os.Handler;
import android.view.View;
import android.widget.SeekBar;

import com.alibaba.fastjson.JSONObject;
import com.lorreno.demo.business.Business;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Playback of one recording on the camera's SD card (argument "RESID", the record id). Like the
 * live page, plus a progress bar over the recording's length: play pauses and resumes, dragging
 * seeks, and the end of the recording stops.
 */
public class MediaPlayBackFragment extends MediaPlayFragment {

    private int mDuration;
    private long mBeginTime;

    private String getRecordId() {
        return getArguments() == null ? null : getArguments().getString("RESID");
    }

    @Override
    public void onViewCreated(View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mProgress.setVisibility(View.VISIBLE);
        mProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags count, so onTick's own setProgress calls do not feed back into
                // mSeconds.
                if (fromUser) {
                    mSeconds = progress;
                    onTick();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    protected void requestStream(Handler handler) {
        Business.getInstance().getRecordStream(getRecordId(), handler);
    }

    @Override
    protected void onStreamReady(JSONObject stream) {
        super.onStreamReady(stream);
        mDuration = stream.getIntValue("duration");
        mBeginTime = stream.getLongValue("beginTime");
        // A missing or zero duration still gives the bar a maximum of 1.
        mProgress.setMax(Math.max(mDuration, 1));
        mProgress.setProgress(0);
        onTick();
    }

    @Override
    protected void pauseOrStop() {
        // Pause only changes the state; stop is left for the end of the recording.
        mState = STATE_PAUSED;
        showState();
    }

    @Override
    protected String getUuid() {
        // Before the stream is known only the record id can be returned; afterwards it is
        // "deviceId:channelId".
        if (mStream != null) {
            return mStream.getString("deviceId") + ":" + mStream.getString("channelId");
        }
        return getRecordId();
    }

    @Override
    protected void onTick() {
        // With a duration of 60, reaching or dragging to 60 or beyond clamps to 60, stops and
        // shows the end; a duration of 0 never ends here.
        if (mSeconds >= mDuration && mDuration > 0) {
            mSeconds = mDuration;
            mProgress.setProgress(mSeconds);
            stop();
            mStateText.setText("播放结束");
            return;
        }
        mProgress.setProgress(mSeconds);
        // beginTime is used as epoch milliseconds, so 90 seconds in shows the start time plus
        // 90000 ms.
        String wall = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(mBeginTime + mSeconds * 1000L));
        mTimeText.setText(wall + "  " + formatTime(mSeconds) + "/" + formatTime(mDuration));
    }

    @Override
    protected void showState() {
        super.showState();
        if (mState == STATE_PLAYING) {
            mStateText.setText(mMuted ? "回放中（静音）" : "回放中");
            mPlayButton.setText("暂停");
        }
    }
}
