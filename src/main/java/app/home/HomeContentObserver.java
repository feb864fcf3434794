/*
 * Routes LiveData updates for the home screen into its Leanback rows, with the type field picking
 * one branch of onChanged. The block-list branch (type 6) builds the row layout by calling
 * createRow with numeric row ids. Most other list branches look those rows up by the same ids
 * through findRowIndex, clear their adapters and refill them, and remove a row from rowsAdapter
 * when its data is empty. A row must therefore exist before its data arrives; when the lookup
 * finds none, the update is dropped. Type 7 creates its own row at the top, and types 0 and 5 show
 * an alert dialog or a toast instead of touching rows.
 */
package app.home;

import android.app.Dialog;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.lifecycle.Observer;

import com.midero.goodtv.ui.home.home.HomeFragment;
import com.midero.goodtv.ui.home.home.HomeViewModel;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

import app.cards2.EmptyChannelSource;
import app.cards2.FeedCardPresenter;
import app.cards2.ProgramCardPresenter;
import app.cards2.RankCardPresenter;
import app.cards2.SpeakerCardPresenter;
import app.cards2.TagCardPresenter;
import app.config.PreferenceCache;
import app.model.BlockList;
import app.model.IndexedVodItem;
import app.model.JsonArrayHolder;
import app.model.JsonWrapper;
import app.model.MenuItem;
import app.model.MoreList;
import app.model.VodItem;

import app.util.AlertDialogs;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.goodtv.app.goodtv.cn.R;

/**
 * Holds nothing but its two final fields, so one instance can take any number of updates, and each
 * list update replaces the whole content of its target row.
 */
public final class HomeContentObserver implements Observer {

    // Selects which home content data this observer handles.
    public final int type;
    /**
     * Fragment whose rowsAdapter, dialog field and selection the branches read and update.
     */
    public final HomeFragment fragment;

    public HomeContentObserver(HomeFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    /**
     * obj is cast to the type the chosen branch expects, so an observer must be attached to
     * LiveData whose value type matches its type number.
     */
    @Override
    public final void onChanged(Object obj) {
        // Any type not listed, including values above 8, falls to the default branch, which fills
        // row id 4.
        switch (this.type) {
            case 0: {
                HomeFragment homeFragment = this.fragment;
                String str = (String) obj;

                // currentItem holds the alert shown by the previous call; dismissing it first
                // means a new message replaces the old alert instead of stacking on top of it.
                Dialog dialog = homeFragment.currentItem;
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Confirming runs HomeRefreshCallback, which reinitialises activity data and asks
                // the view model to reload.
                homeFragment.currentItem = AlertDialogs.showAlertDialogWithCallback(homeFragment.getContext(), str, new HomeRefreshCallback(homeFragment));
                return;
            }
            case 1: {
                HomeFragment homeFragment = this.fragment;
                JsonArrayHolder jsonArrayHolder = (JsonArrayHolder) obj;
                int defaultRow = HomeFragment.DEFAULT_ROW;
                // Row id 7 is the one the block-list branch creates with the top-rank title and a
                // RankCardPresenter.
                int row = homeFragment.findRowIndex(7);
                if (row >= 0) {
                    ListRow listRow = (ListRow) homeFragment.rowsAdapter.get(row);
                    ArrayObjectAdapter adapter = (ArrayObjectAdapter) listRow.getAdapter();
                    // Clearing first makes every update replace the row's cards rather than append
                    // to them.
                    adapter.clear();
                    JSONArray jsonArray;
                    int count = (jsonArrayHolder == null || (jsonArray = jsonArrayHolder.array) == null) ? 0 : jsonArray.length();
                    if (count > 0) {
                        for (int index = 0; index < count; index++) {
                            JSONArray array = jsonArrayHolder.array;
                            int arrayLength = array == null ? 0 : array.length();
                            VodItem vodItem;
                            JSONObject object;
                            // The bounds are checked against a fresh read of the array, and slots
                            // that hold no JSON object are skipped with continue.
                            if (index >= 0 && index < arrayLength && (object = jsonArrayHolder.array.optJSONObject(index)) != null) {
                                vodItem = new VodItem(object);
                            } else {
                                continue;
                            }
                            JSONObject json = vodItem.json;
                            // IndexedVodItem keeps the position in the source array, not in the
                            // adapter, so skipped slots leave gaps: for [object, 5, object] the
                            // cards carry indexes 0 and 2.
                            adapter.add(new IndexedVodItem(index, json));
                        }
                        return;
                    }
                    homeFragment.rowsAdapter.remove(listRow);
                    // Reached only for a null or empty array. As in the other row branches, the
                    // row is removed from rowsAdapter instead of being filled.
                    return;
                }
                return;
            }
            case 2: {
                HomeFragment homeFragment = this.fragment;
                MoreList moreList = (MoreList) obj;
                int defaultRow = HomeFragment.DEFAULT_ROW;
                // Row id 5 is the one the block-list branch adds right after theme row 103, with
                // an empty title.
                int row = homeFragment.findRowIndex(5);
                if (row >= 0) {
                    ListRow listRow = (ListRow) homeFragment.rowsAdapter.get(row);
                    ArrayObjectAdapter adapter = (ArrayObjectAdapter) listRow.getAdapter();
                    adapter.clear();
                    int count = moreList != null ? moreList.size() : 0;
                    if (count > 0) {
                        for (int index = 0; index < count; index++) {
                            // Cards come from getItem by position, while count comes from size(),
                            // so both must describe the same list.
                            adapter.add(moreList.getItem(index));
                        }
                        return;
                    }
                    homeFragment.rowsAdapter.remove(listRow);
                    return;
                }
                return;
            }
            case 3: {
                HomeFragment homeFragment = this.fragment;
                MoreList moreList = (MoreList) obj;
                int defaultRow = HomeFragment.DEFAULT_ROW;
                // Row id 6 is created by the block-list branch under the editor's-choice title.
                int row = homeFragment.findRowIndex(6);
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
                    homeFragment.rowsAdapter.remove(listRow);
                    return;
                }
                return;
            }
            case 4: {
                HomeFragment homeFragment = this.fragment;
                MoreList moreList = (MoreList) obj;
                int defaultRow = HomeFragment.DEFAULT_ROW;
                // Row id 10 is created by the block-list branch under the recommend-more title.
                int row = homeFragment.findRowIndex(10);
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
                    homeFragment.rowsAdapter.remove(listRow);
                    return;
                }
                return;
            }
            case 5: {
                Fragment fragment = this.fragment;
                String str = (String) obj;
                int defaultRow = HomeFragment.DEFAULT_ROW;

                Objects.requireNonNull(fragment);
                if (!TextUtils.isEmpty(str)) {
                    // The duration 0 is Toast.LENGTH_SHORT, and a null or empty message shows no
                    // toast.
                    Toast.makeText(fragment.getActivity(), str, 0).show();
                }
                return;
            }
            case 6: {
                HomeFragment homeFragment = this.fragment;
                BlockList blockList = (BlockList) obj;
                int defaultRow = HomeFragment.DEFAULT_ROW;

                Objects.requireNonNull(homeFragment);
                // A null block list adds no rows, not even the feed row.
                if (blockList != null) {
                    // Whenever a block list arrives, the feed row 102 is added before any block
                    // row; HomeRowObserver type 7 fills it later.
                    homeFragment.rowsAdapter.add(homeFragment.createRow(102, "", new FeedCardPresenter()));
                    ArrayList<Integer> blocks = blockList.getBlockList();
                    // Rows are appended in the order of the list, so the list order decides the
                    // order on screen.
                    if (blocks != null && blocks.size() > 0) {
                        for (int intValue : blocks) {
                            ArrayObjectAdapter rowsAdapter = null;
                            ListRow listRow = null;
                            // Ids outside 1 to 10 go to default and add no row. A repeated id adds
                            // one row for each time it appears.
                            switch (intValue) {
                                case 1:
                                    rowsAdapter = homeFragment.rowsAdapter;
                                    listRow = homeFragment.createRow(intValue, homeFragment.getString(R.string.home_resume_video_title), new ProgramCardPresenter());
                                    break;
                                case 2:
                                    rowsAdapter = homeFragment.rowsAdapter;
                                    // Ids 2 and 9 both use EmptyChannelSource with its default
                                    // type, unlike row 100, which HomeRowObserver creates with
                                    // type set to 1.
                                    listRow = homeFragment.createRow(intValue, homeFragment.getString(R.string.home_resume_channel_title), new EmptyChannelSource());
                                    break;
                                case 3:
                                    rowsAdapter = homeFragment.rowsAdapter;
                                    listRow = homeFragment.createRow(intValue, homeFragment.getString(R.string.home_new_video_title), new ProgramCardPresenter());
                                    break;
                                case 4:
                                    rowsAdapter = homeFragment.rowsAdapter;
                                    // The format argument is empty here; the default branch later
                                    // rewrites the header of row 4 with the episode name once data
                                    // arrives.
                                    listRow = homeFragment.createRow(intValue, String.format(Locale.getDefault(), homeFragment.getString(R.string.home_recommend_video_title), ""), new ProgramCardPresenter());
                                    break;
                                case 5:
                                    // Block 5 adds two rows, theme row 103 with a TagCardPresenter
                                    // and then row 5 with no title, so the tag cards sit directly
                                    // above those programs.
                                    homeFragment.rowsAdapter.add(homeFragment.createRow(103, homeFragment.getString(R.string.home_recommend_theme_title), new TagCardPresenter(false)));
                                    rowsAdapter = homeFragment.rowsAdapter;
                                    listRow = homeFragment.createRow(intValue, "", new ProgramCardPresenter());
                                    break;
                                case 6:
                                    rowsAdapter = homeFragment.rowsAdapter;
                                    listRow = homeFragment.createRow(intValue, homeFragment.getString(R.string.home_editor_choice_title), new ProgramCardPresenter());
                                    break;
                                case 7:
                                    rowsAdapter = homeFragment.rowsAdapter;
                                    listRow = homeFragment.createRow(intValue, homeFragment.getString(R.string.home_top_rank_title), new RankCardPresenter());
                                    break;
                                case 8:
                                    rowsAdapter = homeFragment.rowsAdapter;
                                    listRow = homeFragment.createRow(intValue, homeFragment.getString(R.string.home_recommend_speaker_title), new SpeakerCardPresenter());
                                    break;
                                case 9:
                                    rowsAdapter = homeFragment.rowsAdapter;
                                    listRow = homeFragment.createRow(intValue, homeFragment.getString(R.string.home_recommend_channel_title), new EmptyChannelSource());
                                    break;
                                case 10:
                                    rowsAdapter = homeFragment.rowsAdapter;
                                    listRow = homeFragment.createRow(intValue, homeFragment.getString(R.string.home_recommend_more_title), new ProgramCardPresenter());
                                    break;
                                default:
                                    // continue skips the add below, which would otherwise be
                                    // handed the null locals.
                                    continue;
                            }
                            rowsAdapter.add(listRow);
                        }
                        return;
                    }
                    return;
                }
                return;
            }
            case 7: {
                HomeFragment homeFragment = this.fragment;
                ArrayList arrayList = (ArrayList) obj;
                // chefTagSelected is reset on each tag-list update, before the row is rebuilt.
                homeFragment.chefTagSelected = false;
                // Unlike the other branches, a missing row 101 is created here and inserted at
                // index 0, so when it is first made it becomes the topmost row.
                int rowIndex = homeFragment.findRowIndex(101);
                ListRow listRow;
                if (rowIndex >= 0) {
                    listRow = (ListRow) homeFragment.rowsAdapter.get(rowIndex);
                } else {
                    listRow = homeFragment.createRow(101, homeFragment.getString(R.string.home_chef_recommend_title), new TagCardPresenter(false));
                    homeFragment.rowsAdapter.add(0, listRow);
                }
                ArrayObjectAdapter adapter = (ArrayObjectAdapter) listRow.getAdapter();
                adapter.clear();
                // A null list counts as zero items. This row is never removed from rowsAdapter, so
                // it stays even when empty.
                int count = arrayList != null ? arrayList.size() : 0;
                for (int index = 0; index < count; index++) {
                    adapter.add(arrayList.get(index));
                }
                adapter.notifyArrayItemRangeChanged(0, count);
                // The row is looked up again after the possible insert at index 0, so the position
                // matches the current rowsAdapter.
                int chefRowIndex = homeFragment.findRowIndex(101);
                if (chefRowIndex >= 0) {
                    HomeViewModel viewModel = homeFragment.viewModel;
                    Objects.requireNonNull(viewModel);
                    // The cached group tag is matched by id against the view model's tag list, not
                    // against arrayList.
                    MenuItem menuItem = PreferenceCache.getInstance().selectedGroupTag;
                    int selectedIndex = -1;
                    if (menuItem != null) {
                        ArrayList<MenuItem> menuList = viewModel.tagListLiveData.getValue();
                        int menuSize = menuList != null ? menuList.size() : 0;
                        int menuIndex = 0;
                        while (true) {
                            if (menuIndex >= menuSize) {
                                break;
                            }
                            // The first id match wins. With no match, or with no selected tag,
                            // selectedIndex stays -1.
                            if (menuList.get(menuIndex).getId() == menuItem.getId()) {
                                selectedIndex = menuIndex;
                                break;
                            }
                            menuIndex++;
                        }
                    }

                    // Only a match at index 1 or later moves the selection. For tag ids [5, 9, 12]
                    // and a selected id 9, selectedIndex is 1 and the row at chefRowIndex is
                    // selected with a task that selects item 1. A match at index 0 leaves the
                    // selection as it is.
                    if (selectedIndex > 0) {
                        ListRowPresenter.SelectItemViewHolderTask selectTask = new ListRowPresenter.SelectItemViewHolderTask(selectedIndex);
                        homeFragment.setSelectedPosition(chefRowIndex, false, selectTask);
                        return;
                    }
                    return;
                }
                return;
            }
            case 8: {
                HomeFragment homeFragment = this.fragment;
                MoreList moreList = (MoreList) obj;
                int defaultRow = HomeFragment.DEFAULT_ROW;
                // Row id 1 is created by the block-list branch under the resume-video title with a
                // ProgramCardPresenter.
                int row = homeFragment.findRowIndex(1);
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
                    homeFragment.rowsAdapter.remove(listRow);
                    return;
                }
                return;
            }
            default: {
                HomeFragment homeFragment = this.fragment;
                JsonWrapper jsonWrapper = (JsonWrapper) obj;
                int defaultRow = HomeFragment.DEFAULT_ROW;
                // Row id 4 is created by the block-list branch with an empty episode name in its
                // title.
                int row = homeFragment.findRowIndex(4);
                if (row >= 0) {
                    ListRow listRow = (ListRow) homeFragment.rowsAdapter.get(row);
                    ArrayObjectAdapter adapter = (ArrayObjectAdapter) listRow.getAdapter();
                    adapter.clear();
                    JSONObject jsonObject;
                    JSONArray episodes;
                    // Items come from "continuedEpisodes". A null wrapper, missing JSON, or a
                    // missing or JSON-null key all yield no items, and the row is then
                    // removed from rowsAdapter.
                    MoreList moreList = (jsonWrapper == null || (jsonObject = jsonWrapper.json) == null || jsonObject.isNull("continuedEpisodes") || (episodes = jsonWrapper.json.optJSONArray("continuedEpisodes")) == null) ? null : new MoreList(episodes);
                    int count = moreList != null ? moreList.size() : 0;
                    if (count > 0) {
                        for (int index = 0; index < count; index++) {
                            adapter.add(moreList.getItem(index));
                        }
                        // The header is rebuilt with the episode name, or with an empty name when
                        // episodeNameVod is missing or JSON null. For a format with one %s and the
                        // name Ep 3, the %s becomes Ep 3.
                        String title = String.format(Locale.getDefault(), homeFragment.getString(R.string.home_recommend_video_title),
                                jsonWrapper.json != null && !jsonWrapper.json.isNull("episodeNameVod") ? jsonWrapper.json.optString("episodeNameVod") : "");
                        listRow.setHeaderItem(new HeaderItem(title));
                        // Setting a new header item does not notify rowsAdapter by itself, so this
                        // one-item change at row makes the header redraw.
                        homeFragment.rowsAdapter.notifyArrayItemRangeChanged(row, 1);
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
