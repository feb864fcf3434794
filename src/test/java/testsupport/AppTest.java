// Shared base of the app's Robolectric tests: the stub server and the TV provider stand-in, MainActivity started the
// way the program starts, the main looper run in real time, the system's part of starting/finishing activities and of
// video (surfaces, the media player: stub.StartHost's), keys, visible texts, the QR login, and a reset of the app's
// singletons and the server's per-member state between tests.
package testsupport;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import com.midero.goodtv.ui.login.LoginActivity;
import com.midero.goodtv.ui.sidemenu.SideMenuView;

import app.base2.BaseActivity;
import app.config.LoginManager;
import stub.StartHost;
import stub.StubServer;
import stub.TvProvider;
import tv.goodtv.app.goodtv.screen.main.MainActivity;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w960dp-h540dp-land-television-xhdpi")
public abstract class AppTest {
    /** How long waitFor waits (real time) before the test fails. */
    protected static final long WAIT_MS = 10000;
    static final String[] MANAGERS = {"PreferenceCache", "RefDataManager", "LoginManager", "AppVersionManager", "ChannelDataManager",
            "PopularTagsManager", "SpeakerDataManager", "PopularProgramManager", "SearchRecordManager", "ChannelProgramStore"};

    /** One running activity and the request code it was started with (-1 for none). */
    protected static final class Entry {
        public final ActivityController<? extends Activity> controller;
        public final int requestCode;
        Entry(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }
    }

    protected final List<Entry> stack = new ArrayList<>();
    /** Intents the app sent outside itself (installer, Wi-Fi settings, TV channel approval); answered RESULT_CANCELED. */
    protected final List<Intent> outside = new ArrayList<>();
    protected StubServer server;
    protected TvProvider tvProvider;
    /** The video surfaces that exist (the system creates one while its SurfaceView shows in the top activity). */
    private final Map<SurfaceView, Activity> surfaces = new HashMap<>();
    private long clock;
    private Set<Thread> threadsBefore;

    @Before
    public final void startHost() throws Exception {
        server = StubServer.start();
        resetServer();
        resetApp();
        tvProvider = TvProvider.register();
        StartHost.playableMedia();
        threadsBefore = new HashSet<>(Thread.getAllStackTraces().keySet());
        clock = System.currentTimeMillis();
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

    /** Runs what is due on the main looper (its clock follows real time) and does the system's part for activities. */
    protected void tick() throws Exception {
        long now = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, now - clock)));
        clock = now;
        manageActivities();
        StartHost.surfaces(top(), surfaces);
        View root = root();
        if (root != null && root.findFocus() == null) root.restoreDefaultFocus();   // a TV keeps a view focused
    }

    /** Runs the app until the screen (texts and focus) stays the same for 400 ms, at most 5 s, as a user waits to see it. */
    protected void settle() throws Exception {
        String last = null;
        long start = System.currentTimeMillis(), stable = start;
        while (System.currentTimeMillis() - start < 5000) {
            tick();
            String now = screen();
            if (!now.equals(last)) {
                last = now;
                stable = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - stable >= 400) {
                return;
            }
            Thread.sleep(20);
        }
    }

    /** Moves the main looper's clock ahead (delayed work such as the Wi-Fi recheck runs now). */
    protected void advance(Duration d) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(d);
        tick();
    }

    // ---------------------------------------------------------------- the screen

    protected MainActivity main() {
        return (MainActivity) stack.get(0).controller.get();
    }

    protected Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    protected SideMenuView sideMenu() {
        return (SideMenuView) main().tileLayouts.secondaryView;
    }

    protected Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    protected View root() {
        Dialog d = dialog();
        return d != null ? d.getWindow().getDecorView() : top() == null ? null : top().getWindow().getDecorView();
    }

    protected View focused() {
        return root().findFocus();
    }

    /** The visible texts inside the focused view, joined by blanks ("" when nothing has focus). */
    protected String focusedText() {
        List<String> out = new ArrayList<>();
        if (focused() != null) collect(focused(), out);
        return String.join(" ", out);
    }

    /** The visible texts of the showing dialog, else of the top activity, in order (a password shows masked). */
    protected List<String> texts() {
        List<String> out = new ArrayList<>();
        collect(root(), out);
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

    protected String screen() {
        View f = root() == null ? null : root().findFocus();
        return "[" + (top() == null ? "-" : top().getClass().getSimpleName()) + (dialog() != null ? " + dialog" : "") + "] "
                + String.join(" | ", root() == null ? List.of() : texts()) + "\n  focus: " + (f == null ? "none" : f.getClass().getSimpleName() + " " + focusedText());
    }

    /** The text as the screen shows it (caps, password dots), blanks folded. */
    static String shown(TextView t) {
        CharSequence c = t.getTransformationMethod() == null ? t.getText() : t.getTransformationMethod().getTransformation(t.getText(), t);
        return c.toString().replaceAll("\\s+", " ").trim();
    }

    static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE || v.getAlpha() == 0f) return;
        if (v instanceof TextView && v.getGlobalVisibleRect(new Rect())) {
            String s = shown((TextView) v);
            if (!s.isEmpty()) out.add(s);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    // ---------------------------------------------------------------- keys

    /** Presses keys (KeyEvent.KEYCODE_*) on the showing dialog or the top activity, as the start host does; runs the app after each. */
    protected void key(int... codes) throws Exception {
        for (int code : codes) {
            Dialog dialog = dialog();
            View root = root();
            long now = SystemClock.uptimeMillis();
            KeyEvent down = new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0), up = new KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0);
            Activity top = top();
            boolean used = dialog != null ? dialog.dispatchKeyEvent(down) : top.dispatchKeyEvent(down);
            int direction = code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN
                    : code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
            if (!used && direction != 0) {
                View f = root.findFocus();
                View next = f != null ? f.focusSearch(direction) : null;
                if (next != null) next.requestFocus(direction);
            }
            if (dialog != null) dialog.dispatchKeyEvent(up); else top.dispatchKeyEvent(up);
            settle();
        }
    }

    /** Types text into the focused input. */
    protected void type(String text) {
        EditText input = (EditText) focused();
        input.setText(text);
        input.setSelection(input.length());
    }

    // ---------------------------------------------------------------- login

    /** Logs in by the QR code from the side menu's first entry ("Log in"), confirmed on the server as member 1; back on MainActivity. */
    protected void login() throws Exception {
        clearOtp();
        sideMenu().selectMenuIndex(0);
        waitForActivity(LoginActivity.class);
        waitFor("a QR code", () -> serverField("lastOtp") != null);
        StubServer.command("confirm");
        waitFor("the login", () -> LoginManager.hasInstance() && LoginManager.getInstance().isLoggedIn() && top() instanceof MainActivity);
    }

    // ---------------------------------------------------------------- activities (the system's part)

    /** Starts an activity of the app over the top one, or brings an existing one back (single task / clear top). */
    protected void start(Intent intent, int requestCode) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        for (int i = 0; i < stack.size(); i++) {
            if (stack.get(i).controller.get().getClass() == type && (i == 0 || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0)) {
                while (stack.size() > i + 1) stack.remove(stack.size() - 1).controller.pause().stop().destroy();
                stack.get(i).controller.newIntent(intent).restart().resume();
                return;
            }
        }
        if (!stack.isEmpty()) stack.get(stack.size() - 1).controller.pause();
        stack.add(new Entry(Robolectric.buildActivity(type, intent).setup(), requestCode));
        if (stack.size() > 1) stack.get(stack.size() - 2).controller.stop();
    }

    void manageActivities() throws Exception {
        ShadowActivity.IntentForResult next;
        while (!stack.isEmpty() && (next = shadowOf(top()).getNextStartedActivityForResult()) != null) {
            Intent intent = next.intent;
            if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                start(intent, next.requestCode);
            } else {
                outside.add(intent);
                if (next.requestCode >= 0) result(top(), next.requestCode, Activity.RESULT_CANCELED, null);
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry e = stack.get(i);
            Activity a = e.controller.get();
            if (!a.isFinishing() && !a.isDestroyed()) continue;
            stack.remove(i);
            if (i == stack.size() && !stack.isEmpty()) {
                e.controller.pause();
                if (e.requestCode >= 0) result(top(), e.requestCode, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                stack.get(i - 1).controller.restart().resume();
            }
            if (!a.isDestroyed()) e.controller.stop().destroy();
        }
    }

    static void result(Activity to, int requestCode, int resultCode, Intent data) throws Exception {
        Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        m.setAccessible(true);
        m.invoke(to, requestCode, resultCode, data);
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

    void clearOtp() throws Exception {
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
