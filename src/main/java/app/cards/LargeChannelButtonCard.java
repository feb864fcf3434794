/*
 * Shows a large channel card with a tag view and handles D-pad keys, focus and clicks for both.
 * Clicks read the selected channel from the ChannelFragment held by the listener: the card opens
 * PlayContentActivity and the tag opens ProgramScheduleActivity, each with the channel id.
 * onFocusChange records which of the two views last gained focus in focusedIndex, and
 * setSelected(true) returns focus to that view. The constructor registers this object as the
 * focus, key and click listener of both views, so every callback here branches on those two ids.
 */
package app.cards;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.base2.BaseActivity;
import app.model.Channel;
import app.util.AnalyticsBundles;

import app.common.AppLog;

import buttonbinding.LargeChannelButtonViewBinding;

import com.midero.goodtv.ui.common.cardview.LargeChannelCardView;
import com.midero.goodtv.ui.home.channel.ChannelFragment;
import com.midero.goodtv.ui.home.channel.ChannelFragmentListener;
import com.midero.goodtv.ui.home.channel.programschedule.ProgramScheduleActivity;
import com.midero.goodtv.ui.home.home.playcontent.PlayContentActivity;

import tv.goodtv.app.goodtv.cn.R;

import app.util.ViewUtils;

public final class LargeChannelButtonCard extends RelativeLayout implements View.OnKeyListener,
        View.OnFocusChangeListener, View.OnClickListener {

    /**
     * Declares no methods. onClick and onKey cast the listener to ChannelFragmentListener, so the
     * listener passed to setListener must be one.
     */
    public interface Listener {
    }

    public LargeChannelButtonViewBinding binding = null;
    public Listener listener = null;

    /**
     * 1 stands for the channel card and 2 for the tag view. It starts at 1, so the first
     * setSelected(true) focuses the card.
     */
    public int focusedIndex = 1;

    public LargeChannelButtonCard(Context context) {
        super(context);

        View root = LayoutInflater.from(context).inflate(R.layout.view_large_channel_btn_card, null, false);

        // bind child views, reporting the first missing id
        int missingId = R.id.largeChannelCardView;
        LargeChannelCardView cardView =
                (LargeChannelCardView) ViewUtils.findChildViewById(root, R.id.largeChannelCardView);
        if (cardView != null) {
            missingId = R.id.tvTag;
            TextView tagView = (TextView) ViewUtils.findChildViewById(root, R.id.tvTag);
            if (tagView != null) {
                binding = new LargeChannelButtonViewBinding((RelativeLayout) root, cardView, tagView, 2);
                this.addView(binding.getRoot());

                ((LargeChannelCardView) binding.cardView).setOnFocusChangeListener(this);
                ((LargeChannelCardView) binding.cardView).setOnKeyListener(this);
                ((LargeChannelCardView) binding.cardView).setOnClickListener(this);

                ((TextView) binding.tagView).setOnFocusChangeListener(this);
                ((TextView) binding.tagView).setOnKeyListener(this);
                ((TextView) binding.tagView).setOnClickListener(this);
                return;
            }
        }
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();

        if (id == R.id.largeChannelCardView) {

            if (listener != null) {
                ChannelFragmentListener channelListener = (ChannelFragmentListener) listener;
                // When no channel is selected the result is null and the click does nothing.
                Channel channel = ChannelFragment.getSelectedChannel(channelListener.fragment);
                if (channel != null) {
                    AppLog.log("" + channel.toString());

                    int channelId = -1;

                    // Channel ids other than 1 and 2 leave channelId at -1.
                    switch (channel.getId()) {
                        case 1:
                            channelId = 111111;
                            break;
                        case 2:
                            channelId = 222222;
                            break;
                    }

                    AnalyticsBundles.buildChannelBundle(
                            "",
                            channel.getName(),
                            channelId,
                            ""
                    );

                    Fragment fragment = channelListener.fragment;
                    Intent intent = new Intent(fragment.getActivity(), PlayContentActivity.class);
                    intent.putExtra("BUNDLE_KEY_ACTION", 4);
                    intent.putExtra("BUNDLE_KEY_PROGRAM_CHANNEL", channel.getId());
                    fragment.startActivity(intent);
                }
            }

        } else if (id == R.id.tvTag) {

            if (listener != null) {
                ChannelFragmentListener channelListener = (ChannelFragmentListener) listener;
                Channel channel = ChannelFragment.getSelectedChannel(channelListener.fragment);
                if (channel != null) {
                    Intent intent = new Intent(channelListener.fragment.getActivity(), ProgramScheduleActivity.class);
                    intent.putExtra("BUNDLE_KEY_PROGRAM_CHANNEL", channel.getId());
                    channelListener.fragment.startActivity(intent);
                    AppLog.log("" + channel.toString());
                }
            }
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean consumed = false;

        int id = v.getId();

        // Only key-down events are handled; every other action returns false.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                // UP on the card is consumed only when the fragment's selectedRow is 0, so focus
                // cannot leave the top row. Otherwise the case breaks and returns false, leaving
                // the default focus search to act. UP on the tag is never consumed.
                case KeyEvent.KEYCODE_DPAD_UP: {
                    if (id == R.id.largeChannelCardView) {
                        if (listener != null) {
                            ChannelFragment fragment = ((ChannelFragmentListener)listener).fragment;
                            consumed = fragment.selectedRow == 0;
                        }
                        if (consumed) {
                            return true;
                        }
                    }
                }
                break;

                // LEFT applies to both views. When selectedItem is 0 the side menu is opened and
                // the key consumed, even if the activity is null. Example: selectedItem 0 opens
                // the menu and returns true; selectedItem 2 returns false.
                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    if (listener != null) {
                        ChannelFragment fragment = ((ChannelFragmentListener)listener).fragment;
                        consumed = fragment.selectedItem == 0;
                        if (consumed) {
                            BaseActivity activity = (BaseActivity)fragment.getActivity();
                            if (activity != null) {
                                activity.openSideMenu();
                            }
                            return true;
                        }
                    }
                }
                break;

                // DOWN from the card always moves focus to the tag and is consumed. DOWN from the
                // tag returns false.
                case KeyEvent.KEYCODE_DPAD_DOWN: {
                    if (id == R.id.largeChannelCardView) {
                        ((TextView) binding.tagView).requestFocus();
                        return true;
                    }
                }
                break;

                default:
                    break;
            }
        }

        return consumed;
    }

    @Override
    public void setSelected(boolean selected) {
        // super is not called, so this layout's own selected state stays unchanged; selecting only
        // moves focus, and false does nothing.
        if (selected) {
            View view = focusedIndex == 1
                    ? (LargeChannelCardView)binding.cardView
                    : (TextView)binding.tagView;
            view.requestFocus();
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            int id = view.getId();
            if (id == R.id.largeChannelCardView) {
                focusedIndex = 1;
            } else if (id == R.id.tvTag) {
                focusedIndex = 2;
            }
        }

        // The child's selected state follows focus on both gain and loss. focusedIndex changes
        // only on gain, so it keeps the last focused view after focus leaves the card.
        view.setSelected(hasFocus);
    }
}
