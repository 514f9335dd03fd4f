/*
 * Builds a full-width popup that lists feedback types. The constructor keeps the list and the
 * listener, and init inflates pop_feedback_type, gives the same list to FeedbackChooseTypeAdapter
 * and wires the clicks. A row tap reports mItems.get(position) to OnCompleteListener, then
 * dismisses; the cancel text only dismisses. The popup is not shown here; its owner must call a
 * PopupWindow show method.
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
import com.mivoria.z1.database.entity.entity5.FeedBackTypeEntity;
import com.mivoria.z1.mine.feedback.adapter.FeedbackChooseTypeAdapter;
import com.mivoria.z1.listener.OnRecyclerClickListener;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;

import java.util.List;

/**
 * Bottom popup of the feedback screen listing the feedback types loaded from the server. Tapping
 * a type reports it (its name, type code and template content) and closes the popup.
 */
public class FeedbackPopupWindow extends PopupWindow {

    private Context context;
    private View contentView;
    private RecyclerView mRecyclerView;
    private FeedbackChooseTypeAdapter mAdapter;
    private OnCompleteListener onCompleteListener;
    private List<FeedBackTypeEntity.DataBean> mItems;

    public interface OnCompleteListener {
        void onComplete(FeedBackTypeEntity.DataBean item);
    }

    public FeedbackPopupWindow(Context context, List<FeedBackTypeEntity.DataBean> items, OnCompleteListener onCompleteListener) {
        super(context);
        this.context = context;
        this.onCompleteListener = onCompleteListener;
        // Must be set before init, which hands this list to the adapter and to the row handler;
        // sharing one list keeps row positions and item indexes the same.
        this.mItems = items;
        init();
    }

    private void init() {
        contentView = LayoutInflater.from(context).inflate(R.layout.pop_feedback_type, null);
        mRecyclerView = (RecyclerView) contentView.findViewById(R.id.rv_feedback_type);
        mAdapter = new FeedbackChooseTypeAdapter(context, mItems);
        mRecyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(context));
        mRecyclerView.setAdapter(mAdapter);

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focus and outside touch let Back or a tap beside the popup close it without any choice
        // being reported; the ColorDrawable set below has zero alpha.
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
        contentView.findViewById(R.id.tv_feedback_type_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing through cancel never calls onComplete.
                dismiss();
            }
        });
    }
}
