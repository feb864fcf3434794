/*
 * Creates a bare BannerCard for each view holder and hands each bound item to the card's
 * setBannerInfo, which fills the card.
 */
package app.cards2;

import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;

import app.cards.BannerCard;
import app.model.FeedItem;

/**
 * Binds a FeedItem (a home banner) to a BannerCard.
 */
public final class FeedCardPresenter extends Presenter {

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new Presenter.ViewHolder(new BannerCard(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        BannerCard mView = (BannerCard) viewHolder.view;
        mView.setFocusable(true);
        mView.setFocusableInTouchMode(true);
        // The item must be a FeedItem; any other type throws ClassCastException here.
        mView.setBannerInfo((FeedItem) item);
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }
}
