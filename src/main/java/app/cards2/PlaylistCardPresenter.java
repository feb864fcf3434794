/*
 * Each bind picks the texts and image by the item's type, then passes them with the
 * default_image_video placeholder to the card's bind. Focus is set up on each bind, and unbind
 * does nothing. The context given at construction is used only to format the episode count.
 */
package app.cards2;

import android.content.Context;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;

import com.midero.goodtv.ui.common.cardview.MediumCollectionCardView;

import app.model.CustomPlaylist;
import app.model.PlaylistInfo;

import tv.goodtv.app.goodtv.cn.R;

/**
 * Binds a playlist (a server PlaylistInfo or a member's CustomPlaylist) to a MediumCollectionCardView:
 * its name, its episode count when known, and its cover image.
 */
public final class PlaylistCardPresenter extends Presenter {
    public final Context context;

    public PlaylistCardPresenter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new Presenter.ViewHolder(new MediumCollectionCardView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        String mTitle = "";
        String mSubtitle = "";
        String mImage = null;
        if (item instanceof CustomPlaylist) {
            CustomPlaylist mPlaylist = (CustomPlaylist) item;
            mTitle = mPlaylist.getName();
            // getString formats the count into the playlist_episode_count resource, so that
            // resource must take one numeric argument.
            mSubtitle = context.getString(R.string.playlist_episode_count, mPlaylist.getEpisodeCount());
            mImage = mPlaylist.getImg();
        } else if (item instanceof PlaylistInfo) {
            PlaylistInfo mPlaylist = (PlaylistInfo) item;
            mTitle = mPlaylist.getDisplayName();
            if (mPlaylist.json != null && !mPlaylist.json.isNull("img")) {
                mImage = mPlaylist.json.optString("img");
            }
        }

        MediumCollectionCardView mView = (MediumCollectionCardView) viewHolder.view;
        mView.setFocusable(true);
        mView.setFocusableInTouchMode(true);
        mView.bind(mTitle, mSubtitle, mImage, R.drawable.default_image_video);
        mView.setOnFocusChangeListener(new ProgramCardPresenter.FocusSelectListener());
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }
}
