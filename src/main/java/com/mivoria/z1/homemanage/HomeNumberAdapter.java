/*
 * Shows a list of device entries as rows, one per element of the list given to the constructor.
 * The RecyclerView inflates each row once per view holder, and each bind calls the holder's
 * setViews with the row position. setViews reads the entry at that position to fill in the name, a
 * device picture and a room label, and to wire the move-out button. A move-out click passes the
 * clicked view and that position to the listener set through setmOnItemClickListener, if one has
 * been set.
 */
package com.mivoria.z1.homemanage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entity4.DeviceSimpleEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnRecyclerClickListener;

import java.util.List;

public class HomeNumberAdapter extends RecyclerView.Adapter<HomeNumberAdapter.MessageViewHolder> {
    private Context mContext;
    /**
     * Holds the caller's list reference, not a copy; getItemCount and setViews read it on every
     * call.
     */
    private List<DeviceSimpleEntity.DataBean> mObjEntity;
    /**
     * Stays null until setmOnItemClickListener is called; move-out clicks are ignored while it is
     * null.
     */
    private OnRecyclerClickListener mOnItemClickListener;

    public HomeNumberAdapter(Context context, List<DeviceSimpleEntity.DataBean> objs) {
        mContext = context;
        this.mObjEntity = objs;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_number, parent, false);
        MessageViewHolder viewHolder = new MessageViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        // All field filling happens in the holder, which looks the entry up by this position.
        holder.setViews(position);
    }

    @Override
    public int getItemCount() {
        // One row per list element, so an empty list shows no rows.
        return mObjEntity.size();
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        private TextView homeName;
        private TextView homePosition;
        private TextView homeMoveOut;
        private RelativeLayout root_relativelayout;
        private ImageView iv_device_pic;
        private View line;

        /**
         * Child views are looked up once per holder, so rebinding a recycled holder reuses them.
         */
        public MessageViewHolder(View view) {
            super(view);
            homeName = view.findViewById(R.id.tv_home_name);
            homePosition = view.findViewById(R.id.tv_home_position);
            homeMoveOut = view.findViewById(R.id.tv_move_out);
            root_relativelayout = view.findViewById(R.id.root);
            iv_device_pic = view.findViewById(R.id.iv_device_pic);
            line = view.findViewById(R.id.view_line);
        }

        public void setViews(final int position) {
            homeName.setText(mObjEntity.get(position).getZiName());
            // Version "2" picks pic_a2 whatever the connect flag is. Other versions use pic_a1
            // when the connect flag is "0" and pic_z1_online for any other value.
            if (mObjEntity.get(position).getDeviceVersion().equals("2")) {
                iv_device_pic.setImageResource(R.drawable.pic_a2);
            } else {
                if (mObjEntity.get(position).getConnectFlag().equals("0")) {
                    iv_device_pic.setImageResource(R.drawable.pic_a1);
                } else {
                    iv_device_pic.setImageResource(R.drawable.pic_z1_online);
                }
            }

            // Specific device models override the generic picture
            if(mObjEntity.get(position).getStandardCode().equals("D1-L")){
                iv_device_pic.setImageResource(R.drawable.pic_d1_online);
            }
            if(mObjEntity.get(position).getStandardCode().equals("YK1")){
                iv_device_pic.setImageResource(R.drawable.icon_device_yk1);
            }
            // These checks run in order and each match overwrites the previous image. D1-L and YK1
            // need an exact match, while B3, B4 and Y5 match anywhere in the code. For example, a
            // code "B3-Y5" ends with icon_y5.
            if(mObjEntity.get(position).getStandardCode().contains("B3")){
                iv_device_pic.setImageResource(R.drawable.icon_b3);
            }
            if(mObjEntity.get(position).getStandardCode().contains("B4")){
                iv_device_pic.setImageResource(R.drawable.icon_b4);
            }
            if(mObjEntity.get(position).getStandardCode().contains("Y5")){
                iv_device_pic.setImageResource(R.drawable.icon_y5);
            }

            // The id is compared as text, so "10" matches only its own case and not "1".
            String homeNumberPosition=mObjEntity.get(position).getAddressId();

            // Map the address id to a room name
            switch (homeNumberPosition) {
                case "0":
                    homePosition.setText(R.string.qita);
                    break;
                case "1":
                    homePosition.setText(R.string.keting);
                    break;
                case "2":
                    homePosition.setText(R.string.zhuwo);
                    break;
                case "3":
                    homePosition.setText(R.string.ciwo);
                    break;
                case "4":
                    homePosition.setText(R.string.ertongfang);
                    break;
                case "5":
                    homePosition.setText(R.string.shufang);
                    break;
                case "6":
                    homePosition.setText(R.string.chufang);
                    break;
                case "7":
                    homePosition.setText(R.string.canting);
                    break;
                case "8":
                    homePosition.setText(R.string.yangtai);
                    break;
                case "9":
                    // Ids 9, 12 and 13 set literal text, while the other ids use string resources.
                    homePosition.setText("门口");
                    break;
                case "10":
                    homePosition.setText(R.string.weishengjian);
                    break;
                case "11":
                    homePosition.setText(R.string.xishoujian);
                    break;
                case "12":
                    homePosition.setText("公司");
                    break;
                case "13":
                    homePosition.setText("车库");
                    break;
            }

            // Each bind sets a new listener, which replaces the one from this holder's previous
            // bind. The final position captured here is the one reported for the click.
            homeMoveOut.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(v, position);
                    }
                }
            });

        }
    }

    /**
     * Stores the listener with no null check; passing null stops move-out clicks from being
     * forwarded.
     */
    public void setmOnItemClickListener(OnRecyclerClickListener listener) {
        this.mOnItemClickListener=listener;
    }
}
