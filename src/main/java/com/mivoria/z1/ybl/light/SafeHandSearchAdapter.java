/*
 * Lists found YblEntity devices for one device type, with one RecyclerView row per entity. The
 * type and model given to the constructor set one icon and label that every row shares. The only
 * part that changes per row is iv_top, whose visibility comes from that entity's context value. A
 * click listener can be stored through the nested interface.
 */
package com.mivoria.z1.ybl.light;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.YblEntity;

import java.util.List;

public class SafeHandSearchAdapter extends RecyclerView.Adapter<SafeHandSearchAdapter.MessageViewHolder> {
    private Context mContext;
    private List<YblEntity> mObjEntity;
    /**
     * Together with deviceModel, this is shared by every row, so all rows show the same icon and
     * name and differ only in iv_top.
     */
    private String deviceType;
    private String deviceModel;
    private OnItemLightClickListener mLightClickListener;

    public SafeHandSearchAdapter(Context context, List<YblEntity> objEntity, String type, String deviceModel) {
        mContext = context;
        mObjEntity = objEntity;
        this.deviceType = type;
        this.deviceModel = deviceModel;
    }

    @NonNull
    @Override
    public MessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_light_ybl_hand, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MessageViewHolder holder, int position) {
        holder.setViews(position);
    }

    @Override
    public int getItemCount() {
        return mObjEntity.size();
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        private ImageView yblIcon;
        private TextView yblNameOne;
        private ImageView iv_top;


        public MessageViewHolder(@NonNull View itemView) {
            super(itemView);
            yblNameOne = itemView.findViewById(R.id.tv_light_name);
            yblIcon = itemView.findViewById(R.id.iv_left_icon);
            iv_top = itemView.findViewById(R.id.iv_top);
        }

        public void setViews(final int position) {
            // If deviceType matches none of the cases, neither icon nor label is set, and the row
            // keeps whatever the layout or a recycled holder already shows. A null deviceType
            // makes this switch throw a NullPointerException.
            switch (deviceType) {
                case "013":
                    yblIcon.setImageResource(R.drawable.pic_add_infrared_jd);
                    yblNameOne.setText("红外探测器");
                    break;
                case "012":
                    yblIcon.setImageResource(R.drawable.pic_add_magnetism_jd);
                    yblNameOne.setText("门磁探测器");
                    break;
                case "014":
                    yblIcon.setImageResource(R.drawable.pic_add_smoke_jd);
                    yblNameOne.setText("烟雾探测器");
                    break;
                case "015":
                    // Only the model string "1" gets the first gas drawable and label. Any other
                    // model, an empty one included, gets the wall-hanging variant. A null model
                    // throws here.
                    if (deviceModel.equals("1")){
                        yblIcon.setImageResource(R.drawable.pic_add_gas_jd);
                        yblNameOne.setText("燃气探测器");
                    }else {
                        yblIcon.setImageResource(R.drawable.pic_add_wall_hanging_gas_jd);
                        yblNameOne.setText("壁挂燃气探测器");
                    }
                    break;
                case "016":
                    yblIcon.setImageResource(R.drawable.pic_add_water_jd);
                    yblNameOne.setText("水浸探测器");
                    break;
            }
            // iv_top is hidden when the entity's context value is exactly "1" and shown for any
            // other value. Both branches set visibility, so a recycled view never keeps the state
            // of its previous row.
            if (mObjEntity.get(position).getContext().getValue().equals("1")) {
                iv_top.setVisibility(View.GONE);
            } else {
                iv_top.setVisibility(View.VISIBLE);
            }
        }
    }

    public interface OnItemLightClickListener {
        void onLearnLightClick(int parentPos, int key, int position);

        void onLightOpenCloseClick(int parentPos, int key);

        void onVoiceClick(int parentPosition, int key,int position);
    }

    public void setOnItemLightClickListener(OnItemLightClickListener onItemLightClickListener) {
        this.mLightClickListener = onItemLightClickListener;
    }

}
