package program.videocontent.presenters;

import androidx.leanback.widget.ListRowPresenter;

/** Row presenter of the rows under the video content view (spacer, playlist, related, tags, scriptures): no shadow. */
public final class VideoContentRowPresenter extends ListRowPresenter {
    public VideoContentRowPresenter() {
        setShadowEnabled(false);
    }
}
