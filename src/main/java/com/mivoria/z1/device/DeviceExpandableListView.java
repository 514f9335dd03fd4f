/*
 * A list whose rows can slide sideways under the finger, and which tells a pull container whether
 * it is at its top or bottom edge. ACTION_DOWN records the start point and the row, ACTION_MOVE
 * hands mostly horizontal drags to that row as a SlideView, and ACTION_UP asks the row to settle.
 * Any other gesture goes to normal list handling.
 */
package com.mivoria.z1.device;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

import com.mivoria.z1.view.Pullable;

public class DeviceExpandableListView extends ExpandableListView implements Pullable

{
	private static final String TAG = "SilderListView";
	float mX = 0;
	float mY = 0;
	private SlideView mFocusedItemView;
	private int mPosition = -1;

	boolean isSlider = false;

	public DeviceExpandableListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public DeviceExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DeviceExpandableListView(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE: {
			if (mPosition != -1) {

				// The drag counts as a slide only if it moved less than 30 px vertically and more
				// than 20 px horizontally. For example, from (100,200) to (70,210) gives 10 and
				// 30, so the row takes the event instead of the list scrolling.
				if (Math.abs(mY - y) < 30 && Math.abs(mX - x) > 20) {
					int first = getFirstVisiblePosition();
					int index = mPosition - first;
					mFocusedItemView = (SlideView) getChildAt(index);
					if (mFocusedItemView != null) {
						if (event != null) {
							mFocusedItemView.onTouchEvent(event);
							isSlider = true;
						}
					}
					return true;
				}
			}

			break;
		}
		case MotionEvent.ACTION_DOWN: {
			isSlider = false;
			mX = event.getX();
			mY = event.getY();
			int position = pointToPosition((int) x, (int) y);
			// The previously slid row resets only when a different row is touched. A point on no
			// row gives -1, which stops MOVE from sliding anything.
			if (mPosition != position) {
				mPosition = position;
				if (mFocusedItemView != null) {
					mFocusedItemView.reset();
				}
			}
		}
			break;

		case MotionEvent.ACTION_UP: {
			if (isSlider) {
				isSlider = false;
				if (mFocusedItemView != null) {
					// A positive value means the finger ended left of where it started. For
					// example, down at 200 and up at 120 gives 80, so adjust(true) is called.
					float direction = mX - x;
					mFocusedItemView.adjust(direction > 0 ? true : false);
					return true;
				}

			}
		}
			break;

		}

		return super.onTouchEvent(event);
	}

	@Override
	public boolean canPullDown() {
		// An empty list counts as being at both edges.
		if (getCount() == 0) {
			return true;
		} else {
			if (getFirstVisiblePosition() == 0
					&& getChildAt(0).getTop() >= 0) {
				return true;
			}
			return false;
		}
	}

	@Override
	public boolean canPullUp() {
		if (getCount() == 0) {
			return true;
		} else {

			if (getLastVisiblePosition() == (getCount() - 1)) {
				if (getChildAt(getLastVisiblePosition()
						- getFirstVisiblePosition()).getBottom() <= getMeasuredHeight())
					return true;
			}
			return false;

		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// makeMeasureSpec 基本上是mode跟size做或运算的位处理
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		// Swapping the height spec lets the list take the full height of its rows rather than its
		// parent's limit. The shift by two keeps the size clear of the two mode bits.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
