/*
 * Turns a play request into a PlayContentFragment. Each static factory writes an action code (1
 * episode, 2 channel, 3 playlist, 5 episode list) with that action's extras. onSetup reads every
 * known extra back, copies into the fragment's arguments only those its action uses, and shows it
 * through switchFragment. onKeyDown then passes D-pad presses to that fragment, and finish removes
 * the window flag that onSetup added.
 */
package com.midero.goodtv.ui.home.home.playcontent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import app.base2.BaseActivity;
import app.model.Playlist;

public class PlayContentActivity extends BaseActivity {

    /**
     * Fallback for every missing int extra; as an action it matches no case, so onSetup then shows
     * no fragment.
     */
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }

    public static Intent createChannelIntent(Context context, int channelId) {
        Intent intent = new Intent(context, PlayContentActivity.class);
        intent.putExtra("BUNDLE_KEY_ACTION", 2);
        intent.putExtra("BUNDLE_KEY_CHANNEL_ID", channelId);
        return intent;
    }

    public static Intent createEpisodeIntent(Context context, int episodeId) {
        Intent intent = new Intent(context, PlayContentActivity.class);
        intent.putExtra("BUNDLE_KEY_ACTION", 1);
        intent.putExtra("BUNDLE_KEY_EPISODE_ID", episodeId);
        return intent;
    }

    /**
     * The playlist goes into the extras as the text from episodes.toString(); onSetup rebuilds a
     * Playlist from that text and serializes it again for the fragment, so a Playlist must survive
     * this round trip.
     */
    public static Intent createEpisodeListIntent(Context context, Playlist episodes, int initialPos, String gaPlaylistName) {
        Intent intent = new Intent(context, PlayContentActivity.class);
        intent.putExtra("BUNDLE_KEY_ACTION", 5);
        intent.putExtra("BUNDLE_KEY_EPISODE_LIST", episodes.toString());
        intent.putExtra("BUNDLE_KEY_PLAY_IDX", initialPos);
        intent.putExtra("BUNDLE_KEY_GA_PLAYLISTNAME", gaPlaylistName);
        return intent;
    }

    /**
     * No episode id is written here, so onSetup reads the default 0 and case 3 passes 0 to the
     * fragment.
     */
    public static Intent createPlaylistIntent(Context context, int playlistType, int playlistId) {
        Intent intent = new Intent(context, PlayContentActivity.class);
        intent.putExtra("BUNDLE_KEY_ACTION", 3);
        intent.putExtra("BUNDLE_KEY_PLAYLIST_TYPE", playlistType);
        intent.putExtra("BUNDLE_KEY_PLAYLIST_ID", playlistId);
        return intent;
    }

    @Override
    public final void onSetup() {
        // Added for the activity's lifetime and cleared again in finish().
        getWindow().addFlags(128);
        int action = 0;
        int episodeId = 0;
        int channelId = 0;
        int programChannelId = 0;
        int playlistId = 0;
        int playlistType = 0;
        Playlist episodes = null;
        int episodePos = 0;
        String schedule = "";
        String allSchedule = "";
        String gaPlaylistName = "";
        Bundle args = getIntent().getExtras();
        // Without extras every value keeps its initial default: action stays 0 and no fragment is
        // created. episodes stays null only on this path, so case 5 never calls toString() on
        // null.
        if (args != null) {
            action = args.getInt("BUNDLE_KEY_ACTION", DEFAULT_VALUE);
            episodeId = args.getInt("BUNDLE_KEY_EPISODE_ID", DEFAULT_VALUE);
            playlistType = args.getInt("BUNDLE_KEY_PLAYLIST_TYPE", DEFAULT_VALUE);
            playlistId = args.getInt("BUNDLE_KEY_PLAYLIST_ID", DEFAULT_VALUE);
            channelId = args.getInt("BUNDLE_KEY_CHANNEL_ID", DEFAULT_VALUE);
            programChannelId = args.getInt("BUNDLE_KEY_PROGRAM_CHANNEL", DEFAULT_VALUE);
            String channels = args.getString("BUNDLE_KEY_EPISODE_LIST", "");
            // Built for every intent that has extras; when the list extra is absent this parses
            // "", whatever the action.
            episodes = new Playlist(channels);
            episodePos = args.getInt("BUNDLE_KEY_PLAY_IDX", DEFAULT_VALUE);
            schedule = args.getString("BUNDLE_KEY_PROGRAM_SCHEDULE", "");
            allSchedule = args.getString("BUNDLE_KEY_PROGRAM_ALL_SCHEDULE", "");
            gaPlaylistName = args.getString("BUNDLE_KEY_GA_PLAYLISTNAME", "");
        }
        Fragment screen;
        Bundle bundle;
        // Each case copies only the keys of its action, so extras meant for another action never
        // reach the fragment.
        switch (action) {
            case 1:
                bundle = new Bundle();
                bundle.putInt("BUNDLE_KEY_ACTION", 1);
                bundle.putInt("BUNDLE_KEY_EPISODE_ID", episodeId);
                screen = new PlayContentFragment();
                screen.setArguments(bundle);
                break;
            case 2:
                bundle = new Bundle();
                bundle.putInt("BUNDLE_KEY_ACTION", 2);
                bundle.putInt("BUNDLE_KEY_CHANNEL_ID", channelId);
                screen = new PlayContentFragment();
                screen.setArguments(bundle);
                break;
            case 3:
                bundle = new Bundle();
                bundle.putInt("BUNDLE_KEY_ACTION", 3);
                bundle.putInt("BUNDLE_KEY_PLAYLIST_TYPE", playlistType);
                bundle.putInt("BUNDLE_KEY_PLAYLIST_ID", playlistId);
                // Zero or negative ids are sent as 0; for example, -3 becomes 0 and 42 stays 42.
                if (episodeId > 0) {
                    bundle.putInt("BUNDLE_KEY_EPISODE_ID", episodeId);
                } else {
                    bundle.putInt("BUNDLE_KEY_EPISODE_ID", 0);
                }
                screen = new PlayContentFragment();
                screen.setArguments(bundle);
                break;
            // No factory here writes action 4; a caller must build the intent itself with the
            // program channel and both schedule strings.
            case 4:
                bundle = new Bundle();
                bundle.putInt("BUNDLE_KEY_ACTION", 4);
                bundle.putInt("BUNDLE_KEY_PROGRAM_CHANNEL", programChannelId);
                bundle.putString("BUNDLE_KEY_PROGRAM_SCHEDULE", schedule);
                bundle.putString("BUNDLE_KEY_PROGRAM_ALL_SCHEDULE", allSchedule);
                screen = new PlayContentFragment();
                screen.setArguments(bundle);
                break;
            case 5:
                bundle = new Bundle();
                bundle.putInt("BUNDLE_KEY_ACTION", 5);
                bundle.putString("BUNDLE_KEY_EPISODE_LIST", episodes.toString());
                bundle.putInt("BUNDLE_KEY_PLAY_IDX", episodePos);
                bundle.putString("BUNDLE_KEY_GA_PLAYLISTNAME", gaPlaylistName);
                screen = new PlayContentFragment();
                screen.setArguments(bundle);
                break;
            // Unknown action codes leave the screen empty.
            default:
                screen = null;
                break;
        }
        if (screen != null) {
            switchFragment(screen);
        }
    }

    @Override
    public final void finish() {
        super.finish();
        getWindow().clearFlags(128);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // fragment stays null when there is no navigator or the current fragment is of another
        // type, and the keys are then only handled by super.
        PlayContentFragment fragment = null;
        Fragment current;
        if (fragmentNavigator == null) {
            current = null;
        } else {
            current = fragmentNavigator.currentFragment;
        }
        if (current instanceof PlayContentFragment) {
            fragment = (PlayContentFragment) current;
        }
        // Only presses reach the fragment; key releases are ignored here.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    if (fragment != null) {
                        fragment.onNavigationKey();
                    }
                    break;
                default:
                    break;
            }
        }
        // The result of super is always returned, so the fragment's call does not consume the key
        // and the activity's own handling still runs.
        return super.onKeyDown(keyCode, event);
    }



}
