/*
 * Shows the TV brands returned by the server under a search box, followed by one extra row for
 * typing a brand that is not listed. stringList holds the full server list and atv holds the
 * subset currently shown, which MyAdapter renders with one more trailing row. A text change posts
 * eChanged to refill atv, and case 119 does the same through load_brand after each fetch. onCreate
 * and onResume both fetch the list, so a fresh screen sends two requests. Tapping a brand, or
 * confirming a typed one, goes to updateConnDevice when "nameTag" is non-empty, and otherwise
 * opens TvListActivity with that brand and finishes.
 */
package com.mivoria.z1.device.tv;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.AddChildDeviceEntity;
import com.mivoria.z1.database.entity.DeviceListEntity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.entitya2.EventCloseEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmNameDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.PingYinUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.DeviceControlActivity;
import com.mivoria.z1.version5.DeviceControlByRoomActivity;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TvListOneActivity extends BaseActivity {
	private TitleView mTitleView;
	private ListView brandsListView;
	private EditText  searchEt;
	private List<String> stringList;
	public MyAdapter adapter;   
	/**
	 * Filtered brands currently shown; it is cleared and refilled, never replaced, because
	 * MyAdapter reads it directly.
	 */
	public ArrayList<String> atv; 
	/**
	 * The handler is created during activity construction, so eChanged runs on that thread's
	 * looper, the main thread.
	 */
	Handler myhandler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brand_list);
		initView();
		initListener();
		queryDeviceBrand();
	}
	private void queryDeviceBrand(){
		final NetWorkUtil netWorkUtil = NetWorkUtil.instans();
		final HashMap<String, String> param = new HashMap<>();
		param.put("deviceType", "004");
		netWorkUtil.requestPostByAsynew("zidevice/queryDeviceBrand?", param, new NetWorkUtil.ReqCallBack() {
			@Override
			public void onSuccess(String respone) {
				Log.i("queryDeviceBrand", "ShareDeviceActivity onSuccess()" + respone);
				DeviceListEntity allDevice = JSON.parseObject(respone, DeviceListEntity.class);
				if (1 == allDevice.getFlag()) {
					Message msg = getHandler().obtainMessage(119);
					msg.obj = allDevice;
					msg.arg1 = R.string.position ;
					callBackUiThread(msg);
				} else {
					Message msg = getHandler().obtainMessage(120);
					msg.obj = allDevice.getMsg();
					callBackUiThread(msg);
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
	// Any bus event closes this screen
	public void onEventMainThread(EventBusEntity msg) {
			Log.e("nettyUtil",msg.getMsg());
			Message msg1=new Message();
			msg1.what=1008;
			getHandler().sendMessage(msg1);
	}


	private void initView(){
		searchEt = findViewById(R.id.et_search);
		stringList = new ArrayList<>();
		atv = new ArrayList<>();
		brandsListView=findViewById(R.id.listview_brand_list);
		mTitleView = findViewById(R.id.title_brand_list);
		mTitleView.setHead(R.string.select_tvone_brand);
		mTitleView.setTitleListener(new OnTitleItemClickListener() {

			public void onFunctionText() {
			}

			public void onFunction() {
			}

			public void onBack() {
				finish();
			}
		});
		adapter = new MyAdapter(this);
		brandsListView.setAdapter(adapter);

	}
	private void initListener(){
		searchEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
									  int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
										  int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Posting defers the filter to a later loop pass, after the edit has been applied,
				// and eChanged re-reads the text itself.
				myhandler.post(eChanged);
			}
		});
	}
	// Re-filters the brand list with the current search text
	Runnable eChanged = new Runnable() {
		@Override
		public void run() {
			String etContent=searchEt.getText().toString();
			// atv is cleared first because getmDataSub only appends, and old matches would
			// otherwise remain.
			atv.clear();

			getmDataSub(stringList, etContent);
			adapter.notifyDataSetChanged();
		}
	};
	/**
	 * Appends every entry whose text or pinyin contains the query, keeping the list order; an
	 * empty query matches every entry, since contains("") is true.
	 */
	private void getmDataSub(List<String> mDataSubs, String data) {
		int size = mDataSubs.size();
		for (int i = 0; i < size; i++) {
			if (mDataSubs.get(i).contains(data) || PingYinUtil.getPingYin(mDataSubs.get(i)).contains(data)) {
				atv.add(mDataSubs.get(i));
			}
		}
	}

	@Override
	public void onResume() {		
		super.onResume();
		queryDeviceBrand();
		// Clearing the text fires afterTextChanged, which refills atv from the list already held,
		// before the new request answers.
		searchEt.setText("");
	}
	private class MyAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		@SuppressWarnings("unused")
		private Context context;

		public MyAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}

		// One extra row at the end for "other brand"
		public int getCount() {
			// Even with no matches there is one row, the "other brand" entry at index atv.size().
			return atv.size()+1;
		}

		public Object getItem(int arg0) {
			// getItem returns the position itself, not a brand; click handling reads atv by
			// position instead.
			return arg0;
		}

		public long getItemId(int arg0) {
			return arg0;
		}

		public View getView(int position, View convertView,
				ViewGroup arg2) {
			if (convertView == null)
				convertView = inflater.inflate(
						R.layout.brandlist_listview_item, null);
			TextView titleView = (TextView) convertView.findViewById(R.id.name);
			// The row just past the filtered brands is the fixed "其他品牌" entry that opens the name
			// dialog.
			if(position==atv.size()){
				titleView.setText("其他品牌");
			}else{
				titleView.setText(atv.get(position));
			}
			
			final int itemPosition = position;

			// The listener is set again on every bind, so a recycled row always acts on the
			// position it now shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The "nameTag" extra must be present; if it is non-empty the brand goes to
					// updateConnDevice, and if it is empty the flow moves on to TvListActivity.
					if (!TextUtils.isEmpty(getIntent().getExtras().get("nameTag").toString())) {
						if(itemPosition==atv.size()){
							showModifyPop(0, 0);
						}else{
							updateConnDevice(atv.get(itemPosition));
						}
					} else {
						if(itemPosition==atv.size()){
							showModifyPop(0, 0);
						}else{
							Intent intent_tv = new Intent(TvListOneActivity.this, TvListActivity.class);
							intent_tv.putExtra("tvStateTag", "0");
							intent_tv.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
							// The brand name travels on, together with the same ziId and nameTag
							// extras this screen received.
							intent_tv.putExtra("deviceBrand", atv.get(itemPosition));
							intent_tv.putExtra("nameTag", getIntent().getExtras().get("nameTag").toString());
							startActivity(intent_tv);
							finish();
						}
					}
				}
			});
			return convertView;
		}

	}


	@Override
	public void callBackUiThread(Message msg) {
		switch (msg.what) {
		case 119:
			DeviceListEntity listEntity= (DeviceListEntity) msg.obj;
			// Each reply replaces stringList, and load_brand refilters it with whatever text is in
			// the search box.
			stringList=listEntity.getObj();

			load_brand();
			break;
		case 21:
			AddChildDeviceEntity obj1=(AddChildDeviceEntity) msg.obj;
			switch (obj1.getObj().getDeviceId()){
				case "004":
					Intent intent1;
					if (AppIdUtil.isBaseZhiKong()) {
						intent1 = new Intent(this, DeviceControlByRoomActivity.class);
					} else {
						intent1 = new Intent(this, DeviceControlActivity.class);
					}
					intent1.putExtra("tvStateTag", "0");
					intent1.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
					// Unlike TvListActivity, this always sends the device brand and adds no
					// assistFlag extra.
					intent1.putExtra("tvName", obj1.getObj().getDeviceBrand().toString());
					intent1.putExtra("id", obj1.getObj().getId().toString());
					startActivity(intent1);
					finish();

					// This posts an EventCloseEntity after finish(), not the EventBusEntity type
					// handled by onEventMainThread here.
					EventBus.getDefault().post(new EventCloseEntity("关闭"));
					break;
			}

			break;
		case 123:
			AddChildDeviceEntity obj=(AddChildDeviceEntity) msg.obj;
			Intent intent =new Intent(this, TvControlActivity.class);
			// Returns the device brand to the caller under result code 1009.
			intent.putExtra("deviceName",obj.getObj().getDeviceBrand());
			setResult(1009,intent);
			finish();
			break;
		case 120:
			// String.valueOf turns a null message into the text "null" instead of throwing.
			ToastUtil.show(this, String.valueOf(msg.obj));
			break;
		case 1008:
			finish();
			break;
		}
	}

	public void load_brand() {
		// Fills atv from stringList, filtered by the current search text.
		atv.clear();
		adapter.notifyDataSetChanged();
		// Refilters with the current search text, so a query typed before the reply still applies
		// to the new list.
		getmDataSub(stringList, searchEt.getText().toString());
		adapter.notifyDataSetChanged();
	}


	public void showModifyPop(final int adapterPosition,final int i) {
		final ConfirmNameDialog confirmNameDialog = new ConfirmNameDialog(this, new Callback1() {
					@Override
					public void callback(int position, String positioName) {
						// Only a callback position of 1 acts; in the branch without nameTag, an
						// empty brand is rejected with a toast before TvListActivity is opened.
						if (position == 1) {
							if (!TextUtils.isEmpty(getIntent().getExtras().get("nameTag").toString())) {
								updateConnDevice(positioName);
							}else{
								if (TextUtils.isEmpty(positioName)) {
									ToastUtil.show(TvListOneActivity.this, "品牌不能为空");
								} else {
									Intent intent_tv = new Intent(TvListOneActivity.this, TvListActivity.class);
									intent_tv.putExtra("tvStateTag", "0");
									intent_tv.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
									intent_tv.putExtra("deviceBrand", positioName);
									intent_tv.putExtra("nameTag", getIntent().getExtras().get("nameTag").toString());
									startActivity(intent_tv);
									finish();
								}
							}
						}
					}
				}
		);
		// The dialog limits input width to 10 ems and uses brand-name hint and label strings.
		confirmNameDialog.setMaxEms(10);
		confirmNameDialog.setHintName(R.string.Enter_brand_name);
		confirmNameDialog.setContent(R.string.Brand_name);
		confirmNameDialog.setCancleBtn(R.string.cancel);
		confirmNameDialog.setSureBtn(R.string.sure);
		confirmNameDialog.setCancelable(false);
		confirmNameDialog.show();
	}


	private void updateConnDevice(String brand) {
	}


}
