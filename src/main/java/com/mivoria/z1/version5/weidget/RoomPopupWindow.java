/*
 * Shows a dimmed, focusable dropdown beside an anchor view holding two four-column grids: a
 * GridView of room labels with icons fed by RoomPopupWindowAdapter, and a RecyclerView of floors
 * read from the shared Constans home data. The constructor builds, sizes and shows the window at
 * once, then wires clicks, keys and touches so that each one dismisses it and reports through
 * Listener. The dismiss handler restores the activity window alpha that the constructor lowered.
 */
package com.mivoria.z1.version5.weidget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivoria.z1.R;
import com.mivoria.z1.createfamily.floor.FloorChangeAdapter;
import com.mivoria.z1.listener.OnRecyclerListener;
import com.mivoria.z1.net.Constans;

import java.util.List;

public class RoomPopupWindow extends PopupWindow {

    private RoomPopupWindowAdapter mListPopupWindowAdapter;
    /**
     * Floor grid adapter, whose click callback is the only route to onBottomItemClickListener.
     */
    private final FloorChangeAdapter mHorizontalAdapter;
    private Listener mListener;

    /**
     * Construction has side effects: it dims the activity window and shows the popup right away,
     * so the caller gets an already visible window. Constans.homeListEntity must hold a data entry
     * at Constans.deviceNumListPosition before this runs.
     */
    public RoomPopupWindow(
            final Activity context,
            List<String> mData,
            List<String> imgData,
            String nowSeleteName,
            Listener listener,
            View view,
            int selectFloorPosition
    ) {
        super(context);
        mListener = listener;

        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        //像素密度
        float density = dm.density;
        //像素密度dpi
        int densityDpi = dm.densityDpi;
        // Row height of 50 dp converted to pixels, which the adapter also receives; paddingHeight
        // is 12 dp in pixels.
        final float itemHeight = 50 * density;
        float paddingHeight = 12 * density;
        final WindowManager manager = context.getWindowManager();

        WindowManager.LayoutParams windowAttributes = context.getWindow().getAttributes();
        // Dims the whole activity window to 80% opacity while the popup is up; the dismiss
        // listener sets it back to 1.0.
        windowAttributes.alpha = 0.8f;
        context.getWindow().setAttributes(windowAttributes);

        final int windowWidth = manager.getDefaultDisplay().getWidth();
        // Grid height in rows of four, capped at four rows, with the height truncated to int
        // before multiplying. At a row height of 100 px, 10 items need 3 rows (300 px), 12 items
        // exactly 3 rows, 13 items 4 rows, and 16 or more stay at 4 rows (400 px). An empty list
        // gives a height of 0.
        int a = 0;
        if (mData.size() / 4 > 3) {
            a = (int) itemHeight * 4;
        } else if (mData.size() % 4 == 0) {
            a = (int) itemHeight * (mData.size() / 4);

        } else {
            a = (int) itemHeight * ((mData.size() / 4) + 1);

        }
        setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

        LayoutInflater inflater = LayoutInflater.from(context);
        final View view1 = inflater.inflate(R.layout.popup_window_ranking_classify1, null);
        setContentView(view1);
        GridView mGridView = (GridView) view1.findViewById(R.id.lv_ranking_classify);
        mGridView.setNumColumns(4);
        mGridView.setPadding(30, 0, 0, 0);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mGridView.getLayoutParams();
        layoutParams.height = a;
        // The grid spans the screen width less 12 dp, with 30 px of left padding set above.
        layoutParams.width = windowWidth - ((int) paddingHeight);
        mGridView.setLayoutParams(layoutParams);//设置LayoutParams不能直接设置宽高，所有要重新设置layoutParams
        if (this.mListPopupWindowAdapter != null) {
            this.mListPopupWindowAdapter = null;
        }
        this.mListPopupWindowAdapter = new RoomPopupWindowAdapter(context, mData, imgData, nowSeleteName, itemHeight);
        mGridView.setAdapter(mListPopupWindowAdapter);

        RecyclerView mRc1 = (RecyclerView) view1.findViewById(R.id.lv_ranking_classify1);
        // Floor entries come from shared static state, not from the constructor arguments.
        mHorizontalAdapter = new FloorChangeAdapter(context, Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getFloorList());

        GridLayoutManager linearLayoutManager = new GridLayoutManager(context, 4);
        mRc1.setHasFixedSize(true);
        mRc1.setLayoutManager(linearLayoutManager);
        mRc1.setAdapter(mHorizontalAdapter);
        mRc1.setPadding(30, 0, 0, 0);

        //获得焦点
        setFocusable(true);
        // 设置动画
        setAnimationStyle(R.style.AnimList);

        // The transparent background is set first, then the popup drops down offset by the
        // anchor's width so it sits to the anchor's right and 5 px up; the listeners below are
        // attached after it is already showing.
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
        //设置弹窗位置，在锚点控件右侧下拉显示
        showAsDropDown(view, view.getWidth(), -5);
        mHorizontalAdapter.setmOnItemClickListener(new OnRecyclerListener() {
            @Override
            public void onClick(View v, int position) {
                dismiss();
                // A position of 100 only closes the popup; any other floor position is passed to
                // the host after dismiss.
                if (position != 100) {
                    mListener.onBottomItemClickListener(position);
                }
            }

            @Override
            public void onLongClick(RecyclerView.ViewHolder holder, int position) {

            }
        });

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //选择完个子Item后关闭popWindow
                dismiss();
                // The popup is dismissed before the host is told which room position was picked.
                mListener.onItemClickListener(position);
            }
        });

        //监听grid按键事件，有按键时销毁掉popWindow
        mGridView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Any key event on the grid, both down and up, closes the popup and is consumed by
                // returning true.
                dismiss();
                return true;
            }
        });
        //监听PopWindow销毁事件
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismiss path: it reports the dismissal first, then undoes the 0.8
                // alpha set in the constructor.
                mListener.onPopupWindowDismissListener();
                WindowManager.LayoutParams windowAttributes = context.getWindow().getAttributes();
                windowAttributes.alpha = 1.0f;
                context.getWindow().setAttributes(windowAttributes);
            }
        });
        //监听PopWindow内容区域触摸事件
        getContentView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch that reaches the content view drops focus, closes the popup and is
                // consumed.
                setFocusable(false);
                dismiss();
                return true;
            }
        });

    }

    /**
     * Callbacks to the host for room picks from the GridView, floor picks from the RecyclerView,
     * and dismissal.
     */
    public interface Listener {
        /**
         * 当点击弹窗子Item项后，选择的类型返回给主页面
         *
         * @param position
         */
        void onItemClickListener(int position);

        /**
         * 当弹窗消失后，主页面监听回调
         */
        void onPopupWindowDismissListener();

        void onBottomItemClickListener(int position);

    }
}
