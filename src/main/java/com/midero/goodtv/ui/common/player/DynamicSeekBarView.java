/*
 * Shows playback progress as a SeekBar with a floating time label, and lets the user scrub by
 * D-pad before the seek is applied. The player pushes position, buffer and duration through
 * updateProgress, which draws progress, secondary progress and the label. A user move in
 * onProgressChanged stores the chosen progress in pendingPosition and stops the controller's
 * scheduled progress task. While a position is pending, updateProgress ignores incoming updates.
 * commitPendingSeek, called from the key listener, converts the stored progress to a time, seeks
 * the player and clears the pending state. The thumb and label are only shown when the provider
 * reports a positive duration.
 */
package com.midero.goodtv.ui.common.player;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.binding.CardLayouts;
import app.player2.PlayerController;
import app.player2.SeekBarFocusListener;
import com.google.android.exoplayer2.util.Util;

import app.util.ViewUtils;

import com.midero.goodtv.ui.home.home.playcontent.PlayContentControlView;
import com.midero.goodtv.ui.home.home.playcontent.component.PlayContentBarView;

import java.util.Formatter;
import java.util.Locale;

import tv.goodtv.app.goodtv.cn.R;

public class DynamicSeekBarView extends FrameLayout implements SeekBar.OnSeekBarChangeListener {

    /**
     * Marker type with no methods; the code casts any instance to
     * PlayContentBarView.SeekPositionProvider to read the duration and reach the bar view.
     */
    public interface Listener {

    }

    public CardLayouts binding;
    public Listener listener;

    public static final int DEFAULT_VALUE = 0;
    public StringBuilder formatBuilder;
    public Formatter formatter;

    /**
     * Progress value picked by the user and not yet sent to the player; -1 means no seek is
     * pending.
     */
    public int pendingPosition;

    public DynamicSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        binding = null;
        listener = null;
        pendingPosition = -1;

        View rootView = LayoutInflater.from(context).inflate(R.layout.view_dynamic_seek_bar, null, false);
        // missingId always names the next child looked up, so the exception reports the first of
        // arrow, llInfo, sbProgress or tvInfo that the layout lacks.
        int missingId = R.id.arrow;
        View arrow = ViewUtils.findChildViewById(rootView, R.id.arrow);
        if (arrow != null) {
            missingId = R.id.llInfo;
            LinearLayout infoLayout = (LinearLayout) ViewUtils.findChildViewById(rootView, R.id.llInfo);
            if (infoLayout != null) {
                missingId = R.id.sbProgress;
                SeekBar seekBar = (SeekBar) ViewUtils.findChildViewById(rootView, R.id.sbProgress);
                if (seekBar != null) {
                    missingId = R.id.tvInfo;
                    TextView infoText = (TextView) ViewUtils.findChildViewById(rootView, R.id.tvInfo);
                    if (infoText != null) {
                        binding = new CardLayouts((LinearLayout) rootView, arrow, infoLayout, seekBar, infoText);
                        addView(binding.getLinearContainer());

                        // Shared buffer and formatter reused by Util.getStringForTime for each
                        // label update, using the default locale.
                        formatBuilder = new StringBuilder();
                        formatter = new Formatter(formatBuilder, Locale.getDefault());

                        // The thumb and info start hidden; they need focus or user input, and both
                        // setters also require a positive duration.
                        setThumbVisible(false);
                        setThumbInfoVisible(false);

                        ((SeekBar) binding.progressBar).setOnSeekBarChangeListener(this);
                        binding.progressBar.setOnFocusChangeListener(new SeekBarFocusListener(this));
                        binding.progressBar.setOnKeyListener(new DynamicSeekBarKeyListener(this));
                        return;
                    }
                }
            }
        }
        String resourceName = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Negative duration means no usable length, so moves are ignored.
        if (((PlayContentBarView.SeekPositionProvider) listener).getDuration() < 0)
            return;

        if (fromUser) {
            setThumbInfoVisible(true);
            
            // Example: duration 600000 ms, progress 250 of max 1000 gives 600000*250/1000 = 150000
            // ms shown in the label. The seek itself waits for commitPendingSeek.
            pendingPosition = progress;
            long position = ((PlayContentBarView.SeekPositionProvider) listener).getDuration() * progress / ((SeekBar) binding.progressBar).getMax();
            setPositionText(position);
            setInfoPosition(progress);


            PlayContentBarView.BarListener barListener = ((PlayContentBarView.SeekPositionProvider) listener).barView.listener;
            if (barListener != null) {
                // Removing progressTask from the controller's main handler cancels its queued run
                // while the user scrubs.
                PlayerController pc = ((PlayContentControlView.PlayContentControlViewListener) barListener).controlView.player;
                 if (pc != null)
                     pc.mainHandler.removeCallbacks(pc.progressTask);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    public boolean hasDuration() {
        // With no listener the duration counts as -1, so the result is true only for a provider
        // duration above 0.
        return (listener != null ? ((PlayContentBarView.SeekPositionProvider) listener).getDuration() : -1) > 0;
    }

    public void setListener(Listener value) {
        listener = value;
    }

    public void refreshThumbVisible() {
        // The thumb is shown only while the SeekBar itself holds focus.
        setThumbVisible(binding.progressBar.isFocused());
    }

    public static void changeThumbVisibility(DynamicSeekBarView view, boolean visible) {
        view.setThumbVisible(visible);
    }

    private void setThumbVisible(boolean value) {
        // mutate() gives this SeekBar its own thumb drawable state, so changing alpha does not
        // affect other views sharing the drawable.
        int alpha = (value && hasDuration() ? 255 : 0);
        Drawable thumb = ((SeekBar) binding.progressBar).getThumb().mutate();
        thumb.setAlpha(alpha);
    }

    private void setThumbInfoVisible(boolean value) {
        int visible = (value && hasDuration() ? View.VISIBLE : View.INVISIBLE);
        binding.imageView.setVisibility(visible);
    }

    public void updateProgress(long position, long bufferedPosition, long duration) {
        // Player updates are ignored while a user-chosen position is pending, so they cannot move
        // the thumb away from it.
        if (pendingPosition != -1)
            return;

        // Example: position 30000, duration 120000, max 1000 gives 0.25*1000 = 250.
        int progress = (int) (position / (float) duration * ((SeekBar) binding.progressBar).getMax());
        int progressPos;

        // Setting 1 first makes the following setProgress(0) a real change, so the bar refreshes
        // even when it already showed 0.
        if (progress == 0)
            ((SeekBar) binding.progressBar).setProgress(1);

        ((SeekBar) binding.progressBar).setProgress(progress);
        setInfoPosition(progress);

        // Buffered position is scaled the same way and drawn as secondary progress.
        progressPos = (int) (bufferedPosition / (float) duration * ((SeekBar) binding.progressBar).getMax());
        ((SeekBar) binding.progressBar).setSecondaryProgress(progressPos);

        setPositionText(position);
    }

    public int positionToX(int position) {
        // Width of the track between the paddings. Example: width 1000, paddings 20 each gives
        // 960, so position 500 of max 1000 maps to 20 + 480 = 500 px.
        int percentWidth = (binding.progressBar.getWidth() - binding.progressBar.getPaddingLeft() - binding.progressBar.getPaddingRight());
        return binding.progressBar.getPaddingLeft() + position * percentWidth / ((SeekBar) binding.progressBar).getMax();
    }

    private void setInfoPosition(int value) {
        // Centres binding.contentView horizontally over the thumb position.
        binding.contentView.setX(positionToX(value) - binding.contentView.getWidth() / 2);

        // Keep the info label inside the seek bar's bounds
        TextView textView = (TextView) binding.labelView;
        int x = positionToX(value);
        // If centring would reach the bar's right edge, the label is pinned flush right. If it
        // would cross the left padding, it aligns with the bar's own x. Otherwise it is centred on
        // the thumb.
        if (x + textView.getWidth() / 2 >= binding.progressBar.getWidth())
            textView.setX(binding.progressBar.getWidth() - textView.getWidth());
        else if (x - textView.getWidth() / 2 <= binding.progressBar.getPaddingLeft())
            textView.setX((int) binding.progressBar.getX());
        else
            textView.setX(x - textView.getWidth() / 2);
    }

    private void setPositionText(long value) {
        String text;

         text = Util.getStringForTime(formatBuilder, formatter, value);
        ((TextView) binding.labelView).setText(text);
    }

    public static boolean commitPendingSeek(DynamicSeekBarView view) {
        // Does nothing and returns false unless a provider is set and a position is pending.
        if (view.listener != null && view.pendingPosition != -1) {
            view.setThumbInfoVisible(false);
            long duration = ((PlayContentBarView.SeekPositionProvider) view.listener).getDuration();
            // Same scaling as onProgressChanged, done in long arithmetic: pendingPosition 250 of
            // max 1000 over 600000 ms seeks to 150000.
            long position = view.pendingPosition * duration / ((SeekBar) view.binding.progressBar).getMax();

            PlayContentBarView.BarListener barListener = ((PlayContentBarView.SeekPositionProvider) view.listener).barView.listener;

            if (barListener != null) {
                PlayContentControlView.PlayContentControlViewListener l = (PlayContentControlView.PlayContentControlViewListener) barListener;
                l.controlView.activePlayer.seekTo(position);
                PlayerController pc = l.controlView.player;
                // After the seek, the controller is asked to refresh progress.
                if (pc != null)
                    pc.updateProgress();
            }

            // Cleared even when the bar listener is null, so updateProgress accepts player updates
            // again.
            view.pendingPosition = -1;
            return true;
        }

        return false;
    }


}
