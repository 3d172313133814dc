/*
 * Works with a StickyRecyclerHeadersAdapter: getItemOffsets makes room above each group's first
 * item, and onDrawOver paints the headers into that room over the list. Header views are built
 * once for each header id, measured to the list's width and cached, so their content changes only
 * after invalidateHeaders clears the cache.
 */
package com.evvenix.module.guess.ui.widget.stickyheadersrecyclerview;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws a header above the first item of each header id, and keeps the top one stuck to the top
 * of the list until the next header pushes it up.
 */
public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {
    private final StickyRecyclerHeadersAdapter mAdapter;
    /**
     * Header views keyed by header id; entries are reused until invalidateHeaders runs.
     */
    private final Map<Long, View> mHeaderViews = new HashMap<Long, View>();

    public StickyRecyclerHeadersDecoration(StickyRecyclerHeadersAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // The reserved height is the cached header's measured height, so that header is built here
        // if not yet cached.
        if (position != RecyclerView.NO_POSITION && isFirstOfHeader(position)) {
            outRect.set(0, getHeaderView(parent, position).getHeight(), 0, 0);
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        float nextTop = Float.MAX_VALUE;
        // Walks children bottom-up so nextTop already holds the top of the header drawn below when
        // the topmost one is placed.
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Below the top child only group-first items get a header; the top child always draws
            // its group's header, which is the sticky one.
            if (position == RecyclerView.NO_POSITION || (i > 0 && !isFirstOfHeader(position))) {
                continue;
            }
            View header = getHeaderView(parent, position);
            float top = child.getTop() - header.getHeight();
            if (i == 0) {
                // The top header is held at 0 while its item scrolls off and pushed up by the next
                // one: height 50, own top -30 and next header at 30 give min(0, -20) = -20. With
                // no header below, nextTop stays at Float.MAX_VALUE and only the 0 floor applies.
                top = Math.min(Math.max(0, top), nextTop - header.getHeight());
            }
            canvas.save();
            canvas.translate(0, top);
            header.draw(canvas);
            canvas.restore();
            nextTop = top;
        }
    }

    public void invalidateHeaders() {
        mHeaderViews.clear();
    }

    private boolean isFirstOfHeader(int position) {
        // Position 0 always starts a group; any other starts one when its id differs from the item
        // before it.
        return position == 0 || mAdapter.getHeaderId(position) != mAdapter.getHeaderId(position - 1);
    }

    private View getHeaderView(RecyclerView parent, int position) {
        long id = mAdapter.getHeaderId(position);
        View header = mHeaderViews.get(id);
        if (header == null) {
            RecyclerView.ViewHolder holder = mAdapter.onCreateHeaderViewHolder(parent);
            // Bound with the position of the item that first asked for this id; later items of the
            // group reuse that view.
            mAdapter.onBindHeaderViewHolder(holder, position);
            header = holder.itemView;
            int width = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
            int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            // Width is the list's exact width and height is unbounded, each adjusted by the
            // header's layout params, which must therefore be set.
            header.measure(ViewGroup.getChildMeasureSpec(width, 0, header.getLayoutParams().width),
                    ViewGroup.getChildMeasureSpec(height, 0, header.getLayoutParams().height));
            // Laid out at the origin because onDrawOver places it by translating the canvas.
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            mHeaderViews.put(id, header);
        }
        return header;
    }
}
