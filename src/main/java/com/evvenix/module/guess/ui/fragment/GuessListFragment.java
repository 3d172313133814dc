/*
 * Shows one column's guesses in a pull-to-refresh RecyclerView with sticky section headers,
 * fetching pages through GuessDao and receiving the results as its IRequestStatusListener. Every
 * request goes out with request code 100 and carries a sort cursor, the column id and a direction.
 * Before each request mLoadType records whether it is the first load, a pull at the top or a load
 * at the bottom. The callbacks read mLoadType to choose where new items go and whether progress or
 * failure covers the whole screen or just the list edge.
 */
package com.evvenix.module.guess.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evvenix.bean.BaseBean;
import com.evvenix.module.guess.GuessDao;
import com.evvenix.module.guess.bean.GuessListBean;
import com.evvenix.module.guess.ui.adapter.GuessListAdpater;
import com.evvenix.module.guess.ui.widget.RecyclerViewPullToRefresh.AbstractRecyclerViewFragment;
import com.evvenix.module.guess.ui.widget.stickyheadersrecyclerview.DividerDecoration;
import com.evvenix.module.guess.ui.widget.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GuessListFragment extends AbstractRecyclerViewFragment implements IRequestStatusListener {
    private static final String TAG = GuessListFragment.class.getSimpleName();

    private static final String DIRECTION_NEW = "new";
    private static final String DIRECTION_OLD = "old";

    private static final int DEFAULT = 0;
    /**
     * Load types for a pull at the top and a load at the bottom; the values are only ever
     * compared, never sent.
     */
    private static final int TOP = 1001;
    private static final int BOTTOM = 1002;

    private GuessListAdpater guessListAdpater;

    /**
     * Paging cursor: the first item's sort on a top refresh, the last item's on load-more, and 0
     * for the first load, which sends an empty direction.
     */
    private int sort = 0;
    private int mLoadType;
    private String column_id;
    private GuessDao guessDao;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        guessDao = new GuessDao(getActivity());
        guessDao.setListener(this);
        // If the fragment has no arguments the exception is swallowed and column_id stays null,
        // which is then put into the request as is.
        try {
            column_id = getArguments().getString("column_id");
        } catch (Exception e) {

        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // DEFAULT makes onStart show the full-screen loading view and makes onRefreshSuccess treat
        // the result as the first page.
        mLoadType = GuessListFragment.DEFAULT;
        initGuessList(sort, "");
    }

    @Override
    protected void buildRefreshListener() {
        super.buildRefreshListener();

        mRefreshListener = new RefreshListener() {
            @Override
            public void onRefreshBegin() {
                // With no items there is no cursor to page from, so the refresh is ended as
                // successful without sending a request.
                if (guessListAdpater != null && guessListAdpater.getItems() != null && guessListAdpater.getItemCount() > 0) {
                    GuessListBean.GuessDetailBean detailBean = guessListAdpater.getItem(0);
                    if (detailBean != null) {
                        sort = detailBean.getSort();
                    }
                    mLoadType = GuessListFragment.TOP;
                    // A top refresh pages from the first item's sort with DIRECTION_OLD, and the
                    // result is later put before the existing items.
                    initGuessList(sort, GuessListFragment.DIRECTION_OLD);
                } else {
                    onRefreshSuccess(true, false);
                }
            }

            @Override
            public void onLoadMoreBegin() {
                // Load-more pages from the last item's sort, and the result is appended.
                GuessListBean.GuessDetailBean detailBean = guessListAdpater.getItem(guessListAdpater.getItemCount() - 1);
                if (detailBean != null) {
                    sort = detailBean.getSort();
                }
                mLoadType = GuessListFragment.BOTTOM;
                initGuessList(sort, GuessListFragment.DIRECTION_NEW);
            }

            @Override
            public void onRefreshRetry() {
                // Retry reuses the last cursor and leaves mLoadType as it was, so the result is
                // placed as the failed request's would have been.
                initGuessList(sort, GuessListFragment.DIRECTION_NEW);
            }
        };
    }

    @Override
    protected void buildHintString() {
        mHeaderHint = "正在加载更多";
        mLoadMoreHint = "正在加载更多...";
        mNoDataHint = "没有更多数据了";
        mFailedHint = "加载失败，请检查网络";
    }

    @Override
    protected void buildRecyclerViewAdapter() {
        guessListAdpater = new GuessListAdpater(getActivity());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(guessListAdpater);
        guessListAdpater.setRecyclerView(mRecyclerView);
        final StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(guessListAdpater);
        mRecyclerView.addItemDecoration(headersDecor);
        mRecyclerView.addItemDecoration(new DividerDecoration(getActivity()));

        // The sticky header decoration keeps its headers, so they are rebuilt whenever the adapter
        // reports a full data change.
        guessListAdpater.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                headersDecor.invalidateHeaders();
            }
        });
    }

    @Override
    public void onDestroyView() {
        // The bets' countdowns hold the list's views and would refresh a list that is gone.
        guessListAdpater.cancelCountDowns();
        super.onDestroyView();
    }

    public void initGuessList(int sort, String direction) {
        Map<String, String> map = new HashMap<>();
        map.put("params[sort]", "" + sort);
        map.put("params[column_id]", column_id);
        map.put("params[direction]", direction);

        // The request code 100 is what onSuccess switches on.
        guessDao.initGuesstList(100, map, TAG);
    }

    @Override
    public void onSuccess(int requestCode, BaseBean data) {
        // Results that arrive after the fragment is detached are ignored.
        if (isAdded()) {
            switch (requestCode) {
                case 100:
                    try {
                        GuessListBean guessListBean = null;
                        boolean hasData = false;
                        if (data != null) {
                            guessListBean = (GuessListBean) data;
                            if (guessListBean != null && guessListBean.getData() != null && guessListBean.getData().size() > 0) {
                                hasData = true;
                            }
                        }

                        if (hasData) {
                            if (mLoadType == GuessListFragment.TOP) {
                                updateTopData(guessListBean.getData());
                            } else {
                                updateBottomData(guessListBean.getData());
                            }
                        }
                        // The first argument is true only for the first load. For example, a
                        // bottom load that returns no items calls onRefreshSuccess(false, false).
                        onRefreshSuccess(mLoadType == GuessListFragment.DEFAULT, hasData);
                    } catch (Exception e) {
                    }
                    break;
            }
        }
    }

    @Override
    public void onStart(int requestCode) {
        if (mLoadType == GuessListFragment.DEFAULT) {
            showLoadingView();
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        // A first-load failure gives onRefreshFailed(true, true); a top or bottom failure gives
        // (false, false).
        boolean fullError = false;
        boolean footerError = true;
        if (mLoadType == GuessListFragment.DEFAULT) {
            fullError = true;
        } else {
            footerError = false;
        }

        onRefreshFailed(fullError, footerError);
    }

    public void updateTopData(List<GuessListBean.GuessDetailBean> listBeans) {
        List<GuessListBean.GuessDetailBean> old = guessListAdpater.getItems();
        // The current items are copied before the adapter is cleared. The new page is then added,
        // followed by the copy. For example, old [A, B] and new [X] give [X, A, B].
        List<GuessListBean.GuessDetailBean> real = new ArrayList<>();
        real.addAll(old);
        guessListAdpater.clear();
        guessListAdpater.addAll(listBeans);
        guessListAdpater.addAll(real);
    }

    public void updateBottomData(List<GuessListBean.GuessDetailBean> listBeans) {
        // The new page goes after the existing items, in the order it was returned.
        guessListAdpater.addAll(listBeans);
    }
}
