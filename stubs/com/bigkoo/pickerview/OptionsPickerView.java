/*
 * Replacement for PickerView 3.x OptionsPickerView (com.bigkoo.pickerview, not served by any
 * registry): a bottom dialog with one or two linked NumberPicker wheels (setPicker(List) or
 * setPicker(List, List<List>)). Confirm calls OnOptionsSelectListener.onOptionsSelect with the
 * picked indexes. Items are shown with toString().
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private final OnOptionsSelectListener listener;
    private final boolean linkage;
    private final String[] labels;
    private List<T> options1Items = new ArrayList<>();
    private List<List<T>> options2Items;
    private int select1;
    private int select2;

    private NumberPicker wheel1;
    private NumberPicker wheel2;

    private OptionsPickerView(Builder b) {
        super(b.context);
        this.listener = b.listener;
        this.linkage = b.linkage;
        this.labels = b.labels;
        this.textColorCenter = b.textColorCenter;
    }

    /** One wheel. */
    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null);
    }

    /** Two wheels; with linkage the second shows options2Items.get(first index). */
    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        this.options1Items = options1Items == null ? new ArrayList<T>() : options1Items;
        this.options2Items = options2Items;
        this.select1 = 0;
        this.select2 = 0;
    }

    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0);
    }

    public void setSelectOptions(int option1, int option2) {
        this.select1 = option1;
        this.select2 = option2;
        if (wheel1 != null && isShowing()) {
            wheelRow.removeAllViews();
            buildWheels(wheelRow);
        }
    }

    @Override
    protected void buildWheels(LinearLayout row) {
        select1 = clamp(select1, options1Items.size());
        wheel1 = addWheel(row, names(options1Items), select1, label(0), true);
        wheel2 = null;
        if (options2Items != null) {
            List<T> second = secondList(select1);
            select2 = clamp(select2, second.size());
            wheel2 = addWheel(row, names(second), select2, label(1), true);
            wheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    if (!linkage) {
                        return;
                    }
                    List<T> list = secondList(newVal);
                    setValues(wheel2, names(list), label(1), true);
                    wheel2.setValue(clamp(wheel2.getValue(), list.size()));
                    ((View) wheel2.getParent()).setVisibility(list.isEmpty() ? View.INVISIBLE : View.VISIBLE);
                }
            });
        }
    }

    private List<T> secondList(int first) {
        if (options2Items == null || options2Items.isEmpty()) {
            return new ArrayList<>();
        }
        int i = linkage ? first : 0;
        if (i < 0 || i >= options2Items.size() || options2Items.get(i) == null) {
            return new ArrayList<>();
        }
        return options2Items.get(i);
    }

    @Override
    protected void onConfirm() {
        int o1 = options1Items.isEmpty() ? 0 : wheel1.getValue();
        int o2 = 0;
        if (wheel2 != null && !secondList(o1).isEmpty()) {
            o2 = wheel2.getValue();
        }
        if (listener != null) {
            listener.onOptionsSelect(o1, o2, 0, clickView);
        }
    }

    private String label(int i) {
        return labels != null && i < labels.length ? labels[i] : null;
    }

    private static int clamp(int v, int size) {
        if (size <= 0) return 0;
        return Math.max(0, Math.min(v, size - 1));
    }

    private static String[] names(List<?> items) {
        String[] out = new String[items.size()];
        for (int i = 0; i < out.length; i++) {
            Object o = items.get(i);
            out[i] = o == null ? "" : o.toString();
        }
        return out;
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private boolean linkage = true;
        private String[] labels;
        private int textColorCenter = 0xFF2a2a2a;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTextColorCenter(int textColorCenter) {
            this.textColorCenter = textColorCenter;
            return this;
        }

        /** Whether the second wheel follows the first (default true). */
        public Builder setLinkage(boolean linkage) {
            this.linkage = linkage;
            return this;
        }

        public Builder setLabels(String label1, String label2, String label3) {
            this.labels = new String[]{label1, label2, label3};
            return this;
        }

        public <T> OptionsPickerView<T> build() {
            return new OptionsPickerView<>(this);
        }
    }
}
