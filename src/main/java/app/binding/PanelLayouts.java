/*
 * Holds the views of a panel in one of several variants and records which one in type. The fields
 * are typed View or ViewGroup because each variant puts different widgets in the slots. The
 * getters cast a slot back to a concrete layout class, and which casts succeed depends on the
 * constructor that was used.
 */
package app.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class PanelLayouts {
    public final int type;
    public final ViewGroup container;
    public final View iconView;
    public final View footerLayout;
    public final View titleView;
    public final View subtitleView;
    public PanelLayouts(ViewGroup container, View iconView, View footerLayout, View titleView, View subtitleView, int i) {
        this.type = i;
        this.container = container;
        this.iconView = iconView;
        this.footerLayout = footerLayout;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }
    /**
     * Type 1: container is a LinearLayout and every other slot is a TextView.
     */
    public PanelLayouts(LinearLayout container, TextView titleView, TextView subtitleView, TextView iconView, TextView footerLayout) {
        this.type = 1;
        this.container = container;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.iconView = iconView;
        this.footerLayout = footerLayout;
    }
    /**
     * Type 3: container is a LinearLayout and footerLayout a RelativeLayout, which matches what
     * both getters cast to for this type.
     */
    public PanelLayouts(RelativeLayout footerLayout, Button iconView, LinearLayout container, TextView titleView, TextView subtitleView) {
        this.type = 3;
        this.footerLayout = footerLayout;
        this.iconView = iconView;
        this.container = container;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }
    public final LinearLayout getLinearContainer() {
        switch (this.type) {
            case 0: return (LinearLayout) this.container;
            default: return (LinearLayout) this.container;
        }
    }
    /**
     * Type 2 returns container, and any other type returns footerLayout. For the type 1
     * constructor footerLayout is a TextView, so calling this on such a panel throws
     * ClassCastException.
     */
    public final RelativeLayout getRelativeContainer() {
        switch (this.type) {
            case 2: return (RelativeLayout) this.container;
            default: return (RelativeLayout) this.footerLayout;
        }
    }
}
