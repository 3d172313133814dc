/*
 * Binds each guess item to a row and builds, inside it, one block per bet in the item's bet list.
 * Each block has a grid of options, an explain icon and a status line. Tapping an option opens a
 * GuessPayPopWindow filled with that bet's data. Open bets (status 0) run a one-second
 * CountDownTimer per bet_info_id that writes the remaining seconds back into the bean. When the
 * timer ends, it marks the bet closed and refreshes the list, but only while the RecyclerView
 * given to setRecyclerView is idle. Sticky date headers group items by the day of their end time,
 * through headerMap.
 */
package com.evvenix.module.guess.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.custom.widget.NoScrollGridView;
import com.evvenix.dialogs.AnzoUiDialog7Fragment;
import com.evvenix.module.guess.R;
import com.evvenix.module.guess.bean.GuessBetDataBean;
import com.evvenix.module.guess.bean.GuessListBean;
import com.evvenix.module.guess.ui.fragment.GuessPayPopWindow;
import com.evvenix.module.guess.ui.widget.RecyclerViewPullToRefresh.HeaderViewRecyclerView;
import com.evvenix.module.guess.ui.widget.stickyheadersrecyclerview.AnimalsAdapter;
import com.evvenix.module.guess.ui.widget.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.evvenix.module.guess.util.ThemeUtil;
import com.evvenix.support.component.util.DateUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @title 投注列表适配器
 * @describe 投注列表适配器
*/
public class GuessListAdpater extends AnimalsAdapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {
    //投注状态 - 进行中
    public static final int ON_GUESSING = 0;
    //投注状态 - 已结算
    public static final int END = 2;
    //投注状态 - 结算中
    public static final int ENDING = 3;
    //投注状态 - 已封盘
    public static final int CLOESED = 5;

    /**
     * Tapping an option casts this to Activity and tapping the explain icon casts it to
     * FragmentActivity, so it must be an activity context.
     */
    private Context mContext;

    /**
     * Stays null until setRecyclerView is called, and while it is null canRefresh returns false,
     * so finished countdowns never refresh the list.
     */
    private HeaderViewRecyclerView recyclerView;

    public GuessListAdpater(Context context) {
        mContext = context;
    }

    /**
     * Maps the date-plus-weekday text of an end time to the first end time seen for that day,
     * stored as a string. It is emptied in clear().
     */
    private Map<String, String> headerMap = new HashMap<String, String>();

    /**
     * The running countdown of each bet, by bet_info_id, which a rebind cancels, and the time each
     * bet closes, which the rebind's countdown runs to.
     */
    private Map<Integer, CountDownTimer> mCountDownTimers = new HashMap<Integer, CountDownTimer>();
    private Map<GuessListBean.GuessDetailBean.BetListBean, Long> mCloseTimes = new HashMap<GuessListBean.GuessDetailBean.BetListBean, Long>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.guess_list_item, parent, false);
        return new ItemsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemsViewHolder vh = (ItemsViewHolder) holder;
        GuessListBean.GuessDetailBean betBean = getItem(position);
        if (betBean != null) {
            vh.guessesName.setText(betBean.getName());

            // A related_type of 0 shows the game icon and any other value shows the topic icon.
            if (betBean.getRelated_type() == 0) {
                vh.guessesIcon.setImageResource(R.drawable.icon_game);
            } else {
                vh.guessesIcon.setImageResource(R.drawable.icon_topic);
            }

            //由于itemview会复用啊复用，所以每次bind都先移除已经存在的view。
            vh.guessesLayout.removeAllViews();

            //竞猜的成员块
            for (GuessListBean.GuessDetailBean.BetListBean betListBean : betBean.getBet_list()) {
                // Inflated with no parent, so the block's root layout params from XML are dropped
                // and addView gives it LinearLayout defaults.
                View childView = LayoutInflater.from(mContext).inflate(R.layout.guess_item, null);

                List<GuessListBean.GuessDetailBean.BetListBean.OptionsBean> optionsBeen = betListBean.getOptions();

                TextView guess_name = (TextView) childView.findViewById(R.id.guess_name);
                guess_name.setText(betListBean.getTitle());

                final String guessesName = betBean.getName();
                final String guessNameStr = betListBean.getTitle();
                final NoScrollGridView betList = (NoScrollGridView)childView .findViewById(R.id.bet_list);
                final GuessBetAdapter guessBetAdapter = new GuessBetAdapter(optionsBeen, mContext);
                guessBetAdapter.setStatus(betListBean.getStatus());
                // Two or four options lay out in two columns with TYPE_1, for example four as a
                // 2x2 grid. Any other count, including null options or three or five, uses three
                // columns with TYPE_2.
                if(optionsBeen != null && (optionsBeen.size() == 2 || optionsBeen.size() == 4)){
                    betList.setNumColumns(2);
                    guessBetAdapter.setType(GuessBetAdapter.TYPE_1);
                }else{
                    betList.setNumColumns(3);
                    guessBetAdapter.setType(GuessBetAdapter.TYPE_2);
                }
                betList.setAdapter(guessBetAdapter);
                // These finals fix this bet's values in the listener, so a tap later on reads the
                // values of the bet that was tapped.
                final int rateType = betListBean.getRate_type();
                final String betId = betListBean.getBet_info_id() + "";
                final int betScoreDefault = betListBean.getBet_score_default();
                final List<String> scoreOptions = betListBean.getBet_score_options();
                final int relateType = betBean.getRelated_type();
                guessBetAdapter.setBetListener(new GuessBetAdapter.BetListener() {
                    @Override
                    public void goToBet(GuessListBean.GuessDetailBean.BetListBean.OptionsBean bean) {
                        //下注的参数
                        final GuessBetDataBean guessBetDataBean = new GuessBetDataBean();
                        guessBetDataBean.setBetId(betId);
                        guessBetDataBean.setRelated_type(relateType);
                        guessBetDataBean.setBetOptionId(bean.getBet_option_id() + "");
                        guessBetDataBean.setGuessesName(guessesName);
                        guessBetDataBean.setGuessName(guessNameStr);
                        guessBetDataBean.setBetName(bean.getName());
                        guessBetDataBean.setScale(bean.getRate());
                        guessBetDataBean.setBetScoreDefault(betScoreDefault);
                        guessBetDataBean.setScaleType(rateType);
                        guessBetDataBean.setScoreOptions(scoreOptions);
                        GuessPayPopWindow menuWindow = new GuessPayPopWindow(mContext, guessBetDataBean);
                        //设置弹出窗体可获取焦点
                        menuWindow.setFocusable(true);
                        // The empty ColorDrawable background, together with setOutsideTouchable,
                        // lets a touch outside the popup dismiss it.
                        menuWindow.setBackgroundDrawable(new ColorDrawable());
                        menuWindow.setOutsideTouchable(true);
                        menuWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        // Shown at (0, 0) with NO_GRAVITY on the decor view, which is the window's
                        // top-left corner.
                        menuWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
                    }
                });

                TextView join_count = (TextView) childView.findViewById(R.id.join_count);

                ImageView explain = (ImageView) childView.findViewById(R.id.explain);
                final String content = betListBean.getDeclare();
                final String titleStr =  betListBean.getDeclare_name();
                explain.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Any failure here, including the FragmentActivity cast, is swallowed, so
                        // the tap simply does nothing.
                        try {
                            //说明的参数
                            AnzoUiDialog7Fragment anzoUiDialogfragment = new AnzoUiDialog7Fragment();
                            anzoUiDialogfragment.setContent(content);
                            anzoUiDialogfragment.setTitle(titleStr);
                            anzoUiDialogfragment.showStyleDialog((FragmentActivity) mContext);
                        } catch (Exception e) {
                        }
                    }

                });

                TextView guessStatus = (TextView)childView.findViewById(R.id.guess_status);
                // For an open bet this starts a countdown that keeps writing into this status
                // view.
                setGuessStatus(betListBean, guessStatus);

                join_count.setText(betListBean.getBet_user_count() + "人参与");

                vh.guessesLayout.addView(childView);
            }


        }

    }


    /**
     * Statuses 2, 5 and 3 get fixed text in color t_1. Status 0 gets color t_7, and the countdown
     * fills in its text. Any other status leaves the layout's default text in t_1.
     */
    public void setGuessStatus(GuessListBean.GuessDetailBean.BetListBean betListBean, TextView guessStatus) {
        
        int status = betListBean.getStatus();
        int textColorId = R.attr.t_1;

        switch (status) {
            case END:
                guessStatus.setText("已结算");
                break;

            case CLOESED:
                guessStatus.setText("已封盘");
                break;

            case ENDING:
                guessStatus.setText("结算中");
                break;

            case ON_GUESSING:
                textColorId = R.attr.t_7;
                //倒计时
                startCountDown(guessStatus, betListBean);
                break;

            default:
                break;

        }

        // Runs after the switch so that the t_7 picked for open bets takes effect.
        ThemeUtil.setTextColor(textColorId, guessStatus);

        
    }


    /**
     * 竞猜开始倒计时
     */
    public void startCountDown(final TextView view, final GuessListBean.GuessDetailBean.BetListBean betListBean) {

        // The first bind starts from the bean's remaining seconds, which onTick keeps lowering as
        // time passes.
        long totalTimeLeft = betListBean.getBet_left_time();
        // A rebind counts on to the close time that the bet's first tick set, rounded up to the
        // second as the countdown before it showed it.
        if (mCloseTimes.containsKey(betListBean)) {
            // For example, if the stored close time is 12,345 ms from now, (12345 + 999) / 1000
            // gives 13 seconds. Once the close time has passed, the duration is zero or less, and
            // CountDownTimer.start calls onFinish at once.
            totalTimeLeft = (mCloseTimes.get(betListBean) - SystemClock.elapsedRealtime() + 999) / 1000;
        }

        CountDownTimer timer = new CountDownTimer((totalTimeLeft * 1000) , 1 * 1000) {
            public void onTick(long millisUntilFinished) {
                // Truncated to whole seconds, so 9,870 ms left stores 9.
                betListBean.setBet_left_time((int) (millisUntilFinished / 1000));
                if (!mCloseTimes.containsKey(betListBean)) {
                    // Stored only on the first tick, as the current elapsedRealtime plus the whole
                    // seconds left. For example, 9,870 ms left gives now + 9,000. elapsedRealtime
                    // is not moved by changes to the wall clock.
                    mCloseTimes.put(betListBean, SystemClock.elapsedRealtime() + millisUntilFinished / 1000 * 1000);
                }
                // Passes whole seconds, so the display steps down once per tick.
                view.setText("距离封盘 " + timeParse(millisUntilFinished / 1000));

            }

            public void onFinish() {
                // Marks the bean as closed in memory, so the next bind shows the closed text and
                // starts no timer.
                betListBean.setStatus(CLOESED);
                view.setText("已封盘");
                ThemeUtil.setTextColor(R.attr.t_1, view);
                // RecyclerView does not accept notifyDataSetChanged while computing a layout. So
                // the refresh waits for an idle view, retries once after one second, and is
                // dropped if the view is still busy then.
                if (canRefresh()) {
                    GuessListAdpater.this.notifyDataSetChanged();
                } else {
                    // The Handler takes the looper of the thread that runs onFinish.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (canRefresh()) {
                                GuessListAdpater.this.notifyDataSetChanged();
                            }
                        }
                    }, 1000);
                }
            }
        };
        // Only one timer per bet_info_id is kept. The timer a previous bind started for the same
        // bet is cancelled so that it stops writing into a recycled view.
        CountDownTimer lastTimer = mCountDownTimers.put(betListBean.getBet_info_id(), timer);
        if (lastTimer != null) {
            lastTimer.cancel();
        }
        timer.start();
    }

    /**
     * Stops every countdown, for when the list goes away.
     */
    public void cancelCountDowns() {
        // Cancels every timer before emptying the map, so no tick runs after this call.
        for (CountDownTimer timer : mCountDownTimers.values()) {
            timer.cancel();
        }
        mCountDownTimers.clear();
    }

    public void setRecyclerView(HeaderViewRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * True only when a recycler view has been set, is not scrolling and is not computing a layout.
     */
    public boolean canRefresh() {
        if (this.recyclerView !=null && this.recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && !this.recyclerView.isComputingLayout()) {
            return true;
        }
        return false;
    }

    /**
     * 将秒数格式化为 时:分:秒
     */
    public static String timeParse(long duration) {
        // For example, 3725 seconds gives 1 hour, 2 minutes and 5 seconds, shown as "01:02:05". A
        // value of 100 hours or more prints as many digits as it needs.
        String time = "";

        long hour = duration / 3600 ;

        long minute = (duration % 3600)/60 ;

        // The same as duration % 60, because 3600 is a multiple of 60.
        long second = duration % 3600 % 60;

        // 判断小时
        if (hour < 10) {
            time += "0" + hour + ":";
        } else {
            time += hour + ":";
        }

        // 判断分钟数
        if (minute < 10) {
            time += "0" + minute + ":";
        } else {
            time += minute + ":";
        }

        // 判断秒数
        if (second < 10) {
            time += "0" + second;
        } else {
            time += second;
        }

        return time;
    }

    /**
     * Emptying headerMap makes header ids be worked out again for the new data.
     */
    @Override
    public void clear() {
        super.clear();
        headerMap.clear();
        if (null != this.items) {
            this.items.clear();
        }
    }

    @Override
    public long getHeaderId(int position) {
        try {
            // A position outside the list or a null item gets header id 0, and so does any
            // exception below.
            if (getItemCount() <= position || getItem(position) == null) {
                return 0;
            }
            GuessListBean.GuessDetailBean guessDetailBean = getItem(position);
            // Items whose end times fall on the same date text share the first end time seen for
            // that date. For example, items ending at 10:00 and at 18:00 on one day both return
            // the 10:00 value, so they sit under one header.
            int time = guessDetailBean.getEnd_time();
            String date = DateUtils.translateDate(time) + DateUtils.getWeekStr(time);
            String headerStr = headerMap.get(date);
            long headerLong = time;
            if (TextUtils.isEmpty(headerStr)) {
                headerMap.put(date, time + "");
            } else {
                headerLong = Long.valueOf(headerStr);
            }
            if (guessDetailBean != null) {
                return headerLong;
            }
        } catch (Exception e) {

        }

        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.header_item_layout, parent, false);
        return new HeaderViewHolder(view);
    }

    /**
     * The header text is built from the header id, which is computed again for the date part and
     * the weekday part.
     */
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((HeaderViewHolder) holder).headerTv.setText(DateUtils.translateDate(getHeaderId(position)) + " " + DateUtils.getWeekStr(getHeaderId(position) * 1000));
    }


    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView headerTv;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            headerTv = (TextView) itemView.findViewById(R.id.header_tv);
        }
    }

    /**
     * guessesLayout holds one block per bet and is emptied and rebuilt on every bind.
     */
    public static class ItemsViewHolder extends RecyclerView.ViewHolder {
        private TextView guessesName;
        private ImageView guessesIcon;
        private LinearLayout guessesLayout;

        public ItemsViewHolder(View view) {
            super(view);
            guessesName = (TextView) view.findViewById(R.id.guesses_name);
            guessesIcon = (ImageView) view.findViewById(R.id.guesses_icon);
            guessesLayout = (LinearLayout) view.findViewById(R.id.guesses_view);
        }
    }
}
