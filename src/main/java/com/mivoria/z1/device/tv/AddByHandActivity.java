/*
 * Steps through a list of infrared code groups while the user holds a view, sending one code to
 * the device every two seconds. When the hold ends, it opens the device control screen with the
 * group reached. The group and brand lists come from comma-separated intent extras. A background
 * ThreadSearch advances the shared currentIndex and posts MESSAGE_SEARCH_PROGRESS, which
 * callBackUiThread turns into a four-hex-digit code for airAutoSendOrder. Running past the last
 * group opens AirhandFailActivity instead, and an EventBusEntity event or the back button closes
 * the screen.
 */
package com.mivoria.z1.device.tv;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.device.airconditioner.AddAirAutoActivity;
import com.mivoria.z1.device.airconditioner.AirhandFailActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.VibratorUtil;
import com.mivoria.z1.version4.DeviceControlActivity;
import com.mivoria.z1.version5.DeviceControlByRoomActivity;
import com.mivoria.z1.view.TitleView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class AddByHandActivity extends BaseActivity {
    private String userId, ziId;
    private TitleView mTitleView;
    private String mGroup, mBrand;
    private List<String> mGroupList, mBrandList;
    /**
     * Index into mGroupList shared by the touch listener, ThreadSearch and callBackUiThread;
     * ThreadSearch can leave it equal to totalIndex, one past the last group, which both the
     * release handlers and ACTION_DOWN allow for.
     */
    private int currentIndex;
    /**
     * Number of groups parsed from tmp_group_list; it is both the loop bound and the point at
     * which the search counts as failed.
     */
    private int totalIndex;
    private TextView longClick;
    private TextView currentNumber;
    private TextView totalNumber;
    private ImageView rotateIv;
    private RotateAnimation rotateAnimation;
    /**
     * Cleared on press and set on release, cancel or reaching the end; ThreadSearch checks it
     * before each step, so a release takes effect at the next two-second tick.
     */
    private boolean b_stop_flag;
    /**
     * The thread started by the latest press; volatile so an older ThreadSearch sees it was
     * replaced and leaves its loop, even though the new press cleared b_stop_flag again.
     */
    private volatile Thread mSearchThread;
    /**
     * True only until the first press, so that press searches from index 0 instead of advancing.
     */
    private boolean b_first = true;

    /**
     * Four-hex-digit code built in callBackUiThread and read by airAutoSendOrder.
     */
    private String sendMsg;
    public final int MESSAGE_SEARCH_PROGRESS = 1;
    public final int MESSAGE_SEARCH_COMPLETE = 2;

    private TextView bt_loss_auto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_remote);
        initView();
        initListener();
        // Plays the voice prompt only when the saved voice preference is on; otherwise
        // mediaPlayer01 stays null, which every later release call checks for.
        if (SharedpreferencesUtil.get("voice")) {
            mediaPlayer01 = MediaPlayer.create(this, R.raw.recording_4);
            mediaPlayer01.start(); // no need to call prepare();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer01 != null)
            mediaPlayer01.release();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(EventBusEntity event) {
        Log.e("nettyUtil", event.getMsg());
        Message message = new Message();
        message.what = 1008;
        getHandler().sendMessage(message);
    }

    private void initView() {
        userId = SharedpreferencesUtil.get("userphone", "");
        // ziId is the device id sent as macId with every code and passed on to each following
        // screen.
        ziId = getIntent().getExtras().get("ziId").toString();

        if (getIntent().getExtras() != null) {
            mGroup = (String) getIntent().getExtras().get("tmp_group_list");
            mBrand = (String) getIntent().getExtras().get("tmp_brand");
            // Both extras are comma-separated; for example "12,300,5" gives three groups and
            // totalIndex 3.
            mGroupList = Arrays.asList(mGroup.split(","));
            mBrandList = Arrays.asList(mBrand.split(","));
            totalIndex = mGroupList.size();
        }

        bt_loss_auto = (TextView) findViewById(R.id.bt_loss_auto);
        currentNumber = (TextView) findViewById(R.id.tv_current_number);
        totalNumber = (TextView) findViewById(R.id.tv_total_number);
        currentNumber.setText("0");
        totalNumber.setText("" + mGroupList.size());
        mTitleView = (TitleView) findViewById(R.id.title_add_remote);
        rotateIv = (ImageView) findViewById(R.id.iv_rotate);
        longClick = (TextView) findViewById(R.id.tv_long_click);
        mTitleView.setHead(R.string.add_air_auto);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {
            }

            @Override
            public void onFunctionText() {
            }
        });
    }

    /**
     * Timings handed to VibratorUtil.Vibrate while a search is running.
     */
    private long[] pattern = {30, 400, 30, 400};

    private void initListener() {
        longClick.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        Log.i("AddByHandActivity", "ACTION_DOWN");
                        b_stop_flag = false;
                        rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(AddByHandActivity.this,
                                R.anim.rotate360_center_anim);
                        rotateIv.startAnimation(rotateAnimation);
                        VibratorUtil.Vibrate(AddByHandActivity.this, pattern, true);

                        // The first press starts at the first group; every later press moves one
                        // past the index reached by the previous hold before searching. Past
                        // totalIndex it wraps to 0.
                        if (!b_first) {
                            currentIndex = currentIndex + 1;
                            if (currentIndex > totalIndex) {
                                currentIndex = 0;
                            }

                        }
                        b_first = false;
                        // An older thread that is still sleeping exits at its next check, because
                        // mSearchThread no longer refers to it.
                        mSearchThread = new ThreadSearch();
                        mSearchThread.start();
                        break;
                    }
                    // Releasing stops the search and opens the control screen for the group last
                    // reached; AppIdUtil.isBaseZhiKong selects the room-based or the plain control
                    // screen.
                    case MotionEvent.ACTION_UP: {
                        Log.i("AddByHandActivity", "ACTION_UP");
                        b_stop_flag = true;
                        rotateAnimation.cancel();
                        VibratorUtil.cancle();
                        Intent intent;
                        if (AppIdUtil.isBaseZhiKong()) {
                            intent = new Intent(AddByHandActivity.this, DeviceControlByRoomActivity.class);
                        } else {
                            intent = new Intent(AddByHandActivity.this, DeviceControlActivity.class);
                        }
                        intent.putExtra("airStateTag", "2");
                        intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                        intent.putExtra("deviceBrand", mBrand);
                        intent.putExtra("airName", mBrand);
                        // currentIndex can equal the list size when the search ran past the last
                        // group, so the previous entry is sent; with three groups and currentIndex
                        // 3, the entry at index 2 is used.
                        if (mGroupList.size() > currentIndex) {
                            intent.putExtra("mGroupList", mGroupList.get(currentIndex));
                        } else {
                            intent.putExtra("mGroupList", mGroupList.get(currentIndex - 1));
                        }
                        intent.putExtra("id", "air");
                        startActivity(intent);
                        if (mediaPlayer01 != null)
                            mediaPlayer01.release();
                        break;
                    }
                    // A cancelled gesture is handled exactly like a release.
                    case MotionEvent.ACTION_CANCEL: {
                        Log.i("AddByHandActivity", "ACTION_CANCEL");
                        b_stop_flag = true;
                        rotateAnimation.cancel();
                        VibratorUtil.cancle();
                        Intent intent;
                        if (AppIdUtil.isBaseZhiKong()) {
                            intent = new Intent(AddByHandActivity.this, DeviceControlByRoomActivity.class);
                        } else {
                            intent = new Intent(AddByHandActivity.this, DeviceControlActivity.class);
                        }
                        intent.putExtra("airStateTag", "2");
                        intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                        intent.putExtra("deviceBrand", mBrand);
                        intent.putExtra("airName", mBrand);
                        if (mGroupList.size() > currentIndex) {
                            intent.putExtra("mGroupList", mGroupList.get(currentIndex));
                        } else {
                            intent.putExtra("mGroupList", mGroupList.get(currentIndex - 1));
                        }
                        intent.putExtra("id", "air");
                        startActivity(intent);
                        if (mediaPlayer01 != null)
                            mediaPlayer01.release();
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        Log.i("AddByHandActivity", "ACTION_MOVE");
                        break;
                    }
                    default:
                        break;
                }
                return true;
            }
        });
        // Switches to the automatic matching flow with airStateTag 0 and closes this screen.
        bt_loss_auto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddByHandActivity.this, AddAirAutoActivity.class);
                intent.putExtra("airStateTag", "0");
                intent.putExtra("ziId", ziId);
                startActivity(intent);
                finish();
            }
        });

    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case MESSAGE_SEARCH_PROGRESS:
                currentNumber.setText("" + currentIndex);
                // The group entry is read as a decimal number, converted to hex and laid out low
                // byte first: 5 gives "0500", 26 ("1a") gives "1a00" and 300 ("12c") gives "2c01".
                // A value of 4096 or more has four hex digits, matches no case and leaves sendMsg
                // as it was.
                String ww = Integer.toHexString(Integer.parseInt(mGroupList.get(currentIndex)));
                switch (ww.length()) {
                    case 1:
                        sendMsg = "0" + ww + "00";
                        break;
                    case 2:
                        sendMsg = ww + "00";
                        break;
                    case 3:
                        sendMsg = ww.substring(1, 3) + "0" + ww.substring(0, 1);
                        break;
                }
                airAutoSendOrder();
                break;
            // Posted by onEventMainThread.
            case 1008:
                finish();
                break;
        }
    }

    /**
     * Posts the current sendMsg for device ziId; the reply is only logged and a failure is
     * ignored, so the search keeps stepping either way.
     */
    private void airAutoSendOrder() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> param = new HashMap<>();
        param.put("macId", ziId);
        param.put("code", sendMsg);
        netWorkUtil.requestPostByAsynewApi("infrared/cmd/sendRound?", param,
                new NetWorkUtil.ReqCallBack() {
                    @Override
                    public void onSuccess(String obj) {
                        Log.i("airAutoSendOrder", "onSuccess: " + obj);
                    }

                    @Override
                    public void onFail(String msg) {
                    }
                });
    }

    class ThreadSearch extends Thread {

        @Override
        public void run() {
            // Runs from currentIndex up to totalIndex inclusive, one step every two seconds, while
            // the search is neither stopped nor replaced; the extra step at totalIndex is the
            // failure case.
            for (int i = currentIndex; i <= totalIndex && !b_stop_flag && mSearchThread == this; i++) {
                currentIndex = i;
                // Every group was tried without a release, so the screen hands over to
                // AirhandFailActivity with the device and brand, then closes.
                if (currentIndex >= totalIndex) {
                    b_stop_flag = true;
                    rotateAnimation.cancel();
                    VibratorUtil.cancle();
                    Intent intent = new Intent(AddByHandActivity.this, AirhandFailActivity.class);
                    intent.putExtra("ziId", ziId);
                    intent.putExtra("tmp_brand", mBrand);
                    startActivity(intent);
                    finish();
                } else {
                    // Views and the network call are handled on the UI thread through the handler.
                    Message message = getHandler().obtainMessage(MESSAGE_SEARCH_PROGRESS);
                    getHandler().sendMessage(message);
                }
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
            // Sent however the loop ends, whether by release, replacement or reaching the end.
            Message message = getHandler().obtainMessage(MESSAGE_SEARCH_COMPLETE);
            getHandler().sendMessage(message);
        }
    }

    /**
     * Created in onCreate only when the voice preference is on; released on destroy and after each
     * release or cancel.
     */
    private MediaPlayer mediaPlayer01;

}
