/*
 * Displays one switch panel and its child lights in five fixed view slots, and sends on/off,
 * rename and delete requests for it. The bean passed to getInstance is the only data source.
 * initView reads its children, deviceCount and ids and binds the slot views, then setShowState
 * maps each child to a slot and paints its name, room and open state. A toggle changes the child's
 * open flag before the request goes out, and a failed reply rolls the flag back through
 * callBackUiThread. Pushed state arrives through EventBus and is queued on UIHandle as message
 * 241, while per-child type or room edits come back through onActivityResult.
 */
package com.mivoria.z1.panel485;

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
import com.mivoria.z1.database.entity.NettyEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity4.AppControlEvent;
import com.mivoria.z1.database.entity.entity4.YblPanelControlEvent;
import com.mivoria.z1.database.entity.entity5.AllDeviceEntity;
import com.mivoria.z1.database.entity.entity5.AllDeviceEntity.DataBean.DeviceBean.ChildrenBean.LastInfoBean;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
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
import com.mivoria.z1.utils.ShakeUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.DeviceOtherNameActivity;
import com.mivoria.z1.version5.ModifyRoomActivity;
import com.mivoria.z1.version5.light.ModifyLightTypeActivity;
import com.mivoria.z1.view.TextViewVertical;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * initView reads devicesBean without a null check, so the fragment must be created through
 * getInstance before its view is built.
 */
public class Panel485Fragment extends BaseFragment implements View.OnClickListener {
	/**
	 * AppControlEvent posts to this handler. The network callbacks only use it to obtain Message
	 * objects and then call callBackUiThread directly.
	 */
	private UIHandle mHandler;

	/**
	 * 控件系列
	 */
	private TextView panelPosition, aiNameAndState;
	/**
	 * Five view slots, indexed 0 to 4, match the ids ending in _1, _2, _3, _31 and _4 in that
	 * order. Slot 3 receives a child only when deviceCount is 4.
	 */
	private RelativeLayout[] mRelativeLayouts = new RelativeLayout[5];
	private CheckBox[] positionCheckBox = new CheckBox[5];
	private TextView[] mTextPosition = new TextView[5];// 显示选中Radio位置 打开或者
														// 关闭的
	private TextViewVertical[] mTextViewVerticals = new TextViewVertical[5];// Radio名称
	private ImageView[] ivModifys = new ImageView[5];
	private CompoundButton lastPositionCheckBox;
	private LoadingDialog mLoadingDialog;

	private String allDate;
	/**
	 * initView fills these lists in slot order, so list index i and array index i always name the
	 * same slot.
	 */
	private List<Integer> positionIds = new ArrayList<>();
	private List<Integer> mTextPositionIds = new ArrayList<>();
	private List<Integer> mTextViewVerticalsIds = new ArrayList<>();
	private List<Integer> mRelativeLayoutsIds = new ArrayList<>();
	private List<Integer> ivModifysIds = new ArrayList<>();
	private List<String> condition = new ArrayList<>();

	private LinearLayout sixPanelLl, ll_bg;

	private View fragView;

	/**
	 * 设备id
	 */
	private String id;
	private String ziId;// 子id

	private TitleView mTitleView;

	/**
	 * Gang count copied from the device bean. The switch statements handle 1 to 4 and change
	 * nothing for other values.
	 */
	private int deviceCount = 1;// 开关位数

	private TextView tv_child_position;
	private ImageView localControlIv;// 显示是否是本地控制的标志

	private String panelType;// 开关面板位数

	/**
	 * Holds a child index, not a slot index. It is set in toModifyType and read by
	 * onActivityResult for request 1009 to pick the child and its slot.
	 */
	private int modifyPosition;// 选择修改 房间位置 开关子节点

	/**
	 * True while the per-slot edit icons are shown. In that state the title's function button
	 * confirms and leaves edit mode instead of opening the device menu.
	 */
	private boolean isModify = false;// 是否修改

	/**
	 * The order of this list decides which slot each child is painted into and which child each
	 * checkbox toggles.
	 */
	private List<AllDeviceEntity.DataBean.DeviceBean.ChildrenBean> childrenBeans;

	private DeviceEntityV4.DataBean.DevicesBean devicesBean;

	/**
	 * Keeps a reference to the given bean, so name, address and child-state changes made here
	 * modify that same object.
	 */
	public static Panel485Fragment getInstance(DeviceEntityV4.DataBean.DevicesBean devicesBean) {
		Panel485Fragment sf = new Panel485Fragment();
		sf.devicesBean = devicesBean;
		return sf;
	}

	/**
	 * Only logs the message and its length; nothing on screen changes for this event.
	 */
	public void onEventMainThread(YblPanelControlEvent event) {
		String msg = event.getMsg();
		Log.e("nettyUtil", msg + msg.length());
	}

	/**
	 * EventBus calls onEventMainThread methods on the main thread. The payload is still routed
	 * through mHandler as message 241, so parsing and redraw happen in callBackUiThread.
	 */
	public void onEventMainThread(AppControlEvent event) {
		String msg = event.getMsg();
		Log.e("nettyUtil", msg);
		Message m = new Message();
		m.what = 241;
		m.obj = msg;
		mHandler.sendMessage(m);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with the unregister call in onDestroy.
		EventBus.getDefault().register(this);
		mHandler = new UIHandle(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated with a null parent, so no container layout params are applied to
		// the root.
		fragView = View.inflate(getActivity(), R.layout.fragment_panel_485_light, null);
		initView(fragView);
		initListener();
		return fragView;
	}

	private void initView(View fragView) {
		// All device values are read from the bean here, so the bean must already hold its
		// children, ids and deviceCount.
		childrenBeans = devicesBean.getChildren();
		id = devicesBean.getId();
		ziId = devicesBean.getZiId();
		panelType = devicesBean.getDeviceCount() + "";
		deviceCount = devicesBean.getDeviceCount();
		ll_bg = (LinearLayout) fragView.findViewById(R.id.ll_bg);
		panelPosition = (TextView) fragView.findViewById(R.id.tv_panel_position);// 位置显示
		aiNameAndState = (TextView) fragView.findViewById(R.id.tv_ai_state);// 智慧方案中的显示
		localControlIv = (ImageView) fragView.findViewById(R.id.iv_local_control);
		sixPanelLl = (LinearLayout) fragView.findViewById(R.id.ll_six_panel);
		mTitleView = (TitleView) fragView.findViewById(R.id.title_music);
		mTitleView.setHead(devicesBean.getDeviceName());
		mTitleView.clearBackGroud();
		mTitleView.setHeadFuntion(R.drawable.icon_device_more);
		mTitleView.setTitleListener(new OnTitleItemClickListener() {
			@Override
			public void onFunction() {
				// In edit mode the function button shows 确定, and pressing it only leaves edit
				// mode. Otherwise it opens the device menu, and the callback position picks the
				// action.
				if (isModify) {
					isModify = false;
					mTitleView.setHeadFuntionTxtGone();
					mTitleView.setHeadFuntion(R.drawable.icon_device_more);
					setModifyState(isModify);
				} else {
					DeviceBottomDialog dialog = new DeviceBottomDialog(getContext(), new Callback() {
						@Override
						public void callback(int position) {
							// Menu positions: 5 renames the panel, 3 enters edit mode, 7 opens
							// DeviceOtherNameActivity for the panel and 1 asks to confirm
							// deletion. Any other position does nothing.
							switch (position) {
							case 5: {
								// Renaming is refused when AddressNameUtil reports ziId as
								// virtual.
								if (AddressNameUtil.isVirtual(ziId)) {
									ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
									return;
								}
								ConfirmNameDialog dialog = new ConfirmNameDialog(getContext(), new Callback1() {
									@Override
									public void callback(int position, String positioName) {
										switch (position) {
										case 1: {
											// A blank or all-space name is ignored. A non-blank
											// name is sent as typed, without trimming.
											if (TextUtils.isEmpty(positioName.trim())) {
												return;
											}
											subsetModify(positioName);
										}
											break;
										}
									}
								});
								dialog.setMaxEms(12);
								dialog.setOldName(mTitleView.getHead());
								dialog.setContent("修改设备名称");
								dialog.setCancleBtn(R.string.cancel);
								dialog.setSureBtn(R.string.sure);
								dialog.setCancelable(false);
								dialog.show();
							}
								break;
							case 3: {
								// Edit mode swaps the menu icon for a text button and shows the
								// per-slot edit icons through setModifyState.
								isModify = true;
								mTitleView.setHeadFuntionGone();
								mTitleView.setHeadFuntionTxtAndSise16("确定");
								setModifyState(isModify);
							}
								break;
							case 7: {
								Intent intent = new Intent(getContext(), DeviceOtherNameActivity.class);
								intent.putExtra("ziId", ziId);
								intent.putExtra("deviceType", devicesBean.getDeviceType());
								intent.putExtra("deviceModel", devicesBean.getDeviceModel());
								intent.putExtra("addressId", devicesBean.getAddressId());
								intent.putExtra("deviceId", devicesBean.getId());
								startActivity(intent);
							}
								break;
							case 1: {
								ConfirmDialog dialog = new ConfirmDialog(getContext(), new Callback() {

									@Override
									public void callback(int position) {
										switch (position) {
										case 1: {
											subsetDelete();
										}
											break;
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
							}
						}
					});
					dialog.setTop("编辑修改类型位置");
					dialog.setSureBtnTxt("删除开关面板");
					dialog.setContent();
					dialog.setLearn();
					dialog.setCancelable(false);
					// Anchors the dialog at the bottom of the screen and stretches it to full
					// width. toModifyType repeats the same window setup.
					Window dialogWindow = dialog.getWindow();
					dialogWindow.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
					WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
					lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度填满
					dialogWindow.setAttributes(lp);
					dialog.show();
				}
			}

			@Override
			public void onFunctionText() {
			}

			@Override
			public void onBack() {
				getActivity().finish();
			}
		});
		// A background image is chosen per gang count only when AppIdUtil.isZhiKong() is true.
		// Counts outside 1 to 4 keep the layout's background.
		if (AppIdUtil.isZhiKong()) {
			switch (deviceCount) {
			case 1: {
				ll_bg.setBackgroundResource(R.drawable.pic_control_scene);
			}
				break;
			case 2: {
				ll_bg.setBackgroundResource(R.drawable.pic_control_scene2);
			}
				break;
			case 3: {
				ll_bg.setBackgroundResource(R.drawable.pic_control_scene3);
			}
				break;
			case 4: {
				ll_bg.setBackgroundResource(R.drawable.pic_control_scene4_485);
			}
				break;
			}
		}

		panelPosition.setText(AddressNameUtil.getAddressName(devicesBean.getAddressId()));
		aiNameAndState.setText(AddressNameUtil.getAiNameAndState(ziId));
		// All five id lists must stay in the same slot order (1, 2, 3, 31, 4), because the loop
		// below reads them by a shared index.
		positionIds.add(R.id.rb_panel_1);
		positionIds.add(R.id.rb_panel_2);
		positionIds.add(R.id.rb_panel_3);
		positionIds.add(R.id.rb_panel_31);
		positionIds.add(R.id.rb_panel_4);
		mTextPositionIds.add(R.id.tv_panel_position_1);
		mTextPositionIds.add(R.id.tv_panel_position_2);
		mTextPositionIds.add(R.id.tv_panel_position_3);
		mTextPositionIds.add(R.id.tv_panel_position_31);
		mTextPositionIds.add(R.id.tv_panel_position_4);
		mTextViewVerticalsIds.add(R.id.tv_panel_1);
		mTextViewVerticalsIds.add(R.id.tv_panel_2);
		mTextViewVerticalsIds.add(R.id.tv_panel_3);
		mTextViewVerticalsIds.add(R.id.tv_panel_31);
		mTextViewVerticalsIds.add(R.id.tv_panel_4);
		mRelativeLayoutsIds.add(R.id.rl_panel_1);
		mRelativeLayoutsIds.add(R.id.rl_panel_2);
		mRelativeLayoutsIds.add(R.id.rl_panel_3);
		mRelativeLayoutsIds.add(R.id.rl_panel_31);
		mRelativeLayoutsIds.add(R.id.rl_panel_4);
		ivModifysIds.add(R.id.iv_panel_1);
		ivModifysIds.add(R.id.iv_panel_2);
		ivModifysIds.add(R.id.iv_panel_3);
		ivModifysIds.add(R.id.iv_panel_31);
		ivModifysIds.add(R.id.iv_panel_4);
		for (int i = 0; i < positionIds.size(); i++) {
			// Guards the five-element view arrays; with the five ids added above it never
			// triggers.
			if (i >= 5) {
				return;
			}
			mRelativeLayouts[i] = (RelativeLayout) fragView.findViewById(mRelativeLayoutsIds.get(i));
			positionCheckBox[i] = (CheckBox) fragView.findViewById(positionIds.get(i));
			mTextPosition[i] = (TextView) fragView.findViewById(mTextPositionIds.get(i));
			mTextViewVerticals[i] = (TextViewVertical) fragView.findViewById(mTextViewVerticalsIds.get(i));
			ivModifys[i] = (ImageView) fragView.findViewById(ivModifysIds.get(i));
			positionCheckBox[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Slot-to-child mapping for toggles: slots _3 and _31 both drive child 2, and
					// _4 drives child 3. setShowState hides _3 when deviceCount is 4. The CheckBox
					// flips its own checked state on click, and subsetControl flips the stored
					// flag to match.
					switch (v.getId()) {
					case R.id.rb_panel_1:
						subsetControl(0);
						break;
					case R.id.rb_panel_2:
						subsetControl(1);
						break;
					case R.id.rb_panel_3:
						subsetControl(2);
						break;
					case R.id.rb_panel_31:
						subsetControl(2);
						break;
					case R.id.rb_panel_4:
						subsetControl(3);
						break;
					}
				}
			});

			// Captures this slot's index for the edit icon. toModifyType turns it into a child
			// index.
			final int s = i;
			ivModifys[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.iv_panel_1:
					case R.id.iv_panel_2:
					case R.id.iv_panel_3:
					case R.id.iv_panel_31:
					case R.id.iv_panel_4:
						toModifyType(s);
						break;

					default:
						break;
					}
				}
			});
		}
		setShowState();
	}

	/**
	 * Shows or hides the edit icons in all five slots, including slots whose parent layout is
	 * hidden for the current gang count.
	 */
	private void setModifyState(boolean isM) {
		for (int i = 0; i < ivModifysIds.size(); i++) {
			if (i >= 5) {
				break;
			}
			if (isM) {
				ivModifys[i].setVisibility(View.VISIBLE);
			} else {
				ivModifys[i].setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 弹出修改开关类型或位置的对话框
	 * 
	 * @param i
	 */
	private void toModifyType(final int i) {
		// Positions 1 and 3 open the type editor and the room editor for one child, both with
		// request code 1009. Position 7 opens alias editing for the whole panel.
		DeviceBottomDialog dialog = new DeviceBottomDialog(getContext(), new Callback() {
			@Override
			public void callback(int position) {
				switch (position) {
				// Slot to child, e.g. with deviceCount 4, slot 4 gives child 3 and slot 3 (the _31
				// views) gives child 2. For other counts the slot index is the child index.
				case 1: {
					// modifyPosition must be set before the activity starts, since
					// onActivityResult under 1009 uses it to pick the child and, from it, the slot
					// to update.
					modifyPosition = (deviceCount == 4 && i >= 3) ? i - 1 : i;
					Intent intent = new Intent(getContext(), ModifyLightTypeActivity.class);
					intent.putExtra("lightType", childrenBeans.get(modifyPosition).getSubType());
					intent.putExtra("ziId", ziId);
					intent.putExtra("deviceType", "008");
					intent.putExtra("deviceModel", childrenBeans.get(modifyPosition).getDeviceModel());
					intent.putExtra("addressId", childrenBeans.get(modifyPosition).getAddressId());
					intent.putExtra("deviceId", childrenBeans.get(modifyPosition).getId());
					// Sends 灯光 as the name when the panel name is empty. getDeviceName must not
					// return null here.
					if (devicesBean.getDeviceName().isEmpty()) {
						intent.putExtra("deviceName", "灯光");
					} else {
						intent.putExtra("deviceName", devicesBean.getDeviceName());
					}
					startActivityForResult(intent, 1009);
				}
					break;
				case 3: {
					// Uses the same slot-to-child conversion as case 1, so onActivityResult
					// updates the right child after either editor.
					modifyPosition = (deviceCount == 4 && i >= 3) ? i - 1 : i;
					Intent intent = new Intent(getContext(), ModifyRoomActivity.class);
					intent.putExtra("lightType", childrenBeans.get(modifyPosition).getSubType());
					intent.putExtra("ziId", ziId);
					intent.putExtra("deviceType", "008");
					intent.putExtra("deviceModel", childrenBeans.get(modifyPosition).getDeviceModel());
					intent.putExtra("addressId", childrenBeans.get(modifyPosition).getAddressId());
					intent.putExtra("deviceId", childrenBeans.get(modifyPosition).getId());
					if (devicesBean.getDeviceName().isEmpty()) {
						intent.putExtra("deviceName", "灯光");
					} else {
						intent.putExtra("deviceName", devicesBean.getDeviceName());
					}
					startActivityForResult(intent, 1009);
				}
					break;
				case 7: {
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
		dialog.setTop("修改设备位置");
		dialog.setBottom("修改开关面板类型");
		dialog.setContent();
		dialog.setLearn();
		dialog.setCancelable(false);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度填满
		dialogWindow.setAttributes(lp);
		dialog.show();
	}

	/**
	 * 按开关位数显示各路开关，并刷新其名称和状态
	 */
	private void setShowState() {
		// Count 1 hides slots 1 and 2 and sixPanelLl, count 2 hides slot 2 and sixPanelLl, count 3
		// hides only sixPanelLl, and count 4 shows sixPanelLl and hides slot 2. No branch makes a
		// slot visible again.
		switch (deviceCount) {
		case 1:
			sixPanelLl.setVisibility(View.GONE);
			mRelativeLayouts[1].setVisibility(View.GONE);
			mRelativeLayouts[2].setVisibility(View.GONE);
			break;
		case 2:
			sixPanelLl.setVisibility(View.GONE);
			mRelativeLayouts[2].setVisibility(View.GONE);
			break;
		case 3:
			sixPanelLl.setVisibility(View.GONE);
			break;
		case 4:
			sixPanelLl.setVisibility(View.VISIBLE);
			mRelativeLayouts[2].setVisibility(View.GONE);
			break;
		}
		// 从子节点取出名字赋值
		for (int i = 0; i < childrenBeans.size(); i++) {
			// With four gangs the children skip hidden slot 2, so children 0, 1, 2 and 3 go to
			// slots 0, 1, 3 and 4. Otherwise child i goes to slot i.
			if (deviceCount == 4) {// 第三个灯光隐藏，消失，补上位置
				if (i == 3) {
					setItemName(i, 4);
				} else if (i == 2) {
					setItemName(i, 3);
				} else {
					setItemName(i, i);
				}
			} else {
				setItemName(i, i);
			}
		}
	}

	/**
	 * i is the child index and s the slot index; callers do the conversion between them.
	 */
	private void setItemName(int i, int s) {
		if (childrenBeans.get(i).getName().isEmpty()) {
			mTextViewVerticals[s].setText("未设置");
		} else {
			mTextViewVerticals[s].setText(childrenBeans.get(i).getName());
		}
		mTextPosition[s].setText(AddressNameUtil.getAddressName(childrenBeans.get(i).getAddressId()));
		// Every slot that a child is painted into is enabled.
		positionCheckBox[s].setEnabled(true);
		// "0"关"1"开
		if (null != childrenBeans.get(i).getLastInfo()) {
			// Only "1" counts as on and gets the control color; any other flag renders the slot
			// unchecked with grey text.
			if (childrenBeans.get(i).getLastInfo().getOpenFlag().equals("1")) {
				positionCheckBox[s].setChecked(true);
				mTextPosition[s].setTextColor(getResources().getColor(R.color.z1_control));
				mTextViewVerticals[s].setTextColor(getResources().getColor(R.color.z1_control));
			} else {
				positionCheckBox[s].setChecked(false);
				mTextPosition[s].setTextColor(getResources().getColor(R.color.z1_999999));
				mTextViewVerticals[s].setTextColor(getResources().getColor(R.color.z1_999999));
			}
		} else {
			// With no last info the box is unchecked, but the text colors keep whatever they were.
			positionCheckBox[s].setChecked(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the register call in onCreate.
		EventBus.getDefault().unregister(this);
	}

	private void initListener() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	/**
	 * Holds the fragment weakly so queued messages do not keep it alive. handleMessage forwards
	 * every message to callBackUiThread.
	 */
	private static class UIHandle extends Handler {
		WeakReference<Panel485Fragment> weakReference;

		public UIHandle(Panel485Fragment activity) {
			weakReference = new WeakReference<Panel485Fragment>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			weakReference.get().callBackUiThread(msg);
		}
	};

	/**
	 * UI线程
	 * 
	 * @param msg
	 */
	private void callBackUiThread(Message msg) {
		// Message codes: 23 delete succeeded, 24 delete failed, 236 local-control flag, 241 pushed
		// state, 71 rename succeeded, 72 rename failed, 170 toggle failed.
		switch (msg.what) {
		case 23: {
			ToastUtil.show(getContext(), "删除成功");
			delayFinish(2000);
		}
			break;
		case 24: {
			ToastUtil.show(getContext(), (String) msg.obj);
		}
			break;
		case 236: {
			String s = (String) msg.obj;
			// "1" shows the local-control icon; any other value hides it.
			if (s.equals("1")) {
				localControlIv.setVisibility(View.VISIBLE);
			} else {
				localControlIv.setVisibility(View.GONE);
			}
		}
			break;
		case 241: {
			// Only pushes for device type 008 are applied. deviceIds is a comma-separated list,
			// e.g. "a1,a2" marks each child whose id is a1 or a2 with the pushed openFlag and
			// replaces its whole last-info object. The panel is redrawn once if any child matched.
			NettyEntity netty = JSON.parseObject(msg.obj.toString(), NettyEntity.class);
			if (netty.getDeviceType().equals("008")) {
				List<String> strings = Arrays.asList(netty.getDeviceIds().split(","));

				boolean isChange = false;
				for (int i = 0; i < childrenBeans.size(); i++) {
					if (strings.contains(childrenBeans.get(i).getId())) {
						LastInfoBean lastInfoBean = new LastInfoBean();
						lastInfoBean.setOpenFlag(netty.getOpenFlag());
						childrenBeans.get(i).setLastInfo(lastInfoBean);
						isChange = true;
					}
				}
				if (isChange) {
					setShowState();
				}

			}
		}
			break;
		case 71: {
			// The bean already holds the new name, because subsetModify stores it before sending
			// 71.
			mTitleView.setHead(devicesBean.getDeviceName());
		}
			break;
		case 170: {
			// Rolls back a failed toggle. arg1 is the child index and arg2 the flag from before
			// the toggle (0 off, 1 on), written back as "0" or "1" before the redraw. The child's
			// last info is non-null here, because subsetControl sets it in both of its branches.
			childrenBeans.get(msg.arg1).getLastInfo().setOpenFlag(String.valueOf(msg.arg2));
			setShowState();
			ToastUtil.show(getContext(), (String) msg.obj);
		}
			break;
		case 72: {
			ToastUtil.show(getContext(), (String) msg.obj);
		}
			break;
		}
	}

	private void subsetModify(final String deviceName) {
		// Sends only panel-level ids; the name key is left out when the name is empty.
		final NetWorkUtil util = NetWorkUtil.instans();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("deviceId", devicesBean.getId());
		map.put("deviceModel", devicesBean.getDeviceModel());
		map.put("deviceType", devicesBean.getDeviceType());
		map.put("ziId", ziId);
		if (!TextUtils.isEmpty(deviceName)) {
			map.put("name", deviceName);
		}
		util.requestPostByAsyBody("subset/modify?", map, "{}", new NetWorkUtil.ReqCallBack() {
			@Override
			public void onSuccess(String respone) {
				Log.i("subsetModify", "ShareDeviceActivity onSuccess()" + respone);
				BaseVersion5Entity entity = JSON.parseObject(respone, BaseVersion5Entity.class);
				// Flag 1 means success, and only then is the name stored in the bean and the title
				// refreshed via 71. Any other flag shows the server message via 72.
				if (1 == entity.getFlag()) {
					devicesBean.setDeviceName(deviceName);
					// The message is obtained from mHandler but handled by a direct call to
					// callBackUiThread, so it runs on whichever thread NetWorkUtil calls back on.
					Message m = mHandler.obtainMessage(71);
					m.obj = entity;
					callBackUiThread(m);
				} else {
					Message m = mHandler.obtainMessage(72);
					m.obj = entity.getMsg();
					callBackUiThread(m);
				}
			}

			@Override
			public void onFail(String message) {
				Message m = mHandler.obtainMessage(72);
				m.obj = message;
				callBackUiThread(m);
			}
		});
	}

	private void subsetControl(int scenekey) {
		// Defaults to turning on. This also covers a child with no last info, which gets a new one
		// flagged "1".
		String oper = "power";
		if (null != childrenBeans.get(scenekey).getLastInfo()) {
			// The local open flag is flipped before the request is sent, and a failed request
			// restores it. "power" is sent to turn on and "poweroff" to turn off.
			if (childrenBeans.get(scenekey).getLastInfo().getOpenFlag().equals("1")) {
				childrenBeans.get(scenekey).getLastInfo().setOpenFlag("0");
				oper = "poweroff";
			} else {
				childrenBeans.get(scenekey).getLastInfo().setOpenFlag("1");
			}
		} else {
			LastInfoBean lastInfoBean = new LastInfoBean();
			lastInfoBean.setOpenFlag("1");
			childrenBeans.get(scenekey).setLastInfo(lastInfoBean);
		}

		ShakeUtil.setShake(getContext());// 震动
		NetWorkUtil util = NetWorkUtil.instans();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("deviceId", childrenBeans.get(scenekey).getId());
		map.put("deviceModel", childrenBeans.get(scenekey).getDeviceModel());
		map.put("deviceType", "008");
		map.put("ziId", ziId);
		map.put("oper", oper);
		final int key = scenekey;
		// oldFlag is the state to restore on failure: sending "power" means the child was off (0),
		// and "poweroff" means it was on (1). Example: a child at "1" is set to "0", poweroff is
		// sent, and a failure writes "1" back.
		final int oldFlag = "power".equals(oper) ? 0 : 1;
		util.requestPostByAsyBody("subset/control?", map, "{}", new NetWorkUtil.ReqCallBack() {
			@Override
			public void onSuccess(String respone) {
				Log.i("subsetControl", "ShareDeviceActivity onSuccess()" + respone);
				SimpleEntty entty = JSON.parseObject(respone, SimpleEntty.class);
				// On success the optimistic flag and the checkbox state from the click are kept,
				// so no redraw is needed.
				if (1 != entty.getFlag()) {
					Message m = mHandler.obtainMessage(170);
					m.arg1 = key;
					m.arg2 = oldFlag;
					m.obj = entty.getMsg();
					callBackUiThread(m);
				}
			}

			@Override
			public void onFail(String message) {
				Message m = mHandler.obtainMessage(170);
				m.arg1 = key;
				m.arg2 = oldFlag;
				m.obj = message;
				callBackUiThread(m);
			}
		});
	}

	// 删除子设备
	private void subsetDelete() {
		NetWorkUtil util = NetWorkUtil.instans();
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Deletes by the panel's own id, with deviceType fixed to 008 rather than taken from the
		// bean.
		map.put("deviceId", id);
		map.put("deviceModel", devicesBean.getDeviceModel());
		map.put("deviceType", "008");
		map.put("ziId", ziId);
		util.requestPostByAsyBody("subset/delete?", map, "{}", new NetWorkUtil.ReqCallBack() {
			@Override
			public void onSuccess(String respone) {
				Log.i("subsetDelete", "ShareDeviceActivity onSuccess()" + respone);
				SimpleEntty entty = JSON.parseObject(respone, SimpleEntty.class);
				// Flag 1 leads to message 23, which shows a toast and finishes after a delay. Any
				// other flag, or a network failure, shows the message via 24.
				if (1 == entty.getFlag()) {
					Message m = mHandler.obtainMessage(23);
					m.obj = entty;
					callBackUiThread(m);
				} else {
					Message m = mHandler.obtainMessage(24);
					m.obj = entty.getMsg();
					callBackUiThread(m);
				}
			}

			@Override
			public void onFail(String message) {
				Message m = mHandler.obtainMessage(24);
				m.obj = message;
				callBackUiThread(m);
			}
		});
	}

	/**
	 * 当从其他Activity返回到当前Activity，调用的方法
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 1002 carries a new panel address under "data" and, optionally, a whole replacement
		// devicesBean. Code 1009 is the result of the per-child editors started in toModifyType.
		switch (requestCode) {
		case 1002: {
			if (null != data && null != data.getExtras().get("data")) {
				String addressId = (String) data.getExtras().get("data");// 修改设备位置后
				devicesBean.setAddressId(addressId);
				panelPosition.setText(AddressNameUtil.getAddressName((String) data.getExtras().get("data")));
			}
			if (null != data && data.getSerializableExtra("devicesBean") != null) {
				devicesBean = (DeviceEntityV4.DataBean.DevicesBean) data.getSerializableExtra("devicesBean");
				// Empties the old child list, points childrenBeans at the new bean's list, then
				// repaints every slot.
				childrenBeans.clear();
				childrenBeans = devicesBean.getChildren();
				setShowState();
			}
		}
			break;
		case 1009: {
			if (null != data && null != data.getExtras().get("addressId")) {
				String addressId = data.getExtras().get("addressId").toString();
				childrenBeans.get(modifyPosition).setAddressId(addressId);
				// Turns the child index back into a slot index. With four gangs, children 2 and 3
				// sit in slots 3 and 4, e.g. modifyPosition 2 updates mTextPosition[3].
				mTextPosition[(deviceCount == 4 && modifyPosition >= 2) ? modifyPosition + 1 : modifyPosition].setText(AddressNameUtil.getAddressName(addressId));
			}
			// When lightType is present, lightName is read without a null check, so the editor
			// must return both. The new name goes to the slot's vertical text.
			if (null != data && null != data.getExtras().get("lightType")) {
				String lightType = data.getExtras().get("lightType").toString();
				String lightName = data.getExtras().get("lightName").toString();
				childrenBeans.get(modifyPosition).setSubType(lightType);
				mTextViewVerticals[(deviceCount == 4 && modifyPosition >= 2) ? modifyPosition + 1 : modifyPosition].setText(lightName);
			}
		}
			break;
		}
	}

	/**
	 * Creates a loading dialog, keeps it in mLoadingDialog and shows it.
	 */
	private void initLoadDialog() {
		mLoadingDialog = new LoadingDialog(getContext());
		mLoadingDialog.show();
	}

}
