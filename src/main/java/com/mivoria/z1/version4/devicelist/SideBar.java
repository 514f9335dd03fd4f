/*
 * Draws a vertical strip of index entries and turns touches on it into a chosen entry. onMeasure
 * asks for a narrow strip sized by entry count. onDraw splits the padded height into equal slots,
 * one per entry, and paints the chosen one bold and highlighted. dispatchTouchEvent maps the
 * finger's y position to the same slot index. Only when the slot changes does it notify the
 * listener, update the dialog and redraw. mChoose is the state both paths share.
 */
package com.mivoria.z1.version4.devicelist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Letter index at the side of a sorted list (brands, channels). Touching or sliding over a letter
 * reports it to the listener, which scrolls the list to the first entry under that letter, and
 * shows the letter big in the dialog text view while the finger is down.
 */
public class SideBar extends View {

    /** Told the letter under the finger each time it changes. */
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    /**
     * The default entries, 26 capital letters plus "#" for 27 slots; the three public constructors
     * all use this array.
     */
    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private String[] mLetters;
    private OnTouchingLetterChangedListener mListener;
    /**
     * Index of the slot under the finger, or -1 when none; onDraw highlights it, and the touch
     * path compares against it so the listener hears only changes.
     */
    private int mChoose = -1;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextView mTextDialog;
    /**
     * Converts the dp sizes used below (30 wide, 18 per entry, 12 for text) to pixels.
     */
    private final float mDensity;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, LETTERS);
    }

    /**
     * Lets a subclass supply its own entries; onMeasure, onDraw and the touch path all read
     * letters.length, so the array must not be null.
     */
    protected SideBar(Context context, AttributeSet attrs, int defStyle, String[] letters) {
        super(context, attrs, defStyle);
        mLetters = letters;
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    /** The view that shows the touched letter; it is hidden again when the finger lifts. */
    public void setTextView(TextView textDialog) {
        mTextDialog = textDialog;
        if (mTextDialog != null) {
            mTextDialog.setVisibility(View.INVISIBLE);
        }
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: at density 2 with 27 entries the strip asks for 60 by 972 px, which the
        // parent's specs may then shrink.
        int w = resolveSize((int) (30 * mDensity), widthMeasureSpec);
        int h = resolveSize((int) (mLetters.length * 18 * mDensity), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        int width = getWidth();
        if (height <= 0 || mLetters.length == 0) {
            return;
        }
        // Example: 540 px of padded height over 27 entries gives 20 px per slot, and touches use
        // the same division.
        float singleHeight = height / (float) mLetters.length;
        for (int i = 0; i < mLetters.length; i++) {
            mPaint.setColor(i == mChoose ? 0xFF24C1DA : 0xFF666666);
            mPaint.setTypeface(i == mChoose ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            // Caps text at 80% of the slot so neighbours do not overlap: at density 2 with a 20 px
            // slot, min(24, 16) gives 16.
            float size = Math.min(12 * mDensity, singleHeight * 0.8f);
            mPaint.setTextSize(fitSize(mLetters[i], size, width));
            float x = width / 2f - mPaint.measureText(mLetters[i]) / 2f;
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // Ascent is negative, so subtracting half of ascent plus descent moves the baseline
            // down and centres the glyph on the slot's middle.
            float y = getPaddingTop() + singleHeight * i + singleHeight / 2f - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(mLetters[i], x, y, mPaint);
        }
    }

    /** Shrinks the size of a long entry (such as a two-character one) until it fits the width. */
    private float fitSize(String text, float size, int width) {
        mPaint.setTextSize(size);
        float w = mPaint.measureText(text);
        // The w > 0 check guards the division. Example: width 60 allows 54 px; a text 72 px wide
        // at size 16 gets 16 * 54 / 72 = 12.
        if (w > width * 0.9f && w > 0) {
            return size * width * 0.9f / w;
        }
        return size;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Example: y 100 with no top padding, height 540 and 27 entries gives 100 / 540 * 27 = 5,
        // which is "F". Indexes outside the range are filtered below.
        int c = height <= 0 ? -1
                : (int) ((event.getY() - getPaddingTop()) / height * mLetters.length);
        // Lift or cancel returns before the slot check, so no entry is reported on release; the
        // dialog is hidden and the highlight cleared.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            setBackgroundColor(Color.TRANSPARENT);
            mChoose = -1;
            invalidate();
            if (mTextDialog != null) {
                mTextDialog.setVisibility(View.INVISIBLE);
            }
            return true;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            setBackgroundColor(0x22000000);
        }
        // Moving off either end of the strip leaves the last entry chosen, because out-of-range
        // indexes are ignored.
        if (c != mChoose && c >= 0 && c < mLetters.length) {
            if (mListener != null) {
                mListener.onTouchingLetterChanged(mLetters[c]);
            }
            if (mTextDialog != null) {
                mTextDialog.setText(mLetters[c]);
                mTextDialog.setVisibility(View.VISIBLE);
            }
            mChoose = c;
            invalidate();
        }
        // Every event is consumed here rather than in onTouchEvent, so the strip keeps getting
        // MOVE events for the whole gesture.
        return true;
    }
}
