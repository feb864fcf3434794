/*
 * Runs one deferred action against a target object, where the int kind picks the action and run()
 * casts the target to the type that action expects. A kind and target that do not match fail with
 * a ClassCastException. Kinds 0–11 drive toolbar, emoji-font and media-player objects. Kinds 12–20
 * drive the app's data managers and view model, and 12–18 block, polling every 300 ms, until a
 * preference cache and the login state report ready. Kind 14 fills a preference cache and sets its
 * loaded flag, the flag those polling kinds read through PreferenceCache.getInstance(). Any kind
 * outside 0–20 updates the side menu's width.
 */
package app.base;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.os.Trace;
import android.text.TextUtils;
import android.view.Surface;

import androidx.appcompat.widget.Toolbar;

import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.rtsp.RtspMediaPeriod;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.midero.goodtv.ui.base.BaseActivityViewModel;
import com.midero.goodtv.ui.sidemenu.SideMenuView;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import app.base2.BaseViewModelCallbacks;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.DrmSession;
import app.callbacks.SettableResult;
import app.common.AppLog;
import app.config.AppVersionManager;
import app.config.ChannelDataManager;
import app.config.LoginManager;
import app.config.PopularProgramManager;
import app.config.PopularTagsManager;
import app.config.PreferenceCache;
import app.config.RefDataManager;
import app.config.SearchRecordManager;
import app.config.SpeakerDataManager;
import androidx.core.provider.FontsContractCompat;
import com.google.android.exoplayer2.source.hls.HlsSampleStreamWrapper;
import app.model.Action;
import app.model.ChannelGuide;
import app.model.MediaItem;
import app.model.TypedArray2;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.ProgressiveMediaPeriod;
import com.google.android.exoplayer2.video.spherical.SphericalGLSurfaceView;
import app.tasks.PendingTask;
import androidx.core.graphics.TypefaceCompat;
import androidx.core.graphics.TypefaceCompatUtil;
import app.util.AesCrypto;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.Objects;

public final class DispatchTask implements Runnable {
    /**
     * Selects the branch of run(); it is fixed at construction, so one instance always performs
     * the same action.
     */
    public final int kind;
    /**
     * The object the chosen branch acts on. Its runtime class must be the one that branch casts
     * to.
     */
    public final Object target;

    /**
     * The arguments come target first, then kind, the reverse of the field order.
     */
    public DispatchTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        // Every branch returns after its action, so at most one action runs per call.
        switch (this.kind) {
            case 0:
                ((Toolbar) this.target).showOverflowMenu();
                return;
            // Loads emoji metadata from a font provider and reports the result to the loader's
            // callback, either onLoaded or onFailed.
            case 1: {
                androidx.emoji2.text.FontRequestEmojiCompatConfig.FontRequestMetadataLoader showHandler = (androidx.emoji2.text.FontRequestEmojiCompatConfig.FontRequestMetadataLoader) this.target;
                // Returns before any font work when mCallback is already null. The check is made
                // holding mLock.
                synchronized (showHandler.mLock) {
                    if (showHandler.mCallback == null) {
                        return;
                    }
                }
                try {
                    FontsContractCompat.FontInfo result = showHandler.retrieveFontInfo();
                    int resultCode = result.getResultCode();
                    if (resultCode == 2) {
                        synchronized (showHandler.mLock) {
                        }
                    }
                    // Any result code other than 0 is thrown here and reaches the catch below, so
                    // the callback gets onFailed rather than a partial result.
                    if (resultCode != 0) {
                        throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
                    }

                    androidx.emoji2.text.MetadataRepo metadataRepo;
                    try {
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                        androidx.emoji2.text.FontRequestEmojiCompatConfig.FontProviderHelper fontHelper = showHandler.mFontProviderHelper;
                        Context context = showHandler.mContext;
                        Objects.requireNonNull(fontHelper);
                        // The typeface is built from the one FontInfo just fetched, wrapped in a
                        // single-element array.
                        Typeface typeface = TypefaceCompat.createFromFontInfo(context, null, new FontsContractCompat.FontInfo[]{result}, 0);
                        ByteBuffer bytesForFontInfo = TypefaceCompatUtil.mmap(showHandler.mContext, null, result.getUri());
                        // Both the memory-mapped font bytes and the typeface are needed to build
                        // the metadata repo, so either being null counts as a failure.
                        if (bytesForFontInfo == null || typeface == null) {
                            throw new RuntimeException("Unable to open file.");
                        }
                        // The inner trace section is closed before the outer one by the nested
                        // finally blocks, so begin and end calls stay paired even when
                        // MetadataRepo.create throws.
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create");
                            metadataRepo = androidx.emoji2.text.MetadataRepo.create(typeface, bytesForFontInfo);
                        } finally {
                            Trace.endSection();
                        }
                    } finally {
                        Trace.endSection();
                    }
                    // mCallback is read again under mLock rather than reusing the earlier check, and nothing
                    // is delivered when it is null.
                    synchronized (showHandler.mLock) {
                        androidx.emoji2.text.EmojiCompat.MetadataRepoLoaderCallback loaderCallback = showHandler.mCallback;
                        if (loaderCallback != null) {
                            loaderCallback.onLoaded(metadataRepo);
                        }
                    }
                    // cleanUp() is called on both the success path and the failure path.
                    showHandler.cleanUp();
                } catch (Throwable t) {
                    synchronized (showHandler.mLock) {
                        androidx.emoji2.text.EmojiCompat.MetadataRepoLoaderCallback loaderCallback = showHandler.mCallback;
                        if (loaderCallback != null) {
                            loaderCallback.onFailed(t);
                        }
                    }
                    showHandler.cleanUp();
                }
                return;
            }
            case 2:
                ((PendingTask) this.target).perform();
                return;
            // Sends the player-released event while the listener set is still active, then
            // releases that set.
            case 3: {
                DefaultAnalyticsCollector collector = (DefaultAnalyticsCollector) this.target;
                AnalyticsListener.EventTime defaultEventState = collector.generateCurrentPlayerMediaPeriodEventTime();
                collector.sendEvent(defaultEventState, 1028, listener -> listener.onPlayerReleased(defaultEventState));
                collector.listeners.release();
                return;
            }
            // The removed flag makes this branch run its body only once. A second run finds
            // removed true and returns without releasing the session again.
            case 4: {
                DefaultDrmSessionManager.PreacquiredSessionReference stopCallback = (DefaultDrmSessionManager.PreacquiredSessionReference) this.target;
                if (!stopCallback.removed) {
                    DrmSession configWrapper = stopCallback.listener;
                    // The DRM session is released only when one is held. The registration is
                    // removed from the outer manager either way.
                    if (configWrapper != null) {
                        configWrapper.release(stopCallback.key);
                    }
                    stopCallback.outer.registrations.remove(stopCallback);
                    stopCallback.removed = true;
                    return;
                }
                return;
            }
            case 5:
                ((SettableResult) this.target).set(null);
                return;
            case 6: {
                ProgressiveMediaPeriod dataset = (ProgressiveMediaPeriod) this.target;
                // Requests more loading only while the period is not released. requireNonNull
                // throws if no callback has been set.
                if (!dataset.released) {
                    MediaPeriod.Callback dataObserver = dataset.callback;
                    Objects.requireNonNull(dataObserver);
                    dataObserver.onContinueLoadingRequested(dataset);
                    return;
                }
                return;
            }
            case 7: {
                ((DashMediaSource) this.target).processManifest(false);
                return;
            }
            case 8:
                ((HlsSampleStreamWrapper) this.target).maybeFinishPrepare();
                return;
            case 9:
                ((RtspMediaPeriod) this.target).maybeFinishPrepare();
                return;
            case 10:
                ((SsMediaSource) this.target).startLoadingManifest();
                return;
            // Tears down the video surface. Listeners are told the surface is destroyed before it
            // is released, so they get the Surface object before release() is called.
            case 11: {
                SphericalGLSurfaceView mediaCodecVideoRenderer = (SphericalGLSurfaceView) this.target;
                Surface surface = mediaCodecVideoRenderer.surface;
                if (surface != null) {
                    for (SphericalGLSurfaceView.VideoSurfaceListener playbackListener : mediaCodecVideoRenderer.listeners) {
                        playbackListener.onVideoSurfaceDestroyed(surface);
                    }
                }
                SurfaceTexture surfaceTexture = mediaCodecVideoRenderer.surfaceTexture;
                if (surfaceTexture != null) {
                    surfaceTexture.release();
                }
                if (surface != null) {
                    surface.release();
                }
                // Clearing both fields makes a repeat run a no-op: with surface null there are no
                // notifications and nothing to release.
                mediaCodecVideoRenderer.surfaceTexture = null;
                mediaCodecVideoRenderer.surface = null;
                return;
            }
            case 12: {
                AppVersionManager versionManager = (AppVersionManager) this.target;
                Objects.requireNonNull(versionManager);
                // Poll until the preference cache and the login state are both ready.
                boolean prefsReady = PreferenceCache.hasInstance() && PreferenceCache.getInstance().loaded;
                // Each flag counts only when its singleton exists. With no instance, the flag is
                // false without touching getInstance().
                boolean loginReady = LoginManager.hasInstance() && LoginManager.getInstance().busy;
                // The loop exits only once both flags are true, so it blocks whichever thread runs
                // this task for as long as that takes.
                while (true) {
                    if (prefsReady && loginReady) {
                        // The update thread is created and started only on the first run. Later
                        // runs keep the existing thread but still set checking.
                        if (versionManager.updateThread == null) {
                            versionManager.updateThread = versionManager.new AppVersionUpdateThread();
                            new Thread(versionManager.updateThread).start();
                        }
                        versionManager.checking = true;
                        return;
                    } else {
                        try {
                            Thread.sleep(300L);
                            prefsReady = PreferenceCache.hasInstance() && PreferenceCache.getInstance().loaded;
                            loginReady = LoginManager.hasInstance() && LoginManager.getInstance().busy;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Same wait as kind 12, then loads cached channel data before starting the update
            // thread.
            case 13: {
                ChannelDataManager channelDataManager = (ChannelDataManager) this.target;
                Objects.requireNonNull(channelDataManager);
                boolean prefsReady = PreferenceCache.hasInstance() && PreferenceCache.getInstance().loaded;
                boolean loginReady = LoginManager.hasInstance() && LoginManager.getInstance().busy;
                while (true) {
                    if (prefsReady && loginReady) {
                        String channelData = PreferenceCache.getInstance().getString("SP_KEY_CHANNEL_DATA");
                        // TextUtils.isEmpty is true for null as well as "", so a missing entry
                        // takes the "no channel data" branch.
                        if (!TextUtils.isEmpty(channelData)) {
                            try {
                                channelDataManager.channelData = new ChannelGuide(channelData);
                                AppLog.log("channel data loaded = " + channelDataManager.channelData.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            AppLog.log("no channel data loaded");
                        }
                        if (channelDataManager.updateThread == null) {
                            channelDataManager.updateThread = channelDataManager.new ChannelUpdateThread();
                            new Thread(channelDataManager.updateThread).start();
                        }
                        channelDataManager.loading = true;
                        return;
                    } else {
                        try {
                            Thread.sleep(300L);
                            prefsReady = PreferenceCache.hasInstance() && PreferenceCache.getInstance().loaded;
                            loginReady = LoginManager.hasInstance() && LoginManager.getInstance().busy;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            case 14:
                loadCommonData();
                return;
            // Same wait-then-load pattern, parsing the cached program data with Action(…, 2).
            case 15: {
                PopularProgramManager popularProgramManager = (PopularProgramManager) this.target;
                Objects.requireNonNull(popularProgramManager);
                boolean prefsReady = PreferenceCache.hasInstance() && PreferenceCache.getInstance().loaded;
                boolean loginReady = LoginManager.hasInstance() && LoginManager.getInstance().busy;
                while (true) {
                    if (prefsReady && loginReady) {
                        String programData = PreferenceCache.getInstance().getString("SP_KEY_POPULAR_PROGRAM_DATA");
                        if (!TextUtils.isEmpty(programData)) {
                            try {
                                popularProgramManager.programData = new Action(programData, 2);
                                AppLog.log("flat program data loaded = " + popularProgramManager.programData.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            AppLog.log("no flat program data loaded");
                        }
                        if (popularProgramManager.refreshThread == null) {
                            popularProgramManager.refreshThread = popularProgramManager.new ProgramRefreshThread();
                            new Thread(popularProgramManager.refreshThread).start();
                        }
                        popularProgramManager.loading = true;
                        return;
                    } else {
                        try {
                            Thread.sleep(300L);
                            prefsReady = PreferenceCache.hasInstance() && PreferenceCache.getInstance().loaded;
                            loginReady = LoginManager.hasInstance() && LoginManager.getInstance().busy;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Same pattern for popular tags, parsed as TypedArray2 with the argument 2.
            case 16: {
                PopularTagsManager popularTagsManager = (PopularTagsManager) this.target;
                Objects.requireNonNull(popularTagsManager);
                boolean prefsReady = PreferenceCache.hasInstance() && PreferenceCache.getInstance().loaded;
                boolean loginReady = LoginManager.hasInstance() && LoginManager.getInstance().busy;
                while (true) {
                    if (prefsReady && loginReady) {
                        String tags = PreferenceCache.getInstance().getString("SP_KEY_POPULAR_TAGS");
                        if (!TextUtils.isEmpty(tags)) {
                            try {
                                popularTagsManager.tags = new TypedArray2(tags, 2);
                                AppLog.log("popular tags loaded = " + popularTagsManager.tags.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            AppLog.log("no popular tags loaded");
                        }
                        if (popularTagsManager.refreshThread == null) {
                            popularTagsManager.refreshThread = popularTagsManager.new TagRefreshThread();
                            new Thread(popularTagsManager.refreshThread).start();
                        }
                        popularTagsManager.loading = true;
                        return;
                    } else {
                        try {
                            Thread.sleep(300L);
                            prefsReady = PreferenceCache.hasInstance() && PreferenceCache.getInstance().loaded;
                            loginReady = LoginManager.hasInstance() && LoginManager.getInstance().busy;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Same pattern for reference data, parsed into a MediaItem.
            case 17: {
                RefDataManager refDataManager = (RefDataManager) this.target;
                Objects.requireNonNull(refDataManager);
                boolean prefsReady = PreferenceCache.hasInstance() && PreferenceCache.getInstance().loaded;
                boolean loginReady = LoginManager.hasInstance() && LoginManager.getInstance().busy;
                while (true) {
                    if (prefsReady && loginReady) {
                        String refData = PreferenceCache.getInstance().getString("SP_KEY_REF_DATA");
                        if (!TextUtils.isEmpty(refData)) {
                            try {
                                refDataManager.refData = new MediaItem(refData);
                                AppLog.log("ref data loaded = " + refDataManager.refData.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            AppLog.log("no ref data loaded");
                        }
                        if (refDataManager.refreshThread == null) {
                            refDataManager.refreshThread = refDataManager.new RefDataRefreshThread();
                            new Thread(refDataManager.refreshThread).start();
                        }
                        refDataManager.loading = true;
                        return;
                    } else {
                        try {
                            Thread.sleep(300L);
                            prefsReady = PreferenceCache.hasInstance() && PreferenceCache.getInstance().loaded;
                            loginReady = LoginManager.hasInstance() && LoginManager.getInstance().busy;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Same wait as the other managers, but it starts no thread and sets no loading flag.
            case 18: {
                SearchRecordManager searchRecordManager = (SearchRecordManager) this.target;
                Objects.requireNonNull(searchRecordManager);
                boolean prefsReady = PreferenceCache.hasInstance() && PreferenceCache.getInstance().loaded;
                boolean loginReady = LoginManager.hasInstance() && LoginManager.getInstance().busy;
                while (true) {
                    if (prefsReady && loginReady) {
                        String data = PreferenceCache.getInstance().getString("SP_KEY_SEARCH_RECORD");
                        if (!TextUtils.isEmpty(data)) {
                            try {
                                searchRecordManager.records = new TypedArray2(data, 4);
                                AppLog.log("search record loaded = " + searchRecordManager.records.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            searchRecordManager.records = new TypedArray2();
                            AppLog.log("no search record loaded");
                        }
                        return;
                    } else {
                        try {
                            Thread.sleep(300L);
                            prefsReady = PreferenceCache.hasInstance() && PreferenceCache.getInstance().loaded;
                            loginReady = LoginManager.hasInstance() && LoginManager.getInstance().busy;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // The listener is cast to BaseViewModelCallbacks to reach its view model, so any other
            // listener implementation would fail the cast. Nothing happens without a listener.
            case 19: {
                SpeakerDataManager.SpeakerDataListener listener = ((SpeakerDataManager) this.target).listener;
                if (listener != null) {
                    ((BaseViewModelCallbacks) listener).viewModel.speakerLoading.setValue(Boolean.TRUE);
                    return;
                }
                return;
            }
            case 20: {
                BaseActivityViewModel baseActivityViewModel = (BaseActivityViewModel) this.target;
                Objects.requireNonNull(baseActivityViewModel);
                // If all data is ready, stores the login state, builds the menu and posts
                // loginLoading true.
                try {
                    if (baseActivityViewModel.isAllDataReady()) {
                        baseActivityViewModel.menuLoggedIn = LoginManager.getInstance().isLoggedIn();
                        baseActivityViewModel.buildMenuItems();
                        baseActivityViewModel.loginLoading.postValue(Boolean.TRUE);
                        return;
                    } else {
                        Thread.sleep(300L);
                        baseActivityViewModel.startRefreshThread();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            // Every kind not listed above, including negative values, ends here.
            default:
                SideMenuView sideMenuView = (SideMenuView) this.target;
                sideMenuView.updateMenuWidth();
                return;
        }
    }

    /**
     * Rebuilds the decoded in-memory copy of the stored preferences and marks the cache loaded.
     */
    private final void loadCommonData() {
        PreferenceCache cache = (PreferenceCache) this.target;
        // Loaded is set even when there is no preference store, so waiters that check the flag are
        // not held up by a missing store.
        if (cache.prefs == null) {
            AppLog.log("commonDataManager load data, sharepref is null");
            cache.loaded = true;
            return;
        }
        // The clear and the refill happen under the cache's own monitor, so code synchronizing on
        // the cache does not see a half-filled map.
        synchronized (cache) {
            cache.cache.clear();
            Map<String, ?> allDataMap = cache.prefs.getAll();
            for (String key : allDataMap.keySet()) {
                // Keys and values are both base64-decoded. For example, three stored pairs give a
                // logged count of 3, or fewer if two keys decode to the same string. A null stored
                // value would throw at toString().
                cache.cache.put(AesCrypto.base64Decode(key), AesCrypto.base64Decode(allDataMap.get(key).toString()));
            }
            AppLog.log("commonDataManager loaded key pair count = " + cache.cache.size());
        }
        // Set only after the map has been filled and the lock released.
        cache.loaded = true;
    }
}
