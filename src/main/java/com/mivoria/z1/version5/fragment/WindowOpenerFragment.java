/*
 * Shows one window-opener device, sends it open, stop and close commands, and manages its voice
 * control, name, room and deletion. getInstance hands the device record in, onCreate restores it
 * if needed, and initView copies its ids into fields that every later request reuses. Results from
 * the server and from EventBus events are turned into Message objects with numeric codes and
 * applied to the views by callBackUiThread, the single place that changes the screen. Network
 * replies build their messages from mHandler but hand them straight to callBackUiThread, while
 * EventBus events are queued through mHandler first. EventBus registration in onCreate is paired
 * with unregistration in onDestroy.
 */
package com.mivoria.z1.version5.fragment;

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
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.LightListEntity;
import com.mivoria.z1.database.entity.NettyEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity4.AppControlEvent;
import com.mivoria.z1.database.entity.entity4.DeviceStateEntity;
import com.mivoria.z1.database.entity.entity4.LocalControlEvent;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4;
import com.mivoria.z1.device.VoiceDeclareActivity;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmNameDialog;
import com.mivoria.z1.mine.aboutversion.customview.DeviceBottomDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.ShakeUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.DeviceOtherNameActivity;
import com.mivoria.z1.version5.ModifyRoomActivity;
import com.mivoria.z1.view.DeviceCollectCheckBox;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;

public class WindowOpenerFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Sent as the device type in the status, voice, delete and control requests, and required by
	 * case 241 to accept a feedback event; subsetModify and menu item 7 send devicesBean's own
	 * type instead.
	 */
	private final String deviceType = "021";
	/**
	 * voiceFlag holds "1" for voice control on and any other value for off; it must be non-null,
	 * since initView and onClick call equals on it.
	 */
	private String addressName, addressId, ziId, voiceFlag, deviceId;
	/**
	 * The "0" default is overwritten by initView with the model from devicesBean before any
	 * request is sent.
	 */
	private String deviceModel = "0";
	private TitleView mTitleView;
	private TextView openWindow, stopWindow, closeWindow, childPosition, aiNameAndState, tv_window_state;
	private CheckBox childPicture, childVoiceCb;
	private ImageView localControlIv;
	private View fragView;
	private DeviceEntityV4.DataBean.DevicesBean devicesBean;
	/**
	 * Created in onCreate; the event handlers queue messages on it, and the network callbacks use
	 * it only to obtain Message objects.
	 */
	private UIHandle mHandler;
	/**
	 * Assigned only by initLoadDialog; cases 233 and 64 of callBackUiThread dismiss it when it is
	 * showing.
	 */
	private LoadingDialog mLoadingDialog;

	/**
	 * devicesBean is set on the instance and kept as JSON in the arguments, from which onCreate
	 * restores it after the system rebuilds the fragment. It must be non-null before onCreateView,
	 * because initView reads every device field from it.
	 */
	public static WindowOpenerFragment getInstance(DeviceEntityV4.DataBean.DevicesBean ddb) {
		WindowOpenerFragment instance = new WindowOpenerFragment();
		instance.devicesBean = ddb;
		Bundle args = new Bundle();
		args.putString("devicesBean", JSON.toJSONString(ddb));
		instance.setArguments(args);
		return instance;
	}

	/**
	 * Forwards the event text as code 236, so it is applied by callBackUiThread on a later pass of
	 * the handler's message loop.
	 */
	public void onEventMainThread(LocalControlEvent event) {
		String msg = event.getMsg();
		Log.e("nettyUtil", msg);
		Message message = new Message();
		message.what = 236;
		message.obj = msg;
		mHandler.sendMessage(message);
	}

	/**
	 * Forwards the raw JSON as code 241; callBackUiThread parses it and applies it only when it
	 * concerns this device.
	 */
	public void onEventMainThread(AppControlEvent event) {
		String msg = event.getMsg();
		Log.e("nettyUtil", msg);
		Message message = new Message();
		message.what = 241;
		message.obj = msg;
		mHandler.sendMessage(message);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The field is already set when the fragment came from getInstance, so the JSON in the
		// arguments is read only when the system has rebuilt the fragment without it.
		if (devicesBean == null && getArguments() != null) {
			devicesBean = JSON.parseObject(getArguments().getString("devicesBean"), DeviceEntityV4.DataBean.DevicesBean.class);
		}
		EventBus.getDefault().register(this);
		mHandler = new UIHandle(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so initView can fill in the views before the view is returned
		// to the container.
		fragView = View.inflate(getActivity(), R.layout.frgment_window_opener, null);
		initView(fragView);
		return fragView;
	}

	/**
	 * Copies the device ids into fields first, because the click handlers, the menu and every
	 * request read those fields rather than devicesBean.
	 */
	private void initView(View fragView) {
		ziId = devicesBean.getZiId();
		deviceId = devicesBean.getId();
		addressId = devicesBean.getAddressId();
		deviceModel = devicesBean.getDeviceModel();
		addressName = AddressNameUtil.getAddressName(addressId);
		voiceFlag = devicesBean.getVoiceFlag();
		openWindow = (TextView) fragView.findViewById(R.id.tv_first_control);
		stopWindow = (TextView) fragView.findViewById(R.id.tv_second_control);
		closeWindow = (TextView) fragView.findViewById(R.id.tv_third_control);

		childPicture = (CheckBox) fragView.findViewById(R.id.iv_child_picture);
		tv_window_state=(TextView)fragView.findViewById(R.id.tv_window_state);
		openWindow.setOnClickListener(this);
		stopWindow.setOnClickListener(this);
		closeWindow.setOnClickListener(this);
		childPicture.setOnClickListener(this);

		childPosition = (TextView) fragView.findViewById(R.id.tv_child_position);
		aiNameAndState = (TextView) fragView.findViewById(R.id.tv_ai_state);
		childVoiceCb = (CheckBox) fragView.findViewById(R.id.tv_child_voice);
		// Gets the device record so the collect checkbox can work on this device.
		DeviceCollectCheckBox deviceCollect = (DeviceCollectCheckBox) fragView.findViewById(R.id.tv_device_collect);
		deviceCollect.setDevicesBean(devicesBean);
		localControlIv = (ImageView) fragView.findViewById(R.id.iv_local_control);
		childVoiceCb.setOnClickListener(this);

		mTitleView = (TitleView) fragView.findViewById(R.id.title_light4);
		mTitleView.setHeadFuntion(R.drawable.icon_device_more);
		mTitleView.clearBackGroud();
		mTitleView.setHead(devicesBean.getDeviceName());
		mTitleView.setTitleListener(new OnTitleItemClickListener() {
			@Override
			public void onBack() {
				getActivity().finish();
			}

			@Override
			public void onFunction() {
				// The bottom menu reports a position: 1 deletes after confirmation, 3 opens voice
				// declaration, 4 moves the device to another room, 5 renames it and 7 opens the
				// alias screen; any other position does nothing.
				DeviceBottomDialog dialog_bottom = new DeviceBottomDialog(getContext(), new Callback() {
					@Override
					public void callback(int position) {
						switch (position) {
							case 1://删除设备
								ConfirmDialog deleteDialog = new ConfirmDialog(getContext(), new Callback() {
									@Override
									public void callback(int position) {
										if (position == 1) {
											subsetDelete();
										}
									}
								});
								deleteDialog.setContent(R.string.sure_delete_device);
								deleteDialog.setCancleBtn(R.string.cancel);
								deleteDialog.setSureBtn(R.string.sure);
								deleteDialog.setCancelable(false);
								deleteDialog.show();
								break;
							case 3://设备语音报名
								Intent voice_declare = new Intent(getContext(), VoiceDeclareActivity.class);
								voice_declare.putExtra("tag", deviceType);
								startActivity(voice_declare);
								break;
							case 4://修改位置
								Intent intent = new Intent(getActivity(), ModifyRoomActivity.class);
								intent.putExtra("ziId", ziId);
								intent.putExtra("deviceType", deviceType);
								intent.putExtra("deviceModel", deviceModel);
								intent.putExtra("deviceId", deviceId);
								intent.putExtra("addressId", addressId);
								// Request code 1009 is the one onActivityResult checks before
								// reading the new position and address.
								startActivityForResult(intent, 1009);
								break;
							case 5://设备昵称
								// Renaming is refused with a toast when AddressNameUtil reports
								// the family as virtual.
								if (AddressNameUtil.isVirtual(ziId)) {
									ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
								} else {
									ConfirmNameDialog confirmDialog2 = new ConfirmNameDialog(getContext(), new Callback1() {
										@Override
										public void callback(int position, String positioName) {
											if (position == 1) {
												// A name of only spaces, such as "   ", trims to
												// empty, so no rename request is sent.
												if (TextUtils.isEmpty(positioName.trim())) {
													return;
												} else {
													subsetModify(positioName);
												}
											}
										}
									});
									// Limits the name input to 12 ems and pre-fills it with the
									// title currently shown.
									confirmDialog2.setMaxEms(12);
									confirmDialog2.setOldName(mTitleView.getHead());
									confirmDialog2.setContent("修改设备名称");
									confirmDialog2.setCancleBtn(R.string.cancel);
									confirmDialog2.setSureBtn(R.string.sure);
									confirmDialog2.setCancelable(false);
									confirmDialog2.show();
								}
								break;
							case 7:
								Intent intent2 = new Intent(getContext(), DeviceOtherNameActivity.class);
								intent2.putExtra("ziId", ziId);
								intent2.putExtra("deviceType", devicesBean.getDeviceType());
								intent2.putExtra("deviceModel", devicesBean.getDeviceModel());
								intent2.putExtra("addressId", devicesBean.getAddressId());
								intent2.putExtra("deviceId", devicesBean.getId());
								startActivity(intent2);
								break;
							default:
								break;
						}

					}
				});
				dialog_bottom.setContent();
				dialog_bottom.setLearnTxt("修改设备位置");
				dialog_bottom.setSureBtnTxt("删除开窗器");
				dialog_bottom.setCancelable(false);
				Window dialogWindow = dialog_bottom.getWindow();
				dialogWindow.setGravity(Gravity.BOTTOM);
				WindowManager.LayoutParams lp = dialogWindow.getAttributes();
				lp.width = WindowManager.LayoutParams.MATCH_PARENT;
				dialogWindow.setAttributes(lp);
				dialog_bottom.show();
			}

			@Override
			public void onFunctionText() {

			}
		});

		childPosition.setText(addressName);
		aiNameAndState.setText(AddressNameUtil.getAiNameAndState(ziId));
		// The checkbox starts from the stored flag: "1" checks it, any other value leaves it
		// unchecked.
		if (voiceFlag.equals("1")) {
			childVoiceCb.setChecked(true);
		} else {
			childVoiceCb.setChecked(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so returning from the room or alias screens also refreshes the
		// window state from the server.
		queryDeviceLastInfo(deviceId, deviceType);
	}

	private void queryDeviceLastInfo(String deviceId, String deviceType) {
		NetWorkUtil instans = NetWorkUtil.instans();
		HashMap<String, String> map = new HashMap<>();
		map.put("deviceId", deviceId);
		map.put("deviceType", deviceType);
		map.put("deviceModel", devicesBean.getDeviceModel());
		map.put("ziId", ziId);
		// Flag 1 posts code 242 with the whole entity; any other flag or a failure posts 243,
		// which has no case in callBackUiThread, so nothing changes on screen.
		instans.requestGetByAsy("subset/getLastStatus?", map, new NetWorkUtil.ReqCallBack() {

			@Override
			public void onSuccess(String respone) {
				Log.i("queryDeviceLastInfo", "ShareDeviceActivity onSuccess()" + respone);
				DeviceStateEntity entntry = JSON.parseObject(respone, DeviceStateEntity.class);
				if (1 == entntry.getFlag()) {
					// The message is handled at once inside the callback instead of being queued
					// through mHandler.
					Message message = mHandler.obtainMessage(242);
					message.obj = entntry;
					message.arg1 = R.string.position;
					callBackUiThread(message);
				} else {
					Message message = mHandler.obtainMessage(243);
					message.obj = entntry.getMsg();
					callBackUiThread(message);
				}
			}

			@Override
			public void onFail(String message) {
				Message message1 = mHandler.obtainMessage(243);
				message1.obj = message;
				callBackUiThread(message1);
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_child_voice:
				ShakeUtil.setShake(getContext());
				// A click has already toggled the checkbox, so it is reset to the stored flag
				// here; the box changes only after the server confirms, in case 71.
				if (voiceFlag.equals("1")) {
					childVoiceCb.setChecked(true);
				} else {
					childVoiceCb.setChecked(false);
				}
				ConfirmDialog voiceDialog = new ConfirmDialog(getContext(), new com.mivoria.z1.mine.aboutversion.feature.Callback() {
					@Override
					public void callback(int position) {
						// Position 1 is the confirm button; the request asks for the opposite of
						// the current flag, so "1" sends "0" and anything else sends "1".
						if (position == 1) {
							if (voiceFlag.equals("1")) {
								subseSetVoice("0");
							} else {
								subseSetVoice("1");
							}
						}

					}
				});
				if (!voiceFlag.equals("1")) {
					voiceDialog.setContent("开启语音控制？");
				} else {
					voiceDialog.setContent("关闭语音控制？");
				}
				voiceDialog.setCancleBtn(R.string.cancel);
				voiceDialog.setSureBtn(R.string.sure);
				voiceDialog.setCancelable(false);
				voiceDialog.show();
				break;
			case R.id.iv_child_picture:
				// Undoes the click's own toggle: an unchecked box becomes checked on click and is
				// set back to unchecked here, so the picture follows only the server state from
				// cases 241 and 242.
				childPicture.setChecked(!childPicture.isChecked());
				break;
			// The three buttons send "open", "stop" and "close" as the oper value of a control
			// request.
			case R.id.tv_first_control:
				subsetControl("open");
				break;
			case R.id.tv_second_control:
				subsetControl("stop");
				break;
			case R.id.tv_third_control:
				subsetControl("close");
				break;
			default:
				break;
		}
	}

	/**
	 * Maps message codes to UI updates. Codes with no case here fall to default and change
	 * nothing.
	 */
	private void callBackUiThread(Message msg) {
		switch (msg.what) {
			// Reached after a successful delete; shows the success toast, then calls delayFinish
			// with 1000.
			case 63:
				ToastUtil.show(getContext(), R.string.Delete_successful);
				delayFinish(1000);
				break;
			case 72:
			case 80:
			case 170:
				ToastUtil.show(getContext(), (String) msg.obj);
				break;
			case 233:
			case 64:
				if (mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
				ToastUtil.show(getContext(), (String) msg.obj);
				break;
			case 68:
				ToastUtil.show(getContext(), (String) msg.obj);
				break;
			// The event is applied only when its address equals addressId, its type is "021" and
			// deviceId is one of its comma-separated ids; for example "a,b" splits into [a, b] and
			// matches a deviceId of "b". An open flag other than "1" or "0" leaves the views as
			// they are.
			case 241://netty 操作反馈
				NettyEntity netty_data = JSON.parseObject(msg.obj.toString(), NettyEntity.class);
				if (netty_data.getAddressId().equals(addressId) && netty_data.getDeviceType().equals("021") && Arrays.asList(netty_data.getDeviceIds().split(",")).contains(deviceId)) {
					if(netty_data.getOpenFlag().equals("1")){
						childPicture.setChecked(true);
						tv_window_state.setText("窗户已打开");
					}else if(netty_data.getOpenFlag().equals("0")){
						childPicture.setChecked(false);
						tv_window_state.setText("窗户已关闭");
					}
					
				}
				break;
			case 1008:
				getActivity().finish();
				break;
			// obj is the flag that subseSetVoice sent, so "0" turns voice off and any other number
			// turns it on, updating voiceFlag so the next toggle asks for the opposite.
			case 71:
				int state = Integer.parseInt((String) msg.obj);
				if (0 == state) {//关闭声音
					voiceFlag = "0";
					ToastUtil.show(getContext(), "关闭语音成功");
					childVoiceCb.setChecked(false);
				} else {
					voiceFlag = "1";
					ToastUtil.show(getContext(), "开启语音成功");
					childVoiceCb.setChecked(true);
				}
				break;
			case 77:
				ToastUtil.show(getContext(), (String) msg.obj);
				break;
			case 78:
				LightListEntity entity = (LightListEntity) msg.obj;
				break;
			//Netty刷新
			case 236:
				// "1" shows the local-control icon, any other value hides it.
				String state_netty = (String) msg.obj;
				if (state_netty.equals("1")) {
					localControlIv.setVisibility(View.VISIBLE);
				} else {
					localControlIv.setVisibility(View.GONE);
				}
				break;
			// Same handling as case 241 but without the device filter, because the query in
			// queryDeviceLastInfo was made for this device.
			case 242://查询设备最新状态
				DeviceStateEntity lightState = (DeviceStateEntity) msg.obj;
				if(lightState.getData().getOpenFlag().equals("1")){
					childPicture.setChecked(true);
					tv_window_state.setText("窗户已打开");
				}else if(lightState.getData().getOpenFlag().equals("0")){
					childPicture.setChecked(false);
					tv_window_state.setText("窗户已关闭");
				}
				break;
			// The new name is read from devicesBean, which subsetModify has already updated before
			// posting this code.
			case 313:
				mTitleView.setHead(devicesBean.getDeviceName());
				break;
			case 314:
				ToastUtil.show(getContext(), (String) msg.obj);
				break;
			default:
				break;
		}
	}

	/**
	 * Sends devicesBean's own type and model; the name key is left out when the name is empty. On
	 * flag 1 the name is stored in devicesBean before code 313 refreshes the title; otherwise code
	 * 314 shows the server or failure text.
	 */
	private void subsetModify(final String deviceName) {
		NetWorkUtil instans = NetWorkUtil.instans();
		HashMap<String, Object> map_main = new HashMap<>();
		map_main.put("deviceId", devicesBean.getId());
		map_main.put("deviceModel", devicesBean.getDeviceModel());
		map_main.put("deviceType", devicesBean.getDeviceType());
		map_main.put("ziId", ziId);
		if (!TextUtils.isEmpty(deviceName)) {
			map_main.put("name", deviceName);
		}

		instans.requestPostByAsyBody("subset/modify?", map_main, "{}", new NetWorkUtil.ReqCallBack() {

			@Override
			public void onSuccess(String respone) {
				Log.i("subsetModify", "ShareDeviceActivity onSuccess()" + respone);
				BaseVersion5Entity entntry = JSON.parseObject(respone, BaseVersion5Entity.class);
				if (1 == entntry.getFlag()) {
					devicesBean.setDeviceName(deviceName);
					Message message = mHandler.obtainMessage(313);
					message.obj = entntry;
					callBackUiThread(message);
				} else {
					Message message = mHandler.obtainMessage(314);
					message.obj = entntry.getMsg();
					callBackUiThread(message);
				}
			}

			@Override
			public void onFail(String message) {
				Message message1 = mHandler.obtainMessage(314);
				message1.obj = message;
				callBackUiThread(message1);
			}
		});

	}

	/**
	 * On flag 1, code 71 carries the requested flag back so case 71 can update voiceFlag and the
	 * checkbox; any other flag or a failure shows a toast through code 72.
	 */
	private void subseSetVoice(final String flag) {
		NetWorkUtil instans = NetWorkUtil.instans();
		HashMap<String, Object> map_main = new HashMap<>();
		map_main.put("deviceId", deviceId);
		map_main.put("deviceModel", deviceModel);
		map_main.put("deviceType", deviceType);
		map_main.put("ziId", ziId);
		map_main.put("voiceFlag", flag);
		instans.requestPostByAsyBody("subset/setVoice?", map_main, "{}", new NetWorkUtil.ReqCallBack() {

			@Override
			public void onSuccess(String respone) {
				Log.i("subseSetVoice", "ShareDeviceActivity onSuccess()" + respone);
				SimpleEntty entntry = JSON.parseObject(respone, SimpleEntty.class);
				if (1 == entntry.getFlag()) {
					Message message = mHandler.obtainMessage(71);
					message.obj = flag;
					callBackUiThread(message);
				} else {
					Message message = mHandler.obtainMessage(72);
					message.obj = entntry.getMsg();
					callBackUiThread(message);
				}
			}

			@Override
			public void onFail(String message) {
				Message message1 = mHandler.obtainMessage(72);
				message1.obj = message;
				callBackUiThread(message1);
			}
		});
	}

	/**
	 * Flag 1 leads to code 63, which ends with delayFinish; any other flag or a failure shows the
	 * text through code 170.
	 */
	private void subsetDelete() {

		NetWorkUtil instans = NetWorkUtil.instans();
		HashMap<String, Object> map_main = new HashMap<>();
		map_main.put("deviceId", deviceId);
		map_main.put("deviceModel", deviceModel);
		map_main.put("deviceType", deviceType);
		map_main.put("ziId", ziId);
		instans.requestPostByAsyBody("subset/delete?", map_main, "{}", new NetWorkUtil.ReqCallBack() {

			@Override
			public void onSuccess(String respone) {
				Log.i("subsetDelete", "ShareDeviceActivity onSuccess()" + respone);
				SimpleEntty entntry = JSON.parseObject(respone, SimpleEntty.class);
				if (1 == entntry.getFlag()) {
					Message message = mHandler.obtainMessage(63);
					message.obj = entntry;
					callBackUiThread(message);
				} else {
					Message message = mHandler.obtainMessage(170);
					message.obj = entntry.getMsg();
					callBackUiThread(message);
				}
			}

			@Override
			public void onFail(String message) {
				Message message1 = mHandler.obtainMessage(170);
				message1.obj = message;
				callBackUiThread(message1);
			}
		});
	}

	/**
	 * Only errors reach the screen here, as a toast through code 170; a successful command changes
	 * nothing here, and the shown window state changes only through cases 241 and 242.
	 */
	private void subsetControl(String key) {
		ShakeUtil.setShake(getContext());
		NetWorkUtil instans = NetWorkUtil.instans();

		HashMap<String, Object> map_main = new HashMap<>();
		map_main.put("deviceId", deviceId);
		map_main.put("deviceModel", deviceModel);
		map_main.put("deviceType", deviceType);
		map_main.put("ziId", ziId);
		map_main.put("oper", key);

		instans.requestPostByAsyBody("subset/control?", map_main, "{}", new NetWorkUtil.ReqCallBack() {

			@Override
			public void onSuccess(String respone) {
				Log.i("subsetControl", "ShareDeviceActivity onSuccess()" + respone);
				SimpleEntty entntry = JSON.parseObject(respone, SimpleEntty.class);
				if (1 != entntry.getFlag()) {
					Message message = mHandler.obtainMessage(170);
					message.obj = entntry.getMsg();
					callBackUiThread(message);
				}
			}

			@Override
			public void onFail(String message) {
				Message message1 = mHandler.obtainMessage(170);
				message1.obj = message;
				callBackUiThread(message1);
			}
		});
	}

	/**
	 * Builds and shows the loading dialog that cases 233 and 64 later dismiss.
	 */
	private void initLoadDialog() {
		mLoadingDialog = new LoadingDialog(getContext());
		mLoadingDialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result code is accepted as long as the data carries devicePosition; the new
		// addressId also changes which feedback events case 241 accepts.
		if (requestCode == 1009 && data != null && data.getExtras().get("devicePosition") != null) {
			childPosition.setText(data.getExtras().get("devicePosition").toString());
			addressId = data.getExtras().get("addressId").toString();
		}
	}


	/**
	 * Holds the fragment weakly so that queued messages do not keep it alive; it is created in
	 * onCreate and so runs its messages on that thread's looper.
	 */
	private static class UIHandle extends Handler {
		WeakReference<WindowOpenerFragment> weakReference;

		public UIHandle(WindowOpenerFragment activity) {
			weakReference = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			weakReference.get().callBackUiThread(msg);
		}
	}
}
