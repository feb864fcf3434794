package filter;


import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.lifecycle.Observer;

import app.model.FilterOptions;
import app.solreren.SolreRenCallback;
import app.util.AlertDialogs;

import callback.FilterOptionCallback;

import com.midero.goodtv.ui.home.advancedfilter.AdvancedFilterFragment;

import tv.goodtv.app.goodtv.cn.R;

import ui.advancedfilter.FilterOptionViewPresenter;

/**
 * The filter page's observer: kind 0 shows an error dialog (OK reloads the activity's data), kind 1
 * shows or closes the loading dialog, kind 2 lays out the page's top row: row 0, the five rows of
 * filter chips under the page header (logo and title).
 */
public final class FilterStateObserver implements Observer<Object> {
    public final AdvancedFilterFragment fragment;
    public final int kind;

    public FilterStateObserver(AdvancedFilterFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onChanged(Object obj) {
        switch (kind) {
            case 0: {
                // only the latest error dialog stays open
                if (fragment.listener != null) {
                    fragment.listener.dismiss();
                }
                fragment.listener = AlertDialogs.showAlertDialogWithCallback(fragment.getContext(), (String) obj, new SolreRenCallback(fragment));
                return;
            }
            case 1: {
                fragment.progressDialog = AlertDialogs.updateLoadingDialog(fragment.getActivity(), fragment.progressDialog, (Boolean) obj);
                return;
            }
            default: {
                FilterOptions sections = (FilterOptions) obj;
                if (sections == null) {
                    return;
                }
                // the result row (id 2) follows when the search reply is in
                fragment.rowsAdapter.clear();
                ArrayObjectAdapter options = new ArrayObjectAdapter(new FilterOptionViewPresenter(new FilterOptionCallback(fragment)));
                options.add(sections);
                fragment.rowsAdapter.add(new ListRow(0, new HeaderItem(0, fragment.getString(R.string.menu_advanced_filter)), options));
                return;
            }
        }
    }
}
