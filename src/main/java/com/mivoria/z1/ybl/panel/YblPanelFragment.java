/*
 * Shows one scene panel device with up to six keys, sends a control request when a key slot is
 * tapped, and lights the slot of the key last fired. Each onResume fetches the key list and the
 * last status. Their replies, like every request outcome, go to callBackUiThread as a Message
 * code. The key list is kept in key5Entity, and its entry count decides how key numbers map to
 * slots in tapPanel, setViewDate and updateKey. EventBus key events recolour slot text. The title
 * menu deletes, renames or moves the device, or opens its detail screen, which can return a new
 * address id.
 */
package com.mivoria.z1.ybl.panel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.YblEntity;
import com.mivoria.z1.database.entity.entity4.DeviceStateEntity;
import com.mivoria.z1.database.entity.entity4.YblPanelControlEvent;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.database.entity.entity5.Key5Entity;
import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmNameDialog;
import com.mivoria.z1.mine.aboutversion.customview.DeviceBottomDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.DensityUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.ShakeUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.DeviceOtherNameActivity;
import com.mivoria.z1.version5.ModifyRoomActivity;
import com.mivoria.z1.view.DeviceCollectCheckBox;
import com.mivoria.z1.view.TextViewVertical;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class YblPanelFragment extends BaseFragment implements View.OnClickListener {


    private View fragView;
    /**
     * Device record that every request and label reads. getInstance sets it, or onCreate restores
     * it from the arguments, and it must be non-null before initView runs.
     */
    private DeviceEntityV4.DataBean.DevicesBean devicesBean;
    /**
     * Created in onCreate. The request callbacks use it only to obtain Message objects, which they
     * pass straight to callBackUiThread.
     */
    private UIHandle mHandler;
    /**
     * Device id copied from devicesBean in initView. onEventMainThread compares incoming events
     * against it, so events for other devices are ignored.
     */
    private String id;
    private String ziId;

    private LinearLayout ll_bg;
    private ImageView localControlIv;
    private LoadingDialog loadingDialog;
    private TextView aiNameAndState;//智控名称和状态
    private TextView aiModelName;//智控模型
    private TextView panelPosition;//位置
    private LinearLayout sixPanelLl;
    /**
     * The four slot arrays share one index; initView fills indices 0 to 5 from the parallel id
     * lists, one per layout slot.
     */
    private RelativeLayout[] mRelativeLayouts = new RelativeLayout[7];
    private CheckBox[] positionCheckBox = new CheckBox[7];

    private TextView[] mTextPosition = new TextView[7];
    private TextViewVertical[] mTextViewVerticals = new TextViewVertical[7];
    private ImageView[] ivModifys = new ImageView[7];
    private LoadingDialog mLoadingDialog;
    private String panelType;
    private List<Integer> positionIds = new ArrayList<>();
    private List<Integer> mTextPositionIds = new ArrayList<>();
    private List<Integer> mTextViewVerticalsIds = new ArrayList<>();
    private List<Integer> mRelativeLayoutsIds = new ArrayList<>();
    private List<Integer> ivModifysIds = new ArrayList<>();
    private TitleView mTitleView;
    private List<String> condition = new ArrayList<>();
    private JSONObject jsonObject;
    /**
     * Key count from devicesBean. It picks the layout in setBgPic and the key offset in
     * onEventMainThread, and stays 1 until initView runs.
     */
    private int deviceCount = 1;
    private String allDate;
    /**
     * 0-based slot lit last by updateKey, or -1 before any key has been lit.
     */
    private int lastIndex = -1;
    private TextView tv_child_position;
    /**
     * Key list from the last successful getControlKeys reply, replaced only when code 31 is
     * handled. While it is null, tapPanel and updateKey use the six-key mapping.
     */
    private Key5Entity key5Entity;
    private CompoundButton lastPositionCheckBox;

    /**
     * initView reads devicesBean, so the fragment must be created through this method, which also
     * keeps it as JSON in the arguments for onCreate to restore after the system rebuilds the
     * fragment.
     */
    public static YblPanelFragment getInstance(DeviceEntityV4.DataBean.DevicesBean devicesBean) {

        YblPanelFragment yblPanelFragment = new YblPanelFragment();
        // The field serves this instance directly, while the JSON copy in the arguments serves a
        // rebuilt one, whose field starts null.
        yblPanelFragment.devicesBean = devicesBean;
        Bundle args = new Bundle();
        args.putString("devicesBean", JSON.toJSONString(devicesBean));
        yblPanelFragment.setArguments(args);
        return yblPanelFragment;
    }

    /**
     * EventBus calls this on the main thread for each event posted while the fragment is
     * registered. The message text is parsed into YblEntity, whose key must be a numeric string,
     * since parseInt throws otherwise.
     */
    public void onEventMainThread(YblPanelControlEvent yblPanelControlEvent) {
        String msg = yblPanelControlEvent.getMsg();
        Log.e("nettyUtil", msg + msg.length());
        YblEntity yblEntity = JSON.parseObject(msg, YblEntity.class);
        String deviceId = yblEntity.getDeviceId();
        // Key n maps to slot n-1, the slot setViewDate labels it in and tapPanel sends it from, so
        // on a six-key panel key 3 recolours slot 2 and key 6 slot 5. A four-key panel shows keys
        // 3 and 4 in slots 3 and 4, past the hidden slot 2, so those keys are raised by one first.
        if (id.equals(deviceId)) {
            int key = Integer.parseInt(yblEntity.getKey());
            if (deviceCount == 4 && key > 2) {
                key++;
            }
            // Only the two text views change colour. The slot's selected state, which updateKey
            // manages, is left as it is.
            mTextPosition[key - 1].setTextColor(getResources().getColor(R.color.z1_control));
            mTextViewVerticals[key - 1].setTextColor(getResources().getColor(R.color.z1_control));
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The field is null when the fragment was built without getInstance setting it, as after
        // the system recreates it, so it is parsed back from the stored JSON.
        if (devicesBean == null && getArguments() != null) {
            devicesBean = JSON.parseObject(getArguments().getString("devicesBean"), DeviceEntityV4.DataBean.DevicesBean.class);
        }
        // Registering here and unregistering in onDestroy ties event delivery to the fragment's
        // whole life, not only to its view.
        EventBus.getDefault().register(this);
        mHandler = new UIHandle(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragView = View.inflate(getActivity(), R.layout.fragment_ybl_panel, null);
        // initView must run before onResume, whose queries read id, ziId and devicesBean fields
        // set there.
        initView(fragView);
        initListener();
        return fragView;
    }

    /**
     * Reads the device fields used by every request, builds the title menu, binds the six key
     * slots with their click listeners, and then applies the layout for the key count.
     */
    private void initView(View inflate) {

        DeviceCollectCheckBox mCollectCheckBox = ((DeviceCollectCheckBox) inflate.findViewById(R.id.tv_device_collect));
        mCollectCheckBox.setDevicesBean(devicesBean);

        id = devicesBean.getId();
        ziId = devicesBean.getZiId();
        panelType = String.valueOf(devicesBean.getDeviceCount());
        deviceCount = devicesBean.getDeviceCount();
        ll_bg = (LinearLayout) inflate.findViewById(R.id.ll_bg);
        panelPosition = (TextView) inflate.findViewById(R.id.tv_panel_position);
        aiNameAndState = (TextView) inflate.findViewById(R.id.tv_ai_state);
        aiModelName = (TextView) inflate.findViewById(R.id.tv_ai_modelname);
        localControlIv = (ImageView) inflate.findViewById(R.id.iv_local_control);
        sixPanelLl = (LinearLayout) inflate.findViewById(R.id.ll_six_panel);
        mTitleView = (TitleView) inflate.findViewById(R.id.title_music);
        mTitleView.setHead(devicesBean.getDeviceName());
        mTitleView.clearBackGroud();
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        // onFunction opens a bottom menu. Each position the dialog reports picks one action, and
        // positions without a case do nothing.
        mTitleView.setTitleListener(new OnTitleItemClickListener() {

            @Override
            public void onBack() {
                getActivity().finish();
            }

            @Override
            public void onFunction() {
                DeviceBottomDialog dialog = new DeviceBottomDialog(getContext(), new Callback() {
                    @Override
                    public void callback(int position) {
                        switch (position) {
                            case 1: {
                                ConfirmDialog dialog = new ConfirmDialog(getContext(), new Callback() {
                                    @Override
                                    public void callback(int position) {
                                        // Only position 1 deletes the device. Any other answer
                                        // just closes the dialog.
                                        if (position == 1) { //确定删除设备
                                            subsetDelete();
                                        }
                                    }
                                });
                                dialog.setContent(R.string.sure_delete_device);
                                dialog.setCancleBtn(R.string.cancel);
                                dialog.setSureBtn(R.string.sure);
                                dialog.setCancelable(false);
                                dialog.show();
                            }
                            break;
                            case 2: { //修改房间
                                // deviceId and id both carry the device id, and deviceAddress
                                // repeats addressId. panelType is sent as the numeric key count.
                                Intent intent = new Intent(getActivity(), ModifyRoomActivity.class);
                                intent.putExtra("addressId", devicesBean.getAddressId());
                                intent.putExtra("deviceId", devicesBean.getId());
                                intent.putExtra("id", devicesBean.getId());
                                intent.putExtra("ziId", devicesBean.getZiId());
                                intent.putExtra("deviceAddress", devicesBean.getAddressId());
                                intent.putExtra("panelType", devicesBean.getDeviceCount());
                                intent.putExtra("deviceModel", devicesBean.getDeviceModel());
                                startActivityForResult(intent, 1009);
                            }
                            break;
                            case 3:
                                toYbtolPanelDetailActivity();
                                break;
                            case 5: //修改设备名称
                                // Renaming is refused for a virtual home, judged from ziId, before
                                // any dialog opens. The return only leaves this callback.
                                if(AddressNameUtil.isVirtual(ziId)){
                                    ToastUtil.show(getContext(),"虚拟家庭不支持该操作");
                                    return;
                                }

                                ConfirmNameDialog dialog4 = new ConfirmNameDialog(getContext(), new Callback1( ) {
                                    @Override
                                    public void callback(int position, String positioName) {
                                        if (position == 1) {
                                            // A name of only spaces is dropped without a request.
                                            // trim is called on positioName, so it must be
                                            // non-null, and the untrimmed text is what gets sent.
                                            if (TextUtils.isEmpty(positioName.trim())) {
                                                return;
                                            }
                                            subsetModify(positioName);
                                        }
                                    }
                                });
                                // Caps input at 12 ems and pre-fills the current title, which
                                // follows the last successful rename.
                                dialog4.setMaxEms(12);
                                dialog4.setOldName(mTitleView.getHead());
                                dialog4.setContent("修改设备名称");
                                dialog4.setCancleBtn(R.string.cancel);
                                dialog4.setSureBtn(R.string.sure);
                                dialog4.setCancelable(false);
                                dialog4.show();
                                break;
                            case 7: { //选择其他名称
                                // Started without a result code, so nothing comes back to
                                // onActivityResult from this screen.
                                Intent intent = new Intent(getContext(), DeviceOtherNameActivity.class);
                                intent.putExtra("ziId", ziId);
                                intent.putExtra("deviceType", devicesBean.getDeviceType());
                                intent.putExtra("deviceModel", devicesBean.getDeviceModel());
                                intent.putExtra("addressId", devicesBean.getAddressId());
                                intent.putExtra("deviceId", devicesBean.getId());
                                startActivity(intent);
                            }
                            break;
                        }
                    }
                });
                dialog.setContent();
                dialog.setOtherNameGone();
                dialog.setTop("修改情景面板信息");
                dialog.setSureBtnTxt("删除情景面板");
                dialog.setLearn();
                dialog.setCancelable(false);
                // The window is pinned to the bottom and stretched to full width. The changed
                // attributes take effect only once they are written back with setAttributes.
                Window window = dialog.getWindow();
                window.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams wl = window.getAttributes();
                wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
                window.setAttributes(wl);
                dialog.show();
            }

            @Override
            public void onFunctionText() {

            }
        });

        panelPosition.setText(AddressNameUtil.getAddressName(devicesBean.getAddressId()));
        aiNameAndState.setText(AddressNameUtil.getAiNameAndState(ziId));
        aiModelName.setText(devicesBean.getModelName());
        // The four id lists are parallel: entry i of each names a view of layout slot i, so they
        // must keep the same order and length.
        mTextPositionIds.add(R.id.tv_panel_position_1);
        mTextPositionIds.add(R.id.tv_panel_position_2);
        mTextPositionIds.add(R.id.tv_panel_position_3);
        mTextPositionIds.add(R.id.tv_panel_position_4);
        mTextPositionIds.add(R.id.tv_panel_position_5);
        mTextPositionIds.add(R.id.tv_panel_position_6);
        mTextViewVerticalsIds.add(R.id.tv_panel_1);
        mTextViewVerticalsIds.add(R.id.tv_panel_2);
        mTextViewVerticalsIds.add(R.id.tv_panel_3);
        mTextViewVerticalsIds.add(R.id.tv_panel_4);
        mTextViewVerticalsIds.add(R.id.tv_panel_5);
        mTextViewVerticalsIds.add(R.id.tv_panel_6);
        mRelativeLayoutsIds.add(R.id.rl_panel_1);
        mRelativeLayoutsIds.add(R.id.rl_panel_2);
        mRelativeLayoutsIds.add(R.id.rl_panel_3);
        mRelativeLayoutsIds.add(R.id.rl_panel_4);
        mRelativeLayoutsIds.add(R.id.rl_panel_5);
        mRelativeLayoutsIds.add(R.id.rl_panel_6);
        ivModifysIds.add(R.id.iv_panel_1);
        ivModifysIds.add(R.id.iv_panel_2);
        ivModifysIds.add(R.id.iv_panel_3);
        ivModifysIds.add(R.id.iv_panel_4);
        ivModifysIds.add(R.id.iv_panel_5);
        ivModifysIds.add(R.id.iv_panel_6);

        // Each listed slot gets its views and a click listener. The arrays have length 7, so the
        // early return stops the loop before an eighth id could overrun them.
        for (int i = 0; i < mRelativeLayoutsIds.size(); i++) {
            if (i >= 7) {
                return;
            }
            mRelativeLayouts[i] = (RelativeLayout) inflate.findViewById(mRelativeLayoutsIds.get(i));
            mTextPosition[i] = (TextView) inflate.findViewById(mTextPositionIds.get(i));
            mTextViewVerticals[i] = (TextViewVertical) inflate.findViewById(mTextViewVerticalsIds.get(i));
            ivModifys[i] = (ImageView) inflate.findViewById(ivModifysIds.get(i));

            // The listener maps the clicked view's id back to its 0-based slot, so slot i always
            // calls tapPanel(i) whatever the key count. A slot hidden by setBgPic cannot be
            // tapped.
            mRelativeLayouts[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case R.id.rl_panel_1:
                            tapPanel(0);
                            break;
                        case R.id.rl_panel_2:
                            tapPanel(1);
                            break;
                        case R.id.rl_panel_3:
                            tapPanel(2);
                            break;
                        case R.id.rl_panel_4:
                            tapPanel(3);
                            break;
                        case R.id.rl_panel_5:
                            tapPanel(4);
                            break;
                        case R.id.rl_panel_6:
                            tapPanel(5);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        // setBgPic indexes the slot arrays filled above, so it has to come last.
        setBgPic();
    }

    /**
     * Turns a 0-based slot into the 1-based key number. Slots 3 and 4 depend on the key list: with
     * four entries they are keys 3 and 4, since slot 2 is hidden on that layout, and otherwise
     * keys 4 and 5. Other slots simply add one. For example, tapPanel(3) on a four-entry list
     * gives key 3, and tapPanel(3) on a six-entry list gives key 4.
     */
    private void tapPanel(int keyIndex) {
        keyIndex++;
        if (keyIndex == 4) {
            if (key5Entity != null && key5Entity.getData().size() == 4) {
                keyIndex = 3;
            } else {
                keyIndex = 4;
            }
        } else if (keyIndex == 5) {
            if (key5Entity != null && key5Entity.getData().size() == 4) {
                keyIndex = 4;
            } else {
                keyIndex = 5;
            }
        }
        // The entry is read by list position, not by name. A disabled key opens the detail screen
        // instead of firing. If the key list has not loaded, or the position is past its end, the
        // lookup throws, the exception is printed, and the key is still sent.
        try {
            if (key5Entity.getData().get(keyIndex - 1).isDisabled()) {//按键未开启
                toYbtolPanelDetailActivity();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // scenekey stays 1-based, and subsetControl sends it as oper keyN.
        subsetControl(keyIndex);
    }

    /**
     * Changes nothing unless AppIdUtil.isZhiKong() is true. In that case deviceCount picks the
     * background and the visible slots. Counts other than 1, 2, 3, 4 and 6 leave the layout as
     * inflated, and sixPanelLl is shown only for 4 and 6 keys.
     */
    private void setBgPic() {
        if (AppIdUtil.isZhiKong()) {
            switch (deviceCount) {
                case 1:
                    ll_bg.setBackgroundResource(R.drawable.pic_control_scene);
                    sixPanelLl.setVisibility(View.GONE);
                    mRelativeLayouts[0].setVisibility(View.VISIBLE);
                    mRelativeLayouts[1].setVisibility(View.GONE);
                    mRelativeLayouts[2].setVisibility(View.GONE);
                    mRelativeLayouts[3].setVisibility(View.GONE);
                    mRelativeLayouts[4].setVisibility(View.GONE);
                    mRelativeLayouts[5].setVisibility(View.GONE);
                    break;
                case 2:
                    ll_bg.setBackgroundResource(R.drawable.pic_control_scene2);
                    sixPanelLl.setVisibility(View.GONE);
                    mRelativeLayouts[0].setVisibility(View.VISIBLE);
                    mRelativeLayouts[1].setVisibility(View.VISIBLE);
                    mRelativeLayouts[2].setVisibility(View.GONE);
                    mRelativeLayouts[3].setVisibility(View.GONE);
                    mRelativeLayouts[4].setVisibility(View.GONE);
                    mRelativeLayouts[5].setVisibility(View.GONE);
                    break;
                case 3:
                    ll_bg.setBackgroundResource(R.drawable.pic_control_scene3);
                    sixPanelLl.setVisibility(View.GONE);
                    mRelativeLayouts[0].setVisibility(View.VISIBLE);
                    mRelativeLayouts[1].setVisibility(View.VISIBLE);
                    mRelativeLayouts[2].setVisibility(View.VISIBLE);
                    mRelativeLayouts[3].setVisibility(View.GONE);
                    mRelativeLayouts[4].setVisibility(View.GONE);
                    mRelativeLayouts[5].setVisibility(View.GONE);
                    break;
                // Four keys use slots 0, 1, 3 and 4 and hide 2 and 5. This gap is why keys above 2
                // move up one slot in setViewDate, updateKey and onEventMainThread.
                case 4:
                    ll_bg.setBackgroundResource(R.drawable.pic_control_scene4_485);
                    sixPanelLl.setVisibility(View.VISIBLE);
                    mRelativeLayouts[0].setVisibility(View.VISIBLE);
                    mRelativeLayouts[1].setVisibility(View.VISIBLE);
                    mRelativeLayouts[2].setVisibility(View.GONE);
                    mRelativeLayouts[3].setVisibility(View.VISIBLE);
                    mRelativeLayouts[4].setVisibility(View.VISIBLE);
                    mRelativeLayouts[5].setVisibility(View.GONE);
                    break;
                case 6:
                    ll_bg.setBackgroundResource(R.drawable.pic_control_scene6);
                    sixPanelLl.setVisibility(View.VISIBLE);
                    mRelativeLayouts[0].setVisibility(View.VISIBLE);
                    mRelativeLayouts[1].setVisibility(View.VISIBLE);
                    mRelativeLayouts[2].setVisibility(View.VISIBLE);
                    mRelativeLayouts[3].setVisibility(View.VISIBLE);
                    mRelativeLayouts[4].setVisibility(View.VISIBLE);
                    mRelativeLayouts[5].setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        queryDeviceLastInfo();
        queryStudyValue();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering is needed because the bus would otherwise keep delivering events to a
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    private void initListener() {
    }

    @Override
    public void onClick(View view) {

    }

    /**处理线程与主线程之间的通信*/
    private void callBackUiThread(Message msg) {
        // Messages built in the request callbacks are passed here directly, not sent through
        // mHandler, so they run on whatever thread invokes those callbacks. Codes with no case,
        // such as 32, 243 and 177, fall through the switch and do nothing.
        switch (msg.what) {
            case 31: {
                // A null object keeps the previous key list and labels.
                if (msg.obj != null) {
                    key5Entity = (Key5Entity) msg.obj;
                    setViewDate(key5Entity);
                }
            }
            break;
            case 23: {
                ToastUtil.show(getContext(), "删除成功");
                // Shows the toast and then calls delayFinish with 2000, so the user sees the
                // message before the screen closes.
                delayFinish(2000);
            }
            break;
            // Codes 178, 314 and 24 each carry the server's message or the failure text as a
            // String to show.
            case 178:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case 314:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case 24:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case 236:
                // Only the exact string 1 shows the local-control icon, and any other value hides
                // it. A null object would throw on equals.
                String localLocalControlOperState = (String) msg.obj;
                if (localLocalControlOperState.equals("1")) {
                    localControlIv.setVisibility(View.VISIBLE);
                } else {
                    localControlIv.setVisibility(View.GONE);
                }
                break;
            // openFlag is parsed as a key number, and parseInt throws on a non-numeric flag. 0
            // means no key, and nothing is lit. The flag goes to updateKey as it is, as for a key
            // tapped here. For example, on a six-key panel flag 3 lights slot index 2 and flag 6
            // slot index 5 when the key list does not have four entries.
            case 242: {
                String openFlag = ((DeviceStateEntity) msg.obj).getData().getOpenFlag();
                int position = Integer.parseInt(openFlag);
                if (position == 0) {
                    return;
                }
                updateKey(position);
            }
            break;
            case 313:
                // Reads the name that the success path of subsetModify stored in devicesBean just
                // before sending this code.
                mTitleView.setHead(devicesBean.getDeviceName());
                break;
        }
    }

    /**
     * Renames the device on the server. deviceType here comes from devicesBean, while the other
     * subset requests send the fixed 018.
     */
    private void subsetModify(final String deviceName) {
        NetWorkUtil instance = NetWorkUtil.instans();
        HashMap<String, Object> paraments = new HashMap<>();
        paraments.put("deviceId", devicesBean.getId());
        paraments.put("deviceModel", devicesBean.getDeviceModel());
        paraments.put("deviceType", devicesBean.getDeviceType());
        paraments.put("ziId", ziId);
        // An empty name leaves the field out of the request. The dialog already drops blank input
        // before calling here.
        if (!TextUtils.isEmpty(deviceName)) {
            paraments.put("name", deviceName);
        }
        instance.requestPostByAsyBody("subset/modify?", paraments, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetModify", "ShareDeviceActivity onSuccess()" + respone);
                BaseVersion5Entity baseVersion5Entity = JSON.parseObject(respone, BaseVersion5Entity.class);
                // The bean is updated before code 313 is sent, because that case reads the title
                // from the bean. A flag other than 1 shows the reply's msg through code 314.
                if (1 == baseVersion5Entity.getFlag()) {
                    devicesBean.setDeviceName(deviceName);
                    Message message = mHandler.obtainMessage(313);
                    message.obj = baseVersion5Entity;
                    callBackUiThread(message);
                } else {
                    Message message = mHandler.obtainMessage(314);
                    message.obj = baseVersion5Entity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String response) {
                Message message = mHandler.obtainMessage(314);
                message.obj = response;
                callBackUiThread(message);
            }
        });
    }

    //初始化面板数据
    private void setViewDate(Key5Entity date) {
        // Places each entry by its name, and entries named other than key1 to key6 are skipped. An
        // enabled key shows its label followed by its operation name, and a disabled one shows
        // 未开启. key3 and key4 check the list size, so a four-entry list puts them in slots 3 and 4,
        // next to the hidden slot 2. A six-entry list labels slots 0 to 5 in key order.
        if (date != null) {
            if (date.getData() == null) return;
            List<Key5Entity.DataBean> data = date.getData();
            for (int i = 0; i < data.size(); i++) {
                // A switch on a String throws if an entry's name is null.
                switch (data.get(i).getName()) {
                    case "key1":
                        if (!data.get(i).isDisabled()) {//按键已开启
                            mTextViewVerticals[0].setText(data.get(i).getLabel() + AddressNameUtil.getOperName(data.get(i).getOper()));
                        } else {
                            mTextViewVerticals[0].setText("未开启");
                        }
                        break;
                    case "key2":
                        if (!data.get(i).isDisabled()) {//按键已开启
                            mTextViewVerticals[1].setText(data.get(i).getLabel() + AddressNameUtil.getOperName(data.get(i).getOper()));
                        } else {
                            mTextViewVerticals[1].setText("未开启");
                        }
                        break;
                    case "key3":
                        if (data.size() == 4) {
                            if (!data.get(i).isDisabled()) {//按键已开启
                                mTextViewVerticals[3].setText(data.get(i).getLabel() + AddressNameUtil.getOperName(data.get(i).getOper()));
                            } else {
                                mTextViewVerticals[3].setText("未开启");
                            }
                        } else {
                            if (!data.get(i).isDisabled()) {//按键已开启
                                mTextViewVerticals[2].setText(data.get(i).getLabel() + AddressNameUtil.getOperName(data.get(i).getOper()));
                            } else {
                                mTextViewVerticals[2].setText("未开启");
                            }
                        }
                        break;
                    case "key4":
                        if (data.size() == 4) {
                            if (!data.get(i).isDisabled()) {//按键已开启
                                mTextViewVerticals[4].setText(data.get(i).getLabel() + AddressNameUtil.getOperName(data.get(i).getOper()));
                            } else {
                                mTextViewVerticals[4].setText("未开启");
                            }
                        } else {
                            if (!data.get(i).isDisabled()) {//按键已开启
                                mTextViewVerticals[3].setText(data.get(i).getLabel() + AddressNameUtil.getOperName(data.get(i).getOper()));
                            } else {
                                mTextViewVerticals[3].setText("未开启");
                            }
                        }
                        break;
                    case "key5":
                        if (!data.get(i).isDisabled()) {//按键已开启
                            mTextViewVerticals[4].setText(data.get(i).getLabel() + AddressNameUtil.getOperName(data.get(i).getOper()));
                        } else {
                            mTextViewVerticals[4].setText("未开启");
                        }
                        break;
                    case "key6":
                        if (!data.get(i).isDisabled()) {//按键已开启
                            mTextViewVerticals[5].setText(data.get(i).getLabel() + AddressNameUtil.getOperName(data.get(i).getOper()));
                        } else {
                            mTextViewVerticals[5].setText("未开启");
                        }
                        break;
                }
            }
        }
    }

    private void subsetControl(final int scenekey) { //控制面板按键
        // One dialog is created lazily and reused for every press. The isShowing check keeps rapid
        // taps from showing it twice.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        // Gives tactile feedback through ShakeUtil.setShake before the request is sent.
        ShakeUtil.setShake(getContext());
        NetWorkUtil instance = NetWorkUtil.instans();
        HashMap<String, Object> paraments = new HashMap<>();
        paraments.put("deviceId", id);
        paraments.put("deviceModel", devicesBean.getDeviceModel());
        // deviceType is the fixed 018 here, as in the delete and the two query requests, not read
        // from devicesBean.
        paraments.put("deviceType", "018");
        paraments.put("ziId", ziId);
        // oper names the key, so scenekey 3 sends key3.
        paraments.put("oper", "key" + scenekey);
        instance.requestPostByAsyBody("subset/control?", paraments, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetControl", "ShareDeviceActivity onSuccess()" + respone);
                // The dialog is dismissed on both paths before the reply is read, so a failed
                // press does not leave it up.
                loadingDialog.dismiss();
                SimpleEntty simpleEntty = JSON.parseObject(respone, SimpleEntty.class);
                if (1 == simpleEntty.getFlag()) {
                    // Lights a slot only after the server accepts the press. updateKey turns the
                    // key number back into the tapped slot.
                    updateKey(scenekey);
                } else {
                    Message message = mHandler.obtainMessage(178);
                    message.obj = simpleEntty.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String response) {
                loadingDialog.dismiss();
                Message message = mHandler.obtainMessage(178);
                message.obj = response;
                callBackUiThread(message);
            }
        });
    }


    /**
     * Opens the detail screen with request code 1002. onActivityResult reads a new address id from
     * its result, and from tells that screen which caller opened it.
     */
    private void toYbtolPanelDetailActivity() {
        Intent intent = new Intent(getContext(), YblPanelDetailActivity.class);
        intent.putExtra("id", devicesBean.getId());
        intent.putExtra("ziId", devicesBean.getZiId());
        intent.putExtra("deviceAddress", devicesBean.getAddressId());
        intent.putExtra("panelType", devicesBean.getDeviceCount());
        intent.putExtra("deviceModel", devicesBean.getDeviceModel());
        intent.putExtra("from", "YblPanelFragment");
        startActivityForResult(intent, 1002);
    }

    /**
     * Lights the slot for a 1-based key number and keeps at most one slot selected. lastIndex
     * holds the 0-based slot lit last, or -1 before any. When the key list has four entries keys
     * above 2 are raised by one first, so key 1 lights slot index 0 and key 3 slot index 3. This
     * matches setViewDate and tapPanel, which put key3 in slot 3 for four-key lists.
     */
    private void updateKey(int scenekey) {
        // Example: with a four-entry list, key 3 becomes 4 and lights slot 3. With a six-entry
        // list or no list yet, key 3 lights slot 2.
        if (key5Entity != null && key5Entity.getData().size() == 4 && scenekey > 2) {
            scenekey += 1;
        }
        /*                        按键归零                     */
        if (lastIndex == scenekey - 1) {
            // Pressing the slot already lit keeps it selected instead of toggling it off, and
            // lastIndex stays the same.
            mRelativeLayouts[lastIndex].setSelected(true);
            return;
        } else if (lastIndex != -1 && lastIndex != scenekey - 1) {
            // A different slot was lit before, so it is cleared to leave only one slot selected.
            mRelativeLayouts[lastIndex].setSelected(false);
        }
        /*                        按键点亮                     */
        mRelativeLayouts[scenekey - 1].setSelected(!mRelativeLayouts[scenekey - 1].isSelected());
        // Example: lastIndex 1 and key 4 on a six-entry list clear slot 1, toggle slot 3 on, and
        // set lastIndex to 3.
        lastIndex = scenekey - 1;
    }

    /**
     * Without a network it only shows a toast. Otherwise it finds obj.keyN in the JSON held in
     * allDate and posts that entry's modelId and modelType, with houseId from shared preferences
     * and the device id and key.
     */
    private void activeModel(String scenekey) {
        ShakeUtil.setShake(getContext());
        if (!DensityUtil.isNetworkConnected(getActivity())) {
            ToastUtil.show(getActivity(), R.string.net_error);
        } else {
            String modelId = "";
            String modelType = "";
            try {
                JSONObject jsonObject = new JSONObject(allDate).getJSONObject("obj");
                    // A key that is absent or null in obj ends the call with no request and no
                    // message.
                    if (jsonObject.isNull("key" + scenekey)) {
                    return;
                }
                modelId = jsonObject.getJSONObject("key" + scenekey).getString("modelId");
                modelType = jsonObject.getJSONObject("key" + scenekey).getString("modelType");
            } catch (JSONException e) {
                // On a JSON error modelId and modelType stay empty strings, and the request is
                // still sent.
                e.printStackTrace();
            }
            NettyHandlerUtil nettyUtil = NettyHandlerUtil.getInstance();

            NetWorkUtil instance = NetWorkUtil.instans();
            HashMap<String, String> headers = new HashMap<>();
            headers.put("modelId", modelId);
            headers.put("houseId", SharedpreferencesUtil.get("houseId", ""));
            headers.put("modelType", modelType);
            headers.put("deviceId", id);
            headers.put("sceneKey", scenekey);
            instance.requestPostByAsynewApi("scene/houseScene/activeModel?", headers, new NetWorkUtil.ReqCallBack() {
                @Override
                public void onSuccess(String respone) {
                    Log.i("activeModel", "ShareDeviceActivity onSuccess()" + respone);
                    SimpleEntty simpleEntty = JSON.parseObject(respone, SimpleEntty.class);
                    if (1 == simpleEntty.getFlag()) {
                        // Success sends code 177, which has no case in callBackUiThread, so only a
                        // failure reaches the screen, as a toast through 178.
                        Message message = mHandler.obtainMessage(177);
                        message.obj = simpleEntty;
                        callBackUiThread(message);
                    } else {
                        Message message = mHandler.obtainMessage(178);
                        message.obj = simpleEntty.getMsg();
                        callBackUiThread(message);
                    }


                }

                @Override
                public void onFail(String response) {
                    Message message = mHandler.obtainMessage(178);
                    message.obj = response;
                    callBackUiThread(message);
                }
            });

        }
    }

    /**
     * Called only after the confirm dialog. Success with flag 1 sends code 23, which toasts and
     * closes the screen after 2000 ms. Any other flag, or a failed request, shows the text through
     * code 24.
     */
    private void subsetDelete() { //删除子设备
        NetWorkUtil instance = NetWorkUtil.instans();
        HashMap<String, Object> paraments = new HashMap<>();
        paraments.put("deviceId", id);
        paraments.put("deviceModel", devicesBean.getDeviceModel());
        paraments.put("deviceType", "018");
        paraments.put("ziId", ziId);
        instance.requestPostByAsyBody("subset/delete?", paraments, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetDelete", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty simpleEntty = JSON.parseObject(respone, SimpleEntty.class);
                if (1 == simpleEntty.getFlag()) {
                    Message message = mHandler.obtainMessage(23);
                    message.obj = simpleEntty;
                    callBackUiThread(message);
                } else {
                    Message message = mHandler.obtainMessage(24);
                    message.obj = simpleEntty.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String response) {
                Message message = mHandler.obtainMessage(24);
                message.obj = response;
                callBackUiThread(message);
            }
        });
    }

    /**
     * Fetches the key list that labels the slots and decides the four-key mapping.
     */
    private void queryStudyValue() { //获取面板按键信息
        NetWorkUtil instance = NetWorkUtil.instans();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("deviceId", devicesBean.getId());
        headers.put("deviceModel", devicesBean.getDeviceModel());
        headers.put("deviceType", "018");
        headers.put("ziId", ziId);
        instance.requestGetByAsy("subset/getControlKeys?", headers, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                ToastUtil.i("subsetGetControlKeys", "onSuccess()" + respone);
                // This local shadows the field. The field is replaced only when code 31 is
                // handled, so a failed reply keeps the earlier list.
                Key5Entity key5Entity = JSON.parseObject(respone, Key5Entity.class);
                if (1 == key5Entity.getFlag()) {
                    Message message = mHandler.obtainMessage(31);
                    message.obj = key5Entity;
                    callBackUiThread(message);
                } else {
                    // Code 32 has no case in callBackUiThread, so a failed key query changes
                    // nothing on screen.
                    Message message = mHandler.obtainMessage(32);
                    message.obj = key5Entity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String response) {

                Message message = mHandler.obtainMessage(32);
                message.obj = response;
                callBackUiThread(message);

            }
        });


    }


    /**
     * Only request 1002 is handled, whatever resultCode is. When the result carries a data extra,
     * it is taken as the new address id, and the position label is refreshed from it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1002:
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras.get("data") != null) {
                        devicesBean.setAddressId((String) extras.get("data"));
                        panelPosition.setText(AddressNameUtil.getAddressName((String) extras.get("data")));
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the device's last status, so that case 242 can relight the key fired last.
     */
    private void queryDeviceLastInfo() {
        NetWorkUtil instance = NetWorkUtil.instans();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("deviceId", id);
        headers.put("deviceType", "018");
        headers.put("deviceModel", devicesBean.getDeviceModel());
        headers.put("ziId", ziId);
        instance.requestGetByAsy("subset/getLastStatus?", headers, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("queryDeviceLastInfo1", "ShareDeviceActivity onSuccess()" + id + " -- " + respone);
                // setBgPic runs again on every successful reply, before parsing, so the layout is
                // reapplied even when the flag is not 1.
                setBgPic();
                DeviceStateEntity deviceStateEntity = JSON.parseObject(respone, DeviceStateEntity.class);
                if (1 == deviceStateEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(242);
                    message.obj = deviceStateEntity;
                    // arg1 is set here, but case 242 reads only obj.
                    message.arg1 = R.string.position;
                    callBackUiThread(message);
                } else {
                    // Code 243 has no case, so a failed status query leaves the slots as they are.
                    Message message = mHandler.obtainMessage(243);
                    message.obj = deviceStateEntity.getMsg();
                    callBackUiThread(message);
                }

            }

            @Override
            public void onFail(String response) {
                Message message = mHandler.obtainMessage(243);
                message.obj = response;
                callBackUiThread(message);
            }
        });
    }

    /**
     * Each call builds and shows a new dialog in mLoadingDialog, apart from the one that
     * subsetControl reuses.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(getContext());
        mLoadingDialog.show();
    }

    /**
     * Holds the fragment only through a WeakReference, so a pending message does not keep a closed
     * fragment in memory. Built in onCreate with the default constructor, it uses that thread's
     * looper, the main one, and forwards each message it handles to callBackUiThread.
     */
    private static class UIHandle extends Handler {
        WeakReference<YblPanelFragment> weakReference;

        public UIHandle(YblPanelFragment activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            weakReference.get().callBackUiThread(msg);
        }
    }
}
