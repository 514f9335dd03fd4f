/*
 * Steps through infrared code groups while the user holds a view, sending one code every two
 * seconds. When the hold is released or cancelled, it opens the device control screen for the
 * group reached. initView reads the group and brand lists from comma-separated intent extras. A
 * background ThreadSearch updates the shared currentIndex and posts MESSAGE_SEARCH_PROGRESS, and
 * callBackUiThread then shows the index, builds a four-hex-digit code and sends it through
 * airAutoSendOrder. Reaching the last group simply ends the search without leaving the screen.
 */
package com.mivoria.z1.device.tv;

import android.content.Intent;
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

public class AddRemoteActivity extends BaseActivity {
    private String userId, ziId;
    private TitleView mTitleView;
    private String mGroup, mBrand;
    private List<String> mGroupList, mBrandList;
    /**
     * Shared by the touch listener, ThreadSearch and callBackUiThread; both ThreadSearch and the
     * ACTION_DOWN wrap keep it below totalIndex, so the release handlers index mGroupList
     * directly.
     */
    private int currentIndex;
    private int totalIndex;
    private TextView longClick;
    private TextView currentNumber;
    private TextView totalNumber;
    private ImageView rotateIv;
    private RotateAnimation rotateAnimation;
    /**
     * Cleared on press and set on release or cancel; ThreadSearch checks it before each step.
     */
    private boolean b_stop_flag;
    private boolean b_first;
    /**
     * The latest search thread; volatile so an older ThreadSearch notices it was replaced and
     * stops.
     */
    private volatile Thread mSearchThread;
    /**
     * Code built in callBackUiThread for airAutoSendOrder.
     */
    private String sendMsg;
    public final int MESSAGE_SEARCH_PROGRESS = 1;
    public final int MESSAGE_SEARCH_COMPLETE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_remote);
        initView();
        initListener();
    }

    private void initView() {
        userId = SharedpreferencesUtil.get("userphone", "");
        ziId = getIntent().getExtras().get("ziId").toString();
        if (getIntent().getExtras() != null) {
            mGroup = (String) getIntent().getExtras().get("tmp_group_list");
            mBrand = (String) getIntent().getExtras().get("tmp_brand");
            mGroupList = Arrays.asList(mGroup.split(","));
            mBrandList = Arrays.asList(mBrand.split(","));
            // With tmp_group_list "12,300,5", totalIndex is 3 and valid indexes run from 0 to 2.
            totalIndex = mGroupList.size();
        }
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
     * Timings handed to VibratorUtil.Vibrate during a search.
     */
    private long[] pattern = {30, 400, 30, 400};

    private void initListener() {
        longClick.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Intent intent;
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN: {
                        b_stop_flag = false;
                        rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(AddRemoteActivity.this,
                                R.anim.rotate360_center_anim);
                        rotateIv.startAnimation(rotateAnimation);
                        VibratorUtil.Vibrate(AddRemoteActivity.this, pattern, true);

                        // b_first is never set true, so each press advances one past the last
                        // index reached, wrapping to 0 once it reaches totalIndex.
                        if (!b_first) {
                            // With three groups, the first press moves currentIndex from 0 to 1,
                            // so that search sends groups 1 and 2 and stops at 2; the next press
                            // turns 2+1=3 into 0.
                            currentIndex = currentIndex + 1;
                            if (currentIndex >= totalIndex) {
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
                    // Releasing stops the search and opens the room-based or the plain control
                    // screen, chosen by AppIdUtil.isBaseZhiKong, with the group at currentIndex as
                    // mGroupList.
                    case MotionEvent.ACTION_UP: {
                        b_stop_flag = true;
                        rotateAnimation.cancel();
                        VibratorUtil.cancle();
                        if (AppIdUtil.isBaseZhiKong()) {
                            intent = new Intent(AddRemoteActivity.this, DeviceControlByRoomActivity.class);
                        } else {
                            intent = new Intent(AddRemoteActivity.this, DeviceControlActivity.class);
                        }
                        intent.putExtra("airStateTag", "2");
                        intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                        intent.putExtra("deviceBrand", mBrand);
                        intent.putExtra("mGroupList", mGroupList.get(currentIndex));
                        intent.putExtra("airName", mBrand);
                        intent.putExtra("id", "air");
                        startActivity(intent);
                        break;
                    }
                    // A cancelled gesture takes the same path as a release.
                    case MotionEvent.ACTION_CANCEL: {
                        b_stop_flag = true;
                        rotateAnimation.cancel();
                        VibratorUtil.cancle();
                        if (AppIdUtil.isBaseZhiKong()) {
                            intent = new Intent(AddRemoteActivity.this, DeviceControlByRoomActivity.class);
                        } else {
                            intent = new Intent(AddRemoteActivity.this, DeviceControlActivity.class);
                        }
                        intent.putExtra("airStateTag", "2");
                        intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                        intent.putExtra("deviceBrand", mBrand);
                        intent.putExtra("mGroupList", mGroupList.get(currentIndex));
                        intent.putExtra("airName", mBrand);
                        intent.putExtra("id", "air");
                        startActivity(intent);
                        break;
                    }
                    default:
                        break;
                }
                return true;
            }
        });
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case MESSAGE_SEARCH_PROGRESS:
                currentNumber.setText("" + currentIndex);
                // The decimal group value is written as hex, low byte first: 5 gives "0500", 26
                // ("1a") gives "1a00" and 300 ("12c") gives "2c01". Four or more hex digits match
                // no case, so sendMsg keeps its previous value.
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
            default:
                break;
        }
    }

    /**
     * Posts sendMsg for device ziId; the reply is only logged and failures are ignored, so
     * stepping continues either way.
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
                        Log.i("addChildDevice", "onSuccess: " + obj);
                    }

                    @Override
                    public void onFail(String msg) {
                    }
                });
    }


    /**
     * Each press starts a new instance, and only the one held in mSearchThread keeps running.
     */
    class ThreadSearch extends Thread {
        @Override
        public void run() {
            // Loops from the current index, one step every 2 seconds, until a release sets
            // b_stop_flag, a newer search replaces it or the last entry is reached. The index
            // reached is what ACTION_UP reads.
            for (int i = currentIndex; i < totalIndex && !b_stop_flag && mSearchThread == this; i++) {
                currentIndex = i;
                Message message = getHandler().obtainMessage(MESSAGE_SEARCH_PROGRESS);
                // views may only be touched on the UI thread
                getHandler().sendMessage(message);
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Sent however the loop ends.
            Message message = getHandler().obtainMessage(MESSAGE_SEARCH_COMPLETE);
            getHandler().sendMessage(message);
        }
    }
}
