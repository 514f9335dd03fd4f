/*
 * Builds a full-width popup around a device list. The constructor keeps the items and the
 * listener, then init inflates pop_feedback_ai, gives that same list to FeedbackChooseA1Adapter
 * and wires the row and cancel clicks. A row tap looks up the item at the tapped position, hands
 * it to OnCompleteListener and dismisses; cancel only dismisses. Nothing here shows the popup, so
 * the owner calls one of PopupWindow's show methods after constructing it.
 */
package com.mivoria.z1.mine.feedback.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entity4.DeviceSimpleEntity;
import com.mivoria.z1.mine.feedback.adapter.FeedbackChooseA1Adapter;
import com.mivoria.z1.listener.OnRecyclerClickListener;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;

import java.util.List;

/**
 * Bottom popup of the feedback screen listing the home's devices, so the feedback can name the
 * device it is about. Tapping a device reports it and closes the popup.
 */
public class FeedbackAiPopupWindow extends PopupWindow {

    private Context context;
    private View contentView;
    private RecyclerView mRecyclerView;
    private FeedbackChooseA1Adapter mAdapter;
    private OnCompleteListener onCompleteListener;
    private List<DeviceSimpleEntity.DataBean> mItems;

    public interface OnCompleteListener {
        void onComplete(DeviceSimpleEntity.DataBean item);
    }

    public FeedbackAiPopupWindow(Context context, List<DeviceSimpleEntity.DataBean> items, OnCompleteListener onCompleteListener) {
        super(context);
        this.context = context;
        this.onCompleteListener = onCompleteListener;
        // Stored before init runs, because the adapter and the row handler both read mItems; they
        // share one list, so a row position indexes the item that row shows.
        this.mItems = items;
        init();
    }

    private void init() {
        contentView = LayoutInflater.from(context).inflate(R.layout.pop_feedback_ai, null);
        mRecyclerView = (RecyclerView) contentView.findViewById(R.id.rv_feedback_ai);
        mAdapter = new FeedbackChooseA1Adapter(context, mItems);
        mRecyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(context));
        mRecyclerView.setAdapter(mAdapter);

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focus plus outside touch let Back or a tap outside close the popup without reporting an
        // item; the background drawable set next is fully transparent.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));

        // A tapped row is reported, then the popup closes; with no listener it only closes.
        mAdapter.setmOnItemClickListener(new OnRecyclerClickListener() {
            @Override
            public void onClick(View view, int position) {
                if (onCompleteListener != null) {
                    onCompleteListener.onComplete(mItems.get(position));
                }
                dismiss();
            }
        });
        contentView.findViewById(R.id.tv_feedback_ai_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling reports nothing to the listener.
                dismiss();
            }
        });
    }
}
