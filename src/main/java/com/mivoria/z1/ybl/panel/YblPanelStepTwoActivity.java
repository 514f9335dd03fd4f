/*
 * Runs the second step of adding a sub-device. It reads deviceType, deviceModel and panelType from
 * the intent, sets the prompt text and picture, then starts one server request chosen by
 * deviceType: subset/study for the alarm types 012–016, subset/search for 042 and 023, and a typed
 * subset/search for the rest. A countdown runs through handler message 7. Device reports arrive as
 * YblPanelEvent: most types send the first report straight to subset/add, while alarm types need
 * the same device triggered twice before the user can confirm. Server replies become handler codes
 * for callBackUiThread, which shows errors or, on success, opens a device screen and closes this
 * one.
 */
package com.mivoria.z1.ybl.panel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.YblEntity;
import com.mivoria.z1.database.entity.entity4.YblPanelEvent;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.panel485.Panel485Activity;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.DeviceControlByRoomActivity;
import com.mivoria.z1.view.StateButton;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.ybl.light.SafeHandSearchAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 添加设备第二步：等待设备触发后匹配并添加
 * 传入参数 deviceType、deviceModel、panelType
 */
public class YblPanelStepTwoActivity extends BaseActivity {
    /**
     * Shows the seconds left; it is hidden when the countdown ends or a match needs a decision,
     * and restartButton is shown in its place.
     */
    private StateButton mStateButton;
    /**
     * Serves as both confirm and retry. With the label "确定" a click sends the pending alarm device
     * to subset/add; with any other label it restarts the search.
     */
    private Button restartButton;
    private TitleView mTitleView;
    private ImageView panelTypeIv;
    private TextView tv_panel_press;
    /**
     * Holds the running instructions for alarm types and 023, which onEventMainThread rewrites as
     * reports come in.
     */
    private TextView tv_below_pic;
    private SwipeMenuRecyclerView mRecyclerView;
    /**
     * Filled from the intent extras in initView. version stays null when its extra is absent, and
     * only subsetAdd uses it, for panelType 5 or 0.
     */
    private String panelType, deviceModel, deviceType, version;
    private Set<YblEntity> mNettyEntities = new LinkedHashSet<>();
    /**
     * Devices reported by alarm-type events, in arrival order, shown by safeHandSearchAdapter
     * after each notifyDataSetChanged. One entry means a device is waiting for confirmation; two
     * or more means the match is ambiguous.
     */
    private List<YblEntity> mYblEntities = new ArrayList<>();
    private SafeHandSearchAdapter safeHandSearchAdapter;
    /**
     * Seconds left on the countdown: 30 by default and 60 for deviceType 023. Each tick of message
     * 7 lowers it by one while it is above 1.
     */
    private int sec = 30;
    /**
     * Gate for onEventMainThread; the retry path sets it to true again.
     */
    private boolean isAdd = true;
    /**
     * Time in milliseconds of the last accepted alarm report. It is used to tell a new second
     * trigger from a burst of repeated reports.
     */
    private long lastClickTime = 0;

    /**
     * Handles a device report delivered on the main thread. For an alarm type, the first report of
     * a device is listed and the user is asked to trigger it again. A repeat of a listed device
     * more than 2 seconds after the previous report marks it with value "2" and offers "确定". A
     * second, different device stops the countdown and asks for a retry. Any other type sends its
     * report to subsetAdd.
     */
    public void onEventMainThread(YblPanelEvent mYblPanelEvent) {
        String msg = mYblPanelEvent.getMsg();
        Log.e("nettyUtil", msg + msg.length());
        synchronized (this) {
            // Only messages shorter than 188 characters are handled, and only while isAdd is true.
            // For the non-alarm types isAdd is cleared on the first match, so any later event is
            // dropped and just one add request is sent, until retry sets it again.
            if (msg.length() < 188 && isAdd) {
                // The alarm branch also takes 023 with deviceModel "0"; other 023 models and all
                // remaining types take the single-report path below.
                if (deviceType.equals("013") || deviceType.equals("012") || (deviceType.equals("023") && deviceModel.equals("0")) || deviceType.equals("014") || deviceType.equals("016") || deviceType.equals("015")) {
                    // Whether a report counts as an already listed device depends on the equality
                    // YblEntity defines, because contains below uses it.
                    YblEntity nettyEntity = JSON.parseObject(msg, YblEntity.class);
                    long curTime = Calendar.getInstance().getTimeInMillis();
                    if (mYblEntities.contains(nettyEntity)) {
                        // Example: reports at t=0 and t=1500 ms only move lastClickTime to 1500. A
                        // third report at t=4000 is 2500 ms later, so it passes and shows the
                        // confirm button. Repeats closer than 2 s keep pushing the window forward,
                        // because lastClickTime is updated either way.
                        if (curTime - lastClickTime > 2000) {
                            mStateButton.setVisibility(View.GONE);
                            restartButton.setText("确定");
                            tv_below_pic.setText("请点击确定添加设备");
                            restartButton.setVisibility(View.VISIBLE);
                            // Marks each listed entry whose context code matches the report,
                            // storing "2" on the entity the adapter displays.
                            for (int i = 0; i < mYblEntities.size(); i++) {
                                if (mYblEntities.get(i).getContext().getCode().equals(nettyEntity.getContext().getCode())) {
                                    mYblEntities.get(i).getContext().setValue("2");
                                }
                            }
                        }
                        lastClickTime = curTime;
                    } else {
                        // A new device resets the countdown to 30 without rescheduling the tick,
                        // and starts its own 2-second window.
                        sec = 30;
                        lastClickTime = curTime;
                        tv_below_pic.setText("请再次触发设备报警");
                        mYblEntities.add(nettyEntity);
                    }
                    // Two distinct devices can't be told apart. Setting sec to 0 and removing the
                    // pending tick halts the countdown, and the button becomes "重试". Both entries
                    // stay until a retry clears the list. The confirm path needs exactly one
                    // entry, so it can't add either device; a later repeat that briefly sets "确定"
                    // is overwritten here in the same call.
                    if (mYblEntities.size() >= 2) {
                        sec = 0;
                        getHandler().removeMessages(7);
                        restartButton.setText("重试");
                        mStateButton.setVisibility(View.GONE);
                        restartButton.setVisibility(View.VISIBLE);
                        tv_below_pic.setText("因为您有多台设备同时再次触发报警系统无法正确匹配设备，请返回重新匹配");
                    }
                    Log.e("nettyUtil", mYblEntities.size() + "");
                    safeHandSearchAdapter.notifyDataSetChanged();
                } else {
                    // Closed before the add request, so further reports for this attempt are
                    // ignored.
                    isAdd = false;
                    // The raw report is sent on as the add body after subsetAdd fills in its count
                    // and code.
                    YblEntity nettyEntity = JSON.parseObject(msg, YblEntity.class);
                    subsetAdd(nettyEntity);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ybl_panel_two);
        initView();
        NettyHandlerUtil.getInstance();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts the countdown tick again, replacing a pending one.
        getHandler().removeMessages(7);
        getHandler().sendEmptyMessageDelayed(7, 1000);
    }

    private void initView() {
        // getExtras() and the deviceModel, deviceType and panelType extras must be present, or
        // toString throws a NullPointerException; version is optional.
        deviceModel = getIntent().getExtras().get("deviceModel").toString();
        deviceType = getIntent().getExtras().get("deviceType").toString();
        panelType = getIntent().getExtras().get("panelType").toString();
        if (getIntent().getExtras().get("version") != null) {
            version = getIntent().getExtras().get("version").toString();
        }

        mStateButton = (StateButton) findViewById(R.id.bt_sec);
        restartButton = (Button) findViewById(R.id.bt_restart_config);

        panelTypeIv = (ImageView) findViewById(R.id.iv_panel_type);
        tv_panel_press = (TextView) findViewById(R.id.tv_panel_press);
        tv_below_pic = (TextView) findViewById(R.id.tv_below_pic);
        mRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.rc_light_list);
        mTitleView = (TitleView) findViewById(R.id.title_panel_two);

        // Only 023 changes the countdown length, to 60 s. It hides tv_panel_press and puts the
        // instructions in tv_below_pic instead. Types not listed keep the layout's prompt and get
        // the scenario-panel title.
        switch (deviceType) {
            case "023":
                sec = 60;
                mStateButton.setText("60s");
                mTitleView.setHead("添加设备");
                tv_panel_press.setVisibility(View.INVISIBLE);
                tv_below_pic.setVisibility(View.VISIBLE);
                tv_below_pic.setTextSize(16);
                tv_below_pic.setTextColor(0xff666666);
                tv_below_pic.setText("按“3”进入系统设置后，再按“3”进入联网管理，后选择录入远程用户");
                break;
            case "024":
                mTitleView.setHead("添加设备");
                tv_panel_press.setText("请按一下紧急求助的开关按键后等待匹配");
                break;
            case "041":
                mTitleView.setHead("添加设备");
                tv_panel_press.setText("请按一下情景触发器开关按键并等待匹配");
                break;
            case "042":
                mTitleView.setHead("添加设备");
                tv_panel_press.setText("请按一下面板上任意开关按键并等待匹配");
                break;
            case "013":
            case "012":
            case "016":
            case "015":
            case "014":
                mTitleView.setHead("添加设备");
                tv_panel_press.setText("请触发设备报警后等待匹配（具体操作请看产品说明书）");
                tv_below_pic.setVisibility(View.VISIBLE);
                break;
            case "030":
                mTitleView.setHead("添加设备");
                tv_panel_press.setText("请按一下插卡转换器开关按键并等待匹配");
                break;
            case "048":
                mTitleView.setHead("添加设备");
                tv_panel_press.setText("请按一下安防触发器开关按键并等待匹配");
                break;
            default:
                mTitleView.setHead(R.string.Add_Scenario_Panel);
                break;
        }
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
        // The picture is chosen by panelType, and panelType "2" is split further by deviceType.
        // Any value outside "0" to "6" leaves the layout's image in place.
        switch (panelType) {
            case "0":
                panelTypeIv.setImageResource(R.drawable.pic_add_scene_four_t6);
                break;
            case "6":
                panelTypeIv.setImageResource(R.drawable.pic_add_scene_six_t6);
                break;
            case "5":
                panelTypeIv.setImageResource(R.drawable.pic_add_scene_four_t4);
                break;
            case "4":
                panelTypeIv.setImageResource(R.drawable.pic_add_scene_four_t4_s);
                break;
            case "3":
                panelTypeIv.setImageResource(R.drawable.pic_add_scene_three);
                break;
            case "2":
                switch (deviceType) {
                    case "048":
                    case "030":
                    case "041":
                        panelTypeIv.setImageResource(R.drawable.pic_manual_add_card);
                        break;
                    case "042":
                        panelTypeIv.setImageResource(R.drawable.pic_add_485);
                        break;
                    case "015":
                        if (deviceModel.equals("1")) {
                            panelTypeIv.setImageResource(R.drawable.pic_add_gas_jd);
                        } else {
                            panelTypeIv.setImageResource(R.drawable.pic_add_wall_hanging_gas_jd);
                        }
                        break;
                    case "013":
                        panelTypeIv.setImageResource(R.drawable.pic_add_infrared_jd);
                        break;
                    case "016":
                        panelTypeIv.setImageResource(R.drawable.pic_add_water_jd);
                        break;
                    case "014":
                        panelTypeIv.setImageResource(R.drawable.pic_add_smoke_jd);
                        break;
                    case "012":
                        panelTypeIv.setImageResource(R.drawable.pic_add_magnetism_jd);
                        break;
                    case "023":
                        panelTypeIv.setImageResource(R.drawable.pic_add_lock_zwave2);
                        break;
                    case "024":
                        panelTypeIv.setImageResource(R.drawable.pic_add_scene_sos);
                        break;
                    default:
                        panelTypeIv.setImageResource(R.drawable.pic_add_scene_two);
                        break;
                }

                break;
            case "1":
                if (deviceType.equals("024")) {
                    panelTypeIv.setImageResource(R.drawable.pic_add_scene_sos);
                } else {
                    panelTypeIv.setImageResource(R.drawable.pic_add_scene_one);
                }
                break;
        }
        // This three-way choice of request is repeated in the retry path below, so the two places
        // must change together.
        if (deviceType.equals("042") || deviceType.equals("023")) {
            subsetSearch();
        } else {
            if (deviceType.equals("013") || deviceType.equals("012") || deviceType.equals("014") || deviceType.equals("016") || deviceType.equals("015")) {
                subsetStudy();
            } else {
                yblSearch();
            }
        }
        restartButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Only onEventMainThread sets the label "确定", once a listed alarm device repeats.
                // The add is sent only when exactly one device is listed.
                if (restartButton.getText().toString().equals("确定")) {
                    if (mYblEntities.size() == 1 && (deviceType.equals("013") || deviceType.equals("012") || (deviceType.equals("023") && deviceModel.equals("0")) || deviceType.equals("014") || deviceType.equals("016") || deviceType.equals("015"))) {
                        subsetAdd(mYblEntities.get(0));
                    }
                } else {
                    // Retry reads deviceType from the intent again; it holds the same value as the
                    // field after initView.
                    if (getIntent().getExtras().get("deviceType").toString().equals("023")) {
                        sec = 60;
                    } else {
                        sec = 30;
                    }
                    mStateButton.setText(getResources().getString(R.string.sec_30, sec));
                    mStateButton.setVisibility(View.VISIBLE);
                    restartButton.setVisibility(View.GONE);
                    // Reopens the event gate that a non-alarm match closed.
                    isAdd = true;
                    getHandler().sendEmptyMessageDelayed(7, 1000);
                    if (deviceType.equals("042") || deviceType.equals("023")) {
                        subsetSearch();
                    } else {
                        if (deviceType.equals("013") || deviceType.equals("012") || deviceType.equals("014") || deviceType.equals("016") || deviceType.equals("015")) {
                            tv_below_pic.setText("请不要同时操作多台设备触发报警否则系统无法正确匹配设备");
                            // Clearing the list and refreshing the adapter lets the next report
                            // start a fresh two-trigger match.
                            mYblEntities.clear();
                            safeHandSearchAdapter.notifyDataSetChanged();
                            subsetStudy();
                        } else {
                            yblSearch();
                        }
                    }
                }
            }
        });
        // A two-column vertical grid; the event handler calls notifyDataSetChanged after changing
        // mYblEntities so the grid follows the list.
        safeHandSearchAdapter = new SafeHandSearchAdapter(this, mYblEntities, deviceType, deviceModel);
        GridLayoutManager gride = new GridLayoutManager(this, 2);
        gride.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(gride);
        mRecyclerView.setAdapter(safeHandSearchAdapter);
    }

    /**
     * Dispatches results by their what code. The network callbacks below call it directly instead
     * of sending through the handler, so those calls run on whatever thread invokes the callback.
     * Message 7 is the one scheduled through the handler with a delay.
     */
    @Override
    public void callBackUiThread(Message msg) {
        Intent intent;
        switch (msg.what) {
            // 倒计时
            case 7:
                // Example: with sec at 30 when resumed, the ticks show 29, 28 … 1. The tick that
                // finds sec at 1 hides the countdown and shows restartButton without scheduling
                // another tick.
                if (sec > 1) {
                    sec--;
                    getHandler().sendEmptyMessageDelayed(7, 1000);
                    mStateButton.setText(getResources().getString(R.string.sec_30, sec));
                } else {
                    mStateButton.setVisibility(View.GONE);
                    restartButton.setVisibility(View.VISIBLE);
                }
                break;
            // 添加成功
            case 293:
                // Every success branch needs the ziId extra; the final branch also needs panelType
                // and addressId. The id of the new device comes from the reply's data.
                BaseVersion5Entity baseVersion5Entity = (BaseVersion5Entity) msg.obj;
                if (deviceType.equals("041")) {
                    intent = new Intent(this, DeviceControlByRoomActivity.class);
                    intent.putExtra("tvStateTag","0");
                    intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                    intent.putExtra("id", baseVersion5Entity.getData().getId());
                    intent.putExtra("tvName", "情景触发器");
                } else if (deviceType.equals("024")) {
                    intent = new Intent(this, DeviceControlByRoomActivity.class);
                    intent.putExtra("tvStateTag","0");
                    intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                    intent.putExtra("id", baseVersion5Entity.getData().getId());
                    intent.putExtra("tvName", "紧急求助按钮");
                } else if (deviceType.equals("013") || deviceType.equals("012") || deviceType.equals("014") || deviceType.equals("016") || deviceType.equals("015")) {
                    intent = new Intent(this, DeviceControlByRoomActivity.class);
                    intent.putExtra("tvStateTag","0");
                    intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                    intent.putExtra("id", baseVersion5Entity.getData().getId());
                    intent.putExtra("tvName", "嘉德安防");
                } else if (deviceType.equals("048")) {
                    intent = new Intent(this, DeviceControlByRoomActivity.class);
                    intent.putExtra("tvStateTag","0");
                    intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                    intent.putExtra("id", baseVersion5Entity.getData().getId());
                    intent.putExtra("tvName", "安防触发器");
                } else if (deviceType.equals("023")) {
                    intent = new Intent(this, DeviceControlByRoomActivity.class);
                    intent.putExtra("tvStateTag","0");
                    intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                    intent.putExtra("id", baseVersion5Entity.getData().getId());
                    intent.putExtra("tvName", "门锁");
                } else if (deviceType.equals("042")) {
                    intent = new Intent(this, Panel485Activity.class);
                    intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                    intent.putExtra("id", baseVersion5Entity.getData().getId());
                    intent.putExtra("deviceModel", baseVersion5Entity.getData().getDeviceModel());
                } else {
                    intent = new Intent(this, YblPanelDetailActivity.class);
                    intent.putExtra("id", baseVersion5Entity.getData().getId());
                    intent.putExtra("deviceModel", baseVersion5Entity.getData().getDeviceModel());
                    intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                    intent.putExtra("panelType", getIntent().getExtras().get("panelType").toString());
                    intent.putExtra("deviceAddress", getIntent().getExtras().get("addressId").toString());
                    intent.putExtra("from", "YblPanelStepTwoActivity");
                }
                startActivity(intent);
                EventBus.getDefault().post(new EventBusEntity("关闭"));
                finish();
                break;
            // 添加失败
            case 294:
                ToastUtil.show(this, (String) msg.obj);
                // Only 023 stops its countdown on a failed add. Setting sec to 0 makes any pending
                // tick take the else branch instead of counting on.
                if (deviceType.equals("023")) {
                    sec = 0;
                    mStateButton.setVisibility(View.GONE);
                    restartButton.setVisibility(View.VISIBLE);
                }
                break;
            // 搜索失败
            case 288:
                // A failed search only shows a toast; the countdown keeps running.
                ToastUtil.show(this, (String) msg.obj);
                break;
        }


    }

    //请求学习码，等待用户触发设备
    private void subsetStudy() {
        // Posts an empty JSON object to subset/study with deviceModel, deviceType and ziId in the
        // head map. A reply flag of 1 becomes what 169 carrying the parsed entity. Any other flag,
        // or a transport failure, becomes 170 carrying the error text. Both go to
        // callBackUiThread.
        NetWorkUtil instans = NetWorkUtil.instans();
        Map<String, Object> head = new HashMap<>();
        head.put("deviceModel", deviceModel);
        head.put("deviceType", deviceType);
        head.put("ziId", getIntent().getExtras().get("ziId").toString());
        String JsonBody = "{}";
        instans.requestPostByAsyBody("subset/study?", head, JsonBody, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetStudy", "ShareDeviceActivity onSuccess()" + respone);

                BaseVersion5Entity baseVersion5Entity = JSON.parseObject(respone, BaseVersion5Entity.class);
                if (1 == baseVersion5Entity.getFlag()) {
                    Message message = getHandler().obtainMessage(169);
                    message.obj = baseVersion5Entity;
                    callBackUiThread(message);
                } else {
                    Message message = getHandler().obtainMessage(170);
                    message.obj = baseVersion5Entity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String msg) {
                Message message = getHandler().obtainMessage(170);
                message.obj = msg;
                callBackUiThread(message);
            }
        });
    }

    //开始搜索子设备
    private void subsetSearch() {
        // Same request shape as subsetStudy, sent to subset/search. Flag 1 gives what 71 with the
        // parsed entity. Other flags and failures give 288, which callBackUiThread shows as a
        // toast.
        NetWorkUtil instans = NetWorkUtil.instans();
        Map<String, Object> head = new HashMap<>();
        head.put("deviceModel", deviceModel);
        head.put("deviceType", deviceType);
        head.put("ziId", getIntent().getExtras().get("ziId").toString());
        String JsonBody = "{}";
        instans.requestPostByAsyBody("subset/search?", head, JsonBody, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetSearch", "ShareDeviceActivity onSuccess()" + respone);
                BaseVersion5Entity baseVersion5Entity = JSON.parseObject(respone, BaseVersion5Entity.class);
                if (1 == baseVersion5Entity.getFlag()) {
                    Message message = getHandler().obtainMessage(71);
                    message.obj = baseVersion5Entity;
                    callBackUiThread(message);
                } else {
                    Message message = getHandler().obtainMessage(288);
                    message.obj = baseVersion5Entity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String msg) {
                Message message = getHandler().obtainMessage(288);
                message.obj = msg;
                callBackUiThread(message);
            }
        });
    }

    //开始搜索子设备（type 2），结果经 YblPanelEvent 返回
    private void yblSearch() {
        // Same endpoint as subsetSearch, but the body carries type "2" and the head values are
        // read straight from the intent extras. A successful reply sends no message; only a flag
        // other than 1, or a failure, reaches callBackUiThread, as 288.
        NetWorkUtil instans = NetWorkUtil.instans();
        Map<String, Object> head = new HashMap<>();
        head.put("deviceModel", getIntent().getExtras().get("deviceModel").toString());
        head.put("deviceType", getIntent().getExtras().get("deviceType").toString());
        head.put("ziId", getIntent().getExtras().get("ziId").toString());
        String JsonBody = "{\"type\":\"2\"}";
        instans.requestPostByAsyBody("subset/search?", head, JsonBody, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetSearch", "ShareDeviceActivity onSuccess()" + respone);
                BaseVersion5Entity baseVersion5Entity = JSON.parseObject(respone, BaseVersion5Entity.class);
                if (1 != baseVersion5Entity.getFlag()) {
                    Message message = getHandler().obtainMessage(288);
                    message.obj = baseVersion5Entity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String msg) {
                Message message = getHandler().obtainMessage(288);
                message.obj = msg;
                callBackUiThread(message);
            }
        });
    }

    //添加设备数据到服务器
    private void subsetAdd(YblEntity yblEntity) {
        // deviceCount comes from panelType, except that 5 and 0 both send "4" together with
        // version. Example: panelType "6" sends deviceCount "6"; panelType "0" sends "4" and the
        // version extra, which fastjson leaves out of the body when it is null.
        if (panelType.equals("5") || panelType.equals("0")) {
            yblEntity.setDeviceCount("4");
            yblEntity.setVersion(version);
        } else {
            yblEntity.setDeviceCount(panelType);
        }
        // For the alarm types and for 023 with deviceModel "2", the top-level code is copied from
        // the nested context code, so getContext() must not be null for them.
        if (deviceType.equals("013") || deviceType.equals("012") || (deviceType.equals("023") && deviceModel.equals("2")) || deviceType.equals("014") || deviceType.equals("016") || deviceType.equals("015")) {
            yblEntity.setCode(yblEntity.getContext().getCode());
        }
        NetWorkUtil instans = NetWorkUtil.instans();
        Map<String, Object> head = new HashMap<>();
        head.put("deviceModel", deviceModel);
        head.put("deviceType", deviceType);
        head.put("ziId", getIntent().getExtras().get("ziId").toString());
        // The addressId extra is required for every add; 048 also requires the subType extra.
        head.put("addressId", getIntent().getExtras().get("addressId").toString());
        if (deviceType.equals("048")) {
            head.put("subtype", getIntent().getExtras().get("subType").toString());
        }
        // The whole entity, including the count and code set above, is serialized as the request
        // body.
        String JsonBody = JSONObject.toJSONString(yblEntity);
        instans.requestPostByAsyBody("subset/add?", head, JsonBody, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetAdd", "ShareDeviceActivity onSuccess()" + respone);
                // Flag 1 becomes what 293, which opens the next screen and finishes this one. Any
                // other flag, or a failure, becomes 294 with the error text.
                BaseVersion5Entity baseVersion5Entity = JSON.parseObject(respone, BaseVersion5Entity.class);
                if (1 == baseVersion5Entity.getFlag()) {
                    Message message = getHandler().obtainMessage(293);
                    message.obj = baseVersion5Entity;
                    callBackUiThread(message);
                } else {
                    Message message = getHandler().obtainMessage(294);
                    message.obj = baseVersion5Entity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String msg) {
                Message message = getHandler().obtainMessage(294);
                message.obj = msg;
                callBackUiThread(message);
            }
        });
    }
}
