/*
 * Reacts to the play content fragment's LiveData streams through one Observer class, with the
 * constructor's type choosing the branch and the cast applied to each value. The branches refresh
 * titles and open a dialog for adding to a custom playlist that hands the choice to
 * PlaylistAddListener. Others mirror chat messages into the chat room view, show or drop a loading
 * dialog, swap in the sub fragment for a content type, and show the controls on a 3 second
 * auto-hide timer. Once the player is ready, another branch binds a ProgramScheduleKeyListener and
 * the control view to the view model's player. All state it touches lives on the fragment, which
 * holds the current dialogs, sub fragment and controller between calls.
 */
package app.playcontent.listener;

import android.app.ProgressDialog;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import app.model.ChannelEntry;
import app.model.ChatMessage;
import app.model.CustomPlaylist;
import app.model.MessageList;
import app.model.Playlist2;
import app.model.PlaylistArray;
import app.player2.PlayerController;
import app.playercallback.PlayerViewBinderCallback;
import app.schedule.view.ProgramScheduleKeyListener;
import state.PlayingItem;
import app.dialog.PlaylistDialog;
import app.util.AlertDialogs;
import androidx.leanback.media.PlayerAdapter;

import com.midero.goodtv.ui.home.home.playcontent.PlayContentActionListener;
import com.midero.goodtv.ui.home.home.playcontent.PlayContentControlView;
import com.midero.goodtv.ui.home.home.playcontent.PlayContentFragment;
import com.midero.goodtv.ui.home.home.playcontent.PlayContentSubFragment;
import com.midero.goodtv.ui.home.home.playcontent.PlayContentViewModel;
import com.midero.goodtv.ui.home.home.playcontent.networkcontent.NetworkContentFragment;
import com.midero.goodtv.ui.home.home.playcontent.networklivecontent.NetworkLiveChatRoomView;
import com.midero.goodtv.ui.home.home.playcontent.networklivecontent.NetworkLiveContentFragment;
import com.midero.goodtv.ui.home.home.playcontent.tvlivecontent.TVLiveContentFragment;
import com.midero.goodtv.ui.home.home.playcontent.videocontent.VideoContentFragment;

import java.util.ArrayList;
import java.util.Objects;

import tv.goodtv.app.goodtv.cn.R;

/**
 * The type is fixed per instance, so each instance must observe a stream whose values match its
 * branch's cast, or a ClassCastException is thrown. Boolean branches unbox the value, so they need
 * true or false and not null.
 */
public final class PlayContentEventHandler implements Observer {
    private final PlayContentFragment fragment;
    /**
     * 0 to 6 have their own branches; every other value goes to the default branch, which expects
     * a Boolean.
     */
    private final int type;

    public PlayContentEventHandler(PlayContentFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {

        switch (this.type) {
            case 0: {
                PlayContentFragment playContentFragment = this.fragment;
                PlayingItem playbackState = (PlayingItem) value;
                int defaultState = PlayContentFragment.DEFAULT_STATE;
                Objects.requireNonNull(playContentFragment);
                // A null PlayingItem leaves the titles unchanged.
                if (playbackState != null) {
                    playContentFragment.updateTitles();
                }
                break;
            }
            case 1: {
                PlayContentFragment fragment = this.fragment;
                Playlist2 playlist2 = (Playlist2) value;
                int mode = fragment.viewModel.playMode.getValue();
                // Titles follow playlist changes only in play modes 2 and 3.
                if (mode == 2 || mode == 3)
                    fragment.updateTitles();

                break;
            }
            case 2: {
                PlayContentFragment fragment = this.fragment;
                PlayContentViewModel.PushEvent target = (PlayContentViewModel.PushEvent) value;
                int defaultState = PlayContentFragment.DEFAULT_STATE;
                Objects.requireNonNull(fragment);
                if (target != null) {
                    // The event's type is handed to PlaylistAddListener as the id it later sends
                    // in its request.
                    int index = target.type;
                    PlaylistArray playlists = target.message;
                    // A null PlaylistArray does nothing; an empty one shows the no-playlist alert
                    // instead of the dialog.
                    if (playlists != null) {
                        ArrayList entries = new ArrayList();
                        int size = playlists.size();
                        if (size <= 0) {
                            AlertDialogs.showAlertDialog(fragment.getContext(), fragment.getString(R.string.alert_dialog_no_my_playlist));
                        } else {
                            // Each entry's id is its position as text, so the third playlist gets
                            // id 2; PlaylistAddListener parses it back to fetch the same playlist
                            // from the array.
                            for (int i = 0; i < size; ++i) {
                                CustomPlaylist playlist = playlists.getCustomPlaylist(i);
                                String id = "" + i;
                                String name = playlist.getName();
                                entries.add(new ChannelEntry(id, name, false));
                            }

                            // A dialog still held in fragment.player is dismissed before the field
                            // is replaced, so only one stays open.
                            if (fragment.player != null)
                                fragment.player.dismiss();

                            FragmentActivity activity = fragment.getActivity();
                            String hint = fragment.getString(R.string.play_content_add_playlist);
                            PlaylistAddListener listener = new PlaylistAddListener(fragment, playlists, index);
                            fragment.player = new PlaylistDialog(activity, hint, entries, listener);
                            fragment.player.show();
                        }
                    }
                }

                break;
            }
            case 3: {
                PlayContentFragment fragment = this.fragment;
                MessageList messageList = (MessageList) value;
                NetworkLiveChatRoomView chatRoomView = fragment.binding.chatRoomView;
                // A null chat room view or message list throws NullPointerException here.
                Objects.requireNonNull(chatRoomView);
                Objects.requireNonNull(messageList);
                ArrayList<ChatMessage> messages = new ArrayList<>();
                int size = messageList.size();

                // Each message is inserted at index 0, which reverses the order and drops nulls;
                // for A, B, C the view gets C, B, A.
                for (int i = 0; i < size; i++) {
                    ChatMessage message = messageList.getMessage(i);
                    if (message != null) {
                        messages.add(0, message);
                    }
                }

                int size2 = messages.size();
                // The view's list is cleared and refilled in full, and the adapter is told the
                // whole data set changed.
                chatRoomView.spacing.clear();

                for (int i = 0; i < size2; ++i) {
                    chatRoomView.spacing.add(messages.get(i));
                }

                chatRoomView.chatAdapter.notifyDataSetChanged();
                break;
            }
            case 4: {
                PlayContentFragment fragment = this.fragment;
                Boolean loading = (Boolean) value;
                int defaultState = PlayContentFragment.DEFAULT_STATE;
                Objects.requireNonNull(fragment);
                if (loading) {
                    // A dialog is created only while none is held and the fragment has an
                    // activity, so repeated true values do not stack dialogs.
                    if (fragment.getActivity() != null && fragment.progressDialog == null) {
                        fragment.progressDialog = ProgressDialog.show(fragment.getActivity(), "", fragment.getString(R.string.alert_dialog_loading_data));
                        fragment.progressDialog.show();
                    }
                } else if (fragment.progressDialog != null) {
                    if (fragment.progressDialog.isShowing()) {
                        try {
                            fragment.progressDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    fragment.progressDialog = null;
                }
                break;
            }
            case 5: {
                PlayContentFragment fragment = this.fragment;
                Integer type = (Integer) value;
                int defaultState = PlayContentFragment.DEFAULT_STATE;
                Objects.requireNonNull(fragment);
                // Types 1 to 4 each create a new sub fragment, give it the fragment's shared sub
                // fragment listener and show it; other values do nothing. Only type 3, the network
                // live content, also reveals the open-chat control.
                switch (type) {
                    case 1: {
                        PlayContentSubFragment.Listener listener = fragment.subFragmentListener;
                        VideoContentFragment videoContentFragment = new VideoContentFragment();
                        videoContentFragment.listener = listener;
                        fragment.showSubFragment(videoContentFragment);
                        break;
                    }
                    case 2: {
                        PlayContentSubFragment.Listener listener = fragment.subFragmentListener;
                        NetworkContentFragment networkContentFragment = new NetworkContentFragment();
                        networkContentFragment.listener = listener;
                        fragment.showSubFragment(networkContentFragment);
                        break;
                    }
                    case 3: {
                        PlayContentSubFragment.Listener listener = fragment.subFragmentListener;
                        NetworkLiveContentFragment networkLiveContentFragment = new NetworkLiveContentFragment();
                        networkLiveContentFragment.listener = listener;
                        fragment.showSubFragment(networkLiveContentFragment);
                        fragment.binding.controlView.setOpenChatVisibility(View.VISIBLE);
                        break;
                    }
                    case 4: {
                        PlayContentSubFragment.Listener listener = fragment.subFragmentListener;
                        TVLiveContentFragment tvLiveContentFragment = new TVLiveContentFragment();
                        tvLiveContentFragment.listener = listener;
                        fragment.showSubFragment(tvLiveContentFragment);
                        break;
                    }
                }
                break;
            }
            case 6: {
                PlayContentFragment fragment = this.fragment;
                Boolean show = (Boolean) value;
                int defaultState = PlayContentFragment.DEFAULT_STATE;
                Objects.requireNonNull(fragment);
                // On true the controls are restored, the cover is hidden and the overlay is shown;
                // false does nothing.
                if (show) {
                    fragment.restoreControls();
                    fragment.binding.coverView.setVisibility(View.INVISIBLE);
                    fragment.binding.overlayView.setVisibility(View.VISIBLE);
                    // Removing the pending hide task before posting a new one keeps a single
                    // timer, so the controls hide 3000 ms after the latest show rather than the
                    // first.
                    fragment.mainHandler.removeCallbacks(fragment.hideControlsTask);
                    fragment.mainHandler.postDelayed(fragment.hideControlsTask, 3000L);
                    fragment.showControlView();
                }
                break;
            }
            default: {
                PlayContentFragment fragment = this.fragment;
                Boolean ready = (Boolean) value;
                int defaultState = PlayContentFragment.DEFAULT_STATE;
                Objects.requireNonNull(fragment);
                // Once ready is true, a ProgramScheduleKeyListener is built on the player's output
                // and hosted by a PlayerViewBinderCallback for this fragment; false changes
                // nothing.
                if (ready) {
                    FragmentActivity activity = fragment.getActivity();
                    PlayerController controller = fragment.viewModel.player;
                    PlayerAdapter videoOutput = null;
                    // playerType 1 plays through the session connector and 2 through the local
                    // player adapter; any other type passes a null output.
                    int playerType = controller.playerType;
                    if (playerType != 1) {
                        if (playerType == 2) {
                            videoOutput = controller.localPlayerAdapter;
                        }
                    } else {
                        videoOutput = controller.sessionConnector;
                    }
                    fragment.playerController = new ProgramScheduleKeyListener(activity, videoOutput, 1);
                    fragment.playerController.setHost(new PlayerViewBinderCallback(fragment));
                    fragment.playerController.playWhenPrepared();
                    PlayContentControlView controlView = fragment.binding.controlView;
                    // The control view goes back to default navigation. Its action and bar views
                    // report focus changes to the control view itself, using a new action listener
                    // and the view's own bar listener.
                    controlView.customNavigation = false;
                    controlView.binding.playContentActionView.setOnFocusChangeListener(controlView);
                    controlView.binding.playContentActionView.setListener(new PlayContentActionListener(controlView));
                    controlView.binding.playContentBarView.setOnFocusChangeListener(controlView);
                    controlView.binding.playContentBarView.setListener(controlView.barListener);
                    // The control view then shares the view model's player and reports to the
                    // fragment's control listener, while the fragment listens to its focus.
                    fragment.binding.controlView.setPlayer(fragment.viewModel.player);
                    fragment.binding.controlView.setCallback(fragment.controlViewListener);
                    fragment.binding.controlView.setOnFocusChangeListener(fragment);
                }
                break;
            }
        }
    }
}
