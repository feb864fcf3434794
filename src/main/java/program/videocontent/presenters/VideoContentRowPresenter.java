package program.videocontent.presenters;

import androidx.leanback.widget.ListRowPresenter;

/** Row presenter of plain list rows with their titles and no shadow: Home, Channel, and the rows under the video and player views. */
public final class VideoContentRowPresenter extends ListRowPresenter {
    public VideoContentRowPresenter() {
        setShadowEnabled(false);
    }
}
