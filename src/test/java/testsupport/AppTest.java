// Shared base of the app's Robolectric tests: the stub server and the TV provider stand-in, MainActivity started the
// way the program starts, the host's part as the start command does it (stub.Host: the activity stack, the main looper
// in real time, video surfaces, keys), visible texts, the QR login, and a reset of the app's singletons and the
// server's per-member state between tests.
package testsupport;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.midero.goodtv.ui.login.LoginActivity;
import com.midero.goodtv.ui.sidemenu.SideMenuView;

import app.base2.BaseActivity;
import app.config.LoginManager;
import stub.Host;
import stub.StubServer;
import stub.TvProvider;
import tv.goodtv.app.goodtv.screen.main.MainActivity;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w960dp-h540dp-land-television-xhdpi")
public abstract class AppTest extends Host {
    /** How long waitFor waits (real time) before the test fails. */
    protected static final long WAIT_MS = 10000;
    static final String[] MANAGERS = {"PreferenceCache", "RefDataManager", "LoginManager", "AppVersionManager", "ChannelDataManager",
            "PopularTagsManager", "SpeakerDataManager", "PopularProgramManager", "SearchRecordManager", "ChannelProgramStore"};

    /** Intents the app sent outside itself (installer, Wi-Fi settings, TV channel approval); answered RESULT_CANCELED. */
    protected final List<Intent> outside = new ArrayList<>();
    protected StubServer server;
    protected TvProvider tvProvider;
    private Set<Thread> threadsBefore;

    @Before
    public final void startHost() throws Exception {
        server = StubServer.start();
        resetServer();
        resetApp();
        tvProvider = TvProvider.register();
        playableMedia();
        threadsBefore = new HashSet<>(Thread.getAllStackTraces().keySet());
    }

    @After
    public final void stopHost() throws Exception {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).controller.get();
            try {
                if (!a.isDestroyed()) stack.get(i).controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
            }
        }
        stack.clear();
        resetApp();
    }

    // ---------------------------------------------------------------- starting and waiting

    /** Starts MainActivity as the launcher does and waits until the side menu and the first page show. */
    protected MainActivity startApp() throws Exception {
        return startApp(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** Starts MainActivity with an intent (e.g. a deep link) and waits until the side menu and the first page show. */
    protected MainActivity startApp(Intent intent) throws Exception {
        start(intent.setClass(RuntimeEnvironment.getApplication(), MainActivity.class), -1);
        waitFor("the side menu and the first page", () -> main().viewModel != null && Boolean.TRUE.equals(main().viewModel.loginLoading.getValue())
                && sideMenu().menuItems != null && main().fragmentNavigator.currentFragment != null);
        settle();
        return main();
    }

    /** Runs the app in real time until cond holds; fails after WAIT_MS with what and the screen. */
    protected void waitFor(String what, BooleanSupplier cond) throws Exception {
        long end = System.currentTimeMillis() + WAIT_MS;
        while (true) {
            tick();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("waited " + WAIT_MS + " ms for " + what + "; screen:\n" + screen());
            Thread.sleep(20);
        }
    }

    protected void waitForText(String text) throws Exception {
        waitFor("text \"" + text + "\"", () -> shows(text));
    }

    @SuppressWarnings("unchecked")
    protected <A extends Activity> A waitForActivity(Class<A> type) throws Exception {
        waitFor("activity " + type.getSimpleName(), () -> type.isInstance(top()));
        return (A) top();
    }

    // ---------------------------------------------------------------- the screen

    protected MainActivity main() {
        return (MainActivity) stack.get(0).controller.get();
    }

    protected SideMenuView sideMenu() {
        return (SideMenuView) main().tileLayouts.secondaryView;
    }

    /** The visible texts of the showing dialog, else of the top activity, in order (a password shows masked). */
    protected List<String> texts() {
        List<String> out = new ArrayList<>();
        collect(root(), null, false, out);
        return out;
    }

    /** Whether a visible text contains s. */
    protected boolean shows(String s) {
        return texts().stream().anyMatch(t -> t.contains(s));
    }

    /** The first visible TextView (button, label...) whose text contains s, or null. */
    protected TextView viewWithText(String s) {
        return find(root(), s);
    }

    static TextView find(View v, String s) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && shown((TextView) v).contains(s) && v.getGlobalVisibleRect(new Rect())) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), s);
            if (t != null) return t;
        }
        return null;
    }

    @Override
    protected String screen() {
        View f = root() == null ? null : root().findFocus();
        return "[" + (top() == null ? "-" : top().getClass().getSimpleName()) + (dialog() != null ? " + dialog" : "") + "] "
                + String.join(" | ", root() == null ? List.of() : texts()) + "\n  focus: " + (f == null ? "none" : f.getClass().getSimpleName() + " " + focusedText());
    }

    // ---------------------------------------------------------------- keys

    /** Presses keys (KeyEvent.KEYCODE_*) on the showing dialog or the top activity, as the start host does; runs the app after each. */
    protected void key(int... codes) throws Exception {
        for (int code : codes) {
            press(code);
            settle();
        }
    }

    // ---------------------------------------------------------------- login

    /** Logs in by the QR code from the side menu's first entry ("Log in"), confirmed on the server as member 1; back on MainActivity. */
    protected void login() throws Exception {
        clearOtp();
        sideMenu().selectMenuIndex(0);
        confirmLogin(1);
        waitFor("the login", () -> LoginManager.hasInstance() && LoginManager.getInstance().isLoggedIn() && top() instanceof MainActivity);
    }

    /** On the login screen the app opened: the QR code confirmed on the server for this member. */
    protected void confirmLogin(int member) throws Exception {
        waitForActivity(LoginActivity.class);
        waitFor("a QR code", () -> serverField("lastOtp") != null);
        StubServer.command("confirm " + serverField("lastOtp") + " " + member);
    }

    @Override
    protected void outside(Intent intent) {
        outside.add(intent);
    }

    // ---------------------------------------------------------------- reset between tests

    /** Stops the managers' worker threads, drops the app's singletons and the activity stack (what exitApp does, without System.exit). */
    void resetApp() throws Exception {
        for (String name : MANAGERS) {
            Object m = Class.forName("app.config." + name).getField("instance").get(null);
            if (m == null) continue;
            for (Field f : m.getClass().getFields()) {
                Object worker = f.get(m);
                if (worker instanceof Runnable) {
                    try {
                        worker.getClass().getField("running").setBoolean(worker, false);
                    } catch (NoSuchFieldException ignored) {
                    }
                }
            }
        }
        if (threadsBefore != null) {
            List<Thread> started = new ArrayList<>();
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (!threadsBefore.contains(t) && t.getName().startsWith("Thread-")) started.add(t);
            }
            java.io.PrintStream err = System.err;
            System.setErr(new java.io.PrintStream(java.io.OutputStream.nullOutputStream()));   // the workers print the interrupt
            try {
                for (Thread t : started) t.interrupt();
                long end = System.currentTimeMillis() + 3000;
                for (Thread t : started) t.join(Math.max(1, end - System.currentTimeMillis()));
            } finally {
                System.setErr(err);
            }
        }
        for (String name : MANAGERS) Class.forName("app.config." + name).getField("instance").set(null, null);
        BaseActivity.activityStack.clear();
    }

    /** Forgets members' tokens, lists and QR codes on the stub server and restores its app version. */
    void resetServer() throws Exception {
        for (String name : new String[] {"tokens", "users", "qrCodes", "views"}) ((Map<?, ?>) serverField(name)).clear();
        clearOtp();
        JSONObject version = (JSONObject) serverField("appVersion"), original = ((JSONObject) serverField("data")).getJSONObject("appVersion");
        for (java.util.Iterator<String> k = original.keys(); k.hasNext(); ) {
            String key = k.next();
            version.put(key, original.get(key));
        }
    }

    protected void clearOtp() throws Exception {
        Field otp = StubServer.class.getDeclaredField("lastOtp");
        otp.setAccessible(true);
        otp.set(server, null);
    }

    /** A field of the running stub server (its per-member maps, lastOtp, appVersion...). */
    protected Object serverField(String name) {
        try {
            Field f = StubServer.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(server);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
