/*
 * Replacement for PickerView 3.x TimePickerView (com.bigkoo.pickerview, not served by any
 * registry): a bottom dialog with one NumberPicker per enabled field (year, month, day, hour,
 * minute, second, chosen by setType). Confirm calls OnTimeSelectListener.onTimeSelect with the
 * picked Date; fields that are not shown keep the values of the date given to setDate (or now).
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends BasePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;

    private final OnTimeSelectListener listener;
    private boolean[] type = {true, true, true, false, false, false};
    private String[] labels = {"年", "月", "日", "时", "分", "秒"};
    private boolean centerLabel = true;
    private Calendar date = Calendar.getInstance();

    /** Index 0..5 = year, month, day, hour, minute, second; null when that wheel is hidden. */
    private final NumberPicker[] wheels = new NumberPicker[6];

    private TimePickerView(Builder b) {
        super(b.context);
        this.listener = b.listener;
        if (b.type != null && b.type.length == 6) {
            this.type = b.type.clone();
        }
        if (b.labels != null) {
            this.labels = b.labels;
        }
        this.centerLabel = b.centerLabel;
        this.dividerColor = b.dividerColor;
        this.contentSizeSp = b.contentSize;
        this.maskColor = b.backgroundId;
        if (b.date != null) {
            this.date = (Calendar) b.date.clone();
        }
    }

    /** The date the wheels open at (also the source of the fields that are not shown). */
    public void setDate(Calendar date) {
        this.date = date == null ? Calendar.getInstance() : (Calendar) date.clone();
        if (isShowing()) {
            wheelRow.removeAllViews();
            buildWheels(wheelRow);
        }
    }

    @Override
    protected void buildWheels(LinearLayout row) {
        int[] min = {START_YEAR, 1, 1, 0, 0, 0};
        int[] max = {END_YEAR, 12, date.getActualMaximum(Calendar.DAY_OF_MONTH), 23, 59, 59};
        int[] cur = {date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH),
                date.get(Calendar.HOUR_OF_DAY), date.get(Calendar.MINUTE), date.get(Calendar.SECOND)};
        for (int i = 0; i < 6; i++) {
            wheels[i] = null;
            if (!type[i]) {
                continue;
            }
            String label = i < labels.length ? labels[i] : "";
            wheels[i] = addWheel(row, range(min[i], max[i], i == 0 ? 4 : 2), cur[i] - min[i], label, centerLabel);
        }
        NumberPicker.OnValueChangeListener fixDays = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDayRange();
            }
        };
        if (wheels[0] != null) wheels[0].setOnValueChangedListener(fixDays);
        if (wheels[1] != null) wheels[1].setOnValueChangedListener(fixDays);
    }

    /** Keeps the day wheel within the length of the picked month. */
    private void updateDayRange() {
        if (wheels[2] == null) {
            return;
        }
        Calendar c = picked();
        c.set(Calendar.DAY_OF_MONTH, 1);
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        String label = labels.length > 2 ? labels[2] : "";
        setValues(wheels[2], range(1, days, 2), label, centerLabel);
    }

    private Calendar picked() {
        Calendar c = (Calendar) date.clone();
        c.set(Calendar.MILLISECOND, 0);
        int year = wheels[0] != null ? START_YEAR + wheels[0].getValue() : c.get(Calendar.YEAR);
        int month = wheels[1] != null ? wheels[1].getValue() : c.get(Calendar.MONTH);
        int day = wheels[2] != null ? 1 + wheels[2].getValue() : c.get(Calendar.DAY_OF_MONTH);
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month);
        c.set(Calendar.DAY_OF_MONTH, Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        if (wheels[3] != null) c.set(Calendar.HOUR_OF_DAY, wheels[3].getValue());
        if (wheels[4] != null) c.set(Calendar.MINUTE, wheels[4].getValue());
        if (wheels[5] != null) c.set(Calendar.SECOND, wheels[5].getValue());
        return c;
    }

    @Override
    protected void onConfirm() {
        if (listener != null) {
            listener.onTimeSelect(picked().getTime(), clickView);
        }
    }

    private static String[] range(int from, int to, int width) {
        String[] out = new String[to - from + 1];
        for (int i = from; i <= to; i++) {
            String s = String.valueOf(i);
            while (s.length() < width) {
                s = "0" + s;
            }
            out[i - from] = s;
        }
        return out;
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private boolean[] type;
        private String[] labels;
        private boolean centerLabel = true;
        private int dividerColor = 0xFFd5d5d5;
        private int contentSize = 18;
        private int backgroundId = DEFAULT_MASK;
        private Calendar date;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** Which wheels are shown: year, month, day, hour, minute, second. */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            this.labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        /** true: the label is shown once, beside the centre item; false: on every item. */
        public Builder isCenterLabel(boolean centerLabel) {
            this.centerLabel = centerLabel;
            return this;
        }

        public Builder setDividerColor(int dividerColor) {
            this.dividerColor = dividerColor;
            return this;
        }

        /** Wheel text size in sp. */
        public Builder setContentSize(int contentSize) {
            this.contentSize = contentSize;
            return this;
        }

        /** Colour of the mask behind the picker. */
        public Builder setBackgroundId(int backgroundId) {
            this.backgroundId = backgroundId;
            return this;
        }

        /** The picker is shown in a dialog here, so no parent is needed; kept for the API. */
        public Builder setDecorView(ViewGroup decorView) {
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
