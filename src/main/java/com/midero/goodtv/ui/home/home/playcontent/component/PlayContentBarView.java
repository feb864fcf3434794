/*
 * Builds the playback control bar from a layout that must contain eight named child views,
 * throwing with the first missing one's name otherwise. D-pad keys move focus between the
 * open-chat and skip buttons, which sit above play/pause in focus order; Up from those buttons and
 * Down from play/pause leave the bar through the listener and the fragment callback. Every D-pad
 * press pauses the owning fragment's hide timer on key down and restarts it on key up, and clicks
 * reach the listener as numeric action codes. The seek bar reads its duration through
 * positionProvider, which depends on the current timebar style and the listener's player.
 */
package com.midero.goodtv.ui.home.home.playcontent.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midero.goodtv.ui.common.buttonview.CustomActionBtn;
import com.midero.goodtv.ui.common.player.DynamicSeekBarView;
import com.midero.goodtv.ui.home.home.playcontent.PlayContentControlView.PlayContentControlViewListener;
import com.midero.goodtv.ui.home.home.playcontent.PlayContentFragment;
import com.midero.goodtv.ui.home.home.playcontent.PlayContentFragment.FragmentActionCallback;

import java.util.Formatter;
import java.util.Locale;

import app.binding.BarViewBinding;

import tv.goodtv.app.goodtv.cn.R;

import app.util.ViewUtils;

import app.cards2.ProgramCardPresenter;

/**
 * 影片畫面控制列，包含TimeBar及Button
 */
public class PlayContentBarView extends FrameLayout implements View.OnKeyListener, View.OnClickListener
{
    /**
     * Declares no methods; key, click and duration code cast the listener to
     * PlayContentControlViewListener, so any other implementation passed to setListener throws
     * ClassCastException when a key is pressed, a button clicked or the duration read.
     */
    public interface BarListener
    {
    }

    /**
     * The only named style; setTimebarStyle treats 1 as the other style and any other value like
     * this one.
     */
    public static final int STYLE_DEFAULT = 0;
    public BarViewBinding binding = null;
    public StringBuilder timeBuilder;
    public Formatter timeFormatter;
    public BarListener listener = null;
    /**
     * When true, setSelected tries the open-chat button, then skip, before play/pause; focusBar is
     * the only shown code that sets it.
     */
    public boolean preferButtons = false;  // Default focus to play/pause button
    /**
     * Read by setTimebarStyle to pick the visible views and by positionProvider, which reports
     * duration 0 while it is 1.
     */
    public int timebarStyle = STYLE_DEFAULT;

    /**
     * Reads timebarStyle and listener on each call rather than capturing them, so a later
     * setListener or setTimebarStyle changes the duration the seek bar gets without registering
     * again.
     */
    public DynamicSeekBarView.Listener positionProvider = new SeekPositionProvider(this) {
        public final long getDuration() {
            // In style 1 the seek bar always gets duration 0.
            if (timebarStyle == 1) return 0;

            // The duration is also 0 until a listener is set whose control view has a player
            // controller.
            return (listener != null && ((PlayContentControlViewListener) listener).controlView.player != null) ? ((PlayContentControlViewListener) listener).controlView.player.getDuration() : 0;
        }
    };

    public PlayContentBarView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // Init View
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.view_play_content_bar, null, false);

        // 依序取得子View，缺少時拋出例外
        int missingId = R.id.btnOpenChat;
        CustomActionBtn btnOpenChat = (CustomActionBtn) ViewUtils.findChildViewById(view, R.id.btnOpenChat);
        if (btnOpenChat != null)
        {
            missingId = R.id.btnSkip;
            CustomActionBtn btnSkip = (CustomActionBtn) ViewUtils.findChildViewById(view, R.id.btnSkip);
            if (btnSkip != null)
            {
                missingId = R.id.dynamicSeekBarView;
                DynamicSeekBarView dynamicSeekBarView = (DynamicSeekBarView) ViewUtils.findChildViewById(view, R.id.dynamicSeekBarView);
                if (dynamicSeekBarView != null)
                {
                    missingId = R.id.ibPlayPause;
                    ImageButton ibPlayPause = (ImageButton) ViewUtils.findChildViewById(view, R.id.ibPlayPause);
                    if (ibPlayPause != null)
                    {
                        missingId = R.id.llTimeBar;
                        LinearLayout llTimeBar = (LinearLayout) ViewUtils.findChildViewById(view, R.id.llTimeBar);
                        if (llTimeBar != null)
                        {
                            missingId = R.id.tvDuration;
                            TextView tvDuration = (TextView) ViewUtils.findChildViewById(view, R.id.tvDuration);
                            if (tvDuration != null)
                            {
                                missingId = R.id.tvLiveTitle;
                                TextView tvLiveTitle = (TextView) ViewUtils.findChildViewById(view, R.id.tvLiveTitle);
                                if (tvLiveTitle != null)
                                {
                                    missingId = R.id.tvPosition;
                                    TextView tvPosition = (TextView) ViewUtils.findChildViewById(view, R.id.tvPosition);
                                    if (tvPosition != null)
                                    {
                                        // The root of the inflated layout must be a
                                        // RelativeLayout; any other type throws ClassCastException
                                        // here.
                                        binding = new BarViewBinding((RelativeLayout) view, btnOpenChat, btnSkip, dynamicSeekBarView, ibPlayPause, llTimeBar,
                                                tvDuration, tvLiveTitle, tvPosition);
                                        addView(binding.getRoot());

                                        timeBuilder = new StringBuilder();
                                        timeFormatter = new Formatter(timeBuilder, Locale.getDefault());

                                        // 開啟聊天室btn
                                        ((CustomActionBtn) binding.btnOpenChat).setOnClickListener(this);
                                        ((CustomActionBtn) binding.btnOpenChat).setOnKeyListener(this);
                                        // Chat and skip start hidden, so focusOpenChatButton and
                                        // focusSkipButton return false and Up from play/pause goes
                                        // straight to the listener until a caller shows them.
                                        setOpenChatVisibility(View.GONE);

                                        // 略過btn
                                        ((CustomActionBtn) binding.btnSkip).setOnClickListener(this);
                                        ((CustomActionBtn) binding.btnSkip).setOnKeyListener(this);
                                        setSkipVisibility(View.GONE);

                                        // Init Data
                                        setTimebarStyle(STYLE_DEFAULT);

                                        ((ImageButton) binding.ibPlayPause).setOnClickListener(this);
                                        ((ImageButton) binding.ibPlayPause).setOnKeyListener(this);
                                        ((ImageButton) binding.ibPlayPause).setOnFocusChangeListener(new ProgramCardPresenter.FocusSelectListener());

                                        ((DynamicSeekBarView)binding.dynamicSeekBarView).setListener(positionProvider);
                                        // Returning here skips the throw below, which is reached
                                        // only when a lookup returned null.
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event)
    {
        // Branching is by the id of the view that received the key, so one listener serves all
        // three buttons.
        int id = v.getId();
        int action = event.getAction();

        if (action == KeyEvent.ACTION_DOWN)
        {
            // 碰到上下左右及中鍵，取消Timer
            switch (keyCode)
            {
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    if (listener != null && ((PlayContentControlViewListener) listener).controlView.callback != null)
                    {
                        PlayContentFragment.cancelHideTimer(((FragmentActionCallback) (((PlayContentControlViewListener) listener).controlView.callback)).fragment);
                    }
                    break;
            }

            switch (keyCode)
            {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    {
                        // Left from chat is swallowed as it is the leftmost button; from skip it
                        // moves to chat if chat is visible and is consumed either way. Play/pause
                        // is not handled and falls through to default focus search.
                        if (id == R.id.btnOpenChat)
                        {
                            return true;
                        }
                        else if (id == R.id.btnSkip)
                        {
                            focusOpenChatButton();
                            return true;
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    {
                        // Right from chat moves to skip only if skip is visible, but the key is
                        // consumed either way; from skip it is swallowed.
                        if (id == R.id.btnOpenChat)
                        {
                            focusSkipButton();
                            return true;
                        }
                        else if (id == R.id.btnSkip)
                        {
                            return true;
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                {
                    // From chat or skip, Up leaves the bar through onMoveUp and is consumed only
                    // when a listener is set.
                    if (id == R.id.btnOpenChat)
                    {
                        if (listener != null)
                        {
                            ((PlayContentControlViewListener) listener).onMoveUp();
                            return true;
                        }
                    }
                    else if (id == R.id.btnSkip)
                    {
                        if (listener != null)
                        {
                            ((PlayContentControlViewListener) listener).onMoveUp();
                            return true;
                        }
                    }
                    else if (id == R.id.ibPlayPause)
                    {
                        // From play/pause, Up prefers chat, then skip; with both hidden it goes to
                        // onMoveUp, and the key is consumed even without a listener.
                        if (focusOpenChatButton()) return true;
                        if (focusSkipButton()) return true;

                        if (listener != null)
                        {
                            ((PlayContentControlViewListener) listener).onMoveUp();
                        }
                        return true;
                    }
                }
                break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                {
                    // Down from either upper button returns focus to play/pause.
                    if (id == R.id.btnOpenChat)
                    {
                        ((ImageButton) binding.ibPlayPause).requestFocus();
                        return true;
                    }
                    else if (id == R.id.btnSkip)
                    {
                        ((ImageButton) binding.ibPlayPause).requestFocus();
                        return true;
                    }
                    else if (id == R.id.ibPlayPause)
                    {
                        // Down from play/pause is handed to the fragment callback; with a listener
                        // set it is consumed even if callback is null.
                        if (listener != null)
                        {
                            if (((PlayContentControlViewListener) listener).controlView.callback != null)
                            {
                                ((FragmentActionCallback) (((PlayContentControlViewListener) listener).controlView.callback)).onMoveDown();
                            }
                            return true;
                        }
                    }
                }
                break;
            }
        }
        else if (action == KeyEvent.ACTION_UP)
        {
            // 碰到上下左右及中鍵，更新Timer
            switch(keyCode)
            {
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    if (listener != null && ((PlayContentControlViewListener) listener).controlView.callback != null)
                    {
                        PlayContentFragment.resetHideTimer(((FragmentActionCallback) (((PlayContentControlViewListener) listener).controlView.callback)).fragment);
                    }
                    break;
            }
        }

        // Unhandled keys and events other than down and up return false so the framework continues
        // normal handling.
        return false;
    }

    public void setListener(BarListener listener)
    {
        this.listener = listener;
    }

    public void setOpenChatVisibility(int visibility)
    {
        ((CustomActionBtn) binding.btnOpenChat).setVisibility(visibility);
    }

    public void setSkipVisibility(int visibility)
    {
        ((CustomActionBtn) binding.btnSkip).setVisibility(visibility);
    }

    @Override
    public void setSelected(boolean selected)
    {
        // Selecting the bar moves focus into it; chat and skip are tried only when preferButtons
        // is set, and deselecting does nothing.
        if (selected)
        {
            if (preferButtons)
            {
                if (focusOpenChatButton()) return;
                if (focusSkipButton()) return;
            }

            ((ImageButton) binding.ibPlayPause).requestFocus();
        }
    }

    public final void focusBar(boolean preferButtons)
    {
        // The preference is stored for the next setSelected(true) before focus is requested.
        this.preferButtons = preferButtons;
        super.requestFocus();
    }

    public final boolean focusOpenChatButton()
    {
        // Returns true from visibility alone, whether or not requestFocus succeeds; callers use it
        // to pick the next focus target.
        if (((CustomActionBtn) binding.btnOpenChat).getVisibility() == View.VISIBLE)
        {
            ((CustomActionBtn) binding.btnOpenChat).requestFocus();
            return true;
        }

        return false;
    }

    public final boolean focusSkipButton()
    {
        if (((CustomActionBtn) binding.btnSkip).getVisibility() == View.VISIBLE)
        {
            ((CustomActionBtn) binding.btnSkip).requestFocus();
            return true;
        }

        return false;
    }

    @Override
    public final void onClick(View v)
    {
        int id = v.getId();

        // Action codes sent to onAction: 10 for play/pause, 9 for open chat, 8 for skip; clicks
        // are dropped while listener is null.
        if (id == R.id.ibPlayPause)
        {
            if (listener != null)
            {
                ((PlayContentControlViewListener) listener).onAction(10);
            }
        }
        else if (id == R.id.btnOpenChat)
        {
            if (listener != null)
            {
                ((PlayContentControlViewListener) listener).onAction(9);
            }
        }
        else if (id == R.id.btnSkip)
        {
            if (listener != null)
            {
                ((PlayContentControlViewListener) listener).onAction(8);
            }
        }
    }

    public void setTimebarStyle(int style)
    {
        timebarStyle = style;

        // Style 1 swaps the time bar and live title for timedStyleView; every other value,
        // including STYLE_DEFAULT, shows them and hides timedStyleView.
        if (timebarStyle == 1)
        {
            binding.timedStyleView.setVisibility(View.VISIBLE);
            binding.llTimeBar.setVisibility(View.GONE);
            binding.tvLiveTitle.setVisibility(View.GONE);
        }
        else
        {
            binding.timedStyleView.setVisibility(View.GONE);
            binding.llTimeBar.setVisibility(View.VISIBLE);
            binding.tvLiveTitle.setVisibility(View.VISIBLE);
        }
    }

    /** Gives the seek bar the duration of what plays (0 in the live style, so a live stream cannot be sought). */
    public static class SeekPositionProvider implements DynamicSeekBarView.Listener {
        public final PlayContentBarView barView;

        public SeekPositionProvider(PlayContentBarView barView) {
            this.barView = barView;
        }

        /**
         * Base value only; positionProvider overrides it with the player's duration.
         */
        public long getDuration() {
            return 0;
        }
    }
}
