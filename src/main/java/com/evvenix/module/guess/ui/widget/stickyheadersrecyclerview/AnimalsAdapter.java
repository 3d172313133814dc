/*
 * Holds the guess items for an adapter whose subclasses create and bind the item views; every
 * change to the list notifies the whole data set.
 */
package com.evvenix.module.guess.ui.widget.stickyheadersrecyclerview;

import android.support.v7.widget.RecyclerView;

import com.evvenix.module.guess.bean.GuessListBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A RecyclerView adapter over a list of guesses.
 */
public abstract class AnimalsAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected List<GuessListBean.GuessDetailBean> items = new ArrayList<GuessListBean.GuessDetailBean>();

    public GuessListBean.GuessDetailBean getItem(int position) {
        // Out-of-range positions, such as NO_POSITION (-1), return null instead of throwing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public List<GuessListBean.GuessDetailBean> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void addAll(Collection<? extends GuessListBean.GuessDetailBean> collection) {
        // A null collection is ignored and sends no change notice.
        if (collection != null) {
            items.addAll(collection);
            notifyDataSetChanged();
        }
    }
}
