/*
 * Runs the whole app on Robolectric against the stub server through AppTest's host, driving it
 * with D-pad keys as a TV user would. Each test starts MainActivity, waits in real time for
 * visible texts, focus or activities, and checks the app's state. Intents leaving the app are
 * collected in outside and answered RESULT_CANCELED, which lets tests see installer, Wi-Fi and TV
 * channel requests without leaving the app. Server behaviour such as a newer app version is
 * switched by StubServer.command before or during a test.
 */
package tv.goodtv.app.goodtv.screen.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.midero.goodtv.ui.alertdialog.AlertDialogActivity;
import com.midero.goodtv.ui.home.advancedfilter.AdvancedFilterFragment;
import com.midero.goodtv.ui.home.channel.ChannelFragment;
import com.midero.goodtv.ui.home.donate.DonateFragment;
import com.midero.goodtv.ui.home.home.HomeFragment;
import com.midero.goodtv.ui.home.home.playcontent.PlayContentActivity;
import com.midero.goodtv.ui.home.program.ProgramFragment;
import com.midero.goodtv.ui.home.program.programcontent.ProgramContentActivity;
import com.midero.goodtv.ui.home.search.SearchFragment;

import app.config.PreferenceCache;
import app.config.RefDataManager;
import app.sidemenu.SideMenuItemView;
import stub.StubServer;
import testsupport.AppTest;

/** Start, side menu, Back/exit, Wi-Fi check, version check with the APK download, deep links, TV home-screen channels. */
public class StartTest extends AppTest {

    @Test
    public void startShowsSideMenuAndHomeRowsFromTheServer() throws Exception {
        startApp();
        waitForText("Staff picks");
        assertEquals(List.of("Log in", "Search", "Home", "Channels", "Programs", "Filter", "Donate"),
                sideMenu().menuItems.stream().map(m -> m.title).collect(Collectors.toList()));
        assertTrue(main().fragmentNavigator.currentFragment instanceof HomeFragment);
        assertTrue(focused() instanceof SideMenuItemView);
        // The primary view is checked hidden once start finishes, as the trailing comment says.
        assertFalse(main().tileLayouts.primaryView.isShown());     // the progress bar is gone
    }

    @Test
    public void focusingMenuEntriesShowsTheirPagesAndRightEntersThePage() throws Exception {
        startApp();
        waitForText("Staff picks");
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        // Right from the side menu must move focus into the page's cards and collapse the menu.
        waitFor("focus on Home's cards", () -> !sideMenu().menuExpanded && main().tileLayouts.secondaryContainer.hasFocus());
        // Up to three Left presses, stopping as soon as a side-menu item holds focus, since the
        // number needed to leave the cards depends on where focus landed.
        for (int i = 0; i < 3 && !(focused() instanceof SideMenuItemView); i++) key(KeyEvent.KEYCODE_DPAD_LEFT);   // left of the first card
        waitFor("focus back on the side menu", () -> focused() instanceof SideMenuItemView && sideMenu().menuExpanded);
        Class<?>[] below = {ChannelFragment.class, ProgramFragment.class, AdvancedFilterFragment.class, DonateFragment.class};
        for (Class<?> page : below) {
            key(KeyEvent.KEYCODE_DPAD_DOWN);
            waitFor(page.getSimpleName(), () -> page.isInstance(main().fragmentNavigator.currentFragment)
                    && main().fragmentNavigator.currentFragment.isVisible());
        }
        // From Donate, menu index 6, five Ups reach index 1, Search; two Downs then reach index 3,
        // Channels.
        key(KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP);
        waitFor("Search page", () -> main().fragmentNavigator.currentFragment instanceof SearchFragment);
        key(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
        waitForText("第一台");                                      // Channels page
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        waitFor("focus on a channel card", () -> focusedText().contains("第一台"));
    }

    @Test
    public void returnFromBackgroundFetchesTheServerDataAgainAndChecksTheVersion() throws Exception {
        startApp();
        RefDataManager refData = RefDataManager.getInstance();
        // lastUpdateTime is kept from the first fetch, so a later larger value proves the server
        // data was fetched again after returning.
        waitFor("ref data", () -> refData.lastUpdateTime > 0);
        long first = refData.lastUpdateTime;
        StubServer.command("version 2");
        // pressHome pauses and stops the top screen and sends TRIM_MEMORY_UI_HIDDEN; openApp
        // restarts and resumes it.
        pressHome();                                                // the user leaves the app
        openApp();
        waitFor("ref data fetched again", () -> refData.lastUpdateTime > first);
        waitForActivity(AlertDialogActivity.class);
        waitForText(main().getString(tv.goodtv.app.goodtv.cn.R.string.alert_dialog_app_upgrade_remind_me_later));
    }

    @Test
    public void backGoesHomeThenAsksToExit() throws Exception {
        startApp();
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        waitFor("Channels", () -> main().fragmentNavigator.currentFragment instanceof ChannelFragment);
        key(KeyEvent.KEYCODE_BACK);
        // Back from Channels returns to Home, menu index 2, instead of leaving; only a second Back
        // reaches the exit question.
        waitFor("Home again", () -> main().fragmentNavigator.currentFragment instanceof HomeFragment && sideMenu().selectedIndex == 2);
        key(KeyEvent.KEYCODE_BACK);
        waitForText(main().getString(tv.goodtv.app.goodtv.cn.R.string.alert_dialog_exit_app_msg));
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();   // Cancel: never Exit (System.exit)
        waitFor("the dialog closed", () -> dialog() == null);
        assertTrue(main().fragmentNavigator.currentFragment instanceof HomeFragment);
        assertFalse(main().isFinishing());
    }

    @Test
    public void offlineStartAsksForWifiSettingsThenStartsWhenOnline() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the app cannot start; the saved info is restored before the key
        // press so the check after returning from settings succeeds.
        shadowOf(cm).setActiveNetworkInfo(null);
        start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), -1);
        // The looper clock is moved ahead so delayed network checks run at once instead of after
        // five real seconds.
        advance(Duration.ofSeconds(5));                             // the second failed check opens the dialog
        waitForActivity(AlertDialogActivity.class);
        waitForText(main().getString(tv.goodtv.app.goodtv.cn.R.string.alert_dialog_check_wifi_title));
        shadowOf(cm).setActiveNetworkInfo(online);
        key(KeyEvent.KEYCODE_DPAD_CENTER);                          // "Wi-Fi settings"
        // The Wi-Fi settings intent goes to outside and is answered RESULT_CANCELED; the app must
        // then be back on MainActivity with its login loading.
        waitFor("Wi-Fi settings, then the start", () -> outside.stream().anyMatch(i -> Settings.ACTION_WIFI_SETTINGS.equals(i.getAction()))
                && top() == main() && Boolean.TRUE.equals(main().viewModel.loginLoading.getValue()));
        waitForText("Staff picks");
    }

    @Test
    public void newerVersionOffersUpgradeAndDownloadsTheApk() throws Exception {
        StubServer.command("version 2");
        // Started without startApp because the upgrade prompt may appear before the side menu,
        // which startApp waits for.
        start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), -1);   // the prompt may come before the menu
        waitForActivity(AlertDialogActivity.class);
        waitForText(main().getString(tv.goodtv.app.goodtv.cn.R.string.alert_dialog_app_upgrade_remind_me_later));
        // Center presses the focused button, the proceed one.
        key(KeyEvent.KEYCODE_DPAD_CENTER);                          // proceed
        waitFor("the installer", () -> outside.stream().anyMatch(i -> i.getData() != null && i.getData().toString().endsWith("download_file.apk")));
        File apk = new File(main().getFilesDir(), "download_file.apk");
        assertTrue(apk.length() > 0);
        // After the download the progress dialog and upgrade state must both be cleared and Home
        // shown.
        waitFor("progress dialog closed, then Home", () -> main().progressDialog == null && main().viewModel.upgradeState.getValue() == null
                && shows("Staff picks"));
    }

    @Test
    public void forcedUpgradeHasNoWayBack() throws Exception {
        StubServer.command("version 2 force");
        start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), -1);
        AlertDialogActivity dialog = waitForActivity(AlertDialogActivity.class);
        // The forced prompt offers only proceed; the remind-me-later text is checked absent.
        waitForText(main().getString(tv.goodtv.app.goodtv.cn.R.string.alert_dialog_app_upgrade_proceed));
        assertFalse(shows(main().getString(tv.goodtv.app.goodtv.cn.R.string.alert_dialog_app_upgrade_remind_me_later)));
        key(KeyEvent.KEYCODE_BACK);
        // key settles after the press, so a dialog that closed on Back would already be gone or
        // finishing here.
        assertTrue(top() == dialog && !dialog.isFinishing());
    }

    @Test
    public void deepLinksOpenTheirScreens() throws Exception {
        startApp(new Intent(Intent.ACTION_VIEW, Uri.parse("tvapp://program?nodeId=11")));
        ProgramContentActivity program = waitForActivity(ProgramContentActivity.class);
        assertEquals(11, program.getIntent().getIntExtra("BUNDLE_KEY_NODE_ID", 0));
        // Host.start finds MainActivity at the bottom of the stack, destroys the activities above
        // it and delivers the intent through newIntent, restart and resume.
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("tvapp://play?channel=101"), main(), MainActivity.class), -1);   // app running: onNewIntent
        PlayContentActivity play = waitForActivity(PlayContentActivity.class);
        assertTrue(play.getIntent().getExtras().toString().contains("101"));
        waitForText("講台頻道");                                    // the player's texts
        waitFor("the program screen closed (non-main activities finish)", () -> program.isDestroyed());
    }

    @Test
    public void tvHomeScreenChannelsGetTheirPrograms() throws Exception {
        startApp();
        waitFor("3 channels with preview programs", () -> tvProvider.rows("channel").size() == 3
                && titles().contains("登山寶訓") && titles().contains("晨光講台") && titles().contains("講台頻道"));
        // One channel-browsable request per channel, each sent outside the app.
        assertEquals(3, outside.stream().filter(i -> "android.media.tv.action.REQUEST_CHANNEL_BROWSABLE".equals(i.getAction())).count());
        assertFalse(PreferenceCache.getInstance().getString("SP_KEY_UUID").isEmpty());   // Record/UUID stored
    }

    @Test
    public void tvHomeScreenHttpsLinksOpenTheirEpisodeAndPlaylist() throws Exception {
        startApp();
        waitFor("the banners' https links", () -> links().size() == 2);
        for (String link : links()) {
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            // Resolved through the package manager, so the check covers the app's declared intent
            // filters, not just the class name.
            android.content.pm.ActivityInfo to = main().getPackageManager().resolveActivity(view, 0).activityInfo;   // as the system hands it on
            assertEquals(MainActivity.class.getName(), to.name);
            start(view.setClassName(to.packageName, to.name), -1);
            PlayContentActivity play = waitForActivity(PlayContentActivity.class);
            Uri uri = Uri.parse(link);
            // A link with series must open its playlist id, any other its episode id.
            if (uri.getQueryParameter("series") != null) {
                assertEquals(Integer.parseInt(uri.getQueryParameter("series")), play.getIntent().getIntExtra("BUNDLE_KEY_PLAYLIST_ID", 0));
            } else {
                assertEquals(Integer.parseInt(uri.getQueryParameter("episode")), play.getIntent().getIntExtra("BUNDLE_KEY_EPISODE_ID", 0));
            }
        }
    }

    @Test
    public void tvHomeScreenLinksKeepAsciiDigitsOnADeviceInArabic() throws Exception {
        java.util.Locale locale = java.util.Locale.getDefault();
        // The default locale is switched to Arabic before start so the links are built under it;
        // the finally block restores it so later tests are unaffected.
        java.util.Locale.setDefault(java.util.Locale.forLanguageTag("ar"));
        try {
            startApp();
            waitFor("the banners' https links", () -> links().size() == 2);
            // Every query value must match [0-9]+, so a number written in another digit set fails.
            for (String link : links()) assertTrue(link, link.matches("https://localhost/watch\\?[a-z]+=[0-9]+(&[a-z]+=[0-9]+)*"));
        } finally {
            java.util.Locale.setDefault(locale);
        }
    }

    private List<String> links() {
        // Reads intent_uri from each preview program row, keeping only non-null https links.
        return tvProvider.rows("preview_program").stream().map(v -> v.getAsString("intent_uri"))
                .filter(u -> u != null && u.startsWith("https://")).collect(Collectors.toList());
    }

    private List<String> titles() {
        return tvProvider.rows("preview_program").stream().map(v -> v.getAsString("title")).collect(Collectors.toList());
    }
}
