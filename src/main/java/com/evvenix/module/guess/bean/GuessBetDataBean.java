/*
 * Carries one chosen bet option from the list to GuessPayPopWindow, which shows its names and
 * rate, offers scoreOptions as choices and sends the ids along with the chosen score.
 */
package com.evvenix.module.guess.bean;

import java.util.List;

/**
 * The bet the user is about to place, handed from the list to the bet popup.
 */
public class GuessBetDataBean {
    /**
     * Sent as params[bet_info_id]; betOptionId goes as params[bet_option_id].
     */
    private String betId;
    /**
     * Sent as a string, e.g. 1 becomes "1".
     */
    private int related_type;
    private String betOptionId;
    /**
     * guessesName and guessName are joined with a space to form the popup title.
     */
    private String guessesName;
    private String guessName;
    private String betName;
    /**
     * A string shown after the rate label; it is never parsed.
     */
    private String scale;
    /**
     * The popup preselects the option whose text equals String.valueOf of this, e.g. 50 matches
     * "50" but not "50.0".
     */
    private int betScoreDefault;
    private int scaleType;
    /**
     * Each entry becomes one radio button; null shows none, so the popup cannot place a bet.
     */
    private List<String> scoreOptions;

    public String getBetId() {
        return betId;
    }

    public void setBetId(String betId) {
        this.betId = betId;
    }

    public int getRelated_type() {
        return related_type;
    }

    public void setRelated_type(int related_type) {
        this.related_type = related_type;
    }

    public String getBetOptionId() {
        return betOptionId;
    }

    public void setBetOptionId(String betOptionId) {
        this.betOptionId = betOptionId;
    }

    public String getGuessesName() {
        return guessesName;
    }

    public void setGuessesName(String guessesName) {
        this.guessesName = guessesName;
    }

    public String getGuessName() {
        return guessName;
    }

    public void setGuessName(String guessName) {
        this.guessName = guessName;
    }

    public String getBetName() {
        return betName;
    }

    public void setBetName(String betName) {
        this.betName = betName;
    }

    public String getScale() {
        return scale;
    }

    public void setScale(String scale) {
        this.scale = scale;
    }

    public int getBetScoreDefault() {
        return betScoreDefault;
    }

    public void setBetScoreDefault(int betScoreDefault) {
        this.betScoreDefault = betScoreDefault;
    }

    public void setScaleType(int scaleType) {
        this.scaleType = scaleType;
    }

    public List<String> getScoreOptions() {
        return scoreOptions;
    }

    public void setScoreOptions(List<String> scoreOptions) {
        this.scoreOptions = scoreOptions;
    }
}
