package app.player;

import com.google.android.exoplayer2.ExoPlayerImplInternal;
import com.google.android.exoplayer2.MediaSourceList;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;

public final class SourceRefreshListener implements MediaSource.MediaSourceCaller {
    public final MediaSourceList owner;

    public SourceRefreshListener(MediaSourceList playerOwner) {
        this.owner = playerOwner;
    }

    @Override
    public final void onSourceInfoRefreshed(MediaSource mediaSource, Timeline timeline) {
        // Both arguments are ignored. The refresh is handed to the holder's handler as message 22
        // and runs on that handler's thread.
        ExoPlayerImplInternal
                holder = (ExoPlayerImplInternal)owner.mediaSourceListInfoRefreshListener;

        holder.handler.sendEmptyMessage(22);
    }
}
