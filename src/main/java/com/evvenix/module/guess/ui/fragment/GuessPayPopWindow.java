/*
 * A full-screen popup that shows one GuessBetDataBean, offers its score options as radio buttons
 * and posts the bet through its own GuessDao. The popup registers itself as that dao's listener,
 * so request progress comes back here. onStart disables the confirm button, onError re-enables it
 * and shows the message, and onSuccess shows a toast and closes. Cancel closes without sending
 * anything.
 */
package com.evvenix.module.guess.ui.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.bean.BaseBean;
import com.evvenix.module.guess.GuessDao;
import com.evvenix.module.guess.R;
import com.evvenix.module.guess.bean.GuessBetDataBean;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the chosen option with its rate, lets the user pick a score and places the bet.
 */
public class GuessPayPopWindow extends PopupWindow implements IRequestStatusListener {
    /**
     * Passed with the bet request and handed back to each callback; only one kind of request is
     * made, so the callbacks do not check it.
     */
    private static final int REQUEST_BET = 200;

    private Context mContext;
    private GuessBetDataBean mBetData;
    private RadioGroup mScoreGroup;
    private TextView mConfirmView;
    private GuessDao mGuessDao;

    public GuessPayPopWindow(Context context, GuessBetDataBean betData) {
        super(LayoutInflater.from(context).inflate(R.layout.guess_pay_pop_window, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mContext = context;
        mBetData = betData;
        mGuessDao = new GuessDao(context);
        // Must be set before placeBet runs, or the callbacks below would not be reached.
        mGuessDao.setListener(this);
        View view = getContentView();
        ((TextView) view.findViewById(R.id.pay_title)).setText(betData.getGuessesName() + " " + betData.getGuessName());
        ((TextView) view.findViewById(R.id.pay_option)).setText(betData.getBetName() + "  赔率 " + betData.getScale());
        mScoreGroup = (RadioGroup) view.findViewById(R.id.pay_scores);
        if (betData.getScoreOptions() != null) {
            for (String score : betData.getScoreOptions()) {
                RadioButton button = new RadioButton(context);
                // A generated id lets RadioGroup.check and getCheckedRadioButtonId tell the
                // buttons apart.
                button.setId(View.generateViewId());
                button.setText(score);
                mScoreGroup.addView(button);
                // E.g. a default of 50 checks the button labelled "50"; if several match, the last
                // one added stays checked.
                if (score.equals(String.valueOf(betData.getBetScoreDefault()))) {
                    mScoreGroup.check(button.getId());
                }
            }
        }
        mConfirmView = (TextView) view.findViewById(R.id.pay_confirm);
        mConfirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                placeBet();
            }
        });
        view.findViewById(R.id.pay_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void placeBet() {
        // With nothing checked the id is -1 (View.NO_ID), so findViewById returns null and the
        // toast asks for a score.
        RadioButton checked = (RadioButton) mScoreGroup.findViewById(mScoreGroup.getCheckedRadioButtonId());
        if (checked == null) {
            ToastUtil.showToast(mContext, "请选择投注金额");
            return;
        }
        Map<String, String> params = new HashMap<>();
        // An empty id is sent as "" when no user is signed in.
        params.put("params[user_id]", AppEngine.getInstance().getUserInfoHelper().getUserId());
        params.put("params[bet_info_id]", mBetData.getBetId());
        params.put("params[bet_option_id]", mBetData.getBetOptionId());
        // The score is the button's label, the same string that came from scoreOptions.
        params.put("params[bet_score]", checked.getText().toString());
        params.put("params[related_type]", "" + mBetData.getRelated_type());
        mGuessDao.placeBet(REQUEST_BET, params);
    }

    @Override
    public void onStart(int requestCode) {
        // Blocks a second tap while the bet is in flight.
        mConfirmView.setEnabled(false);
    }

    @Override
    public void onSuccess(int requestCode, BaseBean data) {
        ToastUtil.showToast(mContext, "投注成功");
        dismiss();
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        // Re-enabled so the user can retry.
        mConfirmView.setEnabled(true);
        ToastUtil.showToast(mContext, "投注失败：" + error.getMessage());
    }
}
