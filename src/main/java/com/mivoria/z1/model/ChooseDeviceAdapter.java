/*
 * Fills an ExpandableListView with one group per fetched device group and one tickable row per
 * device, and turns the ticks into the add and delete lists a scene-mode save needs. The
 * constructor runs convertList, which flattens each group's typed sub-lists into mDatas through
 * getStringList. It also ticks each device whose id appears as a conndeviceId in controlList. The
 * check flag on each DeviceDetailEntity is the only selection state: rows read and flip it, and
 * getCheckBoxAdd and getCheckBoxDel later compare those flags with controlList. When convertList
 * has run, mObjEntity and mDatas line up by index, so group i of one belongs to list i of the
 * other.
 */
package com.mivoria.z1.model;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.DeviceDetailEntity;
import com.mivoria.z1.database.entity.entitya2.DeviceAllEntity;
import com.mivoria.z1.database.entity.entitya2.ModelSetEntity;
import com.mivoria.z1.net.Constans;

import java.util.ArrayList;
import java.util.List;

public class ChooseDeviceAdapter extends BaseExpandableListAdapter {
    /**
     * The list getStringList fills. convertList points it at a fresh list for each group, because
     * mDatas keeps that reference.
     */
    private List<DeviceDetailEntity> mStringList = new ArrayList<DeviceDetailEntity>();
    /**
     * Existing links of the mode. It may be null, and each scan that reads it checks for that
     * first.
     */
    private List<ModelSetEntity.DataBean.ControlListEntity > controlList = new ArrayList<>();
    private CheckBox[] chooseCheckBox ;
    /**
     * Device rows for each group, in mObjEntity's order. They are the child data of the list view
     * and the input to both getters.
     */
    private List<List<DeviceDetailEntity>> mDatas = new ArrayList<List<DeviceDetailEntity>>();
    private Context mContext;
    /**
     * Group headers. getGroupCount and getGroupView read them directly.
     */
    private List<DeviceAllEntity.ObjEntity> mObjEntity;
    /**
     * Rebuilt from scratch on every getCheckBoxAdd call.
     */
    private StringBuilder stringBuilderAdd = new StringBuilder();
    /**
     * Rebuilt from scratch on every getCheckBoxDel call.
     */
    private StringBuilder stringBuilderDel = new StringBuilder();

    /**
     * With a null or empty group list, convertList is skipped and mDatas stays empty.
     * getGroupCount then returns 0, so no view method indexes into mDatas.
     */
    public ChooseDeviceAdapter(Context mContext, List<DeviceAllEntity.ObjEntity> mObjEntity,  List<ModelSetEntity.DataBean.ControlListEntity > controlList) {
        this.mContext = mContext;
        this.mObjEntity = mObjEntity;
        this.controlList = controlList;
        if(mObjEntity != null && mObjEntity.size() != 0){
            convertList(mObjEntity);
        }
    }

    /**
     * 返回选择项
     */
    public StringBuilder getCheckBoxAdd(){
        // Collects every ticked device with no link yet, scanning mDatas group by group and row by
        // row. The fresh builder stops repeated confirms from collecting entries twice.
        stringBuilderAdd = new StringBuilder();
        for (int i = 0; i < mDatas.size(); i++) {
            for (int j = 0; j < mDatas.get(i).size(); j++) {
                boolean notInControlList = true;
                if (mDatas.get(i).get(j).isCheck()) {
                    if(controlList != null){
                        for (int k = 0; k < controlList.size(); k++) {
                            // Ids are compared as strings. The loop does not stop at the first
                            // match, but the flag ends the same either way.
                            if (controlList.get(k).getConndeviceId().toString().equals(mDatas.get(i).get(j).getId().toString())) {
                                notInControlList = false;
                            }
                        }
                    }
                    if(notInControlList){
                        // Each new entry is written as ziId_deviceType_id and always ends with a
                        // comma; the activity strips the last one.
                        stringBuilderAdd.append(mDatas.get(i).get(j).getZiId());
                        stringBuilderAdd.append("_");
                        stringBuilderAdd.append(mDatas.get(i).get(j).getDeviceType());
                        stringBuilderAdd.append("_");
                        stringBuilderAdd.append(mDatas.get(i).get(j).getId());
                        stringBuilderAdd.append(",");
                    }

                }
            }
        }
        Log.i("getCheckBoxAdd","ChooseDeviceAdapter getCheckBoxAdd()===="+  stringBuilderAdd);

        return stringBuilderAdd;

    }

    /**
     * 返回未选择项
     */
    public StringBuilder  getCheckBoxDel(){
        // Collects the link records of devices that had a link and are now unticked. It starts
        // from a fresh builder on each call.
        stringBuilderDel = new StringBuilder();
        for (int i = 0; i < mDatas.size(); i++) {
            for (int j = 0; j < mDatas.get(i).size(); j++) {
                boolean inControlList =false;
                // Only unticked rows can produce a deletion.
                if (!mDatas.get(i).get(j).isCheck()) {
                    if(controlList != null){
                        for (int k = 0; k < controlList.size(); k++) {
                            if (controlList.get(k).getConndeviceId().toString().equals(mDatas.get(i).get(j).getId().toString())) {
                                inControlList = true;
                            }
                        }
                    }
                    // The id sent is that of the controlList record, not the device's own id, so
                    // the server removes the existing link entry.
                    if(inControlList){//未选择且有原先数据设备
                        // The comma goes before every entry after the first, so there is no
                        // trailing comma. For example, two removed links with ids 5 and 9 give
                        // "5,9", and none gives "".
                        if(stringBuilderDel.length()!=0){
                            stringBuilderDel.append(",");
                        }
                        for (int k = 0; k < controlList.size(); k++) {
                            if (controlList.get(k).getConndeviceId().toString().equals(mDatas.get(i).get(j).getId().toString())) {
                                stringBuilderDel.append(controlList.get(k).getId());
                            }
                        }

                    }

                }
            }
        }
        Log.i("getCheckBoxAdd","ChooseDeviceAdapter getCheckBoxDel()===="+  stringBuilderDel);

        return stringBuilderDel;

    }



    /**
     * Builds mDatas one group at a time in mObjEntity's order. It returns mDatas, which the
     * constructor does not use.
     */
    private List<List<DeviceDetailEntity>> convertList(List<DeviceAllEntity.ObjEntity> mObjEntityList) {
        for (int i = 0; i < mObjEntityList.size(); i++) {
            // A new list is needed for each group; reusing one would make every mDatas entry the
            // same list, holding only the last group.
            mStringList = new ArrayList<>();
            mStringList.clear();
            getStringList(mObjEntityList.get(i));
            // Linked devices start checked, so rows never drawn count as checked too.
            for (DeviceDetailEntity device : mStringList) {
                // The loop condition checks for null, so a mode without links leaves every flag
                // unchanged.
                for (int k = 0; controlList != null && k < controlList.size(); k++) {
                    if (controlList.get(k).getConndeviceId().toString().equals(device.getId().toString())) {
                        device.setCheck(true);
                    }
                }
            }
            mDatas.add(mStringList);
        }
        return mDatas;
    }

    /**
     * Returns 0 for a null group list; otherwise it returns one group per fetched group, including
     * groups with no displayable devices.
     */
    @Override
    public int getGroupCount() {
        if (mObjEntity!= null){
            return mObjEntity.size();
        }else{
            return 0;
        }
    }

    /**
     * This assumes mDatas has an entry for every group, which convertList provides.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return mDatas.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mObjEntity.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mDatas.get(groupPosition).get(childPosition);
    }

    /**
     * Group and child ids are just their positions.
     */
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

    /**
     * Reuses convertView through its ParentHolder tag. The arrow is hidden only when the view is
     * first inflated, and reused views keep it hidden.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ParentHolder mParentHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_choose_device_group, null);
            mParentHolder = new ParentHolder(convertView);
            mParentHolder.mImageArrow.setVisibility(View.GONE);
            convertView.setTag(mParentHolder);
        } else {
            mParentHolder = (ParentHolder) convertView.getTag();
        }
        // Shows the group's address, or a placeholder when the address is null.
        if (mObjEntity.get(groupPosition).getDeviceAddress() != null) {
            mParentHolder.devicePosition.setText(mObjEntity.get(groupPosition).getDeviceAddress().toString());
        } else {
            mParentHolder.devicePosition.setText(R.string.no_position);
        }
        // A group with no displayable devices keeps its index, and only its header is hidden.
        if (mDatas.get(groupPosition).size() == 0) {
            convertView.setVisibility(View.GONE);
        } else {
            // The view must be set back to visible because a reused header may have been hidden
            // for an empty group.
            convertView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Inflates a new row on every call and sets its icon, title and location from the device type.
     * The checkbox is bound to the entity's flag.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        View mView = LayoutInflater.from(mContext).inflate(R.layout.item_choose_device_child, null);
        ChildHolder mHolder = new ChildHolder(mView);

        // A null type, or a type matching no case, leaves the layout's default icon and text.
        if (mDatas.get(groupPosition).get(childPosition).getDeviceType()!= null){
            switch (mDatas.get(groupPosition).get(childPosition).getDeviceType()){
                case "001":
                    mHolder.icon.setImageResource(Constans.Img[1]);
                    mHolder.title.setText(R.string.air);
                    mHolder.position.setText("");
                    break;
                case "008":
                    // The light subtype picks the lamp title and icon; any unlisted subtype shows
                    // the generic light.
                    switch (mDatas.get(groupPosition).get(childPosition).getLightType()){
                        case "1":
                            mHolder.title.setText(R.string.tong_deng);
                            mHolder.icon.setImageResource(R.drawable.icon_tubelamp);
                            break;
                        case "4":
                            mHolder.title.setText(R.string.bi_deng);
                            mHolder.icon.setImageResource(R.drawable.icon_walllamp);
                            break;
                        case "6":
                            mHolder.title.setText(R.string.lang_deng);
                            mHolder.icon.setImageResource(R.drawable.icon_porchlamp);
                            break;
                        case "2":
                            mHolder.title.setText(R.string.deng_dai);
                            mHolder.icon.setImageResource(R.drawable.icon_lightbelt);
                            break;
                        case "5":
                            mHolder.title.setText(R.string.diao_deng);
                            mHolder.icon.setImageResource(R.drawable.icon_chandelier);
                            break;
                        case "3":
                            mHolder.title.setText(R.string.she_deng);
                            mHolder.icon.setImageResource(R.drawable.icon_lamp);
                            break;
                        case "7":
                            mHolder.title.setText(R.string.paiqi_shan);
                            mHolder.icon.setImageResource(R.drawable.icon_exhaust);
                            break;
                        default:
                            mHolder.title.setText(R.string.light);
                            mHolder.icon.setImageResource(R.drawable.icon_light);
                            break;
                    }
                    if (mDatas.get(groupPosition).get(childPosition).getAddressName() != null) {
                        mHolder.position.setText(mDatas.get(groupPosition).get(childPosition).getAddressName().toString());
                    } else {
                        mHolder.position.setText(R.string.no_position);
                    }
                    break;
                case "010":
                    // The plug subtype picks the appliance title and icon; any unlisted subtype
                    // shows a generic socket.
                    switch (mDatas.get(groupPosition).get(childPosition).getPlugType()){
                        case "1":
                            mHolder.title.setText(R.string.tai_deng);
                            mHolder.icon.setImageResource(R.drawable.icon_desklamp);
                            break;
                        case "3":
                            mHolder.title.setText(R.string.bi_cha);
                            mHolder.icon.setImageResource(R.drawable.icon_wallsocket);
                            break;
                        case "2":
                            mHolder.title.setText(R.string.chu_dian);
                            mHolder.icon.setImageResource(R.drawable.icon_kitchenpower);
                            break;
                        case "4":
                            mHolder.title.setText(R.string.reshui_hu);
                            mHolder.icon.setImageResource(R.drawable.icon_kettle);
                            break;
                        case "5":
                            mHolder.title.setText(R.string.qunuan_qi);
                            mHolder.icon.setImageResource(R.drawable.icon_heater);
                            break;
                        case "6":
                            mHolder.title.setText(R.string.dianwen_xiang);
                            mHolder.icon.setImageResource(R.drawable.icon_dwx);
                            break;
                        default:
                            mHolder.title.setText(R.string.chazuo);
                            mHolder.icon.setImageResource(R.drawable.icon_chazuo);
                            break;
                    }
                    if (mDatas.get(groupPosition).get(childPosition).getAddressName() != null) {
                        mHolder.position.setText(mDatas.get(groupPosition).get(childPosition).getAddressName().toString());
                    } else {
                        mHolder.position.setText(R.string.no_position);
                    }
                    break;
                case "009":
                    // relatedStatus "1" marks a curtain with both gauze and fabric. Otherwise
                    // blindType "1" means gauze only, and any other value means fabric only.
                    if (mDatas.get(groupPosition).get(childPosition).getRelatedStatus().equals("1")) {
                        //有纱有布
                        mHolder.title.setText(R.string.curtains);
                        mHolder.icon.setImageResource(R.drawable.icon_curtaingauzecurtain);
                    } else {
                        if (mDatas.get(groupPosition).get(childPosition).getBlindType().equals("1")) {
                            //单纱
                            mHolder.title.setText("纱帘");//纱帘
                            mHolder.icon.setImageResource(R.drawable.icon_gauze);
                        } else {
                            //单布
                            mHolder.title.setText(R.string.curtains);
                            mHolder.icon.setImageResource(R.drawable.icon_curtains);
                        }
                    }
                    if (mDatas.get(groupPosition).get(childPosition).getAddressName() != null) {
                        mHolder.position.setText(mDatas.get(groupPosition).get(childPosition).getAddressName().toString());
                    } else {
                        mHolder.position.setText(R.string.no_position);
                    }
                    break;
                // Types 001, 003, 004, 005 and 017 clear the location. Lights, curtains, plugs,
                // 012 and 013 show addressName, or a placeholder when it is null.
                case "005":
                    //扫地机
                    mHolder.icon.setImageResource(Constans.Img[3]);
                    mHolder.title.setText(R.string.sweep);
                    mHolder.position.setText("");
                    break;
                case "004":
                    //电视
                    mHolder.icon.setImageResource(Constans.Img[0]);
                    mHolder.title.setText(R.string.tv);
                    mHolder.position.setText("");
                    break;
                case "003":
                    //风扇
                    mHolder.icon.setImageResource(Constans.Img[2]);
                    mHolder.title.setText(R.string.fan);
                    mHolder.position.setText("");
                    break;
                case "013":
                    mHolder.icon.setImageResource(Constans.SAFE_IMG[4]);
                    mHolder.title.setText(R.string.red_warn);
                    if (mDatas.get(groupPosition).get(childPosition).getAddressName() != null) {
                        mHolder.position.setText(mDatas.get(groupPosition).get(childPosition).getAddressName().toString());
                    } else {
                        mHolder.position.setText(R.string.no_position);
                    }
                    break;

                case "012":
                    mHolder.icon.setImageResource(Constans.SAFE_IMG[3]);

                    mHolder.title.setText(R.string.door_warn);
                    if (mDatas.get(groupPosition).get(childPosition).getAddressName() != null) {
                        mHolder.position.setText(mDatas.get(groupPosition).get(childPosition).getAddressName().toString());
                    } else {
                        mHolder.position.setText(R.string.no_position);
                    }
                    break;
                case "017":
                    //背景音乐
                    mHolder.icon.setImageResource(Constans.Img[13]);
                    mHolder.title.setText("背景音乐");
                    mHolder.position.setText("");
                    break;
            }

        }

        // A row shows the device's flag (convertList sets it for linked devices), so an untick
        // survives the row being drawn again.
        mHolder.chooseCb.setChecked(mDatas.get(groupPosition).get(childPosition).isCheck());

        // A click flips the entity's flag while the checkbox flips its own display, so the two
        // stay in step. The captured positions are valid only while mDatas stays unchanged.
        mHolder.chooseCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mDatas.get(groupPosition).get(childPosition).isCheck()){
                    mDatas.get(groupPosition).get(childPosition).setCheck(false);
                }else{
                    mDatas.get(groupPosition).get(childPosition).setCheck(true);
                }
            }
        });

        mView.setTag(mHolder);
        return mView;
    }

    /**
     * Keeps the group header's views so that a reused header skips the findViewById lookups.
     */
    private static class ParentHolder {
        public TextView devicePosition;
        private ImageView mImageArrow;


        ParentHolder(View view) {
            devicePosition = (TextView) view.findViewById(R.id.tv_device_position);
            mImageArrow = (ImageView) view.findViewById(R.id.iv_arrow_down_up);
        }


    }

    /**
     * Holds the views of a child row; since rows are inflated on every call, a new holder is built
     * each time.
     */
    private static class ChildHolder {
        public TextView title;
        public TextView position;
        public ImageView icon;
        public CheckBox chooseCb;


        ChildHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.icon);
            title = (TextView) view.findViewById(R.id.tv_child_device);
            position = (TextView) view.findViewById(R.id.tv_position);
            chooseCb = (CheckBox)view.findViewById(R.id.cb_choose_device);
        }


    }

    /**
     * Fills mStringList with one group's devices in a fixed order. From the general list it takes
     * types 001, then 004, 003 and 005, one pass per type so each type stays together, and it
     * skips any other type. Then come lights, curtains and plugs, then safety devices. For
     * example, a general list of types [003, 001, 007] contributes [001, 003].
     */
    private List<DeviceDetailEntity> getStringList(DeviceAllEntity.ObjEntity obj) {
        //每次放到数据列表之前，先清空数据列表，不然的话会重复添加数据
        mStringList.clear();

        if (obj.getList() != null) {
            for (int i = 0; i < obj.getList().size(); i++) {
                switch (obj.getList().get(i).getDeviceType()) {
                    case "001":
                        //空调
                        mStringList.add(obj.getList().get(i));

                        break;
                    default:
                        break;
                }
            }
            for (int i = 0; i < obj.getList().size(); i++) {
                switch (obj.getList().get(i).getDeviceType()) {

                    case "004":
                        //电视
                        mStringList.add(obj.getList().get(i));

                        break;
                    default:
                        break;
                }
            }
            for (int i = 0; i < obj.getList().size(); i++) {
                switch (obj.getList().get(i).getDeviceType()) {

                    case "003":
                        //风扇
                        mStringList.add(obj.getList().get(i));
                        break;
                    default:
                        break;
                }
            }
            for (int i = 0; i < obj.getList().size(); i++) {
                switch (obj.getList().get(i).getDeviceType()) {

                    case "005":
                        //扫地机
                        mStringList.add(obj.getList().get(i));
                        break;
                    default:
                        break;
                }
            }
        }
        //led灯
        if (obj.getLightLlist() != null) {
            for (int i = 0; i < obj.getLightLlist().size(); i++) {
                // Writes the type into the entity itself, which is also held in mObjEntity's
                // sub-list. This lets getChildView and getCheckBoxAdd treat lights as 008.
                // Curtains get 009 and plugs get 010 the same way.
                obj.getLightLlist().get(i).setDeviceType("008");
                mStringList.add(obj.getLightLlist().get(i));
            }
        }
        //窗帘
        if (obj.getBlindList() != null) {
            for (int i = 0; i < obj.getBlindList().size(); i++) {
                obj.getBlindList().get(i).setDeviceType("009");
                mStringList.add(obj.getBlindList().get(i));
            }
        }
        //插座
        if (obj.getPlugList() != null) {
            for (int i = 0; i < obj.getPlugList().size(); i++) {
                obj.getPlugList().get(i).setDeviceType("010");
                mStringList.add(obj.getPlugList().get(i));
            }
        }

        // Safety devices keep the type they came with. getChildView draws only 012 and 013; other
        // types keep the layout defaults.
        if (obj.getSafeList() != null) {
            for (int i = 0; i < obj.getSafeList().size(); i++) {
                mStringList.add(obj.getSafeList().get(i));
            }
        }



        // convertList ignores this return value and reads mStringList directly.
        return mStringList;

    }


}
