/*
 * Shows a CustomCalendar, inflated from a layout, in a popup window. The constructor stores the
 * initial day and a completion callback, then init wires the calendar's click handlers and
 * configures the window. A day click builds a date string from the calendar's date text and the
 * clicked position, hands it to the callback and closes the popup; the arrow clicks move the shown
 * month by one. A touch outside the window also closes it.
 */
package com.lorreno.demo.localvideo.calendar;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.mivoria.z1.R;
import com.mivoria.z1.utils.DateTimeUitl;

import java.util.ArrayList;
import java.util.Date;

public class CalendarPopipWindow extends PopupWindow{
	private Context context;
	private View contentView;
	private CustomCalendar cal;

    /**
     * The initial day handed to the calendar in init, together with an empty list.
     */
    private String chooseDay;
	private OnCompleteListener onCompleteListener;

	public interface OnCompleteListener {
		public void onComplete(String date);
	}

	@SuppressWarnings("deprecation")
	public CalendarPopipWindow(Context context, String chooseDay, final OnCompleteListener onCompleteListener) {
		super(context);
		this.context = context;
		this.chooseDay = chooseDay;
		this.onCompleteListener = onCompleteListener;
		init();
	}

	/**
	 * The calendar view must be looked up before setRenwu and the listener are set, and the window
	 * settings come after the click handlers are set up.
	 */
	private void init() {
		this.contentView = LayoutInflater.from(this.context).inflate(R.layout.pop_calendar, null);
		this.cal = ((CustomCalendar) this.contentView.findViewById(R.id.cal));
		ArrayList<DayFinish> mRenwus = new ArrayList<DayFinish>();
		this.cal.setRenwu(chooseDay, mRenwus);
		this.cal.setOnClickListener(new CustomCalendar.onClickListener() {
			public void onTitleClick(String dateStr, Date date) {
				Toast.makeText(CalendarPopipWindow.this.context, "点击了标题：" + dateStr
						, Toast.LENGTH_SHORT).show();
			}

			public void onWeekClick(int position, String weekStr) {
				Toast.makeText(CalendarPopipWindow.this.context, "点击了星期："
						+ weekStr, Toast.LENGTH_SHORT).show();
			}

			public void onDayClick(int position, String dateStr, DayFinish dayTask) {
				Toast.makeText(CalendarPopipWindow.this.context, "点击了日期："
						+ dateStr, Toast.LENGTH_SHORT).show();
				if (onCompleteListener != null) {
					// Characters 0 to 3 and 5 to 6 of dateStr are parsed as the year and month,
					// and position is passed as the third argument; if those characters are not
					// digits, parseInt throws and the popup stays open.
					String date = DateTimeUitl.formatDateFromInt(Integer.parseInt(dateStr.substring(0, 4)),
							Integer.parseInt(dateStr.substring(5, 7)), position);
					onCompleteListener.onComplete(date);
				}
				// Runs whether or not a callback was given.
				CalendarPopipWindow.this.dismiss();
			}

			public void onLeftRowClick() {
				Toast.makeText(CalendarPopipWindow.this.context, "点击减箭头", Toast.LENGTH_SHORT).show();
				// Passes -1 to monthChange; the right arrow passes 1.
				CalendarPopipWindow.this.cal.monthChange(-1);
				new Thread() {
					public void run() {
						try {
							Thread.sleep(1000L);
						} catch (Exception e) {
						}
					}
				}
						.start();
			}

			public void onRightRowClick() {
				Toast.makeText(CalendarPopipWindow.this.context, "点击加箭头", Toast.LENGTH_SHORT).show();
				CalendarPopipWindow.this.cal.monthChange(1);
				new Thread() {
					public void run() {
						try {
							Thread.sleep(1000L);
						} catch (Exception e) {
						}
					}
				}
						.start();
			}
		});

	    setContentView(contentView);
	    setWidth(ActionBar.LayoutParams.MATCH_PARENT);
	    setHeight(ActionBar.LayoutParams.WRAP_CONTENT);
	    setFocusable(true);
	    setOutsideTouchable(true);
		setTouchable(true);
		// semi-transparent black background
		setBackgroundDrawable(new ColorDrawable(Integer.MIN_VALUE));
		setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes the outside touch after dismissing; any other touch
				// returns false and is handled normally.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					CalendarPopipWindow.this.dismiss();
					return true;
				}
				return false;
			}
		});
	}
}
