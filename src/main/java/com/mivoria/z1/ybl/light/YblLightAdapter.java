/*
 * Binds a list of YblEntity devices to RecyclerView rows and picks one of five row layouts from
 * each entity's light count and type code. getItemViewType chooses the layout and
 * onCreateViewHolder inflates it. MessageViewHolder then looks up every view id it could ever use,
 * so its fields for ids that are not in the inflated layout stay null, and setViews must take the
 * branch that matches that layout. setViews fills in labels and icons, or text in place of icons
 * when AppIdUtil.isWork() is true. It also wires taps to OnItemLightClickListener with the row
 * index and, where it applies, the index of a light within the entity. Checkbox state is kept in
 * the adapter (nowPosition and checkedRows), not in the views, so a recycled view is redrawn with
 * its own row's state.
 */
package com.mivoria.z1.ybl.light;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseBooleanArray;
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
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.AppIdUtil;

import java.util.List;

public class YblLightAdapter extends RecyclerView.Adapter<YblLightAdapter.MessageViewHolder> {

    /**
     * Used for the address icons and to build the nested list's layout manager and adapter in "10"
     * rows.
     */
    private Context mContext;
    /**
     * The caller's list itself is kept and read by index on every bind and type lookup, so it must
     * stay non-null and must not shrink without a notify call.
     */
    private List<YblEntity> mObjEntity;
    private boolean isLearn;
    /**
     * Each tap handler reads this field when the tap happens, not when the row is bound, so a
     * listener set after binding still takes effect without a rebind.
     */
    private OnItemLightClickListener mLightClickListener;
    private boolean isDeleteChild;
    /**
     * Replaced on every bind of a "10" row, so it holds the nested adapter of whichever "10" row
     * was bound last, not that of a fixed row.
     */
    private LightItemAdpter lightItemAdpter;
    /**
     * Row index of the checked single-light "02" row, set when its checkbox is ticked and put back
     * to -1 when unticked, so -1 means no row is chosen.
     */
    private int nowPosition = -1;
    /**
     * Whether each row's checkbox is ticked, by row index, for every row but the "02" rows above.
     * A row bound to a recycled view is drawn from it, not from the view's last row.
     */
    private SparseBooleanArray checkedRows = new SparseBooleanArray();
    public void setIsLearn(boolean isLearn) {
        this.isLearn = isLearn;
    }

    public void setIsDelete(boolean isDelete) {
        this.isDeleteChild = isDelete;
    }

    /**
     * Only the context, the list and the learn flag are stored here. The delete flag is set only
     * through setIsDelete.
     */
    public YblLightAdapter(Context context, List<YblEntity> objEntity, boolean isLearn, boolean isDelete) {
        this.mContext = context;
        this.mObjEntity = objEntity;
        this.isLearn = isLearn;
    }

    /**
     * View types map to layouts: 1 is the single-light layout, 2 and 3 are the two- and
     * three-light layouts, 5 is the multi-control layout and 6 is the nested-list layout. Type 7,
     * and any other number, falls to the single-light layout. getItemViewType never returns 4.
     */
    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        switch (viewType) {
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_light_ybl_one, parent, false);
                break;
            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_light_ybl_two, parent, false);
                break;
            case 3:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_light_ybl_three, parent, false);
                break;
            case 5:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_light_ybl_multi_control, parent, false);
                break;
            case 6:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_light_ybl, parent, false);
                break;
            // Type 7 rows land here. The single-light layout matches setViews' first branch for a
            // "1f" entity whose light count is not 1, 2 or 3.
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_light_ybl_one, parent, false);
                break;
        }

        // Creating the holder runs all of its findViewById field initializers against this one
        // inflated layout.
        return new MessageViewHolder(view);
    }

    /**
     * The bind-time position is passed on and captured by every tap handler that setViews
     * installs, so callbacks report the index the row had when it was last bound.
     */
    @Override
    public void onBindViewHolder(MessageViewHolder holder, final int position) {
        holder.setViews(position);
    }

    /**
     * Light count is tested before the type code, and setViews tests them in the same order.
     * Traced cases: count 2 with type "04" gives 2, because the count test wins. Count 1 with type
     * "12" gives 5. Count 0 with type "04" gives 5. Count 0 with type "1f" gives 7.
     */
    @Override
    public int getItemViewType(int position) {
        // A single-light "12" entity is sent to the multi-control layout, matching setViews, which
        // keeps "12" out of its single-light branch.
        if (mObjEntity != null && mObjEntity .get(position).getLightCount() == 1 ) {
            if (mObjEntity != null && mObjEntity .get(position).getYblType().equals("12") ) {
                return 5;
            }
            return 1;
        }
        // Two- and three-light entities get their layouts whatever their type code, so a "10"
        // entity with two lights is shown as a plain two-light row, not as a nested list.
        if (mObjEntity != null && mObjEntity.get(position).getLightCount() == 2) {
            return 2;
        }
        if (mObjEntity != null && mObjEntity.get(position).getLightCount() == 3) {
            return 3;
        }
        // Reached only when the light count is not 1, 2 or 3.
        if (mObjEntity != null && mObjEntity .get(position).getYblType().equals("04") ) {
            return 5;
        }
        if (mObjEntity != null && mObjEntity .get(position).getYblType().equals("12") ) {
            return 5;
        }
        // Only "10" entities whose count is not 1, 2 or 3 reach this and get the nested-list
        // layout.
        if (mObjEntity != null && mObjEntity .get(position).getYblType().equals("10") ) {
            return 6;
        }
        // Any other type code with an uncounted light total gets 7, which onCreateViewHolder
        // inflates as the single-light layout.
        return 7;
    }

    @Override
    public int getItemCount() {
        // There is no null check here, unlike getItemViewType, so a null list fails on the first
        // layout pass.
        return mObjEntity.size();
    }

    /**
     * One holder class serves every layout. Fields whose ids are absent from the inflated layout
     * are null, so only the setViews branch matching the layout may touch them.
     */
    class MessageViewHolder extends RecyclerView.ViewHolder {
        /**
         * Field initializers run after super(itemView) has returned, so itemView is already set
         * when these lookups execute.
         */
        private TextView yblNameOne = itemView.findViewById(R.id.tv_ybl_name_one);
        private CheckBox lightChooseOne = itemView.findViewById(R.id.cb_device_choose_one);
        private ImageView yblOneIcon = itemView.findViewById(R.id.tv_one_ybl_icon);
        private TextView mLightType = itemView.findViewById(R.id.tv_one_ybl_type);

        private TextView mLightPosition = itemView.findViewById(R.id.tv_one_position_type);
        private TextView positionOne = itemView.findViewById(R.id.tv_one_position);
        private TextView mLightOpenOne = itemView.findViewById(R.id.tv_one_open);
        private TextView mLightCloseOne = itemView.findViewById(R.id.tv_one_close);

        private RelativeLayout yblOneTop = itemView.findViewById(R.id.ll_ybl_one_top);
        private ImageView positionIcon = itemView.findViewById(R.id.tv_one_position_icon);



        /**
         * The two-light, three-light, multi-control and nested-list rows all read their label and
         * checkbox through these tv_two / choose2 ids, so those layouts must share them.
         */
        private TextView yblNameTWo = itemView.findViewById(R.id.tv_ybl_name_two);

        private CheckBox lightChooseTWo = itemView.findViewById(R.id.cb_device_choose2);
        private ImageView yblIconTwo1 = itemView.findViewById(R.id.tv_two_ybl_icon1);
        private ImageView yblIconTwo2 = itemView.findViewById(R.id.tv_two_ybl_icon2);
        private TextView yblNameTwo1 = itemView.findViewById(R.id.tv_two_ybl_type1);
        private TextView yblNameTwo2 = itemView.findViewById(R.id.tv_two_ybl_type2);
        private TextView yblNameTwo3 = itemView.findViewById(R.id.tv_two_ybl_type3);
        private TextView yblPositionTwo1 = itemView.findViewById(R.id.tv_two_position_type1);
        private TextView yblPositionTwo2 = itemView.findViewById(R.id.tv_two_position_type2);
        private TextView yblPositionTwo3 = itemView.findViewById(R.id.tv_two_position_type3);

        private TextView positionTwo1 = itemView.findViewById(R.id.tv_two_position1);
        private TextView mLightOpenTwo1 = itemView.findViewById(R.id.tv_two_open1);
        private TextView mLightCloseTwo1 = itemView.findViewById(R.id.tv_two_close1);

        private TextView positionTwo2 = itemView.findViewById(R.id.tv_two_position2);
        private TextView mLightOpenTwo2 = itemView.findViewById(R.id.tv_two_open2);
        private TextView mLightCloseTwo2 = itemView.findViewById(R.id.tv_two_close2);
        /**
         * Captured once, when the holder is created and before any bind can change the view. A
         * "04" row can then put back the text and background that a "12" row on the same recycled
         * view replaced.
         */
        private CharSequence closeTwo2Text = mLightCloseTwo2 != null ? mLightCloseTwo2.getText() : null;
        private Drawable closeTwo2Background = mLightCloseTwo2 != null ? mLightCloseTwo2.getBackground() : null;
        private RelativeLayout yblTwoTop = itemView.findViewById(R.id.ll_ybl_two_top);
        private ImageView positionIcon1 = itemView.findViewById(R.id.tv_one_position_icon1);
        private ImageView positionIcon2 = itemView.findViewById(R.id.tv_one_position_icon2);



        /**
         * Only the three-light branch uses these third-light views. The two-light and
         * multi-control branches never touch them.
         */
        private TextView mLightOpenTwo3 = itemView.findViewById(R.id.tv_three_open2);
        private TextView mLightCloseTwo3 = itemView.findViewById(R.id.tv_three_close2);

        private ImageView positionIcon3 = itemView.findViewById(R.id.tv_three_position_icon2);

        private ImageView yblIconTwo3 = itemView.findViewById(R.id.tv_three_ybl_icon2);

        /**
         * Read only by the "10" branch, which gives it a new layout manager and adapter on each
         * bind.
         */
        private RecyclerView rv_light = itemView.findViewById(R.id.rv_light);

        public MessageViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Branches are tested in the same order as getItemViewType: the single-light case first,
         * then counts 2 and 3, then types "04"/"12", then "10". Each branch then uses the fields
         * of the layout that type inflated. A row that matches none of the branches is not bound
         * here.
         */
        public void setViews(final int position) {
            // A "1f" entity takes this branch unless it has two or three lights, and a "12" entity never
            // does. Only lights.get(0) is read, so the list needs at least one light.
            if ((mObjEntity.get(position).getLightCount() == 1 || (mObjEntity.get(position).getYblType().equals("1f") && mObjEntity.get(position).getLightCount() != 2 && mObjEntity.get(position).getLightCount() != 3)) && !mObjEntity.get(position).getYblType().equals("12")){
                // lights.get(0) below requires at least one light, even for a "1f" entity with a
                // count of 0.
                YblEntity oneEntity = mObjEntity.get(position);
                yblNameOne.setText(oneEntity.getYblLabel());
                // In work mode the address is shown as text and the position icon hidden. The
                // braceless else below covers only the setAddressIcon call, so setLightIcon runs
                // in both modes.
                if (AppIdUtil.isWork()){
                    positionIcon.setVisibility(View.GONE);
                    mLightPosition.setVisibility(View.VISIBLE);
                    mLightPosition.setText(AddressNameUtil.getAddressName(oneEntity.getLights().get(0).getAddressId()));
                }else
                AddressNameUtil.setAddressIcon(mContext,positionIcon, oneEntity.getLights().get(0).getAddressId());

                    // setLightIcon also decides between icon and text by mode, and it needs a
                    // non-null device name.
                    setLightIcon(yblOneIcon, oneEntity.getLights().get(0).getLightType(), mLightType,
                            oneEntity.getLights().get(0).getDeviceName());

                // An "02" row's checkbox is drawn from nowPosition and any other row's from
                // checkedRows, so a recycled view shows this row's own state.
                if (mObjEntity.get(position).getYblType().equals("02")){
                    if (nowPosition == position){
                        lightChooseOne.setChecked(true);
                    }else lightChooseOne.setChecked(false);
                }else lightChooseOne.setChecked(checkedRows.get(position));
                // A CheckBox toggles itself before onClick runs, so isChecked() here is the new
                // state. When no listener is set nothing is recorded, and the tick is redrawn from
                // stored state at the next rebind.
                lightChooseOne.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mLightClickListener != null) {
                            // Stored for every single-light row, though "02" rows are drawn from
                            // nowPosition instead.
                            checkedRows.put(position, lightChooseOne.isChecked());
                            if (lightChooseOne.isChecked()) {
                                mLightClickListener.onLightOpenCloseClick(position, 0);
                                // Set for any single-light row, not only "02" ones. Example: with
                                // an "02" row at 0 ticked, ticking a plain single-light row at 4
                                // moves nowPosition to 4, and the rebind below draws row 0
                                // unticked.
                                nowPosition = position;
                            } else {
                                mLightClickListener.onLightOpenCloseClick(position, 1);
                                // Unticking any single-light row clears nowPosition, which leaves
                                // every "02" row unticked after the rebind.
                                nowPosition = -1;
                            }
                            // Rebinds every row so that only the row at nowPosition shows an "02"
                            // tick. The multi-light rows skip this because ticking one changes no
                            // other row.
                            notifyDataSetChanged();
                        }
                    }
                });
                // Open buttons report type 1 and close buttons type 0. The last argument is the
                // light index, always 0 in a single-light row.
                mLightOpenOne.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onLearnLightClick(position, 1, 0);
                        }
                    }
                });

                mLightCloseOne.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onLearnLightClick(position, 0, 0);
                        }
                    }
                });


                // Position views (icon or address text) report voice tag 1, while the light icon
                // and type text below report tag 0.
                positionIcon.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onVoiceClick(position, 1, 0);
                        }
                    }
                });

                mLightPosition.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onVoiceClick(position, 1, 0);
                        }
                    }
                });



                yblOneIcon.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onVoiceClick(position, 0, 0);
                        }
                    }
                });

                mLightType.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onVoiceClick(position, 0, 0);
                        }
                    }
                });
                // An empty listener still makes the top bar clickable, so taps on it are taken
                // here and do nothing.
                yblOneTop.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                    }
                });

            }else if (mObjEntity.get(position).getLightCount() == 2) {
                // A "1f" entity with exactly two lights is bound here. lights.get(1) requires at
                // least two lights.
                YblEntity twoEntity = mObjEntity.get(position);

                yblNameTWo.setText(twoEntity.getYblLabel());
                // Work mode shows both address texts and hides both position icons. Otherwise each
                // icon is set from its own light's address.
                if (AppIdUtil.isWork()){
                    positionIcon1.setVisibility(View.GONE);
                    positionIcon2.setVisibility(View.GONE);

                    yblPositionTwo1.setVisibility(View.VISIBLE);
                    yblPositionTwo2.setVisibility(View.VISIBLE);

                    yblPositionTwo1.setText(AddressNameUtil.getAddressName(twoEntity.getLights().get(0).getAddressId()));
                    yblPositionTwo2.setText(AddressNameUtil.getAddressName(twoEntity.getLights().get(1).getAddressId()));
                }else{
                    AddressNameUtil.setAddressIcon(mContext,positionIcon1, twoEntity.getLights().get(0).getAddressId());
                    AddressNameUtil.setAddressIcon(mContext,positionIcon2, twoEntity.getLights().get(1).getAddressId());

                }


                setLightIcon(yblIconTwo1, twoEntity.getLights().get(0).getLightType(), yblNameTwo1,
                        twoEntity.getLights().get(0).getDeviceName());
                setLightIcon(yblIconTwo2, twoEntity.getLights().get(1).getLightType(), yblNameTwo2,
                        twoEntity.getLights().get(1).getDeviceName());

                // Each open/close pair reports the light it sits beside: the first pair reports
                // index 0 and the second index 1.
                mLightOpenTwo1.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onLearnLightClick(position, 1, 0);
                        }
                    }
                });

                mLightOpenTwo2.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onLearnLightClick(position, 1, 1);
                        }
                    }
                });

                mLightCloseTwo1.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onLearnLightClick(position, 0, 0);
                        }
                    }
                });

                mLightCloseTwo2.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onLearnLightClick(position, 0, 1);
                        }
                    }
                });

                // Multi-light checkboxes are read from checkedRows only and never touch
                // nowPosition, so ticking one does not clear an "02" tick.
                lightChooseTWo.setChecked(checkedRows.get(position));
                lightChooseTWo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mLightClickListener != null) {
                            checkedRows.put(position, lightChooseTWo.isChecked());
                            if (lightChooseTWo.isChecked()) {
                                mLightClickListener.onLightOpenCloseClick(position, 0);
                            } else {
                                mLightClickListener.onLightOpenCloseClick(position, 1);

                            }
                        }
                    }
                });

                // The position views for light 0 report (tag 1, index 0) and those for light 1
                // report (tag 1, index 1). The icon and name views below use tag 0 with the same
                // indices.
                positionIcon1.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onVoiceClick(position, 1, 0);
                        }
                    }
                });

                yblPositionTwo1.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onVoiceClick(position, 1, 0);
                        }
                    }
                });
                positionIcon2.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onVoiceClick(position, 1, 1);
                        }
                    }
                });

                yblPositionTwo2.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onVoiceClick(position, 1, 1);
                        }
                    }
                });

                yblIconTwo1.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onVoiceClick(position, 0, 0);
                        }
                    }
                });

                yblNameTwo1.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onVoiceClick(position, 0, 0);
                        }
                    }
                });

                yblIconTwo2.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onVoiceClick(position, 0, 1);
                        }
                    }
                });

                yblNameTwo2.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onVoiceClick(position, 0, 1);
                        }
                    }
                });

                yblTwoTop.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                    }
                });

            }else if (mObjEntity.get(position).getLightCount() == 3) {
                // Reuses the two-light field names for lights 0 and 1, and uses the third-light
                // views for light 2, so the three-light layout must contain both id sets. At least
                // three lights are required.
                YblEntity threeEntity = mObjEntity.get(position);

                // The label shares the tv_ybl_name_two id with the two-light layout.
                yblNameTWo.setText(threeEntity.getYblLabel());
                if (AppIdUtil.isWork()){
                    positionIcon1.setVisibility(View.GONE);
                    positionIcon2.setVisibility(View.GONE);
                    // All three position icons are hidden in work mode. Outside it, their
                    // visibility is left as the layout or a previous bind left it.
                    positionIcon3.setVisibility(View.GONE);

                    yblPositionTwo1.setVisibility(View.VISIBLE);
                    yblPositionTwo2.setVisibility(View.VISIBLE);
                    yblPositionTwo3.setVisibility(View.VISIBLE);

                    yblPositionTwo1.setText(AddressNameUtil.getAddressName(threeEntity.getLights().get(0).getAddressId()));
                    yblPositionTwo2.setText(AddressNameUtil.getAddressName(threeEntity.getLights().get(1).getAddressId()));
                    yblPositionTwo3.setText(AddressNameUtil.getAddressName(threeEntity.getLights().get(2).getAddressId()));
                }else{
                    AddressNameUtil.setAddressIcon(mContext,positionIcon1, threeEntity.getLights().get(0).getAddressId());
                    AddressNameUtil.setAddressIcon(mContext,positionIcon2, threeEntity.getLights().get(1).getAddressId());
                    AddressNameUtil.setAddressIcon(mContext,positionIcon3, threeEntity.getLights().get(2).getAddressId());

                }


                setLightIcon(yblIconTwo1, threeEntity.getLights().get(0).getLightType(), yblNameTwo1,
                        threeEntity.getLights().get(0).getDeviceName());
                setLightIcon(yblIconTwo2, threeEntity.getLights().get(1).getLightType(), yblNameTwo2,
                        threeEntity.getLights().get(1).getDeviceName());
                // The third light's name goes to yblNameTwo3, whose id follows the tv_two naming
                // although its open/close views use tv_three ids.
                setLightIcon(yblIconTwo3, threeEntity.getLights().get(2).getLightType(), yblNameTwo3,
                        threeEntity.getLights().get(2).getDeviceName());

                mLightOpenTwo1.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onLearnLightClick(position, 1, 0);
                        }
                    }
                });

                mLightOpenTwo2.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onLearnLightClick(position, 1, 1);
                        }
                    }
                });

                // The third pair reports index 2, matching lights.get(2).
                mLightOpenTwo3.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onLearnLightClick(position, 1, 2);
                        }
                    }
                });

                mLightCloseTwo1.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onLearnLightClick(position, 0, 0);
                        }
                    }
                });

                mLightCloseTwo2.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onLearnLightClick(position, 0, 1);
                        }
                    }
                });

                mLightCloseTwo3.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onLearnLightClick(position, 0, 2);
                        }
                    }
                });

                // Same tick handling as the two-light row: stored by row index, with no rebind.
                lightChooseTWo.setChecked(checkedRows.get(position));
                lightChooseTWo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mLightClickListener != null) {
                            checkedRows.put(position, lightChooseTWo.isChecked());
                            if (lightChooseTWo.isChecked()) {
                                mLightClickListener.onLightOpenCloseClick(position, 0);
                            } else {
                                mLightClickListener.onLightOpenCloseClick(position, 1);

                            }
                        }
                    }
                });

                positionIcon1.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onVoiceClick(position, 1, 0);
                        }
                    }
                });

                yblPositionTwo1.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onVoiceClick(position, 1, 0);
                        }
                    }
                });
                positionIcon2.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onVoiceClick(position, 1, 1);
                        }
                    }
                });

                yblPositionTwo2.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onVoiceClick(position, 1, 1);
                        }
                    }
                });

                // Light 2's position views report (tag 1, index 2), and its icon and name below
                // report (tag 0, index 2).
                positionIcon3.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onVoiceClick(position, 1, 2);
                        }
                    }
                });

                yblPositionTwo3.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onVoiceClick(position, 1, 2);
                        }
                    }
                });

                yblIconTwo1.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onVoiceClick(position, 0, 0);
                        }
                    }
                });

                yblNameTwo1.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onVoiceClick(position, 0, 0);
                        }
                    }
                });

                yblIconTwo2.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onVoiceClick(position, 0, 1);
                        }
                    }
                });

                yblNameTwo2.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onVoiceClick(position, 0, 1);
                        }
                    }
                });

                yblIconTwo3.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onVoiceClick(position, 0, 2);
                        }
                    }
                });

                yblNameTwo3.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onVoiceClick(position, 0, 2);
                        }
                    }
                });

                // Same empty handler as the other rows, so the header swallows taps.
                yblTwoTop.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                    }
                });

            }else if (mObjEntity.get(position).getYblType().equals("04")
            || mObjEntity.get(position).getYblType().equals("12")) {
                // single-channel controller: curtain ("12") or multi-control device ("04")
                YblEntity oneEntity = mObjEntity.get(position);
                // Uses only lights.get(0), so a "04" or "12" entity still needs one light. The
                // multi-control layout is read through the two-light field names.
                yblNameTWo.setText(oneEntity.getYblLabel());
                // The braceless else two lines down covers only the setAddressIcon call.
                if (AppIdUtil.isWork()) {
                    positionIcon1.setVisibility(View.GONE);
                    yblPositionTwo1.setVisibility(View.VISIBLE);
                    yblPositionTwo1.setText(AddressNameUtil.getAddressName(oneEntity.getLights().get(0).getAddressId()));

                }else
                AddressNameUtil.setAddressIcon(mContext,positionIcon1, oneEntity.getLights().get(0).getAddressId());

                // "12" rows get a fixed image or label chosen by sub-type, and the second close
                // button is relabelled and given a blue round background. "04" rows go through
                // setMulticontrolTypePic and restore that button from the values captured at
                // holder creation.
                if (mObjEntity.get(position).getYblType().equals("12")) {
                    if (AppIdUtil.isWork()) {
                        yblIconTwo1.setVisibility(View.GONE);
                        yblNameTwo1.setVisibility(View.VISIBLE);
                        // getSubType() must be non-null here. Sub-type "1" gets one fixed label
                        // and any other value gets the other, the same split the image branch
                        // makes.
                        if (oneEntity.getSubType().equals("1"))
                            yblNameTwo1.setText("纱帘");
                        else
                            yblNameTwo1.setText("窗帘");
                    } else if (oneEntity.getSubType().equals("1"))
                        yblIconTwo1.setImageResource(R.drawable.icon_gauze);
                    else
                        yblIconTwo1.setImageResource(R.drawable.icon_curtains);
                    // This change stays on the view after binding, which is why the "04" path
                    // below has to undo it.
                    mLightCloseTwo2.setText("反向");
                    mLightCloseTwo2.setBackgroundResource(R.drawable.btn_round_360dp_blue);
                }else
                {
                    // The sub-type string selects the image, or the text in work mode, from that
                    // method's table of ten codes plus a default.
                    setMulticontrolTypePic(yblIconTwo1,oneEntity.getSubType(),yblNameTwo1);
                    mLightCloseTwo2.setText(closeTwo2Text);
                    mLightCloseTwo2.setBackground(closeTwo2Background);

                }


                // These rows wire two open/close pairs. The second pair reports light index 1,
                // although only lights.get(0) is read when the row is drawn.
                mLightOpenTwo1.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onLearnLightClick(position, 1, 0);
                        }
                    }
                });

                mLightOpenTwo2.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onLearnLightClick(position, 1, 1);
                        }
                    }
                });

                mLightCloseTwo1.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onLearnLightClick(position, 0, 0);
                        }
                    }
                });

                mLightCloseTwo2.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onLearnLightClick(position, 0, 1);
                        }
                    }
                });

                // Tick state comes from checkedRows, like the other multi-light rows.
                lightChooseTWo.setChecked(checkedRows.get(position));
                lightChooseTWo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mLightClickListener != null) {
                            checkedRows.put(position, lightChooseTWo.isChecked());
                            if (lightChooseTWo.isChecked()) {
                                mLightClickListener.onLightOpenCloseClick(position, 0);
                            } else {
                                mLightClickListener.onLightOpenCloseClick(position, 1);
                            }
                        }
                    }
                });

                // Only the first channel's position and icon views are wired. Tags follow the same
                // 1-for-position, 0-for-icon rule.
                positionIcon1.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onVoiceClick(position, 1, 0);
                        }
                    }
                });

                yblPositionTwo1.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onVoiceClick(position, 1, 0);
                        }
                    }
                });

                yblIconTwo1.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onVoiceClick(position, 0, 0);
                        }
                    }
                });

                yblNameTwo1.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onVoiceClick(position, 0, 0);
                        }
                    }
                });
                yblTwoTop.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                    }
                });

            }else if (mObjEntity.get(position).getYblType().equals("10")){
                // lights of this device are listed in a nested list
                yblNameTWo.setText(mObjEntity.get(position).getYblLabel());
                // A new layout manager and nested adapter are built on each bind, so the nested
                // rows always reflect the entity now at this position.
                LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                rv_light.setLayoutManager(layoutManager);

                // The nested adapter is given the whole entity and this row index. What it reports
                // back is forwarded below unchanged.
                lightItemAdpter = new LightItemAdpter(mContext,mObjEntity.get(position),position);
                rv_light.setAdapter(lightItemAdpter);

                lightChooseTWo.setChecked(checkedRows.get(position));
                lightChooseTWo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mLightClickListener != null) {
                            checkedRows.put(position, lightChooseTWo.isChecked());
                            if (lightChooseTWo.isChecked()) {
                                mLightClickListener.onLightOpenCloseClick(position, 0);
                            } else {
                                mLightClickListener.onLightOpenCloseClick(position, 1);

                            }
                        }
                    }
                });

                // These forwards call mLightClickListener with no null check, so a listener must
                // be set before any nested row can be tapped. The position parameter here shadows
                // the outer one and carries whatever the nested adapter reports.
                lightItemAdpter.setOnItemLightClickListener(new OnItemLightClickListener() {
                    @Override
                    public void onVoiceClick(int position, int voiceControlTag, int childPosition) {
                        mLightClickListener.onVoiceClick(position,voiceControlTag,childPosition);

                    }

                    @Override
                    public void onLearnLightClick(int position, int onOff, int childPosition) {
                        mLightClickListener.onLearnLightClick(position,onOff,childPosition);

                    }

                    @Override
                    public void onLightOpenCloseClick(int position, int which) {
                        mLightClickListener.onLightOpenCloseClick(position,which);

                    }
                });
            }
        }
    }

    /**
     * No rebind is needed after setting this, because every handler reads the field at tap time.
     */
    public void setOnItemLightClickListener(OnItemLightClickListener onItemClickListener) {
        mLightClickListener = onItemClickListener;
    }

    /**
     * Callbacks receive the bound row index. childPosition indexes the entity's lights list (0 to
     * 2 in the rows bound here), or is passed through unchanged from nested "10" rows.
     */
    public interface OnItemLightClickListener {
        /**
         * type is 0 when the row's checkbox has just been ticked and 1 when it has just been
         * unticked.
         */
        void onLightOpenCloseClick(int position, int type);

        /**
         * type is 1 from an open button and 0 from a close button.
         */
        void onLearnLightClick(int position, int type, int childPosition);

        /**
         * voiceControlTag is 1 from a position icon or address text and 0 from a light icon or
         * name text.
         */
        void onVoiceClick(int position, int voiceControlTag, int childPosition);

    }

    /**
     * In work mode the icon is hidden and the text shows the device name. Otherwise only the icon
     * is set and the text view is left alone.
     */
    private void setLightIcon(ImageView yblLightIcon, int lightType, TextView mLightType,String deviceName) {
        if (AppIdUtil.isWork()) {
            yblLightIcon.setVisibility(View.GONE);
            mLightType.setVisibility(View.VISIBLE);
            // deviceName must be non-null. An empty name falls back to a fixed label.
            if (!deviceName.isEmpty()){
                mLightType.setText(deviceName);
            }
            else mLightType.setText("灯光");
        }else {
            // The int type is turned into a string before matching. Example: lightType 9 becomes
            // "9", matches no case and takes the default, the same image as type 0.
            switch (String.valueOf(lightType)) {
                case "0":
                    yblLightIcon.setImageResource(R.drawable.icon_light);
                    break;
                case "1":
                    yblLightIcon.setImageResource(R.drawable.icon_tubelamp);
                    break;
                case "2":
                    yblLightIcon.setImageResource(R.drawable.icon_lightbelt);
                    break;
                case "3":
                    yblLightIcon.setImageResource(R.drawable.icon_lamp);
                    break;
                case "4":
                    yblLightIcon.setImageResource(R.drawable.icon_walllamp); //壁灯
                    break;
                case "5":
                    yblLightIcon.setImageResource(R.drawable.icon_chandelier);
                    break;
                case "6":
                    yblLightIcon.setImageResource(R.drawable.icon_porchlamp); //门廊灯
                    break;

                case "7":
                    yblLightIcon.setImageResource(R.drawable.icon_exhaust);
                    break;
                default:
                    yblLightIcon.setImageResource(R.drawable.icon_light);
                    break;
            }
        }
    }
    /**
     * Maps a multi-control sub-type string to a fixed label in work mode, or to an image
     * otherwise. Both tables cover the codes "0" to "9" with a default.
     */
    private void setMulticontrolTypePic(ImageView yblLightIcon, String tpyeId, TextView yblNameTwo1) {
        if (AppIdUtil.isWork()) {
            yblLightIcon.setVisibility(View.GONE);
            yblNameTwo1.setVisibility(View.VISIBLE);
            // A null sub-type throws NullPointerException, because a switch on a null String does.
            switch (tpyeId){
                case "0":
                    yblNameTwo1.setText("窗帘");
                    break;
                case "1":
                    yblNameTwo1.setText("纱帘");
                    break;
                case "2":
                    yblNameTwo1.setText("开窗器");
                    break;
                case "3":
                    yblNameTwo1.setText("车库门");
                    break;
                case "4":
                    yblNameTwo1.setText("遮阳棚");
                    break;
                case "5":
                    yblNameTwo1.setText("电动门");
                    break;
                case "6":
                    yblNameTwo1.setText("投影升降");
                    break;
                case "7":
                    yblNameTwo1.setText("幕布升降");
                    break;
                case "8":
                    yblNameTwo1.setText("电动喷淋");
                    break;
                case "9":
                    yblNameTwo1.setText("卷闸门");
                    break;
                // Any unlisted code, including an empty string, gets a generic label.
                default:
                    yblNameTwo1.setText("控制器");
                    break;
            }
        }else {
            // The image table keeps the same code order as the label table above, so the two modes
            // stay in step when a code is added.
            switch (tpyeId){
                case "0":
                    yblLightIcon.setImageResource(R.drawable.icon_curtains);break ;
                case "1":
                    yblLightIcon.setImageResource(R.drawable.icon_gauze);break ;
                case "2":
                    yblLightIcon.setImageResource(R.drawable.pic_window_open_close);break ;
                case "3":
                    yblLightIcon.setImageResource(R.drawable.icon_garage);break ;
                case "4":
                    yblLightIcon.setImageResource(R.drawable.icon_sunshade);break ;
                case "5":
                    yblLightIcon.setImageResource(R.drawable.icon_autogate);break ;
                case "6":
                    yblLightIcon.setImageResource(R.drawable.icon_elevator);break ;
                case "7":
                    yblLightIcon.setImageResource(R.drawable.icon_curtain_elevator);break ;
                case "8":
                    yblLightIcon.setImageResource(R.drawable.icon_spray);break ;
                case "9":
                    yblLightIcon.setImageResource(R.drawable.icon_window_opener);break ;
                // Unlisted codes fall back to a generic multi-function image.
                default:
                    yblLightIcon.setImageResource(R.drawable.pic_multifunctional);break ;
            }
        }
    }
}
