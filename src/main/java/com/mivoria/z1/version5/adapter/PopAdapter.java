/*
 * Lists the settings of one device control, one row each with a label and two checkboxes, for the
 * setting names stoving, disinfect and airdrying. Both checkboxes are derived from the setting's
 * value string. The first marks whether the setting is chosen, and the second whether the value
 * names this very setting. A tap on either box reports both current states to the
 * OnExbandItemClickListener and then rebinds every row from the data. What stays on screen is
 * therefore whatever the listener wrote back into the list.
 */
package com.mivoria.z1.version5.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entity5.NewModelSetEntity;
import com.mivoria.z1.listener.OnExbandItemClickListener;

import java.util.List;

public class PopAdapter extends RecyclerView.Adapter<PopAdapter.MessageViewHolder> {

    private Context mContext;
    private int nowPosition = 0;
    private List<NewModelSetEntity.DataBean.ModeAiDevicesBean.ControlsBean.SettingsBean> mObjEntity;
    private OnExbandItemClickListener mOnItemClickListener;

    public PopAdapter(Context context, List<NewModelSetEntity.DataBean.ModeAiDevicesBean.ControlsBean.SettingsBean> indexEntities) {
        this.mContext = context;
        this.mObjEntity = indexEntities;
    }

    /**
     * Stores the position and rebinds every row.
     */
    public void setNowPosition(int nowPosition) {
        this.nowPosition = nowPosition;
        notifyDataSetChanged();
    }


    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pop, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        holder.setViews(position);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of failing.
        return mObjEntity == null ? 0 : mObjEntity.size();
    }

    public void setmOnItemClickListener(OnExbandItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {

        private TextView deviceName;
        private final RelativeLayout root_relativelayout;
        private CheckBox cb_device_choose;
        private CheckBox cb_device_open;


        public MessageViewHolder(View view) {
            super(view);
            deviceName = (TextView) view.findViewById(R.id.tv_device_name);
            root_relativelayout = (RelativeLayout) view.findViewById(R.id.root_relativelayout);
            cb_device_choose = (CheckBox) view.findViewById(R.id.cb_device_choose);
            cb_device_open = (CheckBox) view.findViewById(R.id.cb_device_open);
        }

        public void setViews(final int position) {

            // A switch on a String compares with equals and throws on null, so the name must be
            // non-null. A name outside the three cases leaves the label and both checkboxes as
            // this recycled row last showed them. For the disinfect case, value "disinfect" checks
            // both boxes, "stoving" checks only the first, and "" or "100" checks neither.
            switch (mObjEntity.get(position).getName()) {
                case "stoving":
                    deviceName.setText("烘干模式");
                    // An empty value or "100" means the setting is not chosen. The open checkbox
                    // is cleared in that case.
                    if (mObjEntity.get(position).getValue().isEmpty() || mObjEntity.get(position).getValue().equals("100")) {
                        cb_device_choose.setChecked(false);
                        cb_device_open.setChecked(false);
                    } else {
                        cb_device_choose.setChecked(true);
                        if (mObjEntity.get(position).getValue().equals("stoving")) {
                            cb_device_open.setChecked(true);
                        } else {
                            cb_device_open.setChecked(false);
                        }
                    }
                    break;
                case "disinfect":
                    deviceName.setText("消毒模式");
                    if (mObjEntity.get(position).getValue().isEmpty() || mObjEntity.get(position).getValue().equals("100")) {
                        cb_device_choose.setChecked(false);
                        cb_device_open.setChecked(false);
                    } else {
                        cb_device_choose.setChecked(true);
                        if (mObjEntity.get(position).getValue().equals("disinfect")) {
                            cb_device_open.setChecked(true);
                        } else {
                            cb_device_open.setChecked(false);
                        }
                    }
                    break;
                case "airdrying":
                    deviceName.setText("风干模式");
                    if (mObjEntity.get(position).getValue().isEmpty() || mObjEntity.get(position).getValue().equals("100")) {
                        cb_device_choose.setChecked(false);
                        cb_device_open.setChecked(false);
                    } else {
                        cb_device_choose.setChecked(true);
                        if (mObjEntity.get(position).getValue().equals("airdrying")) {
                            cb_device_open.setChecked(true);
                        } else {
                            cb_device_open.setChecked(false);
                        }
                    }
                    break;
            }

            // When onClick runs, the CheckBox has already toggled itself, so the states sent are
            // the ones after the tap. Both boxes pass the same trailing 1 and "1", so the receiver
            // can tell them apart only by the view v.
            cb_device_choose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        int checkboxIsChecked = cb_device_choose.isChecked() ? 1 : 0;
                        int checkboxIsChecked2 = cb_device_open.isChecked() ? 1 : 0;
                        mOnItemClickListener.onClick(v, position, checkboxIsChecked, checkboxIsChecked2, 1, "1");
                        // Rebinding makes the boxes follow the data again. If the listener did not
                        // change the value, the tapped box flips back.
                        PopAdapter.this.notifyDataSetChanged();
                    }
                }
            });
            // Sends the same report as the choose box. With no listener set, the box toggles on
            // screen but no rebind happens.
            cb_device_open.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        int checkboxIsChecked = cb_device_choose.isChecked() ? 1 : 0;
                        int checkboxIsChecked2 = cb_device_open.isChecked() ? 1 : 0;
                        mOnItemClickListener.onClick(v, position, checkboxIsChecked, checkboxIsChecked2, 1, "1");
                        PopAdapter.this.notifyDataSetChanged();
                    }
                }
            });
        }

    }

}
