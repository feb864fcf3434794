/*
 * Login tests drive the login screen with keys and direct view calls against the stub server. They
 * check the result in three places: LoginManager, the login info cached in PreferenceCache, and
 * the server's token map. For QR login, the code the server issued is read back through
 * serverField("lastOtp"), then confirmed with a server command for a chosen member. That command
 * is only sent once the QR code shows, because that is when the server has issued the code.
 */
package com.midero.goodtv.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import java.util.Map;

import org.junit.Test;

import com.midero.goodtv.ui.home.member.MemberFragment;
import com.midero.goodtv.ui.home.program.programcontent.ProgramContentActivity;

import app.config.LoginManager;
import app.config.PreferenceCache;
import stub.StubServer;
import testsupport.AppTest;

/** QR and account login, the password field, the login gate that replays the pending action, forced logout on RtCode 46. */
public class LoginTest extends AppTest {

    @Test
    public void loggedOutMemberEntryOpensQrLoginAndConfirmLogsIn() throws Exception {
        startApp();
        key(KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP);   // Home -> Search -> "Log in"
        LoginActivity login = waitForActivity(LoginActivity.class);
        LoginFragment fragment = (LoginFragment) login.fragmentNavigator.currentFragment;
        // Reading lastOtp before the QR image and countdown show could pick up a code that has not
        // been issued yet.
        waitFor("the QR code and its countdown", () -> fragment.binding.ivQRCode.getDrawable() != null && shows("01:5"));
        String otp = (String) serverField("lastOtp");
        // The view model's OTP matches the server's last one, so the QR on screen carries the code
        // the server issued.
        assertEquals(otp, fragment.viewModel.qrCodeResult.getValue().getOtp());
        // The command takes the OTP and a member number, here confirming the code as member 1.
        StubServer.command("confirm " + otp + " 1");
        waitFor("back on the member page", () -> top() == main() && main().fragmentNavigator.currentFragment instanceof MemberFragment);
        waitForText("測試會員");
        assertTrue(LoginManager.getInstance().isLoggedIn());
        assertTrue(PreferenceCache.getInstance().getString("SP_KEY_LOGIN_INFO").contains("測試會員"));   // kept for the next start
        // The token the app now sends must be a key in the server's token map.
        assertTrue(((Map<?, ?>) serverField("tokens")).containsKey(app.common.AppLog.getToken()));
        key(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN,
                KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);   // the member sub menu's "Log out"
        // After logout, the side menu's first entry reads "Log in" again.
        waitFor("Log in again", () -> "Log in".equals(sideMenu().menuItems.get(0).title));
        clearOtp();
        key(KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP);   // Home -> Search -> "Log in"
        confirmLogin(2);                                           // another member
        // Once logged in, the first menu entry shows the member's name, here member 2's.
        waitFor("the second member in the menu", () -> top() == main() && "第二會員".equals(sideMenu().menuItems.get(0).title));
    }

    @Test
    public void accountLoginWithMaskedPassword() throws Exception {
        startApp();
        // Index 0 is the same entry the two Up keys reach in the first test.
        sideMenu().selectMenuIndex(0);
        LoginActivity login = waitForActivity(LoginActivity.class);
        LoginFragment fragment = (LoginFragment) login.fragmentNavigator.currentFragment;
        ((android.view.View) fragment.binding.civAccount.binding.firstView).requestFocus();
        type("member1");
        ((android.view.View) fragment.binding.civPwd.binding.firstView).requestFocus();
        type("1234");
        // The tick lets the view update before the test checks whether the password shows.
        tick();
        assertFalse(shows("1234"));                                  // masked
        fragment.binding.ibShowText.performClick();
        tick();
        assertTrue(shows("1234"));                                   // shown on request
        fragment.binding.btnSubmit.performClick();
        waitFor("logged in and back", () -> LoginManager.getInstance().isLoggedIn() && top() == main());
        // The account member1 with password 1234 maps to member 1, named 測試會員.
        assertEquals("測試會員", LoginManager.getInstance().loginInfo.getName());
    }

    @Test
    public void loginGateReplaysThePendingActionAfterLogin() throws Exception {
        // The deep link opens node 11's program content directly, without going through the side
        // menu.
        startApp(new Intent(Intent.ACTION_VIEW, Uri.parse("tvapp://program?nodeId=11")));
        ProgramContentActivity program = waitForActivity(ProgramContentActivity.class);
        waitForText("創世記系列");
        waitForText("ADD TO PLAYLIST");
        viewWithText("ADD TO PLAYLIST").performClick();              // needs a member: the login screen opens
        confirmLogin(1);
        // The playlist dialog appears on the same program screen without a second click, showing
        // that the pending add action ran after the login.
        waitFor("the member's playlists offered for the node", () -> top() == program && dialog() != null && shows("我的清單"));
    }

    @Test
    public void invalidTokenLogsOut() throws Exception {
        startApp();
        login();
        StubServer.command("expire");   // the server ends the session: RtCode 46
        // Opening Home makes a request with the token the server has just dropped.
        sideMenu().selectMenuIndex(2);                               // Home reloads with the old token
        waitForText("登入已逾時");                                     // the server's message
        assertFalse(LoginManager.getInstance().isLoggedIn());
        // Logging out empties the cached login info, so the next app start does not log in again.
        assertEquals("", PreferenceCache.getInstance().getString("SP_KEY_LOGIN_INFO"));
    }
}
