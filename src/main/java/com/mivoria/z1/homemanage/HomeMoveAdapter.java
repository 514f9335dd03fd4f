/*
 * Lists homes with their name and place and marks at most one as chosen with an icon. The choice
 * lives in states, keyed by row position as a string: a tap sets every stored entry to false,
 * marks the tapped one true and redraws all rows, and each bind shows or hides the icon from that
 * map. Because keys are positions, the marker follows an index rather than a home, so
 * clearSelection resets it when the list changes.
 */
package com.mivoria.z1.homemanage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entity4.HomeListEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnRecyclerClickListener;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class HomeMoveAdapter extends RecyclerView.Adapter<HomeMoveAdapter
        .MessageViewHolder> {

    private Context mContext;
    private List<HomeListEntity.DataBean> mObjEntity;
    /**
     * Maps a position string to its chosen flag; only positions that have been bound or tapped
     * have entries, and a missing entry counts as not chosen.
     */
    private HashMap<String, Boolean> states = new HashMap<String, Boolean>();
    private OnRecyclerClickListener mOnItemClickListener;//点击事件

    class MessageViewHolder extends RecyclerView.ViewHolder {
        private TextView homeName,tv_detail_position;
        private ImageView homeChooseCb;
        private RelativeLayout root_relativelayout;
        private View line;

        public MessageViewHolder(View view) {
            super(view);
            homeChooseCb = view.findViewById(R.id.cb_home_choose);
            homeName = view.findViewById(R.id.tv_home_name);
            tv_detail_position = view.findViewById(R.id.tv_detail_position);
            root_relativelayout = view.findViewById(R.id.root);
            line = view.findViewById(R.id.view_line);
        }

        public void setViews(final int position) {
            homeName.setText(mObjEntity.get(position).getName());
            tv_detail_position.setText(mObjEntity.get(position).getDetailPlace());

            root_relativelayout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    // Selection changes only when a listener is set; without one a tap does
                    // nothing. For example, with {0:false, 1:true} a tap on row 2 leaves {0:false,
                    // 1:false, 2:true}, and the rebind shows the icon on row 2 alone.
                    if (mOnItemClickListener != null) {

                            // Putting values for existing keys while iterating the key set changes
                            // no structure, so the loop does not throw
                            // ConcurrentModificationException.
                            Set<String> states1 = states.keySet();
                            for (String state : states1) {

                                states.put(state, false);
                            }

                            homeChooseCb.setVisibility(View.VISIBLE);
                            states.put(String.valueOf(position),true);

                        HomeMoveAdapter.this.notifyDataSetChanged();
                        mOnItemClickListener.onClick(v, position);
                    }
                }
            });

            boolean res = false;
            // A missing or false entry is stored as false and hides the icon; a recycled holder
            // must set visibility both ways or it would keep the icon from the row it showed
            // before.
            if (states.get(String.valueOf(position)) == null || (boolean) states.get(String.valueOf(position)) == false) {
                res = false;
                states.put(String.valueOf(position), false);
            } else
                res = true;

           if (res){
               homeChooseCb.setVisibility(View.VISIBLE);
           }else{
               homeChooseCb.setVisibility(View.GONE);
           }
        }
    }

    public HomeMoveAdapter(Context mContext, List<HomeListEntity.DataBean> mObjEntity) {
        this.mContext = mContext;
        this.mObjEntity = mObjEntity;

    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_move, parent, false);
        return new HomeMoveAdapter.MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {


        holder.setViews(position);
    }
    @Override
    public int getItemCount() {
        return mObjEntity.size();
    }

    /** Unmarks every row, e.g. when the list is loaded again. */
    public void clearSelection() {
        // After this every bind finds no entry and hides the icon.
        states.clear();
    }

    public void setmOnItemClickListener(OnRecyclerClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }
}
