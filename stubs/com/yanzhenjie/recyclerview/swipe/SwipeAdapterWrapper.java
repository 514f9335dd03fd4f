/*
 * Replacement for SwipeRecyclerView 1.x (com.yanzhenjie.recyclerview.swipe): the served 1.1.4
 * extends the old support RecyclerView and cannot take the app's androidx adapters, so this
 * package re-implements the used API on androidx RecyclerView.
 * Wraps the app's adapter: every item view it creates is put inside a SwipeMenuLayout (which then
 * becomes the ViewHolder's itemView, as the library did), menus are filled by the
 * SwipeMenuCreator on bind, and data changes of the app's adapter are passed on.
 */
package com.yanzhenjie.recyclerview.swipe;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
class SwipeAdapterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static Field itemViewField;

    final RecyclerView.Adapter origin;
    private final SwipeMenuRecyclerView recyclerView;

    private final RecyclerView.AdapterDataObserver forward = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            notifyItemRangeChanged(positionStart, itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            for (int i = 0; i < itemCount; i++) {
                notifyItemMoved(fromPosition + i, toPosition + i);
            }
        }
    };

    SwipeAdapterWrapper(RecyclerView.Adapter origin, SwipeMenuRecyclerView recyclerView) {
        this.origin = origin;
        this.recyclerView = recyclerView;
        setHasStableIds(origin.hasStableIds());
    }

    void release() {
        if (hasObservers()) return;
        try {
            origin.unregisterAdapterDataObserver(forward);
        } catch (IllegalStateException ignored) {
            // not registered
        }
    }

    @Override
    public void registerAdapterDataObserver(@NonNull RecyclerView.AdapterDataObserver observer) {
        if (!hasObservers()) origin.registerAdapterDataObserver(forward);
        super.registerAdapterDataObserver(observer);
    }

    @Override
    public void unregisterAdapterDataObserver(@NonNull RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);
        release();
    }

    // Only the wrapped adapter's rows are counted: this wrapper has no header or footer views,
    // unlike the library's SwipeAdapterWrapper, which adds them before and after these rows.
    @Override
    public int getItemCount() {
        return origin.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return origin.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return origin.getItemId(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final RecyclerView.ViewHolder holder = origin.onCreateViewHolder(parent, viewType);
        final View content = holder.itemView;
        ViewGroup.LayoutParams clp = content.getLayoutParams();
        SwipeMenuLayout layout = new SwipeMenuLayout(parent.getContext());
        RecyclerView.LayoutParams outer = new RecyclerView.LayoutParams(
                clp == null ? ViewGroup.LayoutParams.MATCH_PARENT : clp.width,
                clp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : clp.height);
        if (clp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) clp;
            outer.setMargins(m.leftMargin, m.topMargin, m.rightMargin, m.bottomMargin);
        }
        layout.setLayoutParams(outer);
        layout.setContentView(content, clp == null || clp.height == ViewGroup.LayoutParams.MATCH_PARENT
                ? ViewGroup.LayoutParams.MATCH_PARENT : clp.height);
        layout.holder = holder;
        // The row click handler is attached only if a SwipeItemClickListener is already set when
        // the holder is created, so a listener set later reaches only rows created after it.
        if (recyclerView.getSwipeItemClickListener() != null) {
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SwipeItemClickListener l = recyclerView.getSwipeItemClickListener();
                    int position = holder.getAdapterPosition();
                    if (l != null && position != RecyclerView.NO_POSITION) {
                        l.onItemClick(content, position);
                    }
                }
            });
        }
        setItemView(holder, layout);
        return holder;
    }

    private static void setItemView(RecyclerView.ViewHolder holder, View view) {
        try {
            if (itemViewField == null) {
                Field f = RecyclerView.ViewHolder.class.getDeclaredField("itemView");
                f.setAccessible(true);
                itemViewField = f;
            }
            itemViewField.set(holder, view);
        } catch (Exception e) {
            throw new IllegalStateException("cannot wrap the item view in a swipe menu", e);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, java.util.Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Menus are rebuilt from the creator and the row closed on every bind, payload-only
        // rebinds included, because setMenus aborts any settle and resets the scroll to 0.
        if (holder.itemView instanceof SwipeMenuLayout) {
            SwipeMenuLayout layout = (SwipeMenuLayout) holder.itemView;
            SwipeMenuCreator creator = recyclerView.getSwipeMenuCreator();
            int viewType = holder.getItemViewType();
            SwipeMenu left = new SwipeMenu(layout, viewType);
            SwipeMenu right = new SwipeMenu(layout, viewType);
            if (creator != null) {
                creator.onCreateMenu(left, right, viewType);
            }
            layout.setMenus(left, right, recyclerView);
        }
        origin.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        origin.onViewRecycled(holder);
    }

    @Override
    public boolean onFailedToRecycleView(@NonNull RecyclerView.ViewHolder holder) {
        return origin.onFailedToRecycleView(holder);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        origin.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        origin.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        origin.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        origin.onDetachedFromRecyclerView(recyclerView);
    }
}
