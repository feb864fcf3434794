package app.playcontent.listener;

import a3.l0_2;

import b4.u_2;
import b4.w_2;

import app.model.ChannelEntry;
import app.player2.PlayerController;
import app.player2.TrackNameHolder;
import app.selectdialog.PlaylistDialog;

import com.midero.goodtv.ui.home.home.playcontent.PlayContentFragment;
import com.midero.goodtv.ui.home.home.playcontent.PlayContentViewModel;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import u3.k_2;
import u3.l_2;

import app.player.j0_2;

/**
 * Entry ids are decimal positions in items. A non-numeric id becomes -1 and is ignored, but an
 * out-of-range number throws from List.get.
 */
public final class PlaylistSelectListener implements PlaylistDialog.SelectListener {
    private final PlayContentFragment fragment;
    private final List items;

    public PlaylistSelectListener(PlayContentFragment fragment, List items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public final void onSelected(ChannelEntry entry) {
        int index;
        try {
            index = Integer.parseInt(entry.getId());
        } catch (Exception e) {
            e.printStackTrace();
            index = -1;
        }
        if (index != -1) {
            PlayContentViewModel viewModel = this.fragment.viewModel;
            TrackNameHolder.TrackEntry selectedTrack = (TrackNameHolder.TrackEntry) this.items.get(index);

            PlayerController connector = viewModel.player;
            if (connector != null && selectedTrack != null) {
                l0_2 track = selectedTrack.trackGroup.g;
                // Only an active exo player gets the new selection; otherwise the choice is
                // dropped.
                if (connector.isExoPlayerActive()) {
                    l_2 trackMap = connector.exoPlayer.N();
                    w_2 trackOverrides = trackMap.D.g;
                    // The overrides are copied so the player's current parameters are not mutated
                    // before b0 applies the rebuilt set.
                    HashMap<l0_2, k_2.a_2> overridesCopy = new HashMap<l0_2, k_2.a_2>(trackOverrides);
                    u_2 newTrackList = u_2.n(selectedTrack.trackIndex);
                    k_2.a_2 newOverride = new k_2.a_2(track, newTrackList);
                    // Every override whose b() equals the new one's is removed. The new one is
                    // then put under its g, so one override per b() value remains.
                    int disabledTrackType = newOverride.b();
                    Iterator<k_2.a_2> overridesIterator = overridesCopy.values().iterator();
                    while (overridesIterator.hasNext()) {
                        k_2.a_2 override = overridesIterator.next();
                        if (override.b() != disabledTrackType) continue;
                        overridesIterator.remove();
                    }
                    overridesCopy.put(newOverride.g, newOverride);
                    k_2 parameters = new k_2(overridesCopy);
                    HashSet<Integer> disabledTrackTypes = new HashSet<Integer>(trackMap.E);
                    // The selected group's i value is removed from the set copied from trackMap.E,
                    // so the new override is not cancelled by it.
                    disabledTrackTypes.remove(selectedTrack.trackGroup.i);
                    j0_2 exoPlayer = connector.exoPlayer;
                    Objects.requireNonNull(exoPlayer);
                    exoPlayer.b0(trackMap.b().f(parameters).d(disabledTrackTypes).a());
                }
            }
        }
    }
}
