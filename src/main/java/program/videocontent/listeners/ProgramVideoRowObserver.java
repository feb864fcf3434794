/*
 * Rebuilds rows of the content row fragment from view model data. Kind 0 takes a ProgramItem and
 * rebuilds two rows, each appended at the end of rowsAdapter: row 3 holds speaker names followed
 * by tags, and row 4 holds scripture references with one entry per chapter. Other kinds take an
 * EpisodeList and rebuild row 2 of related episodes, inserting it just after row 1. Each rebuild
 * first removes the old row by id and adds the new one only if it has items. This means a row
 * never shows empty and repeated updates never duplicate a row. Nothing is rebuilt when the
 * fragment has no context or the data is null.
 */
package program.videocontent.listeners;

import android.text.TextUtils;

import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.lifecycle.Observer;

import app.cards2.ProgramCardPresenter;
import app.cards2.TagCardPresenter;
import app.model.Chapter;
import app.model.EpisodeList;
import app.model.MediaItem;
import app.model.MenuItem;
import app.model.ProgramItem;

import com.midero.goodtv.ui.home.program.videocontent.ProgramVideoContentRowFragment;

import java.util.ArrayList;
import java.util.Objects;

import tv.goodtv.app.goodtv.cn.R;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ProgramVideoRowObserver implements Observer<Object> {
    public final int kind;
    public final ProgramVideoContentRowFragment fragment;

    public ProgramVideoRowObserver(ProgramVideoContentRowFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override  // androidx.lifecycle.Observer
    public final void onChanged(Object arg) {
        // These hold the entry parsed on the current loop pass and are reassigned for each JSON
        // object read.
        MediaItem scriptureItem;
        MediaItem tagItem;
        switch (kind) {
            case 0 -> {
                ProgramVideoContentRowFragment rowFragment = this.fragment;
                ProgramItem programItem = (ProgramItem) arg;
                int i = ProgramVideoContentRowFragment.DEFAULT_ROW_INDEX;
                Objects.requireNonNull(rowFragment);
                if (programItem != null) {
                    // Each row is rebuilt only while getContext() is non-null.
                    if (rowFragment.getContext() != null) {
                        // Removing row 3 first makes a second ProgramItem update replace the tag
                        // row rather than add another one.
                        rowFragment.removeRowById(3);
                        ListRow tagRow = rowFragment.createRow(3, null, new TagCardPresenter(false));
                        androidx.leanback.widget.ArrayObjectAdapter tagAdapter = (androidx.leanback.widget.ArrayObjectAdapter) tagRow.getAdapter();
                        ArrayList<MenuItem> tagItems = new ArrayList<>();
                        String speaker = programItem.getSpeaker();
                        String[] speakers;
                        if (!TextUtils.isEmpty(speaker)) {
                            // Speakers are split on the ideographic comma U+3001; for example,
                            // "A、B" gives two items, "A" and "B". An empty or null speaker string
                            // gives no speaker items.
                            speakers = speaker.split("\u3001");
                        } else {
                            speakers = null;
                        }
                        int length = speakers != null ? speakers.length : 0;
                        for (int i3 = 0; i3 < length; i3++) {
                            tagItems.add(new MenuItem(speakers[i3]));
                        }
                        // A null tagList counts as zero tags.
                        int tagCount = programItem.tagList == null ? 0 : programItem.tagList.length();
                        for (int i4 = 0; i4 < tagCount; i4++) {
                            JSONObject value = null;
                            // Elements that are not JSON objects are skipped by continue; the
                            // bounds checks repeat the loop condition.
                            if (programItem.tagList != null && i4 >= 0 && i4 < programItem.tagList.length() && (value = programItem.tagList.optJSONObject(i4)) != null) {
                                tagItem = new MediaItem(value, 2);
                            } else {
                                continue;
                            }
                            tagItems.add(new MenuItem(6, 11, tagItem.getIdOrMinusOne(), tagItem.getName()));
                        }
                        // Items are gathered in a list and then copied in order, so speakers
                        // always come before tags in the row.
                        for (MenuItem menuItem : tagItems) {
                            tagAdapter.add(menuItem);
                        }
                        // The row is added to rowsAdapter only when it has items. Otherwise it
                        // stays out after the removal above.
                        if (tagAdapter.size() > 0) {
                            rowFragment.rowsAdapter.add(tagRow);
                        }
                    }
                    if (rowFragment.getContext() != null) {
                        // Row 4 is removed and rebuilt the same way as row 3, so it too is
                        // replaced on every update.
                        rowFragment.removeRowById(4);
                        ListRow scriptureRow = rowFragment.createRow(4, null, new TagCardPresenter(false));
                        androidx.leanback.widget.ArrayObjectAdapter scriptureAdapter = (androidx.leanback.widget.ArrayObjectAdapter) scriptureRow.getAdapter();
                        ArrayList<MenuItem> scriptureItems = new ArrayList<>();
                        int scriptureCount = programItem.scriptureList == null ? 0 : programItem.scriptureList.length();
                        for (int i5 = 0; i5 < scriptureCount; i5++) {

                            JSONObject value = null;
                            if (programItem.scriptureList != null && i5 >= 0 && i5 < programItem.scriptureList.length() && (value = programItem.scriptureList.optJSONObject(i5)) != null) {
                                scriptureItem = new MediaItem(value, 7);
                            } else {
                                continue;
                            }

                            // chapterIds stays null when chapterList is missing, JSON null or
                            // empty, which leads to the single-entry case below.
                            ArrayList<Integer> chapterIds = null;

                            if (scriptureItem.json != null && !scriptureItem.json.isNull("chapterList")) {
                                JSONArray chapterArray = scriptureItem.json.optJSONArray("chapterList");
                                if (chapterArray != null && chapterArray.length() != 0) {
                                    ArrayList<Integer> list = new ArrayList<>();
                                    for (int i6 = 0; i6 < chapterArray.length(); i6++) {
                                        // optInt returns 0 for an element that is not a number, so
                                        // such an element becomes chapter 0.
                                        list.add(Integer.valueOf(chapterArray.optInt(i6)));
                                    }
                                    chapterIds = list;
                                }
                            }

                            int size = chapterIds != null ? chapterIds.size() : 0;
                            // A scripture with no chapters becomes one item with chapter 0. With
                            // chapters, each chapter becomes one item labelled with the name
                            // followed by the number; for example, "Psalm" with chapters [3, 16]
                            // gives "Psalm3" and "Psalm16".
                            if (size == 0) {
                                String name = scriptureItem.getName();
                                scriptureItems.add(new MenuItem(name, new Chapter(scriptureItem, 0)));
                            } else {
                                for (int i7 = 0; i7 < size; i7++) {
                                    int chapterId = chapterIds.get(i7).intValue();
                                    String chapterName = scriptureItem.getName() + chapterId;
                                    scriptureItems.add(new MenuItem(chapterName, new Chapter(scriptureItem, chapterId)));
                                }
                            }
                        }
                        for (MenuItem menuItem : scriptureItems) {
                            scriptureAdapter.add(menuItem);
                        }
                        // As with tags, the scripture row is added only when it has items.
                        if (scriptureAdapter.size() > 0) {
                            rowFragment.rowsAdapter.add(scriptureRow);
                        }
                    }
                }
            }
            default -> {
                ProgramVideoContentRowFragment rowFragment = this.fragment;
                EpisodeList episodeList = (EpisodeList) arg;
                int i = ProgramVideoContentRowFragment.DEFAULT_ROW_INDEX;
                // The related row is touched only with a context and a non-null list, so a null
                // list leaves any existing related row in place.
                if (rowFragment.getContext() != null && episodeList != null) {
                    rowFragment.removeRowById(2);
                    ListRow relatedRow = rowFragment.createRow(2, new HeaderItem(2L, rowFragment.getString(R.string.program_content_related_title)), new ProgramCardPresenter());
                    androidx.leanback.widget.ArrayObjectAdapter relatedAdapter = (androidx.leanback.widget.ArrayObjectAdapter) relatedRow.getAdapter();
                    int episodeCount = episodeList.getEpisodeCount();
                    for (int index = 0; index < episodeCount; index++) {
                        relatedAdapter.add(episodeList.getEpisode(index));
                    }
                    // With no related items, the related row stays out, because it was already
                    // removed above.
                    if (relatedAdapter.size() > 0) {
                        // Related row goes right after row 1, or at position 1 if row 1 is missing
                        int rowIndex = rowFragment.findRowIndex(1);
                        // For example, with row 1 at position 0 the related row goes to 1, and
                        // with row 1 at position 2 it goes to 3.
                        if (rowIndex >= 0) {
                            rowFragment.rowsAdapter.add(rowIndex + 1, relatedRow);
                        } else {
                            rowFragment.rowsAdapter.add(1, relatedRow);
                        }
                    }
                }
            }
        }
    }
}
