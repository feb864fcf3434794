/*
 * A single observer class for several LiveData sources of SearchResultFragment, each instance
 * fixed to one kind. The header kinds append a row to rowsAdapter, while kind 3, and any higher
 * kind through the default branch, stores playlist data in the type 1 section before the rows are
 * rebuilt.
 */
package app.listeners;

import androidx.lifecycle.Observer;

import app.model.ChannelEntry;
import app.model.Chapter;
import app.model.PlaylistCollection;

import com.midero.goodtv.ui.home.program.searchresult.SearchResultFragment;

import java.util.Locale;

import tv.goodtv.app.goodtv.cn.R;

/**
 * SearchResultFragment's observers: kind 0 (uuid) does nothing, 1 adds the header row for a topic
 * search, 2 for a scripture search ("name chapter" or "name all chapters"), 3 stores the playlist
 * results and rebuilds the rows once every section is in.
 */
public final class DataObserver implements Observer<Object> {
    public final SearchResultFragment fragment;
    public final int kind;

    public DataObserver(SearchResultFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onChanged(Object value) {
        switch (kind) {
            case 0:
                return;
            case 1: {
                // A null value adds no row, so clearing the source leaves the rows unchanged.
                if (value != null) {
                    fragment.rowsAdapter.add(fragment.createHeaderRow(((ChannelEntry) value).getName()));
                }
                return;
            }
            case 2: {
                if (value != null) {
                    Chapter chapter = (Chapter) value;
                    // A chapter id of zero gives the name followed by the all-chapters text; any
                    // other id gives the name and number, so chapter 3 of a scripture named X
                    // reads "X 3".
                    String title = chapter.isChapterIdZero()
                            ? String.format(Locale.getDefault(), "%s %s", chapter.getScriptureInfo().getName(), fragment.getString(R.string.search_result_all_chapter))
                            : String.format(Locale.getDefault(), "%s %d", chapter.getScriptureInfo().getName(), chapter.getChapterId());
                    fragment.rowsAdapter.add(fragment.createHeaderRow(title));
                }
                return;
            }
            default: {
                // With no type 1 section the value is dropped; a null value is stored as it is,
                // since no check precedes the cast.
                SearchResultFragment.SectionEntry section = fragment.findSectionByType(1);
                if (section != null) {
                    section.sectionData = (PlaylistCollection) value;
                    // Rebuilds the rows from all sections, so a result that arrives late is shown
                    // at the next rebuild.
                    fragment.updateRows();
                }
            }
        }
    }
}
