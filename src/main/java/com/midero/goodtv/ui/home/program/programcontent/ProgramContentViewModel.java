/*
 * Loads one program-tree node and runs the custom-playlist requests for the program content
 * screen. onUuidReady answers request id 1 by sending Program/programContent with the uuid, node
 * id and parent id, and hands the reply to a ResponseHandler. programCache, keyed by node id, is
 * read both by the fragment after recreation and by addNodeToPlaylist. Playlist replies go to
 * PlaylistCallback in modes 0 and 1.
 */
package com.midero.goodtv.ui.home.program.programcontent;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import app.callbacks.PlaylistCallback;
import app.common.AppLog;
import app.handlers.ResponseHandler;
import app.items.ProgramRequest;
import app.layout.SingleLiveEvent;
import app.model.PlaylistArray;
import app.model.ProgramTree;

import com.midero.goodtv.ui.base.FragmentViewModel;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProgramContentViewModel extends FragmentViewModel {
    /**
     * Pairs a node id with its playlists; this is the value type published through
     * selectedNodeLiveData.
     */
    public static final class NodeItem {
        public int nodeId;
        public PlaylistArray playlists;

        public NodeItem(int nodeId, PlaylistArray playlists) {
            this.nodeId = nodeId;
            this.playlists = playlists;
        }
    }

    public SingleLiveEvent<String> titleLiveData = new SingleLiveEvent<String>();
    public MutableLiveData<ProgramTree> programLiveData = new MutableLiveData<ProgramTree>();
    public HashMap<Integer, ProgramTree> programCache = new HashMap<Integer, ProgramTree>();
    public SingleLiveEvent<NodeItem> selectedNodeLiveData = new SingleLiveEvent<ProgramContentViewModel.NodeItem>();

    @Override
    public final void onUuidReady(int id, Object in) {
        // No request is sent without a uuid.
        if (TextUtils.isEmpty(uuid))
            return;

        // Only id 1 with a ProgramRequest payload is handled; any other id or payload is ignored.
        if (id == 1) {
            if (in instanceof ProgramRequest) {
                ProgramRequest programRequest = (ProgramRequest) in;
                String uuid = this.uuid;

                Application application = getApplication();
                final int nodeId = programRequest.nodeId;
                final int parentId = programRequest.parentId;
                final JSONObject jsonObject = new JSONObject();
                try {
                    String s;
                    if (TextUtils.isEmpty(uuid)) {
                        s = "";
                    } else {
                        s = uuid;
                    }
                    jsonObject.put("uuid", s);
                    jsonObject.put("nodeId", nodeId);
                    jsonObject.put("parentId", parentId);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // The ProgramRequest and code 6 are handed to the ResponseHandler together with
                // this view model.
                runRequest(AppLog.buildRequest(application, "Program/programContent", jsonObject, false, null), new ResponseHandler(this, programRequest, 6));
            }
        }
    }

    public ProgramContentViewModel(Application application) {
        super(application);
        // Both one-shot events start out holding null.
        titleLiveData.setValue(null);
        selectedNodeLiveData.setValue(null);
    }

    /**
     * 讀取 播放列表
     */
    public final void loadPlaylists(int requestId) {
        // Requests page 1 of the member's custom playlists. requestId is passed through
        // buildRequest, and the reply goes to PlaylistCallback mode 0.
        JSONObject jsonObject = AppLog.buildPageParams(1);

        Application application = getApplication();

        runRequestAlt(AppLog.buildRequest(application, "Member/customPlaylists", jsonObject, true, requestId), new PlaylistCallback(this, 0));
    }

    /** A node picked before login: after login its add-to-playlist runs (BaseActivity, request 5001). */
    public final void handlePendingAction(int nodeId) {
        // The node id doubles as the request id of the playlist fetch.
        loadPlaylists(nodeId);
    }

    /**
     * Adds every episode of the node's loaded tree to the custom playlist (Member/customPlaylist);
     * the outcome comes back as a toast (titleLiveData) or an alert (errorMessage).
     */
    public final void addNodeToPlaylist(int nodeId, int customPlaylistId) {
        JSONArray customPlaylistIds = new JSONArray();
        customPlaylistIds.put(customPlaylistId);
        JSONArray episodeIds = new JSONArray();
        // If the node's tree is not cached, count is 0 and the request goes out with an empty
        // episode array. A cached tree with three episodes sends their three ids in order.
        ProgramTree tree = programCache.get(nodeId);
        int count = tree != null ? tree.getEpisodeCount() : 0;
        for (int i = 0; i < count; i++) {
            episodeIds.put(tree.getEpisode(i).getId());
        }
        runRequest(AppLog.buildRequest(getApplication(), "Member/customPlaylist", AppLog.buildPlaylistBody(customPlaylistIds, episodeIds), true, null), new PlaylistCallback(this, 1));
    }
}
