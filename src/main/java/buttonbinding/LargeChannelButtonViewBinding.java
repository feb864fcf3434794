package buttonbinding;

import android.view.View;
import android.view.ViewGroup;

/**
 * Holds a layout root and its two bound views: view_large_channel_btn_card (type 2: the channel card
 * and the tag button), view_network_live_chat_room (type 3: the close button and the chat list) or
 * fragment_program (type 1: the card grid and the tag grid).
 */
public final class LargeChannelButtonViewBinding {
    public final ViewGroup rootView;
    public final View cardView;
    public final View tagView;
    public final View closeButton;
    public final View spacing;
    public final View chatList;
    public final View tagGridView;
    public final int type;

    public LargeChannelButtonViewBinding(ViewGroup rootView, View first, View second, int type) {
        this.rootView = rootView;
        this.cardView = first;
        this.closeButton = first;
        this.spacing = first;
        this.tagView = second;
        this.chatList = second;
        this.tagGridView = second;
        this.type = type;
    }

    public ViewGroup getRoot() {
        return rootView;
    }
}
