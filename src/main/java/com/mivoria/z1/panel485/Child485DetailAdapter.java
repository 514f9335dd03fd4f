/*
 * Renders the same grid item layout as the child-type picker but chooses each icon from bundled
 * drawables by device type and list position instead of loading a URL. Selection works the same
 * way: the owner passes the chosen index to setNowPosition, every item rebinds, and only the
 * matching one shows its mark. Taps on the icon go to the listener with the item's position.
 */
package com.mivoria.z1.panel485;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivoria.z1.R;
import com.mivoria.z1.createfamily.HouseEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnRecyclerClickListener;

import java.util.List;

public class Child485DetailAdapter extends RecyclerView.Adapter<Child485DetailAdapter.MessageViewHolder> {

    private List<HouseEntity.DataBean> mDataBeans;
    private Context mContext;
    /**
     * Selected index, 0 by default, so the first item is marked until the owner sets another.
     */
    private int nowPosition = 0;
    private OnRecyclerClickListener mOnItemClickListener;

    public Child485DetailAdapter(Context mContext, List<HouseEntity.DataBean> mDataBeans) {
        this.mDataBeans = mDataBeans;
        this.mContext = mContext;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose_485_child, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        holder.setViews(position);
    }

    @Override
    public int getItemCount() {
        return mDataBeans == null ? 0 : mDataBeans.size();
    }

    public void setmOnItemClickListener(OnRecyclerClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setNowPosition(int nowPosition) {
        // Set before notifyDataSetChanged so the rebind that follows compares each position
        // against the new value.
        this.nowPosition = nowPosition;
        this.notifyDataSetChanged();
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        ImageView mIvHousePic;
        TextView mTvHouseYype;
        ImageView mLlBg;

        public MessageViewHolder(View view) {
            super(view);
            mIvHousePic = view.findViewById(R.id.iv_deng_guang);
            mTvHouseYype = view.findViewById(R.id.tv_deng_guang);
            mLlBg = view.findViewById(R.id.iv_deng_guang_mark);
        }

        public void setViews(final int position) {
            // A switch on a String throws NullPointerException when the value is null, so each
            // record must carry a device type; types other than "008" and "018" set no icon here.
            switch (mDataBeans.get(position).getDeviceType()) {
                case "008": //面板
                    // For "008" the icon follows position alone: positions 0 to 3 map to the four
                    // panel drawables, and higher positions get none from this switch.
                    switch (position) {
                        case 0:
                            mIvHousePic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_485_panel_1));
                            break;
                        case 1:
                            mIvHousePic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_485_panel_2));
                            break;
                        case 2:
                            mIvHousePic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_485_panel_3));
                            break;
                        case 3:
                            mIvHousePic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_485_panel_4));
                            break;


                    }
                    break;
                case "018": //面板
                    // For "018" the list size picks the scheme: a two-item list shows the
                    // four-scene then the six-scene icon, while any other size uses the panel
                    // icons for positions 0 to 3 and the six-scene icon for position 4.
                    if (mDataBeans.size() == 2) {
                        switch (position) {
                            case 0:
                                mIvHousePic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_485_scene_four));
                                break;
                            case 1:
                                mIvHousePic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_485_scene_six));
                                break;

                        }

                    } else {
                        // Example: a five-item "018" list shows panel 1, 2, 3, 4 and then the
                        // six-scene icon; a two-item list never reaches this branch.
                        switch (position) {
                            case 0:
                                mIvHousePic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_485_panel_1));
                                break;
                            case 1:
                                mIvHousePic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_485_panel_2));
                                break;
                            case 2:
                                mIvHousePic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_485_panel_3));
                                break;
                            case 3:
                                mIvHousePic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_485_panel_4));
                                break;
                            case 4:
                                mIvHousePic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_485_scene_six));
                                break;

                        }
                    }

                    break;

            }

            mTvHouseYype.setText(mDataBeans.get(position).getName());
            // Both branches set visibility so a recycled holder drops a mark from its earlier
            // position.
            if (nowPosition == position) {
                mLlBg.setVisibility(View.VISIBLE);
            } else {
                mLlBg.setVisibility(View.GONE);
            }
            // A new click listener is set on each bind so the captured position matches the
            // current item; with no listener set the tap does nothing.
            mIvHousePic.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(v, position);
                    }
                }
            });
        }
    }

}
