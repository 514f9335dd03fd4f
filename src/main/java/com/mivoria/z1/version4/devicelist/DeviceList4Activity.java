/*
 * Shows a searchable, letter-indexed list of infrared device brands and routes the tapped row
 * onward; for type "047" the list is two locally built entries instead. Fetched brands arrive as
 * message 119 in callBackUiThread, which converts them with filledData, sorts them with
 * PinyinComparator and installs a SortAdapter that the search box and side bar then act on. For
 * type "017" a confirmation leads to subsetAdd, whose success (21) saves the new id and calls
 * downloadInfraredByRid, whose success (237) posts a close event and opens a control screen. Other
 * types open a matching screen with the chosen brand.
 */
package com.mivoria.z1.version4.devicelist;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.database.entity.entitya2.BrandListA2Entity;
import com.mivoria.z1.database.entity.entitya2.NormalEntity;
import com.mivoria.z1.devicea2.fana2.FanMatchA2Activity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.DeviceControlActivity;
import com.mivoria.z1.version5.ChooseA1AddDeviceActivity;
import com.mivoria.z1.version5.DeviceControlByRoomActivity;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class DeviceList4Activity extends BaseActivity {

	private ListView sortListView;
	private TitleView mTitleView;
	private SideBar sideBar;
	private TextView dialog;
	private SortAdapter adapter;
	private ClearEditText mClearEditText;

	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;
	/**
	 * Full converted and sorted list; filterData always filters from it, so each search starts
	 * from every entry rather than from the previous result.
	 */
	private List<SortModel> SourceDateList;

	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator;

	/**
	 * Sub-device id from the launching intent; sent as ziId in requests, as macId in downloads,
	 * and forwarded to the next screens.
	 */
	private String ziId;
	/**
	 * Type code from the intent; it picks the title, the click behaviour, and whether the list is
	 * built locally ("047") or fetched.
	 */
	private String deviceType;
	private String rid;
	/**
	 * Id of the sub-device created by subsetAdd, set on message 21 and passed as "id" to the
	 * control screen.
	 */
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brand_list4);

		deviceType = getIntent().getExtras().get("deviceType").toString();

		// deviceType is assigned first because initView reads it, and initView runs before the
		// "047" branch because it creates stringList, pinyinComparator and sortListView used
		// there.
		initView();

		// 规格型号列表为本地固定数据
		if(deviceType.equals("047")){
			BrandListA2Entity.ObjEntity.BrandListEntity brandListEntity = new BrandListA2Entity.ObjEntity.BrandListEntity();
			brandListEntity.setDeviceModel("0");
			brandListEntity.setBrandName("24键（低亮）");

			BrandListA2Entity.ObjEntity.BrandListEntity brandListEntity1 = new BrandListA2Entity.ObjEntity.BrandListEntity();
			brandListEntity1.setDeviceModel("1");
			brandListEntity1.setBrandName("44键（低亮）");

			// The click handler sends the row position as deviceModel, so row 0 sends "0" and row
			// 1 sends "1" wherever the sort places each entry.
			stringList.add(brandListEntity1);
			stringList.add(brandListEntity);
			SourceDateList = filledData(stringList);

			// 根据a-z进行排序源数据
			Collections.sort(SourceDateList, pinyinComparator);
			adapter = new SortAdapter(this, SourceDateList);
			DeviceList4Activity.this.sortListView.setAdapter(adapter);
		} else {
			// 查询品牌id
			queryDeviceBrand(deviceType);
		}
	}

	// 查询品牌id
	private void queryDeviceBrand(final String deviceType) {
		NetWorkUtil instans = NetWorkUtil.instans();
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("deviceType", deviceType);
		// ziId is read from the extras again here; a missing extra throws NullPointerException at
		// toString.
		param.put("ziId", this.getIntent().getExtras().get("ziId").toString());
		instans.requestGetByAsy("infrared/yky/brand/list?", param, new NetWorkUtil.ReqCallBack() {
			@Override
			public void onSuccess(String respone) {
				ToastUtil.i("queryDeviceBrand", respone);
				BrandListA2Entity brandListA2Entity = JSON.parseObject(respone, BrandListA2Entity.class);
				// Flag 1 sends the parsed entity as message 119 to fill the list; any other flag,
				// or a request failure, sends 120 carrying text shown in a toast.
				if (1 == brandListA2Entity.getFlag()) {
					Message message = getHandler().obtainMessage(119);
					message.obj = brandListA2Entity;
					message.arg1 = R.string.position;
					// The message is passed to callBackUiThread directly rather than sent through
					// the handler.
					callBackUiThread(message);
				} else {
					Message message = getHandler().obtainMessage(120);
					message.obj = brandListA2Entity.getMsg();
					callBackUiThread(message);
				}
			}

			@Override
			public void onFail(String message) {
				Message msg = getHandler().obtainMessage(120);
				msg.obj = message;
				callBackUiThread(msg);
			}
		});
	}

	/**
	 * A "关闭" event leads to message 1008 on the handler, the code callBackUiThread answers with
	 * finish().
	 */
	public void onEventMainThread(EventBusEntity eventBusEntity) {
		String msg = eventBusEntity.getMsg();
		Log.e("nettyUtil", msg);
		if (msg.equals("关闭")) {
			Message msgThread = new Message();
			msgThread.what = 1008;//关闭界面
			getHandler().sendMessage(msgThread);
		}
	}

	/**
	 * 初始化操作
	 */
	private void initView() {
		ziId = this.getIntent().getExtras().get("ziId").toString();

		stringList = new ArrayList<>();

		mTitleView = (TitleView) findViewById(R.id.title_brand_list);
		mTitleView.clearBackGroud();
		mTitleView.setHeadColor(Color.BLACK);
		mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);

		// Known type codes pick a title; any other code falls back to a generic brand title.
		switch (deviceType) {
			case "001":
				mTitleView.setHead(R.string.select_air_brand);
				break;
			case "003":
				mTitleView.setHead(R.string.select_fan_brand);
				break;
			case "004":
				mTitleView.setHead(R.string.select_tvone_brand);
				break;
			case "005":
				mTitleView.setHead(R.string.select_sweep_brand);
				break;
			case "006":
				mTitleView.setHead(R.string.select_tv_brand);
				break;
			case "017":
				mTitleView.setHead(R.string.select_music_brand);
				break;
			case "028"://投影仪
				mTitleView.setHead("选择投影仪品牌");
				break;
			case "029"://净化器
				mTitleView.setHead("选择净化器品牌");
				break;
			case "047"://规格型号
				mTitleView.setHead("选择规格型号");
				break;
			default:
				mTitleView.setHead("选择品牌");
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

		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();

		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// The adapter exists only after the list is built, so touches before that are
				// ignored.
				if (adapter == null) {
					return;
				}
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					sortListView.setSelection(position);
				}

			}
		});

		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// Three routes by type: "047" opens the add screen with the row position as model,
			// "017" asks for confirmation and adds a sub-device, and every other type opens the
			// matching screen.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// 这里要利用adapter.getItem(position)来获取当前position所对应的对象
				if (deviceType.equals("047")) {
					// 跳转规格型号
					Intent intent = new Intent(DeviceList4Activity.this, ChooseA1AddDeviceActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("dataBeanList", getIntent().getSerializableExtra("dataBeanList"));
					intent.putExtras(bundle);
					intent.putExtra("deviceType", getIntent().getExtras().get("deviceType").toString());
					intent.putExtra("deviceModel", position + "");
					// subType and standardCodes must be in the incoming extras, since toString on
					// a missing one throws NullPointerException.
					intent.putExtra("subType", getIntent().getExtras().get("subType").toString());
					intent.putExtra("standardCodes", getIntent().getExtras().get("standardCodes").toString());
					startActivity(intent);
				} else if(deviceType.equals("017")){
					ConfirmDialog dialog = new ConfirmDialog(DeviceList4Activity.this, new Callback() {
						@Override
						public void callback(int type) {
							// Only type 1 leads to subsetAdd, with an empty rid and the tapped
							// row's name as brand.
							if (type == 1) {
								// 添加子设备
								subsetAdd("", ((SortModel) adapter.getItem(position)).getName());
							}
						}
					});
					dialog.setContent(R.string.download_background);
					dialog.setCancleBtn(R.string.cancel);
					dialog.setSureBtn(R.string.sure);
					dialog.setCancelable(false);
					dialog.show();
				} else {
					// 跳转至匹配界面
					Intent intent = new Intent(DeviceList4Activity.this, FanMatchA2Activity.class);
					// The tapped SortModel supplies the brand id and name for the matching screen.
					intent.putExtra("brandId", ((SortModel) adapter.getItem(position)).getId());
					intent.putExtra("brandName", ((SortModel) adapter.getItem(position)).getName());
					intent.putExtra("fanStateTag", "0");
					intent.putExtra("ziId", ziId);
					intent.putExtra("deviceType", deviceType);
					// rid is optional and forwarded only when present.
					if (getIntent().getExtras().get("rid") != null){
						intent.putExtra("rid", getIntent().getExtras().get("rid").toString());
					}
					startActivity(intent);
				}
			}
		});

		mClearEditText = (ClearEditText) findViewById(R.id.et_search);

		// 根据输入框输入值的改变来过滤搜索
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// 规格型号列表不需要搜索
		if (deviceType.equals("047")) {
			// Hidden for "047", so the two local entries are never filtered.
			mClearEditText.setVisibility(View.GONE);
		}

	}

	/**
	 * Raw brand entries: built locally for "047" or replaced by the server list on message 119;
	 * filledData converts them into SourceDateList.
	 */
	private List<BrandListA2Entity.ObjEntity.BrandListEntity> stringList;

	@Override
	public void callBackUiThread(Message message) {
		switch (message.what) {
			case 21://添加设备成功
				// The id is stored before the download starts because case 237 puts it into the
				// control-screen intent.
				id = ((BaseVersion5Entity) message.obj).getData().getId();
				// 下载红外库到子设备
				downloadInfraredByRid();
				break;
			case 22://添加设备失败
			case 292:
				ToastUtil.show(this,R.string.add_fail);
				break;
			case 119:
				BrandListA2Entity brandListA2Entity = (BrandListA2Entity) message.obj;
				// The brand list must be non-null here, as filledData reads its size.
				stringList = brandListA2Entity.getObj().getBrandList();
				SourceDateList = filledData(stringList);

				// 根据a-z进行排序源数据
				Collections.sort(SourceDateList, pinyinComparator);
				adapter = new SortAdapter(this, SourceDateList);
				DeviceList4Activity.this.sortListView.setAdapter(adapter);
				break;
			case 120:
			case 238:
				ToastUtil.show(this, (String) message.obj);
				break;
			case 1008://关闭界面
				finish();
				break;
			case 237://下载红外库成功
			case 291:
				// Posts the "关闭" event that onEventMainThread answers with 1008, then opens the
				// room-based or the plain control screen depending on AppIdUtil.isBaseZhiKong()
				// and finishes this one.
				EventBus.getDefault().post(new EventBusEntity("关闭"));//关闭上一个界面
				Intent intentDeice;
				if (AppIdUtil.isBaseZhiKong()){
					intentDeice = new Intent(DeviceList4Activity.this, DeviceControlByRoomActivity.class);
				} else {
					intentDeice = new Intent(DeviceList4Activity.this, DeviceControlActivity.class);
				}
				intentDeice.putExtra("ziId", ziId);
				intentDeice.putExtra("musicStateTag", "0");
				intentDeice.putExtra("id", id);
				startActivity(intentDeice);
				finish();
				break;
		}
	}

	/**
	 * 为ListView填充数据
	 *
	 * @param date
	 * @return
	 */
	private List<SortModel> filledData(List<BrandListA2Entity.ObjEntity.BrandListEntity> date) {
		List<SortModel> mSortList = new ArrayList<SortModel>();

		// Empty input returns a new empty list and skips the loop.
		if (date.size() == 0){
			return mSortList;
		}

		for (int i = 0; i < date.size(); i++) {
			SortModel sortModel = new SortModel();
			sortModel.setName(date.get(i).getBrandName());
			sortModel.setId(date.get(i).getBrandId());
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(date.get(i).getBrandName());
			// Only the first character of the converted text is kept, upper-cased: a conversion
			// starting with "h" gives "H"; anything outside A–Z, such as a digit, becomes "#",
			// which PinyinComparator places after the letters.
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}

			mSortList.add(sortModel);
		}
		return mSortList;

	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 *
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		// Typing before the list is built does nothing, as there is nothing to filter yet.
		if (SourceDateList == null || adapter == null) {
			return;
		}
		List<SortModel> filterDateList = new ArrayList<SortModel>();

		if (TextUtils.isEmpty(filterStr)) {
			// Empty text restores the full list object itself, not a copy, so the sort below
			// reorders SourceDateList in place.
			filterDateList = SourceDateList;
		} else {
			filterDateList.clear();
			for (SortModel sortModel : SourceDateList) {
				String name = sortModel.getName();
				// A row matches if its name contains the text or its converted text starts with
				// it; both tests are case-sensitive.
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		adapter.updateListView(filterDateList);
	}

	/**
	 * rid and brand go in the JSON body, while deviceModel "0", the type, ziId and the current
	 * address id go as parameters; flag 1 becomes message 21 carrying the entity, and any other
	 * flag or failure becomes 22, shown as add_fail.
	 */
	private void subsetAdd(final String rid, final String brand) {
		BaseVersion5Entity.DataBean dataBean = new BaseVersion5Entity.DataBean();
		dataBean.setRid(rid);
		dataBean.setBrand(brand);
		NetWorkUtil netWorkUtil = NetWorkUtil.instans();
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("deviceModel", "0");
		param.put("deviceType", deviceType);
		param.put("ziId", ziId);
		param.put("addressId", Constans.localAddAddressId);
		netWorkUtil.requestPostByAsyBody("subset/add?", param, JSONObject.toJSONString(dataBean), new NetWorkUtil.ReqCallBack() {

			@Override
			public void onSuccess(String respone) {
				Log.i("subsetAdd", "ShareDeviceActivity onSuccess()" + respone);
				BaseVersion5Entity baseEntity = JSON.parseObject(respone, BaseVersion5Entity.class);

				if (1 == baseEntity.getFlag()) {
					Message message = getHandler().obtainMessage(21);
					message.obj = baseEntity;
					callBackUiThread(message);
				} else {
					Message message = getHandler().obtainMessage(22);
					message.obj = baseEntity.getMsg();
					callBackUiThread(message);
				}
			}

			@Override
			public void onFail(String message) {
				Message msg = getHandler().obtainMessage(22);
                msg.obj = message;
                callBackUiThread(msg);
			}
		});
	}

	private void addChildDevice(String ziId, String deviceType, String deviceBrand, final int todo) {

	}

	/**
	 * 下载红外库到子设备
	 */
	private void downloadInfraredByRid() {
		// Runs after a successful add; flag 1 leads to 237, which opens the control screen, while
		// other flags and request failures lead to 238, a toast of the returned text.
		NetWorkUtil netUtil = NetWorkUtil.instans();
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("macId", ziId);
		param.put("deviceType", deviceType);
		param.put("rid", "aosidi_rid");
		netUtil.requestPostByAsynewApi("infrared/yky/download?", param,
				new NetWorkUtil.ReqCallBack() {
					@Override
					public void onSuccess(String respone) {
						Log.i("downloadInfraredByRid", "ShareDeviceActivity onSuccess()" + respone);
						NormalEntity normalEntity = JSON.parseObject(respone, NormalEntity.class);
						if (1 == normalEntity.getFlag()) {
							Message message = getHandler().obtainMessage(237);
							message.obj = normalEntity;
							message.arg1 = R.string.position;
							callBackUiThread(message);
						} else {
							Message message = getHandler().obtainMessage(238);
							message.obj = normalEntity.getMsg();
							callBackUiThread(message);
						}
					}

					@Override
					public void onFail(String message) {
						Message msg = getHandler().obtainMessage(238);
						msg.obj = message;
						callBackUiThread(msg);
					}
				});
	}

	/**
	 * 下载云音乐红外库到子设备
	 */
	private void downBackMusicInfr(String musicRid){
		// Sends the same download request with added brandName and deviceId fields; flag 1 also
		// ends in 237 and other flags in 238.
		NetWorkUtil netUtil = NetWorkUtil.instans();
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("macId", ziId);
		param.put("brandName", musicRid);
		param.put("deviceId", "14");
		param.put("deviceType", deviceType);
		param.put("rid", "aosidi_rid");
		netUtil.requestPostByAsynewApi("infrared/yky/download?", param,
				new NetWorkUtil.ReqCallBack() {
					@Override
					public void onSuccess(String respone) {
						Log.i("downBackMusicInfr", "ShareDeviceActivity onSuccess()" + respone);
						NormalEntity normalEntity = JSON.parseObject(respone, NormalEntity.class);
						if (1 == normalEntity.getFlag()) {
							Message message = getHandler().obtainMessage(237);
							message.obj = normalEntity;
							message.arg1 = R.string.position;
							callBackUiThread(message);
						} else {
							Message message = getHandler().obtainMessage(238);
							message.obj = normalEntity.getMsg();
							callBackUiThread(message);
						}
					}

					@Override
					public void onFail(String message) {

					}
				});
	}
}
