package com.galvimex.beinmaster.bo.opta.basket_rounds;

import java.util.ArrayList;
import java.util.List;

/**
 * The rounds of a basketball season, split into regular season and playoffs.
 */
public class BasketballRounds {
    private List<Round> playoffRounds = new ArrayList<>();
    private List<Round> regular = new ArrayList<>();

    public List<Round> getPlayoffRounds() {
        return playoffRounds;
    }

    public void setPlayoffRounds(final List<Round> playoffRounds) {
        this.playoffRounds = playoffRounds;
    }

    public List<Round> getRegular() {
        return regular;
    }

    public void setRegular(final List<Round> regular) {
        this.regular = regular;
    }
}
