/*
 * Drives automatic recognition of an air conditioner remote. onCreate starts the serial port
 * service, initializes the native engine through Device.HBioctl, starts 100 ms and 500 ms polling
 * timers, and posts a request for the gateway named by the ziId extra. Infrared data arriving as a
 * NettyEntity event is decoded from hex and fed through onDataReceived into the engine's receive
 * buffer. Timer threads and events only post handler messages, and callBackUiThread turns them
 * into screen changes: 13 opens a device control screen with the learned groups, 12 and 14 open
 * AirAutoFailActivity, and 7 and 1008 close this screen.
 */
package com.mivoria.z1.device.airconditioner;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ds.remote.Device;
import com.ds.remote.Public;
import com.ds.remote.SerialPortService;
import com.ds.remote.tagSerialPortRx;
import com.ds.remote.type_CUR_group;
import com.ds.remote.type_updatatime;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.NettyEntity;
import com.mivoria.z1.device.tv.AirListActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.BytesUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.version4.DeviceControlActivity;
import com.mivoria.z1.version5.DeviceControlByRoomActivity;
import com.mivoria.z1.view.StateButton;
import com.mivoria.z1.view.TitleView;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class AddAirAutoActivity extends BaseActivity {

    /**
     * Group number per device type, handed to the engine. The arc group starts from
     * Device.m_arc_group and the rest from Device.m_group; initView resets both to 0.
     */
    type_CUR_group current_group;
    /**
     * Sent to the engine at init and on every 500 ms tick, refreshed each time with the arc group
     * and the current hour and minute.
     */
    type_updatatime ARC_updataTM;

    /**
     * Receive buffer whose RxBuf onDataReceived fills while advancing wRxPos; the finished packet
     * is handed to the engine and the buffer is fetched again.
     */
    tagSerialPortRx RemoteRxData;
    /**
     * Next write index into RemoteRxData.RxBuf; reset to 0 whenever a packet is finished or a new
     * one starts.
     */
    int rxcnt;
    /**
     * Result of the latest 100 ms engine tick, written on the timer thread.
     */
    int status;

    private MediaPlayer mediaPlayer01;
    private StateButton mStateButton;
    private String userId;
    //Intent传过来的网关id
    private String ziId;
    private TitleView mTitleView;
    private TextView lossAuto;
    public static String authInfrared;

    /**
     * Copy of the received packet from its fourth byte on, kept only when Device.b_learn_mode is
     * set.
     */
    public byte[] current_data;
    /**
     * Bytes to place at the start of the next packet; onDataReceived clears it after one call.
     */
    public byte[] tail_data;
    static {
        System.loadLibrary("HbgRemoteComm");
        System.loadLibrary("Arc_Ide");
        System.loadLibrary("Arc_proc");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_air_auto);
        // The service is kept in a shared static field and bound to this activity's handler;
        // onResume binds it again and onDestroy closes its port.
        Public.serial_port_service = new SerialPortService(this, getHandler());
        Public.serial_port_service.start();

        initView();

        // The voice prompt plays only when the "voice" preference is on, so mediaPlayer01 stays
        // null otherwise and each release is guarded.
        if (SharedpreferencesUtil.get("voice")) {
            mediaPlayer01 = MediaPlayer.create(this, R.raw.recording_3);
            mediaPlayer01.start();
        }
        NettyHandlerUtil.getInstance();

    }
    private void initView() {
        mStateButton = (StateButton) findViewById(R.id.bt_sec);
        // These static Device fields are read just below into current_group, so they are reset
        // before the engine is initialized.
        Device.m_device = 0;
        Device.m_group = 0; //0 means none group is selected, 1,2 or 3 mean group1,2 or 3 is selected
        Device.m_keyval = 0; //0 means none keyval is got.
        Device.m_arc_group = 0; //0 means none group is learned.
        Public.b_require_reload = true; //whether need to load data

        RemoteRxData = new tagSerialPortRx();
        rxcnt = 0;
        RemoteRxData.RxDone = 0;
        RemoteRxData.wRxLen = 0;
        RemoteRxData.wRxPos = 0;
        rxcnt = 0;

        // From here on RemoteRxData is the object returned by Device.get_RemoteRxData(), which
        // onDataReceived later passes back with HB_IOCTL_RX_PRO.
        RemoteRxData = Device.get_RemoteRxData();
        /*初始化存储CUR组号的内存空间*/
        current_group = new type_CUR_group();
        current_group.group_arc = (short) Device.m_arc_group;
        current_group.group_atv = (short) Device.m_group;
        current_group.group_aux = (short) Device.m_group;
        current_group.group_ctv = (short) Device.m_group;
        current_group.group_dvb = (short) Device.m_group;
        current_group.group_dvd = (short) Device.m_group;
        current_group.group_stb = (short) Device.m_group;
        /*初始化更新学习数据需要的信息*/
        ARC_updataTM = new type_updatatime();
        ARC_updataTM.arc_group = current_group.group_arc;
        ARC_updataTM.clk_hour = (byte) Public.get_current_hour();
        ARC_updataTM.clk_min = (byte) Public.get_current_minute();

        // Initialization comes before the timers, which are scheduled with no delay and call the
        // engine on their first tick.
        Device.HBioctl(Device.OPERATION.HB_IOCTL_INIT.ordinal(), ARC_updataTM);
        timer_100ms = new Timer();
        timer_100ms.schedule(task_100ms, 0, 100);
        timer_500ms = new Timer();
        timer_500ms.schedule(task_500ms, 0, 500);

        userId = SharedpreferencesUtil.get("userphone", "");
        // Requires a "ziId" extra; if the intent has no extras or no such key, this line throws.
        ziId = getIntent().getExtras().get("ziId").toString();

        lossAuto = (TextView) findViewById(R.id.bt_loss_auto);

        mTitleView = (TitleView) findViewById(R.id.title_add_air_auto);
        mTitleView.setHead(R.string.add_air_auto);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onFunctionText() {
            }

            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {

            }
        });
        // Leaves the automatic flow for AirListActivity with the same gateway id, closing this
        // screen.
        lossAuto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AddAirAutoActivity.this, AirListActivity.class);
                intent.putExtra("ziId", ziId);
                startActivity(intent);
                finish();
            }
        });
        //通知网关发送开启学习模式的红外指令
        sendAirAutoAdd();
    }

    Timer mTimer;
    Timer timer_100ms;
    /**
     * Runs on the Timer's own thread every 100 ms, so it reports through the handler: LEN_OK posts
     * 13 and LEN_ERROR posts 14. Any other status posts nothing and polling goes on.
     */
    TimerTask task_100ms = new TimerTask() {
        @Override
        public void run() {
            status = Device.HBioctl(Device.OPERATION.HB_IOCTL_TIMER100.ordinal(), null);
            if (status == Device.LEN_OK) {
                Message msg = new Message();
                msg.what = 13;
                getHandler().sendMessage(msg);
            } else if (status == Device.LEN_ERROR) {
                Message msg = new Message();
                msg.what = 14;
                getHandler().sendMessage(msg);

            }
        }
    };
    Timer timer_500ms;
    /**
     * Every 500 ms, refreshes the arc group and clock in ARC_updataTM before the engine tick. On
     * LENTIMEOUT it posts 4 in learn mode or 12 in recognition mode, and nothing if neither flag
     * is set.
     */
    TimerTask task_500ms = new TimerTask() {
        @Override
        public void run() {
            ARC_updataTM.arc_group = current_group.group_arc;
            ARC_updataTM.clk_hour = (byte) Public.get_current_hour();
            ARC_updataTM.clk_min = (byte) Public.get_current_minute();
            if (Device.HBioctl(Device.OPERATION.HB_IOCTL_TIMER500.ordinal(), ARC_updataTM) == Device.LENTIMEOUT) {
                if (Device.b_learn_mode) {
                    Message msg = new Message();
                    msg.what = 4;
                    getHandler().sendMessage(msg);
                } else if (Device.b_recognition_mode) {
                    Message msg = new Message();
                    msg.what = 12;
                    getHandler().sendMessage(msg);
                }
            }
        }
    };

    /***
     * 调用通知网关的发送红外的方法学习红外
     */
    private void sendAirAutoAdd() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("macId", ziId);
        // A success is only logged, and the screen then moves on through the push events and the
        // timers; a failure goes to the failure screen through message 14.
        NetWorkUtil.instans().requestPostByAsynewApi("infrared/cmd/sendAuthAgree?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("addChildDevice", "onSuccess: " + result);
            }

            @Override
            public void onFail(String msg) {
                getHandler().sendEmptyMessage(14);
            }
        });
    }
    /**
     * Hands the hex infrared string from the event to callBackUiThread as message 11, so parsing
     * runs on the same handler path as the timer results.
     */
    public void onEventMainThread(NettyEntity event) {
        String authInfrared = event.getAuthInfrared();
        Log.e("nettyUtil", authInfrared);
        Message msg = new Message();
        msg.what = 11;
        msg.obj = authInfrared;
        getHandler().sendMessage(msg);
    }

    /***
     * 收到推送，关闭当前页面
     */
    public void onEventMainThread(EventBusEntity event) {
        Log.e("nettyUtil", event.getMsg());
        Message msg = new Message();
        msg.what = 1008;
        getHandler().sendMessage(msg);
    }

    /**
     * Seconds left in the countdown driven by message 7; onResume does not reset it, so a resumed
     * screen continues where it stopped.
     */
    private int sec = 30;

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 7:
                // Each tick lowers sec and reschedules itself one second later. Starting from 30,
                // the button shows 29 down to 1, and the tick that finds sec at 1 closes the
                // screen, about 30 seconds after onResume.
                if (sec > 1) {
                    sec--;
                    getHandler().sendEmptyMessageDelayed(7, 1000);
                    mStateButton.setText(getResources().getString(R.string.sec_30, sec));
                } else {
                    finish();
                }
                break;
            case 1008:
                finish();
                break;
            case 11://收到红外数据，交给识别处理
                Device.HBioctl(Device.OPERATION.HB_IOCTL_ARC_IRRX.ordinal(), null);//请为每个红外发送接口加上这句
                // With this flag set, a timeout on the 500 ms tick posts 12 and leads to the
                // failure screen.
                Device.b_recognition_mode = true;

                // Receive state is cleared so the new packet is written from RxBuf[0] and not
                // appended to an earlier one.
                RemoteRxData.RxDone = 0;
                RemoteRxData.wRxLen = 0;
                RemoteRxData.wRxPos = 0;
                rxcnt = 0;

                RemoteRxData = Device.get_RemoteRxData();
                // The decoded bytes are passed with a size of 213, which onDataReceived clamps to
                // the array length. A 200-digit hex string gives 100 bytes, so 100 bytes are
                // copied.
                onDataReceived(BytesUtil.hexStringToBytes(msg.obj.toString()), 213);
                break;
            case 12:
                Device.b_recognition_mode = false;
                Intent intent = new Intent(this, AirAutoFailActivity.class);
                intent.putExtra("ziId", ziId);
                intent.putExtra("tag", "001");
                startActivity(intent);
                finish();
                break;
            case 13:
                // Both timers stop first, so no later tick can post 13, 12 or 14 while the result
                // is being handled.
                timer_500ms.cancel();
                timer_100ms.cancel();
                Device.b_recognition_mode = false;
                int groupNum;
                int[] tmp = new int[10];
                /*最多存3组，如果学习完成，则自动判断组别*/
                groupNum = 0;
                // Fills the first three slots of tmp with group numbers. A slot equal to 0xFFFF is
                // not counted, and the nested checks stop at the first such slot: {5, 0xFFFF, 7}
                // gives groupNum 1 and m_arc_group_1 = 0x8005, and slot 2 is ignored.
                Device.HBioctlGetArcGroupNum(tmp);
                Log.i("GroupNumber", "GroupNumber: " + tmp[0] + "  " + tmp[1] + "  " + tmp[2]);
                if (tmp[0] != 0xFFFF) {
                    groupNum++;
                    Device.m_arc_group_1 = tmp[0] + 0x8000;//0x8000 is the alloc mark
                    Device.m_arc_group = Device.m_arc_group_1;
                    if (tmp[1] != 0xFFFF) {
                        groupNum++;
                        Device.m_arc_group_2 = tmp[1] + 0x8000;
                        if (tmp[2] != 0xFFFF) {
                            groupNum++;
                            Device.m_arc_group_3 = tmp[2] + 0x8000;
                        }
                    }
                }
                //学习失败
                if (groupNum == 0) {
                    Message msg2 = new Message();
                    msg2.what = 14;
                    getHandler().sendMessage(msg2);
                } else {
                    String ss1 = "0";
                    Intent intent_tv = null;
                    // AppIdUtil.isBaseZhiKong() chooses the control screen; both screens receive
                    // the same extras.
                    if ((AppIdUtil.isBaseZhiKong())) {
                        intent_tv = new Intent(this, DeviceControlByRoomActivity.class);
                    } else {
                        intent_tv = new Intent(this, DeviceControlActivity.class);
                    }
                    // GroupNum carries the count, and GroupNum1 to 3 carry the raw slot values
                    // without the 0x8000 mark, following the same stop-at-the-first-0xFFFF rule.
                    intent_tv.putExtra("GroupNum", groupNum);
                    if (tmp[0] != 0xFFFF) {
                        intent_tv.putExtra("GroupNum1", tmp[0]);
                        if (tmp[1] != 0xFFFF) {
                            intent_tv.putExtra("GroupNum2", tmp[1]);
                            if (tmp[2] != 0xFFFF) {
                                intent_tv.putExtra("GroupNum3", tmp[2]);
                            }
                        }
                    }
                    intent_tv.putExtra("airStateTag", ss1);
                    intent_tv.putExtra("ziId", ziId);
                    intent_tv.putExtra("airName", "");
                    intent_tv.putExtra("id", "air");
                    startActivity(intent_tv);

                    if (mediaPlayer01 != null) {
                        mediaPlayer01.release();
                    }
                }
                break;
            // Same outcome as 12. Tag "001" makes AirAutoFailActivity show its "001" background
            // and restart this activity with ziId.
            case 14:
                Device.b_recognition_mode = false;
                Intent intent_fail = new Intent(this, AirAutoFailActivity.class);
                intent_fail.putExtra("ziId", ziId);
                intent_fail.putExtra("tag", "001");
                startActivity(intent_fail);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Appends one chunk of infrared bytes to RemoteRxData. Once wRxPos reaches wRxLen, it passes
     * the buffer to the engine with HB_IOCTL_RX_PRO and starts a fresh packet. A null buffer is
     * ignored, and size is clamped to the buffer length.
     */
    protected void onDataReceived(byte[] buffer, int size) {
        int i;
        if (buffer == null) {
            return;
        }
        if (size > buffer.length) {
            size = buffer.length;
        }
        StringBuilder builder = new StringBuilder();
        //get hex string
        for (i = 0; i < size; i++) {
            String res = String.format("%02X, ", buffer[i] & 0xFF);
            builder.append(res);
        }
        Log.e("MainActivity_RECE:", "wRxLen:" + RemoteRxData.wRxLen + ":" + builder);
        // Pending tail_data is copied to the front of RxBuf only when no bytes of the packet have
        // arrived yet, capped at the RxBuf length. It is dropped in either case.
        if (tail_data != null) {
            if (RemoteRxData.wRxPos == 0 && tail_data.length > 0) {
                rxcnt = Math.min(tail_data.length, RemoteRxData.RxBuf.length);
                for (i = 0; i < rxcnt; i++) {
                    RemoteRxData.RxBuf[i] = tail_data[i];
                }
                RemoteRxData.wRxPos += rxcnt;
            }
            tail_data = null;
        }

        // Copying continues from rxcnt and stops when RxBuf is full; wRxPos below still advances
        // by the whole size.
        for (i = 0; i < size && rxcnt < RemoteRxData.RxBuf.length; i++) {
            RemoteRxData.RxBuf[rxcnt++] = buffer[i];
        }
        RemoteRxData.wRxPos += size;

        // A packet is complete once the counted bytes reach wRxLen: with wRxLen 120, two 60-byte
        // calls complete on the second, and a wRxLen of 0 completes on the first call.
        if (RemoteRxData.wRxPos >= RemoteRxData.wRxLen)
            RemoteRxData.RxDone = 1;

        if (RemoteRxData.RxDone == 1) {
            Device.HBioctl(Device.OPERATION.HB_IOCTL_RX_PRO.ordinal(), RemoteRxData);

            if (Device.b_learn_mode) {
                if (current_data != null) {
                    current_data = null;
                }

                // The payload skips the first three bytes of the packet and is bounded by RxBuf:
                // wRxLen 20 gives 17 bytes, RxBuf[3..19], and a wRxLen below 3 gives an empty
                // array.
                int dataLen = Math.max(Math.min(RemoteRxData.wRxLen, RemoteRxData.RxBuf.length) - 3, 0);
                current_data = new byte[dataLen];

                for (i = 0; i < dataLen; i++) {
                    current_data[i] = RemoteRxData.RxBuf[i + 3];
                }
            }

            // Reset after processing so the next chunk starts a new packet, then the engine's
            // buffer is fetched again.
            RemoteRxData.RxDone = 0;
            RemoteRxData.wRxLen = 0;
            RemoteRxData.wRxPos = 0;
            rxcnt = 0;

            RemoteRxData = Device.get_RemoteRxData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds the shared serial port service to this activity's handler each time the screen
        // returns to the foreground.
        Public.serial_port_service.SetHandler(getHandler());
        // Any pending countdown tick is removed before a new one is posted, so repeated resumes
        // never run two countdown chains.
        getHandler().removeMessages(7);
        getHandler().sendEmptyMessageDelayed(7, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both timers and the serial port are stopped here, which covers every path that ends the
        // screen through finish().
        timer_100ms.cancel();
        timer_500ms.cancel();
        Public.serial_port_service.CloseSerialPort();
        if (mediaPlayer01 != null) {
            mediaPlayer01.release();
        }
    }

}
