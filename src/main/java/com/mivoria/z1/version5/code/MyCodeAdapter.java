/*
 * Feeds an ExpandableListView with grouped code entries, where mDatas holds one inner list per
 * group. Each group header shows a device label taken from its first entry's device type, plus an
 * arrow that follows the expanded state. Each child row shows the entry's name and, depending on
 * edit mode, either a download action or a checkbox with an edit action. The caller switches edit
 * mode and select-all through the two setters, which rebind every visible row. Taps reach the
 * listener set by setmOnExpandItemClickListener along with the row positions, an action code, a
 * state code and the entry id.
 */
package com.mivoria.z1.version5.code;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entity5.MyCodeEntity;
import com.mivoria.z1.device.SlideView;
import com.mivoria.z1.listener.OnExbandItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组的数据适配器类
 * 继承了BaseExpandableListAdapter实现的分组ListView适配器类
 */

public class MyCodeAdapter extends BaseExpandableListAdapter {

    //定义data数组,作为整个页面的数据源
    private List<List<MyCodeEntity.DataBean>> mDatas = new ArrayList<>();
    //获取外层上下文
    private Context mContext;
    /**
     * Receives every child-row tap; while it is null, taps on download, checkbox and edit do
     * nothing.
     */
    private OnExbandItemClickListener mExbandItemClickListener;
    private int groupCount = 0;
    private String ziId;
    /**
     * When true, child rows show the checkbox and edit action and hide download; when false, the
     * reverse.
     */
    private boolean isEdit = false;
    /**
     * Applied to every child row on each bind: true checks every bound checkbox, false unchecks
     * every one.
     */
    private boolean isChooseAll = false;

    /**
     * Keeps a reference to the caller's list rather than a copy, so later changes to that list
     * show once notifyDataSetChanged runs.
     */
    public MyCodeAdapter(Context context, List<List<MyCodeEntity.DataBean>> data) {
        this.mContext = context;
        this.mDatas = data;
    }
    /**
     * Calling notifyDataSetChanged makes each visible child row rebind, so the new visibility
     * applies at once rather than only on scroll.
     */
    public void setIsEdit(boolean isTdit){
        this.isEdit = isTdit;
        notifyDataSetChanged();
    }
    /**
     * Rebinding here is what pushes the new checked state into rows already on screen.
     */
    public void setIsChooseAll(boolean isChooseAll){
        this.isChooseAll = isChooseAll;
        notifyDataSetChanged();
    }

    //重写抽象函数,实现数据加载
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
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        final ParentHolder holder;
        // The cast holds because this method only ever hands out SlideView instances, which the
        // list later passes back for reuse.
        SlideView slideView = (SlideView) convertView;

        if (slideView == null) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.item_choose_new_group, null);
            slideView = new SlideView(mContext, false, false);
            slideView.setContentView(v);
            holder = new ParentHolder(slideView);
            // Storing the holder in the tag lets a recycled SlideView skip inflation and the view
            // lookups in the holder constructor.
            slideView.setTag(holder);
            // save holder for recycling


        } else {
            holder = (ParentHolder) slideView.getTag();
        }

        slideView.shrink();
        // The label comes from entry 0 of the group, so each group must hold at least one entry,
        // and its entries are treated as sharing one device type; for example, a first entry of
        // type "004" labels the group 电视.
        switch (mDatas.get(groupPosition).get(0).getDeviceType()) {
            case "003":
                holder.devicePosition.setText("电风扇");
                break;
            case "004":
                holder.devicePosition.setText("电视");
                break;
            case "005":
                holder.devicePosition.setText("扫地机");
                break;
            case "006":
                holder.devicePosition.setText("机顶盒");
                break;
            case "028":
                holder.devicePosition.setText("投影仪");
                break;
            case "029":
                holder.devicePosition.setText("净化器");
                break;
            case "057":
                holder.devicePosition.setText("独立空调");
                break;
            default:
                break;
        }
        // Expanded groups show arrow_down and collapsed groups show arrow_up, and this is reset on
        // every bind because the view may be recycled from a group in the other state.
        if (isExpanded) {
            holder.arrowIv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.arrow_down));//根据状态填充不同的图片
        } else {
            holder.arrowIv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.arrow_up));//根据状态填充不同的图片
        }
        return slideView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View slideView, ViewGroup parent) {
        final ChildHolder childholder;

        SlideView convertView = (SlideView) slideView;
        if (convertView == null) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.item_my_code_child, null);
            convertView = new SlideView(mContext, false, false);
            convertView.setContentView(v);
            childholder = new ChildHolder(convertView);
            convertView.setTag(childholder);
            // save holder for recycling
        } else {
            childholder = (ChildHolder) convertView.getTag();
        }

        // Runs on every bind, for new and recycled views alike, before the row's content is filled
        // in.
        convertView.shrink();
        childholder.title.setText(mDatas.get(groupPosition).get(childPosition).getName());
        // Edit mode swaps the row's actions: the checkbox and edit are shown and download is
        // removed from the layout (GONE, not INVISIBLE).
        if (isEdit){
            childholder.mControlOpen.setVisibility(View.VISIBLE);
            childholder.editCode.setVisibility(View.VISIBLE);
            childholder.downloadCode.setVisibility(View.GONE);
        }else {
            childholder.mControlOpen.setVisibility(View.GONE);
            childholder.editCode.setVisibility(View.GONE);
            childholder.downloadCode.setVisibility(View.VISIBLE);
        }
        // Every bind overwrites the checkbox from isChooseAll, so a single row's own toggle lasts
        // only until that row is bound again.
        if (isChooseAll){
            childholder.mControlOpen.setChecked(true);
        }else {
            childholder.mControlOpen.setChecked(false);
        }
        // Final copies let the anonymous listeners capture these values. The listeners are rebuilt
        // on every bind, so a recycled row reports its current positions and id rather than those
        // of its previous row.
        final SlideView finalConvertView = convertView;
        childholder.downloadCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mExbandItemClickListener != null) {
                    // Action code 0 is download; the entry id is read at tap time from mDatas at
                    // the captured positions.
                    mExbandItemClickListener.onClick(finalConvertView, groupPosition, childPosition, 0,0,mDatas.get(groupPosition).get(childPosition).getId());
                }

            }
        });
        final ChildHolder finalChildholder = childholder;
        childholder.mControlOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mExbandItemClickListener != null) {
                    // A CheckBox toggles before its click listener runs, so isChecked is the new
                    // state: a box just ticked sends action 1 with state 0, and a box just cleared
                    // sends action 1 with state 1.
                    if (finalChildholder.mControlOpen.isChecked()){
                        mExbandItemClickListener.onClick(finalConvertView, groupPosition, childPosition, 1,0,mDatas.get(groupPosition).get(childPosition).getId());
                    }else {
                        mExbandItemClickListener.onClick(finalConvertView, groupPosition, childPosition, 1,1,mDatas.get(groupPosition).get(childPosition).getId());
                    }
                }

            }
        });
        childholder.editCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mExbandItemClickListener != null) {
                    // Action code 2 is edit, always with state 0.
                    mExbandItemClickListener.onClick(finalConvertView, groupPosition, childPosition, 2,0,mDatas.get(groupPosition).get(childPosition).getId());
                }

            }
        });
        return convertView;
    }

    public void setmOnExpandItemClickListener(OnExbandItemClickListener mOnExpandItemClickListener) {
        this.mExbandItemClickListener = mOnExpandItemClickListener;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /*
	 * 组视图的viewHolder
	 */
    private static class ParentHolder {
        public TextView devicePosition;
        private ImageView arrowIv;
        /**
         * Looks up the label and arrow views inside the given row by their ids.
         */
        ParentHolder(View view){
            devicePosition = (TextView) view.findViewById(R.id.tv_device_position);
            arrowIv = (ImageView) view.findViewById(R.id.iv_arrow_down_up);

        }
    }//创建ViewHolder,复用convertView

    /*
     * 孩子视图的viewHolder
     */
    private static class ChildHolder {
        public TextView title;
        public TextView downloadCode;
        public TextView editCode;
        private CheckBox mControlOpen;
        /**
         * Looks up the title, checkbox, download and edit views inside the given row by their ids.
         */
        ChildHolder(View view){
            title = (TextView) view.findViewById(R.id.tv_child_device);
            mControlOpen = (CheckBox) view.findViewById(R.id.cb_device_choose);
            downloadCode = (TextView) view.findViewById(R.id.tv_download_code);
            editCode = (TextView) view.findViewById(R.id.tv_edit_code);

            }
    }//创建ViewHolder,复用convertView
}
