// The host's part in Robolectric (the Android host here), shared by the start command (StartHost) and the tests
// (testsupport.AppTest): the activity stack as the system keeps it (starting, results, finishing, leaving for the
// system's Home and coming back), the main looper run in real time, video surfaces and the platform media player, key
// delivery with the system's focus moves, and the visible texts. Every screen, view and listener is the app's own.
package stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

public abstract class Host {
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
    /** The video surfaces that exist, with their activities. */
    private final Map<SurfaceView, Activity> surfaces = new HashMap<>();
    private long clock = System.currentTimeMillis();
    /** Whether the app is in the background (home until open): its window, with the video surfaces, is hidden. */
    protected boolean background;

    /** An intent for outside the app (installer, Wi-Fi settings, TV channel approval); it is answered RESULT_CANCELED. */
    protected abstract void outside(Intent intent);

    /** What the screen shows now (settle waits until it stays the same). */
    protected abstract String screen();

    // ---------------------------------------------------------------- time

    /** Runs what is due on the main looper (its clock follows real time) and does the system's part for activities and video. */
    protected void tick() throws Exception {
        long now = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, now - clock)));
        clock = now;
        manageActivities();
        surfaces();
        View root = root();
        if (root != null && root.findFocus() == null) root.restoreDefaultFocus();   // a TV (not in touch mode) keeps a view focused
    }

    /** Runs the app until the screen stays the same for 400 ms, at most 5 s, as a user waits to see it. */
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

    /** Moves the main looper's clock ahead (delayed work runs now). */
    protected void advance(Duration d) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(d);
        tick();
    }

    // ---------------------------------------------------------------- activities

    protected Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    protected Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** The showing dialog's window, else the top activity's. */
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
        if (focused() != null) collect(focused(), null, false, out);
        return String.join(" ", out);
    }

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

    /** What the system does after the app ran: starts the activities it asked for and removes the finished ones. */
    protected void manageActivities() throws Exception {
        ShadowActivity.IntentForResult next;
        while (!stack.isEmpty() && (next = shadowOf(top()).getNextStartedActivityForResult()) != null) {
            Intent intent = next.intent;
            if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                start(intent, next.requestCode);
            } else {
                outside(intent);
                if (next.requestCode >= 0) result(top(), next.requestCode, Activity.RESULT_CANCELED, null);
            }
        }
        // as Android does: only the screen that ends up on top resumes, never one that is finishing itself
        Entry oldTop = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        List<Entry> gone = new ArrayList<>();
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry e = stack.get(i);
            Activity a = e.controller.get();
            if (!a.isFinishing() && !a.isDestroyed()) continue;
            stack.remove(i);
            if (e == oldTop && !a.isDestroyed()) e.controller.pause();
            if (i == stack.size() && i > 0 && e.requestCode >= 0) {
                result(stack.get(i - 1).controller.get(), e.requestCode, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
            }
            gone.add(e);
        }
        if (gone.contains(oldTop) && !stack.isEmpty()) stack.get(stack.size() - 1).controller.restart().resume();
        for (Entry e : gone) {
            if (!e.controller.get().isDestroyed()) e.controller.stop().destroy();
        }
    }

    /** The system's Home key: the app goes to the background (pause, stop, then onTrimMemory(TRIM_MEMORY_UI_HIDDEN)). */
    protected void pressHome() {
        if (background) return;
        background = true;
        stack.get(stack.size() - 1).controller.pause().stop();
        RuntimeEnvironment.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        for (Entry e : stack) e.controller.get().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
    }

    /** The launcher brings the app back: its top screen restarts and resumes. */
    protected void openApp() {
        if (!background) return;
        background = false;
        stack.get(stack.size() - 1).controller.restart().resume();
    }

    static void result(Activity to, int requestCode, int resultCode, Intent data) throws Exception {
        Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        m.setAccessible(true);
        m.invoke(to, requestCode, resultCode, data);
    }

    // ---------------------------------------------------------------- keys

    /** Delivers a key press to the showing dialog or the top activity; an unused arrow moves the focus as the system does. */
    protected void press(int code) {
        Dialog dialog = dialog();
        View root = root();
        Activity top = top();
        long now = SystemClock.uptimeMillis();
        KeyEvent down = new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0), up = new KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0);
        Window.Callback target = dialog != null ? dialog : top;
        boolean used = target.dispatchKeyEvent(down);
        int direction = code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN
                : code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
        if (!used && direction != 0) {
            View focused = root.findFocus();
            View next = focused != null ? focused.focusSearch(direction) : null;
            if (next != null) next.requestFocus(direction);
            else if (focused == null) root.requestFocus(direction);
        }
        target.dispatchKeyEvent(up);
    }

    /** Types text into the focused input; the cursor ends after it. */
    protected void type(String text) {
        EditText input = (EditText) focused();
        input.setText(text);
        input.setSelection(input.length());
    }

    // ---------------------------------------------------------------- media

    /** The platform media player (Robolectric's): every stream opens, as the stub server's HLS playlists do, and lasts an hour. */
    public static void playableMedia() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 50));
    }

    /** What the system does for video: a SurfaceView's surface exists while the view shows in the top activity's window. */
    private void surfaces() {
        Activity top = top();
        List<SurfaceView> shown = new ArrayList<>();
        if (top != null && !top.isFinishing() && !background) findSurfaces(top.getWindow().getDecorView(), shown);
        for (SurfaceView v : new ArrayList<>(surfaces.keySet())) {
            if (shown.contains(v)) continue;
            if (!surfaces.remove(v).isDestroyed()) {
                for (SurfaceHolder.Callback cb : new ArrayList<>(shadowOf(v).getFakeSurfaceHolder().getCallbacks())) cb.surfaceDestroyed(v.getHolder());
            }
        }
        for (SurfaceView v : shown) {
            if (surfaces.put(v, top) != null) continue;
            for (SurfaceHolder.Callback cb : new ArrayList<>(shadowOf(v).getFakeSurfaceHolder().getCallbacks())) cb.surfaceCreated(v.getHolder());
        }
    }

    static void findSurfaces(View v, List<SurfaceView> out) {
        if (v instanceof SurfaceView && v.isAttachedToWindow() && v.isShown()) out.add((SurfaceView) v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) findSurfaces(((ViewGroup) v).getChildAt(i), out);
    }

    // ---------------------------------------------------------------- texts

    /** The text as the screen shows it (caps, password dots), blanks folded. */
    protected static String shown(TextView t) {
        CharSequence c = t.getTransformationMethod() == null ? t.getText() : t.getTransformationMethod().getTransformation(t.getText(), t);
        return c.toString().replaceAll("\\s+", " ").trim();
    }

    /** The visible texts below v in order (an empty input's hint in parentheses), those inside focus in [brackets]. */
    protected static void collect(View v, View focus, boolean inFocus, List<String> out) {
        if (v.getVisibility() != View.VISIBLE || v.getAlpha() == 0f) return;
        inFocus |= v == focus;
        if (v instanceof TextView && v.getGlobalVisibleRect(new Rect())) {
            TextView t = (TextView) v;
            String s = shown(t);
            if (s.isEmpty() && v instanceof EditText && t.getHint() != null) s = "(" + t.getHint().toString().trim() + ")";
            if (!s.isEmpty()) out.add(inFocus ? "[" + s + "]" : s);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), focus, inFocus, out);
        }
    }
}
