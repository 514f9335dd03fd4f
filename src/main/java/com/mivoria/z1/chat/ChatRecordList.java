/*
 * Builds and drives a RecyclerView of chat rows over a message list it shares with its caller. The
 * list given to the constructor is the adapter's data, so showPage and append change it in place
 * and then tell the adapter exactly what changed. The constructor reuses the first RecyclerView
 * nested in the container, or adds a full-size one, then attaches a vertical LinearLayoutManager
 * and the adapter. Each row is built in code as a vertical stack of time, name, text bubble and
 * picture. Binding chooses which of these to show from the message type, and aligns sent rows to
 * the end and received rows to the start.
 */
package com.mivoria.z1.chat;

import android.content.Context;
import android.graphics.BitmapFactory;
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

import com.mivoria.z1.chat.db.ChatMessageBean;
import com.mivoria.z1.chat.widget.MediaManager;

import java.util.List;

/**
 * The message list of the chat pages (ChatFragment, RecyclerViewChatFragment): a RecyclerView in
 * the pull-to-refresh area showing the fragment's message list, oldest first. Message types:
 * 0 received text, 1 sent text, 2 received picture, 3 sent picture, 4 received voice, 5 sent voice.
 */
final class ChatRecordList {
    /**
     * Only 1, 3 and 5 count as sent in isSent. Any type that is not a picture or voice value is
     * drawn as text, so an unknown type shows getUserContent.
     */
    static final int FROM_TEXT = 0;
    static final int TO_TEXT = 1;
    static final int FROM_IMG = 2;
    static final int TO_IMG = 3;
    static final int FROM_VOICE = 4;
    static final int TO_VOICE = 5;

    /**
     * This is the caller's own list object, not a copy. The adapter reads it directly, so every
     * change to it must be followed by a notify call on adapter, or the RecyclerView's positions
     * go stale.
     */
    private final List<ChatMessageBean> messages;
    private final RecyclerView recyclerView;
    private final Adapter adapter = new Adapter();

    /**
     * Shows messages in the list found inside the pull area, or in a new one added to it.
     */
    ChatRecordList(ViewGroup pullArea, List<ChatMessageBean> messages) {
        this.messages = messages;
        // If no list is found, the new one fills the pull area and is added after any existing
        // children.
        RecyclerView found = findList(pullArea);
        if (found == null) {
            found = new RecyclerView(pullArea.getContext());
            pullArea.addView(found, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        recyclerView = found;
        // On a list that was found, this replaces any layout manager and adapter it already had.
        recyclerView.setLayoutManager(new LinearLayoutManager(pullArea.getContext()));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Pre-order depth-first search: each child is checked, then searched inside, before the next
     * sibling. With children [FrameLayout holding list A, list B], the result is A. It returns
     * null when no RecyclerView is found.
     */
    private static RecyclerView findList(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RecyclerView) {
                return (RecyclerView) child;
            }
            if (child instanceof ViewGroup) {
                RecyclerView inner = findList((ViewGroup) child);
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }

    /**
     * A page from the server: the first page replaces the list and shows its end, an older page
     * goes on top and the view stays where it was.
     */
    void showPage(List<ChatMessageBean> page, boolean firstPage) {
        // The first page may change every position, so it gets a full refresh, then scrolls to the
        // last, newest, item.
        if (firstPage) {
            messages.clear();
            messages.addAll(page);
            adapter.notifyDataSetChanged();
            scrollToEnd();
        } else {
            // The older page keeps its own order. With 20 rows shown and a page of 10, the old
            // rows move to positions 10..29 and only range 0..9 is reported as inserted.
            messages.addAll(0, page);
            adapter.notifyItemRangeInserted(0, page.size());
        }
    }

    /** Adds one message at the end (main thread or not). */
    void append(final ChatMessageBean bean) {
        // The add, the notify and the scroll run together in one posted Runnable on the main
        // thread, so the list and the adapter never disagree in between. Messages land in the
        // order of the post calls.
        recyclerView.post(() -> {
            messages.add(bean);
            // This is the index of the new last item: with 5 items after the add, it reports
            // position 4.
            adapter.notifyItemInserted(messages.size() - 1);
            scrollToEnd();
        });
    }

    int size() {
        return messages.size();
    }

    private void scrollToEnd() {
        // Skips scrollToPosition(-1) when the list is empty.
        if (!messages.isEmpty()) {
            recyclerView.scrollToPosition(messages.size() - 1);
        }
    }

    private static boolean isSent(int type) {
        return type == TO_TEXT || type == TO_IMG || type == TO_VOICE;
    }

    /**
     * Converts dp to whole pixels, dropping the fraction: 8 dp at density 2.0 gives 16 px.
     */
    private static int dp(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    private static final class Holder extends RecyclerView.ViewHolder {
        final LinearLayout row;
        final TextView time;
        final TextView name;
        final TextView content;
        final ImageView picture;

        Holder(LinearLayout row, TextView time, TextView name, TextView content, ImageView picture) {
            super(row);
            this.row = row;
            this.time = time;
            this.name = name;
            this.content = content;
            this.picture = picture;
        }
    }

    private final class Adapter extends RecyclerView.Adapter<Holder> {

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // getItemViewType is not overridden, so every row has this one layout and a holder is
            // reused for any message type. onBindViewHolder must therefore reset every view.
            Context context = parent.getContext();
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            int pad = dp(context, 8);
            // Vertical padding is half the side padding: 8 dp sides, 4 dp top and bottom.
            row.setPadding(pad, pad / 2, pad, pad / 2);

            TextView time = new TextView(context);
            time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            time.setTextColor(Color.GRAY);
            time.setGravity(Gravity.CENTER_HORIZONTAL);
            row.addView(time, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView name = new TextView(context);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            name.setTextColor(Color.DKGRAY);
            row.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView content = new TextView(context);
            content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            content.setPadding(pad, pad, pad, pad);
            // Long text wraps within 260 dp instead of spanning the row.
            content.setMaxWidth(dp(context, 260));
            row.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            ImageView picture = new ImageView(context);
            picture.setAdjustViewBounds(true);
            picture.setMaxWidth(dp(context, 160));
            picture.setMaxHeight(dp(context, 160));
            row.addView(picture, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new Holder(row, time, name, content, picture);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            final ChatMessageBean bean = messages.get(position);
            int type = bean.getType();
            boolean sent = isSent(type);
            // Gravity is set on each bind because a recycled holder may last have shown a message
            // from the other side.
            int side = sent ? Gravity.END : Gravity.START;
            ((LinearLayout.LayoutParams) holder.name.getLayoutParams()).gravity = side;
            ((LinearLayout.LayoutParams) holder.content.getLayoutParams()).gravity = side;
            ((LinearLayout.LayoutParams) holder.picture.getLayoutParams()).gravity = side;

            holder.time.setText(bean.getTime() == null ? "" : bean.getTime());
            // A null time was turned into "" above; a null or empty time also hides the line.
            holder.time.setVisibility(TextUtils.isEmpty(bean.getTime()) ? View.GONE : View.VISIBLE);
            holder.name.setText(bean.getUserName() == null ? "" : bean.getUserName());
            // The sender name appears only on received messages that have a non-empty name.
            holder.name.setVisibility(TextUtils.isEmpty(bean.getUserName()) || sent ? View.GONE : View.VISIBLE);

            // A new bubble is made on each bind: green for sent, white for received, with a 1 px
            // gray border and 8 dp corners.
            GradientDrawable bubble = new GradientDrawable();
            bubble.setCornerRadius(dp(holder.row.getContext(), 8));
            bubble.setColor(sent ? 0xFF9EEA6A : 0xFFFFFFFF);
            bubble.setStroke(1, 0xFFDDDDDD);
            holder.content.setBackground(bubble);
            // Clears the click action and picture a recycled holder may still carry from a voice
            // or picture row.
            holder.content.setOnClickListener(null);
            holder.picture.setImageDrawable(null);

            if (type == FROM_IMG || type == TO_IMG) {
                holder.content.setVisibility(View.GONE);
                holder.picture.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(bean.getImageLocal())) {
                    // If the file cannot be decoded, decodeFile yields null and the picture stays
                    // empty.
                    holder.picture.setImageBitmap(BitmapFactory.decodeFile(bean.getImageLocal()));
                }
            } else if (type == FROM_VOICE || type == TO_VOICE) {
                holder.picture.setVisibility(View.GONE);
                holder.content.setVisibility(View.VISIBLE);
                // A null length shows as 0. Otherwise it is rounded to whole seconds, so 3.6 shows
                // as 4".
                Float seconds = bean.getUserVoiceTime();
                holder.content.setText("[语音] " + (seconds == null ? 0 : Math.round(seconds)) + "\"");
                final String path = bean.getUserVoicePath();
                if (!TextUtils.isEmpty(path)) {
                    // A tap passes the path to MediaManager.playSound with a completion callback
                    // that does nothing. A voice row without a path gets no click action.
                    holder.content.setOnClickListener(v -> MediaManager.playSound(path, mp -> { }));
                }
            } else {
                holder.picture.setVisibility(View.GONE);
                holder.content.setVisibility(View.VISIBLE);
                // Text and any unknown type land here, with a null body shown as empty.
                holder.content.setText(bean.getUserContent() == null ? "" : bean.getUserContent());
            }
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }
    }
}
