/*
 * Pairs a view model with a chat channel id, and the chat socket reads both to join that channel
 * and to update the view model's chat messages.
 */
package app.playcontent.listener;

import com.midero.goodtv.ui.home.home.playcontent.PlayContentViewModel;

import app.util.ChatSocketListener;

final public class ChannelMessageListener implements ChatSocketListener.Listener {
    public final PlayContentViewModel viewModel;
    public final int channelId;


    public ChannelMessageListener(PlayContentViewModel vModel, int channelId) {

        this.viewModel = vModel;
        this.channelId = channelId;
    }


}
