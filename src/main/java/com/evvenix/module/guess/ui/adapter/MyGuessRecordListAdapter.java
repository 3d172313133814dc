/*
 * Shows the user's guess records in a BaseAdapter, reusing the guess list row layout with a tagged
 * holder. For each item, getView rebuilds one block per record with the record's name, chosen
 * option, rate, staked score, time and a result marker chosen by result_status. setBetRecordList
 * swaps in a new list and refreshes, and getGold shortens large amounts.
 */
package com.evvenix.module.guess.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.module.guess.R;
import com.evvenix.module.guess.bean.GuessRecordListBean;
import com.evvenix.module.guess.util.DateUtils;

import java.text.DecimalFormat;
import java.util.List;

/**
 * @title 我的竞猜
 * @describe 竞猜记录列表适配器
 */
public class MyGuessRecordListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Null until setBetRecordList is called, and getCount reports 0 while it is null.
     */
    private List<GuessRecordListBean.RecoredDetailBean> mBetRecordBeanList;


    public MyGuessRecordListAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * The list is kept as it is passed in, so later changes to it show only after another notify.
     */
    public void setBetRecordList(List<GuessRecordListBean.RecoredDetailBean> betRecordBeanList) {
        this.mBetRecordBeanList = betRecordBeanList;

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mBetRecordBeanList != null ? mBetRecordBeanList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null when no list is set or the position is past its end.
        return mBetRecordBeanList == null || position >= mBetRecordBeanList.size() ? null : mBetRecordBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is just the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A new row is inflated only when there is none to reuse. Its views are cached in a
        // ViewHolder stored as the row's tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.guess_list_item, null);
            holder.guessesName = (TextView) convertView.findViewById(R.id.guesses_name);
            holder.guessesIcon = (ImageView) convertView.findViewById(R.id.guesses_icon);
            holder.guessesLayout = (LinearLayout) convertView.findViewById(R.id.guesses_view);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GuessRecordListBean.RecoredDetailBean betBean = mBetRecordBeanList.get(position);
        holder.guessesName.setText(betBean.getName());

        // A relate_type of 0 shows the game icon and any other value shows the topic icon.
        if (betBean.getRelate_type() == 0) {
            holder.guessesIcon.setImageResource(R.drawable.icon_game);
        } else {
            holder.guessesIcon.setImageResource(R.drawable.icon_topic);
        }
        // A reused row still holds the previous item's blocks, so they are removed before this
        // item's blocks are added.
        holder.guessesLayout.removeAllViews();
        for (GuessRecordListBean.RecoredDetailBean.RecordListBean recordListBean : betBean.getRecord_list()) {

            View childView = mInflater.inflate(R.layout.listview_bet_record_item, null);

            TextView guess_name = (TextView) childView.findViewById(R.id.guess_name);
            //投注结果状态
            RelativeLayout resultStatus = (RelativeLayout) childView.findViewById(R.id.result_status);
            ImageView bgImg = (ImageView) childView.findViewById(R.id.bet_result_bg_img);
            TextView tvTitle = (TextView) childView.findViewById(R.id.result_status_title);
            TextView resultStatusContext = (TextView) childView.findViewById(R.id.result_status_content);
            TextView tvStatus = (TextView) childView.findViewById(R.id.result_status_1);
            //记录
            TextView betTeam = (TextView) childView.findViewById(R.id.bet_team);
            TextView betRate = (TextView) childView.findViewById(R.id.bet_rate);
            TextView betScore = (TextView) childView.findViewById(R.id.bet_score);
            TextView betTime = (TextView) childView.findViewById(R.id.bet_time);

            guess_name.setText(recordListBean.getName());

            GuessRecordListBean.RecoredDetailBean.RecordListBean.BetOptionBean betOptionBean = recordListBean.getBet_option();
            betTeam.setText(betOptionBean.getName());
            betRate.setText(betOptionBean.getRate());
            betScore.setText(betOptionBean.getBet_score() + "");

            // create_time is turned into a string and formatted with DateUtils' sdf3 pattern.
            String dateStr = DateUtils.dateToString("" + betOptionBean.getCreate_time(), DateUtils.sdf3);
            betTime.setText(dateStr);

            // A result_status that is missing or not a number leaves 0 and falls into the win
            // branch. For example, "2" selects the betting state.
            int status = 0;
            try {
                status = Integer.valueOf(recordListBean.getResult_status());
            } catch (Exception e) {

            }

            try {
                // Turned into a string for getGold, which returns "" when the text is not a
                // number.
                String score = recordListBean.getResult_score() + "";
                // Statuses 0, 1 and 4 show the result badge: win with the amount, lose with the
                // amount, or win with the no-gain text. Statuses 2 and 3 hide the badge and show
                // the state pill. Any other value leaves the new views as inflated.
                switch (status) {
                    // 赢
                    case 0:
                        resultStatus.setVisibility(View.VISIBLE);
                        bgImg.setBackgroundResource(R.drawable.bg_bet_win);
                        tvTitle.setText("赢");
                        resultStatusContext.setText(TextUtils.isEmpty(score) ? "" : getGold(score));
                        tvStatus.setVisibility(View.GONE);
                        break;
                    // 赔
                    case 1:
                        resultStatus.setVisibility(View.VISIBLE);
                        bgImg.setBackgroundResource(R.drawable.bg_bet_lose);
                        tvTitle.setText("赔");
                        resultStatusContext.setText(TextUtils.isEmpty(score) ? "" : getGold(score));
                        tvStatus.setVisibility(View.GONE);
                        break;
                    // 投注中
                    case 2:
                        resultStatus.setVisibility(View.GONE);
                        tvStatus.setVisibility(View.VISIBLE);
                        tvStatus.setText("投注中");
                        tvStatus.setBackgroundResource(R.drawable.bg_bet_wait);

                        break;
                    // 开奖中
                    case 3:
                        resultStatus.setVisibility(View.GONE);
                        tvStatus.setVisibility(View.VISIBLE);
                        tvStatus.setText("开奖中");
                        tvStatus.setBackgroundResource(R.drawable.bg_bet_draw);
                        break;
                    // 无收益
                    case 4:
                        resultStatus.setVisibility(View.VISIBLE);
                        bgImg.setBackgroundResource(R.drawable.bg_bet_win);
                        tvTitle.setText("赢");
                        resultStatusContext.setText("无收益");
                        tvStatus.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // setMargins takes pixels, so the gap between blocks is 20 px on every screen
                // density.
                lp.setMargins(0, 20, 0, 0);
                childView.setLayoutParams(lp);
                holder.guessesLayout.addView(childView);
            } catch (Exception e) {
                // If anything in the try fails, the block's badge text and background are cleared,
                // and the block is not added when the failure comes before addView.
                tvTitle.setText("");
                resultStatusContext.setText("");
                resultStatus.setBackgroundDrawable(null);
            }
        }
        return convertView;
    }

    /**
     * Amounts below 100000 stay whole numbers. Larger ones are divided by 10000 and shown with two
     * decimals and a W, so 123456 gives "12.35W" and 100000 gives "10.00W". Text that is not a
     * number gives "".
     */
    public String getGold(String gold) {
        long g = 0;
        String text = "";
        try {
            g = Long.parseLong(gold);
            if (g < 100000) {
                text = String.valueOf(g);
            } else {
                float r = (g / (float) 10000);
                DecimalFormat dcmFmt = new DecimalFormat(".00");
                text = dcmFmt.format(r) + "W";
            }
        } catch (Exception e) {

        }
        return text;
    }

    /**
     * Caches the row's three views so a reused row skips findViewById.
     */
    static class ViewHolder {
        private TextView guessesName;
        private ImageView guessesIcon;
        private LinearLayout guessesLayout;
    }
}
