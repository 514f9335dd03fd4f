/*
 * Asks the user to pick one of two curtain types before setup and passes the choice on. The two
 * check boxes act as a radio pair: onClick sets largeClass to "0" or "1", checks one box, unchecks
 * the other and enables the start button, which stays grey and disabled until then. The button
 * opens CurtainsStepOneActivity with the incoming ziId and addressId, type "009", isFirst "1" and
 * the choice. Any EventBus event closes the screen.
 */
package com.mivoria.z1.new433.curtain;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.view.TitleView;

/**
 * 433相关
 */
public class CurtainOneActivity extends BaseActivity {
	private TitleView mTitleView;
	private Button nextConfig;
	private CheckBox cb_position0,cb_position1;
	/**
	 * Null until a box is tapped; because the button stays disabled until then, it is never sent
	 * as null.
	 */
	private String largeClass;



	public void onEventMainThread(EventBusEntity eventBusEntity){
		Log.e("nettyUtil", eventBusEntity.getMsg());
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_curtain_one);

		initView();
		initListener();
	}

	private void initListener() {
		cb_position0.setOnClickListener(this);
		cb_position1.setOnClickListener(this);
	}

	private void initView() {
		cb_position0 = (CheckBox)findViewById(R.id.cb_position0);
		cb_position1 = (CheckBox)findViewById(R.id.cb_position1);

		nextConfig = (Button)findViewById(R.id.bt_start_config);
		nextConfig.setOnClickListener(this);
		nextConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_e3e3e3_5dp));
		nextConfig.setClickable(false);
		nextConfig.setEnabled(false);
		// This listener replaces the one set above, so taps on the button go to onNoDoubleClick,
		// not onClick.
		nextConfig.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				Intent intent = new Intent(CurtainOneActivity.this,CurtainsStepOneActivity.class);
				// The incoming intent must carry ziId and addressId; if either is missing,
				// toString() on the null value throws.
				intent.putExtra("ziId",getIntent().getExtras().get("ziId").toString());
				intent.putExtra("deviceType","009");
				intent.putExtra("largeClass",largeClass);
				intent.putExtra("addressId",getIntent().getExtras().get("addressId").toString());
				intent.putExtra("isFirst","1");
				// deviceAddress gets the same incoming addressId as the addressId extra.
				intent.putExtra("deviceAddress",getIntent().getExtras().get("addressId").toString());
				startActivity(intent);
			}
		});


		mTitleView = (TitleView)findViewById(R.id.title_switcher_one);
		mTitleView.setHead(R.string.select_smart_c);
		mTitleView.setTitleListener(new OnTitleItemClickListener() {

			@Override
			public void onFunctionText() {

			}

			@Override
			public void onFunction() {
			}

			@Override
			public void onBack() {
				finish();
			}
		});
	}
	
	@Override
	public void callBackUiThread(Message msg) {

		
	}

	@Override
	public void onClick(View v) {
		// Only the two check boxes reach this method; each choice also turns the start button blue
		// and enables it.
		switch (v.getId()) {
			case R.id.cb_position0:
				largeClass = "0";
				cb_position0.setChecked(true);
				cb_position1.setChecked(false);
				nextConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_5dp));
				nextConfig.setClickable(true);
				nextConfig.setEnabled(true);
				break;
			case R.id.cb_position1:
				largeClass = "1";
				cb_position1.setChecked(true);
				cb_position0.setChecked(false);
				nextConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_5dp));
				nextConfig.setClickable(true);
				nextConfig.setEnabled(true);
				break;
		}
	}
}
