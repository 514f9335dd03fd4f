/*
 * Replacement for the Baidu chatkit UI module (com.baidu.aip.chatkit, a fork of the ChatKit chat
 * list; no Maven artifact exists):
 * the message list view, a RecyclerView laid out bottom-up (newest at the bottom) that asks the
 * adapter's OnLoadMoreListener for older messages when scrolled to the oldest one.
 */
package com.baidu.aip.chatkit.message;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.aip.chatkit.model.Message;

public class MessagesList extends RecyclerView {

    public MessagesList(Context context) {
        this(context, null);
    }

    public MessagesList(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessagesList(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public <MESSAGE extends Message> void setAdapter(final MessagesListAdapter<MESSAGE> adapter) {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, true);
        setItemAnimator(new DefaultItemAnimator());
        setLayoutManager(layoutManager);
        adapter.setLayoutManager(layoutManager);
        clearOnScrollListeners();
        addOnScrollListener(new OnScrollListener() {
            private int previousTotal;
            private boolean loading;
            private int page;

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                int total = layoutManager.getItemCount();
                int lastVisible = layoutManager.findLastVisibleItemPosition();
                if (loading && total > previousTotal) {
                    loading = false;
                    previousTotal = total;
                }
                // reverse layout: the last position is the oldest message, at the top
                if (!loading && total > 0 && lastVisible >= total - 1 && dy < 0) {
                    loading = true;
                    previousTotal = total;
                    page++;
                    adapter.onLoadMore(page, total);
                }
            }
        });
        super.setAdapter(adapter);
    }
}
