/*
 * Keeps the side-menu list and loading flags of an activity that shows the app's section
 * fragments, and ties the shared data managers to that activity's lifecycle. onPause marks
 * LoginManager paused and stamps the pause time. onResume uses LoginManager's paused and
 * inBackground flags to detect a return from background, then sets the existing managers' update
 * times to 0. It then points every existing manager's listener at this model, restores any saved
 * page index and sets refreshNeeded. The menu is rebuilt whenever the login state differs from the
 * one it was last built for.
 */
package com.midero.goodtv.ui.base;

import android.app.Application;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import app.base.DispatchTask;
import app.base2.BaseViewModelCallbacks;
import app.base2.BaseViewModelObservers;
import app.config.AppVersionManager;
import app.config.ChannelDataManager;
import app.config.ChannelProgramStore;
import app.config.LoginManager;
import app.config.PopularProgramManager;
import app.config.PopularTagsManager;
import app.config.PreferenceCache;
import app.config.RefDataManager;
import app.config.SpeakerDataManager;
import app.layout.SingleLiveEvent;
import app.sidemenu.MenuItemInfo;

import com.midero.goodtv.ui.home.advancedfilter.AdvancedFilterFragment;
import com.midero.goodtv.ui.home.channel.ChannelFragment;
import com.midero.goodtv.ui.home.donate.DonateFragment;
import com.midero.goodtv.ui.home.home.HomeFragment;
import com.midero.goodtv.ui.home.member.MemberFragment;
import com.midero.goodtv.ui.home.program.ProgramFragment;
import com.midero.goodtv.ui.home.search.SearchFragment;
import com.midero.goodtv.ui.login.LoginActivity;

import java.util.ArrayList;

import tv.goodtv.app.goodtv.cn.R;

import app.common.AppLog;

public class BaseActivityViewModel extends FragmentViewModel {
    public MutableLiveData<Boolean> programLoading;

    // app upgrade download: null none, 0 running, 1 done, 2 failed
    public MutableLiveData<Integer> upgradeState;
    public MutableLiveData<ArrayList<MenuItemInfo>> menuItems = new MutableLiveData<>();

    /**
     * Login state the current menu list was built for. onResume rebuilds the menu only when
     * LoginManager reports a different state; buildMenuItems itself does not update this field.
     */
    public boolean menuLoggedIn = false;

    public MutableLiveData<Boolean> loginLoading;
    /**
     * The constructor sets programLoading, loginLoading and appVersionLoading to false. This flag
     * and the channel, tag and speaker flags hold null until something sets them.
     */
    public MutableLiveData<Boolean> refLoading = new MutableLiveData<>();
    public MutableLiveData<Boolean> appVersionLoading;
    public MutableLiveData<Boolean> channelLoading = new MutableLiveData<>();
    public MutableLiveData<Boolean> tagLoading = new MutableLiveData<>();
    public MutableLiveData<Boolean> speakerLoading = new MutableLiveData<>();

    public SingleLiveEvent<Boolean> refreshTrigger;
    public SingleLiveEvent<Boolean> dialogTrigger;

    /**
     * No initial value; onResume sets it only when PreferenceCache holds a saved index.
     */
    public MutableLiveData<Integer> pageIndex;
    public SingleLiveEvent<Boolean> refreshNeeded = new SingleLiveEvent<>();

    /**
     * Set at construction, so the four-hour check on the first resume counts from when the model
     * was made. It is separate from the base class's lastPauseTime, which this class's onPause
     * does not update.
     */
    public long lastPauseTime2 = System.currentTimeMillis();

    public BaseActivityViewModel(Application application) {
        super(application);

        programLoading = new MutableLiveData<>();
        programLoading.setValue(false);

        upgradeState = new MutableLiveData<>();
        upgradeState.setValue(null);

        loginLoading = new MutableLiveData<>();
        loginLoading.setValue(false);
        refreshTrigger = new SingleLiveEvent<>();
        refreshTrigger.setValue(false);
        dialogTrigger = new SingleLiveEvent<>();
        dialogTrigger.setValue(false);
        appVersionLoading = new MutableLiveData<>();
        appVersionLoading.setValue(false);
        pageIndex = new MutableLiveData<>();
    }

    /**
     * Overrides the base pause handler without calling it, so the base message removal and
     * reloadFlag reset do not run for this class.
     */
    @Override
    public final void onPause(LifecycleOwner owner) {
        AppLog.log("onPause " + getClass().getSimpleName());

        if (LoginManager.hasInstance()) {
            // onResume treats the pause as a trip to the background only if inBackground is also
            // true by then.
            LoginManager.getInstance().paused = true;
        }

        refreshNeeded.setValue(false);
        lastPauseTime2 = System.currentTimeMillis();
    }

    @Override
    public final void onResume(LifecycleOwner owner) {
        AppLog.log("onResume " + getClass().getSimpleName());

        boolean needsUpdate = false;
        if (LoginManager.hasInstance()) {
            LoginManager loginManager = LoginManager.getInstance();
            // True only when this model saw a pause and inBackground is set. Both flags are
            // cleared right after, so one background trip triggers the resets below once.
            boolean backFromBackground = loginManager.paused ? loginManager.inBackground : false;
            loginManager.paused = false;
            loginManager.inBackground = false;
            if (backFromBackground) {
                AppLog.log("app return from background");
                LoginManager manager = LoginManager.getInstance();
                manager.stale = true;
                manager.lastResponse = null;
                // The version check is reset only while upgradeState is null. While a download
                // runs, or after it has finished or failed (0, 1, 2), it is left alone.
                if (AppVersionManager.hasInstance() && upgradeState.getValue() == null) {
                    AppVersionManager appVersionManager = AppVersionManager.getInstance();
                    appVersionManager.needsUpdate = true;
                    appVersionManager.lastAttemptTime = 0;
                }
                // Each manager that already exists gets lastUpdateTime 0; managers not yet created
                // are skipped.
                if (RefDataManager.hasInstance()) {
                    RefDataManager.getInstance().lastUpdateTime = 0;
                }
                if (ChannelDataManager.instance != null) {
                    ChannelDataManager.getInstance().lastUpdateTime = 0;
                }
                if (PopularTagsManager.instance != null) {
                    PopularTagsManager.getInstance().lastUpdateTime = 0;
                }
                if (SpeakerDataManager.instance != null) {
                    SpeakerDataManager.getInstance().lastUpdateTime = 0;
                }
                if (PopularProgramManager.instance != null) {
                    PopularProgramManager.getInstance().lastUpdateTime = 0;
                }
            }

            // rebuild the side menu when the login state changed
            boolean current = LoginManager.getInstance().isLoggedIn();
            // needsUpdate then forces refreshNeeded true below, whatever the pause length.
            if (menuLoggedIn != current) {
                menuLoggedIn = current;
                buildMenuItems();
                needsUpdate = true;
            }
        }

        // Listeners are replaced on every resume with new wrappers around this model, so each
        // existing manager reports here even if another model registered since.
        if (AppVersionManager.hasInstance()) {
            AppVersionManager.getInstance().listener = new BaseViewModelCallbacks(this);
        }
        if (RefDataManager.hasInstance()) {
            RefDataManager.getInstance().listener = new BaseViewModelObservers(this);
        }
        if (ChannelDataManager.instance != null) {
            ChannelDataManager.getInstance().listener = new BaseViewModelCallbacks(this);
        }
        if (PopularTagsManager.instance != null) {
            PopularTagsManager.getInstance().listener = new BaseViewModelObservers(this);
        }
        if (SpeakerDataManager.instance != null) {
            SpeakerDataManager.getInstance().listener = new BaseViewModelCallbacks(this);
        }
        if (PopularProgramManager.instance != null) {
            PopularProgramManager.getInstance().listener = new BaseViewModelObservers(this);
        }

        // A non-negative lastIndex is a saved page, and it is consumed once by resetting it to -1.
        // Example: lastIndex 3 sets pageIndex to 3 and leaves -1, so later resumes keep the page
        // as it is.
        int preserved = PreferenceCache.getInstance().lastIndex;
        if (preserved >=0) {
            PreferenceCache.getInstance().lastIndex = -1;
            pageIndex.setValue((Integer)preserved);
        }

        updateRefreshFlag(needsUpdate);
    }

    /**
     * Builds seven entries in list order: the login or member entry, then search, home, channel,
     * program, advanced filter and donate. When logged in, the first entry is titled with the
     * user's name and opens MemberFragment. When logged out, it shows the login text and opens
     * LoginActivity. postValue lets this run off the main thread and delivers the list on the main
     * thread later.
     */
    public final void buildMenuItems() {
        ArrayList<MenuItemInfo> menus = new ArrayList<>();

            // login or member
            MenuItemInfo menuInfo;
            if (LoginManager.getInstance().isLoggedIn()) {
                menuInfo = new MenuItemInfo(
                        2, LoginManager.getInstance().loginInfo.getName(),
                        R.drawable.side_menu_member_selector,
                        1,
                        MemberFragment.class);
            } else {
                menuInfo = new MenuItemInfo(2,
                        getApplication().getString(R.string.menu_login),
                        R.drawable.side_menu_member_selector,
                        2,
                        LoginActivity.class);
            }
            menus.add(menuInfo);

        // search
        menuInfo = new MenuItemInfo(1,
                getApplication().getString(R.string.menu_search),
                R.drawable.side_menu_search_selector,
                1,
                SearchFragment.class);
        menus.add(menuInfo);

        // home
        menuInfo = new MenuItemInfo(1,
                getApplication().getString(R.string.menu_home),
                R.drawable.side_menu_home_selector,
                1,
                HomeFragment.class);
        menus.add(menuInfo);

        // channel
        menuInfo = new MenuItemInfo(1,
                getApplication().getString(R.string.menu_channel),
                R.drawable.side_menu_channel_selector,
                1,
                ChannelFragment.class);
        menus.add(menuInfo);

        // program
        menuInfo = new MenuItemInfo(1,
                getApplication().getString(R.string.menu_program),
                R.drawable.side_menu_program_selector,
                1,
                ProgramFragment.class);
        menus.add(menuInfo);

        // advanced filter
        menuInfo = new MenuItemInfo(1,
                getApplication().getString(R.string.menu_advanced_filter),
                R.drawable.side_menu_advanced_filter_selector,
                1,
                AdvancedFilterFragment.class);
        menus.add(menuInfo);

        // donate
        menuInfo = new MenuItemInfo(1,
                getApplication().getString(R.string.menu_donate),
                R.drawable.side_menu_donate_selector,
                1,
                DonateFragment.class);
        menus.add(menuInfo);

        menuItems.postValue(menus);
    }

    /**
     * Returns true only when all nine flags are true. They come from the preference cache, the
     * login, ref, app-version, channel, tag, speaker and program managers, and the channel program
     * store; any false flag makes the result false. Each flag is logged first.
     */
    public final boolean isAllDataReady() {
        boolean fResult = false;

        boolean bCommonDataReady = PreferenceCache.getInstance().loaded;
        boolean bLoginDataReady = LoginManager.getInstance().busy;
        boolean bRefDataReady = RefDataManager.getInstance().loading;
        boolean bAppVersionDataReady = AppVersionManager.getInstance().checking;
        boolean bChannelDataReady = ChannelDataManager.getInstance().loading;
        boolean bTagDataReady = PopularTagsManager.getInstance().loading;
        boolean bSpeakerDataReady = SpeakerDataManager.getInstance().loading;
        boolean bFlatProgramDataReady = PopularProgramManager.getInstance().loading;
        boolean bTVProviderReady = ChannelProgramStore.getInstance().initialized;
        AppLog.log("CommonDataReady " + bCommonDataReady +
                ", LoginDataReady " + bLoginDataReady +
                ", RefDataReady " + bRefDataReady +
                ", AppVersionDataReady " + bAppVersionDataReady +
                " , ChannelDataReady " + bChannelDataReady +
                ", TagDataReady " + bTagDataReady +
                ", SpeakerDataReady " + bSpeakerDataReady +
                ", flatProgramDataReady " + bFlatProgramDataReady +
                ", TVProviderReady " + bTVProviderReady);

        if (bCommonDataReady && bLoginDataReady && bRefDataReady && bAppVersionDataReady &&
                bChannelDataReady && bTagDataReady && bSpeakerDataReady &&
                bFlatProgramDataReady && bTVProviderReady)
            fResult = true;

        return fResult;
    }

    /**
     * Readiness is checked on a new thread (DispatchTask 20): once all data is ready the side menu
     * is built and loginLoading turns true; until then it checks again every 300 ms.
     */
    public final void startRefreshThread() {
        Thread thread = new Thread(new DispatchTask(this, 20));
        thread.start();
    }

    /**
     * refreshNeeded is true when the caller asks for it or the last pause was at least 14,400,000
     * ms (4 × 60 × 60 × 1000, four hours) ago. Example: a pause 5 hours back gives diff
     * 18,000,000, so the result is true even with needsUpdate false. A 1-hour pause with
     * needsUpdate false gives false.
     */
    public final void updateRefreshFlag(boolean needsUpdate) {
        long currTimestamp = System.currentTimeMillis();
        long diff = currTimestamp - lastPauseTime2;
        long expiredInterval = 4 * 60 * 60 * 1000;
        boolean expired = diff >= expiredInterval;
        refreshNeeded.setValue(needsUpdate || expired);
    }
}
