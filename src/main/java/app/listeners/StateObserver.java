package app.listeners;

import androidx.lifecycle.Observer;

import app.model.EpisodeCollection;
import app.util.AlertDialogs;

import com.midero.goodtv.ui.home.program.searchresult.SearchResultFragment;

/**
 * SearchResultFragment's observers: kind 0 shows an error text in an alert, 1 shows or hides the
 * loading dialog, 2 adds the header row for a speaker search, 3 stores the episode results and
 * rebuilds the rows once every section is in.
 */
public final class StateObserver implements Observer<Object> {
    public final SearchResultFragment fragment;
    public final int kind;

    public StateObserver(SearchResultFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onChanged(Object value) {
        switch (kind) {
            case 0: {
                if (fragment.pendingPresenter != null) {
                    fragment.pendingPresenter.dismiss();
                }
                fragment.pendingPresenter = AlertDialogs.showAlertDialog(fragment.getContext(), (String) value);
                return;
            }
            case 1: {
                fragment.progressDialog = AlertDialogs.updateLoadingDialog(fragment.getActivity(), fragment.progressDialog, Boolean.TRUE.equals(value));
                return;
            }
            case 2: {
                if (value != null) {
                    fragment.rowsAdapter.add(fragment.createHeaderRow((String) value));
                }
                return;
            }
            default: {
                SearchResultFragment.SectionEntry section = fragment.findSectionByType(2);
                if (section != null) {
                    section.sectionData = (EpisodeCollection) value;
                    fragment.updateRows();
                }
            }
        }
    }
}
