package com.mivoria.z1.version5.auto;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entity5.FeedBackTypeEntity;
import com.mivoria.z1.listener.OnRecyclerClickListener;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;

import java.util.List;

/**
 * Bottom popup of the automation editor listing the kinds of condition or action that can be
 * added (timer, device state, scene, interval...). Tapping a kind reports it to the listener and
 * closes the popup; the sibling of AutoFunctionPopupWindow for FeedBackTypeEntity items.
 */
public class AutomationPopupWindow extends PopupWindow {

    private Context context;
    private View contentView;
    private TextView mHead;
    private RecyclerView mRecyclerView;
    private AutomationPopAdapter mAdapter;
    private OnCompleteListener onCompleteListener;
    private List<FeedBackTypeEntity.DataBean> mItems;

    public interface OnCompleteListener {
        void onComplete(FeedBackTypeEntity.DataBean item);
    }

    public AutomationPopupWindow(Context context, List<FeedBackTypeEntity.DataBean> items, OnCompleteListener onCompleteListener) {
        super(context);
        this.context = context;
        this.onCompleteListener = onCompleteListener;
        this.mItems = items;
        init();
    }

    private void init() {
        contentView = LayoutInflater.from(context).inflate(R.layout.pop_automation_condition, null);
        mHead = (TextView) contentView.findViewById(R.id.tv_automation_pop_head);
        mRecyclerView = (RecyclerView) contentView.findViewById(R.id.rv_automation_pop);
        mAdapter = new AutomationPopAdapter(context, mItems);
        mRecyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(context));
        mRecyclerView.setAdapter(mAdapter);

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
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
        contentView.findViewById(R.id.tv_automation_pop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 设置标题
     */
    public void setHead(String head) {
        mHead.setText(head);
    }
}
