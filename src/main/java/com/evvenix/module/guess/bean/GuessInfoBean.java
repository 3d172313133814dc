/*
 * Reply to getMyGuessInfo: data holds the user's win, lose and bet counts.
 */
package com.evvenix.module.guess.bean;

import com.evvenix.bean.BaseBean;

/**
 * The user's guess summary.
 */
public class GuessInfoBean extends BaseBean {
    private GuessInfoDetailBean data;

    public GuessInfoDetailBean getData() {
        return data;
    }

    public void setData(GuessInfoDetailBean data) {
        this.data = data;
    }

    public static class GuessInfoDetailBean {
        /**
         * Plain ints, so a count that is never set reads 0, and no relation between the three
         * counts is enforced here.
         */
        private int win_count;
        private int lose_count;
        private int bet_count;

        public int getWin_count() {
            return win_count;
        }

        public void setWin_count(int win_count) {
            this.win_count = win_count;
        }

        public int getLose_count() {
            return lose_count;
        }

        public void setLose_count(int lose_count) {
            this.lose_count = lose_count;
        }

        public int getBet_count() {
            return bet_count;
        }

        public void setBet_count(int bet_count) {
            this.bet_count = bet_count;
        }
    }
}
