// Stand-in for the Android TV provider (authority "android.media.tv", TvContract Channels and PreviewPrograms):
// keeps the rows inserted in memory, one table per first path segment ("channel", "preview_program", ...).
package stub;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.tv.TvContract;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;

/**
 * Keeps rows in memory, one list per first path segment, gives each inserted row the next _id, and
 * filters by uri id, the channel and input query parameters and simple selections.
 */
public final class TvProvider extends ContentProvider {
    private final Map<String, List<ContentValues>> tables = new HashMap<>();
    private long nextId = 1;

    /** Registers a new, empty provider for "android.media.tv" in the running Robolectric sandbox. */
    public static TvProvider register() {
        return Robolectric.setupContentProvider(TvProvider.class, TvContract.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** The rows of one table ("channel", "preview_program", ...), as inserted and updated. */
    public synchronized List<ContentValues> rows(String table) {
        return tables.computeIfAbsent(table, k -> new ArrayList<>());
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        if (uri.getPathSegments().size() != 1) return null;
        ContentValues row = new ContentValues(values);
        row.put("_id", nextId++);
        rows(uri.getPathSegments().get(0)).add(row);
        return ContentUris.withAppendedId(uri, row.getAsLong("_id"));
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        List<ContentValues> found = matching(uri, selection, args);
        if (projection == null) {
            LinkedHashSet<String> columns = new LinkedHashSet<>();
            for (ContentValues row : found) columns.addAll(row.keySet());
            projection = columns.toArray(new String[0]);
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : found) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) values[i] = row.get(projection[i]);
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] args) {
        List<ContentValues> found = matching(uri, selection, args);
        for (ContentValues row : found) {
            row.putAll(values);
        }
        return found.size();
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] args) {
        List<ContentValues> found = matching(uri, selection, args);
        rows(uri.getPathSegments().get(0)).removeAll(found);
        return found.size();
    }

    @Override
    public String getType(Uri uri) {
        // This stub returns null for every uri, unlike the system TV provider, which gives a MIME
        // type per table.
        return null;
    }

    /**
     * Rows of the uri's table with the uri's id (if any), the TvContract filters "channel" (preview programs of a
     * channel) and "input", and a selection of "column = ?" terms joined by AND.
     */
    private List<ContentValues> matching(Uri uri, String selection, String[] args) {
        Map<String, String> where = new HashMap<>();
        if (uri.getPathSegments().size() > 1) where.put("_id", uri.getPathSegments().get(1));
        if (uri.getQueryParameter("channel") != null) where.put("channel_id", uri.getQueryParameter("channel"));
        if (uri.getQueryParameter("input") != null) where.put("input_id", uri.getQueryParameter("input"));
        if (selection != null && !selection.trim().isEmpty()) {
            // Only "column = ?" terms joined by AND are understood here, each compared as strings.
            String[] terms = selection.split("(?i)\\s+AND\\s+");
            for (int i = 0; i < terms.length; i++) {
                where.put(terms[i].replace("=", "").replace("?", "").trim(), args[i]);
            }
        }
        List<ContentValues> out = new ArrayList<>();
        for (ContentValues row : rows(uri.getPathSegments().get(0))) {
            boolean ok = true;
            for (Map.Entry<String, String> w : where.entrySet()) {
                ok &= w.getValue().equals(row.getAsString(w.getKey()));
            }
            if (ok) out.add(row);
        }
        return out;
    }
}
