/*
 * Reacts to a second set of the play content fragment's LiveData streams through one Observer
 * class, with the constructor's type choosing the branch. The branches raise an alert with the
 * given text and the playback timeout dialog, and set control-view buttons by program, selection
 * and play mode. Others toggle the skip-opening control from playback progress, show toasts, reset
 * the screen for a new play request, and show the track button once more than one audio track
 * exists. Dialog branches dismiss the dialog already held on the fragment before storing the new
 * one. Button changes are made with setButtonVisible and then followed by applyButtons.
 */
package app.playcontent.listener;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import app.dialog.ConfirmDialog;
import app.model.LookbackItem;
import app.model.ProgramItem;
import app.player2.PlayerController;
import app.player2.TrackNameHolder;
import state.ProgramSelection;
import state.PlayRequest;
import state.PlayProgress;
import state.PlayingItem;
import state.CurrentEpisode;
import app.util.AlertDialogs;

import java.util.List;

import com.midero.goodtv.ui.home.home.playcontent.PlayContentFragment;

import java.util.Objects;

import tv.goodtv.app.goodtv.cn.R;

public final class PlayContentStateHandler implements Observer {
    private final PlayContentFragment fragment;
    /**
     * 0 to 7 have their own branches, and each returns when done; any other value falls past the
     * switch to the track block, which expects a Boolean. Each branch casts the value to its own
     * type, so a mismatched stream throws ClassCastException.
     */
    private final int type;

    public PlayContentStateHandler(PlayContentFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        switch (this.type) {
            case 0: {
                PlayContentFragment playContentFragment = this.fragment;
                String string = (String) value;
                // The previous alert is dismissed before the new one replaces it in
                // pendingPlayItem; confirming the new alert runs PlayContentDialogListener.
                if (playContentFragment.pendingPlayItem != null) {
                    playContentFragment.pendingPlayItem.dismiss();
                }
                playContentFragment.pendingPlayItem = AlertDialogs.showAlertDialogWithCallback(playContentFragment.getContext(), string, new PlayContentDialogListener(playContentFragment));
                return;
            }
            case 1: {
                PlayContentFragment playContentFragment = this.fragment;
                ProgramItem programItem = (ProgramItem) value;
                int n = PlayContentFragment.DEFAULT_STATE;
                Objects.requireNonNull(playContentFragment);
                // A null program changes nothing. Button 6 is shown with the program's liked
                // state, and button 7 only when VOD is not disabled; this branch never hides
                // button 7.
                if (programItem != null) {
                    playContentFragment.binding.controlView.setButtonVisible(6, true);
                    playContentFragment.binding.controlView.setLiked(programItem.isLiked());
                    if (!programItem.isVodDisabled()) {
                        playContentFragment.binding.controlView.setButtonVisible(7, true);
                    }
                    playContentFragment.binding.controlView.applyButtons();
                }
                return;
            }
            case 2: {
                PlayContentFragment playContentFragment = this.fragment;
                ProgramSelection lookbackResult = (ProgramSelection) value;
                int n = PlayContentFragment.DEFAULT_STATE;
                Objects.requireNonNull(playContentFragment);
                if (lookbackResult != null) {
                    // Custom navigation, a reset progress bar and fresh titles are applied for any
                    // selection, even one without a program.
                    playContentFragment.binding.controlView.setCustomNavigation(true);
                    playContentFragment.binding.controlView.resetProgress();
                    playContentFragment.updateTitles();
                    LookbackItem lookbackItem = lookbackResult.program;
                    if (lookbackItem != null) {
                        // The state image is hidden and the player unmuted first, so a program
                        // that plays normally does not keep the previous program's image or mute.
                        playContentFragment.binding.stateImage.setVisibility(View.INVISIBLE);
                        playContentFragment.viewModel.setPlayerMuted(false);
                        if (playContentFragment.viewModel.isCurrentProgram(lookbackItem)) {
                            playContentFragment.binding.controlView.setTimebarStyle(1);
                            playContentFragment.binding.controlView.setButtonVisible(1, false);
                            playContentFragment.binding.controlView.setButtonVisible(5, false);
                            playContentFragment.binding.controlView.applyButtons();
                        } else {
                            int n2;
                            if (lookbackItem.isStateFive()) {
                                n2 = R.drawable.type_img_name_copyright_large_state_none;
                            } else {
                                if (!lookbackItem.isStateThree()) {
                                    return;
                                }
                                n2 = R.drawable.type_img_name_preparing_large_state_none;
                            }
                            playContentFragment.binding.stateImage.setImageResource(n2);
                            playContentFragment.binding.stateImage.setVisibility(View.VISIBLE);
                            playContentFragment.viewModel.setPlayerMuted(true);
                        }
                    }
                }
                return;
            }
            case 3: {
                PlayContentFragment playContentFragment = this.fragment;
                PlayProgress playbackProgress = (PlayProgress) value;
                int value2 = playContentFragment.viewModel.playMode.getValue();
                // The skip control shows only in play modes 1 and 2, while the duration is
                // positive and the position is before the media tag's opening length. With an
                // opening of 90000 ms, position 30000 shows it (0 is View.VISIBLE) and position
                // 95000 hides it (8 is View.GONE).
                if (value2 == 1 || value2 == 2) {
                    PlayingItem playbackState = playContentFragment.viewModel.playingItem.getValue();
                    // Without a playing item or media tag, the branch returns and leaves the skip
                    // control as it was.
                    if ((playbackState != null ? playbackState.mediaTag : null) == null) {
                        return;
                    }
                    if (playbackProgress.duration > 0L && playbackProgress.position < playbackState.mediaTag.getOpeningLengthMs()) {
                        playContentFragment.binding.controlView.setSkipVisibility(0);
                        return;
                    }
                }
                playContentFragment.binding.controlView.setSkipVisibility(8);
                return;
            }
            case 4: {
                PlayContentFragment playContentFragment = this.fragment;
                String string = (String) value;
                int n = PlayContentFragment.DEFAULT_STATE;
                Objects.requireNonNull(playContentFragment);
                // Null or empty text shows no toast; 0 is Toast.LENGTH_SHORT.
                if (!TextUtils.isEmpty(string)) {
                    Toast.makeText(playContentFragment.getActivity(), string, 0).show();
                }
                return;
            }
            case 5: {
                PlayContentFragment playContentFragment = this.fragment;
                PlayRequest playbackEvent = (PlayRequest) value;
                // A new play request resets the screen before playback. Chat and controls are
                // hidden, the cover is shown, contentState is set to 1, and the sub fragment is
                // removed so a later content type event can show a new one.
                playContentFragment.binding.controlView.setOpenChatVisibility(8);
                playContentFragment.binding.chatRoomView.setVisibility(View.GONE);
                playContentFragment.binding.coverView.setVisibility(View.VISIBLE);
                playContentFragment.hideControls();
                playContentFragment.contentState = 1;
                playContentFragment.binding.controlView.setVisibility(View.GONE);
                playContentFragment.binding.overlayView.setVisibility(View.INVISIBLE);
                FragmentManager supportFragmentManager = playContentFragment.getChildFragmentManager();
                if (playContentFragment.subFragment != null) {
                    // commit() only schedules the removal, while the field is cleared at once, so
                    // the fragment no longer reaches the old sub fragment.
                    androidx.fragment.app.FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                    transaction.remove(playContentFragment.subFragment);
                    transaction.commit();
                    playContentFragment.subFragment = null;
                }
                return;
            }
            case 6: {
                PlayContentFragment playContentFragment = this.fragment;
                CurrentEpisode playbackStatus = (CurrentEpisode) value;
                // Buttons 4, 6 and 7 are hidden and timebar style 0 is set for every mode first,
                // so each mode below only shows what it needs.
                playContentFragment.binding.controlView.setButtonVisible(6, false);
                int value3 = playContentFragment.viewModel.playMode.getValue();
                playContentFragment.binding.controlView.setTimebarStyle(0);
                playContentFragment.binding.controlView.setButtonVisible(7, false);
                playContentFragment.binding.controlView.setButtonVisible(4, false);
                // Modes 1 and 4 show buttons 1 and 5. Mode 2 also shows 1 and 5, and shows 7
                // unless VOD is disabled. Mode 3 uses custom navigation and timebar style 1 with 1
                // and 5 hidden. Any other mode keeps the reset.
                if (value3 != 1) {
                    if (value3 != 2) {
                        if (value3 != 3) {
                            if (value3 == 4) {
                                playContentFragment.binding.controlView.setButtonVisible(1, true);
                                playContentFragment.binding.controlView.setButtonVisible(5, true);
                            }
                        } else {
                            playContentFragment.binding.controlView.setCustomNavigation(true);
                            playContentFragment.binding.controlView.setTimebarStyle(1);
                            playContentFragment.binding.controlView.setButtonVisible(1, false);
                            playContentFragment.binding.controlView.setButtonVisible(5, false);
                        }
                    } else {
                        playContentFragment.binding.controlView.setButtonVisible(1, true);
                        playContentFragment.binding.controlView.setButtonVisible(5, true);
                        if (playbackStatus.vodDisabled) {
                            playContentFragment.binding.controlView.setButtonVisible(7, false);
                        } else {
                            playContentFragment.binding.controlView.setButtonVisible(7, true);
                        }
                    }
                } else {
                    playContentFragment.binding.controlView.setButtonVisible(1, true);
                    playContentFragment.binding.controlView.setButtonVisible(5, true);
                }
                playContentFragment.binding.controlView.applyButtons();
                return;
            }
            case 7: {
                PlayContentFragment playContentFragment = this.fragment;
                Boolean bl = (Boolean) value;
                int n = PlayContentFragment.DEFAULT_STATE;
                Objects.requireNonNull(playContentFragment);
                // On a timeout, pause() is called and the timeout confirm dialog is shown,
                // replacing any earlier one. Confirming runs PlayContentRetryListener.
                if (bl) {
                    PlayerController connector = playContentFragment.viewModel.player;
                    if (connector != null) {
                        // pause() is skipped when there is no player, but the dialog is still
                        // shown.
                        connector.pause();
                    }
                    if (playContentFragment.currentPlayItem != null) {
                        playContentFragment.currentPlayItem.dismiss();
                    }
                    playContentFragment.currentPlayItem = new ConfirmDialog(playContentFragment.getActivity(), playContentFragment.getString(R.string.play_content_timeout_title), playContentFragment.getString(R.string.play_content_timeout_msg), playContentFragment.getString(R.string.play_content_timeout_ok), new PlayContentRetryListener(playContentFragment));
                    playContentFragment.currentPlayItem.show();
                }
                return;
            }
        }


        {
            // This is reached only for types outside 0 to 7. Button 4 is shown only when track
            // options exist and there are more than 1; otherwise it is left as set elsewhere.
            PlayContentFragment playContentFragment = this.fragment;
            Boolean bl = (Boolean) value;
            int n = PlayContentFragment.DEFAULT_STATE;
            Objects.requireNonNull(playContentFragment);
            // A false value changes nothing.
            if (bl) {
                List<TrackNameHolder.TrackEntry> trackEntries = playContentFragment.viewModel.getAudioTracks();
                if (trackEntries != null && trackEntries.size() > 1) {
                    playContentFragment.binding.controlView.setButtonVisible(4, true);
                    playContentFragment.binding.controlView.applyButtons();
                }
            }
        }
    }
}
