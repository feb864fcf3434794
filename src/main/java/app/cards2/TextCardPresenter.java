/*
 * Binds a StringPair to a NoDataCard. The first string becomes the label and the second goes into
 * the view bound as progressBar. On every bind, the content view's height is forced to the
 * presenter's cardHeight.
 */
package app.cards2;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import app.cards.NoDataCard;
import app.model.StringPair;

public final class TextCardPresenter extends Presenter {
    /**
     * Used as a layout height, so it is in pixels or one of the LayoutParams size constants.
     */
    public int cardHeight;

    public TextCardPresenter(int mCardHeight) {
        this.cardHeight = mCardHeight;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        final NoDataCard cardView = new NoDataCard(viewGroup.getContext());
        return new Presenter.ViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        NoDataCard mNoDataCard = (NoDataCard) viewHolder.view;
        StringPair mItem = (StringPair) item;

        mNoDataCard.setFocusable(true);
        mNoDataCard.setFocusableInTouchMode(true);

        // Null or empty strings are shown as empty text.
        String mTitle = mItem.first;
        String mMessage = mItem.second;
        ((RelativeLayout.LayoutParams) ((RelativeLayout) mNoDataCard.binding.contentView).getLayoutParams()).height = cardHeight;
        ((TextView) mNoDataCard.binding.labelView).setText(TextUtils.isEmpty(mTitle) ? "" : mTitle);
        ((TextView) mNoDataCard.binding.progressBar).setText(TextUtils.isEmpty(mMessage) ? "" : mMessage);
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }
}
