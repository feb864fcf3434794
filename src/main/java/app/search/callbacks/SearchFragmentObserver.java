/*
 * Relays LiveData updates into SearchFragment's UI, with kind choosing which payload onChanged
 * expects and how it is applied. Kind 0 shows an error alert with a retry callback, 1 shows or
 * hides the loading dialog, 2 passes query results on, and 3 refills row 2 with channels. Any
 * other kind stores a playlist collection in the type-4 result item and rebuilds the rows. The
 * value is cast per kind, so each instance must only observe data of the matching type.
 */
package app.search.callbacks;

import android.app.Dialog;
import android.app.ProgressDialog;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRow;
import androidx.lifecycle.Observer;

import com.midero.goodtv.ui.home.search.SearchFragment;

import java.util.ArrayList;

import app.model.ChannelList;
import app.model.PlaylistCollection;
import app.util.AlertDialogs;

import tv.goodtv.app.goodtv.cn.R;

public final class SearchFragmentObserver implements Observer {
    public final int kind;
    public final SearchFragment fragment;

    @Override
    public final void onChanged(Object value) {
        switch (this.kind) {
            case 0: {
                String message = (String)value;
                // Any earlier alert is dismissed first so only one is on screen; the new one is
                // stored back so the next error can replace it.
                if (this.fragment.alertDialog != null) {
                    this.fragment.alertDialog.dismiss();
                }
                this.fragment.alertDialog = AlertDialogs.showAlertDialogWithCallback(this.fragment.getContext(), message, new SearchRetryListener(this.fragment));
                break;
            }
            case 1: {
                Boolean b = (Boolean)value;
                if (b) {
                    // The null check keeps repeated true values from stacking dialogs, and a
                    // fragment with no activity gets none.
                    if (this.fragment.getActivity() != null && this.fragment.loadingDialog == null) {
                        (this.fragment.loadingDialog = ProgressDialog.show(this.fragment.getActivity(), "", this.fragment.getString(R.string.alert_dialog_loading_data))).show();
                    }
                } else {
                    Dialog loadingDialog = this.fragment.loadingDialog;
                    if (loadingDialog != null) {
                        if (loadingDialog.isShowing()) {
                            try {
                                // Any exception from dismiss is printed and ignored; the field is
                                // cleared anyway so a later true value can create a fresh dialog.
                                this.fragment.loadingDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        this.fragment.loadingDialog = null;
                    }
                }
                break;
            }
            case 2: {
                ArrayList arrayList = (ArrayList)value;
                // A null or empty list is ignored and the previous results stay on screen; the
                // false flag differs from the true that SearchFragmentUiObserver passes.
                if (arrayList != null && arrayList.size() > 0) {
                    this.fragment.updateQueryResultRows(arrayList, false);
                }
                break;
            }
            case 3: {
                ChannelList channelList = (ChannelList)value;
                // Without row 2 the update is dropped and nothing is cleared.
                ListRow row = this.fragment.getRowById(2);
                if (row == null) {
                    break;
                }
                ArrayObjectAdapter adapter = (ArrayObjectAdapter)row.getAdapter();
                adapter.clear();
                // A null list returns after adapter.clear() has run, so no channels are added.
                if (channelList == null) {
                    break;
                }
                int i = 0;
                while (i < channelList.size()) {
                    adapter.add(channelList.getChannel(i));
                    ++i;
                }
                break;
            }
            default: {
                PlaylistCollection playlistCollection = (PlaylistCollection)value;
                SearchFragment.ResultItem resultItem = this.fragment.findResultItemByType(4);
                if (resultItem == null) {
                    break;
                }
                // With no type-4 result item the collection is discarded; otherwise it replaces
                // the item's data, even when null, before all result rows are rebuilt.
                resultItem.data = playlistCollection;
                this.fragment.buildResultRows();
                break;
            }
        }
    }

    public SearchFragmentObserver(SearchFragment f, int n) {
        // kind is fixed here and picks the branch for every later onChanged call.
        this.kind = n;
        this.fragment = f;
    }
}
