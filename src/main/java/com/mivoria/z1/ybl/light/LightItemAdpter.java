/*
 * Shows the lights of a single YblEntity as rows of a RecyclerView and passes taps on those rows
 * to a listener. The hosting code builds it with the entity and that entity's index in the outer
 * list, then sets the listener. Each bind reads the light at the row index for its address and
 * type. In work mode (AppIdUtil.isWork) the address and light type are shown as text; otherwise
 * they are shown as icons. Every tap reports the outer index, a key and the row index, so one
 * listener can handle all inner lists.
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
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.AppIdUtil;

public class LightItemAdpter extends RecyclerView.Adapter<LightItemAdpter.MessageViewHolder> {
    private Context mContext;
    private YblEntity mObjEntity;
    /**
     * Index of the owning entity in the outer list. It is passed unchanged as the first argument
     * of every callback, so the listener can tell which entity's row was tapped.
     */
    private int parentPosition;
    /**
     * Stays null until setOnItemLightClickListener is called. Each click handler reads it when the
     * tap happens, so a listener set after binding still gets clicks, and taps made before that
     * are dropped.
     */
    private YblLightAdapter.OnItemLightClickListener mLightClickListener;

    public LightItemAdpter(Context context, YblEntity objEntity, int position) {
        mContext = context;
        mObjEntity = objEntity;
        parentPosition = position;
    }

    @NonNull
    @Override
    public MessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_light_item_one, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MessageViewHolder holder, int position) {
        holder.setViews(position);
    }

    @Override
    public int getItemCount() {
        // A null lights list counts as empty, so the inner list shows no rows instead of failing.
        return mObjEntity.getLights() == null ? 0 : mObjEntity.getLights().size();
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        private ImageView yblOneIcon;
        private TextView mLightType, mLightPosition, positionOne, mLightOpenOne, mLightCloseOne;
        private ImageView positionIcon;

        public MessageViewHolder(@NonNull View itemView) {
            super(itemView);
            yblOneIcon = itemView.findViewById(R.id.tv_one_ybl_icon);
            mLightType = itemView.findViewById(R.id.tv_one_ybl_type);
            mLightPosition = itemView.findViewById(R.id.tv_one_position_type);
            positionOne = itemView.findViewById(R.id.tv_one_position);
            mLightOpenOne = itemView.findViewById(R.id.tv_one_open);
            mLightCloseOne = itemView.findViewById(R.id.tv_one_close);
            positionIcon = itemView.findViewById(R.id.tv_one_position_icon);
        }

        public void setViews(final int position) {
            YblEntity entity = mObjEntity;
            // In work mode the address is shown as text and the icon is hidden. Otherwise only the
            // icon is set through AddressNameUtil, and the text view keeps the visibility the
            // layout gives it.
            if (AppIdUtil.isWork()){
                positionIcon.setVisibility(View.GONE);
                mLightPosition.setVisibility(View.VISIBLE);
               mLightPosition.setText(AddressNameUtil.getAddressName(entity.getLights().get(position).getAddressId()));
            }else{
                AddressNameUtil.setAddressIcon(mContext,positionIcon,entity.getLights().get(position).getAddressId());
            }
            // Picks the type icon or the device-name text for the same mode, using this row's
            // light.
            setLightIcon(yblOneIcon, entity.getLights().get(position).getLightType(), mLightType, entity.getLights().get(position).getDeviceName());

            // Open reports key 1 and close reports key 0 through onLearnLightClick. The row index
            // is the one captured when this holder was bound.
            mLightOpenOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mLightClickListener != null) {
                        mLightClickListener.onLearnLightClick(parentPosition, 1, position);
                    }
                }
            });
            mLightCloseOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mLightClickListener != null) {
                        mLightClickListener.onLearnLightClick(parentPosition, 0, position);
                    }
                }
            });
            // Both address views report key 1 and both light-type views report key 0 through
            // onVoiceClick. The listener therefore gets the same call whichever view of the pair,
            // icon or text, is visible in the current mode.
            positionIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mLightClickListener != null) {
                        mLightClickListener.onVoiceClick(parentPosition, 1,position);
                    }
                }
            });
            mLightPosition.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mLightClickListener != null) {
                        mLightClickListener.onVoiceClick(parentPosition, 1,position);
                    }
                }
            });
            yblOneIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mLightClickListener != null) {
                        mLightClickListener.onVoiceClick(parentPosition, 0,position);
                    }
                }
            });
            mLightType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mLightClickListener != null) {
                        mLightClickListener.onVoiceClick(parentPosition, 0,position);
                    }
                }
            });

        }
    }

    /**
     * Replaces any earlier listener. Handlers that are already bound see the new one on their next
     * tap.
     */
    public void setOnItemLightClickListener(YblLightAdapter.OnItemLightClickListener onItemLightClickListener) {
        this.mLightClickListener = onItemLightClickListener;
    }
    /**
     * icon 的设置
     */
    private void setLightIcon(ImageView yblLightIcon, int lightType, TextView mLightType, String deviceName) {
        // In work mode the icon is hidden and the device name is shown. An empty name falls back
        // to a fixed label, so the text is never blank.
        if (AppIdUtil.isWork()){
            yblLightIcon.setVisibility(View.GONE);
            mLightType.setVisibility(View.VISIBLE);
            if (!deviceName.isEmpty()){
                mLightType.setText(deviceName);
            }else {
                mLightType.setText("灯光");
            }
        }else {
            // Matches on the decimal text of lightType. For example, 3 becomes "3" and picks the
            // lamp drawable. Any value outside 0 to 7, negatives included, falls to the default,
            // which uses the same drawable as 0.
            switch (String.valueOf(lightType)) {
                case "0"://电子灯
                    yblLightIcon.setImageResource(R.drawable.icon_light);
                    break;
                case "1"://灯筒灯
                    yblLightIcon.setImageResource(R.drawable.icon_tubelamp);
                    break;
                case "2"://灯带
                    yblLightIcon.setImageResource(R.drawable.icon_lightbelt);
                    break;
                case "3"://台灯
                    yblLightIcon.setImageResource(R.drawable.icon_lamp);
                    break;
                case "4"://壁灯
                    yblLightIcon.setImageResource(R.drawable.icon_walllamp);
                    break;
                case "5"://吊灯
                    yblLightIcon.setImageResource(R.drawable.icon_chandelier);
                    break;
                case "6"://门廊灯
                    yblLightIcon.setImageResource(R.drawable.icon_porchlamp);
                    break;
                case "7"://排风
                    yblLightIcon.setImageResource(R.drawable.icon_exhaust);
                    break;
                default://不知道的都用这个icon
                    yblLightIcon.setImageResource(R.drawable.icon_light);
                    break;
            }
        }

    }
}
