package com.midero.goodtv.ui.home.channel;

import app.cards.LargeChannelButtonCard;

/**
 * The TV-channel card's listener: LargeChannelButtonCard casts its listener to this class to reach
 * the fragment whose selected channel it plays or opens the schedule for.
 */
public final class ChannelFragmentListener implements LargeChannelButtonCard.Listener {
    public final ChannelFragment fragment;

    public ChannelFragmentListener(ChannelFragment fragment) {
        this.fragment = fragment;
    }
}
