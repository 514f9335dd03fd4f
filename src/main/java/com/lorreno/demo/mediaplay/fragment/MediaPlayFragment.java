/*
 * Plays one camera channel's live stream in a page that opens the stream on resume and closes it
 * on pause, with a single state field driving the buttons and labels. play() asks requestStream
 * for the stream and hands it a one-shot main-thread handler tagged with a request number. stop()
 * bumps that number, so a late answer is dropped. While playing, a one-second tick on mUiHandler
 * counts mSeconds and redraws the time. showState() turns the state, mute and full-screen flags
 * into texts, while snapshot() and setFullScreen() work on the play window view.
 */
package com.lorreno.demo.mediaplay.fragment;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.common.openapi.ClassInstanceManager;
import com.common.openapi.entity.DeviceLocalCacheData;
import com.lorreno.demo.business.Business;
import com.lorreno.demo.mediaplay.MediaPlayBackActivity;
import com.mivoria.z1.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Live view of one camera channel (argument "UUID", "deviceCode:channelId"). The stream is opened
 * through Business when the page shows and closed when it leaves; the controls play/stop, mute,
 * take a snapshot (kept as the channel's cached picture) and switch to full screen, which Back
 * leaves first. The hosting activity gets this page through {@link BackHandlerInterface} so its
 * Back key can ask {@link #onBackPressed()} first. Subclasses play something else by overriding
 * {@link #requestStream(Handler)}.
 */
public class MediaPlayFragment extends Fragment implements View.OnClickListener {

    /** Implemented by the activities that host a player page. */
    public interface BackHandlerInterface {
        /**
         * Called from onStart with the page itself, so the host can pass its Back key on to
         * onBackPressed().
         */
        void setSelectedFragment(MediaPlayFragment backHandledFragment);
    }

    /**
     * Values of mState; showState() picks the texts from them and onClick() picks the play
     * button's action.
     */
    protected static final int STATE_IDLE = 0;
    protected static final int STATE_LOADING = 1;
    protected static final int STATE_PLAYING = 2;
    protected static final int STATE_PAUSED = 3;
    protected static final int STATE_ERROR = 4;

    protected View mPlayWindow;
    protected TextView mStateText;
    protected TextView mTimeText;
    protected TextView mSourceText;
    protected SeekBar mProgress;
    protected Button mPlayButton;
    protected Button mSoundButton;
    protected Button mFullButton;

    protected int mState = STATE_IDLE;
    /**
     * Flipped by the sound button and shown in the state text and the sound button text.
     */
    protected boolean mMuted;
    /**
     * Changed only through setFullScreen(), which also turns the screen and resizes the play
     * window; onBackPressed() reads it.
     */
    protected boolean mFullScreen;
    /** Seconds played since the stream opened (live) or position in the recording (playback). */
    protected int mSeconds;
    /**
     * Answer of the last successful stream request, cleared by stop().
     */
    protected JSONObject mStream;
    /**
     * Identifies the newest stream request; play() and stop() both increment it, and an answer is
     * used only while it still equals the number taken when the request was sent. Example: play()
     * sends request 1, stop() raises the counter to 2, so the answer to request 1 is ignored.
     */
    private int mRequestSeq;

    /**
     * Runs mTick on the main thread; onDestroyView clears everything posted to it.
     */
    protected final Handler mUiHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // The tick reposts itself only while playing, so leaving that state ends the loop at
            // the next tick.
            if (mState == STATE_PLAYING) {
                mSeconds++;
                onTick();
                mUiHandler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * The uuid goes into the arguments, which the framework keeps when it re-creates the fragment.
     */
    public static MediaPlayFragment newInstance(String uuid) {
        MediaPlayFragment fragment = new MediaPlayFragment();
        Bundle args = new Bundle();
        args.putString("UUID", uuid);
        fragment.setArguments(args);
        return fragment;
    }

    protected String getUuid() {
        // Null when there are no arguments or no "UUID" entry.
        return getArguments() == null ? null : getArguments().getString("UUID");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_media_play, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPlayWindow = view.findViewById(R.id.fl_play_window);
        mStateText = (TextView) view.findViewById(R.id.tv_play_state);
        mTimeText = (TextView) view.findViewById(R.id.tv_play_time);
        mSourceText = (TextView) view.findViewById(R.id.tv_play_source);
        mProgress = (SeekBar) view.findViewById(R.id.sb_play_progress);
        mPlayButton = (Button) view.findViewById(R.id.bt_play);
        mSoundButton = (Button) view.findViewById(R.id.bt_sound);
        mFullButton = (Button) view.findViewById(R.id.bt_fullscreen);
        mPlayButton.setOnClickListener(this);
        mSoundButton.setOnClickListener(this);
        mFullButton.setOnClickListener(this);
        view.findViewById(R.id.bt_snapshot).setOnClickListener(this);
        // Fills the labels for the current state before onResume starts loading.
        showState();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only hosts that implement BackHandlerInterface are told; other hosts never pass Back to
        // this page.
        if (getActivity() instanceof BackHandlerInterface) {
            ((BackHandlerInterface) getActivity()).setSelectedFragment(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts only from idle. After a failed attempt the state stays STATE_ERROR, because
        // stop() keeps it, so coming back to the page shows the error and waits for the retry
        // button.
        if (mState == STATE_IDLE) {
            play();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the page drops the stream, cancels the tick and voids any answer still pending.
        stop();
    }

    @Override
    public void onDestroyView() {
        // Removes the tick and anything else posted to mUiHandler, so none of it runs against
        // views that are gone.
        mUiHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * Back inside the page: leaves full screen first. Returns true when it used the key.
     */
    public boolean onBackPressed() {
        if (mFullScreen) {
            setFullScreen(false);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The play button acts by state: playing goes to pauseOrStop(), loading cancels, paused
        // resumes, and idle or error starts a new play().
        if (id == R.id.bt_play) {
            if (mState == STATE_PLAYING) {
                pauseOrStop();
            } else if (mState == STATE_LOADING) {
                stop();
            } else if (mState == STATE_PAUSED) {
                resumePlay();
            } else {
                play();
            }
        } else if (id == R.id.bt_sound) {
            // Muting changes only the flag and the labels here.
            mMuted = !mMuted;
            showState();
        } else if (id == R.id.bt_snapshot) {
            snapshot();
        } else if (id == R.id.bt_fullscreen) {
            setFullScreen(!mFullScreen);
        }
    }

    // ------------------------------------------------------------------ playing

    /** Opens the stream: what 0 with a JSONObject describing it, else the error text. */
    protected void requestStream(Handler handler) {
        // A subclass that replaces this must answer on the given handler in the form play()
        // checks: what 0 with a JSONObject, anything else as an error.
        Business.getInstance().getLiveStream(getUuid(), handler);
    }

    protected void play() {
        mState = STATE_LOADING;
        // The time count restarts with every new stream.
        mSeconds = 0;
        showState();
        // Captures this request's number for the check in handleMessage.
        final int seq = ++mRequestSeq;
        requestStream(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Drops the answer when a newer play() or a stop() has run since, when the
                // fragment is detached, or when the state is no longer loading.
                if (seq != mRequestSeq || !isAdded() || mState != STATE_LOADING) {
                    return;
                }
                if (msg.what == 0 && msg.obj instanceof JSONObject) {
                    mStream = (JSONObject) msg.obj;
                    // onStreamReady runs before the state turns to playing, so a subclass still
                    // sees STATE_LOADING there.
                    onStreamReady(mStream);
                    mState = STATE_PLAYING;
                    // Removing first keeps a single tick loop even if a tick was still queued.
                    mUiHandler.removeCallbacks(mTick);
                    mUiHandler.postDelayed(mTick, 1000);
                } else {
                    mState = STATE_ERROR;
                    // The error text is set here because showState() leaves the state text
                    // untouched for STATE_ERROR.
                    mStateText.setText(msg.obj == null ? "播放失败" : "播放失败：" + msg.obj);
                }
                showState();
            }
        });
    }

    /** Live: stop; a recording pauses instead. */
    protected void pauseOrStop() {
        // A live stream is stopped rather than paused: the state goes back to idle and the next
        // tap requests the stream again.
        stop();
    }

    /**
     * Restarts the tick without a new request, so mSeconds goes on from where it stopped.
     */
    protected void resumePlay() {
        mState = STATE_PLAYING;
        mUiHandler.removeCallbacks(mTick);
        mUiHandler.postDelayed(mTick, 1000);
        showState();
    }

    protected void stop() {
        // Voids any request still in flight.
        mRequestSeq++;
        mUiHandler.removeCallbacks(mTick);
        // An error survives stop(), so its message stays on screen and the play button keeps the
        // retry text.
        if (mState != STATE_ERROR) {
            mState = STATE_IDLE;
        }
        mStream = null;
        // Skips the labels when the views have not been bound yet.
        if (mStateText != null) {
            showState();
        }
    }

    protected void onStreamReady(JSONObject stream) {
        // Shows the stream's "hls" value as the source text.
        mSourceText.setText(stream.getString("hls"));
    }

    protected void onTick() {
        mTimeText.setText(formatTime(mSeconds));
    }

    protected void showState() {
        // Nothing to draw before onViewCreated has bound the views.
        if (mStateText == null) {
            return;
        }
        switch (mState) {
            case STATE_LOADING:
                mStateText.setText("正在连接…");
                mPlayButton.setText("停止");
                break;
            case STATE_PLAYING:
                mStateText.setText(mMuted ? "直播中（静音）" : "直播中");
                mPlayButton.setText("停止");
                break;
            case STATE_PAUSED:
                mStateText.setText("已暂停");
                mPlayButton.setText("播放");
                break;
            // Keeps the error text set by play(); only the button changes.
            case STATE_ERROR:
                mPlayButton.setText("重试");
                break;
            // Idle also clears the time and source labels.
            default:
                mStateText.setText("未播放");
                mPlayButton.setText("播放");
                mTimeText.setText("");
                mSourceText.setText("");
                break;
        }
        mSoundButton.setText(mMuted ? "声音关" : "声音开");
        mFullButton.setText(mFullScreen ? "退出全屏" : "全屏");
    }

    static String formatTime(int seconds) {
        // Hours don't wrap: 3725 seconds gives 01:02:05, and 90000 seconds gives 25:00:00.
        return String.format("%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }

    // ------------------------------------------------------------------ snapshot, full screen

    /**
     * Saves the play window as a PNG in the app's files ("snapshot/") and keeps it as the channel's
     * picture in the local cache. Only while playing.
     */
    protected void snapshot() {
        // Needs the playing state and a laid-out window; createBitmap rejects a zero width or
        // height.
        if (mState != STATE_PLAYING || mPlayWindow.getWidth() <= 0 || mPlayWindow.getHeight() <= 0) {
            Toast.makeText(getContext(), "播放中才能截图", Toast.LENGTH_SHORT).show();
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(mPlayWindow.getWidth(), mPlayWindow.getHeight(), Bitmap.Config.ARGB_8888);
        mPlayWindow.draw(new Canvas(bitmap));
        String[] id = splitUuid(getUuid());
        File dir = new File(getContext().getFilesDir(), "snapshot");
        // Name from device, channel and current millis: uuid "SN:1" at millis 123 gives
        // SN_1_123.png.
        File file = new File(dir, id[0] + "_" + id[1] + "_" + System.currentTimeMillis() + ".png");
        try {
            // Creates the folder on first use; failing to create it ends in the same toast as a
            // failed write.
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                // The stream is closed even when compress throws.
                out.close();
            }
        } catch (IOException e) {
            Toast.makeText(getContext(), "截图失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // The cache entry is written only after the file has been saved.
        DeviceLocalCacheData data = new DeviceLocalCacheData();
        data.setDeviceId(id[0]);
        data.setChannelId(id[1]);
        data.setPicPath(file.getAbsolutePath());
        ClassInstanceManager.newInstance().getDeviceLocalCacheService().addLocalCache(data);
        Toast.makeText(getContext(), "截图已保存", Toast.LENGTH_SHORT).show();
    }

    protected void setFullScreen(boolean full) {
        mFullScreen = full;
        Activity activity = getActivity();
        if (activity != null) {
            // Full screen turns the activity to landscape, and leaving it turns it back to
            // portrait.
            activity.setRequestedOrientation(full ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // Only the playback activity hides its title in full screen.
            if (activity instanceof MediaPlayBackActivity) {
                ((MediaPlayBackActivity) activity).toggleTitle(!full);
            }
        }
        ViewGroup.LayoutParams lp = mPlayWindow.getLayoutParams();
        // The normal height is 220 dp in pixels: at density 3 that is 660 px.
        lp.height = full ? ViewGroup.LayoutParams.MATCH_PARENT
                : (int) (220 * getResources().getDisplayMetrics().density);
        mPlayWindow.setLayoutParams(lp);
        showState();
    }

    /** "SN:1" gives {"SN", "1"}; "SN" gives {"SN", "0"}. */
    static String[] splitUuid(String uuid) {
        // With no uuid the device part is empty and the channel is "0".
        if (uuid == null) {
            return new String[]{"", "0"};
        }
        // Splits at the last colon, so "a:b:2" gives {"a:b", "2"}.
        int i = uuid.lastIndexOf(':');
        return i < 0 ? new String[]{uuid, "0"} : new String[]{uuid.substring(0, i), uuid.substring(i + 1)};
    }
}
