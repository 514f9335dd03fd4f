/*
 * Feeds an Android expandable list with control entities grouped by their ziId: one group row per
 * distinct ziId and one child row per entity. The constructor splits the flat list once into
 * mDatas, and every count, getter and view binder reads that nested list, so group and child
 * positions index straight into it. Group rows show the first entity's device address and an arrow
 * that follows the expanded state. Child rows pick an icon, title and position text from
 * deviceType and subType, then reflect openFlag and cmdType in two check boxes. Clicks on delete
 * and on both check boxes go to an optional OnExbandItemClickListener as numeric codes plus an id
 * string.
 */
package com.mivoria.z1.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entitya2.ModelSetEntity;
import com.mivoria.z1.device.SlideView;
import com.mivoria.z1.listener.OnExbandItemClickListener;
import com.mivoria.z1.net.Constans;

import java.util.ArrayList;
import java.util.List;

public class ModelSetAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    /**
     * The outer list holds groups in order of each ziId's first appearance, and every inner list
     * is non-empty, which getGroupView relies on when it reads element 0.
     */
    private List<List<ModelSetEntity.DataBean.ControlListEntity>> mDatas = new ArrayList<>();
    private List<ModelSetEntity.DataBean.ControlListEntity> mObjEntity;
    /**
     * Written only by getGroupCountSum; getGroupCount reads mDatas.size() instead.
     */
    private int groupCount = 0;
    /**
     * Holds a ziId as text, overwritten by convertList with the first entity's ziId and by
     * getGroupCountSum as it scans.
     */
    private String ziId;
    /**
     * May stay null; every click handler reads it at click time, so it can be set after rows are
     * bound.
     */
    private OnExbandItemClickListener mExbandItemClickListener;

    public ModelSetAdapter(Context context, List<ModelSetEntity.DataBean.ControlListEntity> entity) {
        this.mContext = context;
        this.mObjEntity = entity;
        // Grouping happens only here and mDatas is never cleared, so the adapter shows the list as
        // it was at construction.
        convertList(entity);
    }

    // Splits the flat list into groups, one group per distinct ziId
    private List<List<ModelSetEntity.DataBean.ControlListEntity>> convertList(List<ModelSetEntity.DataBean.ControlListEntity> data) {
        // Null or empty input leaves mDatas empty, giving a list with no groups.
        if (data != null && data.size() > 0) {
            ziId = data.get(0).getZiId().toString();
            List deviceTypes = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                deviceTypes.add(data.get(i).getZiId());
            }
            // Example: ziIds [A, B, A, C] give distinct keys [A, B, C], then groups [[e0, e2],
            // [e1], [e3]], each keeping input order; the data is rescanned once per distinct key.
            deviceTypes = removeDuplicate(deviceTypes);
            for (int i = 0; i < deviceTypes.size(); i++) {
                List<ModelSetEntity.DataBean.ControlListEntity> array = new ArrayList<ModelSetEntity.DataBean.ControlListEntity>();
                for (int m = 0; m < data.size(); m++) {
                    // Matching uses the ziId objects' own equals, not their toString values.
                    if (data.get(m).getZiId().equals(deviceTypes.get(i))) {
                        array.add(data.get(m));
                    }
                }
                mDatas.add(array);
            }
        }
        return mDatas;
    }

    // Removes later duplicates in place, keeping the first occurrence
    private List removeDuplicate(List list) {
        for (int i = 0; i < list.size() - 1; i++) {
            // Walking j down from the end means removing index j never shifts an element not yet
            // checked; for example [A, B, A, A] ends as [A, B].
            for (int j = list.size() - 1; j > i; j--) {
                if (list.get(j).equals(list.get(i))) {
                    list.remove(j);
                }
            }
        }
        return list;
    }

    /**
     * Counts runs of consecutive differing ziIds by their toString values: [A, A, B, A] gives 3,
     * where convertList builds 2 groups. A null list returns whatever groupCount already held.
     */
    private int getGroupCountSum(List<ModelSetEntity.ObjEntity.ControlListEntity> obj) {
        if (obj != null) {
            ziId = obj.get(0).getZiId().toString();
            groupCount = 1;
            for (int i = 0; i < obj.size(); i++) {
                if (!obj.get(i).getZiId().toString().equals(ziId)) {
                    groupCount++;
                    ziId = obj.get(i).getZiId().toString();
                }
            }
        }
        return groupCount;
    }

    @Override
    public int getGroupCount() {
        return mDatas.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mDatas.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // A group item is the whole inner list of entities that share one ziId.
        return mDatas.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mDatas.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are the positions themselves.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The holder lives in the row's tag, so a recycled row skips inflation and the
        // findViewById lookups.
        SlideView v = (SlideView) convertView;
        ParentHolder holder = null;
        if (v == null) {
            // The inflated layout becomes the content of a new SlideView, and the holder's lookups
            // run against that wrapper.
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_choose_device_group, null);
            v = new SlideView(mContext, false, false);
            v.setContentView(itemView);
            holder = new ParentHolder(v);
            v.setTag(holder);
        } else {
            holder = (ParentHolder) v.getTag();
        }
        v.shrink();
        // Element 0 always exists because convertList builds groups only from ziIds found in the
        // data; its deviceAddress labels the whole group, with no_position as the fallback.
        if (mDatas.get(groupPosition).get(0).getDeviceAddress() != null) {
            holder.devicePosition.setText(mDatas.get(groupPosition).get(0).getDeviceAddress().toString());
        } else {
            holder.devicePosition.setText(R.string.no_position);
        }
        // Expanded shows arrow_down and collapsed shows arrow_up; both branches set the drawable,
        // so a recycled row never keeps the previous arrow.
        if (isExpanded) {
            holder.arrowIv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.arrow_down));
        } else {
            holder.arrowIv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.arrow_up));
        }
        return v;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        SlideView v = (SlideView) convertView;
        ChildHolder holder = null;
        if (v == null) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_model_set_child, null);
            v = new SlideView(mContext, false, false);
            v.setContentView(itemView);
            holder = new ChildHolder(v);
            v.setTag(holder);
        } else {
            holder = (ChildHolder) v.getTag();
        }
        v.shrink();
        // switch on a String throws if getDeviceType() is null. The holder is reused, so a type
        // with no case here clears the icon, title and position text.
        switch (mDatas.get(groupPosition).get(childPosition).getDeviceType()) {
            // Types 001, 003, 004, 005 and 017 clear the position text; the other listed types
            // fill it from an address.
            case "001":
                holder.icon.setImageResource(Constans.Img[1]);
                holder.title.setText(R.string.air);
                holder.position.setText("");
                break;
            case "003":
                holder.icon.setImageResource(Constans.Img[2]);
                holder.title.setText(R.string.fan);
                holder.position.setText("");
                break;
            case "004":
                holder.icon.setImageResource(Constans.Img[0]);
                holder.title.setText(R.string.tv);
                holder.position.setText("");
                break;
            case "005":
                holder.icon.setImageResource(Constans.Img[3]);
                holder.title.setText(R.string.sweep);
                holder.position.setText("");
                break;
            case "008":
                // For 008 the subType picks title and icon, and any unlisted subType falls back to
                // the same pair as "0".
                switch (mDatas.get(groupPosition).get(childPosition).getSubType()) {
                    case "0":
                        holder.title.setText(R.string.light);
                        holder.icon.setImageResource(R.drawable.icon_light);
                        break;
                    case "1":
                        holder.title.setText(R.string.tong_deng);
                        holder.icon.setImageResource(R.drawable.icon_tubelamp);
                        break;
                    case "2":
                        holder.title.setText(R.string.deng_dai);
                        holder.icon.setImageResource(R.drawable.icon_lightbelt);
                        break;
                    case "3":
                        holder.title.setText(R.string.she_deng);
                        holder.icon.setImageResource(R.drawable.icon_lamp);
                        break;
                    case "4":
                        holder.title.setText(R.string.bi_deng);
                        holder.icon.setImageResource(R.drawable.icon_walllamp);
                        break;
                    case "5":
                        holder.title.setText(R.string.diao_deng);
                        holder.icon.setImageResource(R.drawable.icon_chandelier);
                        break;
                    case "6":
                        holder.title.setText(R.string.lang_deng);
                        holder.icon.setImageResource(R.drawable.icon_porchlamp);
                        break;
                    case "7":
                        holder.title.setText(R.string.paiqi_shan);
                        holder.icon.setImageResource(R.drawable.icon_exhaust);
                        break;
                    default:
                        holder.title.setText(R.string.light);
                        holder.icon.setImageResource(R.drawable.icon_light);
                }
                // Position prefers conndeviceAddress, then deviceAddress, then the no_position
                // string; the same chain repeats for 009, 010, 012, 013, 021 and 026.
                if (mDatas.get(groupPosition).get(childPosition).getConndeviceAddress() != null) {
                    holder.position.setText(mDatas.get(groupPosition).get(childPosition).getConndeviceAddress().toString());
                } else if (mDatas.get(groupPosition).get(childPosition).getDeviceAddress() != null) {
                    holder.position.setText(mDatas.get(groupPosition).get(childPosition).getDeviceAddress().toString());
                } else {
                    holder.position.setText(R.string.no_position);
                }
                break;
            case "009":
                // When relatedStatus is "1", the curtains title gets the combined icon whatever
                // the subType. Otherwise subType "1" selects a literal title with icon_gauze, and
                // any other subType gets the plain curtains pair.
                if (mDatas.get(groupPosition).get(childPosition).getRelatedStatus().equals("1")) {
                    holder.title.setText(R.string.curtains);
                    holder.icon.setImageResource(R.drawable.icon_curtaingauzecurtain);
                } else {
                    if (mDatas.get(groupPosition).get(childPosition).getSubType().equals("1")) {
                        holder.title.setText("纱帘");
                        holder.icon.setImageResource(R.drawable.icon_gauze);
                    } else {
                        holder.title.setText(R.string.curtains);
                        holder.icon.setImageResource(R.drawable.icon_curtains);
                    }
                }
                if (mDatas.get(groupPosition).get(childPosition).getConndeviceAddress() != null) {
                    holder.position.setText(mDatas.get(groupPosition).get(childPosition).getConndeviceAddress().toString());
                } else if (mDatas.get(groupPosition).get(childPosition).getDeviceAddress() != null) {
                    holder.position.setText(mDatas.get(groupPosition).get(childPosition).getDeviceAddress().toString());
                } else {
                    holder.position.setText(R.string.no_position);
                }
                break;
            case "010":
                // As with 008, unlisted subTypes fall back to the "0" pair.
                switch (mDatas.get(groupPosition).get(childPosition).getSubType()) {
                    case "0":
                        holder.title.setText(R.string.chazuo);
                        holder.icon.setImageResource(R.drawable.icon_chazuo);
                        break;
                    case "1":
                        holder.title.setText(R.string.tai_deng);
                        holder.icon.setImageResource(R.drawable.icon_desklamp);
                        break;
                    case "2":
                        holder.title.setText(R.string.chu_dian);
                        holder.icon.setImageResource(R.drawable.icon_kitchenpower);
                        break;
                    case "3":
                        holder.title.setText(R.string.bi_cha);
                        holder.icon.setImageResource(R.drawable.icon_wallsocket);
                        break;
                    case "4":
                        holder.title.setText(R.string.reshui_hu);
                        holder.icon.setImageResource(R.drawable.icon_kettle);
                        break;
                    case "5":
                        holder.title.setText(R.string.qunuan_qi);
                        holder.icon.setImageResource(R.drawable.icon_heater);
                        break;
                    case "6":
                        holder.title.setText(R.string.dianwen_xiang);
                        holder.icon.setImageResource(R.drawable.icon_dwx);
                        break;
                    default:
                        holder.title.setText(R.string.chazuo);
                        holder.icon.setImageResource(R.drawable.icon_chazuo);
                        break;
                }
                if (mDatas.get(groupPosition).get(childPosition).getConndeviceAddress() != null) {
                    holder.position.setText(mDatas.get(groupPosition).get(childPosition).getConndeviceAddress().toString());
                } else if (mDatas.get(groupPosition).get(childPosition).getDeviceAddress() != null) {
                    holder.position.setText(mDatas.get(groupPosition).get(childPosition).getDeviceAddress().toString());
                } else {
                    holder.position.setText(R.string.no_position);
                }
                break;
            // 012 and 013 take their icons from Constans.SAFE_IMG rather than Constans.Img.
            case "012":
                holder.icon.setImageResource(Constans.SAFE_IMG[3]);
                holder.title.setText(R.string.door_warn);
                if (mDatas.get(groupPosition).get(childPosition).getConndeviceAddress() != null) {
                    holder.position.setText(mDatas.get(groupPosition).get(childPosition).getConndeviceAddress().toString());
                } else if (mDatas.get(groupPosition).get(childPosition).getDeviceAddress() != null) {
                    holder.position.setText(mDatas.get(groupPosition).get(childPosition).getDeviceAddress().toString());
                } else {
                    holder.position.setText(R.string.no_position);
                }
                break;
            case "013":
                holder.icon.setImageResource(Constans.SAFE_IMG[4]);
                holder.title.setText(R.string.red_warn);
                if (mDatas.get(groupPosition).get(childPosition).getConndeviceAddress() != null) {
                    holder.position.setText(mDatas.get(groupPosition).get(childPosition).getConndeviceAddress().toString());
                } else if (mDatas.get(groupPosition).get(childPosition).getDeviceAddress() != null) {
                    holder.position.setText(mDatas.get(groupPosition).get(childPosition).getDeviceAddress().toString());
                } else {
                    holder.position.setText(R.string.no_position);
                }
                break;

            case "017":
                holder.icon.setImageResource(Constans.Img[13]);
                holder.title.setText("背景音乐");
                holder.position.setText("");
                break;

            case "021":
                holder.icon.setImageResource(R.drawable.icon_window_opener);
                holder.title.setText("开窗器");
                if (mDatas.get(groupPosition).get(childPosition).getConndeviceAddress() != null) {
                    holder.position.setText(mDatas.get(groupPosition).get(childPosition).getConndeviceAddress().toString());
                } else if (mDatas.get(groupPosition).get(childPosition).getDeviceAddress() != null) {
                    holder.position.setText(mDatas.get(groupPosition).get(childPosition).getDeviceAddress().toString());
                } else {
                    holder.position.setText(R.string.no_position);
                }
                break;

            case "026":
                // Only the icon varies by subType here; the title is fixed for every subType.
                switch (mDatas.get(groupPosition).get(childPosition).getSubType()) {
                    case "0":
                        holder.icon.setImageResource(R.drawable.icon_curtains);
                        break;
                    case "1":
                        holder.icon.setImageResource(R.drawable.icon_gauze);
                        break;
                    case "2":
                        holder.icon.setImageResource(R.drawable.icon_window_opener);
                        break;
                    default:
                        holder.icon.setImageResource(R.drawable.icon_multifunctional);
                        break;
                }
                holder.title.setText("多功能控制器");
                if (mDatas.get(groupPosition).get(childPosition).getConndeviceAddress() != null) {
                    holder.position.setText(mDatas.get(groupPosition).get(childPosition).getConndeviceAddress().toString());
                } else if (mDatas.get(groupPosition).get(childPosition).getDeviceAddress() != null) {
                    holder.position.setText(mDatas.get(groupPosition).get(childPosition).getDeviceAddress().toString());
                } else {
                    holder.position.setText(R.string.no_position);
                }
                break;
            default:
                holder.icon.setImageDrawable(null);
                holder.title.setText("");
                holder.position.setText("");
                break;
        }
        // A non-empty deviceName overrides whatever title the switch set, including the blank
        // title of the default case.
        if (!mDatas.get(groupPosition).get(childPosition).getDeviceName().isEmpty()) {
            holder.title.setText(mDatas.get(groupPosition).get(childPosition).getDeviceName());
        }
        // openFlag 1 means the row is chosen: checked, fully opaque and with its timing box
        // enabled. Any other value dims the row to half alpha and disables that box.
        if (mDatas.get(groupPosition).get(childPosition).getOpenFlag() == 1) {
            holder.mDeviceChoose.setChecked(true);
            holder.rl_innet_bg.setAlpha(1f);
            holder.mControlOpen.setEnabled(true);
        } else {
            holder.mDeviceChoose.setChecked(false);
            holder.rl_innet_bg.setAlpha(0.5f);
            holder.mControlOpen.setEnabled(false);
        }
        // Both branches set the checked state and the label, so a recycled row carries nothing
        // over from its previous entity.
        if (mDatas.get(groupPosition).get(childPosition).getCmdType().equals("1")) {
            holder.mControlOpen.setChecked(true);
            holder.mControlOpenTv.setText(R.string.timing_open);
        } else {
            holder.mControlOpen.setChecked(false);
            holder.mControlOpenTv.setText(R.string.timing_close);
        }
        final SlideView finalView = v;
        // Handlers are replaced on every bind so the captured groupPosition and childPosition
        // match the entity now shown. The final copies exist because anonymous classes can only
        // capture effectively final locals, and the handler's own parameter v shadows the outer
        // one.
        holder.deleteHolder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mExbandItemClickListener != null) {
                    // Delete reports codes 0, 0 with the entity's getId().
                    mExbandItemClickListener.onClick(finalView, groupPosition, childPosition, 0, 0, mDatas.get(groupPosition).get(childPosition).getId()
                    );
                }
            }
        });
        final ChildHolder childHolder = holder;
        final SlideView finalSlideView = v;
        // A CheckBox toggles itself before its click listener runs, so isChecked() here is the new
        // state.
        childHolder.mControlOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mExbandItemClickListener != null) {
                    // Code 1 marks the timing box. A newly checked box sends state 0 and a newly
                    // unchecked one sends 1, the inverse of the box. Only the label changes here,
                    // and the next bind redraws the box from cmdType.
                    if (childHolder.mControlOpen.isChecked()) {
                        mExbandItemClickListener.onClick(finalSlideView, groupPosition, childPosition, 1, 0, mDatas.get(groupPosition).get(childPosition).getId());
                        childHolder.mControlOpenTv.setText(R.string.timing_open);
                    } else {
                        mExbandItemClickListener.onClick(finalSlideView, groupPosition, childPosition, 1, 1, mDatas.get(groupPosition).get(childPosition).getId());
                        childHolder.mControlOpenTv.setText(R.string.timing_close);

                    }
                }
            }
        });
        // Unchecking sends 0, 0 with getId(); checking sends 0, 1 with a composite key instead.
        holder.mDeviceChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mExbandItemClickListener != null) {
                    if (!childHolder.mDeviceChoose.isChecked()) {
                        mExbandItemClickListener.onClick(finalSlideView, groupPosition, childPosition, 0, 0, mDatas.get(groupPosition).get(childPosition).getId());
                        childHolder.mDeviceChoose.setChecked(false);
                        childHolder.rl_innet_bg.setAlpha(0.5f);
                        childHolder.mControlOpen.setEnabled(false);
                    } else {
                        StringBuilder sb = new StringBuilder();
                        // The key is ziId_deviceType_conndeviceId; for example, ziId 7, type "008"
                        // and conndeviceId 3 give "7_008_3".
                        sb.append(mDatas.get(groupPosition).get(childPosition).getZiId()).append("_").append(mDatas.get(groupPosition).get(childPosition).getDeviceType()).append("_").append(mDatas.get(groupPosition).get(childPosition).getConndeviceId());

                        mExbandItemClickListener.onClick(finalSlideView, groupPosition, childPosition, 0, 1, sb.toString());
                        // Applies the same look as the openFlag 1 branch of binding without
                        // changing openFlag, so a later rebind follows the entity's stored flag.
                        childHolder.mDeviceChoose.setChecked(true);
                        childHolder.rl_innet_bg.setAlpha(1f);
                        childHolder.mControlOpen.setEnabled(true);
                    }
                }
            }
        });

        return v;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report themselves as selectable so the list can deliver child clicks.
        return true;
    }

    /**
     * Replaces any earlier listener; passing null turns every row click into a no-op.
     */
    public void setmOnExpandItemClickListener(OnExbandItemClickListener ExbandItemClickListener) {
        this.mExbandItemClickListener = ExbandItemClickListener;
    }

    /**
     * Caches a child row's views once per inflation. mControlOpen is the view with id
     * cb_choose_device and mDeviceChoose the one with id cb_device_choose; binding relies on the
     * field names.
     */
    private static class ChildHolder {
        public ImageView icon;
        public TextView title;
        public TextView position;

        public TextView mControlOpenTv;
        private CheckBox mControlOpen;
        private CheckBox mDeviceChoose;
        public TextView deleteHolder;
        private RelativeLayout rl_innet_bg;

        ChildHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.icon);
            title = (TextView) view.findViewById(R.id.tv_child_device);
            position = (TextView) view.findViewById(R.id.tv_position);
            deleteHolder = (TextView) view.findViewById(R.id.deleteDevice);
            mControlOpenTv = (TextView) view.findViewById(R.id.tv_control_open);
            mControlOpen = (CheckBox) view.findViewById(R.id.cb_choose_device);
            mDeviceChoose = (CheckBox) view.findViewById(R.id.cb_device_choose);
            rl_innet_bg = (RelativeLayout) view.findViewById(R.id.rl_innet_bg);
        }
    }

    /**
     * Caches the group row's address text and arrow image.
     */
    private static class ParentHolder {
        public TextView devicePosition;
        private ImageView arrowIv;

        ParentHolder(View view) {
            devicePosition = (TextView) view.findViewById(R.id.tv_device_position);
            arrowIv = (ImageView) view.findViewById(R.id.iv_arrow_down_up);
        }
    }
}
