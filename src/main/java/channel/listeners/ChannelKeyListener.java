/*
 * Hands a D-pad left press to the hosting activity's side menu when the channel fragment's
 * selected item is index 0, and consumes that press by returning true. A left press on any other
 * item, any other key, or a key release returns false, so default focus movement applies.
 */
package channel.listeners;

import android.view.KeyEvent;
import android.view.View;

import app.base2.BaseActivity;

import com.midero.goodtv.ui.home.channel.ChannelFragment;

public final class ChannelKeyListener implements View.OnKeyListener {
    public final ChannelFragment fragment;

    public ChannelKeyListener(ChannelFragment fragment) {
        this.fragment = fragment;
    }

    @Override  // android.view.View.OnKeyListener
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        // Left key pressed on the first item is handed to the activity
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            ChannelFragment channelFragment = this.fragment;
            // The menu opens only when getActivity() is non-null, yet the key is still consumed at
            // item 0 even without an activity.
            boolean atFirstItem = channelFragment.selectedItem == 0;
            if (atFirstItem) {
                BaseActivity currentActivity = (BaseActivity) channelFragment.getActivity();
                if (currentActivity != null) {
                    currentActivity.openSideMenu();
                }
            }
            if (atFirstItem) {
                return true;
            }
        }
        return false;
    }
}
