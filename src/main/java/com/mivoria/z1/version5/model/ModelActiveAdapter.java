/*
 * A RecyclerView adapter that lists activatable scene modes and adds one extra trailing row for
 * creating a custom mode. getItemCount reports the data size plus one, and each bind calls
 * setViews, which renders either a mode row or the custom row by comparing the position with the
 * list size. Taps are not handled here. Every bind installs fresh listeners that pass the bound
 * position to the OnRecyclerListener set through setmOnItemClickListener, and the activity repeats
 * the same size comparison to decide what the tap means.
 */
package com.mivoria.z1.version5.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;
import com.mivoria.z1.database.entity.entitya2.TimeSetEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnRecyclerListener;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.AppIdUtil;

import java.util.List;

/**
 * 可激活的场景模式列表，末尾一项为自定义模式
 */

public class ModelActiveAdapter extends RecyclerView.Adapter<ModelActiveAdapter.MessageViewHolder> {
    private List<String> photos = null;
    private List<TimeSetEntity.DataBean> mDataBeans;
    private Context mContext;
    private OnRecyclerListener mOnItemClickListener;

    /**
     * 传入数据列表
     */
    public ModelActiveAdapter(Context context, List<TimeSetEntity.DataBean> mDataBeans) {
        // The list reference is kept, not copied, so the owner's later changes show up after a
        // notify call.
        this.mDataBeans = mDataBeans;
        this.mContext = context;
    }

    /**
     * 为holder渲染出具体内容的视图
     * 把item视图条目的布局渲染出来（引进来啦）
     * 渲染出来的目的是 给实例化ViewHolder提供 实例化对象
     **/
    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 把item视图条目的布局渲染出来
        MessageViewHolder holder = new MessageViewHolder(LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.item_model_active, parent, false));
        return holder;
    }

    /**
     * 把渲染好的Holder视图进行数据适配加载
     */
    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        holder.setViews(holder, position);
    }

    /**
     * 获得holder视图 渲染总数
     **/
    @Override
    public int getItemCount() {
        // One more than the data size, for the custom row. A null list yields 1, and that row is
        // the custom one.
        return mDataBeans != null ? mDataBeans.size() + 1 : 1;
    }

    /**
     * 创建ViewHolder
     * 1 实现ViewHolder的构造方法
     * 2 创建视图控件对象 视图引进来 直接引进来要指定 父类View 类型，这里当然也可以用LinearLayout 布局 类型，因为LinearLayout 继承View
     * 3 找视图里控件的存在啦
     * 4 点击监听事件处理
     **/
    class MessageViewHolder extends RecyclerView.ViewHolder {

        ImageView mIvModelPic;
        TextView mTvModelName;
        TextView mTvModelStage;
        TextView weekTvHome;
        TextView onceTimeHome;
        TextView activeModel;
        RelativeLayout mLlBg;

        public MessageViewHolder(View itemView) {
            super(itemView);
            mIvModelPic = (ImageView) itemView.findViewById(R.id.iv_model_type_pic);
            mTvModelName = (TextView) itemView.findViewById(R.id.tv_model_name_home);
            mTvModelStage = (TextView) itemView.findViewById(R.id.tv_model_stage_home);
            onceTimeHome = (TextView) itemView.findViewById(R.id.tv_once_time_home);
            weekTvHome = (TextView) itemView.findViewById(R.id.tv_week_home);
            activeModel = (TextView) itemView.findViewById(R.id.tv_active_model);
            mLlBg=(RelativeLayout)itemView.findViewById(R.id.ll_bg);

        }

        /**
         * 视图显示处理
         */
        public void setViews(final RecyclerView.ViewHolder holder, final int position) {

            // This is the trailing custom row, since data positions run from 0 to size minus 1.
            if (position==mDataBeans.size()){
                // A themed icon is looked up with the fixed key "254". A non-empty result is
                // loaded through ImageLoader; otherwise the bundled custom-scene drawable is set,
                // the same one in either app variant.
                String resId=AddressNameUtil.getThemeIcon("254");
                mIvModelPic.setVisibility(View.VISIBLE);
                if (!resId.isEmpty()){
                    ImageLoader.getInstance().displayImage(resId, mIvModelPic, UniKongApp.getHiApp().getImageLoaderOption());
                }else{
                    if (AppIdUtil.isChuangWei()){
                        mIvModelPic.setImageResource(R.drawable.icon_scene_custom);
                    }else{
                        mIvModelPic.setImageResource(R.drawable.icon_scene_custom);
                    }
                }
                mTvModelName.setText("自定义模式");
                mTvModelStage.setVisibility(View.INVISIBLE);
                onceTimeHome.setVisibility(View.GONE);
                weekTvHome.setVisibility(View.INVISIBLE);
                // The activate label is hidden on this row, so only the background tap below can
                // report it.
                activeModel.setVisibility(View.INVISIBLE);

            }else {

                mTvModelName.setText(mDataBeans.get(position).getName());
                // Every view's visibility is set on each bind because holders are recycled between
                // the custom row and mode rows.
                mTvModelStage.setVisibility(View.INVISIBLE);
                onceTimeHome.setVisibility(View.GONE);
                weekTvHome.setVisibility(View.INVISIBLE);
                activeModel.setVisibility(View.VISIBLE);
                // The themed icon is looked up by the mode's code, falling back to the mode's own
                // icon URL when the theme has none.
                String resId=AddressNameUtil.getThemeIcon(mDataBeans.get(position).getCode());

                mIvModelPic.setVisibility(View.VISIBLE);
                if (!resId.isEmpty()){
                    ImageLoader.getInstance().displayImage(resId, mIvModelPic, UniKongApp.getHiApp().getImageLoaderOption());
                }else{
                    ImageLoader.getInstance().displayImage(mDataBeans.get(position).getIcon(), mIvModelPic, UniKongApp.getHiApp().getImageLoaderOption());
                }
            }

            //激活设置
            activeModel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The activate label forwards the tap for any row. Because setViews runs on
                    // each bind, this listener replaces the earlier one and captures the current
                    // position.
                    if (mOnItemClickListener != null)
                        mOnItemClickListener.onClick(v, position);
                }
            });

            //点击设置
            mLlBg.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    // Background taps are forwarded only for the custom row; taps on a mode row's
                    // background do nothing.
                    if (mOnItemClickListener != null&&position==mDataBeans.size()) {
                        mOnItemClickListener.onClick(v, position);
                    }
                }
            });

            //长按设置
            mLlBg.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onLongClick(holder,position);
                    }
                    // Returning false leaves the long press unconsumed, so the click listener can
                    // still fire when the finger is released.
                    return false;
                }
            });

        }
    }

    /**
     * The listener is read at click time, so it may be set after the adapter is attached, as the
     * activity does.
     */
    public void setmOnItemClickListener(OnRecyclerListener listener) {
        this.mOnItemClickListener = listener;
    }
}
