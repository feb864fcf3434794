/*
 * Manages the preview programs of the app's home-screen TV channels through the TvContract content
 * provider, and requests the curated banners. clearChannelPrograms queries one channel's preview
 * programs, collects their row ids and deletes each one. refreshHomeBanners sends a "Home/banners"
 * request built from the stored uuid through fetchAsync. It passes a ProgramInsertHandler, which
 * clears the banner channel and inserts the new programs. providerIds maps provider keys to the
 * channel ids that the handler writes into.
 */
package app.config;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.tv.TvContract;
import android.net.Uri;
import android.text.TextUtils;

import com.midero.goodtv.ui.base.FragmentViewModel;

import java.util.ArrayList;
import java.util.HashMap;

import app.common.AppLog;
import app.model.NetTask;
import app.player.RequestRunnable;

import org.json.JSONObject;

/**
 * This ChannelProgramStore class manages the programs of the application's TV channels.
 * It can clear the programs of a channel and request the home banners for the stored UUID.
 */
public final class ChannelProgramStore {

    public static final String[] BROWSABLE_PROJECTION = new
            String[]{"_id", "internal_provider_id", "browsable"};
    /**
     * The query code reads columns by position: 0 is the row id, 1 the internal provider id, and 3
     * and 4 the interaction type and count.
     */
    @SuppressLint("RestrictedApi")
    public static final String[] PROGRAM_PROJECTION = new String[]{
            "_id", "internal_provider_id",
            "title", "interaction_type",
            "interaction_count"};
    public static ChannelProgramStore instance = null;
    public Context context = null;
    public boolean initialized = false;
    /** The TV provider answered, so the home-screen channels can be filled (set at init). */
    public boolean enabled = false;
    public String uuid = null; // 用於要求策展內容的 UUID
    public ResultListener contentListener = null;
    /**
     * Maps keys such as "PROVIDER_ID_BANNER" to TV channel ids; ProgramInsertHandler writes
     * programs only for keys found here.
     */
    public HashMap<String, Long> providerIds = new HashMap<>();
    public ArrayList<ChannelRecord> pendingEntries = new ArrayList<>();
    public ArrayList<Long> channelIds = new ArrayList<>();

    /**
     * Uses two passes: all matching ids are read and the cursor is closed before any row is
     * deleted.
     */
    public final void clearChannelPrograms(long channelId) {
        // 建立查詢內容
        Uri uri = TvContract.PreviewPrograms.CONTENT_URI.buildUpon()
                .appendQueryParameter("channel", String.valueOf(channelId))
                .build();

        // 查詢節目內容
        ArrayList<Long> programIds = new ArrayList<>();
        // A failure while querying is printed; ids collected before it are still deleted below.
        try {
            ContentResolver resolver = context.getContentResolver();
            Cursor cursor = resolver.query(uri, PROGRAM_PROJECTION, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Only rows with a non-null internal provider id are collected, so rows
                    // without one are kept.
                    if (!cursor.isNull(1)) {
                        cursor.getString(1);
                        long programId = cursor.getLong(0);
                        if (!cursor.isNull(3) && !cursor.isNull(4) && cursor.getInt(3) == 0) {
                            cursor.getInt(3);
                        }

                        programIds.add(programId);
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 刪除節目内容
        for (long programId : programIds) {
            // Each delete has its own try, so one failed delete does not stop the rest; a delete
            // that removes no rows is logged with its id.
            try {
                ContentResolver resolver = context.getContentResolver();
                int updatedRows = resolver.delete(
                        ContentUris.withAppendedId(TvContract.PreviewPrograms.CONTENT_URI, programId), null, null);

                if (updatedRows < 1) {
                    AppLog.logDebug("[Delete program failed]" + programId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void refreshHomeBanners(int refreshTarget) {
        // Nothing is requested while the uuid is null or empty; UuidResponseHandler fills it in.
        if (TextUtils.isEmpty(uuid)) {
            return;
        }

        // 以裝置的 UUID 更新策展內容
        if (refreshTarget == 1) {
            // 建立 NetTask
            JSONObject params = AppLog.buildParams(uuid);
            // Only refreshTarget 1 does anything. Handler type 1 goes to the banner branch of
            // ProgramInsertHandler, which fills the PROVIDER_ID_BANNER channel.
            NetTask netTask = AppLog.createNetTask(context, "Home/banners", params, false, null);

            // 執行提取策展清單
            fetchAsync(netTask, new ProgramInsertHandler(this, 1));
        }
    }

    // Singleton instance ---------------------------------------------------------------------------------------------------

    public static ChannelProgramStore getInstance() {
        if (instance == null) {
            instance = new ChannelProgramStore();
        }
        return instance;
    }

    public final void fetchAsync(NetTask netTask, FragmentViewModel.ResponseCallback callback) {
        // Each call starts a new thread that runs the request through RequestRunnable together
        // with the callback.
        Thread requestThread = new Thread(new RequestRunnable(netTask, callback, 17));
        requestThread.start();
    }

    public interface ResultListener {

    }

    public final class ChannelRecord {

        public String providerId;
        public String channelName;

        public ChannelRecord(String id, String name) {
            providerId = id;
            channelName = name;
        }
    }
}
