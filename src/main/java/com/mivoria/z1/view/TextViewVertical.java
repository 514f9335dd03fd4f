/*
 * Measures and draws its text as one column of characters: the width is that of the widest single
 * character, the height one font line per character, and onDraw draws each character centred
 * across the view, one line below the last. The base TextView's own text drawing is bypassed,
 * since onDraw does not call it.
 */
package com.mivoria.z1.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view that writes its text from top to bottom, one character under the other, as on the
 * narrow key labels of the wall panels. Text, colour and size are set as on a normal TextView.
 */
public class TextViewVertical extends AppCompatTextView {

    public TextViewVertical(Context context) {
        this(context, null);
    }

    public TextViewVertical(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public TextViewVertical(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private float charHeight() {
        Paint.FontMetrics fm = getPaint().getFontMetrics();
        // Ascent is negative, so this gives the full line height, e.g. an ascent of -30 and a
        // descent of 8 give 38.
        return fm.descent - fm.ascent;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence text = getText();
        TextPaint paint = getPaint();
        float maxW = 0;
        for (int i = 0; i < text.length(); i++) {
            // Characters are measured one at a time because each sits on its own line; an empty
            // text leaves only the padding as width.
            maxW = Math.max(maxW, paint.measureText(text, i, i + 1));
        }
        int w = (int) Math.ceil(maxW) + getPaddingLeft() + getPaddingRight();
        int h = (int) Math.ceil(charHeight() * text.length()) + getPaddingTop() + getPaddingBottom();
        // resolveSize lets an exact or at-most size from the parent override the wanted size.
        setMeasuredDimension(resolveSize(Math.max(w, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(h, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CharSequence text = getText();
        if (text.length() == 0) {
            return;
        }
        TextPaint paint = getPaint();
        // The colour for the current state is set by hand because the base text layout is not used
        // to draw.
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        Paint.FontMetrics fm = paint.getFontMetrics();
        float lineH = fm.descent - fm.ascent;
        // With 3 lines of 20 px in 100 px of content height, the column starts 20 px down; text
        // taller than the space starts at the top and runs past the bottom.
        float contentH = getHeight() - getPaddingTop() - getPaddingBottom();
        float contentW = getWidth() - getPaddingLeft() - getPaddingRight();
        // The column is centred both ways in the space the view has.
        float y = getPaddingTop() + Math.max(0, (contentH - lineH * text.length()) / 2f) - fm.ascent;
        float centerX = getPaddingLeft() + contentW / 2f;
        for (int i = 0; i < text.length(); i++) {
            float cw = paint.measureText(text, i, i + 1);
            // Each character is shifted left by half its own width so all share one centre line; y
            // is the baseline and moves down one line height per character.
            canvas.drawText(text, i, i + 1, centerX - cw / 2f, y, paint);
            y += lineH;
        }
    }
}
