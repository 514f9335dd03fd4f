/*
 * Binds gateways, each with its list of device controls, to an expandable list of header rows and
 * control rows. Rows are inflated once and then rebound. Every bind reads the entity again, resets
 * text, checks and alpha, and attaches new click listeners that capture the current positions and
 * entity. The online state of each gateway is looked up through AddressNameUtil at bind time, and
 * it decides whether a control row reacts or reports action 2. Child clicks change the row's own
 * look at once, before the screen handles the report.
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
import com.mivoria.z1.database.entity.entity5.NewModelSetEntity;
import com.mivoria.z1.listener.OnExbandItemClickListener;
import com.mivoria.z1.utils.AddressNameUtil;

import java.util.List;

/**
 * Expandable list of a scene's controls, the version-5 form of model.ModelSetAdapter: one group
 * per gateway (ModeAiDevicesBean) and one child per device control (its ControlsBean list).
 * Everything the user does goes to OnExbandItemClickListener.onClick(view, group, child, action,
 * state, value):
 * <ul>
 * <li>action 0, include box: state 1 includes the control, 0 drops it; value is the control id.</li>
 * <li>action 1, on/off box: state 0 when it was switched on, 1 when switched off.</li>
 * <li>action 2: the gateway is offline (its controls cannot be changed).</li>
 * <li>action 3, combination button of a gateway: state 0 leaves the combination (the gateway runs
 * single), 1 opens the combination picker; value is the gateway's ziId.</li>
 * <li>action 4, arrow of a gateway: state 0 collapse, 1 expand.</li>
 * <li>action 5, settings text: edit the control's settings.</li>
 * </ul>
 * The adapter never changes the entities itself; the screen does and calls notifyDataSetChanged.
 */
public class Model5SetAdapter extends BaseExpandableListAdapter {

    private final Context mContext;
    /**
     * Stored as given and read by index on every call, so edits by the screen show after a rebind.
     */
    private final List<NewModelSetEntity.DataBean.ModeAiDevicesBean> mDatas;
    /**
     * May stay null; report() then drops every event.
     */
    private OnExbandItemClickListener mExbandItemClickListener;

    public Model5SetAdapter(Context context, List<NewModelSetEntity.DataBean.ModeAiDevicesBean> datas) {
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
        // A gateway with a null control list shows no children.
        List<NewModelSetEntity.DataBean.ModeAiDevicesBean.ControlsBean> controls = mDatas.get(groupPosition).getControls();
        return controls == null ? 0 : controls.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mDatas.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mDatas.get(groupPosition).getControls().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so they identify a slot, not a particular gateway or control.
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
     * A gateway the device list reports as offline ("0"); an unknown state counts as online.
     */
    private boolean isOffline(int groupPosition) {
        String ziId = mDatas.get(groupPosition).getZiId();
        return ziId != null && "0".equals(AddressNameUtil.getAiOnlineState(ziId));
    }

    /**
     * The single place where events reach the listener, so every button skips a null listener the
     * same way.
     */
    private void report(View v, int group, int child, int action, int state, String value) {
        if (mExbandItemClickListener != null) {
            mExbandItemClickListener.onClick(v, group, child, action, state, value);
        }
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_model5_group, parent, false);
        }
        final NewModelSetEntity.DataBean.ModeAiDevicesBean gateway = mDatas.get(groupPosition);
        TextView nameTv = (TextView) convertView.findViewById(R.id.tv_model5_group_name);
        TextView combinationTv = (TextView) convertView.findViewById(R.id.tv_model5_group_combination);
        ImageView arrowIv = (ImageView) convertView.findViewById(R.id.iv_model5_group_arrow);

        // The header is the gateway name, then the address in full-width brackets, then an offline
        // mark; for example, name "A", address "B", offline gives "A（B）(离线)". A missing name
        // leaves just the suffixes.
        String name = TextUtils.isEmpty(gateway.getGatewayName()) ? "" : gateway.getGatewayName();
        if (!TextUtils.isEmpty(gateway.getAddressName())) {
            name = name + "（" + gateway.getAddressName() + "）";
        }
        if (isOffline(groupPosition)) {
            name = name + "(离线)";
        }
        nameTv.setText(name);

        // Only the exact execType "group" counts as combined; any other value, or null, shows the
        // combine label.
        final boolean grouped = "group".equals(gateway.getExecType());
        combinationTv.setText(grouped ? "取消组合" : "组合");
        combinationTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Header events always carry child 0. The state is the opposite of the bound
                // combined flag, so tapping a combined gateway asks to leave.
                report(v, groupPosition, 0, 3, grouped ? 0 : 1, gateway.getZiId());
            }
        });

        // isExpanded is the value at bind time, so the arrow click reports the opposite of the
        // drawn state.
        arrowIv.setImageResource(isExpanded ? R.drawable.arrow_down : R.drawable.arrow_up);
        arrowIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                report(v, groupPosition, 0, 4, isExpanded ? 0 : 1, gateway.getZiId());
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_model5_child, parent, false);
        }
        final NewModelSetEntity.DataBean.ModeAiDevicesBean.ControlsBean control =
                mDatas.get(groupPosition).getControls().get(childPosition);
        final View row = convertView;
        final CheckBox chooseCb = (CheckBox) convertView.findViewById(R.id.cb_model5_child_choose);
        ImageView iconIv = (ImageView) convertView.findViewById(R.id.iv_model5_child_icon);
        TextView titleTv = (TextView) convertView.findViewById(R.id.tv_model5_child_title);
        TextView settingsTv = (TextView) convertView.findViewById(R.id.tv_model5_child_settings);
        final TextView openTv = (TextView) convertView.findViewById(R.id.tv_model5_child_open);
        final CheckBox openCb = (CheckBox) convertView.findViewById(R.id.cb_model5_child_open);

        // Null type, model and sub-type are passed as empty strings to the icon lookup.
        String deviceType = control.getDeviceType() == null ? "" : control.getDeviceType();
        AddressNameUtil.setdeviceIcon(iconIv, deviceType,
                control.getDeviceModel() == null ? "" : control.getDeviceModel(),
                control.getSubType() == null ? "" : control.getSubType());
        // The title is the type name, with the room from the device list put in front when the
        // device id is known and a room is found.
        String title = AddressNameUtil.getDeviceTypeName(deviceType);
        if (control.getDeviceId() != null) {
            String room = AddressNameUtil.getDevicePosition(control.getDeviceId());
            if (!TextUtils.isEmpty(room)) {
                title = room + " " + title;
            }
        }
        titleTv.setText(title);
        settingsTv.setText(settingsText(control.getSettings()));

        // Read once per bind; the click handlers keep this value until the row is bound again.
        final boolean offline = isOffline(groupPosition);
        boolean included = control.getOpenFlag() == 1;
        chooseCb.setChecked(included);
        // The row is dimmed to half when the control is excluded or its gateway is offline.
        row.setAlpha(included && !offline ? 1f : 0.5f);
        // Only cmdType "1" counts as on. The on/off box can be used only for an included control.
        boolean on = "1".equals(control.getCmdType());
        openCb.setChecked(on);
        openCb.setEnabled(included);
        openTv.setText(on ? R.string.timing_open : R.string.timing_close);

        chooseCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (offline) {
                    // the box flips on tap; an offline gateway keeps its stored state
                    chooseCb.setChecked(!chooseCb.isChecked());
                    // Reports action 2 with state 0. The row's look is left as bound.
                    report(v, groupPosition, childPosition, 2, 0, control.getId());
                    return;
                }
                // The CheckBox has already flipped when onClick runs, so isChecked is the new
                // choice. Alpha and the on/off box follow it at once instead of waiting for a
                // rebind.
                boolean nowIncluded = chooseCb.isChecked();
                row.setAlpha(nowIncluded ? 1f : 0.5f);
                openCb.setEnabled(nowIncluded);
                report(v, groupPosition, childPosition, 0, nowIncluded ? 1 : 0, control.getId());
            }
        });
        openCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (offline) {
                    // Undoes the tap's flip for an offline gateway, as the include box does.
                    openCb.setChecked(!openCb.isChecked());
                    report(v, groupPosition, childPosition, 2, 0, control.getId());
                    return;
                }
                boolean nowOn = openCb.isChecked();
                openTv.setText(nowOn ? R.string.timing_open : R.string.timing_close);
                // The label follows the new check at once; the entity's cmdType changes only when
                // the screen handles the report.
                report(v, groupPosition, childPosition, 1, nowOn ? 0 : 1, control.getId());
            }
        });
        settingsTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline gateways turn the settings tap into action 2 as well; the state is
                // always 0 here.
                report(v, groupPosition, childPosition, offline ? 2 : 5, 0, control.getId());
            }
        });
        return convertView;
    }

    /**
     * "label value" of each setting, joined with "、"; empty when there are none.
     */
    private static String settingsText(List<NewModelSetEntity.DataBean.ModeAiDevicesBean.ControlsBean.SettingsBean> settings) {
        // A null list gives empty text, as does a list whose settings all lack values.
        if (settings == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (NewModelSetEntity.DataBean.ModeAiDevicesBean.ControlsBean.SettingsBean setting : settings) {
            // The label falls back to the name when empty; if both are null the entry starts with
            // just the space.
            String label = TextUtils.isEmpty(setting.getLabel()) ? setting.getName() : setting.getLabel();
            // Settings without a value are skipped and add no separator; for example, Temp 26,
            // Mode with no value and Speed 2 give "Temp 26、Speed 2".
            if (setting.getValue() == null || setting.getValue().isEmpty()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append("、");
            }
            sb.append(label == null ? "" : label).append(' ').append(setting.getValue());
        }
        return sb.toString();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
