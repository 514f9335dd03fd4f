/*
 * Shows up to seven category entries, each as an icon loaded through ImageLoader plus a label.
 * Lists of five or more entries start collapsed, showing three entries and a toggle cell. Clicking
 * that toggle flips isShowAll and calls notifyDataSetChanged. getItemCount, onBindViewHolder and
 * the click handler all branch on the same flag and list size, so when expanded every entry
 * appears followed by a collapse cell. Clicks on real entries go to the listener set through
 * setmOnItemClickListener, along with the adapter position.
 */
package com.mivoria.z1.version5.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;
import com.mivoria.z1.database.entity.entitya2.TimeSetEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnRecyclerClickListener;

import java.util.List;

public class TypeCategoryAdapter extends RecyclerView.Adapter<TypeCategoryAdapter.TypetypeHolder> {
    /**
     * Starts collapsed; only a click on the toggle cell changes it, and the three branching
     * methods must agree on its value.
     */
    private boolean isShowAll = false;
    private Context mContext;
    private List<TimeSetEntity.DataBean> mHomeCategory;
    private LayoutInflater inflater;
    private  OnRecyclerClickListener mOnItemClickListener;
    public TypeCategoryAdapter(Context mContext, List<TimeSetEntity.DataBean> mHomeCategory) {
        this.mContext = mContext;
        this.mHomeCategory = mHomeCategory;
        inflater = LayoutInflater.from(mContext);
        // subList keeps the first seven entries as a view backed by the caller's list, which caps
        // the expanded grid at eight cells.
        if(this.mHomeCategory.size() > 7){
            this.mHomeCategory = this.mHomeCategory.subList(0,7);
        }
    }

    @Override
    public TypetypeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the item layout's root layout parameters are not
        // applied.
        return new TypetypeHolder(inflater.inflate(R.layout.item_homepageradapter_ivtv, null));
    }
    public void setmOnItemClickListener(OnRecyclerClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }
    @Override
    public void onBindViewHolder(TypetypeHolder holder, int position) {

        if(mHomeCategory.size() >= 5){
            if(isShowAll){
                if(position <mHomeCategory.size()){
                    TimeSetEntity.DataBean bean = mHomeCategory.get(position);
                    ImageLoader.getInstance().displayImage( bean.getIcon(), holder.iv_imagetext, UniKongApp.getHiApp().getImageLoaderOption());
                    // A model type of 60 or more shows the full name; below that, the last two
                    // characters are cut, so "ABCDEF" with type 12 shows "ABCD".
                    if(Integer.parseInt(bean.getModelType())>=60){
                        holder.tv_imagetext.setText(bean.getModelName());
                    }else{
                        holder.tv_imagetext.setText(bean.getModelName().substring(0,bean.getModelName().length()-2));
                    }
                }else{
                    holder.iv_imagetext.setImageResource(R.drawable.icon_pattern_hide);
                    holder.tv_imagetext.setText("隐藏");
                }
            }else{
                // When collapsed, positions 0 to 2 show entries and position 3 becomes the expand
                // cell.
                if(position < 3){
                    TimeSetEntity.DataBean bean = mHomeCategory.get(position);
                    ImageLoader.getInstance().displayImage( bean.getIcon(), holder.iv_imagetext, UniKongApp.getHiApp().getImageLoaderOption());
                    if(Integer.parseInt(bean.getModelType())>=60){
                        holder.tv_imagetext.setText(bean.getModelName());
                    }else{
                        holder.tv_imagetext.setText(bean.getModelName().substring(0,bean.getModelName().length()-2));
                    }
                }else{
                    holder.iv_imagetext.setImageResource(R.drawable.icon_pattern_more);
                    holder.tv_imagetext.setText("更多");
                }
            }
        }else{
            TimeSetEntity.DataBean bean = mHomeCategory.get(position);
            ImageLoader.getInstance().displayImage( bean.getIcon(), holder.iv_imagetext, UniKongApp.getHiApp().getImageLoaderOption());
            if(Integer.parseInt(bean.getModelType())>=60){
                holder.tv_imagetext.setText(bean.getModelName());
            }else{
                holder.tv_imagetext.setText(bean.getModelName().substring(0,bean.getModelName().length()-2));
            }
        }

        // The click listener is set again on each bind, so it captures the position currently
        // bound to this holder.
        holder.setViews(position);
    }

    @Override
    public int getItemCount() {
        if(this.mHomeCategory.size() >= 5){
            if(isShowAll){
                // Because the constructor caps the list at seven, size plus one is at most eight,
                // so this returns the entries plus the collapse cell; for example, six entries
                // give seven cells.
                if((this.mHomeCategory.size() + 1) > 8){
                    return 8;
                }else{
                    return this.mHomeCategory.size() + 1;
                }
            }else{
                // Three entries plus the expand cell, whatever the list size.
                return 4;
            }
        }else {
            // With fewer than five entries every entry is shown and there is no toggle cell.
            return mHomeCategory == null ? 0 : mHomeCategory.size();
        }
    }

    public class TypetypeHolder extends RecyclerView.ViewHolder {
        ImageView iv_imagetext;
        TextView tv_imagetext;

        public TypetypeHolder(View view) {
            super(view);
            iv_imagetext = (ImageView) view.findViewById(R.id.iv_imagetext);
            tv_imagetext= (TextView) view.findViewById(R.id.tv_imagetext);
        }
        /**
         * Only the image view receives the listener; the label has no click handling.
         */
        public void setViews(final int position){
            iv_imagetext.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    // These branches mirror onBindViewHolder. A click on the toggle cell flips
                    // isShowAll and redraws every row, while clicks on entries are forwarded only
                    // when a listener has been set.
                    if(mHomeCategory.size() >= 5){
                        if(isShowAll){
                            if(position< mHomeCategory.size()){
                                if(mOnItemClickListener != null){
                                    mOnItemClickListener.onClick(v,position);
                                }
                            }else{
                                isShowAll = false;
                                notifyDataSetChanged();
                            }
                        }else{
                            if(position <3){
                                if(mOnItemClickListener != null){
                                    mOnItemClickListener.onClick(v,position);
                                }
                            }else{
                                    isShowAll = true;
                                    notifyDataSetChanged();
                            }
                        }

                    }else {
                        if(mOnItemClickListener != null){
                            mOnItemClickListener.onClick(v,position);
                        }
                    }
                }
            });
        }
    }
}
