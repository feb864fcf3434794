/*
 * The height is applied once, when each card is created, so every card from one presenter has the
 * same height; binding does nothing, so no item data ever shows.
 */
package app.cards2;

import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;

import app.cards.EmptyCard;

/**
 * Shows any item as a blank EmptyCard of the given height: a spacer row.
 */
public final class EmptyRowPresenter extends Presenter {
    public final int height;

    public EmptyRowPresenter(int height) {
        this.height = height;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        EmptyCard card = new EmptyCard(parent.getContext());
        // Writes into the card's existing layout params in pixels; for example, a height of 40
        // gives a card 40 pixels tall.
        card.binding.llContent.getLayoutParams().height = height;
        return new Presenter.ViewHolder(card);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {

    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }
}
