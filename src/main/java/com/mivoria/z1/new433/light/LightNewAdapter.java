/*
 * Renders a list of panels, each a list of lights, as one RecyclerView row per panel, and inflates
 * that panel's light lines again on every bind. The caller owns the nested list and the learn and
 * delete flags, and the adapter reads them only while binding, so after changing either the caller
 * must notify the adapter before the rows show it. Each button on a line passes its panel index
 * and light index, both captured at bind time, to the one listener set through
 * setOnItemLightClickListener. While no listener is set, the buttons do nothing.
 */
package com.mivoria.z1.new433.light;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.LightDetaiEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.version5.light.Light5Adapter;

import java.util.List;

/**
 * 433 lights grouped by wall panel: one row per panel (a list of LightDetaiEntity sharing a
 * panelId) with one line per light on it. A light line has on / off buttons and a voice icon; in
 * "learn" mode (moving lights between rooms) it shows the edit-position button, in delete mode a
 * delete button.
 * <p>
 * Its listener is the shape of the other light adapters' OnItemLightClickListener
 * (Light5Adapter's, whose copies Light485Adapter, FskClothesAdapter, YblLightAdapter... carry), so
 * it extends that one; here the arguments mean:
 * onLearnLightClick(panel, 1 on / 0 off, light), onLightOpenCloseClick(panel, light) = delete,
 * onVoiceClick(panel, 1 voice is off / 2 voice is on / 3 edit position, light).
 */
public class LightNewAdapter extends RecyclerView.Adapter<LightNewAdapter.PanelViewHolder> {

    /**
     * Declares nothing of its own, so any implementation of it also satisfies
     * Light5Adapter.OnItemLightClickListener.
     */
    public interface OnItemLightClickListener extends Light5Adapter.OnItemLightClickListener {
    }

    private final Context mContext;
    /**
     * The outer list is indexed by adapter position (one panel) and the inner list by light. The
     * reference is kept, not copied, so changes the caller makes appear at the next bind.
     */
    private final List<List<LightDetaiEntity>> mDatas;
    /**
     * Learn and delete modes are independent. With both on, a line shows the delete and position
     * buttons and hides the voice icon.
     */
    private boolean isLearn;
    private boolean isDelete;
    private OnItemLightClickListener mLightClickListener;

    public LightNewAdapter(Context context, List<List<LightDetaiEntity>> datas, boolean isLearn, boolean isDelete) {
        this.mContext = context;
        this.mDatas = datas;
        this.isLearn = isLearn;
        this.isDelete = isDelete;
    }

    /**
     * These setters only store the mode; rows change when the caller notifies the adapter.
     */
    public void setIsLearn(boolean isLearn) {
        this.isLearn = isLearn;
    }

    public void setIsDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    public void setOnItemLightClickListener(OnItemLightClickListener listener) {
        this.mLightClickListener = listener;
    }

    @Override
    public PanelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_light_new_panel, parent, false);
        return new PanelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PanelViewHolder holder, int position) {
        holder.setViews(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as no panels, so setViews, which calls mDatas.get, is never reached
        // for it.
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * The display name of a light is its own address name when that is non-empty, else the name
     * AddressNameUtil derives from its addressId, else an empty string. For example, an empty
     * address name with addressId set gives the derived name.
     */
    private static String lightName(LightDetaiEntity entity) {
        if (!TextUtils.isEmpty(entity.getAddressName())) {
            return entity.getAddressName();
        }
        if (entity.getAddressId() != null) {
            return AddressNameUtil.getAddressName(entity.getAddressId());
        }
        return "";
    }

    class PanelViewHolder extends RecyclerView.ViewHolder {
        private final TextView panelTv;
        private final LinearLayout childrenLl;

        PanelViewHolder(View itemView) {
            super(itemView);
            panelTv = (TextView) itemView.findViewById(R.id.tv_light_new_panel);
            childrenLl = (LinearLayout) itemView.findViewById(R.id.ll_light_new_children);
        }

        void setViews(final int position) {
            List<LightDetaiEntity> lights = mDatas.get(position);
            // Panels are labelled by 1-based position, so the first row reads 面板1 and the labels
            // shift when panels are added or removed.
            panelTv.setText("面板" + (position + 1));
            // Holders are recycled between panels, so lines left from a panel bound earlier must
            // be removed before new ones are added. Without this they would pile up.
            childrenLl.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            for (int i = 0; i < lights.size(); i++) {
                // The line is inflated with the container as parent but attached only by addView
                // below, so its layout params come from the LinearLayout.
                View line = inflater.inflate(R.layout.item_light_new_child, childrenLl, false);
                bindLight(line, position, i, lights.get(i));
                childrenLl.addView(line);
            }
        }

        private void bindLight(View line, final int position, final int child, final LightDetaiEntity entity) {
            TextView deleteTv = (TextView) line.findViewById(R.id.tv_light_new_delete);
            TextView nameTv = (TextView) line.findViewById(R.id.tv_light_new_name);
            TextView openTv = (TextView) line.findViewById(R.id.tv_light_new_open);
            TextView closeTv = (TextView) line.findViewById(R.id.tv_light_new_close);
            ImageView voiceIv = (ImageView) line.findViewById(R.id.iv_light_new_voice);
            ImageView positionIv = (ImageView) line.findViewById(R.id.iv_light_new_position);

            nameTv.setText(lightName(entity));
            deleteTv.setVisibility(isDelete ? View.VISIBLE : View.GONE);
            positionIv.setVisibility(isLearn ? View.VISIBLE : View.GONE);
            voiceIv.setVisibility(isLearn || isDelete ? View.GONE : View.VISIBLE);
            // Voice tag: 2 voice on, 1 voice off.
            final int voiceTag = "1".equals(entity.getVoiceFlag()) ? 2 : 1;
            entity.setVoiceControlTag(voiceTag);
            voiceIv.setImageResource(voiceTag == 2 ? R.drawable.icon_voice_on : R.drawable.icon_voice_off);

            openTv.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    if (mLightClickListener != null) {
                        mLightClickListener.onLearnLightClick(position, 1, child);
                    }
                }
            });
            closeTv.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    if (mLightClickListener != null) {
                        mLightClickListener.onLearnLightClick(position, 0, child);
                    }
                }
            });
            deleteTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mLightClickListener != null) {
                        mLightClickListener.onLightOpenCloseClick(position, child);
                    }
                }
            });
            voiceIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mLightClickListener != null) {
                        // Sends the tag computed at bind time, so after toggling voice the row
                        // must be bound again for the next click to carry the new state.
                        mLightClickListener.onVoiceClick(position, voiceTag, child);
                    }
                }
            });
            positionIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mLightClickListener != null) {
                        // Reuses onVoiceClick with 3 as the edit-position code, so a listener must
                        // tell 3 apart from the voice tags 1 and 2.
                        mLightClickListener.onVoiceClick(position, 3, child);
                    }
                }
            });
        }
    }
}
