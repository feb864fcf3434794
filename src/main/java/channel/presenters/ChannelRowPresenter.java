package channel.presenters;

import androidx.leanback.widget.ListRowPresenter;

/**
 * Row presenter of the channel page's rows: plain list rows with their titles, without shadows.
 */
public final class ChannelRowPresenter extends ListRowPresenter {
    public ChannelRowPresenter() {
        setShadowEnabled(false);
    }
}
