/*
 * Lists air-conditioner remote models in a RecyclerView, each row showing the model name, test
 * buttons for the commands its rc_command carries, and a checkbox for choosing the model. Every
 * button and checkbox click goes to a single OnRecyclerItemClickListener as a tag number: 0 to 3
 * for the four command buttons, 4 when a row becomes checked and 5 when it is unchecked. Check
 * state lives in the states map, keyed by row position as text. A checkbox click clears every
 * stored entry before setting its own, so at most one row ends up checked.
 */
package com.mivoria.z1.devicea2.fana2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entitya2.AirAllEntity;
import com.mivoria.z1.listener.OnRecyclerItemClickListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AirChooseListAdapter extends RecyclerView.Adapter<AirChooseListAdapter.MessageViewHolder> {

    private Context mContext;
    private List<AirAllEntity.RsBean> mRsBeanList;
    private OnRecyclerItemClickListener mOnItemClickListener;
    /**
     * Maps String.valueOf(position) to its checked state; a missing key counts as unchecked.
     */
    private HashMap<String, Boolean> states = new HashMap<>();
    private boolean isFirst = true;


    public AirChooseListAdapter(Context context, List<AirAllEntity.RsBean> mDatas) {
        mContext = context;
        mRsBeanList = mDatas;
    }

    @Override
    public AirChooseListAdapter.MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_air_choose_try,
                parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AirChooseListAdapter.MessageViewHolder holder, int position) {
        // Holders are not recycled, so button visibility set for one row is not carried into
        // another row's view; setViews only ever turns visibility on.
        holder.setIsRecyclable(false);
        if (mRsBeanList != null) {
            holder.setViews(position);
        }
    }

    @Override
    public int getItemCount() {
        if (mRsBeanList != null) {
            return mRsBeanList.size();
        } else {
            return 0;
        }
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        private CheckBox mCheckBoxOpen;
        private TextView modelName;
        private TextView openAir;
        private TextView closeAir;
        private TextView sanWindAir;
        private TextView windSpeedAir;


        public MessageViewHolder(View itemView) {
            super(itemView);

            mCheckBoxOpen = (CheckBox) itemView.findViewById(R.id.cb_air_choose);
            modelName = (TextView) itemView.findViewById(R.id.air_brand_name);
            openAir = (TextView) itemView.findViewById(R.id.tv_open_air);
            closeAir = (TextView) itemView.findViewById(R.id.tv_close_air);
            sanWindAir = (TextView) itemView.findViewById(R.id.tv_sao_wind);
            windSpeedAir = (TextView) itemView.findViewById(R.id.tv_wind_speed);
        }

        public void setViews(final int position) {
            modelName.setText(mRsBeanList.get(position).getBe_rmodel());

            // A command button is made visible only when its command object is non-null; with no
            // rc_command, none of the four is touched.
            AirAllEntity.RsBean.RcCommandBean rc_command = mRsBeanList.get(position).getRc_command();
            if (rc_command != null) {
                if (mRsBeanList.get(position).getRc_command().getOn() != null) {
                    openAir.setVisibility(View.VISIBLE);
                }
                if (mRsBeanList.get(position).getRc_command().getOff() != null) {
                    closeAir.setVisibility(View.VISIBLE);
                }
                if (isFirst) {
                    if (mRsBeanList.get(position).getRc_command().getA_s1__u1_l1_p0() != null) {
                        sanWindAir.setVisibility(View.VISIBLE);
                    }
                    if (mRsBeanList.get(position).getRc_command().getA_s2__u0_l0_p0() != null) {
                        windSpeedAir.setVisibility(View.VISIBLE);
                    }
                }

            }
            // Each listener captures this row's position, so the listener receives the index the
            // view was bound for.
            openAir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mOnItemClickListener) {
                        mOnItemClickListener.onClick(v,position,null,0);
                    }
                }
            });
            closeAir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mOnItemClickListener) {
                        mOnItemClickListener.onClick(v,position,null,1);
                    }
                }
            });
            sanWindAir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mOnItemClickListener) {
                        mOnItemClickListener.onClick(v,position,null,2);
                    }
                }
            });
            windSpeedAir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mOnItemClickListener) {
                        mOnItemClickListener.onClick(v,position,null,3);
                    }
                }
            });
            mCheckBoxOpen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mOnItemClickListener) {
                        // Example: with row 0 checked, checking row 2 first sets "0" and every
                        // other stored key to false, then sets "2" to true. notifyDataSetChanged
                        // then rebinds all rows, and row 0's checkbox is reset from the map.
                        Iterator iterator = states.keySet().iterator();
                        String key = "";
                        while (iterator.hasNext()){
                            key = (String) iterator.next();
                            states.put(key,false);
                        }


                        // Stores the checkbox's new state, so clicking the already checked row
                        // unchecks it and leaves no row selected.
                        states.put(String.valueOf(position),mCheckBoxOpen.isChecked());

                        // The map is settled before the listener is told, so every row reads the
                        // cleared state when it rebinds.
                        notifyDataSetChanged();

                        if (mCheckBoxOpen.isChecked()){
                            mOnItemClickListener.onClick(v,position,null,4);
                        }else {
                            mOnItemClickListener.onClick(v,position,null,5);
                        }

                    }


                }
            });
            boolean res = true;
            // An unknown or false position is written back as false, which also registers the key
            // so that a later checkbox click resets it.
            if (states.get(String.valueOf(position)) == null || states.get(String.valueOf(position)) == false) {
                res = false;
                states.put(String.valueOf(position), false);
            }

            //设置CheckBox选中状态
            mCheckBoxOpen.setChecked(res);


        }
    }

    /**
     * This is the only way to receive clicks; until it is set, every click is ignored and a
     * checkbox click leaves states untouched.
     */
    public void setmOnItemClickListener(OnRecyclerItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }


}
