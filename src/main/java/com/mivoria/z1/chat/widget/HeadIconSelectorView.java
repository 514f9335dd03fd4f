package com.mivoria.z1.chat.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Picture source chooser of the chat input: "拍照" (take a photo) and "相册" (pick from the album).
 * A tap reports {@link #FROM_CAMERA} or {@link #FROM_ALBUM} to the listener.
 */
public class HeadIconSelectorView extends LinearLayout {

    /** Told where the picture should come from: {@link #FROM_CAMERA} or {@link #FROM_ALBUM}. */
    public interface OnHeadIconClickListener {
        void onClick(int from);
    }

    public static final int FROM_CAMERA = 1;
    public static final int FROM_ALBUM = 2;

    private OnHeadIconClickListener mListener;

    public HeadIconSelectorView(Context context) {
        this(context, null);
    }

    public HeadIconSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        addChoice(context, "拍照", FROM_CAMERA);
        addChoice(context, "相册", FROM_ALBUM);
    }

    private void addChoice(Context context, String text, final int from) {
        float density = context.getResources().getDisplayMetrics().density;
        TextView choice = new TextView(context);
        choice.setText(text);
        choice.setTextColor(Color.parseColor("#333333"));
        choice.setTextSize(14);
        choice.setGravity(Gravity.CENTER);
        int pad = (int) (16 * density);
        choice.setPadding(pad, pad, pad, pad);
        choice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick(from);
                }
            }
        });
        addView(choice, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    public void setOnHeadIconClickListener(OnHeadIconClickListener listener) {
        mListener = listener;
    }
}
