/*
 * Builds its background as a state list of three rounded colour shapes, and its text colour as a
 * matching colour state list; every setter stores the new colours or radius and rebuilds the whole
 * background, so each call replaces the drawable set before it.
 */
package com.mivoria.z1.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Rounded button whose background and text colour follow its state: a normal colour, a darker one
 * while pressed and a grey one while disabled. The search, learn-guide and position screens use
 * it as their main action button.
 */
public class StateButton extends AppCompatButton {

    private static final int NORMAL_COLOR = 0xFF24C1DA;
    private static final int PRESSED_COLOR = 0xFF1A9DB2;
    private static final int UNABLE_COLOR = 0xFFCCCCCC;

    private int mNormalColor = NORMAL_COLOR;
    private int mPressedColor = PRESSED_COLOR;
    private int mUnableColor = UNABLE_COLOR;
    private float mRadius;

    public StateButton(Context context) {
        this(context, null);
    }

    public StateButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public StateButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The default corner radius is 22 dp, e.g. 66 px at density 3, which makes fully round
        // ends on a button up to 44 dp tall.
        mRadius = 22 * context.getResources().getDisplayMetrics().density;
        setGravity(Gravity.CENTER);
        setAllCaps(false);
        // States are matched in order and the first fit wins, so disabled comes first (a disabled
        // button stays grey even while pressed) and the empty set comes last as the catch-all.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_enabled},
                new int[]{android.R.attr.state_pressed},
                new int[]{}};
        // Pressed and normal text are both white; only disabled text has its own colour.
        setTextColor(new ColorStateList(states, new int[]{0xFF999999, Color.WHITE, Color.WHITE}));
        updateBackground();
    }

    /** Colours for the normal, pressed and disabled states. */
    public void setStateBackgroundColor(int normal, int pressed, int unable) {
        mNormalColor = normal;
        mPressedColor = pressed;
        mUnableColor = unable;
        updateBackground();
    }

    /** Corner radius in pixels. */
    public void setRadius(float radius) {
        mRadius = radius;
        updateBackground();
    }

    private void updateBackground() {
        // Same order rule as the text colours; adding the empty state earlier would hide every
        // state after it.
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{-android.R.attr.state_enabled}, shape(mUnableColor));
        drawable.addState(new int[]{android.R.attr.state_pressed}, shape(mPressedColor));
        drawable.addState(new int[]{}, shape(mNormalColor));
        setBackground(drawable);
    }

    /**
     * Each state gets its own shape, all using the radius current at this rebuild.
     */
    private GradientDrawable shape(int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setCornerRadius(mRadius);
        return shape;
    }
}
