/*
 * Implements the action view's listener interface and keeps, in a final public field, the control
 * view it was constructed with.
 */
package com.midero.goodtv.ui.home.home.playcontent;

import com.midero.goodtv.ui.home.home.playcontent.component.PlayContentActionView;

/** 控制列動作按鈕的監聽器 */
public final class PlayContentActionListener
        implements PlayContentActionView.OnActionListener {
    public final PlayContentControlView controlView;

    public PlayContentActionListener(PlayContentControlView controlView) {
        this.controlView = controlView;
    }

}
