/*
 * Lists five after-sales questions as tappable rows. Tapping a row opens AfterSeviceNextActivity
 * with two extras: the question text under "after", which that screen uses as its title, and a
 * number from 1 to 5 under "tag", which picks the answer text. All five rows share this activity
 * as their click listener, and onClick tells them apart by view id. The screen sends no handler
 * messages, so callBackUiThread does nothing.
 */
package com.mivoria.z1.mine.sevicecenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.view.TitleView;

/**
 * 售后服务界面
 * 
 * */
public class AfterSeviceActivity extends BaseActivity {

	 private TitleView mTitleView;
	 private RelativeLayout rl_1,rl_2,rl_3,rl_4,rl_5;
	 
      @Override
      protected void onCreate(Bundle savedInstanceState) {
    	  super.onCreate(savedInstanceState);
    	  setContentView(R.layout.activity_after_service);
    	  initView();
      }
      
      private void initView() {
    	  mTitleView = (TitleView) findViewById(R.id.title_service);
    	  mTitleView.setHead(R.string.after_service);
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
    	  rl_1 =(RelativeLayout) findViewById(R.id.rl_1);
    	  rl_2 =(RelativeLayout) findViewById(R.id.rl_2);
    	  rl_3 =(RelativeLayout) findViewById(R.id.rl_3);
    	  rl_4 =(RelativeLayout) findViewById(R.id.rl_4);
    	  rl_5 =(RelativeLayout) findViewById(R.id.rl_5);
    	  // Passing this works because BaseActivity acts as a View.OnClickListener; onClick
    	  // dispatches on the row's id.
    	  rl_1.setOnClickListener(this);
    	  rl_2.setOnClickListener(this);
    	  rl_3.setOnClickListener(this);
    	  rl_4.setOnClickListener(this);
    	  rl_5.setOnClickListener(this);
      }
      @Override
      public void onClick(View v) {
    	  switch (v.getId()) {
			case R.id.rl_1:
				// The "tag" value must stay an int, because AfterSeviceNextActivity casts the
				// extra straight to int. The "after" text becomes that screen's title.
				Intent intent_rl_1 =new Intent(AfterSeviceActivity.this,AfterSeviceNextActivity.class);
				intent_rl_1.putExtra("after", "如何办理退换货？");  
				intent_rl_1.putExtra("tag", 1);
				startActivity(intent_rl_1);  
				break;
			case R.id.rl_2:    
				Intent intent_rl_2 =new Intent(AfterSeviceActivity.this,AfterSeviceNextActivity.class);
				intent_rl_2.putExtra("after", "7天内不满意可以退货吗？");
				intent_rl_2.putExtra("tag", 2);  
				startActivity(intent_rl_2);
				break;
			case R.id.rl_3:
				Intent intent_rl_3 =new Intent(AfterSeviceActivity.this,AfterSeviceNextActivity.class);
				intent_rl_3.putExtra("after", "收到货了，但是产品有问题，怎么办？");
				intent_rl_3.putExtra("tag", 3);  
				startActivity(intent_rl_3);  
				break;
			case R.id.rl_4:  
				Intent intent_rl_4 =new Intent(AfterSeviceActivity.this,AfterSeviceNextActivity.class);
				intent_rl_4.putExtra("after", "退货周期多长时间？");
				intent_rl_4.putExtra("tag", 4);  
				startActivity(intent_rl_4); 
				break;
			case R.id.rl_5:
				Intent intent_rl_5 =new Intent(AfterSeviceActivity.this,AfterSeviceNextActivity.class);
				intent_rl_5.putExtra("after", "公司的客户服务电话多少？");
				intent_rl_5.putExtra("tag", 5);  
				startActivity(intent_rl_5); 
				break;
			// Ids other than the five rows are ignored.
			default:
				break;
			}
      }
	/**
	 * Nothing posts handler messages here, so there is nothing to handle.
	 */
	@Override
	public void callBackUiThread(Message msg) {
	}
}
