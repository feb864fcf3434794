package presenter;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import app.config.PreferenceCache;
import app.config.SearchRecordManager;
import app.model.ChannelEntry;
import app.model.MenuItem;
import app.search.callbacks.SearchPresenterCallback;
import app.util.AnalyticsBundles;

import com.midero.goodtv.ui.home.search.SearchFragment;
import com.midero.goodtv.ui.home.search.SearchViewModel;

import tv.goodtv.app.goodtv.cn.R;

/**
 * The search page's search box (row 0). Submitting a keyword does what picking a search-history tag
 * does: the keyword becomes the first history record and the selected item, the rows are rebuilt
 * and the videos are searched.
 */
public final class SearchBoxPresenter extends Presenter {

    /** Hands the presenter its page (SearchPresenterCallback). */
    public interface Callback {
    }

    public Callback callback = null;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        EditText box = new EditText(parent.getContext());
        box.setSingleLine(true);
        box.setMinWidth(parent.getResources().getDimensionPixelSize(R.dimen.padding_468dp));
        box.setHint(R.string.search_box_hint);
        box.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        box.setFocusable(true);
        box.setFocusableInTouchMode(true);
        box.setOnEditorActionListener((TextView view, int actionId, KeyEvent event) -> {
            boolean enter = event != null && event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || enter) {
                submit(view.getText().toString());
                return true;
            }
            return false;
        });
        return new ViewHolder(box);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
    }

    /** Searches the keyword; an empty keyword, or search records not loaded yet, does nothing. */
    public final void submit(String text) {
        String keyword = text == null ? "" : text.trim();
        if (TextUtils.isEmpty(keyword) || !(callback instanceof SearchPresenterCallback)) {
            return;
        }
        SearchFragment fragment = ((SearchPresenterCallback) callback).fragment;
        SearchViewModel viewModel = fragment.viewModel;
        ChannelEntry entry = SearchRecordManager.getInstance().addRecord(keyword);
        if (viewModel == null || entry == null) {
            return;
        }
        // style 2 = a search-history keyword (SearchViewModel.MENU_SOURCE_CHANNEL_NAME), row 4
        MenuItem menuItem = new MenuItem(2, 4, entry.getNumericId(), keyword);
        viewModel.selectedItem.setValue(menuItem);
        PreferenceCache.getInstance().selectedSearchRecord = menuItem;
        viewModel.refreshRowTypes();
        viewModel.loadSearchRecords();
        viewModel.searchVideos(keyword);
        AnalyticsBundles.buildSearchBundle(keyword, "", "", "", "");
    }
}
