package presenter;

import androidx.leanback.widget.ListRowPresenter;

/**
 * Row presenter of the home page's rows: plain list rows with their titles, without shadows.
 */
public final class CardPresenter extends ListRowPresenter {
    public CardPresenter() {
        setShadowEnabled(false);
    }
}
