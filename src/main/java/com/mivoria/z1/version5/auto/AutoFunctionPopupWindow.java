/*
 * Shows a full-width popup that lists option beans in a RecyclerView and reports the one the user
 * taps. The constructor stores the context, the list and the listener, then `init` inflates the
 * layout, gives the same list to the adapter and wires row clicks. A row click passes
 * `mFeedBackTypeEntities.get(position)` to the `OnCompleteListener` and then dismisses the popup.
 * `setHead` and `setOnCompleteListener` can change the header text and the receiver after
 * construction.
 */
package com.mivoria.z1.version5.auto;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entity5.AutoFunctionEntity;
import com.mivoria.z1.listener.OnRecyclerClickListener;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;

import java.util.List;

public class AutoFunctionPopupWindow extends PopupWindow implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private Context context;
    private View contentView;
    private TextView mHead;
    private RecyclerView mRecyclerView;
    private AutoFunctionPopAdapter mChooseA1Adapter;
    private OnCompleteListener onCompleteListener;
    private AutoFunctionEntity.DataBean.OpersBean.OptionsBean condition;
    private List<AutoFunctionEntity.DataBean.OpersBean.OptionsBean> mFeedBackTypeEntities;

    /**
     * Callback that receives the option bean the user picked from the list.
     */
    public interface OnCompleteListener {
        void onComplete(AutoFunctionEntity.DataBean.OpersBean.OptionsBean condition);
    }

    /**
     * The fields must be assigned before `init()` runs, because `init` hands
     * `mFeedBackTypeEntities` to the adapter and uses `context` to inflate the layout.
     */
    public AutoFunctionPopupWindow(Context context, List<AutoFunctionEntity.DataBean.OpersBean.OptionsBean> mFeedBackTypeEntities, OnCompleteListener onCompleteListener) {
        super(context);
        this.context = context;
        this.onCompleteListener = onCompleteListener;
        this.mFeedBackTypeEntities = mFeedBackTypeEntities;
        init();
    }

    private void init() {
        // The layout is inflated without a parent, so the popup's size comes from the `setWidth`
        // and `setHeight` calls below rather than from the root's layout params.
        contentView = LayoutInflater.from(context).inflate(R.layout.pop_automation, null);
        mHead = (TextView) contentView.findViewById(R.id.tv_position_cancel);
        mRecyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
        mChooseA1Adapter = new AutoFunctionPopAdapter(context, mFeedBackTypeEntities);

        RecyclerViewNoBugLinearLayoutManager manager = new RecyclerViewNoBugLinearLayoutManager(context);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mChooseA1Adapter);

        setContentView(contentView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable lets the popup take focus while it is shown and receive
        // touches outside its bounds.
        setFocusable(true);
        setOutsideTouchable(true);
        int color = 0x60000000;
        ColorDrawable dw = new ColorDrawable(color);
        setBackgroundDrawable(null);

        // 设置每个子布局的事件监听器
        mChooseA1Adapter.setmOnItemClickListener(new OnRecyclerClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The row position indexes the same list the adapter was built with, so the list
                // must not shrink behind the adapter. With no listener set, the popup still
                // dismisses.
                if (onCompleteListener != null) {
                    onCompleteListener.onComplete(mFeedBackTypeEntities.get(position));
                }
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the `tv_position_sure` id reacts; it reports the `condition` field and dismisses.
        // Clicks on any other view are ignored.
        int viewId = v.getId();
        if (viewId == R.id.tv_position_sure) {
            if (onCompleteListener != null) {
                onCompleteListener.onComplete(condition);
            }
            dismiss();
        }
    }

    /**
     * 设置结果回调接口
     */
    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        // Row clicks read this field when they fire, so a new listener takes effect for later
        // clicks.
        this.onCompleteListener = onCompleteListener;
    }


    /**
     * 设置标题
     */
    public void setHead(String head) {
        // `mHead` is bound in `init`, so this can be called any time after construction.
        mHead.setText(head);
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

}
