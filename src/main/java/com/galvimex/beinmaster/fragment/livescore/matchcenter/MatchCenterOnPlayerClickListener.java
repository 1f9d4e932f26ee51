package com.galvimex.beinmaster.fragment.livescore.matchcenter;

import com.galvimex.beinmaster.bo.opta.f9.MatchPlayer;

/**
 * Told when a player of the line-up is tapped.
 */
public interface MatchCenterOnPlayerClickListener {

    void OnPlayerClickListener(MatchPlayer player);
}
