/*
 * Shows a house's floors as rows, plus one trailing row for room or area management. A floor row
 * is highlighted when it equals the selected floor, which the constructor reads from shared
 * preferences under the current home's id, falling back to the first floor. A floor click goes to
 * the registered OnRecyclerListener with its position. The trailing row opens a room-setup screen
 * itself and then reports to the listener with position 100. Data about the current home is read
 * from Constans.homeListEntity at index Constans.deviceNumListPosition.
 */
package com.mivoria.z1.createfamily.floor;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivoria.z1.R;
import com.mivoria.z1.createfamily.ChooseRoomTypeActivity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnRecyclerListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.utils.SharedpreferencesUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FloorChangeAdapter extends RecyclerView.Adapter<FloorChangeAdapter.MessageViewHolder> {
    private Context mContext;
    private OnRecyclerListener mOnItemClickListener;
    private List<String> mStringList = new ArrayList<>();
    private List<String> mImgList = new ArrayList<>();
    /**
     * Floor value whose row is highlighted. It is assigned only in the constructor, so it does not
     * follow later clicks.
     */
    private String nowSeleteName = "";

    public FloorChangeAdapter(Context context, String floorList) {
        super();
        mContext = context;
        // A null list is handled like an empty one.
        List<String> floorLists = Arrays.asList((floorList == null ? "" : floorList).split(","));
        // Splitting an empty (or missing) string gives a single empty entry. That case counts as
        // no floors, leaving the list empty and nothing selected.
        if(floorLists.size()==1 && TextUtils.isEmpty(floorLists.get(0))){
            return;
        }
        for (int i = 0; i < floorLists.size(); i++) {
            mStringList.add(floorLists.get(i));
        }

        // The preference key is the current home's id, and an empty stored value falls back to the
        // first floor. For example, "1,2,3" with nothing stored selects "1".
        if (mStringList.size() != 0) {
            if (!TextUtils.isEmpty(SharedpreferencesUtil.get(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getId(), ""))) {
                nowSeleteName = SharedpreferencesUtil.get(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getId(), "");
            } else {
                nowSeleteName = mStringList.get(0);
            }
        }
    }


    public void setmOnItemClickListener(OnRecyclerListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        //自定义包涵几个条目的布局view(与onBindViewHolder()中设置数据的布局view一致)
        MessageViewHolder viewHolder = new MessageViewHolder(LayoutInflater.from(viewGroup
                .getContext()).inflate(R.layout.item_floor_change, viewGroup, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MessageViewHolder messageViewHolder, int i) {
        //绑定数据
        messageViewHolder.setViews(messageViewHolder, i);
    }

    /**
     * Returns one row more than the number of floors, because the last position is the management
     * row. An empty floor list therefore still shows that single row.
     */
    @Override
    public int getItemCount() {
        if (mStringList != null) {
            return mStringList.size() + 1;
        }

        return 1;
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        TextView itemTextView;
        TextView tv_bottom;
        LinearLayout ll_top;
        ImageView title_img;

        public MessageViewHolder(View view) {
            super(view);
            title_img = (ImageView) view.findViewById(R.id.title_img);
            itemTextView = (TextView) view.findViewById(R.id.tv_ranking_title_item);
            tv_bottom = (TextView) view.findViewById(R.id.tv_bottom);
            ll_top = view.findViewById(R.id.ll_top);
        }

        public void setViews(final RecyclerView.ViewHolder holder, final int position) {
            // Positions below the floor count are floors, shown as "<n>层". The position equal to
            // the count is the management row.
            if (position < mStringList.size()) {
                itemTextView.setText(mStringList.get(position) + "层");
                title_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_floor));
                if (mStringList.get(position).equals(nowSeleteName)) {
                    itemTextView.setTextColor(mContext.getResources().getColor(R.color.z1_398dee));
                    tv_bottom.setVisibility(View.VISIBLE);
                } else {
                    itemTextView.setTextColor(mContext.getResources().getColor(R.color.z1_333333));
                    tv_bottom.setVisibility(View.GONE);
                }
            } else {
                // House categories 3 and 5 label the row as area management, and all others as
                // room management. The click handler uses the same test for the next screen's
                // title.
                if (Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getHouseCategory() == 3 || Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getHouseCategory() == 5) {
                    itemTextView.setText("区域管理");
                } else {
                    itemTextView.setText("房间管理");
                }
                title_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_room_setup));
            }

            ll_top.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    if (position < mStringList.size()) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onClick(v, position);
                        }
                    } else {
                        Intent intent;
                        // A home with no floor list goes to ChooseRoomTypeActivity with its int
                        // category. A home with floors goes to ChooseFloorRoomActivity with its
                        // floor list, and the category passed as the string "2".
                        if (TextUtils.isEmpty(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getFloorList())) {
                            intent = new Intent(mContext, ChooseRoomTypeActivity.class);
                            intent.putExtra("houseCategory", Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getHouseCategory());
                        } else {
                            intent = new Intent(mContext, ChooseFloorRoomActivity.class);
                            intent.putExtra("floorList", Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getFloorList());
                            intent.putExtra("houseCategory", "2");

                        }
                        intent.putExtra("houseTypeCode", Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getHouseTypeCode());
                        if (Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getHouseCategory() == 3  || Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getHouseCategory() == 5) {
                            intent.putExtra("houseTypeName", "办公区域");
                        } else {
                            intent.putExtra("houseTypeName", "房间设置");
                        }
                        intent.putExtra("houseName", Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getName());
                        intent.putExtra("houseId", SharedpreferencesUtil.get("houseId", ""));
                        // The activity is started from the application context, which is not an
                        // Activity, so Android requires FLAG_ACTIVITY_NEW_TASK.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.getApplicationContext().startActivity(intent);

                        if (mOnItemClickListener != null) {
                            // Passes 100 in place of an adapter position to tell the listener the
                            // management row was clicked.
                            mOnItemClickListener.onClick(v, 100);
                        }
                    }
                }
            });
        }
    }
}
