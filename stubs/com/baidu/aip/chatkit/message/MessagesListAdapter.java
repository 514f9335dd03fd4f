/*
 * Replacement for the Baidu chatkit UI module (com.baidu.aip.chatkit, a fork of the ChatKit chat
 * list; no Maven artifact exists): the message list adapter. Incoming messages (author id other
 * than senderId) sit on the left with avatar, name, text bubble, suggested-reply hints and time;
 * outgoing ones on the right with their send state. Rows are plain views built in code; the avatar
 * view carries the app's R.id.messageUserAvatar id so registerViewClickListener can find it.
 */
package com.baidu.aip.chatkit.message;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.aip.chatkit.ImageLoader;
import com.baidu.aip.chatkit.model.Hint;
import com.baidu.aip.chatkit.model.Message;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MessagesListAdapter<MESSAGE extends Message> extends RecyclerView.Adapter<MessagesListAdapter.MessageHolder> {

    public interface OnLoadMoreListener {
        void onLoadMore(int page, int totalItemsCount);
    }

    public interface OnHintClickListener<MESSAGE> {
        void onHintClick(String hint);
    }

    public interface OnMessageClickListener<MESSAGE> {
        void onMessageClick(MESSAGE message);
    }

    public interface OnMessageViewClickListener<MESSAGE> {
        void onMessageViewClick(View view, MESSAGE message);
    }

    private static final int VIEW_TYPE_INCOMING = 1;
    private static final int VIEW_TYPE_OUTCOMING = 2;

    private final String senderId;
    private final ImageLoader imageLoader;
    private final List<MESSAGE> items = new ArrayList<>();
    private final List<Integer> viewClickIds = new ArrayList<>();
    private final List<OnMessageViewClickListener<MESSAGE>> viewClickListeners = new ArrayList<>();
    private OnLoadMoreListener loadMoreListener;
    private OnHintClickListener<MESSAGE> onHintClickListener;
    private OnMessageClickListener<MESSAGE> onMessageClickListener;
    private LinearLayoutManager layoutManager;

    public MessagesListAdapter(String senderId, ImageLoader imageLoader) {
        this.senderId = senderId;
        this.imageLoader = imageLoader;
    }

    // ------------------------------------------------------------------ data

    /** Adds a message as the newest (bottom); scroll moves the list to it. */
    public void addToStart(MESSAGE message, boolean scroll) {
        // No date header row is added when a new message starts another day, so positions here
        // count messages only. ChatKit's adapter inserts such a header.
        items.add(0, message);
        notifyItemInserted(0);
        if (scroll && layoutManager != null) {
            layoutManager.scrollToPosition(0);
        }
    }

    /** Redraws the message with the same id; false when it is not in the list. */
    public boolean update(MESSAGE message) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId() != null && items.get(i).getId().equals(message.getId())) {
                items.set(i, message);
                notifyItemChanged(i);
                return true;
            }
        }
        return false;
    }

    public List<MESSAGE> getMessages() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        MESSAGE m = items.get(position);
        return m.getUser() != null && senderId != null && senderId.equals(m.getUser().getId())
                ? VIEW_TYPE_OUTCOMING : VIEW_TYPE_INCOMING;
    }

    // ------------------------------------------------------------------ listeners

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setOnHintClickListener(OnHintClickListener<MESSAGE> onHintClickListener) {
        this.onHintClickListener = onHintClickListener;
    }

    public void setOnMessageClickListener(OnMessageClickListener<MESSAGE> onMessageClickListener) {
        this.onMessageClickListener = onMessageClickListener;
    }

    /** Calls the listener when the view with this id inside a message row is tapped. */
    public void registerViewClickListener(int viewId, OnMessageViewClickListener<MESSAGE> listener) {
        viewClickIds.add(viewId);
        viewClickListeners.add(listener);
    }

    void setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    void onLoadMore(int page, int total) {
        if (loadMoreListener != null) loadMoreListener.onLoadMore(page, total);
    }

    // ------------------------------------------------------------------ views

    @NonNull
    @Override
    public MessageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MessageHolder(parent.getContext(), viewType == VIEW_TYPE_OUTCOMING);
    }

    @Override
    public void onBindViewHolder(@NonNull MessageHolder holder, int position) {
        final MESSAGE message = items.get(position);
        holder.bind(message, imageLoader);
        // Only the bubble responds to a message tap, and there is no long-click listener.
        // ChatKit's adapter sets both listeners on the whole row.
        holder.bubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMessageClickListener != null) onMessageClickListener.onMessageClick(message);
            }
        });
        holder.hints.removeAllViews();
        if (!holder.outgoing) {
            for (final Hint hint : new ArrayList<>(message.getHintList())) {
                TextView tv = holder.hintView(hint.getContent());
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onHintClickListener != null) onHintClickListener.onHintClick(hint.getContent());
                    }
                });
                holder.hints.addView(tv);
            }
        }
        holder.hints.setVisibility(holder.hints.getChildCount() > 0 ? View.VISIBLE : View.GONE);
        for (int i = 0; i < viewClickIds.size(); i++) {
            View target = holder.itemView.findViewById(viewClickIds.get(i));
            final OnMessageViewClickListener<MESSAGE> l = viewClickListeners.get(i);
            if (target != null) {
                target.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        l.onMessageViewClick(v, message);
                    }
                });
            }
        }
    }

    public static class MessageHolder extends RecyclerView.ViewHolder {
        final boolean outgoing;
        final ImageView avatar;
        final TextView name;
        final TextView bubble;
        final TextView time;
        final TextView state;
        final LinearLayout hints;
        private final Context context;

        MessageHolder(Context context, boolean outgoing) {
            super(new LinearLayout(context));
            this.context = context;
            this.outgoing = outgoing;
            LinearLayout row = (LinearLayout) itemView;
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(outgoing ? Gravity.END | Gravity.TOP : Gravity.START | Gravity.TOP);
            row.setPadding(dp(12), dp(8), dp(12), dp(8));
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            avatar = new ImageView(context);
            avatar.setId(resourceId(context, "messageUserAvatar"));
            avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
            avatar.setBackgroundColor(0xFFE3EEFB);
            LinearLayout.LayoutParams alp = new LinearLayout.LayoutParams(dp(48), dp(48));

            LinearLayout column = new LinearLayout(context);
            column.setOrientation(LinearLayout.VERTICAL);
            column.setGravity(outgoing ? Gravity.END : Gravity.START);
            LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            clp.setMargins(dp(8), 0, dp(8), 0);

            name = new TextView(context);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            name.setTextColor(0xFF999999);
            column.addView(name);

            bubble = new TextView(context);
            bubble.setId(resourceId(context, "messageText"));
            bubble.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            bubble.setPadding(dp(12), dp(8), dp(12), dp(8));
            bubble.setMinHeight(dp(48));
            bubble.setGravity(Gravity.CENTER_VERTICAL);
            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(dp(8));
            bg.setColor(outgoing ? 0xFF3F8CF7 : 0xFFF0F0F0);
            bubble.setBackground(bg);
            bubble.setTextColor(outgoing ? Color.WHITE : 0xFF333333);
            column.addView(bubble, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            hints = new LinearLayout(context);
            hints.setOrientation(LinearLayout.VERTICAL);
            column.addView(hints);

            time = new TextView(context);
            time.setId(resourceId(context, "messageTime"));
            time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            time.setTextColor(0xFFAAAAAA);
            column.addView(time);

            state = new TextView(context);
            state.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

            if (outgoing) {
                row.addView(state, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                row.addView(column, clp);
                row.addView(avatar, alp);
            } else {
                row.addView(avatar, alp);
                row.addView(column, clp);
            }
        }

        void bind(Message message, ImageLoader imageLoader) {
            String author = message.getUser() == null ? null : message.getUser().getName();
            // the app labels its two sides "left"/"right"; those are not names to show
            boolean showName = !outgoing && !TextUtils.isEmpty(author) && !"left".equals(author);
            name.setVisibility(showName ? View.VISIBLE : View.GONE);
            name.setText(showName ? author : "");
            bubble.setText(message.getText());
            time.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(message.getCreatedAt()));
            if (outgoing) {
                int s = message.getSendState();
                state.setText(s == 0 ? "发送中" : s == 2 ? "发送失败" : "");
                state.setTextColor(s == 2 ? Color.RED : 0xFF999999);
                state.setVisibility(s == 1 ? View.GONE : View.VISIBLE);
            }
            bindAvatar(message, imageLoader);
        }

        private void bindAvatar(Message message, ImageLoader imageLoader) {
            String url = message.getUser() == null ? null : message.getUser().getAvatar();
            String type = message.getUser() == null ? null : message.getUser().getType();
            if ("3".equals(type) && url != null && url.matches("\\d+")) {
                try {
                    avatar.setImageResource(Integer.parseInt(url));
                    return;
                } catch (RuntimeException ignored) {
                    // not a resource: fall through
                }
            }
            if (imageLoader != null && !TextUtils.isEmpty(url)) {
                imageLoader.loadImage(avatar, url);
                return;
            }
            // With no loader or URL, the app icon is shown, and outgoing rows carry an avatar too.
            // In that case ChatKit hides an incoming row's avatar, and its outgoing text rows have
            // no avatar at all.
            int icon = context.getApplicationInfo().icon;
            if (icon != 0) {
                avatar.setImageResource(icon);
            } else {
                avatar.setImageDrawable(null);
            }
        }

        TextView hintView(String text) {
            TextView tv = new TextView(context);
            tv.setText(text);
            tv.setTextColor(0xFF3F8CF7);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv.setPadding(dp(10), dp(6), dp(10), dp(6));
            tv.setMinHeight(dp(48));
            tv.setGravity(Gravity.CENTER_VERTICAL);
            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(dp(14));
            bg.setStroke(Math.max(1, dp(1)), 0xFF3F8CF7);
            bg.setColor(Color.WHITE);
            tv.setBackground(bg);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.topMargin = dp(6);
            tv.setLayoutParams(lp);
            return tv;
        }

        private int dp(int v) {
            return (int) (v * context.getResources().getDisplayMetrics().density + 0.5f);
        }

        /** The app's id of that name (the library's layout ids live in the app's R), or a fresh id. */
        private static int resourceId(Context context, String name) {
            int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
            return id != 0 ? id : View.generateViewId();
        }
    }
}
