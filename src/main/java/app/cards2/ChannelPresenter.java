/*
 * One listener, given at construction, is shared by every card this presenter creates; it is
 * attached once when the card is made, not on each bind. Binding fills the inner
 * LargeChannelCardView's fields, then writes the texts and starts the image load from those
 * fields.
 */
package app.cards2;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;

import com.midero.goodtv.ui.common.cardview.LargeChannelCardView;

import app.cards.LargeChannelButtonCard;
import app.common.AppLog;
import app.model.Channel;
import app.util.ImageLoader;

import tv.goodtv.app.goodtv.cn.R;

/**
 * Binds a TV Channel to a LargeChannelButtonCard: the channel's name, description and image on the
 * inner card, and the given listener for the card's clicks and keys.
 */
public final class ChannelPresenter extends Presenter {
    public final LargeChannelButtonCard.Listener listener;

    public ChannelPresenter(LargeChannelButtonCard.Listener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        LargeChannelButtonCard card = new LargeChannelButtonCard(parent.getContext());
        card.setListener(listener);
        return new Presenter.ViewHolder(card);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        Channel mItem = (Channel) item;
        LargeChannelButtonCard mView = (LargeChannelButtonCard) viewHolder.view;
        LargeChannelCardView cardView = (LargeChannelCardView) mView.binding.cardView;

        // Null or empty names and descriptions become "", so setText never receives null.
        cardView.title = TextUtils.isEmpty(mItem.getName()) ? "" : mItem.getName();
        cardView.subtitle = TextUtils.isEmpty(mItem.getDescription()) ? "" : mItem.getDescription();
        // The image is stored as given, and toImageUrl below joins a relative path to
        // resourceServerUrl. For example, a base ending in "/" and the path "/img/a.jpg" join with
        // one slash between them.
        cardView.imageUrl = mItem.getImg();
        cardView.placeholderRes = R.drawable.default_image_video;
        // The binding keeps tvTitle in subtitleView and tvSubtitle in titleView.
        cardView.binding.subtitleView.setText(cardView.title);
        cardView.binding.titleView.setText(cardView.subtitle);
        ImageLoader.loadImage(cardView.context, AppLog.toImageUrl(cardView.imageUrl), cardView.binding.posterView,
                cardView.placeholderRes);
    }

    /**
     * Nothing is released on unbind, so the card keeps its texts and image until it is bound
     * again.
     */
    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }
}
