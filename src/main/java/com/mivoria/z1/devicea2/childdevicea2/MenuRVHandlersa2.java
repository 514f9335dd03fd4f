/*
 * Builds one page of the add-device menu as a RecyclerView on a four-column GridLayoutManager,
 * created on the first onLoadView call and cached in mView. Each item is built in code: a vertical
 * LinearLayout with a 44dp icon over a 13sp title, with every size scaled by screen density.
 * Binding attaches a click that hands the row's MenuEntity to the listener given to the
 * constructor; the entity list is kept by reference and read at bind time.
 */
package com.mivoria.z1.devicea2.childdevicea2;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivoria.z1.device.childdevice.MenuEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the add-device menu: a grid of device types (icon over name). The page view is made
 * once and {@link #onLoadView(ViewGroup)} returns that same view every time, so the pager adapter
 * can remove exactly the view it added.
 */
public class MenuRVHandlersa2 {

    /** Told which entry of the page was tapped. */
    public interface OnMenuItemClickListener {
        void onMenuItemClick(MenuEntity entity);
    }

    /**
     * Also used by ViewPagerDelegate2 to size a page: COLUMNS * 2 = 8 entries, so each page fills
     * two rows of four.
     */
    public static final int COLUMNS = 4;

    private final List<MenuEntity> mEntities;
    private final OnMenuItemClickListener mListener;
    private RecyclerView mView;

    public MenuRVHandlersa2(List<MenuEntity> entities, OnMenuItemClickListener listener) {
        // A null list becomes an empty one, so getItemCount returns 0 instead of throwing.
        mEntities = entities == null ? new ArrayList<MenuEntity>() : entities;
        mListener = listener;
    }

    public View onLoadView(ViewGroup container) {
        // container only supplies the Context; the view is not added to it here, and later calls
        // return the cached view unchanged.
        if (mView == null) {
            Context context = container.getContext();
            mView = new RecyclerView(context);
            mView.setLayoutManager(new GridLayoutManager(context, COLUMNS));
            mView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            mView.setAdapter(new MenuAdapter());
            mView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return mView;
    }

    private class MenuAdapter extends RecyclerView.Adapter<MenuHolder> {
        @NonNull
        @Override
        public MenuHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            float density = context.getResources().getDisplayMetrics().density;
            LinearLayout item = new LinearLayout(context);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            // Sizes are dp times density: at density 3 the padding is 30 px, the icon 132 px
            // square and the title's top margin 18 px.
            int pad = (int) (10 * density);
            item.setPadding(0, pad, 0, pad);
            item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            ImageView icon = new ImageView(context);
            int size = (int) (44 * density);
            item.addView(icon, new LinearLayout.LayoutParams(size, size));
            TextView title = new TextView(context);
            title.setTextColor(Color.parseColor("#333333"));
            title.setTextSize(13);
            title.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            tlp.topMargin = (int) (6 * density);
            item.addView(title, tlp);
            return new MenuHolder(item, icon, title);
        }

        @Override
        public void onBindViewHolder(@NonNull MenuHolder holder, int position) {
            final MenuEntity entity = mEntities.get(position);
            // An iconId of 0 means no icon; the drawable is cleared so a recycled holder does not
            // keep the previous entry's icon.
            if (entity.iconId != 0) {
                holder.icon.setImageResource(entity.iconId);
            } else {
                holder.icon.setImageDrawable(null);
            }
            holder.title.setText(entity.title);
            // The listener is set again on every bind and captures the final entity, so a recycled
            // row reports the entry it now shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener, taps are simply ignored.
                    if (mListener != null) {
                        mListener.onMenuItemClick(entity);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mEntities.size();
        }
    }

    /**
     * Items have no view ids, so the holder keeps direct references to the icon and title for
     * binding.
     */
    private static class MenuHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;

        MenuHolder(View itemView, ImageView icon, TextView title) {
            super(itemView);
            this.icon = icon;
            this.title = title;
        }
    }
}
