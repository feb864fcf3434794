// The start command's host: starts the stub server and, in Robolectric (the Android host here), the app's
// MainActivity; then reads commands from standard input and after each prints what the screen shows. It does the
// host's part only (activity stack, key delivery and focus moves as the system does them, running the main looper in
// real time, video surfaces and the platform media player); every screen, view and listener is the app's own.
package stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class StartHost {
    static final String MAIN_ACTIVITY = "tv.goodtv.app.goodtv.screen.main.MainActivity";
    static final String HELP = "keys: up down left right enter back | text <words> | wait <seconds> | quit\n"
            + "server: confirm [otp] [memberId] | say <channelId> <text> | banmsg <messageId> | banmember <memberId> | version <code> [force]";

    /** One running activity and the request code it was started with (-1 for none). */
    static final class Entry {
        final ActivityController<? extends Activity> controller;
        final int requestCode;
        Entry(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }
        Activity activity() {
            return controller.get();
        }
    }

    private final List<Entry> stack = new ArrayList<>();
    private final Map<SurfaceView, Activity> surfaces = new HashMap<>();
    private long clock = System.currentTimeMillis();
    private int toasts;

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartHost.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        StubServer.start();
        TvProvider.register();
        playableMedia();
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (Exception ignored) {
            }
            lines.add("quit");
        }, "stdin");
        reader.setDaemon(true);
        reader.start();
        start(new Intent(RuntimeEnvironment.getApplication(), Class.forName(MAIN_ACTIVITY)), -1);
        settle();
        print();
        System.out.println(HELP);
        while (true) {
            String line = lines.poll(100, TimeUnit.MILLISECONDS);
            if (line == null) {
                tick();     // the app keeps running in real time between commands
                continue;
            }
            line = line.trim();
            if (line.isEmpty()) continue;
            if (line.equals("quit")) break;
            System.out.println("> " + line);
            try {
                if (!command(line)) continue;
            } catch (Exception e) {
                System.out.println("error: " + e);
            }
            settle();
            print();
        }
        System.exit(0);
    }

    /** Runs one command; false when nothing on screen can have changed. */
    boolean command(String line) throws Exception {
        String[] w = line.split("\\s+", 2);
        switch (w[0]) {
            case "up": key(KeyEvent.KEYCODE_DPAD_UP); return true;
            case "down": key(KeyEvent.KEYCODE_DPAD_DOWN); return true;
            case "left": key(KeyEvent.KEYCODE_DPAD_LEFT); return true;
            case "right": key(KeyEvent.KEYCODE_DPAD_RIGHT); return true;
            case "enter": key(focused() instanceof EditText ? KeyEvent.KEYCODE_ENTER : KeyEvent.KEYCODE_DPAD_CENTER); return true;
            case "back": key(KeyEvent.KEYCODE_BACK); return true;
            case "text":
                if (focused() instanceof EditText) {
                    EditText input = (EditText) focused();
                    input.setText(w.length > 1 ? w[1] : "");
                    input.setSelection(input.length());   // the cursor ends after the typed text
                } else {
                    System.out.println("no input has the focus");
                }
                return true;
            case "wait":
                for (long end = System.currentTimeMillis() + (long) (Double.parseDouble(w[1]) * 1000); System.currentTimeMillis() < end; ) {
                    tick();
                    Thread.sleep(50);
                }
                return true;
            case "confirm": case "say": case "banmsg": case "banmember": case "version":
                System.out.println(StubServer.command(line));
                return true;
            default:
                System.out.println(HELP);
                return false;
        }
    }

    // ---------------------------------------------------------------- keys and focus

    /** Delivers a key press to the showing dialog or the top activity; an unused arrow moves the focus as the system does. */
    void key(int code) {
        Dialog dialog = dialog();
        View root = root();
        long now = SystemClock.uptimeMillis();
        KeyEvent down = new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0), up = new KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0);
        boolean used = dialog != null ? dialog.dispatchKeyEvent(down) : top().dispatchKeyEvent(down);
        int direction = code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN
                : code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
        if (!used && direction != 0) {
            View focused = root.findFocus();
            View next = focused != null ? focused.focusSearch(direction) : null;
            if (next != null) next.requestFocus(direction);
            else if (focused == null) root.requestFocus(direction);
        }
        if (dialog != null) dialog.dispatchKeyEvent(up); else top().dispatchKeyEvent(up);
    }

    View focused() {
        return root().findFocus();
    }

    // ---------------------------------------------------------------- activities

    Activity top() {
        return stack.get(stack.size() - 1).activity();
    }

    Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    View root() {
        Dialog d = dialog();
        return d != null ? d.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    /** Starts an activity of the app over the current one, or brings an existing one back (single task / clear top). */
    void start(Intent intent, int requestCode) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        for (int i = 0; i < stack.size(); i++) {
            if (stack.get(i).activity().getClass() == type
                    && (i == 0 || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0)) {
                while (stack.size() > i + 1) stack.remove(stack.size() - 1).controller.pause().stop().destroy();
                stack.get(i).controller.newIntent(intent).restart().resume();
                return;
            }
        }
        if (!stack.isEmpty()) stack.get(stack.size() - 1).controller.pause();
        stack.add(new Entry(Robolectric.buildActivity(type, intent).setup(), requestCode));
        if (stack.size() > 1) stack.get(stack.size() - 2).controller.stop();
    }

    /** What the system does after the app ran: starts the activities it asked for and removes the finished ones. */
    void manageActivities() throws Exception {
        ShadowActivity.IntentForResult next;
        while (!stack.isEmpty() && (next = shadowOf(top()).getNextStartedActivityForResult()) != null) {
            Intent intent = next.intent;
            if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                start(intent, next.requestCode);
            } else {
                System.out.println("(outside the app: " + intent + ")");
                if (next.requestCode >= 0) result(top(), next.requestCode, Activity.RESULT_CANCELED, null);
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry e = stack.get(i);
            if (!e.activity().isFinishing() && !e.activity().isDestroyed()) continue;
            stack.remove(i);
            if (i == stack.size() && !stack.isEmpty()) {
                e.controller.pause();
                if (e.requestCode >= 0) {
                    result(top(), e.requestCode, shadowOf(e.activity()).getResultCode(), shadowOf(e.activity()).getResultIntent());
                }
                stack.get(i - 1).controller.restart().resume();
            }
            if (!e.activity().isDestroyed()) e.controller.stop().destroy();
        }
        if (stack.isEmpty()) {
            System.out.println("(the app has closed)");
            System.exit(0);
        }
    }

    static void result(Activity to, int requestCode, int resultCode, Intent data) throws Exception {
        Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        m.setAccessible(true);
        m.invoke(to, requestCode, resultCode, data);
    }

    // ---------------------------------------------------------------- media (also the tests' host, testsupport.AppTest)

    /** The platform media player (Robolectric's): every stream opens, as the stub server's HLS playlists do, and lasts an hour. */
    public static void playableMedia() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 50));
    }

    /**
     * What the system does for video: a SurfaceView's surface exists while the view shows in the top activity's window; its
     * callbacks hear when it is created and destroyed. created: the surfaces that exist, with their activities.
     */
    public static void surfaces(Activity top, Map<SurfaceView, Activity> created) {
        List<SurfaceView> shown = new ArrayList<>();
        if (top != null && !top.isFinishing()) findSurfaces(top.getWindow().getDecorView(), shown);
        for (SurfaceView v : new ArrayList<>(created.keySet())) {
            if (shown.contains(v)) continue;
            if (!created.remove(v).isDestroyed()) {
                for (SurfaceHolder.Callback cb : new ArrayList<>(shadowOf(v).getFakeSurfaceHolder().getCallbacks())) cb.surfaceDestroyed(v.getHolder());
            }
        }
        for (SurfaceView v : shown) {
            if (created.put(v, top) != null) continue;
            for (SurfaceHolder.Callback cb : new ArrayList<>(shadowOf(v).getFakeSurfaceHolder().getCallbacks())) cb.surfaceCreated(v.getHolder());
        }
    }

    static void findSurfaces(View v, List<SurfaceView> out) {
        if (v instanceof SurfaceView && v.isAttachedToWindow() && v.isShown()) out.add((SurfaceView) v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) findSurfaces(((ViewGroup) v).getChildAt(i), out);
    }

    // ---------------------------------------------------------------- time

    /** Runs what is due on the main looper, with its clock following real time. */
    void tick() {
        try {
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, now - clock)));
            clock = now;
            manageActivities();
            surfaces(top(), surfaces);
            View root = root();
            if (root.findFocus() == null) root.restoreDefaultFocus();   // a TV (not in touch mode) keeps a view focused
        } catch (Exception e) {
            System.out.println("error: " + e);
            e.printStackTrace(System.out);
        }
    }

    /** Lets the app and its background threads work until the screen stays the same for a moment (at most 5 s). */
    void settle() throws InterruptedException {
        String last = "";
        long start = System.currentTimeMillis(), stable = start;
        while (System.currentTimeMillis() - start < 5000) {
            tick();
            String screen = screen();
            if (!screen.equals(last)) {
                last = screen;
                stable = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - stable > 600) {
                break;
            }
            Thread.sleep(50);
        }
    }

    // ---------------------------------------------------------------- output

    void print() {
        System.out.println(screen());
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        System.out.flush();
    }

    /** The activity (and dialog), the visible texts in order ([...] inside the focused view) and the focused view. */
    String screen() {
        Dialog dialog = dialog();
        View root = root(), focus = root.findFocus();
        List<String> texts = new ArrayList<>();
        collect(root, focus, false, texts);
        StringBuilder sb = new StringBuilder("[").append(top().getClass().getSimpleName());
        if (dialog != null) sb.append(" + ").append(dialog.getClass().getSimpleName());
        sb.append("]\n  ").append(String.join(" | ", texts)).append("\n  focus: ");
        if (focus == null) return sb.append("none").toString();
        sb.append(focus.getClass().getSimpleName());
        if (focus.getId() != View.NO_ID) {
            try {
                sb.append(" #").append(focus.getResources().getResourceEntryName(focus.getId()));
            } catch (Exception ignored) {
            }
        }
        List<String> inside = new ArrayList<>();
        collect(focus, null, false, inside);
        return sb.append(inside.isEmpty() ? "" : " \"" + String.join(" ", inside) + "\"").toString();
    }

    static void collect(View v, View focus, boolean inFocus, List<String> out) {
        if (v.getVisibility() != View.VISIBLE || v.getAlpha() == 0f) return;
        inFocus |= v == focus;
        if (v instanceof TextView && v.getGlobalVisibleRect(new Rect())) {
            TextView t = (TextView) v;
            CharSequence shown = t.getTransformationMethod() == null ? t.getText() : t.getTransformationMethod().getTransformation(t.getText(), t);
            String s = shown.length() > 0 ? shown.toString()
                    : v instanceof EditText && t.getHint() != null ? "(" + t.getHint() + ")" : "";
            s = s.replaceAll("\\s+", " ").trim();
            if (!s.isEmpty()) out.add(inFocus ? "[" + s + "]" : s);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), focus, inFocus, out);
        }
    }
}
