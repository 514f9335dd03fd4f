/*
 * Binds gateway groups prepared by the screen, each a list of controls, to an expandable list of
 * header rows and control rows. The header only shows a place name and an arrow. Control rows are
 * rebound on every call with fresh values and with click listeners that capture the current
 * positions and control. Clicks change the row's own look immediately and go to the listener
 * through report; the control entities are left for the screen to change. Unlike Model5SetAdapter,
 * there is no offline check and the header has no buttons.
 */
package com.mivoria.z1.version5.scene;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entitya2.ModelSetEntity;
import com.mivoria.z1.listener.OnExbandItemClickListener;
import com.mivoria.z1.utils.AddressNameUtil;

import java.util.List;

/**
 * Expandable list of a scene's device controls for the version-5 scene detail, built like
 * model.ModelSetAdapter but on groups the screen has already made (one list of ControlListEntity
 * per gateway). Not the RecyclerView adapter of the same name in version5.model. The group header
 * shows the room of its first control and expands / collapses with a tap on the header; a child
 * reports to OnExbandItemClickListener.onClick(view, group, child, action, state, value):
 * action 0 include box (state 1 include, 0 drop), action 1 on/off box (state 0 switched on, 1
 * switched off), action 5 the settings text (edit); value is the control id.
 */
public class ModelNewAdapter extends BaseExpandableListAdapter {

    private final Context mContext;
    /**
     * The outer list holds the groups and the inner lists their controls; both are stored as given
     * and read by index on every call.
     */
    private final List<List<ModelSetEntity.DataBean.ControlListEntity>> mDatas;
    private OnExbandItemClickListener mExbandItemClickListener;

    public ModelNewAdapter(Context context, List<List<ModelSetEntity.DataBean.ControlListEntity>> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    public void setmOnExpandItemClickListener(OnExbandItemClickListener listener) {
        this.mExbandItemClickListener = listener;
    }

    @Override
    public int getGroupCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each inner list's size; an empty inner list gives a header with no children.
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
        // Plain positions serve as ids.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    private void report(View v, int group, int child, int action, int state, String value) {
        if (mExbandItemClickListener != null) {
            mExbandItemClickListener.onClick(v, group, child, action, state, value);
        }
    }

    /**
     * Where a control sits: conndeviceAddress if set, else deviceAddress, else empty.
     */
    private static String position(ModelSetEntity.DataBean.ControlListEntity control) {
        if (!TextUtils.isEmpty(control.getConndeviceAddress())) {
            return control.getConndeviceAddress();
        }
        return control.getDeviceAddress() == null ? "" : control.getDeviceAddress();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_model_new_group, parent, false);
        }
        TextView nameTv = (TextView) convertView.findViewById(R.id.tv_model_new_group_name);
        ImageView arrowIv = (ImageView) convertView.findViewById(R.id.iv_model_new_group_arrow);
        List<ModelSetEntity.DataBean.ControlListEntity> group = mDatas.get(groupPosition);
        // The header uses only the first control's deviceAddress, not position(); an empty group
        // or empty address shows the no_position text.
        String address = group.isEmpty() ? "" : group.get(0).getDeviceAddress();
        if (TextUtils.isEmpty(address)) {
            nameTv.setText(R.string.no_position);
        } else {
            nameTv.setText(address);
        }
        // The arrow is drawn from the expand state passed in at bind time.
        arrowIv.setImageResource(isExpanded ? R.drawable.arrow_down : R.drawable.arrow_up);
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_model_new_child, parent, false);
        }
        final ModelSetEntity.DataBean.ControlListEntity control = mDatas.get(groupPosition).get(childPosition);
        final View row = convertView;
        final CheckBox chooseCb = (CheckBox) convertView.findViewById(R.id.cb_model_new_child_choose);
        ImageView iconIv = (ImageView) convertView.findViewById(R.id.iv_model_new_child_icon);
        TextView titleTv = (TextView) convertView.findViewById(R.id.tv_model_new_child_title);
        TextView settingsTv = (TextView) convertView.findViewById(R.id.tv_model_new_child_settings);
        final TextView openTv = (TextView) convertView.findViewById(R.id.tv_model_new_child_open);
        final CheckBox openCb = (CheckBox) convertView.findViewById(R.id.cb_model_new_child_open);

        String deviceType = control.getDeviceType() == null ? "" : control.getDeviceType();
        AddressNameUtil.setdeviceIcon(iconIv, deviceType,
                control.getDeviceModel() == null ? "" : control.getDeviceModel(),
                control.getSubType() == null ? "" : control.getSubType());
        // The title prefers the control's own name over the type name and then gets its place put
        // in front; for example, place "Hall", no name and type name "TV" give "Hall TV".
        String title = TextUtils.isEmpty(control.getDeviceName())
                ? AddressNameUtil.getDeviceTypeName(deviceType) : control.getDeviceName();
        String where = position(control);
        titleTv.setText(TextUtils.isEmpty(where) ? title : where + " " + title);
        settingsTv.setText(settingsText(control.getSettings()));

        // Included rows have full alpha and a usable on/off box; excluded rows are dimmed to half
        // with the box disabled.
        boolean included = control.getOpenFlag() == 1;
        chooseCb.setChecked(included);
        row.setAlpha(included ? 1f : 0.5f);
        // Only cmdType "1" shows as on.
        boolean on = "1".equals(control.getCmdType());
        openCb.setChecked(on);
        openCb.setEnabled(included);
        openTv.setText(on ? R.string.timing_open : R.string.timing_close);

        chooseCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isChecked is already the flipped value; the row follows it before the screen
                // hears of the change.
                boolean nowIncluded = chooseCb.isChecked();
                row.setAlpha(nowIncluded ? 1f : 0.5f);
                openCb.setEnabled(nowIncluded);
                report(v, groupPosition, childPosition, 0, nowIncluded ? 1 : 0, control.getId());
            }
        });
        openCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label follows the new check, and a checked box reports state 0.
                boolean nowOn = openCb.isChecked();
                openTv.setText(nowOn ? R.string.timing_open : R.string.timing_close);
                report(v, groupPosition, childPosition, 1, nowOn ? 0 : 1, control.getId());
            }
        });
        settingsTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A settings tap always reports action 5 with state 0.
                report(v, groupPosition, childPosition, 5, 0, control.getId());
            }
        });
        return convertView;
    }

    /**
     * "name value" of each setting with a value, joined with "、".
     */
    private static String settingsText(List<ModelSetEntity.DataBean.ControlListEntity.SettingsBean> settings) {
        if (settings == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (ModelSetEntity.DataBean.ControlListEntity.SettingsBean setting : settings) {
            // Settings without a value are skipped and add no separator; for example, Power on,
            // Mode with an empty value and Volume 20 give "Power on、Volume 20".
            if (setting.getValue() == null || setting.getValue().isEmpty()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append("、");
            }
            // Uses only the name; a null name leaves the value after a single space.
            sb.append(setting.getName() == null ? "" : setting.getName()).append(' ').append(setting.getValue());
        }
        return sb.toString();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
