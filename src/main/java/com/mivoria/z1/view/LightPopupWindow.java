/*
 * A full-width popup for choosing one of three positions, returning the choice through
 * OnCompleteListener. The position check boxes behave like radio buttons: checking one clears the
 * previously checked one, and the last checked box cannot be cleared. Each box's checked-change
 * callback goes to onCheckedChanged, which also updates the position string. The confirm button
 * hands position and the condition list to the listener and closes the popup; cancel only closes
 * it. Selection state lives in position and lastPositionCheckBox, so it persists between shows of
 * the same instance.
 */
package com.mivoria.z1.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;

import com.mivoria.z1.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 位置选择弹窗
 */
public class LightPopupWindow extends PopupWindow implements CompoundButton.OnCheckedChangeListener,
        View.OnClickListener {

    private Context context;
    private View contentView;
    /**
     * Filled in init in the same order as positionIds.
     */
    private CheckBox[] positionCheckBox = new CheckBox[3];
    private CheckBox[] typeCheckBox = new CheckBox[9];
    private List<Integer> positionIds = new ArrayList<>();
    private List<Integer> typeIds = new ArrayList<>();
    /**
     * Starts at "0" to match box 0 being the initial lastPositionCheckBox.
     */
    private String position = "0";
    /**
     * Starts holding "0"; the same list object is passed to the listener on every confirm.
     */
    private List<String> condition = new ArrayList<>();
    /**
     * The position box checked most recently; it is the one cleared when another box becomes
     * checked.
     */
    private CompoundButton lastPositionCheckBox;
    private OnCompleteListener onCompleteListener;

    public LightPopupWindow(Context context, OnCompleteListener onCompleteListener) {
        super(context);
        this.context = context;
        this.onCompleteListener = onCompleteListener;
        // List order must match positionCheckBox indices and the position values "0" to "2".
        positionIds.add(R.id.cb_position0);
        positionIds.add(R.id.cb_position1);
        positionIds.add(R.id.cb_position2);
        init();
    }

    private void init() {
        // Inflated with no parent; the popup's size comes from the setWidth and setHeight calls
        // below.
        contentView = LayoutInflater.from(context).inflate(R.layout.pop_light_choose, null);
        for (int i = 0; i < positionIds.size(); i++) {
            positionCheckBox[i] = contentView.findViewById(positionIds.get(i));
            positionCheckBox[i].setOnCheckedChangeListener(this);
        }

        contentView.findViewById(R.id.tv_position_sure).setOnClickListener(this);
        contentView.findViewById(R.id.tv_position_cancel).setOnClickListener(this);

        // Box 0 is treated as the initial selection, consistent with position "0".
        lastPositionCheckBox = contentView.findViewById(R.id.cb_position0);
        condition.add("0");
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);//设置消息窗体的宽高
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);//设置消息窗体可响应键盘事件等
        setBackgroundDrawable(new ColorDrawable(0x80000000));//设置背景
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        int vid = compoundButton.getId();
        // For position boxes, an uncheck that would leave none checked is undone, so one always
        // stays selected, and a check clears the previously selected box first. Clearing the old
        // box re-enters this method with b false while the new box is already checked, so that
        // nested call finds a checked box and leaves the old one cleared.
        if (positionIds.contains(vid)) {
            if (!b) {
                boolean cancel = true;
                for (int i = 0; i < positionCheckBox.length; i++) {
                    if (positionCheckBox[i].isChecked()) {
                        cancel = false;
                    }
                }
                if (cancel) {
                    compoundButton.setChecked(true);
                }
            } else {
                if (lastPositionCheckBox != null)
                    lastPositionCheckBox.setChecked(false);
                lastPositionCheckBox = compoundButton;
            }
        }
        if (typeIds.contains(vid)) {
            if (!b) {
                boolean cancel = true;
                for (int i = 0; i < typeCheckBox.length; i++) {
                    if (typeCheckBox[i].isChecked()) {
                        cancel = false;
                    }
                }
                if (cancel) {
                    compoundButton.setChecked(true);
                }
            } else {
                if (vid == typeIds.get(0)) {
                    for (int i = 1; i < typeCheckBox.length; i++) {
                        typeCheckBox[i].setChecked(false);
                    }
                } else {
                    typeCheckBox[0].setChecked(false);
                    condition.remove("0");
                }
            }
        }
        // Only a check changes position, so the nested callback for the box being cleared never
        // overwrites the new value. For example, picking box 2 while box 0 is selected sets
        // position to "2", and the uncheck of box 0 leaves it unchanged.
        switch (vid) {
            case R.id.cb_position0:
                if (b) {
                    position = "0";
                }
                break;

            case R.id.cb_position1:
                if (b) {
                    position = "1";
                }
                break;

            case R.id.cb_position2:
                if (b) {
                    position = "2";
                }
                break;
        }
    }


    @Override
    public void onClick(View view) {
        // Confirm reports the current position and conditions before dismissing. Cancel dismisses
        // without reporting, but box changes already made stay in position for the next confirm.
        switch (view.getId()) {
            case R.id.tv_position_sure:
                if (onCompleteListener != null) {
                    onCompleteListener.onComplete(position,condition);
                }
                dismiss();
                break;

            case R.id.tv_position_cancel:
                dismiss();
                break;
        }
    }

    /**
     * Replaces the listener given to the constructor; with null, confirm only dismisses.
     */
    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    /**
     * position is always one of "0", "1" or "2", the only values this class assigns.
     */
    public interface OnCompleteListener {
        void onComplete(String position, List<String> conditions);
    }
}
