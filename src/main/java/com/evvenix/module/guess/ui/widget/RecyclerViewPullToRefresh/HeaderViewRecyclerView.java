/*
 * A plain RecyclerView subclass whose two-argument constructor lets layouts inflate it by name.
 */
package com.evvenix.module.guess.ui.widget.RecyclerViewPullToRefresh;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The list inside the pull-to-refresh container.
 */
public class HeaderViewRecyclerView extends RecyclerView {

    public HeaderViewRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
