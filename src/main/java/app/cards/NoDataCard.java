/*
 * Inflates a no-data layout and requires four views, checked in this order: an image, the inner
 * root and two text views. The first missing id is reported in a NullPointerException. After
 * wrapping the views in CardLayouts and adding the container, it clears both text views so the
 * card starts without text.
 */
package app.cards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.binding.CardLayouts;

import tv.goodtv.app.goodtv.cn.R;

import app.util.ViewUtils;

public final class NoDataCard extends RelativeLayout {

    public CardLayouts binding = null;

    public NoDataCard(Context context) {
        super(context);

        View root = LayoutInflater.from(context).inflate(R.layout.view_no_data_card, null, false);

        // bind child views, reporting the first missing id
        int missingId = R.id.ivNoData;
        // missingId advances before each lookup, so for example a missing tvNoData2 is reported
        // even when the first three views exist.
        ImageView noDataImage = (ImageView) ViewUtils.findChildViewById(root, R.id.ivNoData);
        if (noDataImage != null) {
            missingId = R.id.rlRoot;
            RelativeLayout rootLayout = (RelativeLayout) ViewUtils.findChildViewById(root, R.id.rlRoot);
            if (rootLayout != null) {
                missingId = R.id.tvNoData1;
                TextView noDataText1 = (TextView) ViewUtils.findChildViewById(root, R.id.tvNoData1);
                if (noDataText1 != null) {
                    missingId = R.id.tvNoData2;
                    TextView noDataText2 = (TextView) ViewUtils.findChildViewById(root, R.id.tvNoData2);
                    if (noDataText2 != null) {
                        binding = new CardLayouts((RelativeLayout) root, noDataImage, rootLayout, noDataText1,
                                noDataText2, 4);
                        // The binding's labelView and progressBar fields are cast to TextView
                        // below, so CardLayouts must store the two text views in them. Otherwise
                        // the casts throw.
                        this.addView(binding.getRelativeContainer());

                        ((TextView) binding.labelView).setText("");
                        ((TextView) binding.progressBar).setText("");
                        return;
                    }
                }
            }
        }
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
