/*
 * Builds the chat panel for live network playback: a close button above a single-column chat list
 * whose items stack from the bottom and are padded by a spacing presenter. The constructor
 * inflates and binds the layout at once, and fails straight away if a required child view is
 * absent. Key events on the close button are passed to the hosting PlayContentFragment through the
 * listener. While a D-pad key is held down, the fragment's hide timer is paused, and it is
 * restarted when the key is released, so the player controls stay visible while the user moves
 * around the panel.
 */
package com.midero.goodtv.ui.home.home.playcontent.networklivecontent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.VerticalGridView;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;

import buttonbinding.LargeChannelButtonViewBinding;
import cards.ItemSpacing;
import chatroom.CloseButtonFocusListener;
import app.util.ViewUtils;

import com.midero.goodtv.ui.home.home.playcontent.PlayContentFragment;

import tv.goodtv.app.goodtv.cn.R;

public class NetworkLiveChatRoomView extends FrameLayout implements View.OnKeyListener {
    /**
     * Has no methods. onKey casts whatever is set here to PlayContentFragment.ChatListener, so any
     * other implementation throws ClassCastException on the first D-pad key.
     */
    public interface ChatRoomListener {}

    // //////////////////////////////////////////////////////////////////////////////////////////////
    // Properties ] ////////////////////////////////////////////////////////////////////////////////
    public Context context = null;
    /**
     * Null until init succeeds; the close-button and chat-list accessors below rely on the
     * constructor having completed.
     */
    public LargeChannelButtonViewBinding binding = null;

    /**
     * Adapter backed by an ItemSpacing presenter; chatAdapter bridges it into the chat list.
     */
    public ArrayObjectAdapter spacing = null;
    public ItemBridgeAdapter chatAdapter = new ItemBridgeAdapter();

    public ChatRoomListener listener = null;

    // //////////////////////////////////////////////////////////////////////////////////////////////
    // Constructors ] //////////////////////////////////////////////////////////////////////////////

    public NetworkLiveChatRoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Inflation happens in the constructor, so a layout without ibClose or vgvChat throws here
        // rather than later.
        init();
    }

    // //////////////////////////////////////////////////////////////////////////////////////////////
    // Override Methods ] //////////////////////////////////////////////////////////////////////////
    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        final int action = event.getAction();
        if (action == KeyEvent.ACTION_DOWN) {
            final int viewId = v.getId();
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Pressing any arrow key pauses the host's auto-hide countdown, provided a
                    // listener is set.
                    if (listener != null) {
                        PlayContentFragment.cancelHideTimer(((PlayContentFragment.ChatListener) listener).fragment);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    // Only a visible close button asks the host to update its control visibility.
                    // A hidden one still pauses the timer on a center press.
                    if (viewId == R.id.ibClose && v.getVisibility() == View.VISIBLE) {
                        if (listener != null) {
                            final PlayContentFragment fragment = ((PlayContentFragment.ChatListener) listener).fragment;
                            fragment.updateControlVisibility();
                        }
                    }

                    if (listener != null) {
                        PlayContentFragment.cancelHideTimer(((PlayContentFragment.ChatListener) listener).fragment);
                    }
                    break;
            }
        } else if (action == KeyEvent.ACTION_UP) {
            // Releasing any D-pad key, center included, restarts the countdown that the press
            // paused.
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    if (listener != null) {
                        PlayContentFragment.resetHideTimer(((PlayContentFragment.ChatListener) listener).fragment);
                    }
                    break;
            }
        }
        // Always returns false, so the key still reaches default handling such as focus movement
        // and clicks.
        return false;
    }

    // //////////////////////////////////////////////////////////////////////////////////////////////
    // Public APIs ] ///////////////////////////////////////////////////////////////////////////////
    public void setListener(ChatRoomListener listener) {
        this.listener = listener;
    }

    public void setCloseVisibility(int visibility) {
        ((ImageButton) binding.closeButton).setVisibility(visibility);
    }

    @Override
    public void setSelected(boolean selected) {
        // Selecting only moves focus to the close button; deselecting does nothing here.
        if (selected) {
            ((ImageButton) binding.closeButton).requestFocus();
        }
    }

    // //////////////////////////////////////////////////////////////////////////////////////////////
    // Internal APIs ] /////////////////////////////////////////////////////////////////////////////

    private void init() {
        // Inflated without a parent and attached by addView below. The layout root must be a
        // LinearLayout, or the cast at binding time fails.
        View contentView = LayoutInflater.from(context).inflate(
                R.layout.view_network_live_chat_room, null, false);

        // missingId follows the lookup being attempted, so the exception names the first absent
        // view: ibClose if it is missing, otherwise vgvChat.
        int missingId = R.id.ibClose;
        ImageButton closeButton = (ImageButton) ViewUtils.findChildViewById(contentView, R.id.ibClose);
        if (closeButton != null) {
            missingId = R.id.vgvChat;
            VerticalGridView chatList = (VerticalGridView) ViewUtils.findChildViewById(contentView, R.id.vgvChat);
            if (chatList != null) {
                LinearLayout rootLayout = (LinearLayout) contentView;
                binding = new LargeChannelButtonViewBinding(rootLayout, closeButton, chatList, 3);
                addView(rootLayout);
                ((ImageButton) binding.closeButton).setOnFocusChangeListener(new CloseButtonFocusListener(this));
                ((ImageButton) binding.closeButton).setOnKeyListener(this);

                LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                // Reverse layout places adapter position 0 at the bottom, so later positions stack
                // upward.
                layoutManager.setReverseLayout(true);
                ((VerticalGridView) binding.chatList).setLayoutManager(layoutManager);
                ((VerticalGridView) binding.chatList).setNumColumns(1);
                ((VerticalGridView) binding.chatList).setAdapter(chatAdapter);

                final int verticalSpacing = getResources().getDimensionPixelSize(R.dimen.padding_12dp);
                ((VerticalGridView) binding.chatList).setVerticalSpacing(verticalSpacing);

                // Configured with zero start spacing and a 12dp end spacing, then used as the
                // presenter of the spacing adapter.
                ItemSpacing itemSpacing = new ItemSpacing();
                itemSpacing.start = 0;
                itemSpacing.end = getResources()
                        .getDimensionPixelSize(R.dimen.padding_12dp);
                spacing = new ArrayObjectAdapter(itemSpacing);

                // chatAdapter was attached to the list above and only now gets its data source.
                chatAdapter.setAdapter(spacing);
                return;
            }
        }
        String resourceName = contentView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
