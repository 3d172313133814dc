/*
 * Shows a user's guess summary in a list header and their bet records in the list below, both
 * fetched from the server. onCreate builds the DAO with the fragment as its listener and reads the
 * include-last and sort arguments. onCreateView builds the list and calls refreshGuessData, which
 * sends the summary and records requests with the same parameter map. Replies come back through
 * onSuccess, which tells them apart by request code. While the list scrolls, the header's hidden
 * height goes to a hosting MyGuessActivity so it can set its action bar background.
 */
package com.evvenix.module.guess.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.bean.BaseBean;
import com.evvenix.module.guess.GuessDao;
import com.evvenix.module.guess.R;
import com.evvenix.module.guess.bean.GuessInfoBean;
import com.evvenix.module.guess.bean.GuessRecordListBean;
import com.evvenix.module.guess.ui.activity.MyGuessActivity;
import com.evvenix.module.guess.ui.adapter.MyGuessRecordListAdapter;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

/**
 * My guess summary above my bet records.
 */
public class MyGuessFragmentNew extends Fragment implements IRequestStatusListener {
    /**
     * Request codes that let onSuccess tell the summary reply from the records reply, so the two
     * must differ.
     */
    private static final int REQUEST_INFO = 300;
    private static final int REQUEST_RECORDS = 301;

    private GuessDao mGuessDao;
    /**
     * Null until the summary request succeeds, so getGuessInfoBean can return null.
     */
    private GuessInfoBean mGuessInfoBean;
    private MyGuessRecordListAdapter mAdapter;
    private View mHeaderView;
    private TextView mSummaryView;
    private String mIncludLast;
    private String mSort;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set here, before onCreateView calls refreshGuessData, which uses it.
        mGuessDao = new GuessDao(getActivity());
        mGuessDao.setListener(this);
        if (getArguments() != null) {
            // Both stay null when the fragment has no arguments, and are then put into the request
            // map as null values.
            mIncludLast = getArguments().getString("includ_last");
            mSort = getArguments().getString("sort");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ListView listView = (ListView) inflater.inflate(R.layout.fragment_my_guess, container, false);
        mHeaderView = inflater.inflate(R.layout.my_guess_header, listView, false);
        mSummaryView = (TextView) mHeaderView.findViewById(R.id.guess_summary);
        // The header is the list's first row, so firstVisibleItem is 0 while any of it is on
        // screen.
        listView.addHeaderView(mHeaderView);
        mAdapter = new MyGuessRecordListAdapter(getActivity());
        listView.setAdapter(mAdapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The header's scrolled-off part, or all of it once it has left the list.
                int scrolled = firstVisibleItem == 0 ? -mHeaderView.getTop() : mHeaderView.getHeight();
                // For example, a header 200 px high whose top is at -40 gives 40; once row 1 is
                // first it gives the full 200. Only a host of type MyGuessActivity is told.
                if (getActivity() instanceof MyGuessActivity) {
                    ((MyGuessActivity) getActivity()).updateActionBarBg(scrolled);
                }
            }
        });
        // Runs each time the view is created, so both requests are sent again every time.
        refreshGuessData();
        return listView;
    }

    public GuessInfoBean getGuessInfoBean() {
        return mGuessInfoBean;
    }

    public void refreshGuessData() {
        Map<String, String> params = new HashMap<>();
        params.put("params[user_id]", AppEngine.getInstance().getUserInfoHelper().getUserId());
        params.put("params[includ_last]", mIncludLast);
        params.put("params[sort]", mSort);
        mGuessDao.getMyGuessInfo(REQUEST_INFO, params);
        mGuessDao.getMyGuessRecords(REQUEST_RECORDS, params);
    }

    @Override
    public void onStart(int requestCode) {
    }

    @Override
    public void onSuccess(int requestCode, BaseBean data) {
        // Replies that arrive after the fragment is detached are dropped, since its views and
        // activity may be gone.
        if (!isAdded() || data == null) {
            return;
        }
        if (requestCode == REQUEST_INFO) {
            mGuessInfoBean = (GuessInfoBean) data;
            GuessInfoBean.GuessInfoDetailBean info = mGuessInfoBean.getData();
            if (info != null) {
                // Built from the bet, win and lose counts; left unchanged when the reply has no
                // detail.
                mSummaryView.setText("共竞猜" + info.getBet_count() + "次  赢" + info.getWin_count() + "次  输" + info.getLose_count() + "次");
            }
        } else if (requestCode == REQUEST_RECORDS) {
            mAdapter.setBetRecordList(((GuessRecordListBean) data).getData());
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        // Each failed request shows its own toast, so if both fail the message appears twice.
        if (isAdded()) {
            ToastUtil.showToast(getActivity(), "加载失败，请检查网络");
        }
    }
}
