/*
 * Runs one of several manager jobs chosen by kind against a target whose type must match that
 * kind. The loader jobs (9, 10 and the default branch) block in waitUntilReady, which polls the
 * shared PreferenceCache and LoginManager singletons, then fill their manager from cached
 * preferences or the TV provider and set a flag. Kind 10 sets the LoginManager flag that the
 * default loader and kind 9 wait for, so those keep polling until a kind 10 task has finished. The
 * notifier kinds find the activity view model through viewModelOf and set its LiveData values.
 */
package app.config;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.media.tv.TvContract;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.midero.goodtv.ui.base.BaseActivityViewModel;

import app.base2.BaseViewModelCallbacks;
import app.base2.BaseViewModelObservers;
import app.common.AppLog;
import app.model.Action;
import app.util.AppVersion;

import tv.goodtv.app.goodtv.cn.R;

/**
 * The managers' merged Runnable, kind picks the job: 9, 10 and 14 load a manager on its own
 * thread at start (TV channels, login, speakers); 7, 8, 11, 12 and 13 run on the UI thread after
 * a manager got new server data and tell the activity view model (the manager's listener).
 */
public final class ManagerTask implements Runnable {
    /**
     * Cast in run according to kind; a target of another type makes that cast throw
     * ClassCastException.
     */
    public final Object target;
    public final int kind;

    public ManagerTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        // The default branch takes every kind outside 7 to 13, not only 14, and casts the target
        // to SpeakerDataManager.
        switch (kind) {
            case 7: {
                // A newer version on the server opens the upgrade prompt: forced or optional.
                AppVersionManager manager = (AppVersionManager) target;
                // viewModelOf gives null for a listener of any other type, and then nothing is
                // posted.
                BaseActivityViewModel viewModel = viewModelOf(manager.listener);
                if (viewModel != null && manager.appVersion != null && manager.appVersion.json != null) {
                    // A missing versionCode reads as 0, so no prompt appears unless the installed
                    // code is below 0; with 42 on the server and 40 installed, 42 > 40 opens the
                    // prompt.
                    int latest = manager.appVersion.json.optInt("versionCode", 0);
                    if (latest > AppVersion.getVersionCode(manager.context)) {
                        if (manager.appVersion.isForceUpdate()) {
                            // setValue, not postValue, so this kind must run on the main thread,
                            // which LiveData checks.
                            viewModel.dialogTrigger.setValue(Boolean.TRUE);
                        } else {
                            viewModel.refreshTrigger.setValue(Boolean.TRUE);
                        }
                    }
                }
                return;
            }
            case 8: {
                // New channel data: Home and Channel pages show it, so the current one refreshes.
                BaseActivityViewModel viewModel = viewModelOf(((ChannelDataManager) target).listener);
                if (viewModel != null) {
                    viewModel.channelLoading.setValue(Boolean.TRUE);
                    viewModel.appVersionLoading.setValue(Boolean.TRUE);
                }
                return;
            }
            case 9:
                initTvChannels((ChannelProgramStore) target);
                return;
            case 10: {
                LoginManager loginManager = (LoginManager) target;
                // Waits only for the preferences; waiting for the login flag here would never end,
                // because this branch is what sets it.
                waitUntilReady(false);
                String loginInfo = PreferenceCache.getInstance().getString("SP_KEY_LOGIN_INFO");
                if (!TextUtils.isEmpty(loginInfo)) {
                    try {
                        // A parse failure is caught and leaves loginInfo as it was; the keep-alive
                        // thread below still starts.
                        loginManager.loginInfo = new Action(loginInfo, 1);
                        AppLog.log("login info loaded = " + loginManager.loginInfo.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The null check starts at most one keep-alive thread per manager, even if this
                // task runs again.
                if (loginManager.aliveThread == null) {
                    loginManager.aliveThread = loginManager.new AliveThread();
                    new Thread(loginManager.aliveThread).start();
                }
                // the "login ready" flag every other loader waits for
                loginManager.busy = true;
                return;
            }
            case 11:
                // No screen watches popular programs: AdvancedFilter reads programData when shown.
                return;
            case 12: {
                BaseActivityViewModel viewModel = viewModelOf(((PopularTagsManager) target).listener);
                if (viewModel != null) {
                    viewModel.tagLoading.setValue(Boolean.TRUE);
                }
                return;
            }
            case 13: {
                BaseActivityViewModel viewModel = viewModelOf(((RefDataManager) target).listener);
                if (viewModel != null) {
                    viewModel.refLoading.setValue(Boolean.TRUE);
                }
                return;
            }
            default: {
                SpeakerDataManager speakerDataManager = (SpeakerDataManager) target;
                // Blocks until the preferences are loaded and a kind 10 task has set
                // LoginManager.busy.
                waitUntilReady(true);
                String speakerData = PreferenceCache.getInstance().getString("SP_KEY_SPEAKER_DATA");
                if (!TextUtils.isEmpty(speakerData)) {
                    try {
                        // As with the login info, a parse failure is caught and the refresh thread
                        // below still starts.
                        speakerDataManager.speakerData = new Action(speakerData, 4);
                        AppLog.log("speaker data loaded = " + speakerDataManager.speakerData.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    AppLog.log("no speaker data loaded");
                }
                // The null check starts at most one refresh thread per manager.
                if (speakerDataManager.refreshThread == null) {
                    speakerDataManager.refreshThread = speakerDataManager.new SpeakerRefreshThread();
                    new Thread(speakerDataManager.refreshThread).start();
                }
                // Set after the cached data has been tried, whether or not any data was found.
                speakerDataManager.loading = true;
                return;
            }
        }
    }

    /**
     * Checks the two listener types in order; a null listener fails both instanceof tests and
     * yields null.
     */
    private static BaseActivityViewModel viewModelOf(Object listener) {
        if (listener instanceof BaseViewModelCallbacks) {
            return ((BaseViewModelCallbacks) listener).viewModel;
        }
        if (listener instanceof BaseViewModelObservers) {
            return ((BaseViewModelObservers) listener).viewModel;
        }
        return null;
    }

    /** Polls every 300 ms until the preferences are loaded (and the login info, if asked). */
    private static void waitUntilReady(boolean login) {
        // With login false, only the loaded preferences are needed. There is no timeout: the
        // calling thread keeps polling for as long as the condition stays false, and an interrupt
        // is caught and polling continues.
        while (!(PreferenceCache.hasInstance() && PreferenceCache.getInstance().loaded
                && (!login || (LoginManager.hasInstance() && LoginManager.getInstance().busy)))) {
            try {
                Thread.sleep(300L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Finds or creates the three preview channels of the Android TV home screen and records their
     * ids; channels not yet shown by the user are kept for the browsable request. initialized is
     * set on every path, enabled only when the TV provider answered.
     */
    private static void initTvChannels(ChannelProgramStore store) {
        // Needs both the preferences and the login flag before it touches the provider.
        waitUntilReady(true);
        // Each pair holds the internal provider id and the display name shown on the home screen.
        String[][] channels = {
                {"PROVIDER_ID_BANNER", store.context.getString(R.string.app_name)},
                {"PROVIDER_ID_CHEF_RECOMMEND", store.context.getString(R.string.menu_channel)},
                {"PROVIDER_ID_POPULAR_PROGRAMS", store.context.getString(R.string.menu_program)}};
        try {
            // Below API 26 the provider is skipped entirely: enabled keeps its value and only
            // initialized is set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ContentResolver resolver = store.context.getContentResolver();
                // The loop reads column 0 as the channel id and column 1 as the provider id; a 0
                // in column 2 keeps the channel for the browsable request.
                Cursor cursor = resolver.query(TvContract.Channels.CONTENT_URI, ChannelProgramStore.BROWSABLE_PROJECTION, null, null, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String providerId = cursor.getString(1);
                        // The first row for each provider id wins, so a duplicate id in the
                        // provider is ignored.
                        if (providerId != null && !store.providerIds.containsKey(providerId)) {
                            store.providerIds.put(providerId, cursor.getLong(0));
                            if (cursor.getInt(2) == 0) {
                                store.channelIds.add(cursor.getLong(0));
                            }
                        }
                    }
                    cursor.close();
                }
                // Queues only the channels the provider lacks; for example, if the banner channel
                // already exists, two are queued.
                for (String[] channel : channels) {
                    if (!store.providerIds.containsKey(channel[0])) {
                        store.pendingEntries.add(store.new ChannelRecord(channel[0], channel[1]));
                    }
                }
                // Each newly inserted channel also joins channelIds so it can be offered to the
                // user; an insert that returns null leaves that provider id unrecorded.
                for (ChannelProgramStore.ChannelRecord record : store.pendingEntries) {
                    ContentValues values = new ContentValues();
                    values.put(TvContract.Channels.COLUMN_TYPE, TvContract.Channels.TYPE_PREVIEW);
                    values.put(TvContract.Channels.COLUMN_DISPLAY_NAME, record.channelName);
                    values.put(TvContract.Channels.COLUMN_INTERNAL_PROVIDER_ID, record.providerId);
                    Uri uri = resolver.insert(TvContract.Channels.CONTENT_URI, values);
                    if (uri != null) {
                        long channelId = ContentUris.parseId(uri);
                        store.providerIds.put(record.providerId, channelId);
                        store.channelIds.add(channelId);
                    }
                }
                // Clearing the queue keeps a later run from inserting the same channels again.
                store.pendingEntries.clear();
                // An exception at any earlier step skips this line, so enabled is only set after
                // the query and the inserts have completed.
                store.enabled = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppLog.log("TV channels " + store.providerIds + ", waiting for approval " + store.channelIds);
        // Reached after a caught exception too, so initialized means that the attempt has ended,
        // not that it succeeded.
        store.initialized = true;
    }
}
