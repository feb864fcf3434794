/*
 * Handles a choice from the track dialog, where the entry id is the index of a
 * TrackNameHolder.TrackEntry in the list given at construction. When ExoPlayer is active, the
 * player's track selection parameters are rebuilt so that this track becomes the only override of
 * its track type. Overrides of other types and all other parameters are carried over, and the type
 * is also taken out of the disabled track types. Nothing happens when the id is not a number, when
 * there is no player controller or entry, or when ExoPlayer is not the active player.
 */
package app.playcontent.listener;

import com.google.android.exoplayer2.source.TrackGroup;

import com.google.android.exoplayer2.trackselection.TrackSelectionOverrides.TrackSelectionOverride;
import java.util.Collections;

import app.model.ChannelEntry;
import app.player2.PlayerController;
import app.player2.TrackNameHolder;
import app.dialog.PlaylistDialog;

import com.midero.goodtv.ui.home.home.playcontent.PlayContentFragment;
import com.midero.goodtv.ui.home.home.playcontent.PlayContentViewModel;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import com.google.android.exoplayer2.trackselection.TrackSelectionOverrides;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;

import com.google.android.exoplayer2.ExoPlayer;

public final class PlaylistSelectListener implements PlaylistDialog.SelectListener {
    private final PlayContentFragment fragment;
    /**
     * Indexed by the parsed entry id, so the ids must be positions in this list; its elements are
     * cast to TrackNameHolder.TrackEntry.
     */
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
                TrackGroup track = selectedTrack.trackGroup.getTrackGroup();
                if (connector.isExoPlayerActive()) {
                    TrackSelectionParameters trackMap = connector.exoPlayer.getTrackSelectionParameters();
                    List<TrackSelectionOverride> trackOverrides = trackMap.trackSelectionOverrides.asList();
                    // The overrides are copied so the player's current parameters are not mutated
                    // before the rebuilt set is applied.
                    HashMap<TrackGroup, TrackSelectionOverride> overridesCopy = new HashMap<TrackGroup, TrackSelectionOverride>();
                    for (TrackSelectionOverride existing : trackOverrides) {
                        // Keyed by track group, so at most one override per group is kept.
                        overridesCopy.put(existing.trackGroup, existing);
                    }
                    // The override selects only the entry's trackIndex within its group; for
                    // example, trackIndex 2 in a group of four tracks forces the third track.
                    List<Integer> newTrackList = Collections.singletonList(selectedTrack.trackIndex);
                    TrackSelectionOverride newOverride = new TrackSelectionOverride(track, newTrackList);
                    // Every override of the new one's track type is removed. The new one is
                    // then put under its track group, so one override per track type remains.
                    int disabledTrackType = newOverride.getTrackType();
                    Iterator<TrackSelectionOverride> overridesIterator = overridesCopy.values().iterator();
                    while (overridesIterator.hasNext()) {
                        TrackSelectionOverride override = overridesIterator.next();
                        if (override.getTrackType() != disabledTrackType) continue;
                        overridesIterator.remove();
                    }
                    overridesCopy.put(newOverride.trackGroup, newOverride);
                    TrackSelectionOverrides.Builder overridesBuilder = new TrackSelectionOverrides.Builder();
                    for (TrackSelectionOverride kept : overridesCopy.values()) {
                        overridesBuilder.addOverride(kept);
                    }
                    TrackSelectionOverrides parameters = overridesBuilder.build();
                    // The disabled types are copied into a new set, so trackMap itself is left as
                    // it is.
                    HashSet<Integer> disabledTrackTypes = new HashSet<Integer>(trackMap.disabledTrackTypes);
                    // The selected group's track type is dropped from trackMap's disabled types,
                    // so the new override is not cancelled by it.
                    disabledTrackTypes.remove(selectedTrack.trackGroup.getTrackType());
                    ExoPlayer exoPlayer = connector.exoPlayer;
                    Objects.requireNonNull(exoPlayer);
                    // buildUpon keeps every other parameter from trackMap; only the overrides and
                    // the disabled types are replaced.
                    exoPlayer.setTrackSelectionParameters(trackMap.buildUpon().setTrackSelectionOverrides(parameters).setDisabledTrackTypes(disabledTrackTypes).build());
                }
            }
        }
    }
}
