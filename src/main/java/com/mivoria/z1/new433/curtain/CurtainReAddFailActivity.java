/*
 * Help screen shown after re-adding a curtain fails. Its confirm button posts a
 * CloseActivityEntity naming CurtainsReAddTwoActivity on the default EventBus, for subscribers to
 * act on, and then finishes. The title's back arrow only finishes this screen and posts nothing.
 */
package com.mivoria.z1.new433.curtain;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.entity4.CloseActivityEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

/**
 * 重新添加窗帘失败
 */
public class CurtainReAddFailActivity extends BaseActivity {

	private TitleView mTitleView;
	private Button bt_sure_fail;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_curtains_learn_fail);

		initView();
	}

	private void initView() {
		bt_sure_fail = (Button)findViewById(R.id.bt_sure_fail);
		mTitleView = (TitleView)findViewById(R.id.title_sure_light_fail);
		mTitleView.setHead("添加帮助");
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
		bt_sure_fail.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new CloseActivityEntity("CurtainsReAddTwoActivity"));
				finish();
			}
		});
	}
	
	@Override
	public void callBackUiThread(Message msg) {
	}
}
