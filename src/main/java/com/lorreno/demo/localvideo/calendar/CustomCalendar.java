package com.lorreno.demo.localvideo.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Month calendar for picking a day of recordings: a title row "yyyy年MM月" between a left and a
 * right arrow, a row of week day names, and the days of the month in weeks starting on Sunday.
 * The chosen day is circled, today is coloured, and days with a {@link DayFinish} entry get a
 * dot. Taps on the arrows, the title, a week day name or a day are reported to the
 * {@link onClickListener}; the arrows do not change the month by themselves, the listener calls
 * {@link #monthChange(int)}.
 */
public class CustomCalendar extends View {

    /** Told what part of the calendar was tapped. */
    public interface onClickListener {
        void onLeftRowClick();

        void onRightRowClick();

        /** dateStr is "yyyy年MM月"; date is the first day of the shown month. */
        void onTitleClick(String dateStr, Date date);

        /** position 0 is Sunday. */
        void onWeekClick(int position, String weekStr);

        /** day is the day of the month, dateStr "yyyy-MM-dd", dayTask the day's entry or null. */
        void onDayClick(int day, String dateStr, DayFinish dayTask);
    }

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    private final float mTitleHeight;
    private final float mWeekHeight;
    private final float mRowHeight;
    private final Calendar mMonth = Calendar.getInstance();
    private int mSelectedYear = -1;
    private int mSelectedMonth = -1;
    private int mSelectedDay = -1;
    private final List<DayFinish> mDayTasks = new ArrayList<>();
    private onClickListener mListener;
    private float mDownX;
    private float mDownY;

    public CustomCalendar(Context context) {
        this(context, null);
    }

    public CustomCalendar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomCalendar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDensity = context.getResources().getDisplayMetrics().density;
        mTitleHeight = 50 * mDensity;
        mWeekHeight = 36 * mDensity;
        mRowHeight = 44 * mDensity;
        mMonth.set(Calendar.DAY_OF_MONTH, 1);
        setBackgroundColor(Color.WHITE);
    }

    public void setOnClickListener(onClickListener listener) {
        mListener = listener;
    }

    /**
     * Shows the month of chooseDay with that day chosen ("yyyy-MM-dd", "yyyyMMdd" or any text whose
     * digits start with the year, month and day; "yyyy-MM" shows the month without a chosen day;
     * anything else shows the current month), and marks the days of the list.
     */
    public void setRenwu(String chooseDay, ArrayList<DayFinish> dayTasks) {
        mDayTasks.clear();
        if (dayTasks != null) {
            mDayTasks.addAll(dayTasks);
        }
        String digits = chooseDay == null ? "" : chooseDay.replaceAll("[^0-9]", "");
        Calendar c = Calendar.getInstance();
        mSelectedYear = mSelectedMonth = mSelectedDay = -1;
        try {
            if (digits.length() >= 6) {
                int year = Integer.parseInt(digits.substring(0, 4));
                int month = Integer.parseInt(digits.substring(4, 6));
                if (month >= 1 && month <= 12) {
                    c.set(year, month - 1, 1);
                    if (digits.length() >= 8) {
                        int day = Integer.parseInt(digits.substring(6, 8));
                        if (day >= 1 && day <= c.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                            mSelectedYear = year;
                            mSelectedMonth = month - 1;
                            mSelectedDay = day;
                        }
                    }
                }
            }
        } catch (NumberFormatException e) {
            c = Calendar.getInstance();
        }
        mMonth.setTime(c.getTime());
        mMonth.set(Calendar.DAY_OF_MONTH, 1);
        requestLayout();
        invalidate();
    }

    /** Moves the shown month by the given number of months (-1 back, 1 forward). */
    public void monthChange(int change) {
        mMonth.add(Calendar.MONTH, change);
        requestLayout();
        invalidate();
    }

    private int rows() {
        int firstWeekDay = mMonth.get(Calendar.DAY_OF_WEEK) - 1;
        int days = mMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        return (firstWeekDay + days + 6) / 7;
    }

    private String titleText() {
        return String.format(Locale.CHINA, "%04d年%02d月", mMonth.get(Calendar.YEAR), mMonth.get(Calendar.MONTH) + 1);
    }

    private DayFinish taskOf(int day) {
        for (DayFinish d : mDayTasks) {
            if (d != null && d.day == day) {
                return d;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = (int) (mTitleHeight + mWeekHeight + rows() * mRowHeight) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(w, resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float top = getPaddingTop();
        float cell = width / 7f;

        // Title with the two arrows.
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0xFF333333);
        mPaint.setTextSize(17 * mDensity);
        String title = titleText();
        float baseline = top + mTitleHeight / 2f - (mPaint.descent() + mPaint.ascent()) / 2f;
        canvas.drawText(title, width / 2f - mPaint.measureText(title) / 2f, baseline, mPaint);
        mPaint.setColor(0xFF24C1DA);
        canvas.drawText("<", cell / 2f - mPaint.measureText("<") / 2f, baseline, mPaint);
        canvas.drawText(">", width - cell / 2f - mPaint.measureText(">") / 2f, baseline, mPaint);

        // Week day names.
        mPaint.setTextSize(13 * mDensity);
        mPaint.setColor(0xFF999999);
        float weekBase = top + mTitleHeight + mWeekHeight / 2f - (mPaint.descent() + mPaint.ascent()) / 2f;
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK[i], cell * i + cell / 2f - mPaint.measureText(WEEK[i]) / 2f, weekBase, mPaint);
        }

        // Days.
        Calendar today = Calendar.getInstance();
        int year = mMonth.get(Calendar.YEAR);
        int month = mMonth.get(Calendar.MONTH);
        int firstWeekDay = mMonth.get(Calendar.DAY_OF_WEEK) - 1;
        int days = mMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        mPaint.setTextSize(15 * mDensity);
        float gridTop = top + mTitleHeight + mWeekHeight;
        for (int day = 1; day <= days; day++) {
            int index = firstWeekDay + day - 1;
            float cx = cell * (index % 7) + cell / 2f;
            float cy = gridTop + mRowHeight * (index / 7) + mRowHeight / 2f;
            boolean selected = year == mSelectedYear && month == mSelectedMonth && day == mSelectedDay;
            boolean isToday = year == today.get(Calendar.YEAR) && month == today.get(Calendar.MONTH)
                    && day == today.get(Calendar.DAY_OF_MONTH);
            if (selected) {
                mPaint.setColor(0xFF24C1DA);
                canvas.drawCircle(cx, cy, Math.min(cell, mRowHeight) * 0.4f, mPaint);
            }
            mPaint.setColor(selected ? Color.WHITE : isToday ? 0xFF24C1DA : 0xFF333333);
            String text = String.valueOf(day);
            canvas.drawText(text, cx - mPaint.measureText(text) / 2f, cy - (mPaint.descent() + mPaint.ascent()) / 2f, mPaint);
            if (taskOf(day) != null) {
                mPaint.setColor(selected ? Color.WHITE : 0xFFFF8A00);
                canvas.drawCircle(cx, cy + mRowHeight * 0.3f, 2.5f * mDensity, mPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float slop = 10 * mDensity;
                if (Math.abs(event.getX() - mDownX) < slop && Math.abs(event.getY() - mDownY) < slop) {
                    handleTap(event.getX(), event.getY());
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void handleTap(float x, float y) {
        if (mListener == null) {
            return;
        }
        float cell = getWidth() / 7f;
        float top = getPaddingTop();
        int column = Math.max(0, Math.min(6, (int) (x / cell)));
        if (y < top + mTitleHeight) {
            if (column == 0) {
                mListener.onLeftRowClick();
            } else if (column == 6) {
                mListener.onRightRowClick();
            } else {
                mListener.onTitleClick(titleText(), mMonth.getTime());
            }
            return;
        }
        if (y < top + mTitleHeight + mWeekHeight) {
            mListener.onWeekClick(column, WEEK[column]);
            return;
        }
        int row = (int) ((y - top - mTitleHeight - mWeekHeight) / mRowHeight);
        int firstWeekDay = mMonth.get(Calendar.DAY_OF_WEEK) - 1;
        int day = row * 7 + column - firstWeekDay + 1;
        if (day < 1 || day > mMonth.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            return;
        }
        mSelectedYear = mMonth.get(Calendar.YEAR);
        mSelectedMonth = mMonth.get(Calendar.MONTH);
        mSelectedDay = day;
        invalidate();
        String dateStr = String.format(Locale.CHINA, "%04d-%02d-%02d", mSelectedYear, mSelectedMonth + 1, day);
        mListener.onDayClick(day, dateStr, taskOf(day));
    }
}
