/*
 * Binds an IndexedVodItem to a TopRankCardView, taking the rank from the JSON index, the title and
 * subtitle from the item's name and episode name, and the poster from the vertical image. The
 * values are first stored on the card's fields. The text views and the image loader then read them
 * back from those fields.
 */
package app.cards2;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;

import app.cards.TopRankCardView;
import app.common.AppLog;
import app.model.IndexedVodItem;
import app.util.ImageLoader;

import tv.goodtv.app.goodtv.cn.R;

public final class RankCardPresenter extends Presenter {

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new Presenter.ViewHolder(new TopRankCardView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        IndexedVodItem mItem = (IndexedVodItem) item;

        // -1 marks an item without an index, and it keeps the rank icon step below from running.
        int mPosition = -1;
        String mTitle = ""; // 主标题
        String mSubtitle = ""; // 副标题
        String mImage = ""; // 海报图片地址

        // 排名
        if (mItem.json != null && !mItem.json.isNull("index")) {
            mPosition = mItem.json.optInt("index");
        }

        // 栏目名称
        mTitle = mItem.getName();
        // 剧集标题
        mSubtitle = mItem.getEpisodeNameVod();
        // 海报图片
        mImage = null;
        if (mItem.json != null && !mItem.json.isNull("imgVertical")) {
            mImage = mItem.json.optString("imgVertical");
        }

        TopRankCardView mView = (TopRankCardView) viewHolder.view;
        mView.setFocusable(true);
        mView.setFocusableInTouchMode(true);
        mView.rankIndex = mPosition;
        mView.title = TextUtils.isEmpty(mTitle) ? "" : mTitle;
        mView.subtitle = TextUtils.isEmpty(mSubtitle) ? "" : mSubtitle;
        mView.imageUrl = mImage;
        mView.placeholderResId = R.drawable.default_image_top_rank;

        // 仅前十名显示排名图标
        if (mPosition >= 0 && mPosition < 10) {
            mView.binding.imageView.setImageResource(TopRankCardView.RANK_ICONS[mView.rankIndex]);
        }

        mView.binding.titleView.setText(mView.title);
        mView.binding.subtitleView.setText(mView.subtitle);
        ImageLoader.loadImage(mView.context, AppLog.toImageUrl(mView.imageUrl), mView.binding.posterView, mView.placeholderResId);
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {

    }
}
