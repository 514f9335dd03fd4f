/*
 * Shows a list of YblEntity rows in a RecyclerView and forwards taps on each row to an
 * OnItemLightClickListener. getItemViewType picks a layout from each entity's light count, and
 * onCreateViewHolder inflates it. onBindViewHolder hands the position to
 * MessageViewHolder.setViews, which sets the icon and labels from the adapter's deviceType and
 * wires the click handlers. The field nowPosition is shared by every row: a checkbox tap stores
 * its position and rebinds all rows, so only that row shows as checked. Taps do nothing until
 * setOnItemLightClickListener has been called.
 */
package com.mivoria.z1.version5.clotheshanger;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.YblEntity;
import com.mivoria.z1.utils.AddressNameUtil;

import java.util.List;

public class FskClothesAdapter extends RecyclerView.Adapter<FskClothesAdapter.MessageViewHolder> {
    /**
     * Position of the last tapped checkbox; starting at 100 means no row is checked at first in
     * any list of fewer than 101 items.
     */
    private int nowPosition = 100;
    private List<YblEntity> mObjEntity;
    private Context mContext;
    private boolean isLearn;
    private boolean isDeleteChild;
    private final String deviceType;

    /**
     * The list is kept by reference, so later changes to it show once the adapter is notified;
     * deviceType stays fixed for the adapter's lifetime and decides the icons drawn in setViews.
     */
    public FskClothesAdapter(Context context, List<YblEntity> objEntities, boolean isLearn, String deviceTypes) {
        this.mContext = context;
        this.mObjEntity = objEntities;
        this.isLearn = isLearn;
        this.deviceType = deviceTypes;

    }

    public void setIsLearn(boolean isLearn) {
        this.isLearn = isLearn;
    }

    public void setIsDelete(boolean isDelete) {
        this.isDeleteChild = isDelete;
    }


    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View view;

        // View type 6, used for any light count other than 1 or 2, lands in the default case and
        // gets the same layout as type 1.
        switch (viewType) {
            case 1:
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.item_fsk_clothes, viewGroup, false);

                break;
            case 2:
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.item_light_ybl_two, viewGroup, false);

                break;
            default:
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.item_fsk_clothes, viewGroup, false);
                break;
        }


        return new MessageViewHolder(view);
    }


    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {

        holder.setViews(position);

    }

    @Override
    public int getItemViewType(int position) {

        // Every entity in the list is asked for its light count, so the list must hold no null
        // entries; for example a count of 2 gives type 2 and the two-light layout.
        if ((mObjEntity != null) && (mObjEntity.get(position).getLightCount() == 1)) {
            return 1;
        } else if ((mObjEntity != null) && (mObjEntity.get(position).getLightCount() == 2)) {
            return 2;
        } else {
            return 6;
        }

    }

    @Override
    public int getItemCount() {
        return mObjEntity.size();
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        private TextView yblNameOne;
        private CheckBox lightChooseOne;
        private ImageView yblOneIcon;
        private TextView positionOne;
        private TextView mLightOpenOne;
        private TextView mLightCloseOne;
        private RelativeLayout yblOneTop;
        private TextView yblNameTWo;
        private ImageView yblIconTwo1;
        private ImageView yblIconTwo2;
        private TextView positionTwo1;
        private TextView mLightOpenTwo1;
        private TextView mLightCloseTwo1;
        private TextView positionTwo2;
        private TextView mLightOpenTwo2;
        private TextView mLightCloseTwo2;
        private RelativeLayout yblTwoTop;
        private CheckBox lightChooseTWo;
        private ImageView positionIcon;

        /**
         * Views are looked up once per holder and reused on every bind, so a recycled row keeps
         * whatever setViews last set unless a later bind overwrites it.
         */
        public MessageViewHolder(View itemView) {
            super(itemView);
            yblNameOne = itemView.findViewById(R.id.tv_ybl_name_one);
            lightChooseOne = itemView.findViewById(R.id.cb_device_choose_one);
            yblOneIcon = itemView.findViewById(R.id.tv_one_ybl_icon);
            positionOne = itemView.findViewById(R.id.tv_one_position);
            mLightOpenOne = itemView.findViewById(R.id.tv_one_open);
            mLightCloseOne = itemView.findViewById(R.id.tv_one_close);
            yblOneTop = itemView.findViewById(R.id.ll_ybl_one_top);
            positionIcon = itemView.findViewById(R.id.tv_one_position_icon);

            yblNameTWo = itemView.findViewById(R.id.tv_ybl_name_two);
            lightChooseTWo = itemView.findViewById(R.id.cb_device_choose2);
            yblIconTwo1 = itemView.findViewById(R.id.tv_two_ybl_icon1);
            yblIconTwo2 = itemView.findViewById(R.id.tv_two_ybl_icon2);
            positionTwo1 = itemView.findViewById(R.id.tv_two_position1);
            mLightOpenTwo1 = itemView.findViewById(R.id.tv_two_open1);
            mLightCloseTwo1 = itemView.findViewById(R.id.tv_two_close1);
            positionTwo2 = itemView.findViewById(R.id.tv_two_position2);
            mLightOpenTwo2 = itemView.findViewById(R.id.tv_two_open2);
            mLightCloseTwo2 = itemView.findViewById(R.id.tv_two_close2);
            yblTwoTop = itemView.findViewById(R.id.ll_ybl_two_top);

        }

        /**
         * The int type is turned into a String before the switch, so a type of 3 matches case "3"
         * and gets the lamp icon, while 0 and any value outside 1 to 7, such as 9, both fall back
         * to the plain light icon.
         */
        private void setLightIcon(ImageView yblIcon, int type) {

            switch (String.valueOf(type)) {
                case "0":
                    yblIcon.setImageResource(R.drawable.icon_light);
                    break;
                case "1":
                    // 普通灯管
                    yblIcon.setImageResource(R.drawable.icon_tubelamp);
                    break;
                case "2":
                    // 灯带
                    yblIcon.setImageResource(R.drawable.icon_lightbelt);
                    break;
                case "3":
                    // 台灯、落地灯
                    yblIcon.setImageResource(R.drawable.icon_lamp);
                    break;
                case "4":
                    // 壁灯
                    yblIcon.setImageResource(R.drawable.icon_walllamp);
                    break;
                case "5":
                    // 吊灯
                    yblIcon.setImageResource(R.drawable.icon_chandelier);
                    break;
                case "6":
                    // 玄关灯
                    yblIcon.setImageResource(R.drawable.icon_porchlamp);
                    break;
                case "7":
                    // 排风扇
                    yblIcon.setImageResource(R.drawable.icon_exhaust);
                    break;
                default:
                    yblIcon.setImageResource(R.drawable.icon_light);
                    break;
            }
        }


        public void setViews(final int position) {

            // Each entity must hold at least one light, since the icon and address code below read
            // getLights().get(0).
            final YblEntity yblEntity = mObjEntity.get(position);

            // Types 040, 049, 050 and 008 first get the temperature icon; for 008 the next block
            // then replaces it with the icon for the first light's type, so a type 008 row whose
            // light type is 5 ends up with the chandelier icon.
            if (deviceType.equals("040")||deviceType.equals("049")||deviceType.equals("050")||deviceType.equals("008")){
                yblOneIcon.setImageResource(R.drawable.icon_device_temperature);
                mLightOpenOne.setText("开");
                mLightCloseOne.setText("关");
            }

            // Device types outside these branches and the one above leave the icon and open and
            // close labels untouched, so they keep the layout's defaults or a recycled row's
            // earlier values.
            if (deviceType.equals("008")){
                setLightIcon(yblOneIcon,yblEntity.getLights().get(0).getLightType());
                mLightOpenOne.setText("开");
                mLightCloseOne.setText("关");

            }else if (deviceType.equals("052")){
                yblOneIcon.setImageResource(R.drawable.icon_valve_controller);

                mLightOpenOne.setText("开");
                mLightCloseOne.setText("关");

            }else if (deviceType.equals("053")){
                yblOneIcon.setImageResource(R.drawable.icon_security_manipulator);

                mLightOpenOne.setText("开");
                mLightCloseOne.setText("关");

            }else if (deviceType.equals("058")){
                yblOneIcon.setImageResource(R.drawable.icon_add_sofa);
                mLightOpenOne.setText("开");
                mLightCloseOne.setText("关");

            }

            // The first light's address id picks the position icon through AddressNameUtil.
            AddressNameUtil.setAddressIcon(mContext, positionIcon, yblEntity.getLights().get(0).getAddressId());


            // only the last tapped item stays checked
            if (nowPosition == position) {
                lightChooseOne.setChecked(true);
            } else {
                lightChooseOne.setChecked(false);
            }

            // position is captured when the row is bound, so the callback reports that bind's
            // position; a row moved without a rebind would report its old place.
            mLightOpenOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mLightClickListener != null) {
                        // The open button passes index 1 and the close button below passes index
                        // 0, both with a light state of 0.
                        mLightClickListener.onLearnLightClick(position, 1, 0);
                    }
                }
            });


            mLightCloseOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mLightClickListener != null) {
                        mLightClickListener.onLearnLightClick(position, 0, 0);
                    }
                }
            });

            lightChooseOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mLightClickListener != null) {

                        // isChecked already reflects the tap's toggle here, so a box just checked
                        // reports index 0 and a box just cleared reports index 1.
                        if (lightChooseOne.isChecked()) {
                            mLightClickListener.onLightOpenCloseClick(position, 0);
                        } else {
                            mLightClickListener.onLightOpenCloseClick(position, 1);
                        }

                        // Storing the position and rebinding every row makes this row show as
                        // checked again even if the tap had just cleared it, and clears all other
                        // rows.
                        nowPosition = position;

                        // Only runs when a listener is set; without one the tap toggles the box
                        // but nowPosition and the other rows stay as they were.
                        FskClothesAdapter.this.notifyDataSetChanged();
                    }
                }
            });

            positionIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mLightClickListener != null) {
                        // The position icon and the device icon below share onVoiceClick and
                        // differ only by index, 3 here and 2 for the device icon, with 0 always
                        // passed as the device id.
                        mLightClickListener.onVoiceClick(position, 3, 0);

                    }
                }
            });

            yblOneIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mLightClickListener != null) {
                        mLightClickListener.onVoiceClick(position, 2, 0);
                    }
                }
            });


            // The row's top area gets a click handler that does nothing.
            yblOneTop.setOnClickListener(new View.OnClickListener() {        //item整个点击
                @Override
                public void onClick(View v) {
                }
            });

        }
    }

    /**
     * Stays null until setOnItemLightClickListener is called, and each click handler checks for
     * null before calling it.
     */
    private OnItemLightClickListener mLightClickListener;

    public void setOnItemLightClickListener(OnItemLightClickListener monItemLightClickListener) {
        mLightClickListener = monItemLightClickListener;
    }

    /**
     * Every callback gets the adapter position bound to the tapped row plus an index that tells
     * which control was tapped.
     */
    public interface OnItemLightClickListener {

        void onLearnLightClick(int position, int index, int lightState);


        void onLightOpenCloseClick(int position, int index);


        void onVoiceClick(int position, int index, int deviceId);
    }
}
