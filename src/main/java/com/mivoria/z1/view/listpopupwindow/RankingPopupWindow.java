package com.mivoria.z1.view.listpopupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivoria.z1.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down list of names under an anchor view (home switcher in the title bar, device picker of
 * the chat, small action menus). It opens as soon as it is constructed and dims the host window
 * while it is open, the same way version5.weidget.RoomPopupWindow does; its Listener is
 * RoomPopupWindow.Listener without the floor callback.
 * <p>
 * flag tells what the list is: 0 is the home list of a main tab, which gets a last row "家庭管理"
 * reported as position 100; any other flag (1 menus and device lists, 2 home list without the
 * management row, 3 mode lists) reports the row index as it is. The row equal to nowSeleteName
 * is highlighted.
 */
public class RankingPopupWindow extends PopupWindow {

    /** Position reported for the home-management row of flag 0. */
    public static final int HOME_MANAGE_POSITION = 100;

    /** At most this many rows are visible; longer lists scroll. */
    private static final int MAX_VISIBLE_ROWS = 6;

    private final Listener mListener;
    private final List<String> mNames = new ArrayList<>();
    private final List<Integer> mPositions = new ArrayList<>();

    public RankingPopupWindow(final Activity context, List<String> mData, String nowSeleteName,
                              Listener listener, View view, int flag) {
        super(context);
        mListener = listener;
        if (mData != null) {
            for (int i = 0; i < mData.size(); i++) {
                mNames.add(mData.get(i));
                mPositions.add(i);
            }
        }
        if (flag == 0) {
            mNames.add(context.getString(R.string.pop_home_manage));
            mPositions.add(HOME_MANAGE_POSITION);
        }

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int rowHeight = (int) (44 * dm.density);

        View content = LayoutInflater.from(context).inflate(R.layout.pop_ranking_list, null);
        ListView listView = (ListView) content.findViewById(R.id.lv_ranking_list);
        listView.setAdapter(new NameAdapter(context, mNames, nowSeleteName));
        ViewGroup.LayoutParams lp = listView.getLayoutParams();
        if (mNames.size() > MAX_VISIBLE_ROWS) {
            lp.height = rowHeight * MAX_VISIBLE_ROWS;
        }
        listView.setLayoutParams(lp);
        setContentView(content);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.AnimList);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));

        // Dims the whole activity window while open; the dismiss listener restores it.
        final WindowManager.LayoutParams windowAttributes = context.getWindow().getAttributes();
        windowAttributes.alpha = 0.8f;
        context.getWindow().setAttributes(windowAttributes);

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams attributes = context.getWindow().getAttributes();
                attributes.alpha = 1.0f;
                context.getWindow().setAttributes(attributes);
                if (mListener != null) {
                    mListener.onPopupWindowDismissListener();
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // As in RoomPopupWindow, the popup closes first, so the host hears
                // onPopupWindowDismissListener before onItemClickListener.
                dismiss();
                if (mListener != null) {
                    mListener.onItemClickListener(mPositions.get(position));
                }
            }
        });

        // Centred under the anchor: the content is measured first to know its width.
        content.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int xoff = (view.getWidth() - content.getMeasuredWidth()) / 2;
        showAsDropDown(view, xoff, 0);
    }

    public interface Listener {
        /**
         * A row was picked: its index in the list given to the constructor, or 100 for the
         * home-management row of flag 0.
         */
        void onItemClickListener(int position);

        /**
         * The popup closed (after a pick, a touch outside or back).
         */
        void onPopupWindowDismissListener();
    }

    private static class NameAdapter extends BaseAdapter {
        private final Activity mContext;
        private final List<String> mNames;
        private final String mSelected;

        NameAdapter(Activity context, List<String> names, String selected) {
            mContext = context;
            mNames = names;
            mSelected = selected;
        }

        @Override
        public int getCount() {
            return mNames.size();
        }

        @Override
        public Object getItem(int position) {
            return mNames.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv = (TextView) convertView;
            if (tv == null) {
                tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_ranking_list, parent, false);
            }
            String name = mNames.get(position);
            tv.setText(name);
            tv.setTextColor(mContext.getResources().getColor(
                    name != null && name.equals(mSelected) ? R.color.z1_398dee : R.color.z1_333333));
            return tv;
        }
    }
}
