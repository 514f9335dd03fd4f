/*
 * Binds a list of device entities into RecyclerView rows, each showing a device's name, address,
 * ownership label, update badge and one status line. The adapter holds the caller's list by
 * reference and counts rows from its size. getItemViewType picks the header type only for a
 * negative position and the item type otherwise. onCreateViewHolder inflates the matching layout,
 * and onBindViewHolder uses the same sign test to pick which holder to fill. The inner holders
 * read the adapter's list directly, and the header holder wires collapse toggles, mode-name
 * buttons and a two-page image banner.
 */
package com.mivoria.z1.device;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.AdInfo;
import com.mivoria.z1.database.entity.DeviceEntity;
import com.mivoria.z1.utils.NetworkImageHolderView;
import com.mivoria.z1.utils.SharedpreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class ParentSlideAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Held by reference, not copied, so edits to the caller's list appear on the next bind, and
     * getItemCount reads its current size on each call.
     */
    private List<DeviceEntity.ObjEntity> mObjEntity;

    /**
     * Offset added to a position before it indexes mObjEntity; at 0, adapter position 5 reads list
     * index 5.
     */
    private final int mHeaderViewCount = 0;
    /**
     * View-type codes shared by getItemViewType and onCreateViewHolder; onCreateViewHolder treats
     * any value other than VIEW_ITEM as a header.
     */
    private static final int VIEW_HEADER = 0;
    private static final int VIEW_ITEM = 1;

    public ParentSlideAdapter(Context context, List<DeviceEntity.ObjEntity> objEntity) {
        mContext = context;
        mObjEntity = objEntity;
    }

    /**
     * Last type computed by getItemViewType, overwritten on every call; no other method reads it,
     * and RecyclerView uses only the returned value.
     */
    private int viewType;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Row layout for device entries; any other code, including VIEW_HEADER, gets the header
        // layout with the banner.
        if (viewType == VIEW_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_group, parent, false);
            return new ParentSlideAdapter.MessageViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_page_top, parent, false);
            return new ParentSlideAdapter.ViewHeaderHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // This sign test must match getItemViewType, since both send non-negative positions to the
        // item path and so the cast below meets a MessageViewHolder; if the two tests diverged,
        // the cast would throw ClassCastException.
        if (position >= 0) {
            ParentSlideAdapter.MessageViewHolder messageViewHolder = (ParentSlideAdapter.MessageViewHolder) holder;
            messageViewHolder.setViews(position + mHeaderViewCount);
        } else {
            ViewHeaderHolder viewHeaderHolder = (ViewHeaderHolder) holder;
            viewHeaderHolder.setHeaderView(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position < 0) {
            viewType = VIEW_HEADER;
        } else {
            viewType = VIEW_ITEM;
        }
        return viewType;
    }

    @Override
    public int getItemCount() {
        int itemCount = 0;
        // A null list yields zero rows instead of a NullPointerException.
        if (mObjEntity != null) {
            itemCount += mObjEntity.size();
        }
        return itemCount;
    }

    //ViewHolder
    class MessageViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView title;
        public TextView shareHolder;
        public TextView enterHolder;
        public ViewGroup deleteHolder;
        private TextView deviceFromTv;
        private RelativeLayout deviceDetailRl;
        private ImageView arrowIv;
        private TextView tv_isInNet;
        private TextView deviceAddress;
        private TextView redUpdateTv;
        /**
         * Drawable the layout gave the icon, captured once at construction so setViews can restore
         * it on a recycled holder.
         */
        private Drawable defaultIcon;

        /**
         * Looks up each view once per holder so binds avoid repeated findViewById; the icon lookup
         * must come before defaultIcon is read from it.
         */
        public MessageViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.iv_device_icon);
            defaultIcon = icon.getDrawable();
            title = view.findViewById(R.id.textView1);
            shareHolder = view.findViewById(R.id.shareDevice);
            deviceFromTv = view.findViewById(R.id.tv_device_from);
            enterHolder = view.findViewById(R.id.enterDevice);
            arrowIv = view.findViewById(R.id.iv_arrow_down_up);
            deviceAddress = (TextView) view.findViewById(R.id.tv_deviceAddress);
            tv_isInNet = view.findViewById(R.id.tv_isInNet);
            redUpdateTv = view.findViewById(R.id.tv_red_to_update);
            deviceDetailRl = (RelativeLayout) view.findViewById(R.id.rl_device_detail_top);
        }

        /**
         * position is a list index, not an adapter position. getPartner(), getIsNewOtaFlag(),
         * getOnlineFlag() and getLoadStatus() are called with equals(), so each must be non-null
         * for the entity at that index. The icon is set only for device version "2"; other
         * versions show the icon from the layout.
         */
        public void setViews(final int position) {
            // Reset first because holders are reused: a row that showed pic_a2 for a version "2"
            // device would otherwise keep it when rebound to a device of another version.
            icon.setImageDrawable(defaultIcon);
            if (mObjEntity.get(position).getDeviceVersion() != null) {
                if (mObjEntity.get(position).getDeviceVersion().equals("2")) {
                    icon.setImageResource(R.drawable.pic_a2);
                }
            }
            // Shared-device case: no owner flag, and a partner different from what
            // SharedpreferencesUtil returns for "userphone". The && short-circuits, so getPartner
            // is read only when getIsOwner is null; any non-null isOwner goes to the else branch,
            // whatever its value.
            if (mObjEntity.get(position).getIsOwner() == null
                    && !mObjEntity.get(position).getPartner().equals(SharedpreferencesUtil.get("userphone", ""))) {
                deviceFromTv.setVisibility(View.VISIBLE);
                // Shows "来自" (from) followed by the partner's name, and hides the update badge,
                // since only the else branch can show it.
                deviceFromTv.setText("来自" + mObjEntity.get(position).getPartnerName());
                redUpdateTv.setVisibility(View.GONE);
            } else {
                deviceFromTv.setVisibility(View.GONE);
                // Only the exact string "1" shows the red update badge; "0" or any other value
                // hides it.
                if (mObjEntity.get(position).getIsNewOtaFlag().equals("1")) {
                    redUpdateTv.setVisibility(View.VISIBLE);
                } else {
                    redUpdateTv.setVisibility(View.GONE);
                }
            }
            title.setText(mObjEntity.get(position).getZiName());
            // A null address clears the text, so a recycled row does not keep the previous
            // device's address.
            if (mObjEntity.get(position).getDeviceAddress() != null) {
                deviceAddress.setText(mObjEntity.get(position).getDeviceAddress());
            } else {
                deviceAddress.setText("");
            }

            // Status text: upgrade and download states take precedence over online state
            if (mObjEntity.get(position).getOnlineFlag().equals("3")) {
                // Branch order decides the text: onlineFlag "3" with loadStatus "1" shows the
                // upgrade message, and onlineFlag "0" with loadStatus "-1" shows the download
                // failure, not the offline message.
                tv_isInNet.setText("固件升级中...");
                // Upgrade, download and offline states share this colour; only the connecting and
                // online states use the grey 0xFF999999.
                tv_isInNet.setTextColor(0xFFF7AC00);
            } else if (mObjEntity.get(position).getOnlineFlag().equals("5")) {
                tv_isInNet.setText("固件升级失败");
                tv_isInNet.setTextColor(0xFFF7AC00);
            } else if (mObjEntity.get(position).getLoadStatus().equals("-1")) {
                tv_isInNet.setText("数据下载失败");
                tv_isInNet.setTextColor(0xFFF7AC00);
            } else if (mObjEntity.get(position).getLoadStatus().equals("1")) {
                tv_isInNet.setText("数据下载中...");
                tv_isInNet.setTextColor(0xFFF7AC00);
            } else if (mObjEntity.get(position).getOnlineFlag().equals("0")) {
                tv_isInNet.setText("设备离线");
                tv_isInNet.setTextColor(0xFFF7AC00);
            } else if (mObjEntity.get(position).getOnlineFlag().equals("2")) {
                tv_isInNet.setText("连网中...");
                tv_isInNet.setTextColor(0xFF999999);
            }  else {
                // Reached for any onlineFlag other than "0", "2", "3" and "5", such as "1", once
                // loadStatus is neither "-1" nor "1", so an unrecognised flag value is shown as
                // online.
                tv_isInNet.setText("设备在线");
                tv_isInNet.setTextColor(0xFF999999);
            }

        }
    }

    /**
     * Holder for the top section: a collapsible mode panel with four mode images and an image
     * banner, all wired in setHeaderView.
     */
    class ViewHeaderHolder extends RecyclerView.ViewHolder {
        private RelativeLayout modelClickRl;
        private CheckBox modelUpDownCb;
        private TextView modelNameTv;
        private ImageView modelImageIv;
        private LinearLayout modelDetaiLl;
        private View line;
        private ImageView inHomeModel;
        private ImageView outHomeModel;
        private ImageView inBedModel;
        private ImageView outBedModel;
        private ConvenientBanner bannerMainTop;

        /**
         * Caches the header views from item_main_page_top: the banner, the clickable row, the
         * checkbox, the detail panel, the divider and the four mode images.
         */
        public ViewHeaderHolder(View viewHeader) {
            super(viewHeader);
            bannerMainTop = (ConvenientBanner) viewHeader.findViewById(R.id.banner_main_top);
            modelClickRl = (RelativeLayout) viewHeader.findViewById(R.id.rl_main_page_top);
            modelImageIv = (ImageView) viewHeader.findViewById(R.id.iv_model);
            modelNameTv = (TextView) viewHeader.findViewById(R.id.tv_model);
            modelUpDownCb = (CheckBox) viewHeader.findViewById(R.id.cb_model_up_down);
            modelDetaiLl = (LinearLayout) viewHeader.findViewById(R.id.ll_main_page_bottom);

            inHomeModel = (ImageView) viewHeader.findViewById(R.id.iv_inhome_model);
            outHomeModel = (ImageView) viewHeader.findViewById(R.id.iv_outhome_model);
            inBedModel = (ImageView) viewHeader.findViewById(R.id.iv_inbed_model);
            outBedModel = (ImageView) viewHeader.findViewById(R.id.iv_outbed_model);
            line = viewHeader.findViewById(R.id.view_line);
        }

        /**
         * Re-attaches every listener and rebuilds the banner pages on each bind, replacing
         * whatever an earlier bind set on these views.
         */
        public void setHeaderView(final int position) {
            modelClickRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A checked box means collapsed: clicking the row while checked unchecks the
                    // box and shows the detail panel and divider, and clicking it while unchecked
                    // checks the box and hides both.
                    if (modelUpDownCb.isChecked()) {
                        modelUpDownCb.setChecked(false);
                        modelDetaiLl.setVisibility(View.VISIBLE);
                        line.setVisibility(View.VISIBLE);
                    } else {
                        modelUpDownCb.setChecked(true);
                        modelDetaiLl.setVisibility(View.GONE);
                        line.setVisibility(View.GONE);
                    }
                }
            });
            // The checkbox gets the same toggle logic as the row, reading and inverting the same
            // checked state.
            modelUpDownCb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (modelUpDownCb.isChecked()) {
                        modelUpDownCb.setChecked(false);
                        modelDetaiLl.setVisibility(View.VISIBLE);
                        line.setVisibility(View.VISIBLE);
                    } else {
                        modelUpDownCb.setChecked(true);
                        modelDetaiLl.setVisibility(View.GONE);
                        line.setVisibility(View.GONE);
                    }
                }
            });
            // Each mode image only sets the label to its string resource; no other state records
            // the chosen mode.
            inHomeModel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    modelNameTv.setText(R.string.in_home_model);
                }
            });
            outHomeModel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    modelNameTv.setText(R.string.out_home_model);
                }
            });
            inBedModel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    modelNameTv.setText(R.string.in_bed_model);
                }
            });
            outBedModel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    modelNameTv.setText(R.string.out_bed_model);
                }
            });
            // Two entries that both hold the same drawable resource id, so both banner pages show
            // the same image.
            List<AdInfo> adInfoList = new ArrayList<AdInfo>();
            AdInfo adInfo = new AdInfo();
            adInfo.setAdUrl(R.drawable.pic_index_scene);
            AdInfo adInfo2 = new AdInfo();
            adInfo2.setAdUrl(R.drawable.pic_index_scene);
            adInfoList.add(adInfo);
            adInfoList.add(adInfo2);
            // NetworkImageHolderView builds each page view from an AdInfo; the array gives the two
            // indicator dot drawables, and the dots are centred horizontally.
            bannerMainTop.setPages(new CBViewHolderCreator() {
                @Override
                public NetworkImageHolderView createHolder() {
                    return new NetworkImageHolderView();
                }
            }, adInfoList).setPageIndicator(new int[]{R.drawable.kuang_corners_white_five, R.drawable.kuang_corners_red_dian_five}).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL).setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                }
            });
        }
    }

}
