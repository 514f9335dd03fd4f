package com.mivoria.z1.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.mivoria.z1.listener.OnRecyclerLoadDataListener;

/**
 * RecyclerView for paged lists (logs, messages): when the user scrolls down and the last item
 * comes into view, it asks its listener for the next page. The listener itself ignores repeat
 * calls while a page is loading.
 */
public class LoadMoreRecyclerView extends RecyclerView {

    private OnRecyclerLoadDataListener mLoadDataListener;

    public LoadMoreRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public LoadMoreRecyclerView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreRecyclerView(@NonNull Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && isAtLastItem()) {
                    notifyLoadMore();
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // A scroll that comes to rest on the last item also asks for more, as long as the
                // list is longer than the screen (it has been scrolled away from its top).
                if (newState == SCROLL_STATE_IDLE && isAtLastItem() && canScrollVertically(-1)) {
                    notifyLoadMore();
                }
            }
        });
    }

    public void setOnLoadDataListener(OnRecyclerLoadDataListener listener) {
        mLoadDataListener = listener;
    }

    private void notifyLoadMore() {
        if (mLoadDataListener != null) {
            mLoadDataListener.onLoadMore();
        }
    }

    private boolean isAtLastItem() {
        Adapter<?> adapter = getAdapter();
        LayoutManager lm = getLayoutManager();
        if (adapter == null || lm == null || adapter.getItemCount() == 0) {
            return false;
        }
        int last = -1;
        if (lm instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        } else if (lm instanceof StaggeredGridLayoutManager) {
            int[] into = ((StaggeredGridLayoutManager) lm).findLastVisibleItemPositions(null);
            for (int p : into) {
                last = Math.max(last, p);
            }
        }
        return last >= adapter.getItemCount() - 1;
    }
}
