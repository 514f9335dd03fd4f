/*
 * Builds a modal dialog with four wheel pickers: two for hours 0–23 and two for minutes 0–59, each
 * labelled with two-digit text by setUp. The constructor parses the incoming text with RANGE and
 * seeds the wheels. If the text does not match or any field is out of range, it uses fixed
 * defaults instead. Both buttons call the optional ConfirmAction and then dismiss. getRange reads
 * the four wheels back into the same text form, so a range that is passed in and confirmed
 * unchanged comes back zero-padded.
 */
package com.mivoria.z1.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.mivoria.z1.R;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Picks a time range such as a do-not-disturb period: start hour:minute and end hour:minute.
 * It opens on the range given as "HH:mm - HH:mm" (anything unreadable opens on 22:00 - 07:00).
 * The right button reports the new range in the same "HH:mm - HH:mm" form, the left button
 * reports the cancel; both close the dialog. The end may be earlier than the start (overnight).
 */
public class TimeRangePickerDialog extends Dialog {

    /**
     * Four groups of one or two digits, with optional spaces around the dash. Because find() is
     * used, the match may sit anywhere in the text, so "Off 9:5-6:30" reads as 9, 5, 6, 30.
     */
    private static final Pattern RANGE = Pattern.compile("(\\d{1,2}):(\\d{1,2})\\s*-\\s*(\\d{1,2}):(\\d{1,2})");

    private final NumberPicker startHour;
    private final NumberPicker startMinute;
    private final NumberPicker endHour;
    private final NumberPicker endMinute;
    private final ConfirmAction confirmAction;

    public interface ConfirmAction {
        void onLeftClick();

        void onRightClick(String time);
    }

    public TimeRangePickerDialog(Context context, String range, ConfirmAction confirmAction) {
        super(context, R.style.CustomDialog);
        this.confirmAction = confirmAction;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_time_range_picker, null);
        startHour = setUp((NumberPicker) view.findViewById(R.id.np_time_range_start_hour), 23);
        startMinute = setUp((NumberPicker) view.findViewById(R.id.np_time_range_start_minute), 59);
        endHour = setUp((NumberPicker) view.findViewById(R.id.np_time_range_end_hour), 23);
        endMinute = setUp((NumberPicker) view.findViewById(R.id.np_time_range_end_minute), 59);

        // The order is start hour, start minute, end hour, end minute. These defaults stay when
        // range is null, does not match, or has any field out of range.
        int[] values = {22, 0, 7, 0};
        if (range != null) {
            Matcher m = RANGE.matcher(range);
            if (m.find()) {
                int[] read = {Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)),
                        Integer.parseInt(m.group(3)), Integer.parseInt(m.group(4))};
                // Only upper bounds are checked because the pattern accepts digits only, so no
                // field is negative. For example, "24:00 - 07:00" fails the first test and all
                // four defaults are kept, not just the start hour.
                if (read[0] < 24 && read[1] < 60 && read[2] < 24 && read[3] < 60) {
                    values = read;
                }
            }
        }
        // The values here lie within each wheel's 0..max range set by setUp.
        startHour.setValue(values[0]);
        startMinute.setValue(values[1]);
        endHour.setValue(values[2]);
        endMinute.setValue(values[3]);

        view.findViewById(R.id.tv_time_range_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TimeRangePickerDialog.this.confirmAction != null) {
                    TimeRangePickerDialog.this.confirmAction.onLeftClick();
                }
                dismiss();
            }
        });
        view.findViewById(R.id.tv_time_range_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TimeRangePickerDialog.this.confirmAction != null) {
                    // The reported text always has the "HH:mm - HH:mm" shape; a start of 9:05 and
                    // an end of 23:30 give "09:05 - 23:30".
                    TimeRangePickerDialog.this.confirmAction.onRightClick(getRange());
                }
                dismiss();
            }
        });
        setContentView(view);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Makes a wheel from 0 to max whose label at index i is i zero-padded. Wrapping lets 59 roll
     * on to 00. Blocking descendant focus keeps the wheel's inner text field from taking focus, so
     * values change only by scrolling.
     */
    private NumberPicker setUp(NumberPicker picker, int max) {
        String[] labels = new String[max + 1];
        for (int i = 0; i <= max; i++) {
            // Locale.US keeps the digits ASCII whatever the device language.
            labels[i] = String.format(Locale.US, "%02d", i);
        }
        picker.setMinValue(0);
        picker.setMaxValue(max);
        picker.setDisplayedValues(labels);
        picker.setWrapSelectorWheel(true);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        return picker;
    }

    /**
     * The picked range, e.g. "22:00 - 07:00".
     */
    private String getRange() {
        return String.format(Locale.US, "%02d:%02d - %02d:%02d", startHour.getValue(),
                startMinute.getValue(), endHour.getValue(), endMinute.getValue());
    }
}
