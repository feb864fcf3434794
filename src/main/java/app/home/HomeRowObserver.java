/*
 * Applies a second set of home LiveData updates to the fragment's Leanback rows, with type
 * choosing the branch. Most branches find a row that HomeContentObserver's block-list branch built
 * earlier, by its numeric id. They replace its cards and remove the row when the data is empty.
 * Type 4 clears all rows, and type 5 shows or dismisses the fragment's loading dialog. Type 6
 * creates its channel row itself and places it right after row 101.
 */
package app.home;

import android.app.Dialog;
import android.app.ProgressDialog;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRow;
import androidx.lifecycle.Observer;

import com.midero.goodtv.ui.home.home.HomeFragment;

import java.util.ArrayList;
import java.util.Objects;

import app.cards2.EmptyChannelSource;
import app.model.ChannelList;
import app.model.FeedItemList;
import app.model.IdNamePair2;
import app.model.JsonArrayWrapper;
import app.model.MoreList;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.goodtv.app.goodtv.cn.R;

public final class HomeRowObserver implements Observer {

    // Selects which home row data this observer handles.
    public final int type;
    /**
     * Fragment whose rowsAdapter and progressDialog the branches read and replace.
     */
    public final HomeFragment fragment;

    public HomeRowObserver(HomeFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // Types outside 0 to 7 fall to the default branch, which fills row id 2.
        switch (this.type) {
            case 0: {
                HomeFragment homeFragment = this.fragment;
                MoreList moreList = (MoreList) obj;
                int defaultRow = HomeFragment.DEFAULT_ROW;
                // Row id 3 is created by the block-list branch under the new-video title with a
                // ProgramCardPresenter.
                int row = homeFragment.findRowIndex(3);
                if (row >= 0) {
                    ListRow listRow = (ListRow) homeFragment.rowsAdapter.get(row);
                    ArrayObjectAdapter adapter = (ArrayObjectAdapter) listRow.getAdapter();
                    adapter.clear();
                    int count = moreList != null ? moreList.size() : 0;
                    if (count > 0) {
                        for (int index = 0; index < count; index++) {
                            adapter.add(moreList.getItem(index));
                        }
                        return;
                    }
                    // Reached only for a null or empty list. The row is removed from rowsAdapter
                    // instead of being filled, and the other row branches follow the same rule.
                    homeFragment.rowsAdapter.remove(listRow);
                    return;
                }
                return;
            }
            case 1: {
                HomeFragment homeFragment = this.fragment;
                JsonArrayWrapper jsonArrayWrapper = (JsonArrayWrapper) obj;
                int defaultRow = HomeFragment.DEFAULT_ROW;
                // Row id 8 is the speaker row that the block-list branch creates with a
                // SpeakerCardPresenter.
                int rowIndex = homeFragment.findRowIndex(8);
                if (rowIndex >= 0) {
                    ListRow listRow = (ListRow) homeFragment.rowsAdapter.get(rowIndex);
                    ArrayObjectAdapter adapter = (ArrayObjectAdapter) listRow.getAdapter();
                    adapter.clear();
                    JSONArray jsonArray;
                    // A null wrapper or a null array counts as length 0, which leads to the row
                    // being removed.
                    int length = ((jsonArrayWrapper == null || (jsonArray = jsonArrayWrapper.array) == null) ? 0 : jsonArray.length());
                    if (length > 0) {
                        for (int index = 0; index < length; index++) {
                            JSONArray array = jsonArrayWrapper.array;
                            int arrayLength = array == null ? 0 : array.length();
                            JSONObject object;
                            IdNamePair2 pair;
                            // A slot with no JSON object is skipped, as the speaker card binds a pair.
                            if (index >= 0 && index < arrayLength && (object = jsonArrayWrapper.array.optJSONObject(index)) != null) {
                                // No source index is kept here, so for [object, null, object] two
                                // pairs are added, one after the other.
                                pair = new IdNamePair2(object);
                            } else {
                                continue;
                            }
                            adapter.add(pair);
                        }
                        return;
                    }
                    homeFragment.rowsAdapter.remove(listRow);
                    return;
                }
                return;
            }
            case 2: {
                HomeFragment homeFragment = this.fragment;
                ArrayList arrayList = (ArrayList) obj;
                int defaultRow = HomeFragment.DEFAULT_ROW;
                Objects.requireNonNull(homeFragment);
                // A null or empty list returns before the lookup, so row 103 keeps its old cards
                // rather than being removed.
                if (arrayList != null && arrayList.size() > 0) {
                    // Row 103 is the theme row that the block-list branch inserts before block 5.
                    int row = homeFragment.findRowIndex(103);
                    if (row >= 0) {
                        ListRow listRow = (ListRow) homeFragment.rowsAdapter.get(row);
                        ArrayObjectAdapter adapter = (ArrayObjectAdapter) listRow.getAdapter();
                        adapter.clear();
                        int count = arrayList != null ? arrayList.size() : 0;
                        if (count > 0) {
                            for (int index = 0; index < count; index++) {
                                adapter.add(arrayList.get(index));
                            }
                            return;
                        }
                        homeFragment.rowsAdapter.remove(listRow);
                        return;
                    }
                    return;
                }
                return;
            }
            case 3: {
                HomeFragment homeFragment = this.fragment;
                ChannelList channelList = (ChannelList) obj;
                int defaultRow = HomeFragment.DEFAULT_ROW;
                // Row id 9 is created by the block-list branch under the recommend-channel title
                // with an EmptyChannelSource.
                int row = homeFragment.findRowIndex(9);
                if (row >= 0) {
                    ListRow listRow = (ListRow) homeFragment.rowsAdapter.get(row);
                    ArrayObjectAdapter adapter = (ArrayObjectAdapter) listRow.getAdapter();
                    adapter.clear();
                    int count = channelList != null ? channelList.size() : 0;
                    if (count > 0) {
                        for (int index = 0; index < count; index++) {
                            adapter.add(channelList.getChannel(index));
                        }
                        return;
                    }
                    homeFragment.rowsAdapter.remove(listRow);
                    return;
                }
                return;
            }
            case 4: {
                HomeFragment homeFragment = this.fragment;
                Boolean bool = (Boolean) obj;
                int defaultRow = HomeFragment.DEFAULT_ROW;
                Objects.requireNonNull(homeFragment);
                // A true value removes every row from rowsAdapter, and false changes nothing. Rows
                // come back only through the paths that create them: the block-list branch, type 6
                // here, and the tag-list branch.
                if (bool) {
                    homeFragment.rowsAdapter.clear();
                    return;
                }
                return;
            }
            case 5: {
                HomeFragment homeFragment = this.fragment;
                Boolean bool = (Boolean) obj;
                int defaultRow = HomeFragment.DEFAULT_ROW;
                Objects.requireNonNull(homeFragment);
                if (bool) {
                    // A dialog is created only while progressDialog is null, so repeated true
                    // values do not stack dialogs. No dialog is made without an activity.
                    if (homeFragment.getActivity() != null && homeFragment.progressDialog == null) {
                        // The dialog shows the loading text with an empty title and is stored so
                        // that a later false value can close it.
                        homeFragment.progressDialog = ProgressDialog.show(homeFragment.getActivity(), "", homeFragment.getString(R.string.alert_dialog_loading_data));
                        homeFragment.progressDialog.show();
                        return;
                    }
                    return;
                }
                Dialog progressDialog = homeFragment.progressDialog;
                // With no stored dialog there is nothing to close.
                if (progressDialog == null) return;
                if (progressDialog.isShowing()) {
                    // If dismiss throws, the exception is printed and ignored, so the field below
                    // is still cleared.
                    try {
                        homeFragment.progressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Resetting to null lets the next true value create a fresh dialog.
                homeFragment.progressDialog = null;
                return;
            }
            case 6: {
                HomeFragment homeFragment = this.fragment;
                ChannelList channelList = (ChannelList) obj;
                int defaultRow = HomeFragment.DEFAULT_ROW;
                // Row 100 is a channel row that this branch builds itself rather than taking it
                // from the block list.
                int row = homeFragment.findRowIndex(100);
                ListRow listRow;
                if (row >= 0) {
                    listRow = (ListRow) homeFragment.rowsAdapter.get(row);
                } else {
                    EmptyChannelSource emptyChannelSource = new EmptyChannelSource();
                    // type is set to 1 here, while the channel rows 2 and 9 keep the default.
                    emptyChannelSource.type = 1;
                    listRow = homeFragment.createRow(100, "", emptyChannelSource);
                    int chefRow = homeFragment.findRowIndex(101);
                    // The new row goes just after row 101. When row 101 is absent, the row is
                    // filled below but never added to rowsAdapter, so it does not appear.
                    if (chefRow >= 0) {
                        homeFragment.rowsAdapter.add(chefRow + 1, listRow);
                    }
                }
                ArrayObjectAdapter adapter = (ArrayObjectAdapter) listRow.getAdapter();
                adapter.clear();
                // A null or empty list leaves this row in place with no cards, because this branch
                // never removes it.
                int count = channelList != null ? channelList.size() : 0;
                for (int index = 0; index < count; index++) {
                    adapter.add(channelList.getChannel(index));
                }
                return;
            }
            case 7: {
                HomeFragment homeFragment = this.fragment;
                FeedItemList feedItemList = (FeedItemList) obj;
                int defaultRow = HomeFragment.DEFAULT_ROW;
                // Row 102 is the feed row that the block-list branch adds before every block row.
                int row = homeFragment.findRowIndex(102);
                if (row >= 0) {
                    ListRow listRow = (ListRow) homeFragment.rowsAdapter.get(row);
                    ArrayObjectAdapter adapter = (ArrayObjectAdapter) listRow.getAdapter();
                    adapter.clear();
                    JSONArray items;
                    // The count comes from the raw items array, and getFeedItem builds each card
                    // from its position.
                    int length = ((feedItemList == null || (items = feedItemList.items) == null) ? 0 : items.length());
                    if (length > 0) {
                        for (int index = 0; index < length; index++) {
                            adapter.add(feedItemList.getFeedItem(index));
                        }
                        return;
                    }
                    homeFragment.rowsAdapter.remove(listRow);
                    return;
                }
                return;
            }
            default: {
                HomeFragment homeFragment = this.fragment;
                ChannelList channelList = (ChannelList) obj;
                int defaultRow = HomeFragment.DEFAULT_ROW;
                // Row id 2 is created by the block-list branch under the resume-channel title with
                // an EmptyChannelSource.
                int row = homeFragment.findRowIndex(2);
                if (row >= 0) {
                    ListRow listRow = (ListRow) homeFragment.rowsAdapter.get(row);
                    ArrayObjectAdapter adapter = (ArrayObjectAdapter) listRow.getAdapter();
                    adapter.clear();
                    int count = channelList != null ? channelList.size() : 0;
                    if (count > 0) {
                        for (int index = 0; index < count; index++) {
                            adapter.add(channelList.getChannel(index));
                        }
                        return;
                    }
                    homeFragment.rowsAdapter.remove(listRow);
                    return;
                }
                return;
            }
        }
    }
}
