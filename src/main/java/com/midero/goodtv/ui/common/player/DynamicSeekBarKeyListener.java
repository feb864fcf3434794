/*
 * Turns D-pad presses on the seek bar into player actions and focus moves for the playback
 * controls. For every D-pad key, key-down cancels the owning fragment's hide timer and key-up
 * restarts it, so the controls stay on screen while keys are held. UP and DOWN move focus out of
 * the bar. LEFT and RIGHT are left to the SeekBar to step the thumb. The pending seek that
 * DynamicSeekBarView stores is committed when the key is released, or at once when the thumb is
 * already at either end.
 */
package com.midero.goodtv.ui.common.player;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import com.midero.goodtv.ui.home.home.playcontent.PlayContentControlView;
import com.midero.goodtv.ui.home.home.playcontent.PlayContentFragment;
import com.midero.goodtv.ui.home.home.playcontent.component.PlayContentBarView;

public final class DynamicSeekBarKeyListener implements View.OnKeyListener {
    /**
     * The bar whose listener chain is walked on each key; its listener must be a
     * PlayContentBarView.SeekPositionProvider, since every branch casts it to that type.
     */
    public final DynamicSeekBarView view;

    public DynamicSeekBarKeyListener(DynamicSeekBarView view) {
        this.view = view;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {

            // First pass, for the five D-pad keys only: reach the fragment through provider, bar
            // listener and control-view callback, and stop its hide timer. Any null link along the
            // way skips the step.
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (view.listener != null) {
                        PlayContentBarView.BarListener l = ((PlayContentBarView.SeekPositionProvider) view.listener).barView.listener;
                        if (l != null) {
                            PlayContentControlView.Callback callback = ((PlayContentControlView.PlayContentControlViewListener) l).controlView.callback;
                            if (callback != null)
                                PlayContentFragment.cancelHideTimer(((PlayContentFragment.FragmentActionCallback) callback).fragment);
                        }
                    }
                    break;

                default:
                    break;
            }

            // Second pass decides what the key does. Returning false lets the SeekBar move its own
            // progress; breaking out of the switch commits the pending seek.
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP: {
                    if (view.listener != null) {
                        PlayContentBarView.SeekPositionProvider provider = (PlayContentBarView.SeekPositionProvider) view.listener;
                        PlayContentBarView br = provider.barView;
                        // Focus goes to the chat button first, then the skip button, and only if
                        // neither call returns true does the control view move focus up. The key
                        // is consumed whenever a provider exists.
                        if (!br.focusOpenChatButton() && !provider.barView.focusSkipButton()) {
                            PlayContentBarView.BarListener l = provider.barView.listener;
                            if (l != null)
                                ((PlayContentControlView.PlayContentControlViewListener) l).moveFocusUp();
                        }
                        return true;
                    }
                    return false;
                }

                case KeyEvent.KEYCODE_DPAD_DOWN: {
                    if (view.listener != null) {
                        PlayContentBarView.BarListener l = ((PlayContentBarView.SeekPositionProvider) view.listener).barView.listener;
                        if (l != null) {
                            PlayContentControlView.Callback callback = ((PlayContentControlView.PlayContentControlViewListener) l).controlView.callback;
                            if (callback != null)
                                ((PlayContentFragment.FragmentActionCallback) callback).moveFocusDown();
                        }
                        return true;
                    }
                    return false;
                }

                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    // With no positive duration there is nothing to seek, so LEFT just moves focus
                    // to the bar's left button.
                    if (!view.hasDuration()) {
                        if (view.listener != null)
                            ((ImageButton) ((PlayContentBarView.SeekPositionProvider) view.listener).barView.binding.leftButton).requestFocus();
                        return true;
                    }
                    // At progress 0 the thumb cannot go further left: focus leaves for the left
                    // button and the break commits any seek chosen so far, e.g. a drag back to 0.
                    if (((android.widget.SeekBar) view.binding.progressBar).getProgress() <= 0) {
                        if (view.listener != null)
                            ((ImageButton) ((PlayContentBarView.SeekPositionProvider) view.listener).barView.binding.leftButton).requestFocus();
                        break;
                    }
                    return false;
                }

                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // RIGHT is consumed without action when there is no duration, so focus does
                    // not leave the bar.
                    if (!view.hasDuration())
                        return true;
                    // At the maximum the break commits the pending seek instead of letting the
                    // SeekBar try to step past the end.
                    if (((android.widget.SeekBar) view.binding.progressBar).getProgress() >= ((android.widget.SeekBar) view.binding.progressBar).getMax())
                        break;
                    return false;

                default:
                    return false;
            }

            // Left at the start or right at the end of the bar commits the pending seek
            DynamicSeekBarView.commitPendingSeek(view);
            return true;
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            // Key-up restarts the hide timer for the same five keys, mirroring the cancel done on
            // key-down.
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (view.listener != null) {
                        PlayContentBarView.BarListener l = ((PlayContentBarView.SeekPositionProvider) view.listener).barView.listener;
                        if (l != null) {
                            PlayContentControlView.Callback callback = ((PlayContentControlView.PlayContentControlViewListener) l).controlView.callback;
                            if (callback != null)
                                PlayContentFragment.resetHideTimer(((PlayContentFragment.FragmentActionCallback) callback).fragment);
                        }
                    }
                    break;

                default:
                    break;
            }

            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    // Releasing LEFT or RIGHT applies the position chosen while the key was held.
                    // The event is consumed only if a seek was actually pending.
                    if (DynamicSeekBarView.commitPendingSeek(view)) {
                        return true;
                    }
                    break;
                }

                default:
                    break;
            }
        }

        return false;
    }
}
