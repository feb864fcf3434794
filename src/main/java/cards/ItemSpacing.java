/*
 * Presents live-chat messages as ChatCard views. start and end are read on every bind, so a change
 * to them only affects cards bound afterwards. Unbinding does nothing, so a card keeps its last
 * message until it is bound again.
 */
package cards;

import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;

import app.cards.ChatCard;
import app.model.ChatMessage;

/**
 * Binds a live-chat ChatMessage to a ChatCard, with start and end padding around each card.
 */
public final class ItemSpacing extends Presenter {
    public int start = 0;
    public int end = 0;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new Presenter.ViewHolder(new ChatCard(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        ChatCard mView = (ChatCard) viewHolder.view;
        // The top and bottom padding are set to 0 on every bind.
        mView.setPaddingRelative(start, 0, end, 0);
        mView.setData((ChatMessage) item);
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }
}
