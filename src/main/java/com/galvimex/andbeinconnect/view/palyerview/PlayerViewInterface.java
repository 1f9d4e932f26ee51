/*
 * Player-view operations that HSSPlayerHelper drives: fullscreen switching and querying, stopping
 * on pause, and teardown through onDestroy followed by release.
 */
package com.galvimex.andbeinconnect.view.palyerview;

import com.galvimex.beinmaster.bo.ssofr.ChannelStream;

public interface PlayerViewInterface {
    void release();
    void setFullscreen();
    void setNotFullscreen();
    /**
     * Returns the state after toggling, and the helper picks the orientation from it.
     */
    boolean toggleFullscreen();
    boolean isFullscreen();
    void onDestroy();
    void pause();
    void stop();
    void setVideoAndImageUrl(ChannelStream stream, String adsUrl, String imageUrl, boolean isLive, boolean isChromcast);
}
