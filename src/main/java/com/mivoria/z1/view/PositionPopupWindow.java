/*
 * Shows a full-width popup of 14 position checkboxes that behave like radio buttons, preselects
 * one from the sensor code passed in, and reports the chosen position through OnCompleteListener
 * when the confirm button is tapped. The constructor fills positionIds before init runs, because
 * init looks up each checkbox by its index in that list and then preselects one with setChecked,
 * which already routes through onCheckedChanged. onCheckedChanged keeps a single position box
 * checked by unchecking lastPositionCheckBox, and it rewrites position to the checked box's index.
 * onClick either hands position and condition to the listener or just dismisses.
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

public class PositionPopupWindow extends PopupWindow  implements CompoundButton.OnCheckedChangeListener,View.OnClickListener {
    private Context context;
    private View contentView;
    /**
     * Holds the sensor code until init runs, then the 0-13 index of the checked box; a sensor code
     * that matches no case in init stays here unchanged and is what onComplete receives if the
     * user confirms without checking a box.
     */
    private String position = "0";
    /**
     * Filled once by init with the preselected box's index as a string; position clicks do not
     * update it, so onComplete gets the starting index here even after the user picks another box.
     */
    private List<String> condition;
    private OnCompleteListener onCompleteListener;

    /**
     * Sized to the 14 ids added to positionIds; init fills it in that same order, and the
     * all-unchecked scan in onCheckedChanged reads every slot, so the array and the id list must
     * stay the same length.
     */
    private CheckBox[] positionCheckBox = new CheckBox[14];
    private CheckBox[] typeCheckBox = new CheckBox[9];

    /**
     * The position box currently checked; onCheckedChanged unchecks it when another box gets
     * checked, which is what makes the boxes mutually exclusive.
     */
    private CompoundButton lastPositionCheckBox;

    /**
     * Resource ids of the position boxes, used both to find the views in init and to recognise
     * position events in onCheckedChanged.
     */
    private List<Integer> positionIds = new ArrayList<>();
    private List<Integer> typeIds = new ArrayList<>();

    public interface OnCompleteListener {
        void onComplete(String sensor, List<String> condition);
    }

    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    /**
     * The listener given here can be replaced later through setOnCompleteListener; it is only read
     * when the confirm button is tapped.
     */
    public PositionPopupWindow(Context context, String sensor,  OnCompleteListener onCompleteListener) {
        super(context);
        this.context = context;
        this.condition = new ArrayList<>();
        this.onCompleteListener = onCompleteListener;
        this.position = sensor;

        // Order matters: list index i becomes the checkbox stored in positionCheckBox[i].
        positionIds.add( R.id.cb_position0);
        positionIds.add( R.id.cb_position1);
        positionIds.add( R.id.cb_position2);
        positionIds.add( R.id.cb_position3);
        positionIds.add( R.id.cb_position4);
        positionIds.add( R.id.cb_position5);
        positionIds.add( R.id.cb_position6);
        positionIds.add( R.id.cb_position7);
        positionIds.add( R.id.cb_position8);
        positionIds.add( R.id.cb_position9);
        positionIds.add( R.id.cb_position10);
        positionIds.add( R.id.cb_position11);
        positionIds.add( R.id.cb_position12);
        positionIds.add( R.id.cb_position13);

        init();
    }

    private void init() {
        // Inflated with a null parent, so the popup's own width and height settings further down
        // decide its size rather than parent layout params.
        contentView = LayoutInflater.from(context).inflate(R.layout.pop_position_choose, null);

        // The listener must be attached before the preselect switch below, since that switch
        // relies on setChecked updating position and lastPositionCheckBox through
        // onCheckedChanged.
        for(int i=0;i<positionIds.size();i++){
            positionCheckBox[i] = (CheckBox) contentView.findViewById(positionIds.get(i));
            positionCheckBox[i].setOnCheckedChangeListener(this);
        }
        contentView.findViewById( R.id.tv_position_sure).setOnClickListener(this);
        contentView.findViewById( R.id.tv_position_cancel).setOnClickListener(this);

        // Position "0" maps to the last checkbox, "n" to checkbox n-1
        String strPosition = position;
        // A sensor string outside "0" to "13" matches no case, so no box starts checked, condition
        // stays empty and lastPositionCheckBox stays null.
        switch (strPosition){
            case "0":
                // setChecked fires onCheckedChanged here. That call records the box as
                // lastPositionCheckBox and rewrites position to the box's own index, so sensor "0"
                // becomes "13" and sensor "5" becomes "4".
                positionCheckBox[13].setChecked(true);
                // Stores the same box the listener call above already recorded, so
                // lastPositionCheckBox points at it either way.
                lastPositionCheckBox = (CompoundButton) contentView.findViewById( R.id.cb_position13);
                condition.add("13");
                break;
            case "1":
                positionCheckBox[0].setChecked(true);
                lastPositionCheckBox = (CompoundButton) contentView.findViewById( R.id.cb_position0);
                condition.add("0");
                break;
            case "2":
                positionCheckBox[1].setChecked(true);
                lastPositionCheckBox = (CompoundButton) contentView.findViewById( R.id.cb_position1);
                condition.add("1");
                break;
            case "3":
                positionCheckBox[2].setChecked(true);
                lastPositionCheckBox = (CompoundButton) contentView.findViewById( R.id.cb_position2);
                condition.add("2");
                break;
            case "4":
                positionCheckBox[3].setChecked(true);
                lastPositionCheckBox = (CompoundButton) contentView.findViewById( R.id.cb_position3);
                condition.add("3");
                break;
            case "5":
                positionCheckBox[4].setChecked(true);
                lastPositionCheckBox = (CompoundButton) contentView.findViewById( R.id.cb_position4);
                condition.add("4");
                break;
            case "6":
                positionCheckBox[5].setChecked(true);
                lastPositionCheckBox = (CompoundButton) contentView.findViewById( R.id.cb_position5);
                condition.add("5");
                break;
            case "7":
                positionCheckBox[6].setChecked(true);
                lastPositionCheckBox = (CompoundButton) contentView.findViewById( R.id.cb_position6);
                condition.add("6");
                break;
            case "8":
                positionCheckBox[7].setChecked(true);
                lastPositionCheckBox = (CompoundButton) contentView.findViewById( R.id.cb_position7);
                condition.add("7");
                break;
            case "9":
                positionCheckBox[8].setChecked(true);
                lastPositionCheckBox = (CompoundButton) contentView.findViewById( R.id.cb_position8);
                condition.add("8");
                break;
            case "10":
                positionCheckBox[9].setChecked(true);
                lastPositionCheckBox = (CompoundButton) contentView.findViewById( R.id.cb_position9);
                condition.add("9");
                break;
            case "11":
                positionCheckBox[10].setChecked(true);
                lastPositionCheckBox = (CompoundButton) contentView.findViewById( R.id.cb_position10);
                condition.add("10");
                break;
            case "12":
                positionCheckBox[11].setChecked(true);
                lastPositionCheckBox = (CompoundButton) contentView.findViewById( R.id.cb_position11);
                condition.add("11");
                break;
            case "13":
                positionCheckBox[12].setChecked(true);
                lastPositionCheckBox = (CompoundButton) contentView.findViewById( R.id.cb_position12);
                condition.add("12");
                break;

        }
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable with a non-null background lets the popup take key focus and close on
        // touches outside it; the ARGB value 0x80000000 draws a half-transparent black backdrop.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x80000000));
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        int id= compoundButton.getId();
        // For position boxes, an uncheck that would leave none checked is undone, and a check
        // first clears the previously checked box.
        if(positionIds.contains(id)){
            if(!b){
                // Keep at least one position checked
                boolean allUNChecked = true;
                for (int j = 0; j < positionCheckBox.length; j++) {
                    if(positionCheckBox[j].isChecked()){
                        allUNChecked = false;
                    }
                }
                if(allUNChecked){
                    // Example: tapping the only checked box unchecks it, the scan finds no box
                    // checked, and this line puts the check back.
                    compoundButton.setChecked(true);
                }
            }else{
                if (lastPositionCheckBox != null) {
                    // Unchecking the old box re-enters this method with b false; the new box is
                    // already checked at that point, so the all-unchecked guard leaves the old box
                    // off.
                    lastPositionCheckBox.setChecked(false);
                }
                lastPositionCheckBox = compoundButton;
            }
        }
        if(typeIds.contains(id)){
            if(!b){
                boolean allUNChecked = true;
                for (int j = 0; j < typeCheckBox.length; j++) {
                    if(typeCheckBox[j].isChecked()){
                        allUNChecked = false;
                    }
                }
                if(allUNChecked){
                    compoundButton.setChecked(true);
                }
            }else{
                if(id==typeIds.get(0)){
                    for (int j = 1; j < typeCheckBox.length; j++) {
                        typeCheckBox[j].setChecked(false);
                    }
                }else{
                    typeCheckBox[0].setChecked(false);
                    condition.remove("0");
                }

            }
        }

        // Maps the checked box's id to its index as a string; unchecks leave position alone.
        // Example: sensor "5" preselects box 4, so position becomes "4", and checking
        // cb_position13 later sets it to "13".
        switch (id){
            case R.id.cb_position0:
                if (b)
                    position = "0";
                break;
            case R.id.cb_position1:
                if (b)
                position = "1";
                break;
            case R.id.cb_position2:
                if (b)
                    position = "2";
                break;
            case R.id.cb_position3:
                if (b)
                    position = "3";
                break;
            case R.id.cb_position4:
                if (b)
                    position = "4";
                break;
            case R.id.cb_position5:
                if (b)
                    position = "5";
                break;
            case R.id.cb_position6:
                if (b)
                    position = "6";
                break;
            case R.id.cb_position7:
                if (b)
                    position = "7";
                break;
            case R.id.cb_position8:
                if (b)
                    position = "8";
                break;
            case R.id.cb_position9:
                if (b)
                    position = "9";
                break;
            case R.id.cb_position10:
                if (b)
                    position = "10";
                break;
            case R.id.cb_position11:
                if (b)
                    position = "11";
                break;
            case R.id.cb_position12:
                if (b)
                    position = "12";
                break;
            case R.id.cb_position13:
                if (b)
                    position = "13";
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Cancel dismisses without calling the listener, so the caller's current value stays
            // as it was.
            case R.id.tv_position_cancel:
                dismiss();
                break;
            case R.id.tv_position_sure:
                // The listener runs before dismiss and receives the live condition list, not a
                // copy.
                if (onCompleteListener != null) {
                    onCompleteListener.onComplete(position, condition);
                }
                dismiss();
                break;
        }
    }
}
