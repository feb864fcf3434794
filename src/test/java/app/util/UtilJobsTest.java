/*
 * Exercises three helpers under Robolectric. QrCodeBitmaps renders text into a bitmap that ZXing
 * must decode back to the same text. AlertDialogs shows a ConfirmDialog whose positive button runs
 * the given callback and closes the dialog. ImageLoader sets a placeholder resource at once, then
 * replaces it with a picture fetched from a local HTTP server. The image test owns its server and
 * stops it in a finally block, so a failed assertion still frees the port.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.dialog.ConfirmDialog;
import tv.goodtv.app.goodtv.cn.R;

/** The login QR image, the one-button alert and the image placeholder. */
@RunWith(RobolectricTestRunner.class)
public class UtilJobsTest {

    @Test
    public void qrBitmapDecodesBackToItsText() throws Exception {
        String text = "tvapp://login?otp=123456";
        // The pixel buffer and both reads below assume the bitmap is exactly 240 by 240, with a
        // row stride of 240.
        Bitmap bitmap = QrCodeBitmaps.renderMatrixToBitmap(text, 240, 240);
        // 240 * 240 = 57600 ints, one ARGB value per pixel.
        int[] pixels = new int[240 * 240];
        bitmap.getPixels(pixels, 0, 240, 0, 0, 240, 240);
        for (int i = 0; i < pixels.length; i++) {
            // the bitmap is black on transparent: lay it on white as the screen does
            pixels[i] = Color.alpha(pixels[i]) == 0 ? Color.WHITE : pixels[i];
        }
        // RGBLuminanceSource needs a width * height array; HybridBinarizer thresholds luminance
        // locally, turning dark modules on white into the bit matrix.
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(240, 240, pixels)));
        // decode throws if no QR code is found, which fails the test through the throws clause.
        assertEquals(text, new QRCodeReader().decode(binary).getText());
    }

    @Test
    public void alertShowsTheMessageAndItsButtonRunsTheCallback() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicInteger confirmed = new AtomicInteger();
        // The AtomicInteger counts callback calls, so a second call would show as 2 rather than
        // pass unnoticed.
        ConfirmDialog dialog = AlertDialogs.showAlertDialogWithCallback(activity, "retry?", confirmed::incrementAndGet);
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the click handler and the dismissal posted to it before the
        // assertions read their effects.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, confirmed.get());
        assertEquals(false, dialog.isShowing());
    }

    @Test
    public void imageShowsThePlaceholderThenTheLoadedPicture() throws Exception {
        // a 2x3 PNG served over HTTP
        byte[] png = android.util.Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAIAAAADCAIAAAA2iEnWAAAAEElEQVR4nGP4z8AARAwoFABE0AX7pM/egAAAAABJRU5ErkJggg==", 0);
        // Port 0 lets the system pick a free port, read back below through getAddress; backlog 0
        // takes the system default.
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Every path gets the same bytes, sent with a fixed length equal to png.length.
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            // Closing the exchange ends the response, so the client sees a complete body.
            exchange.close();
        });
        server.start();
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            ImageView view = new ImageView(activity);
            view.setLayoutParams(new android.view.ViewGroup.LayoutParams(60, 60));
            ImageLoader.loadImage(activity, "http://127.0.0.1:" + server.getAddress().getPort() + "/a.png", view,
                    R.color.transparent);
            // The placeholder must already be set when loadImage returns, before any looper idle;
            // the shadow records the resource id the drawable was created from.
            assertEquals(R.color.transparent, shadowOf(view.getDrawable()).getCreatedFromResId());
            // Polls at most 100 times at 50 ms, about 5 seconds, idling the main looper each time
            // so the loader's main-thread callback can set the bitmap.
            for (int i = 0; i < 100 && !(view.getDrawable() instanceof android.graphics.drawable.BitmapDrawable); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The drawable's string is the failure message, showing what the view held instead.
            assertTrue(String.valueOf(view.getDrawable()), view.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        } finally {
            // stop(0) shuts the server down at once, without waiting for open exchanges.
            server.stop(0);
        }
    }
}
