/*
 * Binds an IdNamePair2 to a SpeakerCard. It puts the name into the card's secondary text view and
 * loads the avatar from the JSON img value into its primary image view, with a speaker
 * placeholder.
 */
package app.cards2;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.makeramen.roundedimageview.RoundedImageView;

import app.cards.SpeakerCard;
import app.common.AppLog;
import app.model.IdNamePair2;
import app.util.ImageLoader;

import tv.goodtv.app.goodtv.cn.R;

public final class SpeakerCardPresenter extends Presenter {
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        return new Presenter.ViewHolder(new SpeakerCard(viewGroup.getContext()));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        IdNamePair2 mItem = (IdNamePair2) item;

        String mTitle = ""; // 主标题
        String mImage = null; // 头像

        // 名称
        mTitle = mItem.getName();

        // 头像
        if (mItem.json != null && !mItem.json.isNull("img")) {
            mImage = mItem.json.optString("img");
        }

        SpeakerCard mView = (SpeakerCard) viewHolder.view;
        mView.setFocusable(true);
        mView.setFocusableInTouchMode(true);
        mView.imageUrl = mImage;
        ((TextView) mView.binding.secondaryView).setText(TextUtils.isEmpty(mTitle) ? "" : mTitle);
        ImageLoader.loadImage(mView.context, AppLog.toImageUrl(mView.imageUrl), (RoundedImageView) mView.binding.primaryView, R.drawable.default_image_speaker);
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {

    }
}
