/*
 * Holds the views of one card in whichever layout variant built it, and records that variant in
 * type. Each five-argument constructor fixes its own type (1, 2, 3 or 5), while the six-argument
 * one takes the variant from its caller. Fields are typed View or ViewGroup because each variant
 * puts a different widget in the same slot. The two getters cast a slot back to a concrete layout
 * class according to type.
 */
package app.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.VerticalGridView;

import com.makeramen.roundedimageview.RoundedImageView;

public final class CardLayouts {
    public final ViewGroup container;
    public final View imageView;
    public final View contentView;
    public final View labelView;
    public final View progressBar;
    public final int type;
    public CardLayouts(RelativeLayout container, ImageView imageView, RelativeLayout contentView, TextView labelView, View progressBar, int variant) {
        this.type = variant;
        this.container = container;
        this.imageView = imageView;
        this.contentView = contentView;
        this.labelView = labelView;
        this.progressBar = progressBar;
    }
    /**
     * Type 1: a VerticalGridView fills the progressBar slot, and FrameLayouts fill imageView and
     * labelView.
     */
    public CardLayouts(RelativeLayout container, FrameLayout imageView, FrameLayout labelView, RelativeLayout contentView, VerticalGridView progressBar) {
        this.type = 1;
        this.container = container;
        this.imageView = imageView;
        this.labelView = labelView;
        this.contentView = contentView;
        this.progressBar = progressBar;
    }
    public CardLayouts(RelativeLayout container, RoundedImageView imageView, RelativeLayout contentView, RelativeLayout progressBar, TextView labelView) {
        this.type = 5;
        this.container = container;
        this.imageView = imageView;
        this.contentView = contentView;
        this.progressBar = progressBar;
        this.labelView = labelView;
    }
    /**
     * Type 2: the RelativeLayout container comes fourth, while the LinearLayout goes into
     * contentView, which is why getLinearContainer reads contentView for this type.
     */
    public CardLayouts(LinearLayout contentView, HorizontalGridView imageView, ImageView progressBar, RelativeLayout container, TextView labelView) {
        this.type = 2;
        this.contentView = contentView;
        this.imageView = imageView;
        this.progressBar = progressBar;
        this.container = container;
        this.labelView = labelView;
    }
    /**
     * Type 3: the container is a LinearLayout; contentView holds the view and imageView the
     * LinearLayout.
     */
    public CardLayouts(LinearLayout container, View contentView, LinearLayout imageView, SeekBar progressBar, TextView labelView) {
        this.type = 3;
        this.container = container;
        this.contentView = contentView;
        this.imageView = imageView;
        this.progressBar = progressBar;
        this.labelView = labelView;
    }
    /**
     * Call this only on type 2 or type 3 cards, where the LinearLayout is contentView or container
     * respectively; the other variants hold RelativeLayouts there, so the cast throws
     * ClassCastException.
     */
    public final LinearLayout getLinearContainer() {
        switch (this.type) {
            case 2: return (LinearLayout) this.contentView;
            default: return (LinearLayout) this.container;
        }
    }
    /**
     * Every branch returns container, and the cast succeeds for every constructor except the type
     * 3 one, whose container is a LinearLayout.
     */
    public final RelativeLayout getRelativeContainer() {
        switch (this.type) {
            case 0: return (RelativeLayout) this.container;
            case 1: return (RelativeLayout) this.container;
            case 4: return (RelativeLayout) this.container;
            default: return (RelativeLayout) this.container;
        }
    }
}
