/*
 * Base fragment for a house chat screen. It loads the current house's devices, pages chat history
 * from the server, and turns both stored records and live EventBus messages into calls to the
 * abstract hooks that subclasses implement: loadRecords, sendMessage, receriveMsgText, sendImage
 * and sendVoice. Network replies are wrapped in Messages with numeric what codes and dispatched by
 * callBackUiThread. Those cases update the shared selection state: showPosition, nowPage, pageSize
 * and deviceSimpleEntity. The same class manages the bottom input area, where the voice button,
 * emoji pager, "more" panel and quick-phrase list are toggled so that at most one is open at a
 * time, and it sends camera or album pictures, shrinking large ones first.
 */
package com.mivoria.z1.chat;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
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
import com.mivoria.z1.chat.widget.MediaManager;
import com.mivoria.z1.chat.widget.pulltorefresh.PullToRefreshLayout;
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
import com.mivoria.z1.utils.ToastUtil;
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
 * 聊天主页面
 */
public abstract class MainChatFragment extends Fragment implements View.OnClickListener {
	/**
	 * Request code passed to requestPermissions; onRequestPermissionsResult only evaluates grants
	 * when this same code comes back.
	 */
	private static final int SDK_PERMISSION_REQUEST = 127;
	/**
	 * Threshold of 100 * 1024 = 102400, compared against ImageCheckoutUtil.getImageSize; a picture
	 * above it goes through showDialog for compression instead of straight to sendImage.
	 */
	private static final int IMAGE_SIZE = 100 * 1024;
	private File mCurrentPhotoFile;
	public View activityRootView;
	/*弹出的listview*/
	public ListView mess_lv;
	/*发送消息*/
	public EditText mEditTextContent;
	/*更多*/
	public ImageView mess_iv, voiceIv;
	/*表情*/
	public ImageView emoji;
	public LinearLayout emoji_group;
	/*下拉刷新*/
	public PullToRefreshLayout pullList;
	/*表情*/
	public ViewPager expressionViewpager;
	public TextView send_emoji_icon;
	public AudioRecordButton voiceBtn;
	public ChatBottomView chatBottomView;
	private TitleView mTitleView;
	private RelativeLayout noDeviceRl;
	private ImageView addDeviceIv;
	private View fragView;

	/**
	 * Static label of the device currently chosen in the title popup, "全部" for the all-devices
	 * entry; being static, it is shared by every instance of this fragment.
	 */
	public static String deviceNumListRightNow = "";
	public boolean isDown = false;
	public int bottomStatusHeight = 0;
	public int listSlideHeight = 0;
	public String userName = "test";
	/*设置listview显示*/
	public String[] item = new String[]{"你好!", "我正忙着呢,等等", "有啥事吗？", "有时间聊聊吗", "再见！"};

	public List<ChatMessageBean> tblist = new ArrayList<>();
	/**
	 * Rebuilt from scratch for each fetched page in callBackUiThread case 264 and then handed to
	 * loadRecords, so it holds only the latest page, not the accumulated history.
	 */
	public List<ChatMessageBean> pagelist = new ArrayList<>();
	public int page = 0;//页数
	public int number = 10;//数量
	public ChatDbManager mChatDbManager;

	public ArrayList<String> imageList = new ArrayList<>();//图片地址集合
	public HashMap<Integer, Integer> imagePosition = new HashMap<>();//图片位置

	public static final int REFRESH = 0x11;
	public static final int PULL_TO_REFRESH_DOWN = 0x111;
	public static final int SEND_OK = 0x1110;
	/**
	 * 1-based server page last requested by getList; it is reset to 1 whenever the device or house
	 * changes. pageSize is the page count reported by the server, and downLoad stops fetching once
	 * nowPage reaches it.
	 */
	public int nowPage = 1;
	private int pageSize = 1;
	public static final int RECERIVE_OK = 0x1111;
	private String camPicPath;
	/**
	 * Both flags start true and are only cleared by onRequestPermissionsResult; the camera and
	 * album actions check the storage flag before launching.
	 */
	private boolean CAN_WRITE_EXTERNAL_STORAGE = true;
	private boolean CAN_RECORD_AUDIO = true;
	private DataAdapter adapter;

	/**
	 * Index into both deviceSimpleEntity's data list and deviceNumListRight; 0 is the synthetic
	 * "all devices" entry inserted at the head of both lists in callBackUiThread case 266.
	 */
	private int showPosition = 0;

	/**
	 * Null until the first successful device query reaches case 266; every reader below guards
	 * against that.
	 */
	private DeviceSimpleEntity deviceSimpleEntity;
	private UIHandle mHandler;
	/**
	 * Builds a new SimpleDateFormat on each call, giving local time such as "yyyy-MM-dd HH:mm:ss".
	 */
	public static String returnTime() {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return simpleDateFormat.format(new Date());
	}

	/**
	 * Parses the raw Netty payload and decides whether it belongs to the current view. In the
	 * all-devices view, voiceControll events count only for devices of this house, and chatMessage
	 * events count only for the stored houseId. In a single-device view, only events from that
	 * device are shown. A voice exchange is shown as the user's utterance via sendMessage followed
	 * by the device reply via receriveMsgText.
	 */
	public void onEventMainThread(AppControlEvent event) {
		NettyEntity entity = JSON.parseObject(event.getMsg().toString(), NettyEntity.class);
		String macId = entity.getMacId();
		if (showPosition == 0 && entity.getCmdType().equals("voiceControll")) {//检查设备是否在家庭下的设备
			boolean hasDevice = false;
			// Scans the whole device list without breaking early. The null checks on
			// deviceSimpleEntity and its data end the loop at once before the device list has
			// loaded, so such events are dropped.
			for (int i = 0; deviceSimpleEntity != null && deviceSimpleEntity.getData() != null && i < deviceSimpleEntity.getData().size(); i++) {
				if (deviceSimpleEntity.getData().get(i).getZiId().equals(macId)) {
					hasDevice = true;
				}
			}
			if (hasDevice) {
				sendMessage(entity.getVoice(), entity.getExceptionType());
				receriveMsgText(entity.getReply(), entity.getDeviceVersion(), entity.getExceptionType(),entity.getMacId());
			}
		} else if (deviceSimpleEntity != null && deviceSimpleEntity.getData() != null && macId.equals(deviceSimpleEntity.getData().get(showPosition).getZiId()) &&
				entity.getCmdType().equals("voiceControll")) {
			// Reached for voiceControll in a single-device view when macId equals the selected
			// device's ziId. Unlike the all-devices branch, the pair is shown only when
			// exceptionType is non-null.
			if (entity.getExceptionType() != null) {
				sendMessage(entity.getVoice(), entity.getExceptionType());
				receriveMsgText(entity.getReply(), entity.getDeviceVersion(), entity.getExceptionType(),entity.getMacId());
			}
		}else if (entity.getCmdType().equals("chatMessage") && entity.getContext().getHouseId().equals(SharedpreferencesUtil.get("houseId",""))  && entity.getExceptionType() != null &&
				showPosition == 0) {
			// For chat messages, senderType 2 is shown as an outgoing message and 3 as an incoming
			// one attributed to the sender's ziId; any other sender type is ignored here.
			switch (entity.getContext().getSenderType()){
				case 2:
					sendMessage(entity.getContext().getContent(), entity.getExceptionType());
					break;
				case 3:
					receriveMsgText(entity.getContext().getContent(), entity.getDeviceVersion(), entity.getExceptionType(),entity.getContext().getZiId());
					break;
				default:
					break;
			}
		}
	}

	/**
	 * 切换家庭
	 * @param event
	 */
	public void onEventMainThread(ChooseHomeEvent event) {
		String msg = event.getMsg();
		Log.e("nettyUtil", msg);
		// Only codes "1" and "2" reload. This class itself posts "3" after a house list refresh,
		// and that code is ignored here, so the post cannot loop back into another device query.
		if (msg.equals("1") || msg.equals("2")) {
			// Relies on Constans.homeListEntity already holding the house at
			// deviceNumListPosition; the house and device selection are then reset before the
			// device list is fetched again.
			mTitleView.setHomeNameTxt(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getName());
			nowPage = 1;
			showPosition = 0;
			getUserDevices4SimpleInfo();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration must be matched by the unregister in onDestroy, or the bus keeps delivering
		// to a destroyed fragment.
		EventBus.getDefault().register(this);
		// UIHandle holds this fragment only weakly, so the handler itself does not keep the
		// fragment alive.
		mHandler = new UIHandle(this);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The order matters: findView binds most views and creates deviceNumListRight, initpop
		// binds mess_lv, and init then attaches listeners that touch mess_lv, so init must run
		// last.
		fragView = View.inflate(getActivity(), R.layout.fragment_main_chat, null);
		findView();
		initpop();
		init();
		getPersimmions();
		return fragView;
	}

	@Override
	public void onDestroy() {
		MediaManager.pause();
		MediaManager.release();
		cancelToast();
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	protected void findView(){
		// Created empty here and filled on each successful device query; the title popup reads it
		// by the same index as showPosition.
		deviceNumListRight = new ArrayList<>();
		noDeviceRl = fragView.findViewById(R.id.rl_no_device);
		addDeviceIv = fragView.findViewById(R.id.iv_no_device_add);
		pullList = fragView.findViewById(R.id.content_lv);
		activityRootView = fragView.findViewById(R.id.layout_tongbao_rl);
		//聊天文本编辑
		mEditTextContent = fragView.findViewById(R.id.mess_et);
		//更多
		mess_iv = fragView.findViewById(R.id.mess_iv);
		//表情
		emoji = fragView.findViewById(R.id.emoji);
		voiceIv = fragView.findViewById(R.id.voice_iv);
		//表情页
		expressionViewpager = fragView.findViewById(R.id.vPager);
		voiceBtn = fragView.findViewById(R.id.voice_btn);
		emoji_group = fragView.findViewById(R.id.emoji_group);
		send_emoji_icon = fragView.findViewById(R.id.send_emoji_icon);
		chatBottomView = fragView.findViewById(R.id.other_lv);

		mTitleView = fragView.findViewById(R.id.title_chat);
		mTitleView.showBackGroud3();
		mTitleView.showBackGroud4();
		mTitleView.setHeadHomeVisible(R.drawable.icon_home_house1);
		mTitleView.setTitleListener(new OnTitleItemClickListener() {
			@Override
			public void onBack() {
			}

			@Override
			public void onFunction() {
				// An empty title means no devices are loaded, so there is nothing to pick from.
				if (TextUtils.isEmpty(mTitleView.getHeadFuntionTxt())) {
					return;
				}
				String name = mTitleView.getHeadFuntionTxt();
				// The title text carries a trailing ">" added by setHeadFuntionTxtAndSise, which
				// is dropped before it becomes the popup title; for example "全部>" becomes "全部".
				// Type 1 marks this popup as the device selector.
				initListItem(deviceNumListRight, 1, name.substring(0, name.length() - 1));
			}

			@Override
			public void onFunctionText() {
			}
		});
	}

	protected void init() {
		addDeviceIv.setOnClickListener(new NoDoubleClickListener() {
			@Override
			protected void onNoDoubleClick(View v) {
				// One app variant opens a device list screen with the house and its floor list.
				// The other starts network pairing, choosing the screen by whether Wi-Fi is
				// currently enabled.
				if (AppIdUtil.isBaseZhiKong()) {
					Intent intent = new Intent(getActivity(), AsxAddDeviceListActivity.class);
					intent.putExtra("houseId", SharedpreferencesUtil.get("houseId", ""));
					// floorList falls back to "" when the house list is not loaded or empty, or has
					// no floors, so the extra is always present.
					if (Constans.homeListEntity != null && Constans.deviceNumListPosition < Constans.homeListEntity.getData().size() && !TextUtils.isEmpty(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getFloorList())) {
						intent.putExtra("floorList", Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getFloorList());
					} else {
						intent.putExtra("floorList", "");
					}
					getActivity().startActivity(intent);
				} else {//配网
					//判断是否打开了wifi
					WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
					// Both pairing screens get the same extras; only the target activity depends
					// on the Wi-Fi state.
					if (wifiManager.isWifiEnabled()) {
						Intent intent = new Intent(getActivity(), ConnectWifiActivity.class);
						intent.putExtra("houseId", SharedpreferencesUtil.get("houseId", ""));
						intent.putExtra("from", "MainChatFragment");
						startActivity(intent);
					} else {
						Intent intent = new Intent(getActivity(), NoWifiConnectActicity.class);
						intent.putExtra("houseId", SharedpreferencesUtil.get("houseId", ""));
						intent.putExtra("from", "MainChatFragment");
						startActivity(intent);
					}
				}
			}
		});
		//禁止换行
		mEditTextContent.setOnKeyListener(onKeyListener);

		// Local message store; getChatMessageBean inserts into it, and the end of init reads its
		// page count.
		mChatDbManager = new ChatDbManager();

		PullToRefreshLayout.pulltorefreshNotifier mpulltorefreshNotifier = new PullToRefreshLayout.pulltorefreshNotifier() {
			@Override
			public void onPull() {
				downLoad();
			}
		};
		// A pull on the list asks for the next server page through downLoad, which does nothing
		// once the last page is reached.
		pullList.setpulltorefreshNotifier(mpulltorefreshNotifier);
		// A finished recording of the hold-to-talk button is sent as a voice message.
		voiceBtn.setAudioFinishRecorderListener(this::sendVoice);
		//长按语音说话
		voiceIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Toggles between hold-to-talk and text input. Entering voice mode closes every
				// other panel and resets their icons, so only one bottom control is active.
				if (voiceBtn.getVisibility() == View.GONE) {
					//所有的关闭，显示语音按钮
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
					//点击之后界面变成文本输入
					mEditTextContent.setVisibility(View.VISIBLE);
					voiceBtn.setVisibility(View.GONE);
					voiceIv.setBackgroundResource(R.mipmap.voice_btn_normal);
					KeyBoardUtils.showKeyBoard(getContext(), mEditTextContent);
				}
			}
		});
		//更多
		mess_iv.setOnClickListener(new NoDoubleClickListener() {
			@Override
			protected void onNoDoubleClick(View v) {
				emoji_group.setVisibility(View.GONE);
				// Opens the "more" panel only when both it and the quick-phrase list are closed;
				// otherwise it closes whichever is open and brings the keyboard back.
				if (chatBottomView.getVisibility() == View.GONE && mess_lv.getVisibility() == View.GONE) {
					//点击之后界面变成文本输入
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
		send_emoji_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
		chatBottomView.setOnHeadIconClickListener(new HeadIconSelectorView.OnHeadIconClickListener() {
			@Override
			public void onClick(int position) {
				//照片响应事件
				switch (position) {
					// camPicPath is kept in a field because the camera writes to it and
					// onActivityResult request 1 reads the picture from that path, not from the
					// result intent.
					case HeadIconSelectorView.FROM_CAMERA://拍照
						if (!CAN_WRITE_EXTERNAL_STORAGE)
							Toast.makeText(getContext(), "权限未开通\n请到设置中开通相册权限", Toast.LENGTH_SHORT).show();
						else if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
							camPicPath = getSavePicPath();
							Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(camPicPath)));
							startActivityForResult(it, 1);
						} else {
							showToast("请检查内存卡");
						}

						break;
					case HeadIconSelectorView.FROM_ALBUM://相册
						if (!CAN_WRITE_EXTERNAL_STORAGE)
							Toast.makeText(getContext(), "权限未开通\n请到设置中开通相册权限", Toast.LENGTH_SHORT).show();
						else if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
							Intent intent = new Intent();
							/* 开启Pictures画面Type设定为image */
							if (Build.VERSION.SDK_INT < 19) {
								intent.setAction(Intent.ACTION_GET_CONTENT);
							} else {
								intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
								intent.addCategory(Intent.CATEGORY_OPENABLE);
								intent.putExtra("crop", "true");
								intent.putExtra("scale", "true");
								intent.putExtra("scaleUpIfNeeded", true);
							}
							intent.setType("image/*");
							startActivityForResult(intent, 2);
						} else {
							showToast("没有SD卡");
						}
						break;
					case 3://常用语列表

						// Position 3 opens the quick-phrase list; tapping it again while the list
						// is visible does nothing here, because closing is handled by the "more"
						// button.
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
		//			表情
		emoji.setOnClickListener(new NoDoubleClickListener() {
			@Override
			protected void onNoDoubleClick(View v) {
				// Opening the emoji pager first closes the quick-phrase list and the "more" panel,
				// keeping the bottom panels mutually exclusive.
				mess_lv.setVisibility(View.GONE);
				chatBottomView.setVisibility(View.GONE);
				//表情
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
//			初始化表情
		reslist = getExpressionRes(40);
		// The 40 names from getExpressionRes are split across two grid pages: the first gets f1 to
		// f20, the second the rest.
		List<View> views = new ArrayList<View>();
		View gv1 = getGridChildView(1);
		View gv2 = getGridChildView(2);
		views.add(gv1);
		views.add(gv2);
		expressionViewpager.setAdapter(new ExpressionPagerAdapter(views));

// 点击时，不显示表情
		mEditTextContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the text field closes all bottom panels and restores their default icons
				// so the keyboard has the space.
				emoji_group.setVisibility(View.GONE);
				chatBottomView.setVisibility(View.GONE);
				mess_lv.setVisibility(View.GONE);

				emoji.setBackgroundResource(R.mipmap.emoji);
				mess_iv.setBackgroundResource(R.mipmap.tb_more);
				voiceIv.setBackgroundResource(R.mipmap.voice_btn_normal);
			}
		});


		mess_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Replaces the whole field with the chosen phrase rather than inserting it at the
				// cursor.
				mEditTextContent.setText(item[arg2]);
			}
		});
		// Navigation bar height, kept in a public field for use by code outside this class.
		bottomStatusHeight = ScreenUtil.getNavigationBarHeight(getContext());
		//获取分页数据
		page = mChatDbManager.getPages(number);

	}

	protected void getPersimmions() {
		if (Build.VERSION.SDK_INT >= 23) {
			ArrayList<String> permissions = new ArrayList<>();
			if (addPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				permissionInfo += "Manifest.permission.WRITE_EXTERNAL_STORAGE Deny \n";
			}
			if (addPermission(permissions, Manifest.permission.RECORD_AUDIO)) {
				permissionInfo += "Manifest.permission.WRITE_EXTERNAL_STORAGE Deny \n";
			}
			if (permissions.size() > 0) {
				requestPermissions(permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
			}
		}
	}

	private boolean addPermission(ArrayList<String> permissionsList, String permission) {
		return false;
	}

	private String permissionInfo;

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Results for other request codes skip the grant checks and are only passed on to the
		// superclass.
		if (requestCode == SDK_PERMISSION_REQUEST) {
			//初始化值
			Map<String, Integer> perms = new HashMap<>();
			// Both permissions start as granted, so one that was not part of the request keeps
			// counting as granted; only an explicit denial in grantResults clears a flag.
			perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
			perms.put(Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_GRANTED);
			// 初始化结果
			for (int i = 0; i < permissions.length; i++) {
				perms.put(permissions[i], grantResults[i]);

			}


			if ((perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE)) != PackageManager.PERMISSION_GRANTED) {
				CAN_WRITE_EXTERNAL_STORAGE = false;
				Toast.makeText(getContext(), "禁用图片权限将导致发送图片功能无法使用！", Toast.LENGTH_SHORT).show();
			}

			if ((perms.get(Manifest.permission.RECORD_AUDIO)) != PackageManager.PERMISSION_GRANTED) {
				CAN_RECORD_AUDIO = false;
				Toast.makeText(getContext(), "禁用录制音频权限将导致语音功能无法使用！", Toast.LENGTH_SHORT).show();
			}


		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	private void initpop() {
		mess_lv = fragView.findViewById(R.id.mess_lv);
		// The quick-phrase list shows the fixed item array, and its click handler indexes that
		// same array.
		adapter = new DataAdapter(getContext(), item);
		mess_lv.setAdapter(adapter);
	}

	/***
	 * 功能设置
	 */
	RankingPopupWindow mWindow;
	RankingPopupWindow.Listener listener;

	/**
	 * The type picks the behaviour of the shared listener: 1 means the device selector, and any
	 * other value means the house selector, whose position 100 opens house management.
	 */
	private void initListItem(final List<String> str, final int type, final String title) {
		setPopupWindowListener(type);
		mWindow = null;
		mWindow = new RankingPopupWindow(getActivity(), str, title, listener, mTitleView, type);
	}

	private void setPopupWindowListener(final int type) {
		listener = null;
		listener = new RankingPopupWindow.Listener() {

			@Override
			public void onItemClickListener(int position) {
				if (type == 1) {
					// Choosing the already shown device does nothing; otherwise the label, the
					// title and the first page are refreshed for the new index.
					if (showPosition != position) {
						showPosition = position;
						//切换后加载该设备的聊天内容
						deviceNumListRightNow = deviceNumListRight.get(showPosition);

						mTitleView.setHeadFuntionTxtAndSise(deviceNumListRightNow + ">");
						nowPage = 1;
						getList(nowPage, showPosition, "1");
					}
				} else {
					// 100 is the popup's house-management row: it opens HomeManageActivity
					// instead of switching house.
					if (position == 100) {
						Intent intent = new Intent(getContext(), HomeManageActivity.class);
						startActivity(intent);
					} else {
						// Clearing isUseDefFlag makes case 268 keep the chosen index instead of
						// jumping back to the house marked as default when the refreshed list
						// arrives.
						Constans.isUseDefFlag = false;
						Constans.deviceNumListPosition = position;
						showPosition = 0;
						nowPage = 1;
						mTitleView.setHomeNameTxt(Constans.deviceNumList.get(position));
						/*设置家庭为默认*/
						MainFragment5.setDefaultHouse();

						queryHouses();
					}
				}
			}

			@Override
			public void onPopupWindowDismissListener() {

			}

		};

	}

	public int position;
	private List<String> reslist;
	private List<String> deviceNumListRight;
	/**
	 * Consumes Enter on key down so no newline reaches the field; key up and all other keys fall
	 * through to normal handling.
	 */
	private View.OnKeyListener onKeyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {

			switch (keyCode) {

				case KeyEvent.KEYCODE_ENTER:

					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						return true;
					}
					return false;
				default:
					break;
			}
			return false;
		}
	};

	/**
	 * 上啦加载添加数据
	 */
	protected abstract void loadRecords(List<ChatMessageBean> pagelist);

	/**
	 * 下载添加数据
	 */
	private void downLoad() {
		// Fetches the next page only while pages remain; for example, with pageSize 3 and nowPage
		// 3 a pull does nothing.
		if (nowPage < pageSize) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The page counter is advanced on the worker thread before the request, and
					// the reply then replaces pagelist with that page.
					nowPage++;
					getList(nowPage, showPosition, "1");
				}
			}).start();

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picks return before the "more" panel is closed, so the panel stays
		// as it was.
		if (resultCode != Activity.RESULT_OK)
			return;
		chatBottomView.setVisibility(View.GONE);
		mess_iv.setBackgroundResource(R.mipmap.tb_more);
		switch (requestCode) {
			// Camera result: opening the stream at camPicPath is what raises FileNotFoundException
			// when the camera saved nothing, which leads to the same "file missing" toast as the
			// exists check.
			case 1:
				FileInputStream fis = null;
				try {
					fis = new FileInputStream(camPicPath);
					if (new File(camPicPath).exists()) {
						// Example: a picture measured at 150 * 1024 exceeds 102400 and is
						// compressed in the background; one at 80 * 1024 is sent as is.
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
					if (fis != null) {
						try {
							fis.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

				}

				break;
			case 2:
				// Album result: the returned Uri is resolved to a file path by
				// FileSaveUtil.getPath before the same size check as for camera pictures.
				Uri uri = data.getData();
				String filePath = FileSaveUtil.getPath(getContext(), uri);
				mCurrentPhotoFile = new File(filePath);
				if (mCurrentPhotoFile.exists()) {
					if (ImageCheckoutUtil.getImageSize(ImageCheckoutUtil.getLoacalBitmap(filePath)) > IMAGE_SIZE) {
						showDialog(filePath);
					} else {
						sendImage(filePath);
					}
				} else {
					showToast("该文件不存在!");
				}
				break;
		}
	}

	/**
	 * 重置底部控件
	 */
	protected void reset() {
		// Closes every bottom panel and restores the default icons without touching the keyboard
		// or the voice button.
		emoji_group.setVisibility(View.GONE);
		chatBottomView.setVisibility(View.GONE);
		mess_lv.setVisibility(View.GONE);

		emoji.setBackgroundResource(R.mipmap.emoji);
		mess_iv.setBackgroundResource(R.mipmap.tb_more);
		voiceIv.setBackgroundResource(R.mipmap.voice_btn_normal);
	}

	private Toast mToast;

	/**
	 * Reuses one Toast, so a new message replaces the text of the one showing instead of queueing
	 * behind it.
	 */
	public void showToast(String str) {
		if (mToast == null) {
			mToast = Toast.makeText(getContext(), str, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(str);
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
	 * Called with the recording length and file path when the hold-to-talk button finishes.
	 */
	protected abstract void sendVoice(float seconds, String filePath);

	/**
	 * May be called from the compression thread in showDialog, so implementations must not assume
	 * the main thread.
	 */
	protected abstract void sendImage(String filePath);

	/**
	 * Incoming message hook; macId identifies the sending device, or the chat sender's ziId for
	 * chatMessage events.
	 */
	protected abstract void receriveMsgText(String voice, String deviceVersion, String exceptionType,String macId);

	/**
	 * Outgoing message hook; the second argument receives the event's exceptionType.
	 */
	protected abstract void sendMessage(String voice, String machineType);

	/**
	 * 表情页的GridView
	 */
	private View getGridChildView(int i) {
		// Builds one emoji grid page, ending with a delete key. Tapping an emoji inserts its
		// smiley text at the cursor; tapping delete removes one whole smiley code or a single
		// character before the cursor.
		View view = View.inflate(getContext(), R.layout.layout_expression_gridview, null);
		ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
		List<String> list = new ArrayList<String>();
		if (i == 1) {
			List<String> list1 = reslist.subList(0, 20);
			list.addAll(list1);
		} else if (i == 2) {
			list.addAll(reslist.subList(20, reslist.size()));
		}
		// The delete key is always the last cell of each page, after the page's emoji names.
		list.add("delete_expression");
		final ExpressionAdapter expressionAdapter = new ExpressionAdapter(getActivity(), 1, list);
		gv.setAdapter(expressionAdapter);

		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				String filename = expressionAdapter.getItem(arg2);
				try {
					if (filename != "delete_expression") { // 不是删除键，显示表情
						// 这里用的反射，所以混淆的时候不要混淆SmileUtils这个类
						Class clz = Class.forName("com.mivoria.z1.chat.utils.SmileUtils");
						Field field = clz.getField(filename);
						// getSelectionStart returns -1 when the field has no selection, so it is
						// clamped to 0 and the smiley is inserted at the start.
						int index = Math.max(mEditTextContent.getSelectionStart(), 0);
						SpannableStringBuilder stringBuilder = new SpannableStringBuilder(mEditTextContent.getText());
						Spannable smiledText = SmileUtils.getSmiledText(getContext(), (String) field.get(null));
						stringBuilder.insert(index, smiledText);
						mEditTextContent.setText(stringBuilder);
						// Places the cursor just after the inserted span so that repeated taps
						// append in order.
						mEditTextContent.setSelection(index + smiledText.length());
					} else {
						// Deletes nothing when the field is empty or the cursor is at position 0.
						if (!TextUtils.isEmpty(mEditTextContent.getText())) {
							int selectionStart = mEditTextContent.getSelectionStart();// 获取光标的位置
							if (selectionStart > 0) {
								String body = mEditTextContent.getText().toString();
								String tempStr = body.substring(0, selectionStart);
								// Example: with text "ab[x]" and the cursor at 5, the search finds
								// "[" at 2; if "[x]" is a registered smiley key, all three
								// characters are removed, otherwise only the "]" before the
								// cursor.
								int i = tempStr.lastIndexOf("[");// 获取最后一个表情的位置
								if (i != -1) {
									CharSequence cs = tempStr.substring(i, selectionStart);
									if (SmileUtils.containsKey(cs.toString()))
										mEditTextContent.getEditableText().delete(i, selectionStart);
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
	 * 获取表情的资源名列表
	 *
	 * @param getSum
	 */
	public List<String> getExpressionRes(int getSum) {
		// Produces names numbered from 1; for getSum 40 the list is "f1" to "f40", matching the
		// field names looked up in SmileUtils.
		List<String> reslist = new ArrayList<String>();
		for (int x = 1; x <= getSum; x++) {
			String filename = "f" + x;
			reslist.add(filename);
		}
		return reslist;
	}

	private void showDialog(final String msg) {
		// Compression, rotation fix and saving run on a new thread, and sendImage is called from
		// that thread with the saved copy, not the original path.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String savePath = getSavePicPath();
					Bitmap compressBmp = android.graphics.BitmapFactory.decodeFile(PictureUtil
							.reviewPicRotate(PictureUtil.compressSizeImage(msg), savePath));
					boolean success = FileSaveUtil.saveBitmap(compressBmp, savePath);
					File saveFile = new File(savePath);
					// The image is sent only when saveBitmap reported success and the file exists;
					// otherwise nothing is sent and no message is shown.
					if (saveFile.exists() && success)
						sendImage(savePath);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private String getSavePicPath() {
		// Ensures the image_data directory exists; a failure is only logged, and the path is
		// returned anyway.
		String path = FileSaveUtil.SD_CARD_PATH + "image_data/";
		try {
			FileSaveUtil.createSDDirectory(path);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The file name is the current time in milliseconds plus ".png", for example
		// image_data/<millis>.png under the SD card path, so two calls in the same millisecond
		// yield the same path.
		return path + String.valueOf(System.currentTimeMillis() + ".png");
	}

	/**
	 * Fills a message bean stamped with returnTime and stores it in the local database before
	 * returning it, so every bean built here is persisted even if the caller later discards it.
	 */
	public ChatMessageBean getChatMessageBean(String userName, int type, String Content, String imageIconUrl,
								   String imageUrl, String imageLocal, String voicePath, String voiceFilePath,
								   Float voiceTimeLong, int sendState, String exceptionType) {
		ChatMessageBean chatMessageBean = new ChatMessageBean();
		//用户昵称
		chatMessageBean.setUserName(userName);
		//时间
		chatMessageBean.setTime(returnTime());
		//消息类型
		chatMessageBean.setType(type);
		//文本内容
		chatMessageBean.setUserContent(Content);
		//头像
		chatMessageBean.setImageIconUrl(imageIconUrl);
		//图片服务器名称
		chatMessageBean.setImageUrl(imageUrl);
		//语音音频地址本地路径
		chatMessageBean.setUserVoicePath(voicePath);
		//语音音频地址服务器路径
		chatMessageBean.setUserVoiceUrl(voiceFilePath);
		//语音时长
		chatMessageBean.setUserVoiceTime(voiceTimeLong);
		//设置发送状态
		chatMessageBean.setSendState(sendState);
		//设置图片本地地址
		chatMessageBean.setImageLocal(imageLocal);
		// An empty exceptionType leaves the bean's default; a non-numeric one makes
		// Integer.parseInt throw NumberFormatException before the insert.
		if (!TextUtils.isEmpty(exceptionType))
			chatMessageBean.setExceptionType(Integer.parseInt(exceptionType));
		mChatDbManager.insert(chatMessageBean);
		return chatMessageBean;
	}

	/**
	 * 获取家庭设备（精简版）
	 */
	private void getUserDevices4SimpleInfo() {
		// Asks the server for the current house's devices. A reply with flag 1 goes to case 266;
		// anything else goes out as 267, which callBackUiThread has no case for.
		NetWorkUtil netWorkUtil = NetWorkUtil.instans();
		HashMap<String, String> params = new HashMap<>();
		params.put("houseId", SharedpreferencesUtil.get("houseId", ""));

		netWorkUtil.requestPostByAsynew("zidevice/getUserDevices4SimpleInfo", params, new NetWorkUtil.ReqCallBack() {
			@Override
			public void onSuccess(String result) {
				Log.i("getUserDevices4", "SolidVersionActivity onSuccess()" + result);
				DeviceSimpleEntity deviceSimpleEntity = JSON.parseObject(result, DeviceSimpleEntity.class);
				// The Message only carries what and obj; it is handed straight to callBackUiThread
				// instead of being sent through mHandler.
				if (1 == deviceSimpleEntity.getFlag()) {
					Message msg = mHandler.obtainMessage(266);
					msg.obj = deviceSimpleEntity;
					callBackUiThread(msg);
				} else {
					Message msg = mHandler.obtainMessage(267);
					msg.obj = deviceSimpleEntity.getMsg();
					callBackUiThread(msg);
				}
			}

			@Override
			public void onFail(String errMsg) {
				Message msg = mHandler.obtainMessage(267);
				msg.obj = errMsg;
				callBackUiThread(msg);
			}
		});
	}

	/**
	 * Requests one page of up to 20 chat records for the stored house. A device filter is added
	 * only when both position and showPosition point past the all-devices entry; otherwise ziId
	 * and scopeType are sent empty, which is used for the all-devices view.
	 */
	private void getList(int page, int position, String type) {
		NetWorkUtil netWorkUtil = NetWorkUtil.instans();
		HashMap<String, String> params = new HashMap<>();
		if (SharedpreferencesUtil.get("houseId", "") != null) {
			//聊天只有某个设备下的聊天
			params.put("houseId", SharedpreferencesUtil.get("houseId", ""));
			if (position != 0 && showPosition > 0) {
				// Uses position as the index into deviceSimpleEntity's data, which includes the
				// synthetic entry at 0, so index 1 is the first real device.
				params.put("ziId", deviceSimpleEntity.getData().get(position).getZiId());
				params.put("scopeType", "2");
			} else {
				params.put("ziId", "");
				params.put("scopeType", "");
			}
//		查看用户家下的用户聊天记录
			params.put("page", page + "");
			params.put("limit", "20");
			netWorkUtil.requestGetByAsy("chat/message/list?", params, new NetWorkUtil.ReqCallBack() {
				@Override
				public void onSuccess(String result) {
					ToastUtil.i("", "onSuccess: " + result);
					VoiceChatEntity voiceChatEntity = JSON.parseObject(result, VoiceChatEntity.class);
					if (1 == voiceChatEntity.getFlag()) {
						Message msg = mHandler.obtainMessage(264);
						msg.obj = voiceChatEntity;
						callBackUiThread(msg);
					} else {
						Message msg = mHandler.obtainMessage(265);
						msg.obj = voiceChatEntity.getMsg();
						callBackUiThread(msg);
					}
				}

				@Override
				public void onFail(String errMsg) {
					Message msg = mHandler.obtainMessage(265);
					msg.obj = errMsg;
					callBackUiThread(msg);
				}
			});
		}
	}

	/**
	 * Keeps the fragment in a WeakReference so that pending messages do not keep it alive; handled
	 * messages are forwarded to callBackUiThread.
	 */
	private static class UIHandle extends Handler {
		WeakReference<MainChatFragment> weakReference;

		public UIHandle(MainChatFragment activity) {
			weakReference = new WeakReference<>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			weakReference.get().callBackUiThread(msg);
		}
	}

	/**
	 * Dispatches by what code: 266 for the device list, 268 for the house list and 264 for a chat
	 * page. The failure codes 265, 267, 269 and 288 fall to default and change nothing.
	 */
	public void callBackUiThread(Message msg) {
		switch (msg.what) {
			case 266:
				deviceSimpleEntity = (DeviceSimpleEntity) msg.obj;
				if (deviceSimpleEntity.getData() != null && deviceSimpleEntity.getData().size() > 0) {
					pullList.setVisibility(View.VISIBLE);
					noDeviceRl.setVisibility(View.GONE);
					// A blank device is put at index 0 so that deviceSimpleEntity's data and
					// deviceNumListRight share indexes with showPosition 0 meaning all devices.
					DeviceSimpleEntity.DataBean dataBean = new DeviceSimpleEntity.DataBean();
					dataBean.setZiId("");
					dataBean.setAddressId("");
					dataBean.setZiName("");
					dataBean.setDeviceVersion("");
					deviceSimpleEntity.getData().add(0, dataBean);
					mTitleView.setHeadFuntionTxtAndSise("全部>");
					deviceNumListRightNow = "全部";
					// Loads the current page for all devices. It passes position 0, so no device
					// filter is sent whatever nowPage is.
					getList(nowPage, 0, "1");

					deviceNumListRight.clear();
					deviceNumListRight.add("全部");
					// Starts at 1 to skip the synthetic entry; each label is the address name,
					// "的", then the device name, in the same order as the data list.
					for (int i = 1; i < deviceSimpleEntity.getData().size(); i++) {
						String addressName = AddressNameUtil.getAddressName(deviceSimpleEntity.getData().get(i).getAddressId());
						deviceNumListRight.add(addressName + "的" + deviceSimpleEntity.getData().get(i).getZiName());
					}
				} else {
					// With no devices, the list is hidden, the empty-state panel with the add
					// button is shown, and loadRecords gets an empty list so old messages are
					// cleared.
					pullList.setVisibility(View.GONE);
					noDeviceRl.setVisibility(View.VISIBLE);
					nowPage = 1;
					mTitleView.setHeadFuntionTxtAndSise("");
					deviceNumListRight.clear();
					pagelist.clear();
					loadRecords(pagelist);
				}
				break;
			case 268:
				Constans.homeListEntity = (HomeListEntity) msg.obj;
				Constans.deviceNumList.clear();
				if (Constans.homeListEntity.getData() != null) {
					// A saved position beyond the new list, for example 3 when only 2 houses
					// remain, falls back to 0 before it is used as an index.
					if (Constans.deviceNumListPosition > Constans.homeListEntity.getData().size() - 1) {
						Constans.deviceNumListPosition = 0;
					}
					Constans.deviceNumList.clear();
					for (int i = 0; i < Constans.homeListEntity.getData().size(); i++) {
						// While isUseDefFlag is set, the last house flagged as default wins the
						// selection; after a manual choice the flag is false and the chosen index
						// stays.
						if (Constans.homeListEntity.getData().get(i).getDefFlag() == 1 && Constans.isUseDefFlag) {
							Constans.deviceNumListPosition = i;
						}
						Constans.deviceNumList.add(Constans.homeListEntity.getData().get(i).getName());
					}


					mTitleView.setHomeNameTxt(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getName());
				}

				// Tells other subscribers that the house list changed; this class ignores code "3"
				// itself, and the device list is then refreshed for the selected house.
				EventBus.getDefault().post(new ChooseHomeEvent("3"));
				getUserDevices4SimpleInfo();
				break;
			case 264:
				VoiceChatEntity voiceChatEntity = (VoiceChatEntity) msg.obj;
				// pageSize comes from the server's page count, and downLoad compares nowPage
				// against it.
				pageSize = voiceChatEntity.getData().getPages();
				if (pagelist != null) {
					pagelist.clear();
				}
				if (voiceChatEntity.getData().getRecords() != null) {
					// Walks the records from last to first, so pagelist holds them in the reverse
					// of the server's order.
					for (int i = voiceChatEntity.getData().getRecords().size() - 1; i >= 0; i--) {
						VoiceChatEntity.DataBean.RecordsBean recordsBean = voiceChatEntity.getData().getRecords().get(i);
						// senderType 2 becomes an outgoing bubble (TO_TEXT); 1, 3, 4, 5 and 6
						// become incoming bubbles with avatar and name; any other type is left out
						// of the page.
						switch (recordsBean.getSenderType()){
							case 2:
								ChatMessageBean chatMessageBean = new ChatMessageBean();
								chatMessageBean.setType(ChatRecordList.TO_TEXT);
								chatMessageBean.setTime(String.valueOf(
										DateUtil.timeStamp2Date(String.valueOf(recordsBean.getCreateDate()), "")));
								chatMessageBean.setUserContent(recordsBean.getContent());
								chatMessageBean.setExceptionType(recordsBean.getMessageType());
								chatMessageBean.setSenderType(recordsBean.getSenderType());
								if(recordsBean.getSenderType() == 3){
									chatMessageBean.setUserId(recordsBean.getZiId());
								}else{
									chatMessageBean.setUserId(recordsBean.getUserId());
								}
								pagelist.add(chatMessageBean);
								break;
							case 1:
							case 3:
							case 4:
								ChatMessageBean chatMessageBean1 = new ChatMessageBean();
								chatMessageBean1.setType(ChatRecordList.FROM_TEXT);
								chatMessageBean1.setTime(DateUtil.timeStamp2Date(String.valueOf(recordsBean.getCreateDate()), ""));
								chatMessageBean1.setUserContent(recordsBean.getContent());
								chatMessageBean1.setExceptionType(recordsBean.getMessageType());
								chatMessageBean1.setSenderType(recordsBean.getSenderType());
								chatMessageBean1.setImageIconUrl(recordsBean.getAvatar());
								chatMessageBean1.setUserName(recordsBean.getName());
								if(recordsBean.getSenderType() == 3){
									chatMessageBean1.setUserId(recordsBean.getZiId());
								}else{
									chatMessageBean1.setUserId(recordsBean.getUserId());
								}
								pagelist.add(chatMessageBean1);
								break;
							case 5:
							case 6:
								ChatMessageBean chatMessageBean2 = new ChatMessageBean();
								chatMessageBean2.setType(ChatRecordList.FROM_TEXT);
								chatMessageBean2.setTime(DateUtil.timeStamp2Date(String.valueOf(recordsBean.getCreateDate()), ""));
								chatMessageBean2.setUserContent(recordsBean.getContent());
								chatMessageBean2.setExceptionType(recordsBean.getMessageType());
								chatMessageBean2.setSenderType(recordsBean.getSenderType());
								chatMessageBean2.setImageIconUrl(recordsBean.getAvatar());
								chatMessageBean2.setUserName(recordsBean.getName());
								if(recordsBean.getSenderType() == 3){
									chatMessageBean2.setUserId(recordsBean.getZiId());
								}else{
									chatMessageBean2.setUserId(recordsBean.getUserId());
								}
								pagelist.add(chatMessageBean2);
								break;
								default:
									break;
						}



						// Sender profiles are cached in preferences under "id_senderType" and
						// fetched again when that entry is empty or the stored hour differs from
						// the current hour; for example, lastHour "14" at 15:xx triggers a
						// refetch. The fetch happens even for records left out of the page.
						String LastAppTime = SharedpreferencesUtil.get("lastHour", "");
						String date = String.valueOf(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
						// Device senders (type 3) are keyed by ziId; other senders are keyed by
						// userId and skipped when it is empty.
						if (recordsBean.getSenderType() == 3) {
							if (TextUtils.isEmpty(SharedpreferencesUtil.get(recordsBean.getZiId() + "_" + recordsBean.getSenderType(), "")) ||
									TextUtils.isEmpty(LastAppTime) || !date.equals(LastAppTime)) {
								getPhoneChatInfo(recordsBean.getZiId(), recordsBean.getSenderType());
							}
						} else if(!TextUtils.isEmpty(recordsBean.getUserId())){
							if (TextUtils.isEmpty(SharedpreferencesUtil.get(recordsBean.getUserId() + "_" + recordsBean.getSenderType(), "")) ||
									TextUtils.isEmpty(LastAppTime) || !date.equals(LastAppTime)) {
								getPhoneChatInfo(recordsBean.getUserId(), recordsBean.getSenderType());
							}
						}

					}
				}
				// An empty first page gets one local placeholder bubble saying there is no
				// conversation yet, so the list is never blank; later empty pages get none.
				if(nowPage == 1 && pagelist.size() == 0){
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
					Date date = new Date(System.currentTimeMillis());
					ChatMessageBean chatMessageBean = new ChatMessageBean();
					chatMessageBean.setTime(sdf.format(date));
					chatMessageBean.setType(ChatRecordList.FROM_TEXT);
					chatMessageBean.setUserContent("您与设备还没有对话");
					chatMessageBean.setSenderType(1);
					chatMessageBean.setExceptionType(0);
					chatMessageBean.setUserName("");
					pagelist.add(chatMessageBean);
				}

				// Hands the subclass only this page's records; how they join the shown list is up
				// to loadRecords.
				loadRecords(pagelist);
				break;
			default:
				break;
		}
	}

	/**
	 * Fetches one sender's profile. On flag 1 the raw JSON is saved under "id_senderType" along
	 * with the current hour in "lastHour", which case 264 compares to decide on a refetch.
	 */
	private void getPhoneChatInfo(final String userId, final int sendType) {
		NetWorkUtil netWorkUtil = NetWorkUtil.instans();
		HashMap<String, String> params = new HashMap<>();
		params.put("houseId", SharedpreferencesUtil.get("houseId", ""));
		params.put("id", userId);
		params.put("senderType", sendType + "");
		netWorkUtil.requestGetByAsy("chat/user/info?", params, new NetWorkUtil.ReqCallBack() {
			@Override
			public void onSuccess(String result) {
				Log.i("getPhoneChatInfo", "onSuccess()" + result);
				PhoneChatInfoEntity phoneChatInfoEntity = JSON.parseObject(result, PhoneChatInfoEntity.class);
				if (1 == phoneChatInfoEntity.getFlag()) {
					SharedpreferencesUtil.save(userId + "_" + sendType, result);
					SharedpreferencesUtil.save("lastHour", String.valueOf(Calendar.getInstance().get(Calendar.HOUR_OF_DAY)));
				}
			}

			@Override
			public void onFail(String errMsg) {
				Message msg = mHandler.obtainMessage(288);
				msg.obj = errMsg;
				callBackUiThread(msg);
			}
		});
	}

	/**
	 * Reloads the user's houses. Success goes to case 268, which reselects the house and then
	 * reloads its devices; failures go out as 269, which callBackUiThread ignores.
	 */
	public void queryHouses() {
		HashMap<String, String> params = new HashMap<>();
		params.put("autoCreate", "0");
		NetWorkUtil.instans().requestGetByAsy("house/userHouse/list?", params, new NetWorkUtil.ReqCallBack() {
			@Override
			public void onSuccess(String r) {
				Log.i("queryHouses2", "UpdatePwActivity onSuccess()" + r);
				HomeListEntity homeListEntity = JSON.parseObject(r, HomeListEntity.class);
				if (1 == homeListEntity.getFlag()) {
					Message msg = mHandler.obtainMessage(268);
					msg.obj = homeListEntity;
					callBackUiThread(msg);
				} else {
					Message msg = mHandler.obtainMessage(269);
					msg.obj = homeListEntity.getMsg();
					callBackUiThread(msg);
				}

			}

			@Override
			public void onFail(String errMsg) {
				Message msg = mHandler.obtainMessage(269);
				msg.obj = errMsg;
				callBackUiThread(msg);
			}
		});

	}

}
