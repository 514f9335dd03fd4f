/*
 * Instruction screen with a title bar and three rows, whose ids are rl_how_control, rl_wake_up and
 * rl_voice. initView finds the views and wires the back button to finish. initListener then
 * registers this activity as the click listener for all three rows. onClick reads the clicked
 * view's id without branching on it, and callBackUiThread handles no messages.
 */
package com.mivoria.z1.mine.sevicecenter;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.view.TitleView;

/**
 * 说明书
 * 
 * */
public class InstructionActivity extends BaseActivity {

	 private TitleView mTitleView;
	 private RelativeLayout instructionRl;
	 private RelativeLayout makeUpRl;
	 private RelativeLayout voiceRl;
      @Override
      protected void onCreate(Bundle savedInstanceState) {
    	  super.onCreate(savedInstanceState);
    	  setContentView(R.layout.activity_instruction);
    	  initView();
    	  // Must follow initView, because it uses the row fields that initView assigns.
    	  initListener();
      }
      
      private void initView() {
    	  instructionRl = findViewById(R.id.rl_how_control);
    	  makeUpRl = findViewById(R.id.rl_wake_up);
    	  voiceRl = findViewById(R.id.rl_voice);
    	  mTitleView = (TitleView) findViewById(R.id.title_instruction);
    	  mTitleView.setHead(R.string.instructions);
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

	private void initListener() {
		// Every row shares this activity as its listener, so any dispatch by row would have to
		// happen in onClick.
		instructionRl.setOnClickListener(this);
		makeUpRl.setOnClickListener(this);
		voiceRl.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	/**
	 * No handler messages are sent from this screen.
	 */
	@Override
	public void callBackUiThread(Message msg) {
	}
}
