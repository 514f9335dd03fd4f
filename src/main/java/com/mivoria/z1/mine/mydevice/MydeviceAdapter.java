/*
 * Turns a list of plain strings into RecyclerView rows that show each string as a device name and
 * report taps through an optional OnRecyclerItemClickListener. The host activity supplies the
 * listener through setmOnItemClickListener; until one is set, taps do nothing. Rows read the
 * constructor's list by reference.
 */
package com.mivoria.z1.mine.mydevice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivoria.z1.R;
import com.mivoria.z1.listener.OnRecyclerItemClickListener;

import java.util.List;

/**
 * Description :我的设备adapter
 */
public class MydeviceAdapter extends RecyclerView.Adapter<MydeviceAdapter.MessageViewHolder> {

    private List<String> mDatas;
    private Context mContext;
    private OnRecyclerItemClickListener mOnItemClickListener;

    public MydeviceAdapter(Context context, List<String> list) {
        this.mDatas = list;
        mContext = context;
    }


    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_person_mydevice,
                parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        holder.setViews(position);
    }

    @Override
    public int getItemCount() {
        return mDatas != null ? mDatas.size() : 0;
    }

    public void setmOnItemClickListener(OnRecyclerItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {

        private TextView name;
        private RelativeLayout rootView;

        public MessageViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_person_device_name);

            rootView = (RelativeLayout) itemView.findViewById(R.id.root_view);
        }

        /**
         * A new click listener is attached on every bind, replacing the one from the row's
         * previous position, so a recycled row reports the position it was last bound to.
         */
        public void setViews(final int position) {
            name.setText(mDatas.get(position));
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The null check runs at tap time, so a listener set after rows are bound
                    // still receives taps.
                    if (mOnItemClickListener != null) {
                        // The item list and type arguments are always null and 0 here, so a
                        // listener can rely only on the view and position.
                        mOnItemClickListener.onClick(rootView, position, null, 0);
                    }
                }
            });

        }

    }

}
