/*
 * Shows and edits one linkage mode of a house. The mode is either a fixed mode picked by the
 * integer extra "model" (1–4) or a custom mode named by an extra. Each resume fetches the mode
 * detail and its time schedule. Every request turns its reply into a Message whose what code picks
 * a branch in callBackUiThread, and that branch updates the views and the cached control lists
 * mObjEntity and mDatas. Taps on the mode checkbox, the time switch and the adapter's items post
 * further updates using the shared houseId, modelId, timeId and model. The time row opens
 * TimeSetting4Activity with request code 1012, whose result rewrites the displayed time text.
 */
package com.mivoria.z1.homemanage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entitya2.AddModelEntity;
import com.mivoria.z1.database.entity.entitya2.ModelOpenEntity;
import com.mivoria.z1.database.entity.entitya2.ModelSetEntity;
import com.mivoria.z1.database.entity.entitya2.TimeSetEntity;
import com.mivoria.z1.device.DeviceExpandableListView;
import com.mivoria.z1.listener.OnExbandItemClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.model.ModelSetAdapter;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.new433.light.LightNewActivity;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.SwitchView;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ModelDetailActivity extends BaseActivity {
	private TitleView mTitleView;
	private DeviceExpandableListView mListView;
	private ModelSetAdapter mModelSetAdapter;
	/**
	 * Flat list of controls from the latest detail reply; the adapter is built over it, and the
	 * 147 and 153 replies edit its entries in place, matched by conndeviceId.
	 */
	private List<ModelSetEntity.DataBean.ControlListEntity> mObjEntity;
	private LoadingDialog mLoadingDialog;
	/**
	 * Raw JSON of the last queryModelDetail reply, kept after parsing.
	 */
	private String respone;
	/**
	 * Mode type sent as "modelType" in every request; 1 to 4 are the fixed modes, and any other
	 * value is handled as a custom mode.
	 */
	private int model;
	private CheckBox modelOpenCb;
	private SwitchView timeOpenCb;
	private TextView onceTimeTv;
	private TextView timeSetTv;
	private TextView tvDeclare;
	private TextView tv_1;
	private TextView modelNameTv;
	private TextView modelDeclareTv;
	/**
	 * The detail reply (what 145) is only applied when this extra equals "1"; otherwise the list
	 * area keeps its layout state.
	 */
	private String isHaveDevice;
	private RelativeLayout mainDeclare;
	private RelativeLayout topDecalre;
	private RelativeLayout noDeviceRl;
	/** 房屋id **/
	private String houseId;
	/** 重复时间 **/
	private String repeatTime = "";
	/** 设置时间 **/
	private String setTime = "";

	/** 子集合 **/
	private List<ModelSetEntity.DataBean.ControlListEntity> mChildData = new ArrayList<ModelSetEntity.DataBean.ControlListEntity>();
	/** 组集合 **/
	private List<List<ModelSetEntity.DataBean.ControlListEntity>> mDatas = new ArrayList<>();
	/** 时间区域 **/
	private RelativeLayout rl_time_set;
	/** 时间id **/
	private String timeId = "";
	/** 目前模式id */
	private String modelId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_model_detail);
		// initView reads houseId, modelId and model from the intent; onResume's queries depend on
		// these, so initView must run first.
		initView();
	}

	/*
	 * function:初始化加载框
	*/
	private void initLoadDialog() {
		// A new dialog is created on each call, replacing the previous reference, so only the
		// latest one can be dismissed through this field.
		mLoadingDialog = new LoadingDialog(this);
		mLoadingDialog.show();
	}

	public void onResume() {
		super.onResume();
		// Both queries rerun on every resume, so returning from TimeSetting4Activity refreshes the
		// server state in addition to the text set in onActivityResult.
		queryModelDetail();
		selectModelTime();
	}

	/*
	 * function:初始化所有View
	*/
	private void initView() {
		mTitleView = (TitleView) findViewById(R.id.title_model_detail);
		mTitleView.setTitleListener(new OnTitleItemClickListener() {
			@Override
			public void onFunctionText() {
			}

			@Override
			public void onFunction() {
			}

			@Override
			public void onBack() {
				ModelDetailActivity.this.finish();
			}
		});
		// The "modelId" extra holds the time id and "modelId1" holds the mode id. These two extras
		// and "model" are read with toString(), so they must be present.
		timeId = getIntent().getExtras().get("modelId").toString();
		modelId = getIntent().getExtras().get("modelId1").toString();
		// "model" must be numeric text or an Integer; otherwise parseInt throws
		// NumberFormatException.
		model = Integer.parseInt(getIntent().getExtras().get("model").toString());
		isHaveDevice = (String) getIntent().getExtras().get("isHaveDevice");
		houseId = (String) getIntent().getExtras().get("houseId");
		repeatTime = (String) getIntent().getExtras().get("repeatTime");
		setTime = (String) getIntent().getExtras().get("setTime");
		rl_time_set = (RelativeLayout) findViewById(R.id.rl_time_set);
		// The activity itself handles these clicks, and onClick routes them by view id.
		rl_time_set.setOnClickListener(this);
		onceTimeTv = (TextView) findViewById(R.id.tv_repeat_time);
		timeSetTv = (TextView) findViewById(R.id.tv_time_set);
		modelNameTv = (TextView) findViewById(R.id.tv_model_name);
		modelDeclareTv = (TextView) findViewById(R.id.tv_model_declare);
		tvDeclare = (TextView) findViewById(R.id.tv_che_dan);
		tv_1 = (TextView) findViewById(R.id.tv_1);
		topDecalre = (RelativeLayout) findViewById(R.id.rl_declare);

		mainDeclare = (RelativeLayout) findViewById(R.id.rl_text_declare);
		noDeviceRl = (RelativeLayout) findViewById(R.id.rl_text_declare_no_device);
		modelOpenCb = (CheckBox) findViewById(R.id.cb_model_open);
		timeOpenCb = (SwitchView) findViewById(R.id.stv_third);
		modelOpenCb.setOnClickListener(this);
		timeOpenCb.setOnClickListener(this);

		// Cases 1–4 take title and labels from string resources. Any other value needs the
		// "houseModelName" extra and builds the labels from it. In that default case
		// modelDeclareTv keeps its layout text.
		switch (model) {
		case 1:
			mTitleView.setHead(R.string.in_home_model);
			modelNameTv.setText(R.string.in_home_model);
			modelDeclareTv.setText(R.string.You_can_turn_on_1);
			tvDeclare.setText(R.string.At_home_mode);
			tv_1.setText(R.string.click_in_home);
			break;
		case 2:
			mTitleView.setHead(R.string.out_home_model);
			modelNameTv.setText(R.string.out_home_model);
			modelDeclareTv.setText(R.string.You_can_turn_on_2);
			tvDeclare.setText(R.string.Out_home_mode);
			tv_1.setText(R.string.click_out_home);
			break;

		case 3:
			mTitleView.setHead(R.string.in_bed_model);
			modelNameTv.setText(R.string.in_bed_model);
			modelDeclareTv.setText(R.string.You_can_turn_on_3);
			tvDeclare.setText(R.string.Sleep_mode);
			tv_1.setText(R.string.click_in_bed);
			break;
		case 4:
			mTitleView.setHead(R.string.out_bed_model);
			modelNameTv.setText(R.string.out_bed_model);
			modelDeclareTv.setText(R.string.You_can_turn_on_4);
			tvDeclare.setText(R.string.Wake_up_mode);
			tv_1.setText(R.string.click_out_bed);
			break;

		default:
			String houseModelName = getIntent().getExtras().get("houseModelName").toString();
			mTitleView.setHead(houseModelName);
			modelNameTv.setText(houseModelName);
			tvDeclare.setText("触发“" + houseModelName + "”后，执行以下动作");
			tv_1.setText("触发“" + houseModelName + "”后，所要");
			break;
		}

		mListView = (DeviceExpandableListView) findViewById(R.id.expandablelist);
		mObjEntity = new ArrayList<>();
		// Shows the time passed in the extras right away, before selectModelTime's reply (157)
		// replaces it.
		setTopTime();
	}

	/**
	 * 设置顶部时间
	 */
	private void setTopTime() {
		// A repeat text longer than 16 characters is cut. For example, a 20-character string shows
		// its first 16 characters plus "...". A null, empty or shorter value is set as is.
		if (!TextUtils.isEmpty(repeatTime) && repeatTime.length() > 16) {
			onceTimeTv.setText(repeatTime.substring(0, 16) + "...");
		} else {
			onceTimeTv.setText(repeatTime);
		}
		timeSetTv.setText(setTime);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cb_model_open:
			// The checkbox has already changed state when this runs, so its new state is the flag
			// requested. The view is not reverted when the request fails (150).
			if (modelOpenCb.isChecked()) {
				updateModelBasic("1");
			} else {
				updateModelBasic("0");
			}

			break;
		case R.id.rl_time_set:// repeatTime setTime
			Intent intent = new Intent(this, TimeSetting4Activity.class);
			intent.putExtra("model", model);
			// The "isAdd" extra is cast to Boolean and unboxed, so it must be present as a
			// Boolean.
			intent.putExtra("isAdd", ((Boolean) getIntent().getExtras().get("isAdd")).booleanValue());
			intent.putExtra("modelId", timeId);
			intent.putExtra("houseId", houseId);
			intent.putExtra("execType", "");
			// Request code 1012 is the only one onActivityResult handles.
			startActivityForResult(intent, 1012);
			break;
		case R.id.stv_third:// 切换时间开关
			if (timeOpenCb.isOpened() == true) {
				// Result code 161 has no case in callBackUiThread. On 162 the switch is turned back
				// and the message is shown.
				updateModelTime(timeId, 1);// 1的时候是打开的
			} else {
				updateModelTime(timeId, 0);
			}
			break;
		default:
			break;
		}

	}

	/*
	 * 模板-修改模板时间信息 function:
	 * @param
	 * id 新增时间返回id
	 * openFlag 开关状态，1：开启 0：关闭
	*/
	private void updateModelTime(String id, int openFlag) {
		// Posts the time id, houseId and openFlag. A reply flag of 1 becomes message 161. Any
		// other flag, or a network failure, becomes 162 carrying the server message or the error
		// text.
		NetWorkUtil instans = NetWorkUtil.instans();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("houseId", houseId);
		params.put("openFlag", String.valueOf(openFlag));
		instans.requestPostByAsynewApi("timeManager/updateSceneTime?", params, new NetWorkUtil.ReqCallBack() {
			@Override
			public void onSuccess(String json) {
				Log.i("updateModelTime", "ShareDeviceActivity onSuccess()" + json);
				// The reply is parsed as AddModelEntity only to read its flag and message.
				AddModelEntity obtainAllTimeEntity = JSON.parseObject(json, AddModelEntity.class);
				if (1 == obtainAllTimeEntity.getFlag()) {
					Message obtainMessage = getHandler().obtainMessage(161);
					obtainMessage.obj = obtainAllTimeEntity;
					callBackUiThread(obtainMessage);
				} else {
					Message obtainMessage = getHandler().obtainMessage(162);
					obtainMessage.obj = obtainAllTimeEntity.getMsg();
					callBackUiThread(obtainMessage);
				}
			}

			@Override
			public void onFail(String errorStr) {
				Message obtainMessage = getHandler().obtainMessage(162);
				obtainMessage.obj = errorStr;
				callBackUiThread(obtainMessage);
			}
		});
	}

	@Override
	public void callBackUiThread(Message msg) {
		switch (msg.what) {
		case 145:

			// The checkbox follows the flag inside data, not the top-level flag already checked in
			// queryModelDetail. setViewData then rebuilds the control lists and the adapter.
			if (null != msg.obj && isHaveDevice.equals("1")) {
				ModelSetEntity entity = (ModelSetEntity) msg.obj;
				if (null != entity.getData()) {
					// Comparing String.valueOf(...) with "1" works the same whether getFlag
					// returns a number or a string.
					if (String.valueOf(entity.getData().getFlag()).equals("1")) {
						modelOpenCb.setChecked(true);
					} else {
						modelOpenCb.setChecked(false);
					}
					setViewData(entity);
				}
			}
			break;
		// A failed detail query has no handling here; the views keep whatever they showed before.
		case 146:

			break;
		// Reply to batchUpdateModelControl. For an add (arg1 1), matching entries get the new
		// openFlag and setId, the id the server returned for the new control. For a removal, only
		// openFlag changes.
		case 147:
			String conndeviceId = (String) msg.obj;
			int openFlag = msg.arg1;
			for (int i = 0; i < mObjEntity.size(); i++) {
				if (openFlag == 1) {
					if (mObjEntity.get(i).getConndeviceId().equals(conndeviceId)) {
						mObjEntity.get(i).setOpenFlag(openFlag);
						// setId is written in batchUpdateModelControl's onSuccess before this
						// message is built, so it holds the id from this same reply.
						mObjEntity.get(i).setId(setId);
					}
				} else {
					if (mObjEntity.get(i).getConndeviceId().equals(conndeviceId)) {
						mObjEntity.get(i).setOpenFlag(openFlag);
					}
				}

			}
			if (mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
			break;
		// Failed batch update: only the dialog is closed, and the adapter keeps the state the user
		// toggled.
		case 148:
			if (mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
			break;
		// The message obj is the conndeviceId passed to updateModelControl as ZigbeeId. The new
		// cmdType is stored back as a string on each entry with that conndeviceId.
		case 153:
			String ziId = (String) msg.obj;
			int cmdType = msg.arg1;
			for (int i = 0; i < mObjEntity.size(); i++) {
				if (mObjEntity.get(i).getConndeviceId().equals(ziId)) {
					mObjEntity.get(i).setCmdType(String.valueOf(cmdType));
				}
			}
			if (mLoadingDialog != null) {
				mLoadingDialog.dismiss();
			}
			break;
		case 154:
			if (mLoadingDialog != null) {
				mLoadingDialog.dismiss();
			}
			ToastUtil.show(ModelDetailActivity.this, (String) msg.obj);
			break;
		// Reply to updateModelBasic. When the server's obj flag is 1, the list and time row are
		// shown and both queries rerun to fill them. Any other flag hides them and shows the
		// declaration text. A null obj changes nothing.
		case 149:
			if (mLoadingDialog != null) {
				mLoadingDialog.dismiss();
			}
			ModelOpenEntity obj = (ModelOpenEntity) msg.obj;
			if (null != obj.getObj()) {
				if (obj.getObj().getFlag() == 1) {

					mListView.setVisibility(View.VISIBLE);
					mainDeclare.setVisibility(View.GONE);
					topDecalre.setVisibility(View.VISIBLE);
					rl_time_set.setVisibility(View.VISIBLE);
					queryModelDetail();
					selectModelTime();
				} else {
					mListView.setVisibility(View.GONE);
					mainDeclare.setVisibility(View.VISIBLE);
					topDecalre.setVisibility(View.GONE);
					rl_time_set.setVisibility(View.GONE);
				}
			}
			break;
		case 150:
			if (mLoadingDialog != null) {
				mLoadingDialog.dismiss();
			}
			ToastUtil.show(ModelDetailActivity.this, (String) msg.obj);
			break;
		// Only the first schedule entry is used. Its execution time, weekday text and open flag
		// fill the top row and switch, and its id replaces timeId. Later switch toggles and the
		// time screen therefore address the server's entry.
		case 157:
			TimeSetEntity timeEntity = (TimeSetEntity) msg.obj;
			if (timeEntity.getObj().size() > 0) {// 有时间设置就显示
				setTime = timeEntity.getObj().get(0).getExecTime();
				repeatTime = setWeek(timeEntity.getObj().get(0), onceTimeTv);

				if (timeEntity.getObj().get(0).getOpenFlag() == 0) {// 关闭
					timeOpenCb.setOpened(false);
				} else {// 打开
					timeOpenCb.setOpened(true);
				}
				timeId = timeEntity.getObj().get(0).getId();
				setTopTime();
			} else {
				// 切换不开
				timeOpenCb.setOpened(false);
			}

			break;
		// A failed time query has no handling; the top row keeps the intent's values.
		case 158:

			break;
		case 162:
			timeOpenCb.setOpened(!timeOpenCb.isOpened());
			// Shows either the server's message or the network error string.
			ToastUtil.show(ModelDetailActivity.this, (String) msg.obj);
			break;
		default:
			break;
		}
	}

	/***
	 * 设置时间
	 * 
	 * @param obj
	 *            时间对象
	 * @param onceTimeTv
	 *            显示时间的控件
	 * @return 时间
	 */
	private String setWeek(TimeSetEntity.ObjEntity obj, TextView onceTimeTv) {
		// With onceFlag 0 the schedule repeats, and the names of the days whose weekNum is "1" are
		// concatenated from Monday to Sunday with no separator. For example, weekNum1 and weekNum3
		// equal to "1" give the Monday string followed by the Wednesday string. Any other onceFlag
		// gives the once_time string. A null weekNum1 gives an empty string; only weekNum1 is
		// checked for null.
		String repeatTime = "";
		if (obj.getOnceFlag() == 0) {
			if (null != obj.getWeekNum1()) {
				if (obj.getWeekNum1().equals("1")) {
					repeatTime += getString(R.string.Monday);
				}
				if (obj.getWeekNum2().equals("1")) {
					repeatTime += getString(R.string.Tuesday);
				}
				if (obj.getWeekNum3().equals("1")) {
					repeatTime += getString(R.string.Wednesday);
				}
				if (obj.getWeekNum4().equals("1")) {
					repeatTime += getString(R.string.Thursday);
				}
				if (obj.getWeekNum5().equals("1")) {
					repeatTime += getString(R.string.Friday);
				}
				if (obj.getWeekNum6().equals("1")) {
					repeatTime += getString(R.string.Saturday);
				}
				if (obj.getWeekNum7().equals("1")) {
					repeatTime += getString(R.string.Sunday);
				}
			}
		} else {
			repeatTime = getString(R.string.once_time);
		}
		return repeatTime;
	}

	/*
	 * function:解析数据
	*/
	private void setViewData(ModelSetEntity entity) {

		// The list object is kept and refilled, so code holding mObjEntity sees the new controls.
		mObjEntity.clear();
		mObjEntity.addAll(entity.getData().getControlList());

		// Fills mDatas with the controls grouped by ziId; the return value is ignored because the
		// field itself is updated.
		convertList(mObjEntity);
		if (String.valueOf(entity.getData().getFlag()).equals("1")) {
			if (null != mObjEntity) {

				mListView.setVisibility(View.VISIBLE);
				mainDeclare.setVisibility(View.GONE);
				topDecalre.setVisibility(View.VISIBLE);
				rl_time_set.setVisibility(View.VISIBLE);
				// The adapter receives the flat list, while the item listener below reads entries
				// from mDatas by groupPosition and childPosition. It therefore relies on
				// ModelSetAdapter grouping mObjEntity in the same order as convertList.
				mModelSetAdapter = new ModelSetAdapter(getBaseContext(), mObjEntity);
				mListView.setAdapter(mModelSetAdapter);

				// Every group is expanded so all device controls show without tapping group
				// headers.
				for (int i = 0; i < mModelSetAdapter.getGroupCount(); i++) {
					mListView.expandGroup(i);
				}

				mModelSetAdapter.setmOnExpandItemClickListener(new OnExbandItemClickListener() {

					@Override
					public void onClick(View v, int groupPosition, int childPosition, int id, int value, String id2) {
						// Item action 0 adds or removes a device from the mode. A value of 0 sends
						// "0" (remove), and any other value sends "1" (add). id2 becomes the
						// addList or delList entry.
						switch (id) {
						case 0:
							deviceModel = mDatas.get(groupPosition).get(childPosition).getDeviceModel();
							if (value == 0) {
								batchUpdateModelControl("0", id2,
										mDatas.get(groupPosition).get(childPosition).getConndeviceId());
							} else {
								batchUpdateModelControl("1", id2,
										mDatas.get(groupPosition).get(childPosition).getConndeviceId());
							}
							break;

						// Item action 1 inverts the reported value: 0 sends cmdType "1" and any
						// other value sends "0", for the entry's control id.
						case 1:
							if (value == 0) {
								updateModelControl(mDatas.get(groupPosition).get(childPosition).getId(), "1",
										mDatas.get(groupPosition).get(childPosition).getConndeviceId().toString());
							} else {
								updateModelControl(mDatas.get(groupPosition).get(childPosition).getId(), "0",
										mDatas.get(groupPosition).get(childPosition).getConndeviceId().toString());
							}
							break;
						}
					}
				});
			} else {
				mListView.setVisibility(View.GONE);
				mainDeclare.setVisibility(View.VISIBLE);
				topDecalre.setVisibility(View.GONE);
				rl_time_set.setVisibility(View.GONE); 
			}
		} else {
			mListView.setVisibility(View.GONE);
			mainDeclare.setVisibility(View.VISIBLE);
			topDecalre.setVisibility(View.GONE);
			rl_time_set.setVisibility(View.GONE);
		}
	}

	/**
	 * Groups controls by ziId. For example, if the entries' ziIds are A, B, A and removeDuplicate
	 * returns [A, B], mDatas becomes [[e0, e2], [e1]]. A null or empty input leaves mDatas as the
	 * previous call left it.
	 */
	private List<List<ModelSetEntity.DataBean.ControlListEntity>> convertList(
			List<ModelSetEntity.DataBean.ControlListEntity> mMasterData) {
		if (null != mMasterData && mMasterData.size() > 0) {
			// Keeps the first entry's ziId in the field.
			ziId = mMasterData.get(0).getZiId().toString();
			List<String> listCount = new ArrayList<>();
			for (int i = 0; i < mMasterData.size(); i++) {
				listCount.add(mMasterData.get(i).getZiId());
			}
			List<String> listSource = LightNewActivity.removeDuplicate(listCount);
			mDatas.clear();
			for (int i = 0; i < listSource.size(); i++) {
				List<ModelSetEntity.DataBean.ControlListEntity> result = new ArrayList<>();
				for (int j = 0; j < mMasterData.size(); j++) {

					if (mMasterData.get(j).getZiId().equals(listSource.get(i))) {
						result.add(mMasterData.get(j));
					}
				}
				mDatas.add(result);
			}
		}
		return mDatas;
	}

	/**
	 * Shows the loading dialog, then posts the mode and the device entry under addList or delList.
	 * Success stores the reply's obj in setId and sends 147 with the conndeviceId. Any failure
	 * sends 148, which only closes the dialog.
	 */
	private void batchUpdateModelControl(final String cmdType, final String ziId, final String ConndeviceId) {
		initLoadDialog();
		NetWorkUtil instans = NetWorkUtil.instans();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("houseId", houseId);
		params.put("modelType", String.valueOf(model));
		params.put("modelId", modelId);
		// "1" adds the device (ziId_deviceType_conndeviceId), "0" drops the control of this id
		params.put("1".equals(cmdType) ? "addList" : "delList", ziId);
		instans.requestPostByAsynewApi("scene/houseScene/batchUpdateModeControl?", params, new NetWorkUtil.ReqCallBack() {
			@Override
			public void onSuccess(String result) {
				SimpleEntty entty = JSON.parseObject(result, SimpleEntty.class);
				if (1 == entty.getFlag()) {
					setId = entty.getObj();
					Message obtainMessage = getHandler().obtainMessage(147);
					obtainMessage.obj = ConndeviceId;
					// cmdType comes from the item listener as "0" or "1", so arg1 is 0 or 1, and
					// case 147 branches on that value.
					obtainMessage.arg1 = Integer.parseInt(cmdType);
					callBackUiThread(obtainMessage);
				} else {
					callBackUiThread(getHandler().obtainMessage(148));
				}
			}

			@Override
			public void onFail(String errorStr) {
				callBackUiThread(getHandler().obtainMessage(148));
			}
		});
	}

	/**
	 * Set by convertList to the first control's ziId.
	 */
	private String ziId;
	/**
	 * Id returned by the last successful batch update; case 147 copies it onto newly added
	 * entries.
	 */
	private String setId;
	/**
	 * Set from the tapped entry on item action 0.
	 */
	private String deviceModel = "";

	/**
	 * Shows the loading dialog and posts the control id, cmdType and houseId. Success sends 153
	 * with ZigbeeId (the entry's conndeviceId) and cmdType. A rejected reply or a network failure
	 * sends 154 with a text for the toast.
	 */
	private void updateModelControl(final String id, final String cmdType, final String ZigbeeId) {
		initLoadDialog();
		NetWorkUtil instans = NetWorkUtil.instans();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("cmdType", cmdType);
		params.put("houseId", houseId);
		instans.requestPostByAsynewApi("scene/houseScene/updateModeControl?", params, new NetWorkUtil.ReqCallBack() {
			@Override
			public void onSuccess(String result) {
				SimpleEntty entty = JSON.parseObject(result, SimpleEntty.class);
				if (1 == entty.getFlag()) {
					Message obtainMessage = getHandler().obtainMessage(153);
					obtainMessage.obj = ZigbeeId;
					obtainMessage.arg1 = Integer.parseInt(cmdType);
					callBackUiThread(obtainMessage);
				} else {
					Message obtainMessage = getHandler().obtainMessage(154);
					obtainMessage.obj = entty.getMsg();
					callBackUiThread(obtainMessage);
				}
			}

			@Override
			public void onFail(String errorStr) {
				Message obtainMessage = getHandler().obtainMessage(154);
				obtainMessage.obj = errorStr;
				callBackUiThread(obtainMessage);
			}
		});
	}

	/*
	 * function:查询联动模式详情
	*/
	private void queryModelDetail() {
		NetWorkUtil instans = NetWorkUtil.instans();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("houseId", houseId);
		params.put("modelType", String.valueOf(model));
		params.put("modelId", modelId);
		// GET request; a reply flag of 1 sends 145 with the parsed entity, and anything else sends
		// 146.
		instans.requestGetByAsy("scene/houseScene/queryModelDetail?", params, new NetWorkUtil.ReqCallBack() {
			@Override
			public void onSuccess(String result) {
				respone = result;
				ToastUtil.i("queryModelDetail", respone);
				ModelSetEntity modelEntity = JSON.parseObject(respone, ModelSetEntity.class);
				if (1 == modelEntity.getFlag()) {
					Message obtainMessage = getHandler()
							.obtainMessage(145);
					obtainMessage.obj = modelEntity;
					callBackUiThread(obtainMessage);
				} else {
					Message obtainMessage = getHandler()
							.obtainMessage(146);
					obtainMessage.obj = modelEntity.getMsg();
					callBackUiThread(obtainMessage);

				}
			}

			@Override
			public void onFail(String errorStr) {
				Message obtainMessage = getHandler().obtainMessage(146);
				obtainMessage.obj = errorStr;
				callBackUiThread(obtainMessage);
			}
		});
	}

	/*
	 * function:修改联动模式基本绑定信息
	 * @param
	 * flag 开关状态，1：开启 0：关闭
	 * modelType 模式类型：回家模式：1 离家模式：2 睡眠模式：3 起床模式：4
	 * houseId 房屋id
	 * modelName 模式名称
	*/
	private void updateModelBasic(String flag) {
		// Shows the loading dialog and posts the mode switch. The reply goes to 149 on flag 1, or
		// to 150 with the server message or error text.
		initLoadDialog();
		NetWorkUtil instans = NetWorkUtil.instans();
		HashMap<String, String> params = new HashMap<String, String>();
		// The user id is the phone number saved under "userphone", or an empty string if none is
		// saved.
		params.put("userId", SharedpreferencesUtil.get("userphone", ""));
		params.put("modelType", String.valueOf(model));
		params.put("flag", flag);
		params.put("houseId", houseId);
		params.put("modelId", modelId);
		// The name sent is the one initView displayed: the resource string for modes 1–4, or the
		// "houseModelName" extra otherwise.
		params.put("modelName", modelNameTv.getText().toString());
		instans.requestPostByAsynewApi("scene/houseScene/updateModelBasic?",params,
				new NetWorkUtil.ReqCallBack() {
					@Override
					public void onSuccess(String result) {
						Log.i("updateModelBasic",  "ShareDeviceActivity onSuccess()" + result);
						ModelOpenEntity upEntity = JSON.parseObject(result,
								ModelOpenEntity.class);
						if (1 == upEntity.getFlag()) {
							Message obtainMessage = getHandler()
									.obtainMessage(149);
							obtainMessage.obj = upEntity;
							callBackUiThread(obtainMessage);
						} else {
							Message obtainMessage = getHandler()
									.obtainMessage(150);
							obtainMessage.obj = upEntity.getMsg();
							callBackUiThread(obtainMessage);
						}
					}

					@Override
					public void onFail(String errorStr) {
						Message obtainMessage = getHandler().obtainMessage(
								150);
						obtainMessage.obj = errorStr;
						callBackUiThread(obtainMessage);
					}
				});
	}

	/*
	 * function:查询当前联动的时间信息
	*/
	private void selectModelTime() {
		// GET request for the mode's schedule; a reply flag of 1 sends 157 with the parsed entity,
		// and anything else sends 158.
		NetWorkUtil instans = NetWorkUtil.instans();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("houseId", houseId);
		params.put("modelType", String.valueOf(model));
		params.put("modelId", modelId);
		instans.requestGetByAsy("scene/houseScene/selectModelTime?", params,
				new NetWorkUtil.ReqCallBack() {
					@Override
					public void onSuccess(String result) {
						Log.i("selectModelTime",
								"ShareDeviceActivity onSuccess()" + result);
						TimeSetEntity timeEntity = JSON.parseObject(result,
								TimeSetEntity.class);
						if (1 == timeEntity.getFlag()) {
							Message obtainMessage = getHandler().obtainMessage(
									157);
							obtainMessage.obj = timeEntity;
							callBackUiThread(obtainMessage);
						} else {
							Message obtainMessage = getHandler().obtainMessage(
									158);
							obtainMessage.obj = timeEntity.getMsg();
							callBackUiThread(obtainMessage);
						}
					}

					@Override
					public void onFail(String errorStr) {
						Message obtainMessage = getHandler().obtainMessage(
								158);
						obtainMessage.obj = errorStr;
						callBackUiThread(obtainMessage);
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked; only the presence of the returned extras decides what
		// changes.
		switch (requestCode) {
		case 1012: { // 设置时间
			// A returned repeatTime that is blank after trimming shows as the once_time string. A
			// blank setTime clears the time. A missing key keeps the previous value.
			if (data != null && data.getExtras().get("repeatTime") != null) {
				if (!TextUtils.isEmpty(data.getExtras().get("repeatTime").toString().trim())) {
					repeatTime = data.getExtras().get("repeatTime").toString().trim();
				} else {
					repeatTime = getString(R.string.once_time);
				}
			}
			if (data != null && data.getExtras().get("setTime") != null) {
				if (!TextUtils.isEmpty(data.getExtras().get("setTime").toString().trim())) {
					setTime = data.getExtras().get("setTime").toString().trim();
				} else {
					setTime = "";
				}
			}
			// Redraws the top row, applying the same 16-character cut to the repeat text.
			setTopTime();

		}
			break;
		default:
			break;
		}
	}
}
