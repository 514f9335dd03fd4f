/*
 * Shows a waiting page that closes itself after about ten seconds, or as soon as an OnlineEvent
 * arrives. onResume starts two loops. A message 7 chain counts sec down once per second on the
 * button. A daemon Timer runs a task every 300 ms that advances index and posts 0x6A, so
 * callBackUiThread enables one of four text views in turn. onDestroy stops the timer and posts a
 * QureyBindEntity naming this class.
 */
package com.mivoria.z1.device.deviceadd;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.OnlineEvent;
import com.mivoria.z1.database.entity.entity4.QureyBindEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.view.StateButton;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 设备等待联网页面
 */
public class SearchWaitActivity extends BaseActivity {

    /**
     * Seconds left. onResume does not reset it, so a resumed page continues the countdown.
     */
    private int sec = 10;
    /**
     * 标题栏
     */
    private TitleView mTitleView;
    private StateButton mStateButton;

    /**
     * 等待动画文字
     */
    private TextView tvOne;
    private TextView tvTwo;
    private TextView tvThree;
    private TextView tvFour;
    private Timer timer;
    /**
     * Highlighted text view, 1 to 4. The timer task writes it and the 0x6A handling reads it.
     */
    private int index = 1;
    /**
     * Cleared in onDestroy so the task stops posting messages, even on a run already under way.
     */
    private boolean isOpen = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_wait);
        initView();
    }

    @Override
    public void onEventMainThread(OnlineEvent event) {
        Log.e("nettyUtil", event.getMsg());
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removing the pending tick first keeps repeated resumes from running parallel countdowns.
        getHandler().removeMessages(7);
        getHandler().sendEmptyMessageDelayed(7, 1000);
        timer();
    }

    /**
     * 初始化页面
     */
    private void initView() {
        tvOne = (TextView) findViewById(R.id.tv_one);
        tvTwo = (TextView) findViewById(R.id.tv_two);
        tvThree = (TextView) findViewById(R.id.tv_three);
        tvFour = (TextView) findViewById(R.id.tv_four);

        mStateButton = (StateButton) this.findViewById(R.id.bt_sec);
        mTitleView = (TitleView) this.findViewById(R.id.title_search_wait);
        mTitleView.setHead(R.string.connact_wifi);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {

            @Override
            public void onFunctionText() {

            }

            @Override
            public void onFunction() {

            }

            @Override
            public void onBack() {
                SearchWaitActivity.this.finish();
            }
        });
    }

    /**
     * Cancels any previous timer so repeated onResume calls do not stack tasks.
     */
    private void timer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer(true);       // true为守护线程
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if (isOpen) {
                    // Wraps 4 back round to 1: starting from 1, successive runs give 2, 3, 4, 1,
                    // 2, so the first highlight after starting is the second view.
                    if (index == 4) {
                        index = 0;
                    }
                    index = index + 1;
                    Message message = new Message();
                    message.what = 0x6A;
                    getHandler().sendMessage(message);
                }
            }
        };
        // 延时0ms后执行，300ms执行一次
        timer.schedule(task, 0, 300);
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 7:
                // Starting from 10, the button shows 9 after the first second, and the page
                // finishes on the tick that finds sec at 1, about ten seconds after onResume.
                if (sec > 1) {
                    sec--;
                    getHandler().sendEmptyMessageDelayed(7, 1000);
                    mStateButton.setText(getResources().getString(R.string.sec_30, sec));
                } else {
                    finish();
                }
                break;
            case 0x6A:
                switch (index) {
                    case 1: {
                        tvOne.setEnabled(true);
                        tvTwo.setEnabled(false);
                        tvThree.setEnabled(false);
                        tvFour.setEnabled(false);
                    }
                    break;

                    case 2: {
                        tvOne.setEnabled(false);
                        tvTwo.setEnabled(true);
                        tvThree.setEnabled(false);
                        tvFour.setEnabled(false);
                    }
                    break;

                    case 3: {
                        tvOne.setEnabled(false);
                        tvTwo.setEnabled(false);
                        tvThree.setEnabled(true);
                        tvFour.setEnabled(false);
                    }
                    break;

                    case 4: {
                        tvOne.setEnabled(false);
                        tvTwo.setEnabled(false);
                        tvThree.setEnabled(false);
                        tvFour.setEnabled(true);
                    }
                    break;

                    default:
                        break;
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isOpen = false;
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        // Posted on every destruction, whether the page timed out, received an OnlineEvent or was
        // closed with back.
        EventBus.getDefault().post(new QureyBindEntity("SearchWaitActivity"));
    }
}
