package com.mivoria.z1.tcpudp.android;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs {@link #repeateAction()} every interval on the main thread until paused. Used for the
 * periodic command-mode probe of the AP screen; pause and resume may be called from any thread.
 */
public abstract class Repeater {

    private final long mInterval;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private volatile boolean mRunning;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!mRunning) {
                return;
            }
            repeateAction();
            if (mRunning) {
                mHandler.postDelayed(this, mInterval);
            }
        }
    };

    public Repeater(int intervalMillis) {
        mInterval = intervalMillis;
    }

    /** Starts repeating now: the action runs at once and then every interval. */
    public void resume() {
        mHandler.removeCallbacks(mTick);
        mRunning = true;
        mHandler.post(mTick);
    }

    /** Starts repeating after one interval. */
    public void resumeWithDelay() {
        mHandler.removeCallbacks(mTick);
        mRunning = true;
        mHandler.postDelayed(mTick, mInterval);
    }

    /** Stops; a tick already queued does nothing. */
    public void pause() {
        mRunning = false;
        mHandler.removeCallbacks(mTick);
    }

    public boolean isRunning() {
        return mRunning;
    }

    public abstract void repeateAction();
}
