/*
 * Shows one after-sales answer. The title comes from the "after" extra, and the body is chosen
 * from string resources service_1 to service_5 by the int "tag" extra. Both extras are read
 * directly from getExtras(), so the launching intent must supply them.
 */
package com.mivoria.z1.mine.sevicecenter;

import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.view.TitleView;

/**
 * 售后服务界面
 * 
 * */
public class AfterSeviceNextActivity extends BaseActivity {

	 private TitleView mTitleView;
	 private TextView mTextView;
      @Override
      protected void onCreate(Bundle savedInstanceState) {
    	  super.onCreate(savedInstanceState);
    	  setContentView(R.layout.activity_after_next);
    	  initView();
      }
      
      private void initView() {
    	  mTextView = (TextView) findViewById(R.id.tv_next);
    	  mTitleView = (TitleView) findViewById(R.id.title_next);
    	  // If the extras bundle or the "after" key is missing, this call throws a
    	  // NullPointerException.
    	  mTitleView.setHead(getIntent().getExtras().get("after").toString());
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
    	  // The (int) cast unboxes an Integer, so the sender must store tag as an int. A value
    	  // outside 1 to 5 leaves the text view with its layout default.
    	  int tag =(int) getIntent().getExtras().get("tag");
    	  switch (tag) {
		case 1:
			mTextView.setText(R.string.service_1);
			break;
		case 2:
			mTextView.setText(R.string.service_2);
			break;
		case 3:
			mTextView.setText(R.string.service_3);
			break;
		case 4:
			mTextView.setText(R.string.service_4);
			break;
		case 5:
			mTextView.setText(R.string.service_5);
			break;

		// For example, tag 6 falls through here, and the body text stays unchanged.
		default:
			break;
		} 
      }
      
	@Override
	public void callBackUiThread(Message msg) {
	}  
}
