/*
 * Each bind first takes a title, subtitle and image from the item according to its type, then
 * writes them to the card together with padding, focus settings and a focus listener. An item of
 * any other type yields an empty title and subtitle and a null image, which toImageUrl turns into
 * "", so the load gets an empty URL with the default_image_video placeholder.
 */
package app.cards2;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;

import app.cards.MediumChannelCard;
import app.common.AppLog;
import app.model.Channel;
import app.model.IdNamePair;
import app.util.ImageLoader;

import tv.goodtv.app.goodtv.cn.R;

/**
 * Binds a Channel (name, description, image) or an IdNamePair (name, image) to a MediumChannelCard.
 * startPadding and endPadding are set on each card; style and type are set by the rows that use it.
 */
public final class EmptyChannelSource extends Presenter {
    public int style = 0;
    public int type = 0;
    /**
     * Horizontal padding in pixels, applied on each bind through setPaddingRelative, so start and
     * end swap sides in right-to-left layouts; 0 leaves no padding.
     */
    public int startPadding = 0;
    public int endPadding = 0;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new Presenter.ViewHolder(new MediumChannelCard(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        String mTitle = "";
        String mSubtitle = "";
        String mImage = null;
        if (item instanceof Channel) {
            Channel mChannel = (Channel) item;
            mTitle = mChannel.getName();
            mSubtitle = mChannel.getDescription();
            mImage = mChannel.getImg();
        } else if (item instanceof IdNamePair) {
            IdNamePair mChannel = (IdNamePair) item;
            mTitle = mChannel.getName();
            if (mChannel.json != null && !mChannel.json.isNull("img")) {
                mImage = mChannel.json.optString("img");
            }
        }

        MediumChannelCard mView = (MediumChannelCard) viewHolder.view;
        // Top and bottom padding are forced to 0 on every bind.
        mView.setPaddingRelative(startPadding, 0, endPadding, 0);
        mView.setFocusable(true);
        mView.setFocusableInTouchMode(true);
        mView.title = TextUtils.isEmpty(mTitle) ? "" : mTitle;
        mView.subtitle = TextUtils.isEmpty(mSubtitle) ? "" : mSubtitle;
        mView.imageUrl = mImage;
        // The binding keeps tvTitle in subtitleView and tvSubtitle in titleView.
        mView.binding.subtitleView.setText(mView.title);
        mView.binding.titleView.setText(mView.subtitle);
        ImageLoader.loadImage(mView.context, AppLog.toImageUrl(mView.imageUrl), mView.binding.posterView,
                R.drawable.default_image_video);
        mView.setOnFocusChangeListener(new ProgramCardPresenter.FocusSelectListener());
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }
}
