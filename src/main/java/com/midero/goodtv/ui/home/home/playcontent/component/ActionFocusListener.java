/*
 * Keeps the action column's focus state in step with the framework: when an item gains focus, its
 * visible position becomes both focusIndex and selectedIndex and the highlight is redrawn; losing
 * focus changes nothing.
 */
package com.midero.goodtv.ui.home.home.playcontent.component;

import android.view.View;

import j5.ActionItemView;

public final class ActionFocusListener implements View.OnFocusChangeListener {

    public final PlayContentActionView actionView;

    public ActionFocusListener(PlayContentActionView actionView) {
        this.actionView = actionView;
    }

    @Override
    public final void onFocusChange(View view, boolean b) {
        if (b)
        {
            // The tag is the child index; indexOf turns it into a visible position, or -1 when the
            // child is not in visibleIndices.
            actionView.focusIndex = actionView.visibleIndices.indexOf((int)view.getTag());
            actionView.selectedIndex = actionView.focusIndex;
            if (view instanceof ActionItemView)
            {
                ActionItemView actionView = (ActionItemView)view;
                if (this.actionView.listener != null)
                {
                    int id = actionView.getId();
                }
            }

            this.actionView.updateSelectedState();
        }
    }
}
