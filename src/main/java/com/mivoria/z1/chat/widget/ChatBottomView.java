package com.mivoria.z1.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.mivoria.z1.R;

/**
 * The chat's "more" panel under the input box: take a photo (reported as 1), pick a picture from
 * the album (2), show the common phrases (3). Taps go to the HeadIconSelectorView listener the
 * chat sets.
 */
public class ChatBottomView extends LinearLayout {

    private HeadIconSelectorView.OnHeadIconClickListener mListener;

    public ChatBottomView(Context context) {
        this(context, null);
    }

    public ChatBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_chat_bottom, this, true);
        bind(R.id.tv_chat_bottom_photo, 1);
        bind(R.id.tv_chat_bottom_album, 2);
        bind(R.id.tv_chat_bottom_phrases, 3);
    }

    private void bind(int id, final int position) {
        findViewById(id).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick(position);
                }
            }
        });
    }

    public void setOnHeadIconClickListener(HeadIconSelectorView.OnHeadIconClickListener listener) {
        mListener = listener;
    }
}
