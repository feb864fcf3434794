package chatroom;

import android.view.View;
import android.widget.ImageButton;

import com.midero.goodtv.ui.home.home.playcontent.networklivecontent.NetworkLiveChatRoomView;

import tv.goodtv.app.goodtv.cn.R;

/**
 * Swaps the close button image between its focused and inactive drawables as focus moves.
 * binding.closeButton must be an ImageButton, or the cast throws.
 */
public final class CloseButtonFocusListener implements View.OnFocusChangeListener {
    public final NetworkLiveChatRoomView chatRoomView;

    public CloseButtonFocusListener(NetworkLiveChatRoomView networkLiveChatRoomView) {
        this.chatRoomView = networkLiveChatRoomView;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        ((ImageButton) chatRoomView.binding.closeButton).setImageResource(hasFocus ?
                R.drawable.type_img_name_close_state_focus :
                R.drawable.type_img_name_close_state_inactive);
    }
}
