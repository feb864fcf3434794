package app.listeners;

import android.view.KeyEvent;
import android.view.View;

import com.midero.goodtv.ui.home.program.searchresult.SearchResultFragment;

/** Key listener of the selected search result item: keys keep their default handling. */
public final class RowKeyListener implements View.OnKeyListener {
    public final SearchResultFragment fragment;

    public RowKeyListener(SearchResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        return false;
    }
}
