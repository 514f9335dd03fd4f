/*
 * Expandable list adapter that groups upgradeable devices by house name, with one group for each
 * distinct name in order of first appearance. Each child row is a device with a checkbox. Check
 * state lives in mCheckedBeans rather than in the recycled row views, and getChildView restores it
 * on every bind. Each checkbox click updates that set, then reports the device's ZiId to the
 * listener with state 1 for checked or 0 for unchecked. The selecting screen uses these reports to
 * maintain its id list and total.
 */
package com.mivoria.z1.fragment.person.upgrade;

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
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.UpgradeDeviceEntity;
import com.mivoria.z1.device.SlideView;
import com.mivoria.z1.listener.OnExbandItemClickListener;
import com.mivoria.z1.utils.AddressNameUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UpgradeDeviceAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private OnExbandItemClickListener mExbandItemClickListener;
    private List<UpgradeDeviceEntity.DataBean> mObjEntity;
    /**
     * Grouped data: the outer index is the group position and each inner list holds one house's
     * devices. It is filled once by convertList from the constructor.
     */
    private List<List<UpgradeDeviceEntity.DataBean>> mDatas = new ArrayList<List<UpgradeDeviceEntity.DataBean>>();
    private String houseName;
    private int groupCount = 0;
    /**
     * Number of rows checked so far, counted from click events; it is never decremented below
     * zero.
     */
    private int totalNUmber = 0;
    /**
     * Beans whose checkbox is currently checked. Keying state by bean rather than by view keeps it
     * correct when rows are recycled.
     */
    private Set<UpgradeDeviceEntity.DataBean> mCheckedBeans = new HashSet<UpgradeDeviceEntity.DataBean>();

    public UpgradeDeviceAdapter(Context mContext, List<UpgradeDeviceEntity.DataBean> objEntity) {
        this.mContext = mContext;
        this.mObjEntity = objEntity;
        convertList(objEntity);
    }

    //将传入的列表 转为 父列表
    private List<List<UpgradeDeviceEntity.DataBean>> convertList(List<UpgradeDeviceEntity.DataBean> entities){
        // Null or empty input leaves mDatas empty, so the list shows no groups.
        if(entities == null || entities.size() <= 0){
            return mDatas;
        }
        houseName = entities.get(0).getHouseName();
        //取出父列表
        List<String> strings = new ArrayList<>();
        for(int i = 0 ;i < entities.size() ; i ++){
            strings.add(entities.get(i).getHouseName());
        }
        // Distinct house names in first-seen order. Each name becomes one group, and since every
        // name came from some device, every group has at least one child.
        List<String> endList = removeDuplicate(strings);
        if(endList != null && endList.size() > 0){
            for(int i = 0 ; i < endList.size() ; i ++){
                List<UpgradeDeviceEntity.DataBean> dataBeens = new ArrayList<>();
                for(int j = 0 ; j < entities.size() ; j ++){
                    // sameName also matches null to null, so devices without a house name share a
                    // single group.
                    if(sameName(entities.get(j).getHouseName(), endList.get(i))){
                        dataBeens.add(entities.get(j));
                    }
                }
                mDatas.add(dataBeens);
            }
        }
        return mDatas;
    }

    //去除重复项
    private List removeDuplicate(List list) {
        // Removes later duplicates in place, keeping the first occurrence. Scanning j from the end
        // means a removal never shifts an index still to be checked. For example, [A, B, A, C]
        // becomes [A, B, C].
        for ( int i = 0 ; i < list.size() - 1 ; i ++ ) {
            for ( int j = list.size() - 1 ; j > i; j -- ) {
                if  (sameName(list.get(j), list.get(i))) {
                    list.remove(j);
                }
            }
        }
        return list;
    }

    /**
     * Null-aware equality: two nulls are equal, and a null is never equal to a non-null value.
     */
    private static boolean sameName(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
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
        return mDatas.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mDatas.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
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
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        // convertView is either null or a SlideView built below, so the cast holds and its tag is
        // the matching holder.
        SlideView slideView = (SlideView) convertView;
        ParentHolder holder;
        if(slideView == null){
            View v = LayoutInflater.from(mContext).inflate(R.layout.item_choose_upgrade, null);
            slideView = new SlideView(mContext, false,false);
            slideView.setContentView(v);
            holder = new ParentHolder(slideView);
            slideView.setTag(holder);
        } else {
            holder = (ParentHolder) slideView.getTag();
        }
        slideView.shrink();

        // The group title comes from the group's first device, which always exists. A null house
        // name shows the no-position string instead.
        if(mDatas.get(groupPosition).get(0).getHouseName() != null){
            holder.devicePosition.setText(mDatas.get(groupPosition).get(0).getHouseName().toString());
        } else {
            holder.devicePosition.setText(R.string.no_position);
        }

        if (isExpanded) {
            holder.arrowIv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.arrow_down));
        } else {
            holder.arrowIv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.arrow_up));
        }

        return slideView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // 获得子结点
        SlideView slideView = (SlideView) convertView;
        ChildHolder holder;
        if(slideView == null){
            View v = LayoutInflater.from(mContext).inflate(R.layout.item_choose_upgrade_child, null);
            slideView = new SlideView(mContext, false,false);
            slideView.setContentView(v);
            holder = new ChildHolder(slideView);
            slideView.setTag(holder);
        } else {
            holder = (ChildHolder)slideView.getTag();
        }

        slideView.shrink();
        // A child row shows the address name looked up from the device's address id, the device's
        // ZiName and its price string.
        String addressName = AddressNameUtil.getAddressName(mDatas.get(groupPosition).get(childPosition).getAddressId());
        holder.position.setText(addressName);
        holder.name.setText(mDatas.get(groupPosition).get(childPosition).getZiName());
        holder.price.setText(mDatas.get(groupPosition).get(childPosition).getPrice());
        final UpgradeDeviceEntity.DataBean bean = mDatas.get(groupPosition).get(childPosition);
        // Check state is rebound from the set on every bind because a reused row may still show
        // another device's box state.
        holder.mDeviceChoose.setChecked(mCheckedBeans.contains(bean));
        final SlideView finalslideView = slideView;
        final ChildHolder finalHolder = holder;
        holder.mDeviceChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The CheckBox has already toggled when this runs, so isChecked is the new state.
                // The set is updated before the listener is told, whether or not a listener
                // exists.
                if (finalHolder.mDeviceChoose.isChecked()) {
                    mCheckedBeans.add(bean);
                } else {
                    mCheckedBeans.remove(bean);
                }
                if (mExbandItemClickListener != null){
                    // Unchecking reports chooseState 0 and checking reports 1, both with
                    // buttonType 0 and the device's ZiId. totalNUmber changes only when a listener
                    // is set.
                    if(!finalHolder.mDeviceChoose.isChecked()){//未选中
                        if(totalNUmber > 0){
                            totalNUmber --;
                        }
                        mExbandItemClickListener.onClick(finalslideView,groupPosition,childPosition,0,0,mDatas.get(groupPosition).get(childPosition).getZiId());
                        finalHolder.mDeviceChoose.setChecked(false);
                    } else {//选中
                        totalNUmber ++;
                        mExbandItemClickListener.onClick(finalslideView,groupPosition,childPosition,0,1,mDatas.get(groupPosition).get(childPosition).getZiId());
                    }
                }
            }
        });
        return slideView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * The selecting screen sets this right after attaching the adapter. Until it is set, clicks
     * only update mCheckedBeans.
     */
    public void setmOnExpandItemClickListener(OnExbandItemClickListener listener){
        this.mExbandItemClickListener = listener;
    }

    /**
     * Caches a group row's title and arrow views so reused rows skip findViewById.
     */
    private static class ParentHolder {
        public TextView devicePosition;
        private ImageView arrowIv;

        ParentHolder(View v) {
            devicePosition = (TextView) v.findViewById(R.id.tv_device_position);
            arrowIv = (ImageView) v.findViewById(R.id.iv_arrow_down_up);
        }
    }

    private static class ChildHolder {

        public TextView position;
        public TextView name;
        public TextView price;
        private CheckBox mDeviceChoose;
        private RelativeLayout rl_innet_bg;

        ChildHolder(View v) {

            position = (TextView) v.findViewById(R.id.tv_device_position);
            name = (TextView) v.findViewById(R.id.tv_device_name);
            price = (TextView) v.findViewById(R.id.tv_device_price);
            mDeviceChoose = (CheckBox)v.findViewById(R.id.cb_device_choose);
        }
    }
}
