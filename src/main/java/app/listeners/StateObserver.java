package app.listeners;

import android.app.ProgressDialog;

import androidx.lifecycle.Observer;

import app.model.EpisodeCollection;
import app.util.AlertDialogs;

import com.midero.goodtv.ui.home.program.searchresult.SearchResultFragment;

import tv.goodtv.app.goodtv.cn.R;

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
                if (Boolean.TRUE.equals(value)) {
                    if (fragment.getActivity() != null && fragment.progressDialog == null) {
                        fragment.progressDialog = ProgressDialog.show(fragment.getActivity(), "", fragment.getString(R.string.alert_dialog_loading_data));
                    }
                } else if (fragment.progressDialog != null) {
                    if (fragment.progressDialog.isShowing()) {
                        try {
                            fragment.progressDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    fragment.progressDialog = null;
                }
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
