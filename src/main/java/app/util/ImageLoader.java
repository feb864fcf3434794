/*
 * Sets a placeholder image at once, then loads the URL with Glide using a center crop. A
 * placeholder of -1 means a transparent colour resource with no Glide placeholder or error image.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.Glide;

import tv.goodtv.app.goodtv.cn.R;

public final class ImageLoader {

    public static void loadImage(Context context, String str, ImageView imageView, int i) {
        int i2 = R.color.transparent;
        if (i != -1) {
            i2 = i;
        }
        // The view is set before the empty-URL check, so an empty URL still clears any earlier
        // picture and leaves only the placeholder.
        imageView.setImageResource(i2);
        if (TextUtils.isEmpty(str)) {
            return;
        }
        RequestOptions requestOptions = new RequestOptions().transform(new CenterCrop());
        if (i != -1) {
            requestOptions.placeholder(i);
            requestOptions.error(i);
        }
        Glide.with(context).load(str).apply(requestOptions).into(imageView);
    }
}
