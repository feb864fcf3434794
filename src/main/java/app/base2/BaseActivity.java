/*
 * Base screen for every activity in the app. onCreate inflates a shared layout with a progress
 * bar, a content area and a side menu, and keeps each live instance in the static activityStack.
 * When no managers exist yet, a MainActivity starts a network check and launches each data manager
 * on its own thread; other activities finish. Valid instances then bind the
 * BaseActivityViewModel's LiveData to observers. The remaining methods route deep links, back
 * presses and activity results, and exitApp stops the manager threads and ends the process;
 * methods that use viewModel assume onCreate reached its valid path.
 */
package app.base2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.midero.goodtv.ui.alertdialog.AlertDialogActivity;
import com.midero.goodtv.ui.base.BaseActivityViewModel;
import com.midero.goodtv.ui.home.home.playcontent.PlayContentActivity;
import com.midero.goodtv.ui.home.home.playcontent.PlayContentFragment;
import com.midero.goodtv.ui.home.member.MemberFragment;
import com.midero.goodtv.ui.home.program.programcontent.ProgramContentActivity;
import com.midero.goodtv.ui.home.program.programcontent.ProgramContentFragment;
import com.midero.goodtv.ui.home.program.videocontent.ProgramVideoContentFragment;
import com.midero.goodtv.ui.login.LoginActivity;
import com.midero.goodtv.ui.sidemenu.SideMenuView;
import com.midero.goodtv.ui.submenu.SubMenuView;

import app.base.DispatchTask;
import app.binding.TileLayouts;
import app.config.AppVersionManager;
import app.config.ChannelDataManager;
import app.config.ChannelProgramStore;
import app.config.ManagerTask;
import app.config.LoginManager;
import app.config.PreferenceCache;
import app.config.PopularProgramManager;
import app.config.PopularTagsManager;
import app.config.ProgramInsertHandler;
import app.config.RefDataManager;
import app.config.SearchRecordManager;
import app.config.SpeakerDataManager;
import app.config.UuidResponseHandler;
import app.dialog.ConfirmDialog;
import app.common.AppLog;
import app.model.Action;
import app.player.ProviderCallback;
import app.util.ApkDownloadThread;
import app.util.NumberUtils;
import app.video.render.DeepLinkData;
import app.util.ViewUtils;

import java.util.ArrayList;

import org.json.JSONObject;

import tv.goodtv.app.goodtv.cn.R;
import tv.goodtv.app.goodtv.screen.main.MainActivity;

public abstract class BaseActivity extends FragmentActivity {

    /**
     * Static and shared by all subclasses: onCreate adds an instance only on its valid path and
     * onDestroy removes it by identity. onBackPressed counts it, finishNonMainActivities and
     * exitApp finish its entries, and onCreate checks it to reject a second MainActivity.
     */
    public static ArrayList<BaseActivity> activityStack = new ArrayList<>();

    /**
     * Set in onCreate once all three required views are found; openSideMenu and onBackPressed cast
     * its secondaryView to SideMenuView.
     */
    public TileLayouts tileLayouts = null;
    /**
     * Stays null when onCreate finishes early; handleUrlScheme and refreshChannelProviders check
     * for null, while fetchData and initViewModelData dereference it directly.
     */
    public BaseActivityViewModel viewModel = null;
    /**
     * Zero means the current check has not yet seen a failure; wifiCheckTask records the time of
     * the first failed check here.
     */
    public long wifiCheckStartTime = 0;

    /**
     * Holds the fragment manager and the currentFragment last set by switchFragment, which
     * onBackPressed and onActivityResult inspect.
     */
    public FragmentSwitcher fragmentNavigator = new FragmentSwitcher(getSupportFragmentManager());
    public ProgressDialog progressDialog = null;
    /**
     * Kept so that a dialog still on screen is dismissed before onBackPressed shows a new one.
     */
    public ConfirmDialog exitDialog = null;

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            // Message 1 carries no work; onPause only clears it from the queue
        }
    };

    /**
     * With a network, the task starts the view model's refresh thread and stops. Without one, the
     * first run records the start time and reposts after 5000 ms. On the next run the start time
     * is non-zero and the difference is not negative unless the clock moved back, so the alert
     * activity opens about 5 seconds after startWifiCheck.
     */
    public final Runnable wifiCheckTask = new Runnable() {
        @Override
        public final void run() {
            Context context = BaseActivity.this;
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo;
            // Short-circuits so that a missing service or a null active network counts as no
            // network; the network must be both connected and available.
            boolean hasNetwork = connectivityManager != null
                && (networkInfo = connectivityManager.getActiveNetworkInfo()) != null
                && networkInfo.isConnected() && networkInfo.isAvailable();
            if (hasNetwork) {
                viewModel.startRefreshThread();
                // Drops any pending repost so the polling ends once the network is up.
                handler.removeCallbacks(this);
            } else {
                long curTime = System.currentTimeMillis();
                if (wifiCheckStartTime > 0 && curTime - wifiCheckStartTime >= 0) {
                    handler.removeCallbacks(this);
                    Intent intent = new Intent(BaseActivity.this, AlertDialogActivity.class);
                    intent.putExtra("BUNDLE_KEY_TITLE", getString(R.string.alert_dialog_check_wifi_title));
                    intent.putExtra("BUNDLE_KEY_DESC", getString(R.string.alert_dialog_check_wifi_msg));
                    intent.putExtra("BUNDLE_KEY_YES_TEXT", getString(R.string.alert_dialog_wifi_setting));
                    intent.putExtra("BUNDLE_KEY_NO_TEXT", getString(R.string.alert_dialog_exit));
                    // onActivityResult handles request code 1003. An OK result with user action 1
                    // opens Wi-Fi settings, any other OK result exits the app, and any other
                    // result restarts the check.
                    startActivityForResult(intent, 1003);
                } else {
                    if (wifiCheckStartTime == 0) {
                        wifiCheckStartTime = curTime;
                    }
                    handler.postDelayed(this, 5000);
                }
            }
        }
    };

    /////////////////////////////////////////////////////////////////////
    // Activity Callback
    /////////////////////////////////////////////////////////////////////

    @Override public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.log("onCreate " + getClass().getName());

        // A non-null saved state means the system is recreating this activity. Each recreated
        // instance finishes, and a MainActivity also starts a fresh MainActivity, which runs
        // onCreate with a null state.
        if (savedInstanceState != null) {
            AppLog.log("restore from prev instance, kill");

            finish();

            if (MainActivity.class.isInstance(this)) {
                AppLog.log("restore from prev instance, restart HomeActivity");

                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
            }

            // Returning here skips setContentView, so viewModel stays null and the instance never
            // enters activityStack.
            return;
        }

        View view = getLayoutInflater().inflate(R.layout.activity_base, null, false);
        // The lookups are chained so missingId always names the first required view not found, and
        // that resource name goes into the exception message.
        int missingId = R.id.progressBar;
        ProgressBar progressBar = (ProgressBar) ViewUtils.findChildViewById(view, R.id.progressBar);
        RelativeLayout rlContent = null;
        SideMenuView sideMenuView = null;
        if (progressBar != null) {
            missingId = R.id.rlContent;
            rlContent = (RelativeLayout) ViewUtils.findChildViewById(view, R.id.rlContent);
            if (rlContent != null) {
                missingId = R.id.sidemenu;
                sideMenuView = (SideMenuView) ViewUtils.findChildViewById(view, R.id.sidemenu);
            }
        }
        // sideMenuView is looked up only after the other two are found, so this one null check
        // covers all three views.
        if (sideMenuView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
        }

        tileLayouts = new TileLayouts((RelativeLayout) view, progressBar, rlContent, sideMenuView, 0);
        setContentView(tileLayouts.getContainer());

        boolean valid;
        boolean dataReady;

        AppLog.log("CommonDataManager alive = " + PreferenceCache.hasInstance());

        // No PreferenceCache instance means the managers are not set up, either on first launch or
        // after exitApp cleared them. Only a MainActivity may initialise them; any other activity
        // finishes.
        if (!PreferenceCache.hasInstance()) {
            if (MainActivity.class.isInstance(this)) {
                // Check network status before the managers are initialized
                startWifiCheck();

                AppLog.log("initManager");
                AppLog.log("initEnvironmentData");

                String enableLogging = getString(R.string.enable_logging);
                String logTag = getString(R.string.log_tag);
                // Logging turns off only for an exact case-insensitive "N": "Y" and "y" enable it,
                // and so does any other text such as "maybe".
                AppLog.loggingEnabled = enableLogging.compareToIgnoreCase("Y") == 0 || enableLogging.compareToIgnoreCase("N") != 0;
                AppLog.logTag = logTag;
                // A trailing slash is appended to the API server URL; the resource server URL is
                // stored as read.
                AppLog.apiServerUrl = getString(R.string.api_server_url) + "/";
                AppLog.resourceServerUrl = getString(R.string.resource_server_url);
                AppLog.urlScheme = getString(R.string.url_scheme);
                AppLog.AES_KEY = getString(R.string.aes_key);
                AppLog.AES_IV = getString(R.string.aes_iv);
                String loggingText = "" + AppLog.loggingEnabled;
                AppLog.log("initEnvironmentData = " + loggingText + "\n" + AppLog.logTag + "\n" + AppLog.apiServerUrl
                    + "\n" + AppLog.resourceServerUrl + "\n" + getApplicationContext().getPackageName());

                // Initialize each data manager on its own thread
                if (PreferenceCache.instance == null) {
                    PreferenceCache commonDataManager = PreferenceCache.getInstance();
                    commonDataManager.prefs = getSharedPreferences("CommonDataManager", 0);
                    new Thread(new DispatchTask(commonDataManager, 14)).start();
                }
                if (RefDataManager.instance == null) {
                    RefDataManager refDataManager = RefDataManager.getInstance();
                    refDataManager.context = this;
                    new Thread(new DispatchTask(refDataManager, 17)).start();
                }
                if (LoginManager.instance == null) {
                    LoginManager loginManager = LoginManager.getInstance();
                    loginManager.context = this;
                    new Thread(new ManagerTask(loginManager, 10)).start();
                }
                if (AppVersionManager.instance == null) {
                    AppVersionManager appVersionManager = AppVersionManager.getInstance();
                    appVersionManager.context = this;
                    new Thread(new DispatchTask(appVersionManager, 12)).start();
                }
                if (ChannelDataManager.instance == null) {
                    ChannelDataManager channelDataManager = ChannelDataManager.getInstance();
                    channelDataManager.context = this;
                    new Thread(new DispatchTask(channelDataManager, 13)).start();
                }
                if (PopularTagsManager.instance == null) {
                    PopularTagsManager popularTagsManager = PopularTagsManager.getInstance();
                    popularTagsManager.context = this;
                    new Thread(new DispatchTask(popularTagsManager, 16)).start();
                }
                if (SpeakerDataManager.instance == null) {
                    SpeakerDataManager speakerDataManager = SpeakerDataManager.getInstance();
                    speakerDataManager.context = this;
                    new Thread(new ManagerTask(speakerDataManager, 14)).start();
                }
                if (PopularProgramManager.instance == null) {
                    PopularProgramManager popularProgramManager = PopularProgramManager.getInstance();
                    popularProgramManager.context = this;
                    new Thread(new DispatchTask(popularProgramManager, 15)).start();
                }
                // Unlike the others, this manager gets no context before its thread starts.
                if (SearchRecordManager.instance == null) {
                    SearchRecordManager searchRecordManager = SearchRecordManager.getInstance();
                    new Thread(new DispatchTask(searchRecordManager, 18)).start();
                }
                // The store gets this activity's callback adapter as its content listener in
                // addition to its context.
                ActivityCallbackAdapter channelProgramListener = new ActivityCallbackAdapter(this);
                if (ChannelProgramStore.instance == null) {
                    ChannelProgramStore channelProgramStore = ChannelProgramStore.getInstance();
                    channelProgramStore.context = this;
                    channelProgramStore.contentListener = channelProgramListener;
                    new Thread(new ManagerTask(channelProgramStore, 9)).start();
                }

                valid = true;
            } else {
                finish();
                valid = false;
            }
            // On the first-launch path, dataReady ends up false when valid is true. The refresh
            // thread is then not started here, and wifiCheckTask starts it once a network is
            // found.
            dataReady = !valid;
        } else if (activityStack.size() <= 0 || !MainActivity.class.isInstance(this)) {
            dataReady = true;
            valid = true;
        } else {
            finish();
            valid = false;
            dataReady = true;
        }

        // handleLink becomes true only for an instance that is finishing (valid false, dataReady
        // true). Valid instances never route deep links from onCreate; there viewModel is null, so
        // handleUrlScheme takes the routing branch.
        boolean handleLink = false;
        if (valid) {
            // The view model comes from this activity's ViewModelStore with an application-scoped
            // AndroidViewModel factory.
            viewModel = new ViewModelProvider(getViewModelStore(), new ViewModelProvider.AndroidViewModelFactory(this.getApplication())).get(BaseActivityViewModel.class);
            if (dataReady) {
                viewModel.startRefreshThread();
            }

            viewModel.loginLoading.observe(this, new ProgressAndDialogObserver(this, 0));
            viewModel.upgradeState.observe(this, new MainStateObserver(this, 0));
            viewModel.programLoading.observe(this, new ProgressAndDialogObserver(this, 1));
            viewModel.refreshTrigger.observe(this, new MainStateObserver(this, 1));
            viewModel.dialogTrigger.observe(this, new ProgressAndDialogObserver(this, 2));
            viewModel.menuItems.observe(this, new MainStateObserver(this, 2));
            viewModel.pageIndex.observe(this, new ProgressAndDialogObserver(this, 3));
            viewModel.appVersionLoading.observe(this, new MainStateObserver(this, 3));
            viewModel.refreshNeeded.observe(this, new ProgressAndDialogObserver(this, 4));

            // Registering the view model as a lifecycle observer lets it receive this activity's
            // lifecycle events.
            getLifecycle().addObserver(viewModel);

            activityStack.add(this);
            AppLog.log("ACTIVITY COUNT = " + activityStack.size());
        } else {
            handleLink = dataReady;
        }

        if (handleLink) {
            handleUrlScheme();
        }
    }

    @Override public final void onDestroy() {
        super.onDestroy();

        AppLog.log("onDestroy " + this.getClass().getSimpleName());

        // Removes only the first entry that is this exact instance. Instances that finished early
        // in onCreate were never added, so the loop finds nothing for them.
        for (int i = 0; i < activityStack.size(); i++) {
            BaseActivity act = activityStack.get(i);
            if (act == this) {
                activityStack.remove(i);
                break;
            }
        }

        AppLog.log("ACTIVITY COUNT = " + activityStack.size());
    }

    @Override public final void onPause() {
        super.onPause();
        AppLog.log("onPause " + this.getClass().getName());

        // removeMessages(1) removes only messages with that what value; the posted wifiCheckTask
        // runnable is not removed, so a pending network check survives a pause.
        handler.removeMessages(1);
    }

    @Override public final void onResume() {
        super.onResume();
        AppLog.log("onResume " + this.getClass().getName());
    }

    /////////////////////////////////////////////////////////////////////
    //
    /////////////////////////////////////////////////////////////////////

    public abstract void onSetup();

    /**
     * Returns true only when it has launched the login screen, with the action serialised through
     * toString. onActivityResult rebuilds it from INTENT_RETURN_DATA under request code 5001.
     * Returns false when the user is logged in or LoginManager has not been created.
     */
    public final boolean ensureLoggedIn(Action action) {
        if (LoginManager.hasInstance() &&
            !LoginManager.getInstance().isLoggedIn()) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("INTENT_RETURN_DATA", action.toString());
            startActivityForResult(intent, 5001);
            return true;
        }
        return false;
    }

    /**
     * Requires both viewModel and the LoginManager singleton. The login flag is copied before the
     * refresh flag is set and the menu is rebuilt, then pageIndex is set to 2.
     */
    public final void initViewModelData() {
        viewModel.menuLoggedIn = LoginManager.getInstance().isLoggedIn();
        viewModel.updateRefreshFlag(true);
        viewModel.buildMenuItems();
        viewModel.pageIndex.setValue(2);
    }

    /**
     * Reads the deep link from getIntent(), which onNewIntent updates before calling this method.
     * A missing intent or missing data returns without any change.
     */
    public final void handleUrlScheme() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        Uri data = intent.getData();
        if (data == null) {
            return;
        }

        // The deep link is handled only when there is no view model yet
        // or its loginLoading value is true
        if (viewModel == null || viewModel.loginLoading.getValue()) {
            // Clearing the data first means a later call with the same intent finds nothing and
            // does not route again. Other screens are then finished so the new one opens above
            // MainActivity.
            intent.setData(null);

            finishNonMainActivities();

            DeepLinkData deepLink = new DeepLinkData(data);
            AppLog.log("checkUrlScheme " + deepLink.toString());

            // Type 2 opens the player with action 4 and the "ch" channel, type 3 uses the
            // "channel" parameter, and type 4 opens ProgramContentActivity with the node id. Any
            // other type only consumes the link.
            if (deepLink.type == 2) {
                Uri uri = (Uri) deepLink.uri;
                int channelId = NumberUtils.parseIntSafe(
                    uri != null ? uri.getQueryParameter("ch") : "");
                Intent intentLiveEvent = new Intent(this, PlayContentActivity.class);
                intentLiveEvent.putExtra("BUNDLE_KEY_ACTION", 4);
                intentLiveEvent.putExtra("BUNDLE_KEY_PROGRAM_CHANNEL", channelId);
                startActivity(intentLiveEvent);
            } else if (deepLink.type == 3) {
                Uri uri = (Uri) deepLink.uri;
                int channel = NumberUtils.parseIntSafe(
                    uri != null ? uri.getQueryParameter("channel") : "");
                startActivity(PlayContentActivity.createChannelIntent(this, channel));
            } else if (deepLink.type == 1) {
                Uri uri = (Uri) deepLink.uri;
                int filterType = NumberUtils.parseIntSafe(uri == null ? "" : uri.getQueryParameter("type"));
                int playlistId = NumberUtils.parseIntSafe(uri != null ? uri.getQueryParameter("series") : "");
                // Both parsed values must be non-zero for the explicit playlist extras. For
                // example, type=3&series=12 sends action 3 with playlist type 3, id 12 and the
                // link's episode id, while series=0 falls back to createEpisodeIntent with just
                // the episode id.
                if (filterType != 0 && playlistId != 0) {
                    int episodeId = deepLink.getEpisodeId();
                    Intent intentProgram = new Intent(this, PlayContentActivity.class);
                    intentProgram.putExtra("BUNDLE_KEY_ACTION", 3);
                    intentProgram.putExtra("BUNDLE_KEY_PLAYLIST_TYPE", filterType);
                    intentProgram.putExtra("BUNDLE_KEY_PLAYLIST_ID", playlistId);
                    intentProgram.putExtra("BUNDLE_KEY_EPISODE_ID", episodeId);
                    startActivity(intentProgram);
                } else {
                    startActivity(PlayContentActivity.createEpisodeIntent(this, deepLink.getEpisodeId()));
                }
            } else if (deepLink.type == 4) {
                int nodeId = deepLink.nodeId;
                Intent intentCategory = new Intent(this, ProgramContentActivity.class);
                intentCategory.putExtra("BUNDLE_KEY_NODE_ID", nodeId);
                startActivity(intentCategory);
            }
        }
    }

    public final void refreshChannelProviders(boolean requestBrowsable) {
        // Runs only for MainActivity while the store is enabled and an existing view model's
        // loginLoading value is true; otherwise the call does nothing.
        if (MainActivity.class.isInstance(this) && ChannelProgramStore.getInstance().enabled) {
            if (viewModel != null && viewModel.loginLoading.getValue()) {
                // Providers belong to the ChannelProgramStore singleton
                ChannelProgramStore store = ChannelProgramStore.getInstance();
                // Provider ids are matched case-insensitively, and empty or unknown ids are
                // skipped. Each known id starts its own asynchronous request, whose response
                // handler receives the store.
                for (String providerId : store.providerIds.keySet()) {
                    if (TextUtils.isEmpty(providerId)) {
                        continue;
                    }
                    if (providerId.compareToIgnoreCase("PROVIDER_ID_BANNER") == 0) {
                        // The banner provider needs a stored UUID. Without one, it requests
                        // Record/UUID and leaves the response to UuidResponseHandler instead of
                        // refreshing banners in this call.
                        store.uuid = PreferenceCache.getInstance().getString("SP_KEY_UUID");
                        if (TextUtils.isEmpty(store.uuid)) {
                            store.fetchAsync(AppLog.createRequest(store.context, "Record/UUID", new JSONObject(), true, null),
                                new UuidResponseHandler(store));
                            continue;
                        }
                        store.refreshHomeBanners(1);
                        continue;
                    }
                    if (providerId.compareToIgnoreCase("PROVIDER_ID_CHEF_RECOMMEND") == 0) {
                        store.fetchAsync(AppLog.createRequest(store.context, "System/channels", new JSONObject(), false, null),
                            new ProgramInsertHandler(store, 0));
                        continue;
                    }
                    if (providerId.compareToIgnoreCase("PROVIDER_ID_POPULAR_PROGRAMS") == 0) {
                        store.fetchAsync(AppLog.createRequest(store.context, "System/popularPrograms", new JSONObject(), false, null),
                            new ProviderCallback(store, 6));
                    }
                }

                // Sends one system request per pending channel id, each with request code 5002.
                // onActivityResult has no branch for that code, so those results reach the
                // superclass. A device without a handler only logs the exception, and the loop
                // goes on.
                if (requestBrowsable) {
                    for (Long channelId : ChannelProgramStore.getInstance().channelIds) {
                        long longValue = channelId;
                        Intent intent = new Intent("android.media.tv.action.REQUEST_CHANNEL_BROWSABLE");
                        intent.putExtra("android.media.tv.extra.CHANNEL_ID", longValue);
                        try {
                            startActivityForResult(intent, 5002);
                        } catch (ActivityNotFoundException e) {
                            AppLog.log("could not start add channel approval UI:" + e.toString());
                        }
                    }
                    // Clearing the ids after the loop ensures each pending channel is requested
                    // only once.
                    ChannelProgramStore.getInstance().channelIds.clear();
                }
            }
        }
    }

    /**
     * Walks from the top of the stack down. finish() does not change the list, since entries leave
     * it only later in onDestroy, so the indices stay valid during the loop.
     */
    public final void finishNonMainActivities() {
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            BaseActivity ba = activityStack.get(i);
            if ((ba != null) && !MainActivity.class.isInstance(ba)) {
                ba.finish();
            }
        }
    }

    /**
     * Focuses the side menu's selected item and expands the menu, only while it is visible.
     */
    public final void openSideMenu() {
        if (((SideMenuView)tileLayouts.secondaryView).getVisibility() == View.VISIBLE) {
            ((SideMenuView)tileLayouts.secondaryView).restoreMenuState();
        }
    }

    /**
     * The download starts only while upgradeState holds null, so a call made during a running
     * download does not start a second one.
     */
    public final void fetchData(String downloadUrl) {
        // Start fetching data
        if (viewModel.upgradeState.getValue() == null) {
            BaseActivityViewModel model = viewModel;
            // The URL passes through AppLog.resolveUrl before the download thread starts, and that
            // thread reports to the view model through BaseViewModelListener.
            model.upgradeState.postValue(0);
            new ApkDownloadThread(this, AppLog.resolveUrl(downloadUrl),
                new BaseViewModelListener(model)).start();
        }
    }

    public final void startWifiCheck() {
        // Resetting the start time gives each restart a fresh 5-second wait before the alert.
        // post() runs the first check on the handler as soon as possible.
        wifiCheckStartTime = 0;
        handler.post(wifiCheckTask);
    }

    /**
     * Stops the network check, then for each manager sets its worker thread's running flag to
     * false and drops the worker and the singleton. It then finishes every tracked activity from
     * the top down and calls System.exit(0), so nothing after this call runs.
     */
    public final void exitApp() {
        handler.removeCallbacks(wifiCheckTask);

        if (SearchRecordManager.instance != null) {
            SearchRecordManager.instance = null;
        }
        if (PopularProgramManager.instance != null) {
            PopularProgramManager manager = PopularProgramManager.getInstance();
            PopularProgramManager.ProgramRefreshThread worker = manager.refreshThread;
            if (worker != null) {
                worker.running = false;
                manager.refreshThread = null;
            }
            PopularProgramManager.instance = null;
        }
        if (ChannelProgramStore.instance != null) {
            ChannelProgramStore.instance = null;
        }
        if (SpeakerDataManager.instance != null) {
            SpeakerDataManager manager = SpeakerDataManager.getInstance();
            SpeakerDataManager.SpeakerRefreshThread worker = manager.refreshThread;
            if (worker != null) {
                worker.running = false;
                manager.refreshThread = null;
            }
            SpeakerDataManager.instance = null;
        }
        if (PopularTagsManager.instance != null) {
            PopularTagsManager manager = PopularTagsManager.getInstance();
            PopularTagsManager.TagRefreshThread worker = manager.refreshThread;
            if (worker != null) {
                worker.running = false;
                manager.refreshThread = null;
            }
            PopularTagsManager.instance = null;
        }
        if (ChannelDataManager.instance != null) {
            ChannelDataManager manager = ChannelDataManager.getInstance();
            ChannelDataManager.ChannelUpdateThread worker = manager.updateThread;
            if (worker != null) {
                worker.running = false;
                manager.updateThread = null;
            }
            ChannelDataManager.instance = null;
        }
        if (AppVersionManager.instance != null) {
            AppVersionManager manager = AppVersionManager.getInstance();
            AppVersionManager.AppVersionUpdateThread worker = manager.updateThread;
            if (worker != null) {
                worker.running = false;
                manager.updateThread = null;
            }
            AppVersionManager.instance = null;
        }
        if (LoginManager.instance != null) {
            LoginManager manager = LoginManager.getInstance();
            LoginManager.AliveThread worker = manager.aliveThread;
            if (worker != null) {
                worker.running = false;
                manager.aliveThread = null;
            }
            LoginManager.instance = null;
        }
        if (RefDataManager.instance != null) {
            RefDataManager manager = RefDataManager.getInstance();
            RefDataManager.RefDataRefreshThread worker = manager.refreshThread;
            if (worker != null) {
                worker.running = false;
                manager.refreshThread = null;
            }
            RefDataManager.instance = null;
        }
        if (PreferenceCache.instance != null) {
            PreferenceCache.instance = null;
        }

        AppLog.log("uninitManager");

        for (int i = activityStack.size() - 1; i >= 0; i--) {
            BaseActivity act = activityStack.get(i);
            if (act != null) {
                act.finish();
            }
        }

        System.exit(0);
    }

    /**
     * The fragment replaces the content of rlContent, tagged with its class name. commit() is
     * asynchronous, but currentFragment changes at once, so back presses and activity results see
     * the new fragment before the transaction runs.
     */
    public final void switchFragment(Fragment f) {
        FragmentSwitcher navigator = fragmentNavigator;
        String name = f.getClass().getName();
        FragmentManager fragmentManager = navigator.fragmentManager;
        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.rlContent, f, name);
        transaction.setTransition(androidx.fragment.app.FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.commit();
        navigator.currentFragment = f;
    }

    @Override public final void onBackPressed() {
        AppLog.log("onBackPressed");

        // 檢查是否是最後一個 Activity
        int current_activity_cnt = activityStack.size();
        // Activities already finishing do not count. For example, two entries with one finishing
        // leave a count of 1, which selects the side-menu behaviour for the last screen.
        for (int i = 0; i < activityStack.size(); i++) {
            BaseActivity act = activityStack.get(i);
            if (act.isFinishing()) {
                current_activity_cnt--;
            }
        }

        if (current_activity_cnt == 1) {// 最後一個 Activity
            SideMenuView sideMenu = (SideMenuView)tileLayouts.secondaryView;
            // With the menu collapsed, a MemberFragment toggles its own sub-menu and reopens the
            // side menu when the sub-menu collapses; any other fragment just reopens the side
            // menu.
            if (!sideMenu.menuExpanded) {
                Fragment current = fragmentNavigator.currentFragment;
                if (current instanceof MemberFragment) {
                    MemberFragment fragment = (MemberFragment)current;
                    SubMenuView subMenu = (SubMenuView)fragment.binding.secondaryView;
                    if (subMenu.expanded) {
                        subMenu.collapse();
                        BaseActivity baseActivity = (BaseActivity)fragment.getActivity();
                        if (baseActivity != null) {
                            baseActivity.openSideMenu();
                        }
                    } else {
                        subMenu.expand();
                    }
                } else {
                    openSideMenu();
                }
            } else {
                // With the menu expanded, index 2 shows the exit confirmation and any other index
                // first moves the selection to 2. So from another entry, leaving takes two back
                // presses.
                boolean isLoginMenu = (sideMenu.selectedIndex == 2);
                if (isLoginMenu) {
                    // 詢問是否離開程式
                    if (exitDialog != null) {
                        exitDialog.dismiss();
                    }
                    // The confirm button gets a ViewModelRefreshListener for this activity and
                    // cancel gets a listener that does nothing.
                    exitDialog = new ConfirmDialog(this, getString(R.string.alert_dialog_exit_app_msg),
                        getString(R.string.alert_dialog_exit),
                        new ViewModelRefreshListener(this),
                        getString(R.string.alert_dialog_cancel),
                        new NoOpListener());
                    exitDialog.show();
                } else {
                    sideMenu.selectMenuIndex(2);
                }
            }
        } else {
            Fragment fragment = fragmentNavigator.currentFragment;
            // On non-last screens, a player with its control layout showing only hides the
            // controls. The next back press then finishes the activity; super.onBackPressed is
            // never called.
            if (fragment instanceof PlayContentFragment) {
                boolean isLandscapePlayer = (((PlayContentFragment)fragment).binding.controlLayout.getVisibility() ==
                    View.VISIBLE);
                if (isLandscapePlayer) {
                    ((PlayContentFragment)fragment).hideControls();
                    return;
                }
            }

            finish();
        }
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override // Callback
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 1000 and 1001 act alike: an OK result with user action 1 starts the update
        // download when AppVersionManager exists. A non-OK result for these codes matches no
        // branch and falls through to the superclass.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle != null && bundle.getInt("BUNDLE_KEY_USER_ACTION") == 1 && AppVersionManager.hasInstance()) {
                fetchData(AppVersionManager.getInstance().getDownloadUrl());
            }
        } else if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle != null && bundle.getInt("BUNDLE_KEY_USER_ACTION") == 1 && AppVersionManager.hasInstance()) {
                fetchData(AppVersionManager.getInstance().getDownloadUrl());
            }
        } else if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                bundle.getInt("BUNDLE_KEY_USER_ACTION");
            }
        } else if (requestCode == 1003) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    if (bundle.getInt("BUNDLE_KEY_USER_ACTION") == 1) {
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        intent.setAction(Settings.ACTION_WIFI_SETTINGS);
                        startActivityForResult(intent, 6001);
                    } else {
                        exitApp();
                    }
                }
            } else {
                startWifiCheck();
            }
        } else if (requestCode == 6001) {
            startWifiCheck();
        } else if (requestCode == 5001 && resultCode == Activity.RESULT_OK) { // Request to a customer login
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String trigger = bundle.getString("INTENT_RETURN_DATA", null);
                if (!TextUtils.isEmpty(trigger)) {
                    // The action comes back from the string that ensureLoggedIn stored. For a
                    // popular action with data, the number is handed to the current fragment's
                    // view model; other fragment types ignore it.
                    Action action = new Action(trigger, 0);

                    Fragment fragment = fragmentNavigator.currentFragment;
                    if (fragment != null) {
                        if (fragment instanceof ProgramContentFragment) {
                            AppLog.log("pending action cmd " + action.toString());
                            if (action.isPopularAction()) {
                                String actionData = action.getActionData();
                                if (!TextUtils.isEmpty(actionData)) {
                                    ((ProgramContentFragment)fragment).viewModel.handlePendingAction(Integer.valueOf(actionData));
                                }
                            }
                        } else if (fragment instanceof PlayContentFragment) {
                            AppLog.log("pending action cmd " + action.toString());
                            if (action.isPopularAction()) {
                                String actionData = action.getActionData();
                                if (!TextUtils.isEmpty(actionData)) {
                                    ((PlayContentFragment)fragment).viewModel.handlePendingAction(Integer.valueOf(actionData));
                                }
                            }
                        } else if (fragment instanceof ProgramVideoContentFragment) {
                            AppLog.log("pending action cmd " + action.toString());
                            if (action.isPopularAction()) {
                                String actionData = action.getActionData();
                                if (!TextUtils.isEmpty(actionData)) {
                                    ((ProgramVideoContentFragment)fragment).viewModel.handlePendingAction(Integer.valueOf(actionData));
                                }
                            }
                        }
                    }
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Copy the new intent's extras and data into the current intent
        Bundle bundlePush = intent.getExtras();
        Uri uri = intent.getData();

        if (bundlePush != null || uri != null) {
            Intent intentOld = getIntent();

            if (bundlePush != null) {
                intentOld.putExtras(bundlePush);
            }
            if (uri != null) {
                intentOld.setData(uri);
            }
        }

        handleUrlScheme();

        AppLog.log("onNewIntent: " + this.getClass().getName());
    }

    /**
     * The dialog is dismissed only while showing, and any exception from dismiss is printed and
     * ignored. The field is cleared either way, so later calls do nothing until a new dialog is
     * assigned.
     */
    public final void dismissProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                try {
                    progressDialog.dismiss();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            progressDialog = null;
        }
    }
}
