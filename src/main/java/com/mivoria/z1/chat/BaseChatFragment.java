/*
 * Abstract base for a chat-history screen that shows the interaction records between a home and
 * its devices. It loads the current home's devices, builds a device filter whose index 0 means all
 * devices, and fetches pages of server records that are turned into ChatMessageBean lists and
 * handed to the subclass through loadRecords. Device and chat pushes arrive over EventBus and are
 * routed to the abstract sendMessage and receriveMsgText hooks. The input bar switches between
 * text, voice, emoji, an extras panel and a quick-phrase list, and photos are taken or picked,
 * compressed when large, and sent through sendImage. The shared state is showPosition, nowPage,
 * pageSize and deviceSimpleEntity; network results come back as Message objects whose what code
 * selects a branch of callBackUiThread.
 */
package com.mivoria.z1.chat;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.AsxAddDeviceListActivity;
import com.mivoria.z1.chat.adapter.DataAdapter;
import com.mivoria.z1.chat.adapter.ExpressionAdapter;
import com.mivoria.z1.chat.adapter.ExpressionPagerAdapter;
import com.mivoria.z1.chat.db.ChatDbManager;
import com.mivoria.z1.chat.db.ChatMessageBean;
import com.mivoria.z1.chat.utils.FileSaveUtil;
import com.mivoria.z1.chat.utils.ImageCheckoutUtil;
import com.mivoria.z1.chat.utils.KeyBoardUtils;
import com.mivoria.z1.chat.utils.PictureUtil;
import com.mivoria.z1.chat.utils.ScreenUtil;
import com.mivoria.z1.chat.utils.SmileUtils;
import com.mivoria.z1.chat.widget.AudioRecordButton;
import com.mivoria.z1.chat.widget.ChatBottomView;
import com.mivoria.z1.chat.widget.ExpandGridView;
import com.mivoria.z1.chat.widget.HeadIconSelectorView;
import com.mivoria.z1.chat.widget.HeadIconSelectorView.OnHeadIconClickListener;
import com.mivoria.z1.chat.widget.MediaManager;
import com.mivoria.z1.chat.widget.pulltorefresh.PullToRefreshLayout;
import com.mivoria.z1.chat.widget.pulltorefresh.PullToRefreshLayout.pulltorefreshNotifier;
import com.mivoria.z1.database.entity.NettyEntity;
import com.mivoria.z1.database.entity.entity4.AppControlEvent;
import com.mivoria.z1.database.entity.entity4.ChooseHomeEvent;
import com.mivoria.z1.database.entity.entity4.DeviceSimpleEntity;
import com.mivoria.z1.database.entity.entity4.HomeListEntity;
import com.mivoria.z1.database.entity.entity4.PhoneChatInfoEntity;
import com.mivoria.z1.database.entity.entity4.VoiceChatEntity;
import com.mivoria.z1.device.deviceadd.ConnectWifiActivity;
import com.mivoria.z1.device.deviceadd.NoWifiConnectActicity;
import com.mivoria.z1.homemanage.HomeManageActivity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.DateUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.version5.MainFragment5;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.listpopupwindow.RankingPopupWindow;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天对话
 */
public abstract class BaseChatFragment extends Fragment implements OnClickListener {

	/**
	 * Holds the fragment only through a WeakReference, so a queued message does not keep a
	 * destroyed fragment reachable. Each delivered message is forwarded to callBackUiThread, which
	 * is where every result code is handled.
	 */
	private static class UIHandle extends Handler {
		WeakReference<BaseChatFragment> weakReference;

		public UIHandle(BaseChatFragment activity) {
			weakReference = new WeakReference<BaseChatFragment>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			weakReference.get().callBackUiThread(msg);
		}
	}

	/**
	 * Threshold in bytes (1024 * 100 = 102400). Picked or captured images larger than this go
	 * through showDialog to be compressed before sending; images at or below it are sent as they
	 * are.
	 */
	private static final int IMAGE_SIZE = 1024 * 100;
	public static final int SEND_OK = 0x1110;
	public static final int RECERIVE_OK = 0x1111;
	public static final int REFRESH = 17;
	public static final int PULL_TO_REFRESH_DOWN = 0x111;
	/**
	 * 申请权限的请求标志
	 */
	private static final int SDK_PERMISSION_REQUEST = 127;
	/**
	 * Static label of the current device filter, so it is shared by every instance. It is set to
	 * 全部 when devices load and to the chosen popup label when the user picks a device.
	 */
	public static String deviceNumListRightNow = "";
	/**
	 * TITLE 信息
	 */
	private TitleView mTitleView;
	/**
	 * 内容信息
	 */
	private View fragView;
	/**
	 * 刷新控件
	 */
	public PullToRefreshLayout pullList;

	/**
	 * 键盘输入信息
	 */
	public EditText mEditTextContent;
	/**
	 * 页面整体
	 */
	public View activityRootView;
	/**
	 * 显示输入信息页面
	 */
	public ListView mess_lv;

	/**
	 * 语音按钮
	 */
	public AudioRecordButton voiceBtn;
	private DataAdapter adapter;
	/**
	 * 表情布局按钮
	 */
	public LinearLayout emoji_group;
	/**
	 * 表情添加按钮
	 */
	public TextView send_emoji_icon;
	/**
	 * 扩展布局
	 */
	public ChatBottomView chatBottomView;

	public ImageView mess_iv;
	public ImageView emoji;
	public ImageView voiceIv;
	// 是否显示底部布局
	public boolean isDown = false;

	public int bottomStatusHeight = 0;
	public int listSlideHeight = 0;
	// 发送对象
	public String userName = "test";
	// 模拟数据
	public String[] item = { "你好!", "我正忙着呢,等等", "有啥事吗？", "有时间聊聊吗", "再见！" };
	public List<ChatMessageBean> tblist = new ArrayList<ChatMessageBean>();

	public List<ChatMessageBean> pagelist = new ArrayList<ChatMessageBean>();

	public ChatDbManager mChatDbManager;
	public int page = 0;
	public int number = 10;
	public ArrayList<String> imageList = new ArrayList<String>();
	public HashMap<Integer, Integer> imagePosition = new HashMap<Integer, Integer>();

	public int nowPage = 1;
	private int pageSize = 1;
	public ViewPager expressionViewpager;
	private List<String> reslist;

	private File mCurrentPhotoFile;

	public int position;
	private String camPicPath;
	private Toast mToast;
	private RelativeLayout noDeviceRl;
	private ImageView addDeviceIv;

	/**
	 * A new SimpleDateFormat is created on each call because that class is not thread-safe. The
	 * yyyy-MM-dd HH:mm:ss text becomes the time stamp of every bean built by getChatMessageBean.
	 */
	public static String returnTime() {
		SimpleDateFormat ds = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return ds.format(new Date());
	}

	/**
	 * 接收设备推送消息
	 *
	 * @param controlEvent
	 */
	public void onEventMainThread(AppControlEvent controlEvent) {
		// 从服务器接收回来的消息
		String msg = controlEvent.getMsg().toString();
		// EventBus delivers this on the main thread because of the onEventMainThread name. The
		// pushed text is parsed into NettyEntity and then goes to at most one of three branches.
		// The first branch handles device voice while showing all devices, the second handles
		// device voice for the one selected device, and the third handles home chat messages while
		// showing all devices.
		NettyEntity nettyEntity = JSON.parseObject(msg, NettyEntity.class);

		/*判断此处消息是否属于本设备*/
		String devid = nettyEntity.getMacId();
		// All-devices view: a voice push is shown only if its macId matches the ziId of some
		// loaded device. The spoken text goes in as an outgoing message first and the device reply
		// second, so the reply is listed after the question.
		if (showPosition == 0 && nettyEntity.getCmdType().equals("voiceControll")) {
			boolean isOwn = false;
			// The null checks sit in the loop condition, so the loop runs zero times before the
			// first device load and isOwn stays false. The scan also visits the empty placeholder
			// entry at index 0.
			for (int i = 0; deviceSimpleEntity != null && deviceSimpleEntity.getData() != null && i < deviceSimpleEntity.getData().size(); i++) {
				if (deviceSimpleEntity.getData().get(i).getZiId().equals(devid)) {
					isOwn = true;
				}
			}
			if (isOwn) {
				sendMessage(nettyEntity.getVoice(), nettyEntity.getExceptionType());
				receriveMsgText(nettyEntity.getReply(), nettyEntity.getDeviceVersion(), nettyEntity.getExceptionType(), nettyEntity.getMacId());
			}
		} else if (deviceSimpleEntity != null && deviceSimpleEntity.getData() != null && showPosition < deviceSimpleEntity.getData().size() && devid.equals(deviceSimpleEntity.getData().get(showPosition).getZiId())
				/*判断消息类型是否为设备语音消息， voiceControll 为设备语音消息*/
				&& nettyEntity.getCmdType().equals("voiceControll")) {
			// Reached only when showPosition is a valid index and the push comes from that exact
			// device. Without an exception type the push is dropped; with one, it is shown the
			// same way as in the all-devices branch.
			if (nettyEntity.getExceptionType() != null) {
				sendMessage(nettyEntity.getVoice(), nettyEntity.getExceptionType());
				receriveMsgText(nettyEntity.getReply(), nettyEntity.getDeviceVersion(), nettyEntity.getExceptionType(), nettyEntity.getMacId());
			}
		} else if (nettyEntity.getCmdType().equals("chatMessage")
				/*判断聊天消息是否属于本家庭*/
				&& nettyEntity.getContext().getHouseId().equals(SharedpreferencesUtil.get("houseId", ""))
				&& nettyEntity.getExceptionType() != null && showPosition == 0) {
			// Sender type 2 is shown as a sent message. Sender type 3 is shown as received, with
			// the device id taken from the chat context. Any other sender type matches no case and
			// shows nothing.
			switch (nettyEntity.getContext().getSenderType()) {
				/*表示APP消息*/
				case 2:
					sendMessage(nettyEntity.getContext().getContent(), nettyEntity.getExceptionType());
					break;
				/*表示设备消息 */
				case 3:
					receriveMsgText(nettyEntity.getContext().getContent(), nettyEntity.getDeviceVersion(), nettyEntity.getExceptionType(), nettyEntity.getContext().getZiId());
					break;
			}
		}

	}

	/**
	 * Messages "1" and "2" are handled the same way: the title shows the home at
	 * Constans.deviceNumListPosition, the filter returns to all devices on page 1, and devices are
	 * reloaded, which in turn reloads messages. Any other message, including the "3" that
	 * callBackUiThread posts itself after loading homes, is only logged, so that post does not
	 * start another reload.
	 */
	public void onEventMainThread(ChooseHomeEvent event) {
		String msg = event.getMsg();
		Log.e("nettyUtil", msg);
		if (msg.equals("1")) { //重新选择
			// Requires Constans.homeListEntity to be loaded and deviceNumListPosition to be a
			// valid index into its data.
			mTitleView.setHomeNameTxt(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getName());
			nowPage = 1;
			showPosition = 0;
			getUserDevices4SimpleInfo();
		} else if (msg.equals("2")) { //监听切换家庭
			mTitleView.setHomeNameTxt(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getName());
			nowPage = 1;
			showPosition = 0;
			getUserDevices4SimpleInfo();
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration and handler creation happen here, before onCreateView. init triggers
		// getUserDevices4SimpleInfo, whose callbacks call mHandler.obtainMessage, so the handler
		// must already exist.
		EventBus.getDefault().register(this);
		mHandler = new UIHandle(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fragView = View.inflate(getActivity(), R.layout.fragment_chat, null);
		// Order matters. findView binds the views, initpop creates mess_lv, and init then attaches
		// listeners to mess_lv. Running init before initpop would dereference a null mess_lv.
		findView();
		initpop();
		init();
			/*6.0以上需要动态申请权限*/
		getPersimmions();

		return fragView;
	}

	@Override
	public void onDestroy() {
		// Playback through MediaManager is stopped and released and any pending toast is
		// cancelled. The fragment then leaves EventBus, which balances the register call in
		// onCreate, so pushes stop reaching a destroyed fragment.
		MediaManager.pause();
		MediaManager.release();
		cancelToast();
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	private void getUserDevices4SimpleInfo() {
		// The family's devices (as in MainChatFragment): 266 shows them and loads the chat, 267 the failure.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("houseId", SharedpreferencesUtil.get("houseId", ""));
		NetWorkUtil.instans().requestPostByAsynew("zidevice/getUserDevices4SimpleInfo", params, new NetWorkUtil.ReqCallBack() {
			@Override
			public void onSuccess(String result) {
				DeviceSimpleEntity entity = JSON.parseObject(result, DeviceSimpleEntity.class);
				// A flag of 1 selects code 266 with the parsed entity as obj; any other flag
				// selects 267 with the server message. callBackUiThread has no case for 267, so
				// that message falls through its switch.
				Message msg = mHandler.obtainMessage(1 == entity.getFlag() ? 266 : 267);
				msg.obj = 1 == entity.getFlag() ? entity : entity.getMsg();
				// The Message only comes from mHandler; it is passed to callBackUiThread directly
				// rather than sent through the handler, so it runs on whichever thread NetWorkUtil
				// uses for the callback.
				callBackUiThread(msg);
			}

			@Override
			public void onFail(String error) {
				Message msg = mHandler.obtainMessage(267);
				msg.obj = error;
				callBackUiThread(msg);
			}
		});
	}

	/**
	 * Popup labels kept index-aligned with deviceSimpleEntity.getData(). Index 0 is 全部 and each
	 * later index is "<address>的<device name>", so a popup position can be used directly as
	 * showPosition.
	 */
	private List<String> deviceNumListRight;

	protected void findView() {
		deviceNumListRight = new ArrayList<>();
		noDeviceRl = (RelativeLayout) fragView.findViewById(R.id.rl_no_device);
		addDeviceIv = (ImageView) fragView.findViewById(R.id.iv_no_device_add);
		pullList = (PullToRefreshLayout) fragView.findViewById(R.id.content_lv);
		activityRootView = fragView.findViewById(R.id.layout_tongbao_rl);
		mEditTextContent = (EditText) fragView.findViewById(R.id.mess_et);
		mess_iv = (ImageView) fragView.findViewById(R.id.mess_iv);
		emoji = (ImageView) fragView.findViewById(R.id.emoji);
		voiceIv = (ImageView) fragView.findViewById(R.id.voice_iv);

		expressionViewpager = (ViewPager) fragView.findViewById(R.id.vPager);
		voiceBtn = (AudioRecordButton) fragView.findViewById(R.id.voice_btn);
		emoji_group = (LinearLayout) fragView.findViewById(R.id.emoji_group);
		send_emoji_icon = (TextView) fragView.findViewById(R.id.send_emoji_icon);
		chatBottomView = (ChatBottomView) fragView.findViewById(R.id.other_lv);

		mTitleView = (TitleView) fragView.findViewById(R.id.title_chat);
		mTitleView.showBackGroud3();
		mTitleView.showBackGroud4();
		mTitleView.setHead("交互记录");
		mTitleView.setTitleListener(new OnTitleItemClickListener() {

			@Override
			public void onFunctionText() {

			}

			@Override
			public void onFunction() {
				// The title's function text shows the current filter followed by ">". It is empty
				// when there are no devices, and then no popup opens. The last character is cut
				// off before the text is passed as the selected name, so "全部>" becomes "全部". Flag
				// 1 marks the popup as the device list.
				if (TextUtils.isEmpty(mTitleView.getHeadFuntionTxt())) {
					return;
				}
				String headTxt = mTitleView.getHeadFuntionTxt();
				initListItem(deviceNumListRight, 1, headTxt.substring(0, headTxt.length() - 1));

			}

			@Override
			public void onBack() {
				getActivity().finish();
			}
		});

	}

	/*添加设备监听*/
	protected void init() {
		// The double-click guard keeps a fast double tap from opening two screens. In the
		// isBaseZhiKong variant, the device-list screen opens with houseId and the current home's
		// floor list. floorList is "" when the home list is not loaded, the stored position is out
		// of range, or the floor list is empty.
		addDeviceIv.setOnClickListener(new NoDoubleClickListener() {
			@Override
			protected void onNoDoubleClick(View v) {
				if (AppIdUtil.isBaseZhiKong()) {
					Intent intent = new Intent(getActivity(), AsxAddDeviceListActivity.class);
					intent.putExtra("houseId", SharedpreferencesUtil.get("houseId", ""));
					if (Constans.homeListEntity != null && Constans.deviceNumListPosition < Constans.homeListEntity.getData().size() && !TextUtils.isEmpty(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getFloorList())) {
						intent.putExtra("floorList", Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getFloorList());
					} else {
						intent.putExtra("floorList", "");
					}
					getActivity().startActivity(intent);
				} else {
					// Otherwise the Wi-Fi state picks between the connect screen and the no-Wi-Fi
					// screen. Both receive houseId and "from" set to this class's name.
					// WifiManager is taken from the application context rather than the activity.
					WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(getActivity().WIFI_SERVICE);
					if (wifiManager.isWifiEnabled()) {//如果wifi已开启
						Intent conntIntEnt = new Intent(getActivity(), ConnectWifiActivity.class);
						conntIntEnt.putExtra("houseId", SharedpreferencesUtil.get("houseId", ""));
						conntIntEnt.putExtra("from", "BaseChatFragment");
						startActivity(conntIntEnt);
					} else {//wifi未开启
						Intent nowifiIntEnt = new Intent(getActivity(), NoWifiConnectActicity.class);
						nowifiIntEnt.putExtra("houseId", SharedpreferencesUtil.get("houseId", ""));
						nowifiIntEnt.putExtra("from", "BaseChatFragment");
						startActivity(nowifiIntEnt);
					}
				}
			}
		});
		// 发送消息EditText监听
		mEditTextContent.setOnKeyListener(onKeyListener);
		// 初始化数据库操作
		mChatDbManager = new ChatDbManager();
		// Pulling down the list calls downLoad, which requests the next page if pageSize allows
		// one.
		pulltorefreshNotifier notifier = new pulltorefreshNotifier() {
			@Override
			public void onPull() {
				downLoad();
			}
		};
		pullList.setpulltorefreshNotifier(notifier);
		// A finished recording of the hold-to-talk button is sent as a voice message.
		voiceBtn.setAudioFinishRecorderListener(this::sendVoice);

		// Toggles between voice mode and text mode. Entering voice mode hides the text box, emoji
		// group, extras panel, quick-phrase list and keyboard, then shows the hold-to-talk button.
		// The emoji and extras icons are reset so that no other panel looks active. Leaving voice
		// mode restores the text box and keyboard.
		voiceIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (voiceBtn.getVisibility() == View.GONE) {
					emoji.setBackgroundResource(R.mipmap.emoji);
					mess_iv.setBackgroundResource(R.mipmap.tb_more);
					mEditTextContent.setVisibility(View.GONE);
					emoji_group.setVisibility(View.GONE);
					chatBottomView.setVisibility(View.GONE);
					mess_lv.setVisibility(View.GONE);
					voiceBtn.setVisibility(View.VISIBLE);
					KeyBoardUtils.hideKeyBoard(getContext(), mEditTextContent);
					voiceIv.setBackgroundResource(R.mipmap.chatting_setmode_keyboard_btn_normal);
				} else {
					mEditTextContent.setVisibility(View.VISIBLE);
					voiceBtn.setVisibility(View.GONE);
					voiceIv.setBackgroundResource(R.mipmap.voice_btn_normal);
					KeyBoardUtils.showKeyBoard(getContext(), mEditTextContent);
				}
			}
		});

		// The emoji group is always closed first. The extras panel opens only when both it and the
		// quick-phrase list are hidden. Otherwise the click closes the panel, closes the
		// quick-phrase list if it is open, and brings back the keyboard.
		mess_iv.setOnClickListener(new NoDoubleClickListener() {
			@Override
			protected void onNoDoubleClick(View v) {
				emoji_group.setVisibility(View.GONE);
				if (chatBottomView.getVisibility() == View.GONE && mess_lv.getVisibility() == View.GONE) {

					mEditTextContent.setVisibility(View.VISIBLE);
					mess_iv.setFocusable(true);
					voiceBtn.setVisibility(View.GONE);
					emoji.setBackgroundResource(R.mipmap.emoji);
					voiceIv.setBackgroundResource(R.mipmap.voice_btn_normal);
					chatBottomView.setVisibility(View.VISIBLE);
					KeyBoardUtils.hideKeyBoard(getContext(), mEditTextContent);
					mess_iv.setBackgroundResource(R.mipmap.chatting_setmode_keyboard_btn_normal);
				} else {
					chatBottomView.setVisibility(View.GONE);
					KeyBoardUtils.showKeyBoard(getContext(), mEditTextContent);
					mess_iv.setBackgroundResource(R.mipmap.tb_more);
					if (mess_lv.getVisibility() != View.GONE) {
						mess_lv.setVisibility(View.GONE);
						KeyBoardUtils.showKeyBoard(getContext(), mEditTextContent);
						mess_iv.setBackgroundResource(R.mipmap.tb_more);
					}
				}

			}
		});
		send_emoji_icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// Extras-panel actions. Camera and album start activities with request codes 1 and 2,
		// which onActivityResult matches. Value 3 opens the quick-phrase list.
		chatBottomView.setOnHeadIconClickListener(new OnHeadIconClickListener() {

			@Override
			public void onClick(int from) {
				switch (from) {

					case HeadIconSelectorView.FROM_CAMERA:
						// The flag starts true and is cleared only in onRequestPermissionsResult,
						// so photos are blocked only after an explicit denial.
						if (!CAN_WRITE_EXTERNAL_STORAGE) {
							Toast.makeText(getContext(), "权限未开通\n请到设置中开通相册权限", Toast.LENGTH_SHORT).show();
							return;
						}
						if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

							// The path is stored in a field because onActivityResult reads it for
							// request code 1. EXTRA_OUTPUT makes the camera app write the
							// full-size image to that file.
							camPicPath = getSavePicPath();

							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // 调用拍照页面
							Uri mOutPutFileUri = Uri.fromFile(new File(camPicPath));
							intent.putExtra(MediaStore.EXTRA_OUTPUT, mOutPutFileUri);
							startActivityForResult(intent, 1);
						} else {
							showToast("请检查内存卡");
						}
						break;

					case HeadIconSelectorView.FROM_ALBUM:
						if (!CAN_WRITE_EXTERNAL_STORAGE) {
							Toast.makeText(getContext(), "权限未开通\n请到设置中开通相册权限", Toast.LENGTH_SHORT).show();
							return;
						}
						if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

							Intent intent = new Intent();
							// Below API 19, ACTION_GET_CONTENT is used. From API 19,
							// ACTION_OPEN_DOCUMENT is used with CATEGORY_OPENABLE, so the returned
							// URI can be opened as a stream.
							if (Build.VERSION.SDK_INT < 19) {
								intent.setAction(Intent.ACTION_GET_CONTENT);
							}

							else {
								intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
								intent.addCategory(Intent.CATEGORY_OPENABLE);
								intent.putExtra("crop", "true");
								intent.putExtra("scale", "true");
								intent.putExtra("scaleUpIfNeeded", true);

							}
							intent.setType("image/*");

							/* 取得相片后返回本画面 */
							startActivityForResult(intent, 2);
						} else {
							showToast("没有SD卡");
						}
						break;

					// Opens the quick-phrase list only if it is hidden. The extras panel is closed
					// and the icons are reset so that only the list appears active.
					case 3:

						if (mess_lv.getVisibility() == View.GONE) {
							chatBottomView.setVisibility(View.GONE);
							emoji.setBackgroundResource(R.mipmap.emoji);
							voiceIv.setBackgroundResource(R.mipmap.voice_btn_normal);
							mess_lv.setVisibility(View.VISIBLE);
							KeyBoardUtils.hideKeyBoard(getContext(), mEditTextContent);
							mess_iv.setBackgroundResource(R.mipmap.chatting_setmode_keyboard_btn_normal);
						}
						break;

				}
			}
		});

		// The quick-phrase list and extras panel are always closed first. The emoji group is then
		// toggled, and the keyboard is hidden when the group opens and shown when it closes.
		emoji.setOnClickListener(new NoDoubleClickListener() {
			@Override
			protected void onNoDoubleClick(View v) {
				mess_lv.setVisibility(View.GONE);
				chatBottomView.setVisibility(View.GONE);
				if (emoji_group.getVisibility() == View.GONE) {
					mEditTextContent.setVisibility(View.VISIBLE);
					voiceBtn.setVisibility(View.GONE);
					voiceIv.setBackgroundResource(R.mipmap.voice_btn_normal);
					mess_iv.setBackgroundResource(R.mipmap.tb_more);
					emoji_group.setVisibility(View.VISIBLE);
					emoji.setBackgroundResource(R.mipmap.chatting_setmode_keyboard_btn_normal);
					KeyBoardUtils.hideKeyBoard(getContext(), mEditTextContent);
				} else {
					emoji_group.setVisibility(View.GONE);
					emoji.setBackgroundResource(R.mipmap.emoji);
					KeyBoardUtils.showKeyBoard(getContext(), mEditTextContent);
				}

			}
		});
		// The 40 names f1..f40 are split into two pages. Page 1 gets the first 20 and page 2 gets
		// the other 20, and each page also gets a delete cell, so every page has 21 cells.
		reslist = getExpressionRes(40);
		List<View> views = new ArrayList<View>();
		View gv1 = getGridChildView(1);
		View gv2 = getGridChildView(2);
		views.add(gv1);
		views.add(gv2);

		expressionViewpager.setAdapter(new ExpressionPagerAdapter(views));

		// Tapping the text box closes every panel and resets all three icons, just as reset does.
		mEditTextContent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				emoji_group.setVisibility(View.GONE);
				chatBottomView.setVisibility(View.GONE);
				mess_lv.setVisibility(View.GONE);
				emoji.setBackgroundResource(R.mipmap.emoji);
				mess_iv.setBackgroundResource(R.mipmap.tb_more);
				voiceIv.setBackgroundResource(R.mipmap.voice_btn_normal);

			}
		});

		// The tapped phrase replaces the whole text rather than being inserted. The positions
		// match item because initpop builds the adapter from that same array.
		mess_lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mEditTextContent.setText(item[position]);

			}
		});

		// The navigation-bar height is stored for subclasses. page is the local database page
		// count at number (10) rows per page. nowPage restarts at 1 before the device load, which
		// also loads the first server page.
		bottomStatusHeight = ScreenUtil.getNavigationBarHeight(getContext());

		page = mChatDbManager.getPages(number);
		nowPage = 1;
		getUserDevices4SimpleInfo();

	}

	/**
	 * Both flags start true, so photo and audio features stay enabled until a permission result
	 * reports a denial.
	 */
	private boolean CAN_WRITE_EXTERNAL_STORAGE = true;
	private boolean CAN_RECORD_AUDIO = true;

	/**
	 * 6.0以上需要动态申请权限
	 */
	protected void getPersimmions() {
		if (Build.VERSION.SDK_INT >= 23) {
			ArrayList<String> permissions = new ArrayList<String>();
			// 读写权限
			if (addPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				permissionInfo += "Manifest.permission.WRITE_EXTERNAL_STORAGE" + " Deny \n";
			}

			if (addPermission(permissions, Manifest.permission.RECORD_AUDIO)) {
				permissionInfo += "Manifest.permission.WRITE_EXTERNAL_STORAGE" + " Deny \n";
			}

			// A request is made only when at least one permission was added. The answer comes back
			// in onRequestPermissionsResult under SDK_PERMISSION_REQUEST.
			if (permissions.size() > 0) {
				requestPermissions(permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
			}
		}
	}

	private String permissionInfo;

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == SDK_PERMISSION_REQUEST) {
			// Both permissions are first assumed granted, and then the real results are laid over
			// them. A permission missing from the request therefore keeps its flag. For example,
			// if only RECORD_AUDIO was requested and denied, CAN_RECORD_AUDIO becomes false and
			// CAN_WRITE_EXTERNAL_STORAGE stays true.
			Map<String, Integer> perms = new HashMap<String, Integer>();
			// 添加需要申请的权限
			perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
			perms.put(Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_GRANTED);
			for (int i = 0; i < permissions.length; i++) {
				perms.put(permissions[i], grantResults[i]);
			}

			if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				CAN_WRITE_EXTERNAL_STORAGE = false;
				Toast.makeText(getContext(), "禁用图片权限将导致发送图片功能无法使用！", Toast.LENGTH_SHORT).show();
			}
			if (perms.get(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
				CAN_RECORD_AUDIO = false;
				Toast.makeText(getContext(), "禁用录制音频权限将导致语音功能无法使用！", Toast.LENGTH_SHORT).show();
			}

		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	private boolean addPermission(ArrayList<String> permissionsList, String permission) {

		return false;
	}

	/**
	 * The quick-phrase list shows the item array. This method must run before init, which attaches
	 * the item-click listener to this list.
	 */
	private void initpop() {
		mess_lv = (ListView) fragView.findViewById(R.id.mess_lv);
		adapter = new DataAdapter(getContext(), item);
		mess_lv.setAdapter(adapter);
	}

	/**
	 * Index into deviceSimpleEntity.getData() and deviceNumListRight. 0 is the all-devices
	 * placeholder. It resets to 0 on every home change.
	 */
	private int showPosition = 0;

	/**
	 * Consumes only the Enter key-down, so a hardware Enter adds nothing to the text box. Every
	 * other key event, including the Enter key-up, is passed on.
	 */
	private OnKeyListener onKeyListener = new OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
				return true;
			} else {
				return false;
			}
		}
	};

	/**
	 * 下拉刷新方法
	 */
	private void downLoad() {
		// pageSize comes from the server's page count in case 264. With pageSize 3 and nowPage 1,
		// a pull loads page 2; once nowPage reaches 3, pulls do nothing. The request uses the
		// current filter, showPosition.
		if (nowPage < pageSize) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					nowPage++;
					getList(nowPage, showPosition, "1");
				}
			}).start();
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, so a cancelled camera or picker leaves the panels as they
		// were. A successful result closes the extras panel before the image is processed.
		if (resultCode == Activity.RESULT_OK) {
			chatBottomView.setVisibility(View.GONE);
			mess_iv.setBackgroundResource(R.mipmap.tb_more);
			if (requestCode == 1) {
				// A missing camera file is reported whether the stream constructor throws
				// FileNotFoundException or the exists check fails. The stream is closed in
				// finally. An existing file over IMAGE_SIZE is compressed in the background;
				// otherwise it is sent at once.
				FileInputStream fis = null;
				try {
					fis = new FileInputStream(camPicPath);
					if (new File(camPicPath).exists()) {
						// 拍照后直接发送
						if (ImageCheckoutUtil.getImageSize(ImageCheckoutUtil.getLoacalBitmap(camPicPath)) > IMAGE_SIZE) {
							showDialog(camPicPath);
						} else {
							sendImage(camPicPath);
						}
					} else {
						showToast("该文件不存在!");
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					showToast("该文件不存在!");
				} finally {
					try {
						if (fis != null) {
							fis.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} else if (requestCode == 2) {
				String path = "";
				// The picker returns a content URI, which FileSaveUtil.getPath resolves to a file
				// path. That path then goes through the same size check as a camera photo.
				Uri uri = data.getData();
				path = FileSaveUtil.getPath(getContext(), uri);
				mCurrentPhotoFile = new File(path);

				if (mCurrentPhotoFile.exists()) {
					if (ImageCheckoutUtil.getImageSize(ImageCheckoutUtil.getLoacalBitmap(path)) > IMAGE_SIZE) {
						showDialog(path);
					} else {
						sendImage(path);
					}
				} else {
					showToast("该文件不存在!");
				}
			}
		}

	}

	/**
	 * Closes all three panels and restores the default icons. It is protected so subclasses can
	 * call it, for example after sending.
	 */
	protected void reset() {
		emoji_group.setVisibility(View.GONE);
		chatBottomView.setVisibility(View.GONE);
		mess_lv.setVisibility(View.GONE);
		emoji.setBackgroundResource(R.mipmap.emoji);
		mess_iv.setBackgroundResource(R.mipmap.tb_more);
		voiceIv.setBackgroundResource(R.mipmap.voice_btn_normal);
	}

	/**
	 * One Toast is reused, so rapid calls replace the text instead of queueing several toasts.
	 * cancelToast in onDestroy removes it.
	 */
	public void showToast(String text) {
		if (mToast == null) {
			mToast = Toast.makeText(getContext(), text, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(text);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}

	public void cancelToast() {
		if (mToast != null) {
			mToast.cancel();
		}
	}

	/**
	 * Builds one emoji page from a slice of reslist. page 1 takes indexes 0 to 19 and page 2 takes
	 * 20 to the end. The delete cell is always added last.
	 */
	private View getGridChildView(int page) {
		View view = View.inflate(getContext(), R.layout.layout_expression_gridview, null);
		ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
		List<String> list = new ArrayList<String>();
		if (page == 1) {
			List<String> list1 = reslist.subList(0, 20);
			list.addAll(list1);
		} else if (page == 2) {
			List<String> list2 = reslist.subList(20, reslist.size());
			list.addAll(list2);
		}
		list.add("delete_expression");
		final ExpressionAdapter expressionAdapter = new ExpressionAdapter(getActivity(), 1, list);
		gv.setAdapter(expressionAdapter);
		gv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String filename = expressionAdapter.getItem(position);
				try {
					if (filename != "delete_expression") { // 不是删除键，显示表情
						// 这里用的反射，所以混淆的时候不要混淆SmiliUtils这个类

						Class clz = Class.forName("com.mivoria.z1.chat.utils.SmileUtils");
						Field field = clz.getField(filename);
						int index = Math.max(mEditTextContent.getSelectionStart(), 0);
						SpannableStringBuilder sb = new SpannableStringBuilder(mEditTextContent.getText());
						Spannable str = SmileUtils.getSmiledText(getContext(), (String) field.get(null));
						sb.insert(index, str);
						mEditTextContent.setText(sb);
						mEditTextContent.setSelection(index + str.length());
					} else { // 删除文字或者表情
						if (!TextUtils.isEmpty(mEditTextContent.getText())) {

							// Delete works only when the cursor is past 0. If the text from the
							// last "[" before the cursor up to the cursor is a key SmileUtils
							// knows, the whole emoji code is removed. Otherwise only the one
							// character before the cursor is removed.
							int selectionStart = mEditTextContent.getSelectionStart();// 获取光标的位置
							if (selectionStart > 0) {
								String body = mEditTextContent.getText().toString().substring(0, selectionStart);
								int lastIndex = body.lastIndexOf("[");// 获取最后一个表情的位置
								if (lastIndex != -1) {
									CharSequence cs = mEditTextContent.getEditableText()
											.subSequence(lastIndex, selectionStart);
									if (SmileUtils.containsKey(cs.toString()))
										mEditTextContent.getEditableText().delete(lastIndex, selectionStart);
									else
										mEditTextContent.getEditableText().delete(selectionStart - 1, selectionStart);
								} else {
									mEditTextContent.getEditableText().delete(selectionStart - 1, selectionStart);
								}
							}
						}
					}
				} catch (Exception e) {
				}

			}
		});
		return view;
	}

	/**
	 * Returns getSum names, "f1" to "f" + getSum; 0 gives an empty list. getGridChildView needs at
	 * least 20 names, or subList(0, 20) throws.
	 */
	public List<String> getExpressionRes(int getSum) {
		List<String> reslist = new ArrayList<String>();
		for (int x = 1; x <= getSum; x++) {
			String filename = "f" + x;
			reslist.add(filename);
		}
		return reslist;

	}

	/**
	 * Receives the shared pagelist, which is cleared and refilled on every page load and on the
	 * no-device path, so its contents change after the call.
	 */
	protected abstract void loadRecords(List<ChatMessageBean> list);

	/**
	 * Every caller in this class passes the exception type as the third argument.
	 */
	protected abstract void receriveMsgText(String text, String version, String name, String macId);

	/**
	 * Can be called from a worker thread, because showDialog calls it from its background thread.
	 */
	protected abstract void sendImage(String path);

	/**
	 * The second argument is the push's exception type. getChatMessageBean parses it as an int
	 * when it is non-empty.
	 */
	protected abstract void sendMessage(String text, String dataStr);

	/**
	 * Called by the hold-to-talk button with the recording length and file path.
	 */
	protected abstract void sendVoice(float time, String path);

	/**
	 * Shows no dialog. On a new thread, the image is size-compressed, rotation-corrected into a
	 * fresh path and saved. sendImage runs only if the save succeeded and the file exists; any
	 * exception is only logged.
	 */
	private void showDialog(final String path) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String rescalePic = getSavePicPath();
					String outUrl = PictureUtil.compressSizeImage(path);
					outUrl = PictureUtil.reviewPicRotate(outUrl, rescalePic);
					if (FileSaveUtil.saveBitmap(outUrl, rescalePic)) {
						if (new File(rescalePic).exists()) {
							sendImage(rescalePic);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Returns a path under FileSaveUtil.SD_CARD_PATH + "image_data/", creating that directory
	 * first; a creation failure is only logged. The file name is the current time in milliseconds
	 * plus ".png", so two calls in the same millisecond give the same path.
	 */
	private String getSavePicPath() {
		String dirF = FileSaveUtil.SD_CARD_PATH + "image_data/";
		try {
			FileSaveUtil.createSDDirectory(dirF);
		} catch (IOException e) {
			e.printStackTrace();
		}
		String picName = String.valueOf(System.currentTimeMillis() + ".png");
		String localPicPath = dirF + picName;
		return localPicPath;
	}

	/**
	 * 显示用户信息
	 */
	private void getPhoneChatInfo(final String userId, final int senderType) {
		// Fetches a sender's profile and caches the raw JSON under the key "<id>_<senderType>". A
		// failure builds code 288, which has no case in callBackUiThread.
		NetWorkUtil netWorkUtil = NetWorkUtil.instans();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("houseId", SharedpreferencesUtil.get("houseId", ""));
		params.put("id", userId);
		params.put("senderType", "" + senderType);

		String url = "chat/user/info?";
		netWorkUtil.requestGetByAsy(url, params, new NetWorkUtil.ReqCallBack() {

			@Override
			public void onSuccess(String result) {
				Log.i("getPhoneChatInfo", "onSuccess()" + result);
				PhoneChatInfoEntity tempEntity = JSON.parseObject(result, PhoneChatInfoEntity.class);
				if (1 == tempEntity.getFlag()) {
					SharedpreferencesUtil.save(userId + "_" + senderType, result);
					// "lastHour" is a single key shared by all senders, so any successful fetch
					// resets the hour for every cached profile.
					SharedpreferencesUtil.save("lastHour", String.valueOf(Calendar.getInstance().get(Calendar.HOUR_OF_DAY)));
				}
			}

			@Override
			public void onFail(String error) {
				Message msg = mHandler.obtainMessage(288);
				msg.obj = error;
				callBackUiThread(msg);
			}

		});
	}

	/**
	 * 回调
	 *
	 * @param msg
	 */
	@SuppressWarnings("unchecked")
	public void callBackUiThread(Message msg) {
		// Handles 266 (devices), 264 (a page of messages) and 268 (the home list). Codes 265, 267,
		// 269 and 288 match no case and are dropped.
		switch (msg.what) {

			case 266:
				deviceSimpleEntity = (DeviceSimpleEntity) msg.obj;
				if (deviceSimpleEntity.getData() != null && deviceSimpleEntity.getData().size() > 0) {//设备集合大于0
					pullList.setVisibility(View.VISIBLE);
					noDeviceRl.setVisibility(View.GONE);
					// An empty placeholder is inserted at index 0 to stand for all devices. This
					// keeps the device data aligned with the popup labels, where position 0 is 全部.
					// The first page is then loaded with position 0.
					DeviceSimpleEntity.DataBean dataBean = new DeviceSimpleEntity.DataBean();
					dataBean.setZiId("");
					dataBean.setAddressId("");
					dataBean.setZiName("");
					dataBean.setDeviceVersion("");
					deviceSimpleEntity.getData().add(0, dataBean);
					mTitleView.setHeadFuntionTxtAndSise("全部>");

					deviceNumListRightNow = "全部";
					getList(nowPage, 0, "1");
					deviceNumListRight.clear();
					deviceNumListRight.add("全部");
					// Starts at 1 to skip the placeholder, so label i describes device i.
					for (int i = 1; i < deviceSimpleEntity.getData().size(); i++) {
						String addressName = AddressNameUtil.getAddressName(deviceSimpleEntity.getData().get(i).getAddressId());
						deviceNumListRight.add(addressName + "的" + deviceSimpleEntity.getData().get(i).getZiName());
					}
				} else {//设备集合为空
					pullList.setVisibility(View.GONE);
					noDeviceRl.setVisibility(View.VISIBLE);
					nowPage = 1;
					mTitleView.setHeadFuntionTxtAndSise("");
					deviceNumListRight.clear();
					pagelist.clear();
					loadRecords(pagelist);
				}
				break;
			case 264:
				VoiceChatEntity voiceChatEntity = (VoiceChatEntity) msg.obj;
				// Stored so that downLoad knows when no older pages remain.
				pageSize = voiceChatEntity.getData().getPages();
				if (pagelist != null) {
					pagelist.clear();
				}
				if (voiceChatEntity.getData().getRecords() != null) {

					// Walks the records from last to first, so the last record of the response
					// becomes the first item in pagelist.
					for (int i = voiceChatEntity.getData().getRecords().size() - 1; i >= 0; i--) {
						VoiceChatEntity.DataBean.RecordsBean recordsBean = voiceChatEntity.getData().getRecords().get(i);
						// Sender types 1, 3, 4 and 5 become received text. Type 2, the app,
						// becomes sent text. Any other type adds no bean but still goes through
						// the profile check below.
						switch (recordsBean.getSenderType()) {
							case 1:
							case 3:
							case 4:
							case 5:
								ChatMessageBean receivedBean = new ChatMessageBean();
								receivedBean.setType(ChatRecordList.FROM_TEXT);
								receivedBean.setTime(DateUtil.timeStamp2Date(String.valueOf(recordsBean.getCreateDate()), ""));
								receivedBean.setUserContent(recordsBean.getContent());
								receivedBean.setExceptionType(recordsBean.getMessageType()); //异常信息
								receivedBean.setSenderType(recordsBean.getSenderType());
								// For device senders (type 3) the id is the device's ziId; for
								// everyone else it is the user id. This id later keys the cached
								// profile.
								if (recordsBean.getSenderType() == 3) {
									receivedBean.setUserId(recordsBean.getZiId());
								} else {
									receivedBean.setUserId(recordsBean.getUserId());
								}
								pagelist.add(receivedBean);
								break;
							case 2: //APP类型的消息
								ChatMessageBean sentBean = new ChatMessageBean();

								sentBean.setType(ChatRecordList.TO_TEXT);
								sentBean.setTime(String.valueOf(DateUtil.timeStamp2Date(String.valueOf(recordsBean.getCreateDate()), "")));
								sentBean.setUserContent(recordsBean.getContent());
								sentBean.setExceptionType(recordsBean.getMessageType()); //异常信息
								sentBean.setSenderType(recordsBean.getSenderType());
								if (recordsBean.getSenderType() == 3) {
									sentBean.setUserId(recordsBean.getZiId());
								} else {
									sentBean.setUserId(recordsBean.getUserId());
								}
								pagelist.add(sentBean);
								break;
							default:
								break;
						}

						// A profile is refetched when it has no cache, when no hour is stored, or
						// when the hour of day differs from lastHour. For example, if it was
						// cached at hour 9 and the time is now 10, it is requested again; at 9
						// again it is not. Records with an empty user id are skipped.
						if (recordsBean.getSenderType() == 3) {
							String nowHour = String.valueOf(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
							String lastHour = SharedpreferencesUtil.get("lastHour", "");
							if (TextUtils.isEmpty(SharedpreferencesUtil.get(recordsBean.getZiId() + "_" + recordsBean.getSenderType(), ""))
									|| TextUtils.isEmpty(lastHour) || !nowHour.equals(lastHour) //当前小时数与上次请求数据小时数不相同，重新请求
							) {
								getPhoneChatInfo(recordsBean.getZiId(), recordsBean.getSenderType());
							}
						} else {
							if (!TextUtils.isEmpty(recordsBean.getUserId())) {
								// 下面if中，同个设备或者同个人，在一个小时内保存一次数据，减少后台请求
								String nowHour = String.valueOf(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
								String lastHour = SharedpreferencesUtil.get("lastHour", "");
								if (TextUtils.isEmpty(SharedpreferencesUtil.get(recordsBean.getUserId() + "_" + recordsBean.getSenderType(), ""))
										|| TextUtils.isEmpty(lastHour) || !nowHour.equals(lastHour) //当前小时数与上次请求数据小时数不相同，重新请求
								) {
									getPhoneChatInfo(recordsBean.getUserId(), recordsBean.getSenderType());
								}
							}
						}

					}
				}
				// An empty first page gets one received placeholder bean, stamped with the current
				// time in yyyy年MM月dd日 format and carrying a no-conversation text. This way the
				// list shows a hint instead of nothing.
				if (nowPage == 1 && pagelist.size() == 0) {
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
					Date curDate = new Date(System.currentTimeMillis()); //获取当前时间
					String str = formatter.format(curDate);
					ChatMessageBean placeholderBean = new ChatMessageBean();
					placeholderBean.setTime(str);
					placeholderBean.setType(ChatRecordList.FROM_TEXT);
					placeholderBean.setUserContent("您与设备还没有对话");
					placeholderBean.setSenderType(1);
					placeholderBean.setExceptionType(0); //异常信息
					placeholderBean.setUserName("");
					pagelist.add(placeholderBean);
				}
				loadRecords(pagelist);
				break;

			/*家庭列表请求数据*/
			case 268:
				// The home list is stored globally and the name list is rebuilt. A stored position
				// past the end resets to 0. While isUseDefFlag is set, the last home with defFlag
				// 1 becomes current. For example, with 3 homes, a stored position of 5 becomes 0,
				// and then becomes 2 if home 2 is flagged.
				Constans.homeListEntity = (HomeListEntity) msg.obj;
				Constans.deviceNumList.clear();
				if (Constans.homeListEntity.getData() != null) {
					if (Constans.deviceNumListPosition > Constans.homeListEntity.getData().size() - 1) {
						Constans.deviceNumListPosition = 0;
					}
					Constans.deviceNumList.clear();
					for (int i = 0; i < Constans.homeListEntity.getData().size(); i++) {
						if (Constans.homeListEntity.getData().get(i).getDefFlag() == 1 && Constans.isUseDefFlag) {
							Constans.deviceNumListPosition = i;
						}
						Constans.deviceNumList.add(Constans.homeListEntity.getData().get(i).getName());
					}
					mTitleView.setHomeNameTxt(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getName());
				}
				// The "3" event only reaches the logging path of this class's ChooseHomeEvent
				// handler. The device reload that follows then refreshes the messages.
				EventBus.getDefault().post(new ChooseHomeEvent("3")); // 重新选择家庭
				getUserDevices4SimpleInfo();
				break;
		}
	}


	/**
	 * Builds a bean stamped with returnTime and stores it in the local database before returning
	 * it. The path argument becomes the voice file path. exceptionType is parsed with
	 * Integer.parseInt only when non-empty, so non-numeric text throws NumberFormatException.
	 */
	public ChatMessageBean getChatMessageBean(String name, int type, String content, String imageUrlIcon, String imageUrl, String imageLocal, String path, String voiceUrl, Float time, int sendState, String exceptionType) {
		ChatMessageBean chatMessageBean = new ChatMessageBean();
		chatMessageBean.setUserName(name);
		chatMessageBean.setTime(returnTime());
		chatMessageBean.setType(type);
		chatMessageBean.setUserContent(content);
		chatMessageBean.setImageIconUrl(imageUrlIcon);
		chatMessageBean.setImageUrl(imageUrl);
		chatMessageBean.setUserVoicePath(path);
		chatMessageBean.setUserVoiceUrl(voiceUrl);
		chatMessageBean.setUserVoiceTime(time);
		chatMessageBean.setSendState(sendState);
		chatMessageBean.setImageLocal(imageLocal);
		if (!TextUtils.isEmpty(exceptionType)) {
			chatMessageBean.setExceptionType(Integer.parseInt(exceptionType));
		}
		mChatDbManager.insert(chatMessageBean);
		return chatMessageBean;
	}

	/**
	 * Asks for 20 records of the given page for the current home. A specific device is queried,
	 * with its ziId and scopeType "2", only when both position and showPosition are above 0;
	 * otherwise ziId and scopeType are empty, which covers all devices. A flag of 1 gives code 264
	 * and anything else gives 265.
	 */
	private void getList(int page, int position, String scopeType) {
		NetWorkUtil netWorkUtil = NetWorkUtil.instans();
		HashMap<String, String> params = new HashMap<String, String>();
		String url = "";
		if (SharedpreferencesUtil.get("houseId", "") != null) {
			params.put("houseId", SharedpreferencesUtil.get("houseId", ""));
			// 设备ID 参数
			if (position == 0 || showPosition <= 0) {
				params.put("ziId", "");
				params.put("scopeType", "");
			} else {
				params.put("ziId", deviceSimpleEntity.getData().get(position).getZiId());
				params.put("scopeType", "2");
			}
			params.put("page", page + "");
			params.put("limit", "20");
			url = "chat/message/list?";
			netWorkUtil.requestGetByAsy(url, params, new NetWorkUtil.ReqCallBack() {

				@Override
				public void onSuccess(String result) {

					Log.i("getList", "onSuccess: " + result);
					VoiceChatEntity tempEntity = JSON.parseObject(result, VoiceChatEntity.class);
					if (1 == tempEntity.getFlag()) {
						Message msg = mHandler.obtainMessage(264);
						msg.obj = tempEntity;
						callBackUiThread(msg);
					} else {
						Message msg = mHandler.obtainMessage(265);
						msg.obj = tempEntity.getMsg();
						callBackUiThread(msg);
					}
				}

				@Override
				public void onFail(String error) {
					Message msg = mHandler.obtainMessage(265);
					msg.obj = error;
					callBackUiThread(msg);
				}

			});
		}
	}

	private UIHandle mHandler;
	RankingPopupWindow mWindow;
	RankingPopupWindow.Listener listener;

	/**
	 * Builds a new popup with a fresh listener on each open, anchored to the title view. flag 1
	 * makes its items select devices; other flags select homes.
	 */
	private void initListItem(final List<String> beanlist, final int flag, final String selectName) {
		setPopupWindowListener(flag);

		if (mWindow != null) {
			mWindow = null;
		}
		mWindow = new RankingPopupWindow(getActivity(), beanlist, selectName, listener, mTitleView, flag);
	}

	/**
	 * Null until the first successful device load. After that, index 0 is the placeholder, so real
	 * devices start at 1.
	 */
	private DeviceSimpleEntity deviceSimpleEntity;

	private void setPopupWindowListener(final int flag) {
		if (listener != null) {
			listener = null;
		}
		listener = new RankingPopupWindow.Listener() {

			@Override
			public void onPopupWindowDismissListener() {

			}

			@Override
			public void onItemClickListener(int position) {
				// Picking the current entry again does nothing. Labels longer than 8 characters
				// are cut to 8 before ">" is added; for example, a 10-character label shows its
				// first 8 characters and ">". Paging then restarts at 1 for the new filter.
				if (flag == 1) {
					if (showPosition != position) {
						showPosition = position;
						deviceNumListRightNow = deviceNumListRight.get(showPosition);
						if (deviceNumListRightNow.length() > 8) {
							mTitleView.setHeadFuntionTxtAndSise(deviceNumListRightNow.substring(0, 8) + ">");
						} else {
							mTitleView.setHeadFuntionTxtAndSise(deviceNumListRightNow + ">");
						}
						nowPage = 1;
						getList(nowPage, showPosition, "1");
					}
				} else {
					// 100 is the popup's home-management row: it opens home management instead of
					// switching home.
					if (position == 100) {
						Intent intent = new Intent(getContext(), HomeManageActivity.class);
						startActivity(intent);
					} else {
						// Clearing isUseDefFlag keeps case 268 from overriding the user's pick
						// with the default home. The call then sets the home as default through
						// MainFragment5, and queryHouses continues through 268 to devices and then
						// messages.
						Constans.isUseDefFlag = false;
						Constans.deviceNumListPosition = position;
						showPosition = 0;
						nowPage = 1;
						mTitleView.setHomeNameTxt(Constans.deviceNumList.get(position));
						MainFragment5.setDefaultHouse();
						//-------------------------------------获取家庭列表-----------------------
						queryHouses();
					}
				}

			}
		};

	}

	/**
	 * 获取家庭列表
	 */
	public void queryHouses() {
		// Requests the user's homes with autoCreate "0". A flag of 1 leads to code 268, and any
		// other result or a failure leads to 269.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("autoCreate", "0");
		NetWorkUtil.instans().requestGetByAsy("house/userHouse/list?", params, new NetWorkUtil.ReqCallBack() {

			@Override
			public void onSuccess(String result) {
				Log.i("queryHouses2", "UpdatePwActivity onSuccess()" + result);

				HomeListEntity tempEntity = JSON.parseObject(result, HomeListEntity.class);
				if (1 == tempEntity.getFlag()) {
					Message msg = mHandler.obtainMessage(268);
					msg.obj = tempEntity;
					callBackUiThread(msg);
				} else {
					Message msg = mHandler.obtainMessage(269);
					msg.obj = tempEntity.getMsg();
					callBackUiThread(msg);
				}
			}

			@Override
			public void onFail(String error) {
				Message msg = mHandler.obtainMessage(269);
				msg.obj = error;
				callBackUiThread(msg);
			}

		});
	}

}
