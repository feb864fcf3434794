package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import imagebitmap.CenterCrop;
import imagebitmap.CenterInside;
import imagebitmap.DownsampleStrategy;
import imagebitmap.FitCenter;

import imagerequest.ImageOptions;
import imagerequest.ImageOptionsImpl;

import imagetarget.BitmapTarget;
import imagetarget.DrawableTarget;
import imagetarget.ImageTarget;

import imageutil.ThreadGuard;

import tv.goodtv.app.goodtv.cn.R;

public final class ImageLoader {

    public static void loadImage(Context context, String str, ImageView imageView, int i) {
        int i2 = R.color.transparent;
        if (i != -1) {
            i2 = i;
        }
        imageView.setImageResource(i2);
        if (TextUtils.isEmpty(str)) {
            return;
        }
        ImageOptions<ImageOptionsImpl> imageOptionsImp = new ImageOptionsImpl();
        DownsampleStrategy.CropStrategy downsampleStrategy = DownsampleStrategy.CROP;
        ImageOptions requestOptions = (ImageOptionsImpl) imageOptionsImp.transform(new CenterCrop());
        if (i != -1) {
            requestOptions.placeholder(i);
            requestOptions.error(i);
        }
        com.bumptech.glide.i_2 request = com.bumptech.glide.b_2.e(context);
        com.bumptech.glide.h_2 imageView2 = new com.bumptech.glide.h_2<>(request.g, request, Drawable.class, request.h).y(str).a(requestOptions);

        ThreadGuard.assertMainThread();
        ImageOptions cropTransform = imageView2;
        // Without an explicit transformation, derive one from the view's scale type
        if (!ImageOptions.isSet(imageView2.fields, 2048) && imageView2.transformationAllowed && imageView.getScaleType() != null) {
            switch (imageView.getScaleType()) {
                case CENTER_CROP:
                    cropTransform = imageView2.clone().downsample(downsampleStrategy, new CenterCrop());
                    break;
                case CENTER_INSIDE:
                    cropTransform = imageView2.clone().downsample(DownsampleStrategy.INSIDE, new CenterInside());
                    cropTransform.autoClone = true;
                    break;
                case FIT_CENTER:
                case FIT_START:
                case FIT_END:
                    cropTransform = imageView2.clone().downsample(DownsampleStrategy.FIT, new FitCenter());
                    cropTransform.autoClone = true;
                    break;
                case FIT_XY:
                    cropTransform = imageView2.clone().downsample(DownsampleStrategy.INSIDE, new CenterInside());
                    cropTransform.autoClone = true;
                    break;
                default:
                    break;
            }
        }

        final Class<?> cls = imageView2.I;
        ImageTarget bitmapImageViewTarget;
        if (Bitmap.class.equals(cls)) {
            bitmapImageViewTarget = new BitmapTarget(imageView);
        } else if (!Drawable.class.isAssignableFrom(cls)) {
            throw new IllegalArgumentException("Unhandled class: " + cls + ", try .as*(Class).transcode(ResourceTranscoder)");
        } else {
            bitmapImageViewTarget = new DrawableTarget(imageView);
        }
        imageView2.x(bitmapImageViewTarget, cropTransform);
    }
}
