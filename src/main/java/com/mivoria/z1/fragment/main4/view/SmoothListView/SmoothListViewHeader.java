/*
 * A collapsible header view with an arrow, a progress bar and a hint line, shown by growing the
 * height of one inflated container that starts at zero. The caller sets that height through
 * setVisiableHeight and reads it back through getVisiableHeight. setState moves between normal,
 * ready and refreshing: it swaps the arrow for the progress bar, rotates the arrow and changes the
 * hint text. Passing the current state again does nothing.
 */
package com.mivoria.z1.fragment.main4.view.SmoothListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivoria.z1.R;

public class SmoothListViewHeader extends LinearLayout {
	
	private LinearLayout mContainer;
	private ImageView mArrowImageView;
	private TextView mHintTextView;
	private int mState = STATE_NORMAL;
	private ProgressBar mProgressBar;
	
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_REFRESHING = 2;
	
	private final int ROTATE_ANIM_DURATION = 180;
	private Animation mRotateUpAnim;
	private Animation mRotateDownAnim;
	
	@SuppressWarnings("deprecation")
	public SmoothListViewHeader(Context context) {
		super(context);
		initView(context);
	}
	
	public SmoothListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		// A zero starting height keeps the header hidden until a height is set, and bottom gravity
		// pins the container's content to the lower edge as it grows.
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		mContainer = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.smoothlistview_header, null);
		addView(mContainer, lp);
		setGravity(Gravity.BOTTOM);
		
		mProgressBar = (ProgressBar) findViewById(R.id.smoothlistview_header_progressbar);
		mArrowImageView = (ImageView)findViewById(R.id.smoothlistview_header_arrow);
		mHintTextView = (TextView)findViewById(R.id.smoothlistview_header_hint_textview);
		
		// Rotates about the arrow's centre, and fill-after keeps the arrow flipped once the
		// animation ends.
		mRotateUpAnim = new RotateAnimation(0.0f, -180.0f, 
				RotateAnimation.RELATIVE_TO_SELF, 0.5f, 
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mRotateUpAnim.setDuration(ROTATE_ANIM_DURATION);
		mRotateUpAnim.setFillAfter(true);
	
		mRotateDownAnim = new RotateAnimation(-180.0f, 0.0f, 
				RotateAnimation.RELATIVE_TO_SELF, 0.5f, 
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mRotateDownAnim.setDuration(ROTATE_ANIM_DURATION);
		mRotateDownAnim.setFillAfter(true);
	}

	public void setState(int state) {
		if (state == mState) return ;
		
		if (state == STATE_REFRESHING) {
			mArrowImageView.clearAnimation();
			mArrowImageView.setVisibility(View.INVISIBLE);
			mProgressBar.setVisibility(View.VISIBLE);
		} else
		{
			mArrowImageView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.INVISIBLE);	
		}	
		
		switch(state){
		case STATE_NORMAL:
			// The arrow turns back down only when leaving the ready state, where it was left
			// rotated up.
			if (mState == STATE_READY) {
				mArrowImageView.startAnimation(mRotateDownAnim);
			}
			if (mState == STATE_REFRESHING) {
				mArrowImageView.clearAnimation();
			}
			mHintTextView.setText(R.string.smoothlistview_header_hint_normal);
			break;
		case STATE_READY:
			if (mState != STATE_READY) {
				mArrowImageView.clearAnimation();
				mArrowImageView.startAnimation(mRotateUpAnim);
				mHintTextView.setText(R.string.smoothlistview_header_hint_ready);
			}
			break;
		case STATE_REFRESHING:
			mHintTextView.setText(R.string.smoothlistview_header_hint_loading);
			break;
		default:
		}
		
		mState = state;
	}
	
	public void setVisiableHeight(int height) {
		// Negative heights are clamped, so -15 becomes 0.
		if (height < 0)
		{	
			height = 0;
		}
		// The cast holds because initView added the container with LinearLayout parameters.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContainer.getLayoutParams();
		
		lp.height = height;
		mContainer.setLayoutParams(lp);
	}
	
	public int getVisiableHeight() {
		// Reports the last laid-out height, which may not yet reflect a height set just before.
		return mContainer.getHeight();
	}

}
