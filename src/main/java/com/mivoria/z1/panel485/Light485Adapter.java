/*
 * Binds a list of YblEntity rows to a RecyclerView and forwards taps on each row's controls to one
 * OnItemLightClickListener. Each row gets one of six layouts, chosen by the entity's light count
 * and its yblType code. getItemViewType picks a number, and onCreateViewHolder inflates the
 * matching layout. onBindViewHolder passes the position to MessageViewHolder.setViews, which runs
 * a parallel chain of tests to decide which views to fill and which listeners to attach. Every
 * callback identifies the row only by the adapter position captured at bind time, and rows of type
 * "10" embed a nested RecyclerView driven by a LightItemAdpter.
 */
package com.mivoria.z1.panel485;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.YblEntity;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.ybl.light.LightItemAdpter;

import java.util.List;

/**
 * A row's appearance depends only on its entity's light count and yblType code; the only
 * row-related state the adapter itself holds is the single lightItemAdpter field.
 */
public class Light485Adapter extends RecyclerView.Adapter<Light485Adapter.MessageViewHolder> {

    /**
     * Holds the caller's list itself, not a copy, so edits to that list are what the rows show
     * once the adapter is notified. Each entity needs a non-null yblType, and a lights list with
     * as many entries as the branch of setViews it lands in reads.
     */
    private List<YblEntity> mObjEntity;
    private Context mContext;
    private boolean isLearn, isDeleteChild;
    /**
     * Reassigned on every bind of a type "10" row, so it only ever points at the nested adapter of
     * the most recently bound such row, not at any particular row.
     */
    private LightItemAdpter lightItemAdpter;
    /**
     * May stay null; every click handler checks it before calling, so taps made before
     * setOnItemLightClickListener do nothing.
     */
    private OnItemLightClickListener mLightClickListener;

    public Light485Adapter(Context context,
                           List<YblEntity> objEntity,
                           boolean isLearn,
                           boolean isDeleteChild) {
        mContext = context;
        mObjEntity = objEntity;
        this.isLearn = isLearn;
    }

    public void setIsLearn(boolean isLearn) {
        this.isLearn = isLearn;
    }

    public void setIsDelete(boolean isDeleteChild) {
        this.isDeleteChild = isDeleteChild;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        switch (viewType) {
            case 1:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_light_485_one, parent, false);
                break;
            case 2:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_light_ybl_two, parent, false);
                break;
            case 3:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_light_ybl_three, parent, false);
                break;
            case 5:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_light_ybl_multi_control, parent, false);
                break;
            case 6:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_light_ybl, parent, false);
                break;
            // Reached for view type 7, for example a row with light count 0 and type "1f", which
            // setViews still fills through its one-light branch.
            default:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_light_ybl_one, parent, false);
                break;
        }

        return new MessageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, final int position) {
        holder.setViews(position);
    }

    @Override
    public int getItemViewType(int position) {

        if (mObjEntity != null && mObjEntity.get(position).getLightCount() == 1) {
            if (mObjEntity != null && mObjEntity.get(position).getYblType().equals("12")) {//窗帘
                return 5;
            }
            return 1;
        } else if (mObjEntity != null && mObjEntity.get(position).getLightCount() == 2) {
            return 2;
        } else if (mObjEntity != null && mObjEntity.get(position).getLightCount() == 3) {
            return 3;
        } else if (mObjEntity != null && mObjEntity.get(position).getYblType().equals("04")) {//多控
            return 5;
        } else if (mObjEntity != null && mObjEntity.get(position).getYblType().equals("12")) {//窗帘
            return 5;
        } else if (mObjEntity != null && mObjEntity.get(position).getYblType().equals("10")) {//灯光
            return 6;
        }
        return 7;
    }

    @Override
    public int getItemCount() {
        // Requires a non-null list; an empty list gives zero rows, so no holder is created or
        // bound.
        return mObjEntity.size();//有多少行数据
    }

    /**
     * In every callback, position is the adapter position captured when the row was bound, and
     * childPosition is the channel index within the row, 0, 1 or 2.
     */
    public interface OnItemLightClickListener {
        /**
         * iconType is 1 for a tap on a channel's position icon and 0 for a tap on its type icon or
         * type name.
         */
        void onVoiceClick(int position, int iconType, int childPosition);

        /**
         * lightOpenClose is 1 when an open button is tapped and 0 when a close button is tapped.
         */
        void onLearnLightClick(int position, int lightOpenClose, int childPosition);

        /**
         * isOpen is the inverse of the check box state after the tap has toggled it: checked
         * reports 0 and unchecked reports 1. No channel index is passed, so this always refers to
         * the whole row.
         */
        void onLightOpenCloseClick(int position, int isOpen);
    }

    public void setOnItemLightClickListener(OnItemLightClickListener lightClickListener) {
        mLightClickListener = lightClickListener;
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {

        /**
         * The field initializers below run right after super(itemView) sets itemView, so each
         * findViewById searches the layout just inflated. An id that layout lacks leaves its field
         * null, which is why each branch of setViews touches only the fields of its own layout.
         */
        public MessageViewHolder(View itemView) {
            super(itemView);

        }
        //一路
        private TextView yblNameOne = itemView.findViewById(R.id.tv_ybl_name_one);//名称
        private CheckBox lightChooseOne = itemView.findViewById(R.id.cb_device_choose_one);//选择
        private ImageView yblOneIcon = itemView.findViewById(R.id.tv_one_ybl_icon);//图标
        private TextView mLightType = itemView.findViewById(R.id.tv_one_ybl_type);//类型名称
        private TextView positionOne = itemView.findViewById(R.id.tv_one_position);//一路名称
        private TextView mLightOpenOne = itemView.findViewById(R.id.tv_one_open);//开
        private TextView mLightCloseOne = itemView.findViewById(R.id.tv_one_close);//关
        private RelativeLayout yblOneTop = itemView.findViewById(R.id.ll_ybl_one_top);
        private ImageView positionIcon = itemView.findViewById(R.id.tv_one_position_icon);
        /**
         * Captured once at creation from the freshly inflated layout, before any bind changes it,
         * so later binds of this recycled holder can restore the layout's own label. It is null
         * when the layout has no such view.
         */
        private final CharSequence lightTypeText = mLightType != null ? mLightType.getText() : null;

        //二路
        private TextView yblNameTWo = itemView.findViewById(R.id.tv_ybl_name_two);//名称
        private CheckBox lightChooseTWo = itemView.findViewById(R.id.cb_device_choose2);//选择
        private ImageView yblIconTwo1 = itemView.findViewById(R.id.tv_two_ybl_icon1);//图标
        private ImageView yblIconTwo2 = itemView.findViewById(R.id.tv_two_ybl_icon2);//图标
        private TextView yblNameTwo1 = itemView.findViewById(R.id.tv_two_ybl_type1);//类型名称
        private TextView yblNameTwo2 = itemView.findViewById(R.id.tv_two_ybl_type2);//类型名称
        private TextView positionTwo1 = itemView.findViewById(R.id.tv_two_position1);//名称
        private TextView mLightOpenTwo1 = itemView.findViewById(R.id.tv_two_open1);//开
        private TextView mLightCloseTwo1 = itemView.findViewById(R.id.tv_two_close1);//关
        private TextView positionTwo2 = itemView.findViewById(R.id.tv_two_position2);//名称
        private TextView mLightOpenTwo2 = itemView.findViewById(R.id.tv_two_open2);//开
        private TextView mLightCloseTwo2 = itemView.findViewById(R.id.tv_two_close2);//关
        private RelativeLayout yblTwoTop = itemView.findViewById(R.id.ll_ybl_two_top);
        private ImageView positionIcon1 = itemView.findViewById(R.id.tv_one_position_icon1);
        private ImageView positionIcon2 = itemView.findViewById(R.id.tv_one_position_icon2);
        /**
         * Keeps the second close button's layout defaults. The curtain branch overwrites both its
         * text and its background, and a view type 5 holder can later be bound to a "04" row,
         * which puts these values back.
         */
        private final CharSequence closeTwo2Text = mLightCloseTwo2 != null ? mLightCloseTwo2.getText() : null;
        private final Drawable closeTwo2Background = mLightCloseTwo2 != null ? mLightCloseTwo2.getBackground() : null;
        /**
         * Layout defaults for the channel names. They are restored when an entity leaves a name
         * empty, and nameTwo1Text is also restored on every "04" row.
         */
        private final CharSequence nameTwo1Text = yblNameTwo1 != null ? yblNameTwo1.getText() : null;
        private final CharSequence nameTwo2Text = yblNameTwo2 != null ? yblNameTwo2.getText() : null;
        //三路
        private TextView yblNameTwo3 = itemView.findViewById(R.id.tv_two_ybl_type3);//类型名称
        private TextView mLightOpenTwo3 = itemView.findViewById(R.id.tv_three_open2);//开
        private TextView mLightCloseTwo3 = itemView.findViewById(R.id.tv_three_close2);//关
        private ImageView positionIcon3 = itemView.findViewById(R.id.tv_three_position_icon2);
        private ImageView yblIconTwo3 = itemView.findViewById(R.id.tv_three_ybl_icon2);//图标
        /**
         * Default label of the third channel name, used by the three-channel branch when the third
         * light's device name is empty.
         */
        private final CharSequence nameTwo3Text = yblNameTwo3 != null ? yblNameTwo3.getText() : null;
        //6
        private RecyclerView rv_light = itemView.findViewById(R.id.rv_light);


        /**
         * An entity that matches no branch, such as count 0 with an unknown type code, is left
         * unbound. Every listener closes over the final position parameter, so attaching fresh
         * listeners on each bind is what keeps taps reporting the current row. Example: count 0
         * with type "1f" fails getItemViewType's count tests and gets layout 7, yet it passes the
         * first test here.
         */
        public void setViews(final int position) {
            // Single-channel rows have a light count of 1, or type "1f" with a count other than 2
            // or 3. Type "12" rows with one light are excluded here and fall through to the
            // "04"/"12" branch further down.
            if ((mObjEntity.get(position).getLightCount() == 1 || (mObjEntity.get(position).getYblType().equals("1f")
                    && mObjEntity.get(position).getLightCount() != 2 && mObjEntity.get(position).getLightCount() != 3))
                    && !mObjEntity.get(position).getYblType().equals("12")) {//普通一路灯
                YblEntity yblEntity = mObjEntity.get(position);
                yblNameOne.setText(yblEntity.getYblLabel());
                // Only the first light's address icon and light-type icon are read, so lights must
                // hold at least one entry.
                AddressNameUtil.setAddressIcon(mContext, positionIcon, yblEntity.getLights().get(0).getAddressId());
                setLightIcon(yblOneIcon, yblEntity.getLights().get(0).getLightType());
                // An empty device name shows the layout's own label, not a previous row's name on
                // a recycled holder. A null name throws.
                if (!yblEntity.getLights().get(0).getDeviceName().isEmpty()) {
                    mLightType.setText(yblEntity.getLights().get(0).getDeviceName());
                } else {
                    mLightType.setText(lightTypeText);
                }
                // In the one-light layout, every control reports channel 0.
                mLightOpenOne.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onLearnLightClick(position, 1, 0);
                        }
                    }
                });

                mLightCloseOne.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onLearnLightClick(position, 0, 0);
                        }
                    }
                });
                // The check box is the one control wired in every branch, always to the row-level
                // onLightOpenCloseClick.
                lightChooseOne.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLightClickListener != null) {
                            if (lightChooseOne.isChecked()) {
                                mLightClickListener.onLightOpenCloseClick(position, 0);
                            } else {
                                mLightClickListener.onLightOpenCloseClick(position, 1);
                            }
                        }
                    }
                });
                // The position icon reports iconType 1. The type icon and the type label below
                // both report 0 for channel 0, so the listener cannot tell those two taps apart.
                positionIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onVoiceClick(position, 1, 0);
                        }
                    }
                });
                yblOneIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onVoiceClick(position, 0, 0);
                        }
                    }
                });
                mLightType.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onVoiceClick(position, 0, 0);
                        }
                    }
                });
                // An empty listener still makes the header clickable, so the header takes taps
                // itself instead of passing them on to the views behind it.
                yblOneTop.setOnClickListener(new View.OnClickListener() {//控制顶部是否可以点击
                    @Override
                    public void onClick(View v) {
                    }
                });
            } else if (mObjEntity.get(position).getLightCount() == 2) {
                // Two-channel rows read lights 0 and 1 and set no icons. Since only this branch
                // binds layout 2 holders, the icon views keep the layout's own drawables.
                YblEntity yblEntity = mObjEntity.get(position);
                yblNameTWo.setText(yblEntity.getYblLabel());

                // Each channel falls back on its own captured default when its device name is
                // empty.
                if (!yblEntity.getLights().get(0).getDeviceName().isEmpty()) {
                    yblNameTwo1.setText(yblEntity.getLights().get(0).getDeviceName());
                } else {
                    yblNameTwo1.setText(nameTwo1Text);
                }
                if (!yblEntity.getLights().get(1).getDeviceName().isEmpty()) {
                    yblNameTwo2.setText(yblEntity.getLights().get(1).getDeviceName());
                } else {
                    yblNameTwo2.setText(nameTwo2Text);
                }


                // Controls map to channels by their suffix: the views ending in 1 report
                // childPosition 0 and those ending in 2 report 1.
                mLightOpenTwo1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onLearnLightClick(position, 1, 0);
                        }
                    }
                });
                mLightOpenTwo2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onLearnLightClick(position, 1, 1);
                        }
                    }
                });
                mLightCloseTwo1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onLearnLightClick(position, 0, 0);
                        }
                    }
                });
                mLightCloseTwo2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onLearnLightClick(position, 0, 1);
                        }
                    }
                });
                lightChooseTWo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLightClickListener != null) {
                            if (lightChooseTWo.isChecked()) {
                                mLightClickListener.onLightOpenCloseClick(position, 0);
                            } else {
                                mLightClickListener.onLightOpenCloseClick(position, 1);
                            }

                        }

                    }
                });
                // These position icons are wired even though this branch never sets their images,
                // so they show whatever the layout defines.
                positionIcon1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onVoiceClick(position, 1, 0);
                        }
                    }
                });
                positionIcon2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onVoiceClick(position, 1, 1);
                        }
                    }
                });
                yblIconTwo1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onVoiceClick(position, 0, 0);
                        }
                    }
                });
                yblIconTwo2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onVoiceClick(position, 0, 1);
                        }
                    }
                });
                yblNameTwo1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onVoiceClick(position, 0, 0);
                        }
                    }
                });
                yblNameTwo2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onVoiceClick(position, 0, 1);
                        }
                    }
                });
                yblTwoTop.setOnClickListener(new View.OnClickListener() {//控制顶部是否可以点击
                    @Override
                    public void onClick(View v) {

                    }
                });
            } else if (mObjEntity.get(position).getLightCount() == 3) {
                // Three-channel rows reuse the two-channel fields for channels 0 and 1 and the
                // Two3 fields for channel 2. The three-channel layout must therefore carry the
                // same ids as the two-channel one for the first two channels, and lights must hold
                // at least three entries.
                YblEntity yblEntity = mObjEntity.get(position);
                yblNameTWo.setText(yblEntity.getYblLabel());

                if (!yblEntity.getLights().get(0).getDeviceName().isEmpty()) {
                    yblNameTwo1.setText(yblEntity.getLights().get(0).getDeviceName());
                } else {
                    yblNameTwo1.setText(nameTwo1Text);
                }
                if (!yblEntity.getLights().get(1).getDeviceName().isEmpty()) {
                    yblNameTwo2.setText(yblEntity.getLights().get(1).getDeviceName());
                } else {
                    yblNameTwo2.setText(nameTwo2Text);
                }
                if (!yblEntity.getLights().get(2).getDeviceName().isEmpty()) {
                    yblNameTwo3.setText(yblEntity.getLights().get(2).getDeviceName());
                } else {
                    yblNameTwo3.setText(nameTwo3Text);
                }


                mLightOpenTwo1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onLearnLightClick(position, 1, 0);
                        }
                    }
                });
                mLightOpenTwo2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onLearnLightClick(position, 1, 1);
                        }
                    }
                });
                // The Two3 open and close controls report childPosition 2. The type icons are not
                // wired in this branch; only the names and position icons report voice taps.
                mLightOpenTwo3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onLearnLightClick(position, 1, 2);
                        }
                    }
                });
                mLightCloseTwo1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onLearnLightClick(position, 0, 0);
                        }
                    }
                });
                mLightCloseTwo2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onLearnLightClick(position, 0, 1);
                        }
                    }
                });
                mLightCloseTwo3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onLearnLightClick(position, 0, 2);
                        }
                    }
                });
                lightChooseTWo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLightClickListener != null) {
                            if (lightChooseTWo.isChecked()) {
                                mLightClickListener.onLightOpenCloseClick(position, 0);
                            } else {
                                mLightClickListener.onLightOpenCloseClick(position, 1);
                            }
                        }
                    }
                });
                positionIcon1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onVoiceClick(position, 1, 0);
                        }
                    }
                });
                positionIcon2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onVoiceClick(position, 1, 1);
                        }
                    }
                });
                positionIcon3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onVoiceClick(position, 1, 2);
                        }
                    }
                });
                yblNameTwo1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onVoiceClick(position, 0, 0);
                        }
                    }
                });
                yblNameTwo2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onVoiceClick(position, 0, 1);
                        }
                    }
                });
                yblNameTwo3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onVoiceClick(position, 0, 2);
                        }
                    }
                });
                yblTwoTop.setOnClickListener(new View.OnClickListener() {//控制顶部是否可以点击
                    @Override
                    public void onClick(View v) {

                    }
                });
            } else if (mObjEntity.get(position).getYblType().equals("04") ||
                    mObjEntity.get(position).getYblType().equals("12")
            ) {//多控、窗帘
                // Reached by types "04" and "12" with counts other than 2 or 3, including
                // one-light "12" rows. Both types share view type 5 holders, so each path either
                // sets or restores the second close button's text and background and the first
                // name label.
                YblEntity yblEntity = mObjEntity.get(position);
                yblNameTWo.setText(yblEntity.getYblLabel());

                // The address icon comes from the first light, so these rows also need a non-empty
                // lights list.
                AddressNameUtil.setAddressIcon(mContext, positionIcon1, yblEntity.getLights().get(0).getAddressId());


                if (mObjEntity.get(position).getYblType().equals("12")) {//窗帘
                    // subType must be non-null because equals is called on it. setCurtainType just
                    // below always sets the label again and gives the final text. Example: subType
                    // "3" is first set to "窗帘" and then to "左窗帘".
                    if (yblEntity.getSubType().equals("1")) {
                        yblNameTwo1.setText("纱帘");
                    } else {
                        yblNameTwo1.setText("窗帘");
                    }

                    setCurtainType(yblNameTwo1, yblEntity.getSubType());
                    // For curtains the second close button gets a new label and a blue round
                    // background, but its listener below still sends onLearnLightClick(position,
                    // 0, 1).
                    mLightCloseTwo2.setText("反向");
                    mLightCloseTwo2.setBackgroundResource(R.drawable.btn_round_360dp_blue);
                } else {
                    // Restores the defaults captured at creation, undoing any curtain bind this
                    // holder had before.
                    mLightCloseTwo2.setText(closeTwo2Text);
                    mLightCloseTwo2.setBackground(closeTwo2Background);
                    yblNameTwo1.setText(nameTwo1Text);
                    // Only "04" rows pick yblIconTwo1 by subType; curtain rows leave that icon
                    // unchanged.
                    setMulticontrolTypePic(yblIconTwo1, yblEntity.getSubType());
                }


                // Two open/close pairs are wired, for channels 0 and 1, but only channel 0's
                // position icon, type icon and name report voice taps.
                mLightOpenTwo1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onLearnLightClick(position, 1, 0);
                        }
                    }
                });
                mLightOpenTwo2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onLearnLightClick(position, 1, 1);
                        }
                    }
                });
                mLightCloseTwo1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onLearnLightClick(position, 0, 0);
                        }
                    }
                });
                mLightCloseTwo2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onLearnLightClick(position, 0, 1);
                        }
                    }
                });
                lightChooseTWo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLightClickListener != null) {
                            if (lightChooseTWo.isChecked()) {
                                mLightClickListener.onLightOpenCloseClick(position, 0);
                            } else {
                                mLightClickListener.onLightOpenCloseClick(position, 1);
                            }
                        }
                    }
                });
                positionIcon1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onVoiceClick(position, 1, 0);
                        }
                    }
                });
                yblIconTwo1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onVoiceClick(position, 0, 0);
                        }
                    }
                });
                yblNameTwo1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onVoiceClick(position, 0, 0);
                        }
                    }
                });
                yblTwoTop.setOnClickListener(new View.OnClickListener() {//控制顶部是否可以点击
                    @Override
                    public void onClick(View v) {

                    }
                });
            } else if (mObjEntity.get(position).getYblType().equals("10")) {//灯光
                // Type "10" rows land here only when the light count is not 1, 2 or 3, since those
                // counts are caught by earlier branches.
                YblEntity yblEntity = mObjEntity.get(position);
                yblNameTWo.setText(yblEntity.getYblLabel());
                // A new layout manager and a new LightItemAdpter are built on every bind.
                // Replacing whatever the recycled rv_light held means the nested list shows this
                // row's entity, and the nested adapter also receives the row position.
                LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
                layoutManager.setOrientation(RecyclerView.VERTICAL);
                rv_light.setLayoutManager(layoutManager);
                lightItemAdpter = new LightItemAdpter(mContext,mObjEntity.get(position),position);
                rv_light.setAdapter(lightItemAdpter);
                // In this branch, the row check box is the only control that reports to
                // mLightClickListener; no open, close, icon or name listeners are attached here.
                lightChooseTWo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLightClickListener != null) {
                            if (lightChooseTWo.isChecked()) {
                                mLightClickListener.onLightOpenCloseClick(position, 0);
                            } else {
                                mLightClickListener.onLightOpenCloseClick(position, 1);
                            }
                        }
                    }
                });

            }

        }
    }

    /**
     * Converts lightType to its decimal string and matches "0" to "7". Any other value, whether
     * negative or 8 and above, gets the same generic icon as 0. Example: 5 becomes "5" and selects
     * icon_chandelier, while 12 becomes "12" and takes the default.
     */
    private void setLightIcon(ImageView imageView, int lightType) {

        switch (String.valueOf(lightType)) {
            case "0":
                imageView.setImageResource(R.drawable.icon_light);
                break;
            case "1":
                imageView.setImageResource(R.drawable.icon_tubelamp);
                break;
            case "2":
                imageView.setImageResource(R.drawable.icon_lightbelt);
                break;
            case "3":
                imageView.setImageResource(R.drawable.icon_lamp);
                break;
            case "4":
                imageView.setImageResource(R.drawable.icon_walllamp);
                break;
            case "5":
                imageView.setImageResource(R.drawable.icon_chandelier);
                break;
            case "6":
                imageView.setImageResource(R.drawable.icon_porchlamp);
                break;
            case "7":
                imageView.setImageResource(R.drawable.icon_exhaust);
                break;
            default:
                imageView.setImageResource(R.drawable.icon_light);
                break;
        }
    }

    /**
     * Matches the subType string exactly, so "3" selects icon_garage but "03" or "10" fall to
     * pic_multifunctional. A null type throws NullPointerException, as any switch on a null String
     * does.
     */
    private void setMulticontrolTypePic(ImageView imageView, String type) {

        switch (type) {
            case "0"://窗帘
                imageView.setImageResource(R.drawable.pic_curtain_open_close);
                break;
            case "1"://纱帘
                imageView.setImageResource(R.drawable.pic_shalian_open_close);
                break;
            case "2"://窗户
                imageView.setImageResource(R.drawable.pic_window_open_close);
                break;
            case "3"://车库
                imageView.setImageResource(R.drawable.icon_garage);
                break;
            case "4"://遮阳
                imageView.setImageResource(R.drawable.icon_sunshade);
                break;
            case "5"://大门
                imageView.setImageResource(R.drawable.icon_autogate);
                break;
            case "6"://电梯
                imageView.setImageResource(R.drawable.icon_elevator);
                break;
            case "7":
                imageView.setImageResource(R.drawable.icon_curtain_elevator);
                break;
            case "8"://喷淋
                imageView.setImageResource(R.drawable.icon_spray);
                break;
            case "9"://开窗器
                imageView.setImageResource(R.drawable.icon_window_opener);
                break;
            default:
                imageView.setImageResource(R.drawable.pic_multifunctional);
                break;
        }
    }

    /**
     * Sets the curtain label from subType: "0" to "6" each have their own text, and anything else
     * gets the same text as "0". This table is separate from setMulticontrolTypePic's, so the same
     * subType string can select unrelated entries in the two. A null type throws, as in the switch
     * above.
     */
    private void setCurtainType(TextView imageView, String type) {

        switch (type) {
            case "0"://窗帘
                imageView.setText("窗帘");
                break;
            case "1"://纱帘
                imageView.setText("纱帘");
                break;
            case "2"://开窗器
                imageView.setText("开窗器");
                break;
            case "3"://左窗帘
                imageView.setText("左窗帘");
                break;
            case "4"://右窗帘
                imageView.setText("右窗帘");
                break;
            case "5"://左纱帘
                imageView.setText("左纱帘");
                break;
            case "6"://右纱帘
                imageView.setText("右纱帘");
                break;
            default:
                imageView.setText("窗帘");
                break;
        }
    }

}
