package com.mivoria.z1.fragment.message;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.AdInfo;
import com.mivoria.z1.database.entity.entitya2.MessageAllEntity;
import com.mivoria.z1.database.entity.entitya2.SafeLogEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.messagecenter.MssageCenterActivity;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.DateUtil;
import com.mivoria.z1.utils.NetworkImageHolderView;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.version4.MainActivity4;
import com.mivoria.z1.view.BadgeView;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageActivity extends BaseActivity{

    private TextView sysTxt,safeTxt;
    private TitleView mTitleView;
    private RelativeLayout systemMsgRl,safeMsgRl,storeMsgRl;
    private ConvenientBanner bannerMainTop;
    private List<AdInfo> adInfoList;
    private MessageAllEntity messageAllEntity;
    private LoadingDialog mLoadingDialog;
    /**
     * These are static, so every instance shares them and each initView replaces them.
     */
    private static BadgeView safeBadge;
    private static BadgeView systemBadge;
    private TextView sysNum;
    private TextView safeNum;

    {
        adInfoList = new ArrayList<>();
    }

    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            setContentView(R.layout.fragment_message);
            initView();
            MainActivity4.isRefreshMessage = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The counts are refetched on every resume, so they refresh after returning from a detail
        // screen.
        getListMessage();
    }

    private void initView() {
        sysNum = findViewById(R.id.tv_system_message_red_circle);
        safeNum = findViewById(R.id.tv_safe_message_red_circle);
        safeTxt = findViewById(R.id.tv_safe_text);
        sysTxt = findViewById(R.id.tv_sys_text);
        // remind1 drives the system badge and remind2 the safe badge.
        safeBadge = new BadgeView(this,safeNum);
        systemBadge = new BadgeView(this,sysNum);
        bannerMainTop = findViewById(R.id.cb_store);
        systemMsgRl = findViewById(R.id.rl_person_system_message);
        safeMsgRl = findViewById(R.id.rl_safe_message);
        storeMsgRl = findViewById(R.id.rl_person_store_message);
        mTitleView = findViewById(R.id.title_message);
        mTitleView.setHead(R.string.message_center_true);
        mTitleView.setHeadFuntionTxtAndSise16("清除未读");
        mTitleView.setTitleListener(new OnTitleItemClickListener() {

            @Override
            public void onFunctionText() {

            }
            @Override
            public void onFunction() {
                sysmsgClearunread();
            }

            @Override
            public void onBack() {
                MessageActivity.this.finish();
            }
        });
        systemMsgRl.setOnClickListener(this);
        safeMsgRl.setOnClickListener(this);
        storeMsgRl.setOnClickListener(this);

        AdInfo adInfo = new AdInfo();
        adInfo.setAdUrl(R.drawable.pic_index_scene);
        adInfo.setShareNumber(SharedpreferencesUtil.get("userphone",""));
        // A single local banner page is seeded only when the list is empty, which it always is on
        // first creation.
        if (adInfoList.size() == 0){
            adInfoList.add(0, adInfo);
        }
        bannerMainTop.setPages(new CBViewHolderCreator() {
            @Override
            public NetworkImageHolderView createHolder() {
                return new NetworkImageHolderView();
            }
        }, adInfoList).setPageIndicator(new int[]{R.drawable.kuang_corners_white_five, R.drawable.kuang_corners_red_dian_five})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                    }
                });
    }

    private void sysmsgClearunread() {
        initLoadDialog();
        HashMap<String, String> params;
        params = new HashMap<>();
        // The request sends an empty parameter map and uses requestPostByAsynewApi, unlike
        // getListMessage.
        NetWorkUtil.instans().requestPostByAsynewApi("msg/clearUnread?", params, new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String respone) {
                Log.i("sysmsgClearunread", "ShareDeviceActivity onSuccess()" + respone);
                SafeLogEntity safeLogEntity = JSON.parseObject(respone, SafeLogEntity.class);
                if (1 == safeLogEntity.getFlag()) {
                    // On flag 1, code 49 dismisses the loading dialog and reloads the counts. Code
                    // 50 carries the server's message or the failure text.
                    Message msg = getHandler().obtainMessage(49);
                    msg.obj = safeLogEntity.getObj();
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(50);
                    msg.obj = safeLogEntity.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String message) {
                Message msg = getHandler().obtainMessage(50);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }

    /**
     * obj must be non-null. When getObj() is non-null, getSysMsg() and getSafeMsg() are both
     * dereferenced unchecked. When it is null, only the safe views are hidden and the system views
     * keep their earlier state.
     */
    public void setViewDate(MessageAllEntity obj) {
        if (obj.getObj() != null){
            int sysnum = obj.getObj().getSysMsg().getNum();
            int safenum = obj.getObj().getSafeMsg().getNum();
            // Both branches set sysTxt the same way; the count only decides whether the badge is
            // shown or hidden.
            if (sysnum != 0) {
                if (obj.getObj().getSysMsg().getMsgInfo() != null && !obj.getObj().getSysMsg().getMsgInfo().isEmpty()) {
                    sysTxt.setVisibility(View.VISIBLE);
                    sysTxt.setText(obj.getObj().getSysMsg().getMsgInfo());
                }else {
                    sysTxt.setVisibility(View.GONE);
                }
                sysNum.setVisibility(View.VISIBLE);
                remind1(sysNum, sysnum);
            } else {
                if (obj.getObj().getSysMsg().getMsgInfo() != null && !obj.getObj().getSysMsg().getMsgInfo().isEmpty()) {
                    sysTxt.setVisibility(View.VISIBLE);
                    sysTxt.setText(obj.getObj().getSysMsg().getMsgInfo());
                }else {
                    sysTxt.setVisibility(View.GONE);
                }
                sysNum.setVisibility(View.GONE);
                // The badge is hidden only if it is currently shown.
                if (systemBadge != null && systemBadge.isShown()) {
                    systemBadge.hide();
                }
            }
            if (safenum != 0) {
                setSafeTxt(obj);
                safeNum.setVisibility(View.VISIBLE);
                remind2(safeNum, safenum);
            } else {
                setSafeTxt(obj);
                safeNum.setVisibility(View.GONE);
                if (safeBadge != null && safeBadge.isShown()) {
                    safeBadge.hide();
                }
            }
        }else {
            safeNum.setVisibility(View.GONE);
            safeTxt.setVisibility(View.GONE);
        }
    }

    private void setSafeTxt(MessageAllEntity obj) {
        // The raw execTime is shown first. It is replaced by the formatted time plus a device text
        // only when deviceType is non-null; otherwise the raw value stays.
        if (obj.getObj().getSafeMsg().getExecTime() != null && !obj.getObj().getSafeMsg().getExecTime().isEmpty()){
            safeTxt.setVisibility(View.VISIBLE);
            safeTxt.setText(obj.getObj().getSafeMsg().getExecTime());
            String remindTime = DateUtil.getDateStr(this,obj.getObj().getSafeMsg().getExecTime());
            if (obj.getObj().getSafeMsg().getDeviceType() != null) {
                String deviceType = obj.getObj().getSafeMsg().getDeviceType();
                // Codes are compared as exact strings, so "25" does not match "025" and falls to
                // the default text.
                switch (deviceType) {
                    case "025":
                        safeTxt.setText(remindTime+" 红外幕帘探测器发出报警");
                        break;
                    case "015":
                        safeTxt.setText(remindTime+" 燃气报警器发出警报");
                        break;
                    case "012":
                        safeTxt.setText(remindTime+ " 门磁报警器发出警报");
                        break;
                    case "013":
                        safeTxt.setText(remindTime + " 红外报警器发出警报");
                        break;
                    case "048":
                        safeTxt.setText(remindTime + " 安防触发器发出报警");
                        break;
                    case "053":
                        safeTxt.setText(remindTime + " 安防机械手发出报警");
                        break;
                    case "024":
                        safeTxt.setText(remindTime + " 无线紧急按钮发出报警");
                        break;
                    case "023":
                        safeTxt.setText(remindTime+ " 智能门锁被打开");
                        break;
                    case "020":
                        safeTxt.setText(remindTime+  " 智能摄像头发生画面变动");
                        break;
                    case "016":
                        safeTxt.setText(remindTime + " 水浸报警器发出警报");
                        break;
                    case "014":
                        safeTxt.setText(remindTime + " 烟雾报警器发出警报");
                        break;
                    default:
                        safeTxt.setText(remindTime + " 未知设备发出报警");
                        break;
                }
            }
        }else {
            safeTxt.setVisibility(View.GONE);
        }


    }

    private void remind1(View view, int shownum) {
        // The count is shown as text, e.g. 3 becomes "3". The centre position and margin (40, 3) place the
        // badge on its target view.
        systemBadge.setText(shownum+"");
        systemBadge.setBadgePosition(BadgeView.POSITION_CENTER);
        systemBadge.setTextColor(Color.WHITE);
        systemBadge.setBadgeBackgroundColor(Color.RED);
        systemBadge.setTextSize(12.0F);
        systemBadge.setBadgeMargin(40, 3);
        systemBadge.show();
    }

    private void remind2(View view, int shownum) {
        safeBadge.setText(shownum+"");
        safeBadge.setBadgePosition(BadgeView.POSITION_CENTER);
        safeBadge.setTextColor(Color.WHITE);
        safeBadge.setBadgeBackgroundColor(Color.RED);
        safeBadge.setTextSize(12.0F);
        safeBadge.setBadgeMargin(40, 3);
        safeBadge.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_person_system_message:
                // The system and store rows both open the same activity.
                Intent intent1 = new Intent(this, MssageCenterActivity.class);
                startActivity(intent1);
                break;
            case R.id.rl_person_store_message:
                Intent intent = new Intent(this, MssageCenterActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_safe_message:
                Intent intentsafe = new Intent(this, SafeMessageActivity.class);
                // The owner flag is passed as the string "1", not as a boolean.
                intentsafe.putExtra("isOwner","1");
                startActivity(intentsafe);
                break;
            default:
                break;
        }
    }

    private void getListMessage() {
        HashMap<String, String> params = new HashMap<>();
        NetWorkUtil.instans().requestPostByAsynew("sysMsg/getUserMsgs?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("getListMessage", "onSuccess: " + respone);
                MessageAllEntity messageAllEntity = JSON.parseObject(respone, MessageAllEntity.class);
                // A flag of 1 means success. Code 224 carries the whole entity to setViewDate,
                // while code 225 carries only the message text.
                if (1 == messageAllEntity.getFlag()) {
                    Message msg = getHandler().obtainMessage(224);
                    msg.obj = messageAllEntity;
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(225);
                    msg.obj = messageAllEntity.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String message) {
                Message msg = getHandler().obtainMessage(225);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }

    @Override
    public void callBackUiThread(Message msg) {
        // Only codes 49 and 224 change the UI here.
        switch (msg.what) {
            case 49:
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                getListMessage();
                break;
            case 224:
                setViewDate((MessageAllEntity)msg.obj);
                break;
        }
    }
}
