/*
 * Binds a list of scene execution entries into cards that show a name, an icon and a single or
 * combination label, and reports taps back through one OnRecyclerTypeClickListener. The owner
 * passes the list in the constructor and sets the listener afterwards. Each holder reads the list
 * by position when bound and tags every tap with a type code (0, 1 or 100), so one callback can
 * tell the three tappable views apart. A list holding exactly one entry renders no rows.
 */
package com.mivoria.z1.version5.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entity5.NewSceneEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnRecyclerTypeClickListener;

import java.util.List;

public class ModelExecAdapter extends RecyclerView.Adapter<ModelExecAdapter.MessageViewHolder> {

    private Context mContext;
    /**
     * Held by reference, so whatever the caller later puts in this list is what the next bind
     * reads by position.
     */
    private List<NewSceneEntity.DataBean.ModeExecsBean> mDeviceBeans;
    /**
     * Optional: every tap handler checks it for null, so taps made before setmOnItemClickListener
     * is called are dropped.
     */
    private OnRecyclerTypeClickListener mOnItemClickListener;


    public ModelExecAdapter(Context context, List<NewSceneEntity.DataBean.ModeExecsBean> deviceBeans) {
        mContext = context;
        mDeviceBeans = deviceBeans;
    }

    public void setmOnItemClickListener(OnRecyclerTypeClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_model_exec, null);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder messageViewHolder, int i) {
        messageViewHolder.setViews(messageViewHolder, i);
    }


    /**
     * Counts zero for a null list and also for a list of exactly one entry, so rows appear only
     * from two entries up; for example, sizes 0, 1 and 3 give 0, 0 and 3.
     */
    @Override
    public int getItemCount() {
        if (mDeviceBeans != null) {
            if(mDeviceBeans.size()==1){
                return  0;
            }
            return mDeviceBeans.size();
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int i) {
        return super.getItemId(i);
    }


    class MessageViewHolder extends RecyclerView.ViewHolder {

        private ImageView deviceIcon;
        private TextView deviceName;
        private TextView redCircle;
        private TextView deviceState;
        private CardView cardView;
        private TextView tv_active_model;

        public MessageViewHolder(View convertView) {
            super(convertView);
            deviceIcon = (ImageView) convertView.findViewById(R.id.iv_device_icon);
            deviceName = (TextView) convertView.findViewById(R.id.tv_device_name);
            redCircle = (TextView) convertView.findViewById(R.id.tv_red_circle);
            tv_active_model = convertView.findViewById(R.id.tv_active_model);
            deviceState = (TextView) convertView.findViewById(R.id.tv_device_state);
            cardView = convertView.findViewById(R.id.cardView);
        }

        public void setViews(final MessageViewHolder holder, final int position) {

            NewSceneEntity.DataBean.ModeExecsBean deviceBean = mDeviceBeans.get(position);
            // getName and getExecType must be non-null, since both are dereferenced without
            // checks. Names longer than 13 characters are cut to their first 13 with no ellipsis;
            // a 20-character name shows characters 0 to 12.
            if (deviceBean.getName().toString().length() > 13) {
                deviceName.setText(deviceBean.getName().substring(0, 13));
            } else {
                deviceName.setText(deviceBean.getName());
            }

            // Only the exact string "single" selects the single-execution look. Any other exec
            // type, including a different letter case, gets the combination look with the red
            // circle visible. For single entries the name set above is replaced by the gateway
            // address name, so the 13-character cut affects only combination entries.
            if (deviceBean.getExecType().equals("single")) {
                deviceIcon.setImageResource(R.drawable.icon_alone);
                tv_active_model.setText("单独执行");
                deviceState.setText("单独");
                redCircle.setVisibility(View.GONE);
                deviceName.setText(deviceBean.getGatewayAddressName());
            } else {
                deviceIcon.setImageResource(R.drawable.icon_combination);
                tv_active_model.setText("组合执行");
                deviceState.setText("组合");
                redCircle.setVisibility(View.VISIBLE);
            }

            // The three listeners capture the position given to this bind and are replaced on the
            // next bind of the same holder. Type 0 marks the label, 1 the red circle and 100 the
            // whole card; the label uses a plain click listener, while the other two go through
            // NoDoubleClickListener.
            tv_active_model.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(v, position, 0);
                    }
                }
            });

            redCircle.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(v, position, 1);
                    }
                }
            });

            cardView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(v, position, 100);
                    }
                }
            });
        }
    }
}
