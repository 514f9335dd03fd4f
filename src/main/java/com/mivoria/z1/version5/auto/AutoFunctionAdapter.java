/*
 * Binds each operation of an automation to a row that shows its label and a readable text for its
 * value, and reports row clicks and long presses to a listener. How the value text is built
 * depends on the operation name. Three names are shown as comparisons built from the symbol and
 * the value, and all other names go through a fixed table of values. Clicks always report type 100
 * with the bound position.
 */
package com.mivoria.z1.version5.auto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entity5.AutoFunctionEntity;
import com.mivoria.z1.listener.OnRecyclerTypeClickListener;

import java.util.List;

/**
 * 自动化数据的适配器
 */
public class AutoFunctionAdapter extends RecyclerView.Adapter<AutoFunctionAdapter.MessageViewHolder> {

    private List<String> photos = null;
    //数据源
    private List<AutoFunctionEntity.DataBean.OpersBean> mDataBeans;
    private Context mContext;
    private OnRecyclerTypeClickListener mOnItemClickListener;
    private String timeType;

    /**
     * Keeps the given list reference, so later changes to that list show after a notify call.
     */
    public AutoFunctionAdapter(Context mContext, List<AutoFunctionEntity.DataBean.OpersBean> dataBeans,  String timeType) {
        mDataBeans = dataBeans;
        this.mContext = mContext;
        this.timeType = timeType;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_auto_function, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MessageViewHolder holder, final int position) {
            // All binding and listener wiring happen in setViews.
            holder.setViews(holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mDataBeans == null ? 0 : mDataBeans.size();
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView deviceName;
        TextView devicePosition;
        TextView optionLabel;
        /**
         * Row background view; it carries both the click and the long-press listener.
         */
        RelativeLayout mLlBg;

        public MessageViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.icon);
            deviceName = view.findViewById(R.id.tv_child_device);
            devicePosition = view.findViewById(R.id.tv_position);
            optionLabel = view.findViewById(R.id.tv_option_label);
            mLlBg = view.findViewById(R.id.rl_device_child);
        }

        /**
         * Rebinds the label and option text and replaces both listeners each time a row is bound.
         * Name and value must be non-null because they are compared with equals or switched on.
         * For the three comparison names, symbol must be non-null too.
         */
        public void setViews(final RecyclerView.ViewHolder holder, final int position) {
            deviceName.setText(mDataBeans.get(position).getLabel());
            // tempSet, brightness and travelControl hold a value that is paired with a comparison
            // symbol.
            if (mDataBeans.get(position).getName().equals("tempSet")|| mDataBeans.get(position).getName().equals("brightness")|| mDataBeans.get(position).getName().equals("travelControl")) {
                // An empty value clears the text, so a recycled row does not keep text from its
                // previous item.
                if (mDataBeans.get(position).getValue().isEmpty()) {
                    optionLabel.setText("");
                } else {
                    // Example: symbol ">" with value "26" shows 大于26. "<" prefixes 小于, and "=" or
                    // any other symbol shows the value alone.
                    switch (mDataBeans.get(position).getSymbol()) {
                        case ">":
                            optionLabel.setText("大于" + mDataBeans.get(position).getValue());
                            break;
                        case "<":
                            optionLabel.setText("小于" + mDataBeans.get(position).getValue());
                            break;
                        case "=":
                            optionLabel.setText( mDataBeans.get(position).getValue());
                            break;
                        default:
                            optionLabel.setText(mDataBeans.get(position).getValue());
                            break;
                    }
                }
            } else {
                // Same empty-value rule as for the comparison names.
                if (mDataBeans.get(position).getValue().isEmpty()) {
                    optionLabel.setText("");
                } else {
                    // Maps known command values to fixed Chinese labels. "1" to "6" become 按键 plus
                    // the digit, so "3" gives 按键3. Any unknown value falls back to 开启.
                    switch (mDataBeans.get(position).getValue()) {
                        case "poweroff"://电源关
                            optionLabel.setText("关闭");
                            break;
                        case "power"://电源开
                            optionLabel.setText("开启");
                            break;
                        case "cold"://制冷
                            optionLabel.setText("制冷");
                            break;
                        case "heat"://制热
                            optionLabel.setText("制热");
                            break;
                        case "dehumidification"://除湿
                            optionLabel.setText("除湿");
                            break;
                        case "up"://上键
                            optionLabel.setText("上升");
                            break;
                        case "down"://下键
                            optionLabel.setText("下降");
                            break;
                        case "stoving"://烘干开
                            optionLabel.setText("烘干开");
                            break;
                        case "stovingoff"://烘干关
                            optionLabel.setText("烘干关");
                            break;
                        case "disinfect"://消毒开
                            optionLabel.setText("消毒开");
                            break;
                        case "disinfectoff"://消毒关
                            optionLabel.setText("消毒关");
                            break;
                        case "airdryingoff"://风干关
                            optionLabel.setText("风干关");
                            break;
                        case "airdrying"://风干开
                            optionLabel.setText("风干开");
                            break;
                        case "windSpeedAuto"://风速自动
                            optionLabel.setText("自动风");
                            break;
                        case "windSpeedLow"://风速低
                            optionLabel.setText("低速风");
                            break;
                        case "windSpeedMedium"://风速中
                            optionLabel.setText("中速风");
                            break;
                        case "windSpeedHigh"://风速高
                            optionLabel.setText("高速风");
                            break;
                        case "trigger"://是否触发
                            optionLabel.setText("" + "触发");
                            break;
                        case "alarmTrigger"://是否触发
                            optionLabel.setText("触发");
                            break;
                        case "remove"://是否解除
                            optionLabel.setText( "" + "解除");
                            break;
                        case "1"://按键
                        case "2":
                        case "3":
                        case "4":
                        case "5":
                        case "6":
                            optionLabel.setText("按键" + mDataBeans.get(position).getValue());
                            break;
                        case "anion"://负离子开
                            optionLabel.setText("负离子开");
                            break;
                        case "anionoff"://负离子关
                            optionLabel.setText("负离子关");
                            break;
                        default:
                            optionLabel.setText("开启");
                            break;
                    }
                }
            }

            // Reports type 100 with the position captured at bind time. Nothing happens while no
            // listener is set.
            mLlBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(v, position, 100);
                    }
                }
            });

            mLlBg.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onLongClick(holder, position);
                    }
                    // Returning false leaves the long press unconsumed, so the view's normal
                    // handling continues.
                    return false;
                }
            });
        }
    }

    /**
     * The field is read at click time, so a listener set after binding still receives clicks.
     */
    public void setmOnItemClickListener(OnRecyclerTypeClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }



}
