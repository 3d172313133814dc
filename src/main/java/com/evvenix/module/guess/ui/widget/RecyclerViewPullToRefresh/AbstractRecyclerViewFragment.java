/*
 * Runs a list with swipe-to-refresh, load-more on reaching its end, a footer hint, a loading view
 * and a tap-to-retry error view. onCreateView finds the views, calls the subclass hooks for
 * listener, hints and adapter in that order, then wires the three gestures, each of which marks
 * loading and calls the RefreshListener. The subclass ends every load with onRefreshSuccess or
 * onRefreshFailed, which clear the loading flags. mLoading keeps load-more from starting while any
 * load runs, and mNoMoreData stops it once an empty page has come back.
 */
package com.evvenix.module.guess.ui.widget.RecyclerViewPullToRefresh;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.module.guess.R;

/**
 * A list with pull-down refresh, load-more at its end, a footer hint, a loading view and an error
 * view with retry. Subclasses give the listener, the hints and the adapter.
 */
public abstract class AbstractRecyclerViewFragment extends Fragment {
    protected HeaderViewRecyclerView mRecyclerView;
    protected RefreshListener mRefreshListener;
    protected String mHeaderHint;
    protected String mLoadMoreHint;
    protected String mNoDataHint;
    protected String mFailedHint;

    private SwipeRefreshLayout mRefreshLayout;
    private TextView mFooterView;
    private View mLoadingView;
    private TextView mErrorView;
    /**
     * True from the start of a refresh, load-more, retry or showLoadingView until finishLoading;
     * while set, scrolling starts no load-more.
     */
    private boolean mLoading;
    /**
     * Set only by load-more, so onRefreshSuccess can tell an empty page from an empty refresh.
     */
    private boolean mLoadingMore;
    private boolean mNoMoreData;

    public interface RefreshListener {
        void onRefreshBegin();

        void onLoadMoreBegin();

        void onRefreshRetry();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pull_to_refresh_list, container, false);
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        mRecyclerView = (HeaderViewRecyclerView) view.findViewById(R.id.recycler_view);
        mFooterView = (TextView) view.findViewById(R.id.footer_hint);
        mLoadingView = view.findViewById(R.id.loading_view);
        mErrorView = (TextView) view.findViewById(R.id.error_view);
        // The hooks run before the listeners below are set, so the hints and mRefreshListener are
        // in place before any gesture; buildRefreshListener does nothing by default, so a subclass
        // must set mRefreshListener, there or elsewhere, or the first gesture throws.
        buildRefreshListener();
        buildHintString();
        buildRecyclerViewAdapter();
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mLoading = true;
                mFooterView.setText(mHeaderHint);
                mFooterView.setVisibility(View.VISIBLE);
                mRefreshListener.onRefreshBegin();
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (!mLoading && !mNoMoreData && adapter != null && adapter.getItemCount() > 0
                        && !recyclerView.canScrollVertically(1)) {
                    mLoading = true;
                    mLoadingMore = true;
                    mFooterView.setText(mLoadMoreHint);
                    mFooterView.setVisibility(View.VISIBLE);
                    mRefreshListener.onLoadMoreBegin();
                }
            }
        });
        mErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mErrorView.setVisibility(View.GONE);
                mLoading = true;
                mRefreshListener.onRefreshRetry();
            }
        });
        return view;
    }

    /**
     * Empty by default so a subclass that sets mRefreshListener another way need not override it.
     */
    protected void buildRefreshListener() {
    }

    protected abstract void buildHintString();

    protected abstract void buildRecyclerViewAdapter();

    public void showLoadingView() {
        mLoading = true;
        mErrorView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);
    }

    /**
     * A load-more that brings nothing, or a first load with nothing, leaves the no-data hint.
     */
    public void onRefreshSuccess(boolean isFullRefresh, boolean hasData) {
        finishLoading();
        // A load-more or a full refresh returning nothing sets mNoMoreData and shows mNoDataHint;
        // a refresh that is neither, returning nothing, or any call with data, hides the footer.
        if (!hasData && (mLoadingMore || isFullRefresh)) {
            mNoMoreData = true;
            mFooterView.setText(mNoDataHint);
            mFooterView.setVisibility(View.VISIBLE);
        } else {
            mFooterView.setVisibility(View.GONE);
        }
        mLoadingMore = false;
    }

    /**
     * fullError covers the list with the error view, whose tap retries; footerError shows the
     * failed hint in the footer.
     */
    public void onRefreshFailed(boolean fullError, boolean footerError) {
        finishLoading();
        mLoadingMore = false;
        // finishLoading has just hidden the error view, so it is shown again below only when
        // fullError is set.
        mFooterView.setVisibility(footerError ? View.VISIBLE : View.GONE);
        mFooterView.setText(mFailedHint);
        if (fullError) {
            // The error text is mFailedHint followed by a retry prompt.
            mErrorView.setText(mFailedHint + "，点击重试");
            mErrorView.setVisibility(View.VISIBLE);
        }
    }

    private void finishLoading() {
        mLoading = false;
        // Stops the swipe spinner whichever gesture started the load.
        mRefreshLayout.setRefreshing(false);
        mLoadingView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
    }
}
