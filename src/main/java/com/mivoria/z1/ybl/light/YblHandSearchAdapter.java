/*
 * Supplies the grid of found controllers, one cell per YblEntity, with each cell showing the
 * entity's label and an icon picked by its yblType. It reads the caller's list directly, so the
 * owner changes that list and then calls notifyDataSetChanged. Each holder keeps the icon from its
 * layout so a recycled cell can return to it.
 */
package com.mivoria.z1.ybl.light;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.YblEntity;

import java.util.List;

public class YblHandSearchAdapter extends RecyclerView.Adapter<YblHandSearchAdapter.MessageViewHolder>{

    private OnItemLightClickListener mLightClickListener;
    private List<YblEntity> mObjEntity;
    private Context mContext;

    public YblHandSearchAdapter(Context context, List<YblEntity> info) {
        this.mContext = context;
        // The list is kept by reference, not copied, so later changes by the owner show up after a
        // notify.
        this.mObjEntity = info;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_light_ybl_hand, parent,
                false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MessageViewHolder holder, final int position) {
        holder.setViews(position);
    }


    @Override
    public int getItemCount() {
        // The count follows the shared list, so the owner must notify after every change to keep
        // positions valid.
        return mObjEntity.size();
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        private TextView yblNameOne;
        private ImageView yblIcon;
        /**
         * Captured before any image is set, so it is the layout's own icon.
         */
        private Drawable defaultIcon;

        public MessageViewHolder(final View itemView) {
            super(itemView);
            yblNameOne = (TextView) itemView.findViewById(R.id.tv_light_name);
            yblIcon = (ImageView) itemView.findViewById(R.id.iv_left_icon);
            defaultIcon = yblIcon.getDrawable();
        }

        public void setViews(final int position) {
            // Only type "12" gets the curtain icon. Other types show the layout's default icon.
            if(mObjEntity.get(position).getYblType().equals("12")){
                yblIcon.setImageResource(R.drawable.icon_curtains);
            } else {
                // Restoring the captured icon matters because holders are recycled: a cell that
                // showed a type "12" entity would otherwise keep the curtain icon.
                yblIcon.setImageDrawable(defaultIcon);
            }
            yblNameOne.setText(mObjEntity.get(position).getYblLabel());
        }
    }

    public void setOnItemLightClickListener(OnItemLightClickListener listener) {
        this.mLightClickListener = listener;
    }

    public interface OnItemLightClickListener{
        void onVoiceClick(int type, int position, int state);
        void onLightOpenCloseClick(int type, int position);
        void onLearnLightClick(int type,int learnCount, int learnState);
    }
}
