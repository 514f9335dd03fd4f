/*
 * Splits adapter positions into runs that share a group name, reserves header space above each
 * run's first row in getItemOffsets, and paints the headers over the items in onDrawOver. Each
 * draw pass rebuilds drawnHeaders. The touch listener added on the first draw reads that list to
 * turn a tap into the group's first position and the id of the tapped view inside the header. Taps
 * are matched against the headers of the latest frame, so nothing is clickable before the first
 * draw.
 */
package com.lorreno.demo.localvideo;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gavin.com.library.listener.OnGroupClickListener;
import com.gavin.com.library.listener.PowerGroupListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sticky group headers for a RecyclerView (the app's copy of the "powerful" sticky decoration).
 * Items whose PowerGroupListener.getGroupName is equal form a group; above the first row of each
 * group a header of groupHeight is drawn from getGroupView, and the header of the group at the
 * top stays pinned until the next group pushes it out. With a GridLayoutManager, resetSpan makes
 * every group start on a new row. Taps on a header go to OnGroupClickListener.
 */
public class PowerfulStickyDecoration extends RecyclerView.ItemDecoration {

    private final PowerGroupListener groupListener;
    private boolean cacheEnable;
    /**
     * Also the top offset given to first-row items, so the reserved space and the drawn header
     * stay the same size; at 0 or less drawGroup paints nothing and records no clickable
     * rectangle.
     */
    private int groupHeight = 120;
    /**
     * Gap above every later row of a group; a divider in divideColor is painted into it only when
     * this is above 0.
     */
    private int divideHeight = 0;
    private int groupBackground = 0xFFFAFAFA;
    private int divideColor = 0xFFCCCCCC;
    private OnGroupClickListener onGroupClickListener;
    private GridLayoutManager gridLayoutManager;

    private final Paint paint = new Paint();
    /**
     * Keyed by group name, so two groups with the same name share one header view; filled only
     * while cacheEnable is set.
     */
    private final Map<String, View> viewCache = new HashMap<>();
    /** Header rectangles drawn in the last pass, with the position and header view each stands for. */
    private final List<Header> drawnHeaders = new ArrayList<>();
    /**
     * Parent that already has the touch listener, so later draws do not add another one.
     */
    private RecyclerView touchParent;

    private static final class Header {
        final Rect rect;
        final int position;
        final View view;

        Header(Rect rect, int position, View view) {
            this.rect = rect;
            this.position = position;
            this.view = view;
        }
    }

    private PowerfulStickyDecoration(PowerGroupListener groupListener) {
        this.groupListener = groupListener;
    }

    // ------------------------------------------------------------------ grouping

    private String groupName(int position) {
        if (position < 0 || groupListener == null) return null;
        return groupListener.getGroupName(position);
    }

    private boolean isFirstInGroup(int position) {
        if (position == 0) return true;
        String cur = groupName(position);
        String pre = groupName(position - 1);
        // A null name counts as its own group: a position starts a group when exactly one of the
        // two names is null, or when both are set and differ. With names A, A, null, position 2
        // starts a group and position 1 does not.
        return cur == null ? pre != null : !cur.equals(pre);
    }

    private boolean isLastInGroup(int position, int itemCount) {
        // The last position, or any past it, always ends a group, which stops the forward scan in
        // isLastLineInGroup.
        if (position >= itemCount - 1) return true;
        String cur = groupName(position);
        String next = groupName(position + 1);
        return cur == null ? next != null : !cur.equals(next);
    }

    private int groupStart(int position) {
        int p = position;
        while (p > 0 && !isFirstInGroup(p)) p--;
        return p;
    }

    private int spanCount() {
        return gridLayoutManager == null ? 1 : gridLayoutManager.getSpanCount();
    }

    private boolean isFirstLineInGroup(int position) {
        // Without a grid the span is 1, so only the group's first item qualifies. With span 3 and
        // a group starting at 10, positions 10 to 12 qualify and 13 does not; this assumes each
        // group begins a new row.
        return position - groupStart(position) < spanCount();
    }

    private boolean isLastLineInGroup(int position, int itemCount) {
        int start = groupStart(position);
        int end = position;
        while (!isLastInGroup(end, itemCount)) end++;
        int span = spanCount();
        // Compares the row of position with the row of the group's last item, both counted from
        // the group start. For group 10..16 with span 3, position 16 is row 2 and position 15 is
        // row 1, so only 16 is on the last line.
        return (position - start) / span == (end - start) / span;
    }

    // ------------------------------------------------------------------ layout

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Unbound items and items without a group name get no offset at all, neither header space
        // nor a divider gap.
        if (position == RecyclerView.NO_POSITION || groupName(position) == null) {
            return;
        }
        outRect.top = isFirstLineInGroup(position) ? groupHeight : divideHeight;
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        attachTouch(parent);
        // Cleared every pass so hit tests only see headers drawn in this frame.
        drawnHeaders.clear();
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        int itemCount = adapter == null ? 0 : adapter.getItemCount();
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        String preGroupName = null;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) continue;
            String name = groupName(position);
            if (name == null) {
                preGroupName = null;
                continue;
            }
            // A header is drawn for the topmost visible child even in mid-group (the pinned one)
            // and for each child whose group differs from the child above it.
            if (i == 0 || !name.equals(preGroupName)) {
                // Keeping bottom at least groupHeight pins the header at the top. A child lower
                // down gets its header directly above it: a child top of 300 with height 120 draws
                // 180..300, and a child top of -50 draws 0..120.
                int bottom = Math.max(groupHeight, child.getTop());
                // On the group's last row, a child bottom of 80 gives a header from -40 to 80,
                // partly off screen.
                if (isLastLineInGroup(position, itemCount) && child.getBottom() < bottom) {
                    // the next group is pushing this header out
                    bottom = child.getBottom();
                }
                // Header content always comes from the group's first position, even when the child
                // in view lies further into the group.
                drawGroup(c, groupStart(position), left, bottom - groupHeight, right, bottom);
            } else if (divideHeight > 0 && !isFirstLineInGroup(position)) {
                paint.setColor(divideColor);
                c.drawRect(child.getLeft(), child.getTop() - divideHeight, child.getRight(), child.getTop(), paint);
            }
            preGroupName = name;
        }
    }

    private void drawGroup(Canvas c, int position, int left, int top, int right, int bottom) {
        if (groupHeight <= 0) return;
        paint.setColor(groupBackground);
        c.drawRect(left, top, right, bottom, paint);
        View view = groupView(position);
        if (view != null) {
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, groupHeight));
            }
            int w = right - left;
            // Re-measuring only when the size changed or a layout was requested stops cached views
            // from being laid out on every frame.
            if (view.getMeasuredWidth() != w || view.getMeasuredHeight() != groupHeight || view.isLayoutRequested()) {
                view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(groupHeight, View.MeasureSpec.EXACTLY));
                view.layout(0, 0, w, groupHeight);
            }
            // The clip keeps a partly pushed-out header inside its rectangle, and the translate
            // puts the view's origin at the header's top-left. restoreToCount undoes both before
            // the next drawing.
            int save = c.save();
            c.clipRect(left, top, right, bottom);
            c.translate(left, top);
            view.draw(c);
            c.restoreToCount(save);
        }
        // Recorded even without a view, so a tap still reports the position, with NO_ID as the id.
        drawnHeaders.add(new Header(new Rect(left, top, right, bottom), position, view));
    }

    private View groupView(int position) {
        String name = groupName(position);
        if (cacheEnable && name != null) {
            View cached = viewCache.get(name);
            if (cached != null) return cached;
        }
        // Without the cache the listener is asked for a new header view on every draw.
        View view = groupListener.getGroupView(position);
        if (cacheEnable && name != null && view != null) {
            viewCache.put(name, view);
        }
        return view;
    }

    /** Forget cached header views (after the data changed). */
    public void clearCache() {
        viewCache.clear();
    }

    // ------------------------------------------------------------------ clicks

    private void attachTouch(final RecyclerView parent) {
        if (touchParent == parent) return;
        touchParent = parent;
        // Returning true from onDown keeps the detector tracking the gesture, so it can report a
        // single tap on the up event.
        final GestureDetector detector = new GestureDetector(parent.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return dispatchClick((int) e.getX(), (int) e.getY());
            }
        });
        parent.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                // Touches outside every header reach the list as usual, and the detector never
                // sees them.
                if (headerAt((int) e.getX(), (int) e.getY()) == null) {
                    return false;
                }
                // Taps on a header belong to the header, not to the item under it.
                detector.onTouchEvent(e);
                // Only the up event is claimed; down and move events of a header tap still pass on
                // to the list.
                return e.getActionMasked() == MotionEvent.ACTION_UP;
            }
        });
    }

    private Header headerAt(int x, int y) {
        // Searched from last drawn to first, so the header drawn on top wins where two overlap.
        for (int i = drawnHeaders.size() - 1; i >= 0; i--) {
            if (drawnHeaders.get(i).rect.contains(x, y)) return drawnHeaders.get(i);
        }
        return null;
    }

    private boolean dispatchClick(int x, int y) {
        Header h = headerAt(x, y);
        if (h == null) return false;
        if (onGroupClickListener != null) {
            int id = View.NO_ID;
            if (h.view != null) {
                // Moves the tap into the header's own coordinates, which match where drawGroup
                // drew the view after its translate.
                id = idAt(h.view, x - h.rect.left, y - h.rect.top);
            }
            onGroupClickListener.onClick(h.position, id);
        }
        return true;
    }

    /** Id of the deepest view with an id under (x, y), in the header's coordinates. */
    private static int idAt(View view, int x, int y) {
        int id = View.NO_ID;
        // x and y are in the coordinates of the view's parent; a point outside the bounds gives
        // NO_ID.
        if (x < view.getLeft() || x >= view.getRight() || y < view.getTop() || y >= view.getBottom()) {
            return id;
        }
        if (view.getId() != View.NO_ID) id = view.getId();
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            // Children are tried from last to first, topmost first, with the point shifted by this
            // view's left and top. The first child that yields an id wins; otherwise this view's
            // own id is kept.
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                int childId = idAt(g.getChildAt(i), x - view.getLeft(), y - view.getTop());
                if (childId != View.NO_ID) return childId;
            }
        }
        return id;
    }

    // ------------------------------------------------------------------ builder

    public static class Builder {
        private final PowerfulStickyDecoration decoration;

        private Builder(PowerGroupListener listener) {
            decoration = new PowerfulStickyDecoration(listener);
        }

        public static Builder init(PowerGroupListener listener) {
            return new Builder(listener);
        }

        /** Keep one header view per group name instead of asking the listener on every draw. */
        public Builder setCacheEnable(boolean cacheEnable) {
            decoration.cacheEnable = cacheEnable;
            return this;
        }

        /** For a grid: the last item of each group fills the rest of its row, so groups start on a new row. */
        public Builder resetSpan(RecyclerView recyclerView, final GridLayoutManager manager) {
            decoration.gridLayoutManager = manager;
            final GridLayoutManager.SpanSizeLookup old = manager.getSpanSizeLookup();
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int span = manager.getSpanCount();
                    RecyclerView.Adapter<?> adapter = recyclerViewAdapter();
                    // Before the RecyclerView is set, position+1 is taken as the item count, so
                    // the asked position counts as the last one.
                    int itemCount = adapter == null ? position + 1 : adapter.getItemCount();
                    if (decoration.groupName(position) == null || !decoration.isLastInGroup(position, itemCount)) {
                        // Items that do not end a group keep the earlier lookup's span, clamped to
                        // 1..span, or 1 when there was none.
                        return old == null ? 1 : Math.max(1, Math.min(span, old.getSpanSize(position)));
                    }
                    int indexInGroup = position - decoration.groupStart(position);
                    // Counting one span per earlier item, the group's last item takes the rest of
                    // its row. With span 3, a group of 5 items has its last item at index 4, and 3
                    // - 4 % 3 gives 2, so the next group starts a new row.
                    return span - indexInGroup % span;
                }

                private RecyclerView.Adapter<?> recyclerViewAdapter() {
                    return decoration.recyclerView == null ? null : decoration.recyclerView.getAdapter();
                }
            });
            // Set after the lookup is installed; the lookup reads it only when a span is asked
            // for.
            decoration.recyclerView = recyclerView;
            return this;
        }

        public Builder setGroupHeight(int groupHeight) {
            decoration.groupHeight = groupHeight;
            return this;
        }

        public Builder setDivideHeight(int divideHeight) {
            decoration.divideHeight = divideHeight;
            return this;
        }

        public Builder setGroupBackground(int color) {
            decoration.groupBackground = color;
            return this;
        }

        public Builder setOnClickListener(OnGroupClickListener listener) {
            decoration.onGroupClickListener = listener;
            return this;
        }

        public PowerfulStickyDecoration build() {
            return decoration;
        }
    }

    private RecyclerView recyclerView;
}
