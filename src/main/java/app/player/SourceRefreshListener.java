/*
 * Forwards a media source refresh to the owner's PlayerHolder handler as message 22; the source
 * and the new timeline are not passed on.
 */
package app.player;

import com.google.android.exoplayer2.Timeline;

import app.source.MediaSource;

public final class SourceRefreshListener implements MediaSource.RefreshCallback {
    public final PlayerOwner owner;

    public SourceRefreshListener(PlayerOwner playerOwner) {
        this.owner = playerOwner;
    }

    @Override
    public final void onSourceRefreshed(MediaSource mediaSource, Timeline timeline) {
        PlayerHolder
                holder = (PlayerHolder)owner.holder;

        holder.handler.sendEmptyMessage(22);
    }
}
