/*
 * Builds seven checkboxes from parallel arrays of ids and day names, presets them from the given
 * condition's week1..week7, and on sure turns their states back into a fresh condition for the
 * listener. The day index links everything: box i, DAY_NAMES[i] and weekN with N = i + 1.
 */
package com.mivoria.z1.version5.auto;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entity5.AutomationEntity;

/**
 * Bottom popup for a custom repeat: one box per weekday, Monday (week1) to Sunday (week7), checked
 * where the given condition has "1". Sure reports a new condition whose week1..week7 are "1" for
 * checked days and "0" for the others (the given one is not changed); cancel only closes.
 */
public class WeekPopWindow extends PopupWindow {

    /**
     * Must keep the same length and order as BOX_IDS and dayBoxes; the loop and flag() index all
     * three with the same day.
     */
    private static final String[] DAY_NAMES = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    private static final int[] BOX_IDS = {R.id.cb_week_pop_1, R.id.cb_week_pop_2, R.id.cb_week_pop_3,
            R.id.cb_week_pop_4, R.id.cb_week_pop_5, R.id.cb_week_pop_6, R.id.cb_week_pop_7};

    private final CheckBox[] dayBoxes = new CheckBox[7];
    private OnCompleteListener onCompleteListener;

    public interface OnCompleteListener {
        void onComplete(AutomationEntity.DataBean.TriggerConditionsBean triggerConditionsBean);
    }

    public WeekPopWindow(Context context, AutomationEntity.DataBean.TriggerConditionsBean bean,
                         OnCompleteListener onCompleteListener) {
        super(context);
        this.onCompleteListener = onCompleteListener;
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_week, null);
        // A null condition gives an array of nulls, so every box starts unchecked; only the exact
        // string "1" checks a box.
        String[] now = bean == null ? new String[7] : new String[]{bean.getWeek1(), bean.getWeek2(),
                bean.getWeek3(), bean.getWeek4(), bean.getWeek5(), bean.getWeek6(), bean.getWeek7()};
        for (int i = 0; i < 7; i++) {
            dayBoxes[i] = (CheckBox) contentView.findViewById(BOX_IDS[i]);
            dayBoxes[i].setText(DAY_NAMES[i]);
            dayBoxes[i].setChecked("1".equals(now[i]));
        }
        contentView.findViewById(R.id.tv_week_pop_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss(), reading the boxes while the popup is still
                // showing.
                if (WeekPopWindow.this.onCompleteListener != null) {
                    WeekPopWindow.this.onCompleteListener.onComplete(result());
                }
                dismiss();
            }
        });
        contentView.findViewById(R.id.tv_week_pop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    private AutomationEntity.DataBean.TriggerConditionsBean result() {
        AutomationEntity.DataBean.TriggerConditionsBean out = new AutomationEntity.DataBean.TriggerConditionsBean();
        // The result always carries repeat type "1", so it is read as a custom weekday repeat;
        // with only Monday and Friday checked, week1 and week5 are "1" and the rest "0".
        out.setRepeatType("1");
        out.setWeek1(flag(0));
        out.setWeek2(flag(1));
        out.setWeek3(flag(2));
        out.setWeek4(flag(3));
        out.setWeek5(flag(4));
        out.setWeek6(flag(5));
        out.setWeek7(flag(6));
        return out;
    }

    /**
     * day is 0-based: flag(0) is Monday and flag(6) is Sunday.
     */
    private String flag(int day) {
        return dayBoxes[day].isChecked() ? "1" : "0";
    }
}
