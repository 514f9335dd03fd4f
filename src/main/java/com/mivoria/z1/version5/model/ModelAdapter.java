/*
 * A RecyclerView adapter that lists a house's scene modes, showing for each one an icon, a name,
 * an on/off label and, when the mode is switched on, a nested two-column grid of its exec entries
 * built with ModelExecAdapter. setViews fills a recycled holder on every bind, resetting each view
 * it uses so that nothing leaks from a previous row. It also adds the schedule time and weekday
 * text through setWeek. Taps go to one OnRecyclerTypeClickListener as (view, row position, code):
 * the activate label sends -1, the row background sends 100, and taps in the nested grid are
 * translated into codes by setViews.
 */
package com.mivoria.z1.version5.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;
import com.mivoria.z1.database.entity.entity5.NewSceneEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnRecyclerTypeClickListener;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.AppIdUtil;

import java.util.List;

/**
 * 场景模式列表
 */

public class ModelAdapter extends RecyclerView.Adapter<ModelAdapter.MessageViewHolder> {
    private List<String> photos = null;
    private List<NewSceneEntity.DataBean> mDataBeans;
    private Context mContext;
    private OnRecyclerTypeClickListener mOnItemClickListener;

    /**
     * 传入数据列表
     */
    public ModelAdapter(Context context, List<NewSceneEntity.DataBean> mDataBeans) {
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
                inflate(R.layout.item_model_type, parent, false));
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
        // A null list yields no rows.
        return mDataBeans != null ? mDataBeans.size() : 0;
    }

    /**
     * 创建ViewHolder
     * 1 实现ViewHolder的构造方法
     * 2 创建视图控件对象 视图引进来 直接引进来要指定 父类View 类型，这里当然也可以用LinearLayout 布局 类型，因为LinearLayout 继承View
     * 3 找视图里控件的存在啦
     * 4 点击监听事件处理
     **/
    class MessageViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout mLlBg;
        ImageView mIvModelPic;
        TextView onceTimeHome;
        TextView mTvModelName;
        TextView mTvModelStage;
        TextView weekTvHome;
        TextView activeModel;
        TextView modelUseless;

        RecyclerView recyclerView;

        public MessageViewHolder(View itemView) {
            super(itemView);
            mIvModelPic = (ImageView) itemView.findViewById(R.id.iv_model_type_pic);
            mTvModelName = (TextView) itemView.findViewById(R.id.tv_model_name_home);
            mTvModelStage = (TextView) itemView.findViewById(R.id.tv_model_stage_home);
            onceTimeHome = (TextView) itemView.findViewById(R.id.tv_once_time_home);
            weekTvHome = (TextView) itemView.findViewById(R.id.tv_week_home);
            activeModel = (TextView) itemView.findViewById(R.id.tv_active_model);
            modelUseless = (TextView) itemView.findViewById(R.id.tv_model_useless);
            mLlBg = (RelativeLayout) itemView.findViewById(R.id.ll_bg);
            recyclerView=(RecyclerView) itemView.findViewById(R.id.recyclerView);

        }

        public void setViews(final RecyclerView.ViewHolder holder, final int position) {

            // The icon is looked up in the theme by modelType, falling back to the mode's own icon
            // URL when the theme returns an empty string.
            String resId = AddressNameUtil.getThemeIcon(mDataBeans.get(position).getModelType());

            mIvModelPic.setVisibility(View.VISIBLE);
            if (!resId.isEmpty()) {
                ImageLoader.getInstance().displayImage(resId, mIvModelPic, UniKongApp.getHiApp().getImageLoaderOption());
            } else {
                ImageLoader.getInstance().displayImage(mDataBeans.get(position).getIcon(), mIvModelPic, UniKongApp.getHiApp().getImageLoaderOption());
            }

            mTvModelName.setText(mDataBeans.get(position).getModelName());

            // A basicSwitch of 0 shows the closed label, hides the activate label and the nested
            // grid, and shows the modelUseless label. Any other value reverses all four.
            if (mDataBeans.get(position).getBasicSwitch()==0){
                mTvModelStage.setText(R.string.timing_close);
                activeModel.setVisibility(View.INVISIBLE);
                modelUseless.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);

            }else{
                mTvModelStage.setText(R.string.timing_open);
                activeModel.setVisibility(View.VISIBLE);
                modelUseless.setVisibility(View.INVISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                // Both branches build a two-column grid, so the layout is the same in either app
                // variant.
                if (AppIdUtil.isChuangWei()){
                    recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
                }else{
                    recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
                }
                // A new exec adapter and layout manager are built on every bind of an enabled row,
                // bound to that row's getModeExecs list.
                ModelExecAdapter adapter = new ModelExecAdapter(mContext,mDataBeans.get(position).getModeExecs());
                recyclerView.setAdapter(adapter);
                adapter.setmOnItemClickListener(new OnRecyclerTypeClickListener() {
                    @Override
                    public void onClick(View view, int position1, int type) {
                        // position is the outer row and position1 the nested item. Nested type 100
                        // becomes code 100, the same code as a background tap. Type 0 passes
                        // position1 through, and any other type adds 150. For example, nested item
                        // 2 gives code 2 with type 0 and code 152 with type 5.
                        if (type==100){
                            if (mOnItemClickListener!=null)
                                mOnItemClickListener.onClick(view, position,100);
                        }else if(type==0){
                            if (mOnItemClickListener!=null)
                                mOnItemClickListener.onClick(view, position,position1);
                        }else{
                            if (mOnItemClickListener!=null)
                                mOnItemClickListener.onClick(view, position,position1+150);
                        }
                    }

                    @Override
                    public void onLongClick(RecyclerView.ViewHolder holder, int position1) {

                    }
                });

            }
            // Time and weekdays appear only when both basicSwitch and openFlag are nonzero.
            // Otherwise both texts are cleared, so a recycled holder does not keep the previous
            // row's schedule.
            if (mDataBeans.get(position).getBasicSwitch()!=0&&mDataBeans.get(position).getOpenFlag()!=0){
                // A null execTime is shown as empty text.
                if (mDataBeans.get(position).getExecTime()!=null){
                    onceTimeHome.setText(mDataBeans.get(position).getExecTime());
                }else{
                    onceTimeHome.setText("");
                }
                setWeek(mDataBeans.get(position),weekTvHome);
            }else{
                onceTimeHome.setText("");
                weekTvHome.setText("");
            }


            //激活设置
            activeModel.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (mOnItemClickListener != null)
                        mOnItemClickListener.onClick(v, position,-1);
                }
            });

            //点击设置
            mLlBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(v, position,100);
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
                    // Returning true consumes the long press, so no click follows when the finger
                    // is released.
                    return true;
                }
            });

        }
    }

    public void setmOnItemClickListener(OnRecyclerTypeClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * onceFlag 0 means a repeating schedule. The names of the days whose weekNumN equals "1" are
     * joined in Monday-to-Sunday order with no separator; for example, weekNum1 and weekNum3 set
     * to "1" give the Monday string followed by the Wednesday string. Any other onceFlag shows the
     * once_time string. When weekNum1 is null nothing is set.
     */
    private void setWeek(NewSceneEntity.DataBean addressesEntity, TextView weekTvHome){
        if (addressesEntity.getOnceFlag()==0){
            if(addressesEntity.getWeekNum1()!=null){
                String week="";
                if (addressesEntity.getWeekNum1().equals("1")){
                    week = week + mContext.getString(R.string.Monday);
                }
                if (addressesEntity.getWeekNum2().equals("1")){
                    week = week + mContext.getString(R.string.Tuesday);
                }
                if (addressesEntity.getWeekNum3().equals("1")){
                    week = week + mContext.getString(R.string.Wednesday);
                }
                if (addressesEntity.getWeekNum4().equals("1")){
                    week = week + mContext.getString(R.string.Thursday);
                }
                if (addressesEntity.getWeekNum5().equals("1")){
                    week = week + mContext.getString(R.string.Friday);
                }
                if (addressesEntity.getWeekNum6().equals("1")){
                    week = week + mContext.getString(R.string.Saturday);
                }
                if (addressesEntity.getWeekNum7().equals("1")){
                    week = week + mContext.getString(R.string.Sunday);
                }
                weekTvHome.setText(week);
            }

        }else{
            weekTvHome.setText(R.string.once_time);
        }
    }

}
