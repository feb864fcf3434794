/*
 * A second set of LiveData observers for SearchFragment, again switching on kind to choose the
 * payload type and the UI change. Kind 0 toasts a message, 1 forwards query results with the flag
 * true, and 2 refills row 1 from a list. Kind 3 updates or creates the recommend-more row, and any
 * other kind stores an episode collection in the type-5 result item and rebuilds the rows.
 */
package app.search.callbacks;

import android.text.TextUtils;
import android.widget.Toast;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRow;
import androidx.lifecycle.Observer;

import com.midero.goodtv.ui.home.search.SearchFragment;

import java.util.ArrayList;

import app.model.EpisodeCollection;
import app.model.FilterTextItem;
import app.model.MoreList;

import tv.goodtv.app.goodtv.cn.R;

public final class SearchFragmentUiObserver implements Observer {
    public final int kind;
    public final SearchFragment fragment;

    @Override
    public final void onChanged(Object value) {
        switch (this.kind) {
            case 0: {
                String message = (String)value;
                // A null or empty message is skipped, so posting an empty value shows nothing.
                if (!TextUtils.isEmpty(message)) {
                    Toast.makeText(this.fragment.getActivity(), message, Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 1: {
                ArrayList arrayList = (ArrayList)value;
                // An empty list leaves the existing rows as they are and does not clear them.
                if (arrayList != null && arrayList.size() > 0) {
                    this.fragment.updateQueryResultRows(arrayList, true);
                }
                break;
            }
            case 2: {
                ArrayList arrayList = (ArrayList)value;
                ListRow row = this.fragment.getRowById(1);
                if (row == null) {
                    break;
                }
                ArrayObjectAdapter adapter = (ArrayObjectAdapter)row.getAdapter();
                adapter.clear();
                // A null or empty list returns after adapter.clear(), so nothing is added to row 1.
                if (arrayList == null || arrayList.size() <= 0) {
                    break;
                }
                int i = 0;
                while (i < arrayList.size()) {
                    adapter.add(arrayList.get(i));
                    ++i;
                }
                break;
            }
            case 3: {
                MoreList moreList = (MoreList)value;
                ListRow row = this.fragment.getRowById(3);
                if (row == null) {
                    // No row yet: append a new one to the fragment's rows
                    this.fragment.rowsAdapter.add(this.fragment.createRecommendMoreRow(moreList));
                    break;
                }
                ArrayObjectAdapter adapter = (ArrayObjectAdapter)row.getAdapter();
                adapter.clear();
                // When the row exists, a null list only empties it; otherwise the row holds
                // exactly one FilterTextItem of type 3 that carries the list under the localized
                // title.
                if (moreList == null) {
                    break;
                }
                adapter.add(new FilterTextItem(3, this.fragment.getString(R.string.search_recommend_more_video_title), moreList));
                break;
            }
            default: {
                EpisodeCollection episodeCollection = (EpisodeCollection)value;
                SearchFragment.ResultItem resultItem = this.fragment.findResultItemByType(5);
                // With no type-5 result item the episodes are dropped; a null collection still
                // overwrites the item's data before buildResultRows.
                if (resultItem == null) {
                    break;
                }
                resultItem.data = episodeCollection;
                this.fragment.buildResultRows();
                break;
            }
        }
    }

    public SearchFragmentUiObserver(SearchFragment f, int n) {
        // kind picks the branch onChanged takes.
        this.kind = n;
        this.fragment = f;
    }
}
