package app.member.observers;

import androidx.leanback.widget.ArrayObjectAdapter;

import java.util.function.IntFunction;

import app.model.StringPair;

/** Fills the grid of a member page (watch history, favourites, custom playlists) from a list the server sent. */
public final class MemberGridRows {
    private MemberGridRows() {
    }

    /**
     * An empty list shows one no-data card (noData1, noData2); otherwise entry i of size is item(i), and entries that
     * are not objects (null) are left out, so grid positions match the playlist built from the same list.
     */
    public static void fill(ArrayObjectAdapter rows, int size, IntFunction<Object> item, String noData1, String noData2) {
        rows.clear();
        if (size == 0) {
            rows.add(new StringPair(noData1, noData2));
            return;
        }
        for (int i = 0; i < size; i++) {
            Object entry = item.apply(i);
            if (entry != null) {
                rows.add(entry);
            }
        }
    }
}
