// The donate page from MainActivity: the reference data's info text and a QR code that reads as its donate URL.
package com.midero.goodtv.ui.home.donate;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;

import testsupport.AppTest;

/**
 * Starts the app and reaches the donate page from the side menu. It then checks the page's info
 * text and its QR code, and that focus moves into the page and back to the menu.
 */
public class DonateJobsTest extends AppTest {
    @Test
    public void donateShowsTheInfoTextAndTheQrCodeOfTheDonateUrl() throws Exception {
        startApp();
        // Each Down moves one side-menu entry; four move from Home to the donate entry.
        key(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
        waitForText("奉獻支持節目製作，請掃描 QR Code。");
        DonateFragment f = (DonateFragment) main().fragmentNavigator.currentFragment;
        // The QR image is set after the page shows, so the test waits for a BitmapDrawable before
        // reading pixels.
        waitFor("the QR code", () -> f.binding.imageView.getDrawable() instanceof BitmapDrawable);
        Bitmap qr = ((BitmapDrawable) f.binding.imageView.getDrawable()).getBitmap();
        int w = qr.getWidth(), h = qr.getHeight();
        int[] px = new int[w * h];
        qr.getPixels(px, 0, w, 0, 0, w, h);
        // Only opaque black stays black; every other value, transparent included, becomes white,
        // so the reader sees dark modules on light ground.
        for (int i = 0; i < px.length; i++) px[i] = px[i] == Color.BLACK ? Color.BLACK : Color.WHITE;   // drawn on a light page
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)))).getText();
        assertEquals("http://127.0.0.1:18080/res/donate.html", read);
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        // Right moves focus into the page's right layout; Left then returns it to the side menu.
        waitFor("the page focused", () -> f.binding.rightLayout.hasFocus());
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        waitFor("the side menu", () -> sideMenu().hasFocus());
    }
}
