package com.lorreno.demo.mediaplay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.lorreno.demo.business.Business;
import com.lorreno.demo.business.entity.ChannelInfo;
import com.lorreno.demo.mediaplay.fragment.MediaPlayBackFragment;
import com.lorreno.demo.mediaplay.fragment.MediaPlayFragment;
import com.lorreno.demo.mivoria.CameraDetailActivity;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.view.TitleView;

/**
 * Player screen for a channel of the Lecheng account, opened from the channel lists with "UUID"
 * and "TYPE": 1 live view ({@link MediaPlayBackActivity#IS_VIDEO_ONLINE}), 2 a recording on the
 * SD card, then with its record id in "ID". The title shows the channel's name and its gear opens
 * the camera's settings. Back goes to the player page first (it leaves full screen).
 */
public class MediaPlayActivity extends BaseActivity implements MediaPlayFragment.BackHandlerInterface {

    private static final String TAG = "MediaPlayActivity";
    private TitleView mTitleView;
    private MediaPlayFragment mMediaPlayFragment;
    private String mUuid;

    /** A close event ("关闭": device removed, adding finished...) ends the player; other messages do not. */
    public void onEventMainThread(EventBusEntity event) {
        if ("关闭".equals(event.getMsg())) {
            Log.i(TAG, "close on " + event.getMsg());
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_play);
        mUuid = getIntent().getStringExtra("UUID");
        int type = getIntent().getIntExtra("TYPE", MediaPlayBackActivity.IS_VIDEO_ONLINE);

        mTitleView = (TitleView) findViewById(R.id.title_lc_media_play);
        ChannelInfo channel = Business.getInstance().getChannel(mUuid);
        if (channel != null && channel.getDeviceName() != null) {
            mTitleView.setHead(channel.getDeviceName());
        } else if (channel != null) {
            mTitleView.setHead(channel.getName());
        } else {
            mTitleView.setHead(type == MediaPlayBackActivity.IS_VIDEO_ONLINE ? "实时视频" : "录像回放");
        }
        mTitleView.setHeadFuntion(R.drawable.icon_setup);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                onBackPressed();
            }

            @Override
            public void onFunction() {
                Intent intent = new Intent(MediaPlayActivity.this, CameraDetailActivity.class);
                intent.putExtra("UUID", mUuid);
                startActivity(intent);
            }

            @Override
            public void onFunctionText() {
            }
        });

        if (savedInstanceState == null) {
            MediaPlayFragment fragment;
            if (type == MediaPlayBackActivity.IS_VIDEO_REMOTE_RECORD) {
                fragment = new MediaPlayBackFragment();
                Bundle args = new Bundle();
                args.putString("RESID", getIntent().getStringExtra("ID"));
                fragment.setArguments(args);
            } else {
                fragment = MediaPlayFragment.newInstance(mUuid);
            }
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_media_play_content, fragment)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void setSelectedFragment(MediaPlayFragment backHandledFragment) {
        mMediaPlayFragment = backHandledFragment;
    }

    @Override
    public void onBackPressed() {
        if (mMediaPlayFragment == null || !mMediaPlayFragment.onBackPressed()) {
            finish();
        }
    }

    @Override
    public void callBackUiThread(Message msg) {
    }
}
