/*
 * RecyclerView adapter that lists automation condition types, showing each entry's name and an
 * icon chosen from its type code in an item_automation row. A tap on the name goes to the
 * OnRecyclerClickListener set through setmOnItemClickListener, with the row position. The tap also
 * stores that position in nowPosition and rebinds every row, as setNowPosition does.
 */
package com.mivoria.z1.version5.auto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entity5.FeedBackTypeEntity;
import com.mivoria.z1.listener.OnRecyclerClickListener;

import java.util.List;

public class AutomationPopAdapter extends RecyclerView.Adapter<AutomationPopAdapter.MessageViewHolder> {

    private List<FeedBackTypeEntity.DataBean> mObjEntity;

    /**
     * Selected row position, changed by setNowPosition and by name taps; each change is followed
     * by a full rebind.
     */
    private int nowPosition = 100;

    private Context mContext;

    /**
     * Keeps the caller's list reference, so later changes to that list appear only after a notify
     * call.
     */
    public AutomationPopAdapter(Context mContext, List<FeedBackTypeEntity.DataBean> mObjEntity) {
        this.mContext = mContext;
        this.mObjEntity = mObjEntity;
    }

    public void setNowPosition(int nowPosition) {
        this.nowPosition = nowPosition;
        notifyDataSetChanged();
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_automation, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        holder.setViews(position);

    }

    @Override
    public int getItemCount() {
        // A null list is shown as an empty list rather than causing an error.
        return mObjEntity == null ? 0 : mObjEntity.size();
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        private TextView typeName;
        private ImageView conditionIcon;

        public MessageViewHolder(View itemView) {
            super(itemView);
            typeName = (TextView) itemView.findViewById(R.id.tv_type_name);
            conditionIcon = (ImageView) itemView.findViewById(R.id.iv_condition_icon);
        }

        /**
         * Binds the name and picks the icon from the type code. Types "2", "3" and "4" share the
         * device icon. An unknown code sets no icon, so a recycled view keeps the image from its
         * previous row.
         */
        public void setViews(final int position) {
            typeName.setText(mObjEntity.get(position).getName());

            switch (mObjEntity.get(position).getType()){
                case "1"://定时
                    conditionIcon.setImageResource(R.drawable.icon_automation_timing);
                    break;
                case "2":
                    conditionIcon.setImageResource(R.drawable.icon_automation_device);
                    break;
                case "3":
                    conditionIcon.setImageResource(R.drawable.icon_automation_device);
                    break;
                case "4":
                    conditionIcon.setImageResource(R.drawable.icon_automation_device);

                    break;
                case "5"://场景
                    conditionIcon.setImageResource(R.drawable.icon_automation_scene);
                    break;
                case "6":
                    conditionIcon.setImageResource(R.drawable.icon_automation_interval);

                    break;
            }



            // Only the name text is clickable, not the whole row. The position is the one captured
            // at bind time.
            typeName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, a tap does nothing and nowPosition stays unchanged.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(v, position);
                        nowPosition = position;
                        notifyDataSetChanged();
                    }
                }
            });
        }

    }

    private OnRecyclerClickListener mOnItemClickListener;


    /**
     * Can be set after the adapter is attached; rows bound earlier check the field when tapped, so
     * they pick up the new listener.
     */
    public void setmOnItemClickListener(OnRecyclerClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }
}
