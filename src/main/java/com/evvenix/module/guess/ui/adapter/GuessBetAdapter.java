/*
 * Supplies the option buttons for one bet, one row per OptionsBean, with the option name as the
 * label and a coloured "赔率 rate" line below it. The type field selects the button size and the
 * background pattern: TYPE_1 alternates left and right buttons, and any other value cycles left,
 * middle and right. The status field greys the buttons for closed or ending bets. Callers set
 * type, status and the listener before the list draws, because these setters do not refresh the
 * list. A tap on an open bet either opens the login flow or passes the tapped option to
 * BetListener.goToBet.
 */
package com.evvenix.module.guess.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.module.guess.R;
import com.evvenix.module.guess.bean.GuessListBean;
import com.evvenix.module.guess.util.ThemeUtil;
import com.evvenix.support.component.util.LogTool;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.util.UiUtils;

import java.util.List;

public class GuessBetAdapter extends BaseAdapter {
    /**
     * Held by reference, so changes to the caller's list appear after notifyDataSetChanged.
     */
    private List<GuessListBean.GuessDetailBean.BetListBean.OptionsBean> options;
    private Context mContext;
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    /**
     * Defaults to 0, which is not TYPE_1, so an adapter without a type uses the three-position
     * TYPE_2 layout.
     */
    private int type;
    private BetListener betListener;
    private GuessListBean.GuessDetailBean.BetListBean betListBean;
    /**
     * Pixel sizes converted from dp once in the constructor, for the two button layouts.
     */
    private int TYPE_1_WIDTH;
    private int TYPE_1_HIGHT;
    private int TYPE_2_WIDTH;
    private int TYPE_2_HIGHT;

    public GuessBetAdapter(List<GuessListBean.GuessDetailBean.BetListBean.OptionsBean> list, Context context) {
        options = list;
        mContext = context;
        TYPE_1_WIDTH = UiUtils.dp2px(122, mContext);
        TYPE_1_HIGHT = UiUtils.dp2px(40, mContext);
        TYPE_2_WIDTH = UiUtils.dp2px(87, mContext);
        TYPE_2_HIGHT = UiUtils.dp2px(35, mContext);
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setBetListener(BetListener listener) {
        betListener = listener;
    }

    @Override
    public int getCount() {
        return options == null ? 0 : options.size();
    }

    /**
     * Compared against the GuessListAdpater constants. The default of 0 falls to the switch
     * default and leaves the buttons normal and clickable.
     */
    private int status;

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position when the list is null. Adapter views do not reach this
        // branch, because getCount is 0 then.
        return options == null ? position : options.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 每次都重新创建条目视图，不复用 convertView
        ViewHolder holder = new ViewHolder();
        // With a null parent the root layout_* attributes of the XML are dropped. betName gets
        // explicit params below instead.
        convertView = LayoutInflater.from(mContext).inflate(
                R.layout.guess_bet_item, null);
        holder.betName = (TextView) convertView.findViewById(R.id.bet_btn);
        holder.betScale = (TextView) convertView.findViewById(R.id.bet_scale);
        convertView.setTag(holder);
        GuessListBean.GuessDetailBean.BetListBean.OptionsBean info = options.get(position);
        int defaultBackground = R.drawable.guess_left_selector;
        LinearLayout.LayoutParams param = null;
        if (TYPE_1 == type) {
            // For TYPE_1, position 0 is left, 1 is right and 2 is left again. For TYPE_2,
            // positions 0, 1 and 2 are left, middle and right, and 3 starts over at left.
            defaultBackground = position % 2 == 0 ? R.drawable.guess_left_selector : R.drawable.guess_right_selector;
            param = new LinearLayout.LayoutParams(TYPE_1_WIDTH, TYPE_1_HIGHT);
        } else {
            defaultBackground = position % 3 == 0 ? R.drawable.guess_left_selector : (position % 3 == 1) ? R.drawable.guess_mid_selector : R.drawable.guess_right_selector;
            param = new LinearLayout.LayoutParams(TYPE_2_WIDTH, TYPE_2_HIGHT);
        }


        // 不可下注的状态使用灰色背景
        switch (status) {
            // ENDING is greyed but not blocked on click. Only END and CLOESED are blocked below.
            case GuessListAdpater.END:
                defaultBackground = R.drawable.guess_unused_selector;
                break;
            case GuessListAdpater.ENDING:
                defaultBackground = R.drawable.guess_unused_selector;
                break;
            case GuessListAdpater.CLOESED:
                defaultBackground = R.drawable.guess_unused_selector;
                break;
            default:
                break;
        }
        holder.betName.setBackgroundResource(defaultBackground);
        holder.betName.setLayoutParams(param);


        StringBuilder builder = new StringBuilder("赔率 ");
        builder.append(info.getRate());
        SpannableStringBuilder betScaleStr = new SpannableStringBuilder(builder.toString());
        // The first span colours the two label characters at 0..2 with t_1. The second colours the
        // space and the rate at 2..end with t_3.
        betScaleStr.setSpan(new ForegroundColorSpan(ThemeUtil.getTextColor(mContext, R.attr.t_1)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        betScaleStr.setSpan(new ForegroundColorSpan(ThemeUtil.getTextColor(mContext, R.attr.t_3)), 2, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.betScale.setText(betScaleStr);

        holder.betName.setText(info.getName());
        // The click listener reads the option from this tag, not from a captured position.
        holder.betName.setTag(info);
        holder.betName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception in the click, such as a null betListener or a context that is not
                // an Activity, is logged with an empty message and the tap is ignored.
                try {
                    if (GuessListAdpater.CLOESED == status || GuessListAdpater.END == status) {
                        ToastUtil.showToast(mContext, "该竞猜已封盘，您可以参加其他竞猜哦！");
                    } else {
                        if (!AppEngine.getInstance().getUserInfoHelper().isLogin()) {
                            AppEngine.getInstance().getTopicHelper().gotoExternalPage((Activity) mContext, 0, null);
                        } else {
                            GuessListBean.GuessDetailBean.BetListBean.OptionsBean betOption = (GuessListBean.GuessDetailBean.BetListBean.OptionsBean) v.getTag();
                            betListener.goToBet(betOption);
                        }
                    }
                } catch (Exception exception) {
                    LogTool.e("");
                }
            }
        });
        return convertView;
    }

    public void setBetListBean(GuessListBean.GuessDetailBean.BetListBean listBean) {
        betListBean = listBean;
    }

    class ViewHolder {
        TextView betName;
        TextView betScale;
    }

    /**
     * Called only for a bet that is not END or CLOESED and a user who is logged in, with the
     * option the user tapped.
     */
    public interface BetListener {
        void goToBet(GuessListBean.GuessDetailBean.BetListBean.OptionsBean betInfo);
    }
}
