package com.mivoria.z1.view;

import android.content.Context;
import android.util.AttributeSet;

import com.mivoria.z1.version4.devicelist.SideBar;

/**
 * Letter index for the phone area list: a "常用" (common areas) entry on top, then A to Z. It
 * behaves like {@link SideBar}.
 */
public class SideAreaBar extends SideBar {

    /** Told the entry under the finger ("常用" or a letter) each time it changes. */
    public interface OnTouchingLetterChangedListener extends SideBar.OnTouchingLetterChangedListener {
    }

    public static final String[] AREA_LETTERS = {"常用", "A", "B", "C", "D", "E", "F", "G", "H",
            "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    public SideAreaBar(Context context) {
        this(context, null);
    }

    public SideAreaBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideAreaBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle, AREA_LETTERS);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        super.setOnTouchingLetterChangedListener(listener);
    }
}
