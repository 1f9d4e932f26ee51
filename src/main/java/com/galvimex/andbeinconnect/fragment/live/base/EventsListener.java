/*
 * Gives other code access to the current xtralive TimeLine.
 */
package com.galvimex.andbeinconnect.fragment.live.base;

import com.galvimex.beinmaster.bo.xtralive.TimeLine;

public interface EventsListener {
    TimeLine getTimeLine();
}
