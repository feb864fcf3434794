/*
 * Draws the donate URL's QR code into the fragment's image view once layout has given that view a
 * size. It reads the URL from the view model and the size from the view, and leaves the image
 * unset when either is missing.
 */
package donate;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.ViewTreeObserver;

import app.util.QrCodeBitmaps;

import com.midero.goodtv.ui.home.donate.DonateFragment;

/**
 * Once the QR image is laid out (its size is known), draws the donate URL's QR code into it; runs
 * once.
 */
public final class DonateLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final DonateFragment fragment;

    public DonateLayoutListener(DonateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        // The listener is removed before the checks below, so it runs on the first layout pass
        // only. If that pass returns early, nothing retries the drawing.
        fragment.binding.imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        String url = fragment.viewModel != null ? fragment.viewModel.donateUrl.getValue() : null;
        int width = fragment.binding.imageView.getWidth();
        int height = fragment.binding.imageView.getHeight();
        if (TextUtils.isEmpty(url) || width <= 0 || height <= 0) {
            return;
        }
        Bitmap bitmap = QrCodeBitmaps.renderMatrixToBitmap(url, width, height);
        if (bitmap != null) {
            fragment.binding.imageView.setImageBitmap(bitmap);
        }
    }
}
