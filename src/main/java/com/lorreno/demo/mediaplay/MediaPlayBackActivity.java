/*
 * Hosts a playback screen. On creation it inflates the layout, sets up the title bar, asks for
 * storage and audio permissions, and places a MediaPlayBackFragment, built from the incoming "ID"
 * extra, into the frame container. Back presses go first to whichever MediaPlayFragment last
 * registered through setSelectedFragment. An EventBusEntity event closes the screen, and
 * destroying the screen posts a ChooseHomeEvent carrying "5".
 */
package com.lorreno.demo.mediaplay;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.lorreno.demo.business.util.PermissionHelper;
import com.lorreno.demo.mediaplay.fragment.MediaPlayBackFragment;
import com.lorreno.demo.mediaplay.fragment.MediaPlayFragment;
import com.lorreno.demo.mivoria.CameraDetailActivity;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.entity4.ChooseHomeEvent;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class MediaPlayBackActivity extends BaseActivity implements MediaPlayFragment.BackHandlerInterface, ActivityCompat.OnRequestPermissionsResultCallback {

    private TitleView mTitleView;
    /**
     * 在线播放
     */
    public static final int IS_VIDEO_ONLINE = 0x01;

    /**
     * 远程录像
     */
    public static final int IS_VIDEO_REMOTE_RECORD = 0x02;
    /**
     * 云录像回放
     */
    public static final int IS_VIDEO_REMOTE_CLOUD_RECORD = 0x03;
    private static final String tag = "MediaPlayActivity";
    /**
     * Stays null until setSelectedFragment is called, which onBackPressed checks before
     * delegating.
     */
    private MediaPlayFragment mMediaPlayFragment;
    private ArrayList<String> uuidStringList;
    private int firstPosition;


    /**
     * Any EventBusEntity delivered here ends the screen, whatever its message; the message is only
     * logged first.
     */
    public void onEventMainThread(EventBusEntity event) {

        Log.e("nettyUtil", event.getMsg());
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_video);
        initView();
    }

    /**
     * 初始化基本控件
     */
    private void initView() {
        mTitleView = (TitleView) findViewById(R.id.title_media_play);
        mTitleView.setHead("本地录像");
        mTitleView.setHeadFuntion(R.drawable.icon_setup);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {
                Intent intent = new Intent(MediaPlayBackActivity.this, CameraDetailActivity.class);
                // Forwards the UUID extra this activity was started with; if that extra is absent,
                // null is forwarded.
                intent.putExtra("UUID",getIntent().getStringExtra("UUID"));
                intent.putExtra("alarmPlanStatus",true);
                intent.putExtra("cloudMealStatus",true);
                startActivity(intent);
            }

            @Override
            public void onFunctionText() {

            }
        });

        // The fragment below is added right away, without waiting for the result of this request.
        PermissionHelper.requestPermission(this, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO});
        Bundle bundle = new Bundle();
        MediaPlayBackFragment mediaPlayBackFragment = new MediaPlayBackFragment();
        // The fragment reads its resource id from the "RESID" argument, filled from this
        // activity's "ID" extra.
        bundle.putString("RESID",getIntent().getStringExtra("ID"));
        mediaPlayBackFragment.setArguments(bundle);
        // Not put on the back stack, so back leaves the activity instead of returning to an empty
        // container.
        changeFragment(mediaPlayBackFragment, false);
    }


    /**
     * Replace removes whatever fragment sits in frame_content; with addToBackStack true, back
     * brings the previous one back. commitAllowingStateLoss lets the commit run even after state
     * is saved, so the change may be lost on restore.
     */
    public void changeFragment(final Fragment targetFragment, boolean addToBackStack) {
        if (addToBackStack) {
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_content, targetFragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        } else {

            getSupportFragmentManager().beginTransaction().replace(R.id.frame_content, targetFragment)
                    .commitAllowingStateLoss();

        }
    }

    /**
     * 拦截返回键，先交由当前Fragment处理
     */
    @Override
    public void onBackPressed() {
        // The null check runs first; a fragment returning true has consumed the press and default
        // handling is skipped.
        if (null == mMediaPlayFragment || !mMediaPlayFragment.onBackPressed()) {
            Log.d(tag, "onBackPressed");
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posted on every destruction, including ones the system triggers, not only when the user
        // leaves.
        EventBus.getDefault().post(new ChooseHomeEvent("5"));
    }

    @Override
    public void setSelectedFragment(MediaPlayFragment backHandledFragment) {
        // Only the latest fragment is kept; an earlier registration is overwritten.
        mMediaPlayFragment = backHandledFragment;
    }

    public void toggleTitle(boolean show) {
        // GONE rather than INVISIBLE, so the layout reclaims the title bar's space.
        mTitleView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void callBackUiThread(Message msg) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Grant results are not inspected here, so a denial changes nothing in this activity.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }
}
