package com.mivoria.z1.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mivoria.z1.R;

/**
 * Base of the type pickers (LightTypePopupWindow, PlugTypePopupWindow): one radio row per type,
 * row i standing for type code "i". It opens on the current code (an unknown or empty code
 * selects row 0); sure hands the chosen code to onChosen and closes, cancel only closes.
 */
abstract class TypeChoicePopupWindow extends PopupWindow {

    private String type;

    TypeChoicePopupWindow(Context context, int titleRes, int[] typeNames, String current) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_type_choice, null);
        ((TextView) contentView.findViewById(R.id.tv_type_choice_head)).setText(titleRes);
        RadioGroup typeGroup = (RadioGroup) contentView.findViewById(R.id.rg_type_choice);
        int checked = 0;
        int rowHeight = (int) (48 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < typeNames.length; i++) {
            RadioButton row = new RadioButton(context);
            // ids 1..n keep the rows apart inside the group; row i has id i + 1
            row.setId(i + 1);
            row.setText(typeNames[i]);
            row.setMinHeight(rowHeight);
            typeGroup.addView(row, new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            if (String.valueOf(i).equals(current)) {
                checked = i;
            }
        }
        type = String.valueOf(checked);
        typeGroup.check(checked + 1);
        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                type = String.valueOf(checkedId - 1);
            }
        });
        contentView.findViewById(R.id.tv_type_choice_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener reads the code before the popup closes.
                onChosen(type);
                dismiss();
            }
        });
        contentView.findViewById(R.id.tv_type_choice_cancel).setOnClickListener(new View.OnClickListener() {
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
        setBackgroundDrawable(new ColorDrawable(0x80000000));
    }

    /**
     * The code picked with sure, "0".."n-1".
     */
    abstract void onChosen(String type);
}
