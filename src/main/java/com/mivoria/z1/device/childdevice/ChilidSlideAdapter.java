/*
 * Shows the same device rows as ChilidSlideA1Adapter, plus one header row at adapter position 0
 * that displays the entity's safe-device count from item_device_child_top. getItemViewType marks
 * position 0 as VIEW_HEADER and every later position as VIEW_ITEM. onCreateViewHolder picks the
 * layout and holder class from that type, and onBindViewHolder subtracts one from the position
 * before indexing mStringList. The constructor and getNewData rebuild mStringList in the same type
 * order. Both holders report taps through the listener set with setmOnItemClickListener: the
 * header passes 1 as its last argument and device rows pass 0.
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

public class ChilidSlideAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_HEADER = 0;
    private static final int VIEW_ITEM = 1;
    /**
     * getItemCount adds this so the header always exists; 3 device rows give 4 items. The position
     * checks in getItemViewType and onBindViewHolder use a literal 1, so they must change together
     * with this value.
     */
    private final int mHeaderViewCount = 1;
    private List<DeviceDetailEntity> mStringList = new ArrayList<>();
    private OnRecyclerItemClickListener mOnItemClickListener;
    private Context mContext;
    /**
     * Last entity given. The header reads getSafeNum from it and the rows read their counts, both
     * at bind time.
     */
    private DeviceEntity.ObjEntity mObjEntity;
    private int viewType;

    public ChilidSlideAdapter(Context context, DeviceEntity.ObjEntity objEntity) {
        this.mContext = context;
        this.mObjEntity = objEntity;
        if (mObjEntity != null) {
            getStringList(mObjEntity);
        }
    }

    public void getNewData(DeviceEntity.ObjEntity objEntity) {
        this.mObjEntity = objEntity;
        // A null entity is stored without a rebuild, leaving the previous device rows in place.
        if (mObjEntity != null) {
            getStringList(mObjEntity);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than VIEW_ITEM gets the header layout and holder.
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_child_one, parent, false);
            return new MessageViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_child_top, parent, false);
            return new ViewHeaderHolder(v);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Both holder kinds are kept to one position, because setViews only ever hides the switch
        // and the divider and setHeaderView may leave views untouched. A reused holder would keep
        // the last row's state.
        holder.setIsRecyclable(false);
        if (position >= 1) {
            // Adapter position 5 maps to mStringList index 4. The cast below relies on
            // getItemViewType returning VIEW_ITEM for every position from 1 up, so the two checks
            // must agree.
            int realPosition = position - 1;
            if (mStringList != null) {
                ((MessageViewHolder) holder).setViews(realPosition);
            }
        } else {
            ((ViewHeaderHolder) holder).setHeaderView(position);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every later position is a device row.
        if (position < 1) {
            viewType = VIEW_HEADER;
            return VIEW_HEADER;
        } else {
            viewType = VIEW_ITEM;
            return VIEW_ITEM;
        }
    }

    @Override
    public int getItemCount() {
        // Header plus one row per filtered device; an empty list still yields a count of 1.
        return mStringList != null ? mHeaderViewCount + mStringList.size() : mHeaderViewCount;
    }

    /**
     * Rebuilds mStringList in place with one pass over the entity's list per type code, in the
     * order "001", "004", "003", "005", "008", "009", "010". Other codes are dropped, and the
     * "008", "009" and "010" rows are kept only when their count text is not exactly "0". Example:
     * types 009, 004, 001 with getBlindNum "0" give 001, 004. Returns the list it filled.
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
     * Both holders read this field at click time, so it can be set before or after binding.
     */
    public void setmOnItemClickListener(OnRecyclerItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Holds the header's tappable area, the count text and the safeDelcare text whose visibility
     * follows the count.
     */
    class ViewHeaderHolder extends RecyclerView.ViewHolder {
        private RelativeLayout safeDeviceRl;
        private TextView safeNumberTv;
        private TextView safeDelcare;

        public ViewHeaderHolder(View viewHeader) {
            super(viewHeader);
            safeDeviceRl = viewHeader.findViewById(R.id.rl_safe_device);
            safeNumberTv = viewHeader.findViewById(R.id.tv_safe_number);
            safeDelcare = viewHeader.findViewById(R.id.tv_safe_declare);

        }

        /**
         * When getSafeNum's text is "0", shows 未添加安防设备 and hides safeDelcare. Otherwise shows a
         * count such as 共有2个安防设备 with safeDelcare visible. A null count leaves both views as
         * inflated. position is always 0 here, because onBindViewHolder calls this only for
         * positions below 1.
         */
        public void setHeaderView(final int position) {
            if (mObjEntity.getSafeNum() != null && mObjEntity.getSafeNum().toString().equals("0")) {
                safeDelcare.setVisibility(View.GONE);
                safeNumberTv.setText("未添加安防设备");
            } else if (mObjEntity.getSafeNum() != null) {
                safeDelcare.setVisibility(View.VISIBLE);
                safeNumberTv.setText("共有" + mObjEntity.getSafeNum().toString() + "个安防设备");
            }
            // The listener receives the view, position 0, null and 1. The 1 lets it tell the
            // header from a device row, which passes 0.
            safeDeviceRl.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(v, position, null, 1);
                    }
                }
            });
        }
    }

    /**
     * Caches the views of one item_device_child_one row; only the icon, title, switch, count text
     * and divider are changed by setViews.
     */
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
         * position is already the mStringList index, shifted down by one in onBindViewHolder. The
         * last-row check therefore compares against mStringList.size() - 1, not against
         * getItemCount. The switch cases set the same icons, titles and counts as in
         * ChilidSlideA1Adapter.
         */
        public void setViews(final int position) {
            List<DeviceDetailEntity> list = mObjEntity.getList();
            boolean isTrue = mObjEntity.getOnlineFlag().equals("1");
            // With 3 device rows, only index 2, which is adapter position 3, hides mViewLine.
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

            // Reports the mStringList index rather than the adapter position, with 0 as the last
            // argument. For example, the row at adapter position 3 reports 2.
            mSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(v, position, null, 0);
                    }
                }
            });
        }


    }


}
