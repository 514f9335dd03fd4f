/*
 * Runs a manual search for controllers on the hub named by the "ziId" extra and routes the user
 * onward from the result. onResume posts a search request and starts a one-second countdown that
 * callBackUiThread handles as message 7, and onPause posts another request. Each event passed to
 * onEventMainThread carries either a completion text or a JSON controller. Parsed controllers are
 * filtered by deviceType and deviceModel, then collected in mNettyEntities, which is mirrored into
 * mYblEntities for the grid adapter. Found controllers go to YblLightListActivity, from the next
 * button or from the countdown; an empty search ends on YblLightSearchFailActivity, with the
 * launching intent's extras passed along.
 */
package com.mivoria.z1.ybl.light;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.YblEntity;
import com.mivoria.z1.database.entity.entity4.YblLightEvent;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.StateButton;
import com.mivoria.z1.view.TitleView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class YblHandSearchActivity extends BaseActivity {
    /**
     * Three gesture images of which callBackUiThread shows exactly one per tick, chosen by sec %
     * 3.
     */
    private ImageView gestureOne;
    private ImageView gestureTwo;
    private ImageView gestureThree;
    private StateButton mStateButton;
    private ImageView learnHelpIv;
    private LinearLayout chageAutoSearchLl;
    private TextView tv_bind_guide;
    private TextView tv_declare;
    private Button nextButton;
    private SwipeMenuRecyclerView mRecyclerView;

    private YblHandSearchAdapter yblHandSearchAdapter;
    /**
     * Controllers accepted so far; the LinkedHashSet keeps discovery order and drops entities that
     * compare equal, and this set is what gets passed on as "mNettyEntities".
     */
    private Set<YblEntity> mNettyEntities = new LinkedHashSet<>();
    /**
     * List the adapter holds by reference; it is only ever rebuilt from mNettyEntities, so it
     * never has items the set lacks.
     */
    private List<YblEntity> mYblEntities = new ArrayList<>();
    /**
     * Seconds left in the countdown, shown on mStateButton; it is not reset in onResume, so a
     * resumed countdown continues from the value it stopped at.
     */
    private int sec = 60;
    /**
     * Set once the completion event arrives; the next tick then forwards immediately if anything
     * was found.
     */
    private boolean isSearchEnd = false;
    /**
     * True while the help screen is open; a tick that sees it stops rescheduling itself, and
     * onResume clears it and restarts the ticks.
     */
    private boolean isSearchHelp = false;
    private String deviceType = "";
    private String deviceModel = "";
    /**
     * Becomes true when the intent has an "isReAddLight" extra of any value; it then also requires
     * "relatedId" and, when forwarding, "lightType".
     */
    private boolean isReAddLight = false;
    private String relatedId = "";
    private TitleView mTitleView;
    /**
     * Set only for three specific device names under one title remark; it replaces the instruction
     * text and keeps the bind guide hidden.
     */
    private boolean isT4Light=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ybl_search_hand);
        initView();
        initListener();
        // Called only for its side effect; the returned instance is discarded.
        NettyHandlerUtil.getInstance();
    }

    @Override
    public void onResume() {
        super.onResume();
        isSearchHelp = false;
        // Every resume, including a return from the help screen, posts a new search request with
        // type "3".
        yblSearch("3");
        // Removing a pending tick first keeps a single tick chain; two chains would each decrement
        // sec, halving the countdown.
        getHandler().removeMessages(7);
        getHandler().sendEmptyMessageDelayed(7, 1000);
    }

    private void initView() {
        String titleRemark=getIntent().getStringExtra("titleRemark");
        String deviceName=getIntent().getStringExtra("deviceName");
        // Both extras must be non-null and match exactly; any other combination leaves isT4Light
        // false.
        if(titleRemark!=null&&deviceName!=null&&"（T4系列）".equals(titleRemark)&&("单火线面板".equals(deviceName)||"零火线面板".equals(deviceName)||"调光调色控制器".equals(deviceName))){
            isT4Light=true;
        }
        // getExtras() is dereferenced unchecked, so this screen must be started with extras;
        // deviceType and deviceModel stay "" when absent.
        if (getIntent().getExtras().get("deviceType") != null) {
            deviceType = getIntent().getExtras().get("deviceType").toString();
        }
        if (getIntent().getExtras().get("deviceModel") != null) {
            deviceModel = getIntent().getExtras().get("deviceModel").toString();
        }
        if (getIntent().getExtras().get("isReAddLight") != null) {
            isReAddLight = true;
            // Precondition: "relatedId" must accompany "isReAddLight", because its toString() is
            // called without a null check.
            relatedId = getIntent().getExtras().get("relatedId").toString();
        }
        learnHelpIv = findViewById(R.id.iv_learn_help);
        mRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.rc_light_list);
        gestureOne = (ImageView) findViewById(R.id.iv_gesture_one);
        gestureTwo = (ImageView) findViewById(R.id.iv_gesture_two);
        gestureThree = (ImageView) findViewById(R.id.iv_gesture_three);
        mStateButton = (StateButton) findViewById(R.id.bt_sec);
        chageAutoSearchLl = (LinearLayout) findViewById(R.id.ll_change_auto);
        tv_declare = (TextView) findViewById(R.id.tv_declare);
        tv_bind_guide = (TextView) findViewById(R.id.tv_bind_guide);
        nextButton=findViewById(R.id.bt_restart_config);
        // The next button starts grey and disabled; onEventMainThread enables it once the first
        // controller is accepted.
        nextButton.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.btn_round_e3e3e3_5dp));
        nextButton.setClickable(false);
        nextButton.setEnabled(false);
        mTitleView=findViewById(R.id.title_wifi_search);
        // Title choice: "026" selects by subType, with a missing or unknown subType falling back
        // to the generic controller title; "009" and "010" have fixed titles; any other type uses
        // the Add_Light string.
        if (deviceType.equals("026")) {
            if (getIntent().getExtras().get("subType") != null) {
                String type = getIntent().getExtras().get("subType").toString();
                switch (type) {
                    case "3":
                        mTitleView.setHead("添加车库门");
                        break;
                    case "8":
                        mTitleView.setHead("添加电动喷淋");
                        break;
                    case "2":
                        mTitleView.setHead("添加开窗器");
                        break;
                    case "1":
                        mTitleView.setHead("添加纱帘");
                        break;
                    case "4":
                        mTitleView.setHead("添加遮阳棚");
                        break;
                    case "6":
                        mTitleView.setHead("添加投影升降");
                        break;
                    case "5":
                        mTitleView.setHead("添加电动门");
                        break;
                    case "7":
                        mTitleView.setHead("添加幕布升降");
                        break;
                    case "9":
                        mTitleView.setHead("添加卷闸门");
                        break;
                    case "0":
                        mTitleView.setHead("添加窗帘");
                        break;
                    default:
                        mTitleView.setHead("添加多功能控制器");
                        break;
                }
            } else {
                mTitleView.setHead("添加多功能控制器");
            }
        } else if (deviceType.equals("009")) {
            mTitleView.setHead("添加窗帘");
        } else if (deviceType.equals("010")) {
            mTitleView.setHead("添加插座");
        } else {
            mTitleView.setHead(R.string.Add_Light);
        }
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        mTitleView.setHeadFuntionTxt("");
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onFunction() {
            }

            @Override
            public void onFunctionText() {

            }

            @Override
            public void onBack() {
                YblHandSearchActivity.this.finish();
            }
        });
        yblHandSearchAdapter = new YblHandSearchAdapter(this, mYblEntities);
        // Two-column vertical grid of found controllers.
        final GridLayoutManager manager = new GridLayoutManager(this, 2);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(yblHandSearchAdapter);
        // Type "008" with model "8" hides the switch to automatic search, and the instruction
        // depends on whether this is a re-add.
        if (deviceType.equals("008") && deviceModel.equals("8")) {
            chageAutoSearchLl.setVisibility(View.GONE);
            if (isReAddLight) {
                tv_declare.setText("请按一下面板上调色+ \n并等待匹配");
            } else {
                tv_declare.setText("请按一下面板上调光+ \n并等待匹配");
            }
        }
        // Runs after the block above, so for T4 devices this text overrides any earlier one.
        if(isT4Light){
            tv_declare.setText("按一下面板上任意开关按键，并等待匹配");
            tv_bind_guide.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen posts a request with type "301"; the pending countdown tick is not
        // removed here.
        yblSearch("301");
    }

    private void initListener() {
        // Switches to the automatic search screen with the same hub and device extras, closing
        // this one; "ziId" and "deviceAddress" must be present or toString() throws.
        chageAutoSearchLl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(YblHandSearchActivity.this, YblLightSearchActivity.class);
                intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                intent.putExtra("deviceAddress", getIntent().getExtras().get("deviceAddress").toString());
                intent.putExtra("deviceModel", deviceModel);
                intent.putExtra("deviceType", deviceType);
                if (getIntent().getExtras().get("subType") != null) {
                    intent.putExtra("subType", getIntent().getExtras().get("subType").toString());
                }
                if (getIntent().getExtras().get("version") != null) {
                    intent.putExtra("version", getIntent().getExtras().get("version").toString());
                }
                startActivity(intent);
                YblHandSearchActivity.this.finish();
            }
        });
        nextButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // Guards the click even though the button stays disabled until a controller is
                // found.
                if (mNettyEntities.size() > 0) {
                    Intent intent = new Intent(YblHandSearchActivity.this, YblLightListActivity.class);
                    intent.putExtra("mNettyEntities", (Serializable) mNettyEntities);
                    intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                    intent.putExtra("deviceAddress", getIntent().getExtras().get("deviceAddress").toString());
                    intent.putExtra("deviceModel", deviceModel);
                    intent.putExtra("deviceType", deviceType);
                    if (isReAddLight) {
                        intent.putExtra("isReAddLight", isReAddLight);
                        intent.putExtra("relatedId", relatedId);
                        intent.putExtra("lightType", getIntent().getExtras().get("lightType").toString());
                    }
                    if (getIntent().getExtras().get("subType") != null) {
                        intent.putExtra("subType", getIntent().getExtras().get("subType").toString());
                    }
                    if (getIntent().getExtras().get("version") != null) {
                        intent.putExtra("version", getIntent().getExtras().get("version").toString());
                    }
                    startActivity(intent);
                    YblHandSearchActivity.this.finish();
                }
            }
        });
        //帮助页面
        learnHelpIv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Setting the flag before opening help stops the countdown at its next tick; this
                // activity is not finished, so the user returns here and onResume resumes the
                // search.
                isSearchHelp = true;
                Intent intent = new Intent(YblHandSearchActivity.this, YblLightSearchFailActivity.class);
                intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                intent.putExtra("deviceAddress", getIntent().getExtras().get("deviceAddress").toString());
                intent.putExtra("deviceModel", deviceModel);
                intent.putExtra("from", "YblHandSearchHelp");
                intent.putExtra("deviceType", deviceType);
                if (getIntent().getExtras().get("subType") != null) {
                    intent.putExtra("subType", getIntent().getExtras().get("subType").toString());
                }
                if (isReAddLight) {
                    intent.putExtra("isReAddLight", isReAddLight);
                    intent.putExtra("relatedId", relatedId);
                    intent.putExtra("lightType", getIntent().getExtras().get("lightType").toString());
                }
                if (getIntent().getExtras().get("version") != null) {
                    intent.putExtra("version", getIntent().getExtras().get("version").toString());
                }
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Handles one search event. Texts of 188 characters or more are ignored, and shorter ones are
     * parsed into a YblEntity. Accepted entities refresh the grid and enable forwarding.
     */
    public void onEventMainThread(YblLightEvent yblLightEvent) {
        String msg = yblLightEvent.getMsg();
        Log.e("打印 - 搜索到设备 - nettyUtil", msg + msg.length());
        // Completion only sets the flag; navigation waits for the next countdown tick.
        if (msg.equals("搜索完成")) {
            isSearchEnd = true;
        } else if (msg.length() < 188) {
            YblEntity yblEntity = JSON.parseObject(msg, YblEntity.class);
            // A duplicate only raises a toast; adding it below leaves the set unchanged because an
            // equal entity is already there.
            if (mNettyEntities.contains(yblEntity)) {
                ToastUtil.show(this, "发现一个重复的控制器");
            }
            // With an empty deviceType no entity is ever accepted.
            if (!TextUtils.isEmpty(deviceType)) {
                switch (deviceType) {
                    // Curtain search accepts yblType "12" or "04" and relabels "04" before adding.
                    case "009":
                        if ((yblEntity.getYblType()).equals("12") || (yblEntity.getYblType()).equals("04")) {
                            if (yblEntity.getYblType().equals("04")) {
                                yblEntity.setYblLabel("窗帘控制器");
                            }
                            mNettyEntities.add(yblEntity);
                        }
                        break;
                    // Socket search accepts yblType "01" only when the entity reports exactly one
                    // light.
                    case "010":
                        if ((yblEntity.getYblType()).equals("01")) {
                            if (yblEntity.getLightCount() == 1) {
                                mNettyEntities.add(yblEntity);
                            }
                        }
                        break;
                    // Multi-function controller search accepts only yblType "04".
                    case "026":
                        if ((yblEntity.getYblType()).equals("04")) {
                            mNettyEntities.add(yblEntity);
                        }
                        break;
                    default:
                        // Every other device type stamps the launching subType onto the entity
                        // before filtering.
                        if (getIntent().getExtras().get("subType") != null) {
                            yblEntity.setSubType(getIntent().getExtras().get("subType").toString());
                        }
                        // Types "04" and "12" are excluded here; with deviceModel "8" only "02"
                        // passes. Example: type "008", model "8": an entity of type "01" is
                        // dropped and one of type "02" is added, relabelled when re-adding.
                        if (!(yblEntity.getYblType()).equals("04") && !(yblEntity.getYblType()).equals("12")) {
                            if (deviceModel.equals("8")) {
                                if ((yblEntity.getYblType()).equals("02")) {
                                    if (isReAddLight) {
                                        yblEntity.setYblLabel("调色控制器");
                                    }
                                    mNettyEntities.add(yblEntity);
                                }
                            } else {
                                mNettyEntities.add(yblEntity);
                            }
                        }
                        break;
                }
            }
            Log.e("nettyUtil", "" + mNettyEntities.size());
            //当搜到一个分控后，就可以进入列表页面搜索，无需等待1分钟
            if (mNettyEntities.size() > 0) {
                tv_bind_guide.setVisibility(View.GONE);
                nextButton.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.btn_round_5dp));
                nextButton.setClickable(true);
                nextButton.setEnabled(true);
                chageAutoSearchLl.setVisibility(View.GONE);
                // The list is cleared and refilled from the set so the grid mirrors it in
                // discovery order with no duplicates.
                mYblEntities.clear();
                mYblEntities.addAll(new ArrayList<YblEntity>(mNettyEntities));
                yblHandSearchAdapter.notifyDataSetChanged();
            }else {
                // The guide reappears only while nothing has been accepted, and never for T4
                // devices.
                if(!isT4Light){
                    tv_bind_guide.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Runs the countdown and shows request errors. Message 7 is one tick: with sec above 1 it
     * forwards early if the search ended with results, otherwise decrements and reschedules unless
     * help is open. At sec 1 it forwards to the list if anything was found and to the failure
     * screen otherwise. Message 288 shows a toast.
     */
    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 7:
                // Trace: sec starts at 60 and the ticks at 60 down to 2 each decrement it, so the
                // tick that sees 1 decides, about 60 seconds after onResume.
                if (sec > 1) {
                    if (isSearchEnd && mNettyEntities.size() > 0) {
                        Intent intent = new Intent(YblHandSearchActivity.this, YblLightListActivity.class);
                        intent.putExtra("mNettyEntities", (Serializable) mNettyEntities);
                        intent.putExtra("ziId",  getIntent().getExtras().get("ziId").toString());
                        intent.putExtra("deviceAddress",  getIntent().getExtras().get("deviceAddress").toString());
                        intent.putExtra("deviceType",  deviceType);
                        intent.putExtra("deviceModel", deviceModel);
                        if (isReAddLight) {
                            intent.putExtra("isReAddLight", isReAddLight);
                            intent.putExtra("relatedId", relatedId);
                            intent.putExtra("lightType", getIntent().getExtras().get("lightType").toString());
                        }
                        if(getIntent().getExtras().get("subType") != null){
                            intent.putExtra("subType", getIntent().getExtras().get("subType").toString());
                        }
                        if(getIntent().getExtras().get("version") != null){
                            intent.putExtra("version", getIntent().getExtras().get("version").toString());
                        }
                        startActivity(intent);
                        finish();
                    } else {
                        // While help is open the tick neither decrements nor reschedules, ending
                        // the chain until onResume posts a new one.
                        if (!this.isSearchHelp) {
                            sec--;
                            getHandler().sendEmptyMessageDelayed(7, 1000);
                            mStateButton.setText(getResources().getString(R.string.sec_30, sec));
                        }
                    }
                } else if (mNettyEntities.size() > 0) {
                    Intent intent = new Intent(YblHandSearchActivity.this, YblLightListActivity.class);
                    intent.putExtra("mNettyEntities", (Serializable) mNettyEntities);
                    intent.putExtra("ziId",  getIntent().getExtras().get("ziId").toString());
                    intent.putExtra("deviceAddress",  getIntent().getExtras().get("deviceAddress").toString());
                    intent.putExtra("deviceType",  deviceType);
                    intent.putExtra("deviceModel", deviceModel);
                    if (isReAddLight) {
                        intent.putExtra("isReAddLight", isReAddLight);
                        intent.putExtra("relatedId", relatedId);
                        intent.putExtra("lightType", getIntent().getExtras().get("lightType").toString());
                    }
                    if(getIntent().getExtras().get("subType") != null){
                        intent.putExtra("subType", getIntent().getExtras().get("subType").toString());
                    }
                    if(getIntent().getExtras().get("version") != null){
                        intent.putExtra("version", getIntent().getExtras().get("version").toString());
                    }
                    startActivity(intent);
                    finish();
                } else {
                    // An empty search ends on the failure screen tagged "YblHandSearchActivity",
                    // which lets it tell this path from the help path.
                    Intent intent = new Intent(YblHandSearchActivity.this, YblLightSearchFailActivity.class);
                    intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                    intent.putExtra("deviceAddress", getIntent().getExtras().get("deviceAddress").toString());
                    intent.putExtra("from", "YblHandSearchActivity");
                    intent.putExtra("deviceModel", deviceModel);
                    intent.putExtra("deviceType", deviceType);
                    if (getIntent().getExtras().get("subType") != null) {
                        intent.putExtra("subType", getIntent().getExtras().get("subType").toString());
                    }
                    if (getIntent().getExtras().get("version") != null) {
                        intent.putExtra("version", getIntent().getExtras().get("version").toString());
                    }
                    startActivity(intent);
                    finish();
                }
                // Cycles the gestures with the remaining seconds: 59 % 3 = 2 shows gestureOne, 58
                // shows gestureTwo, 57 shows gestureThree.
                if (sec > 1) {
                    switch (sec % 3) {
                        case 0:
                            gestureOne.setVisibility(View.GONE);
                            gestureTwo.setVisibility(View.GONE);
                            gestureThree.setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            gestureOne.setVisibility(View.GONE);
                            gestureTwo.setVisibility(View.VISIBLE);
                            gestureThree.setVisibility(View.GONE);
                            break;
                        case 2:
                            gestureOne.setVisibility(View.VISIBLE);
                            gestureTwo.setVisibility(View.GONE);
                            gestureThree.setVisibility(View.GONE);
                            break;
                    }
                }
                break;
            case 288:
                // msg.obj must be the error String placed there by yblSearch.
                ToastUtil.show(this, (String) msg.obj);
                break;
        }
    }

    /**
     * Posts ziId and the given type to the search endpoint; success is only logged, and results
     * arrive later as events in onEventMainThread.
     */
    private void yblSearch(String type) {
        NetWorkUtil instance = NetWorkUtil.instans();
        HashMap<String, String> dataResult = new HashMap<>();
        dataResult.put("ziId", getIntent().getExtras().get("ziId").toString());
        dataResult.put("type", type);
        instance.requestPostByAsynewApi("subset/light/ybl/search?", dataResult,
                new NetWorkUtil.ReqCallBack() {

                    @Override
                    public void onSuccess(String body) {
                        Log.i("yblSearch", "onSuccess()" + body);

                    }

                    @Override
                    public void onFail(String error) {
                        // The failure message is passed straight to callBackUiThread instead of
                        // through the handler, so the toast runs on whatever thread invokes
                        // onFail.
                        Message msg = getHandler().obtainMessage(288);
                        msg.obj = error;
                        callBackUiThread(msg);
                    }
                });
    }
}
