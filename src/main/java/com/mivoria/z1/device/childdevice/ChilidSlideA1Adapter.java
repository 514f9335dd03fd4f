/*
 * Turns the child devices of a DeviceEntity.ObjEntity into RecyclerView rows, each inflated from
 * item_device_child_one. The constructor and getNewData both rebuild mStringList from the entity's
 * list, grouped by device type in a fixed order. getItemCount and the holder's setViews then read
 * that list together with the entity held in mObjEntity. A tap on a row's switch icon goes to the
 * listener set with setmOnItemClickListener, along with the row position. getNewData does not
 * notify the adapter, so a caller that wants the shown rows redrawn has to do that itself after
 * the call.
 */
package com.mivoria.z1.device.childdevice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.DeviceDetailEntity;
import com.mivoria.z1.database.entity.DeviceEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnRecyclerItemClickListener;
import com.mivoria.z1.net.Constans;

import java.util.ArrayList;
import java.util.List;

public class ChilidSlideA1Adapter extends RecyclerView.Adapter<ChilidSlideA1Adapter.MessageViewHolder> {

    /**
     * The filtered and reordered rows, created at declaration and cleared before each rebuild.
     * getItemCount is 0 until an entity with a non-null list has been given.
     */
    private List<DeviceDetailEntity> mStringList = new ArrayList<>();
    private OnRecyclerItemClickListener mOnItemClickListener;
    private Context mContext;
    /**
     * Last entity passed in. setViews reads the light, blind and plug counts from it, so rows are
     * rendered from whichever entity was stored most recently.
     */
    private DeviceEntity.ObjEntity mObjEntity;

    public ChilidSlideA1Adapter(Context context, DeviceEntity.ObjEntity objEntity) {
        this.mContext = context;
        this.mObjEntity = objEntity;
        // A null entity leaves mStringList empty, so the adapter starts with no rows.
        if (mObjEntity != null) {
            getStringList(mObjEntity);
        }
    }

    public void getNewData(DeviceEntity.ObjEntity objEntity) {
        this.mObjEntity = objEntity;
        // A null entity is stored but skips the rebuild, so the rows from the previous entity stay
        // in mStringList.
        if (mObjEntity != null) {
            getStringList(mObjEntity);
        }
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_child_one, parent, false);
        return new MessageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        // setViews changes visibilities one way only: it sets GONE on mSwitch and mViewLine and
        // VISIBLE on the count text. A holder reused for another row would carry that state over,
        // so each holder is kept to a single position.
        holder.setIsRecyclable(false);
        if (mStringList != null) {
            holder.setViews(position);
        }
    }

    @Override
    public int getItemCount() {
        return mStringList.size();
    }

    /**
     * Rebuilds mStringList in place by scanning the entity's list once per type code, in the order
     * "001", "004", "003", "005", "008", "009", "010". Rows end up grouped by type in that order
     * and keep their source order within each group, and any other code is dropped. Example:
     * source types 003, 001, 008, 003 with getLightNum "2" give 001, 003, 003, 008. Returns the
     * same list object it fills.
     */
    private List<DeviceDetailEntity> getStringList(DeviceEntity.ObjEntity objEntity) {
        mStringList.clear();
        if (objEntity.getList() != null) {
            for (int i = 0; i < objEntity.getList().size(); i++) {
                switch (objEntity.getList().get(i).getDeviceType()) {
                    case "001":
                        mStringList.add(objEntity.getList().get(i));
                        break;
                    default:
                        break;
                }
            }

            for (int i = 0; i < objEntity.getList().size(); i++) {
                switch (objEntity.getList().get(i).getDeviceType()) {
                    case "004":
                        mStringList.add(objEntity.getList().get(i));
                        break;
                    default:
                        break;
                }
            }

            for (int i = 0; i < objEntity.getList().size(); i++) {
                switch (objEntity.getList().get(i).getDeviceType()) {
                    case "003":
                        mStringList.add(objEntity.getList().get(i));
                        break;
                    default:
                        break;
                }
            }

            for (int i = 0; i < objEntity.getList().size(); i++) {
                switch (objEntity.getList().get(i).getDeviceType()) {
                    case "005":
                        mStringList.add(objEntity.getList().get(i));
                        break;
                    default:
                        break;
                }
            }

            for (int i = 0; i < objEntity.getList().size(); i++) {
                switch (objEntity.getList().get(i).getDeviceType()) {
                    case "008":
                        //表示至少存在1个设备
                        if (!objEntity.getLightNum().equals("0")) {
                            mStringList.add(objEntity.getList().get(i));
                        }
                        break;
                    default:
                        break;
                }
            }

            for (int i = 0; i < objEntity.getList().size(); i++) {
                switch (objEntity.getList().get(i).getDeviceType()) {
                    case "009":
                        //表示至少存在1个窗帘
                        if (!objEntity.getBlindNum().equals("0")) {
                            mStringList.add(objEntity.getList().get(i));
                        }
                        break;
                    default:
                        break;
                }
            }

            for (int i = 0; i < objEntity.getList().size(); i++) {
                switch (objEntity.getList().get(i).getDeviceType()) {
                    case "010":
                        //表示至少存在1个插座
                        if (!objEntity.getPlugNum().equals("0")) {
                            mStringList.add(objEntity.getList().get(i));
                        }
                        break;
                    default:
                        break;
                }
            }

        }
        return mStringList;
    }

    /**
     * The switch click reads this field when it is tapped, not when the row is bound, so a
     * listener set after binding still receives clicks.
     */
    public void setmOnItemClickListener(OnRecyclerItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView deleteHolder;//删除holder
        private ImageView mSwitch;
        private ImageView mAdd;
        private TextView childBrandTv;
        private TextView tv_device_number;
        private LinearLayout childLl;
        private RelativeLayout deviceChildRl;
        private View mViewLine;

        public MessageViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.icon);

            title = view.findViewById(R.id.tv_child_device);
            deleteHolder = view.findViewById(R.id.deleteDevice);
            mSwitch = view.findViewById(R.id.iv_main_device_switch);
            mAdd = view.findViewById(R.id.iv_main_device_add);
            childBrandTv = view.findViewById(R.id.tv_child_brand);
            tv_device_number = view.findViewById(R.id.tv_device_number);

            childLl = view.findViewById(R.id.ll_device_child);
            deviceChildRl = view.findViewById(R.id.rl_innet_bg);
            mViewLine = view.findViewById(R.id.line_expand);
        }

        /**
         * Fills one row from mStringList at position, which equals the adapter position because
         * this adapter has no header. It hides the divider on the last row, then picks an icon
         * from Constans.Img and a title resource by type code. For "008", "009" and "010" it hides
         * the switch and shows a count built from the entity instead; for example, getBlindNum "3"
         * gives 共有3个窗帘设备. Any other type keeps the layout's defaults.
         */
        public void setViews(final int position) {
            List<DeviceDetailEntity> list = mObjEntity.getList();
            boolean isTrue = mObjEntity.getOnlineFlag().equals("1");
            // With 4 rows, only position 3 hides mViewLine.
            if (position == mStringList.size() - 1) {
                mViewLine.setVisibility(View.GONE);
            }
            switch (mStringList.get(position).getDeviceType()) {
                case "003"://风扇
                    icon.setImageResource(Constans.Img[2]);
                    title.setText(R.string.fan);
                    break;
                case "001":
                    icon.setImageResource(Constans.Img[1]);
                    title.setText(R.string.air);
                    break;
                case "004":
                    icon.setImageResource(Constans.Img[0]);
                    title.setText(R.string.tv);
                    break;
                case "005":
                    icon.setImageResource(Constans.Img[3]);
                    title.setText(R.string.sweep);
                    break;
                case "008":
                    icon.setImageResource(Constans.Img[4]);
                    title.setText(R.string.light);
                    mSwitch.setVisibility(View.GONE);
                    tv_device_number.setVisibility(View.VISIBLE);
                    tv_device_number.setText("共有" + mObjEntity.getLightNum() + "盏灯设备");
                    break;
                case "009":
                    icon.setImageResource(Constans.Img[5]);
                    title.setText(R.string.curtains);
                    mSwitch.setVisibility(View.GONE);
                    tv_device_number.setVisibility(View.VISIBLE);
                    tv_device_number.setText("共有" + mObjEntity.getBlindNum() + "个窗帘设备");
                    break;
                case "010":
                    icon.setImageResource(Constans.Img[6]);
                    title.setText(R.string.chazuo);
                    mSwitch.setVisibility(View.GONE);
                    tv_device_number.setVisibility(View.VISIBLE);
                    tv_device_number.setText("共有" + mObjEntity.getPlugNum() + "个插座设备");
                    break;
                default:
                    break;
            }

            // The listener gets the view, this row's index in mStringList, null and 0.
            // ChilidSlideAdapter's header passes 1 in that last slot instead.
            mSwitch.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(v, position, null, 0);
                    }
                }
            });
        }

    }


}
