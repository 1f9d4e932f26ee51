package com.galvimex.beinmaster.fragment.schedule;

import com.galvimex.beinmaster.bo.tucano.EPGChannel;

/**
 * The host that plays a channel: the guide hands it the tapped channel, then asks for the live screen.
 */
public interface ISelectedChannelHolder {

    EPGChannel getChannel();

    void setChannel(EPGChannel channel);

    void showLiveScreen();
}
