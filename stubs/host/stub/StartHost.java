// The start command's host: starts the stub server and, in Robolectric (the Android host here), the app's
// MainActivity; then reads commands from standard input and after each prints what the screen shows. It does the
// host's part only (stub.Host: activity stack, key delivery and focus moves as the system does them, running the main
// looper in real time, video surfaces and the platform media player); every screen, view and listener is the app's own.
package stub;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class StartHost extends Host {
    static final String MAIN_ACTIVITY = "tv.goodtv.app.goodtv.screen.main.MainActivity";
    static final String HELP = "keys: up down left right enter back | text <words> | wait <seconds> | home | open | quit\n"
            + "server: confirm [otp] [memberId] | say <channelId> <text> | banmsg <messageId> | banmember <memberId> | version <code> [force]"
            + " | timeout <seconds> | expire";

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
            case "up": press(KeyEvent.KEYCODE_DPAD_UP); return true;
            case "down": press(KeyEvent.KEYCODE_DPAD_DOWN); return true;
            case "left": press(KeyEvent.KEYCODE_DPAD_LEFT); return true;
            case "right": press(KeyEvent.KEYCODE_DPAD_RIGHT); return true;
            case "enter": press(focused() instanceof EditText ? KeyEvent.KEYCODE_ENTER : KeyEvent.KEYCODE_DPAD_CENTER); return true;
            case "back": press(KeyEvent.KEYCODE_BACK); return true;
            case "text":
                if (focused() instanceof EditText) {
                    type(w.length > 1 ? w[1] : "");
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
            case "home":
                pressHome();
                System.out.println("(the app is in the background; open brings it back)");
                return false;
            case "open": openApp(); return true;
            case "confirm": case "say": case "banmsg": case "banmember": case "version": case "timeout": case "expire":
                System.out.println(StubServer.command(line));
                return true;
            default:
                System.out.println(HELP);
                return false;
        }
    }

    // ---------------------------------------------------------------- the host's part, as the start command shows it

    /** Runs what is due; an error of the app is printed and the host goes on. */
    @Override
    protected void tick() {
        try {
            super.tick();
        } catch (Exception e) {
            System.out.println("error: " + e);
            e.printStackTrace(System.out);
        }
    }

    @Override
    protected void manageActivities() throws Exception {
        super.manageActivities();
        if (stack.isEmpty()) {
            System.out.println("(the app has closed)");
            System.exit(0);
        }
    }

    @Override
    protected void outside(Intent intent) {
        System.out.println("(outside the app: " + intent + ")");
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
    @Override
    protected String screen() {
        if (background) return "(the app is in the background)";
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
        String inside = focusedText();
        return sb.append(inside.isEmpty() ? "" : " \"" + inside + "\"").toString();
    }
}
