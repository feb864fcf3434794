/*
 * Stores the play content layout's views in final fields filled once by the constructor. Eight
 * fields hold the views as passed in; eight more are aliases copied from those same references.
 * The control view and the chat room view each end up reachable under three names. Because every
 * alias is a copy of one of the eight parameters, swapping two arguments at the call site would
 * change both the original name and all of its aliases.
 */
package binding;

import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.midero.goodtv.ui.home.home.playcontent.PlayContentControlView;
import com.midero.goodtv.ui.home.home.playcontent.networklivecontent.NetworkLiveChatRoomView;

/**
 * The views of fragment_play_content. The second names are the ones other classes use for the same view:
 * controlView/controlBar, chatRoomView/closeView, controlLayout, stateImage (copyright mask), coverView
 * (loading spinner) and overlayView (the video frame).
 */
public final class PlayContentBinding {
    public final RelativeLayout root;
    public final FrameLayout flContentFrame;
    public final ImageView ivMask;
    public final NetworkLiveChatRoomView networkLiveChatRoomView;
    public final PlayContentControlView playContentControlView;
    public final SurfaceView playerSurfaceView;
    public final ProgressBar progressBar;
    public final RelativeLayout rlController;

    public final PlayContentControlView controlView;
    public final PlayContentControlView controlBar;
    public final NetworkLiveChatRoomView chatRoomView;
    public final NetworkLiveChatRoomView closeView;
    public final RelativeLayout controlLayout;
    public final ImageView stateImage;
    public final ProgressBar coverView;
    public final FrameLayout overlayView;

    /**
     * Nothing is inflated or null-checked here. Any null argument shows up under every name that
     * aliases it.
     */
    public PlayContentBinding(RelativeLayout root, FrameLayout flContentFrame, ImageView ivMask,
            NetworkLiveChatRoomView networkLiveChatRoomView, PlayContentControlView playContentControlView,
            SurfaceView playerSurfaceView, ProgressBar progressBar, RelativeLayout rlController) {
        this.root = root;
        this.flContentFrame = flContentFrame;
        this.ivMask = ivMask;
        this.networkLiveChatRoomView = networkLiveChatRoomView;
        this.playContentControlView = playContentControlView;
        this.playerSurfaceView = playerSurfaceView;
        this.progressBar = progressBar;
        this.rlController = rlController;
        // controlView and controlBar are both playContentControlView; chatRoomView and closeView
        // are both networkLiveChatRoomView. Listeners set through one name apply to the same
        // object as the other.
        this.controlView = playContentControlView;
        this.controlBar = playContentControlView;
        this.chatRoomView = networkLiveChatRoomView;
        this.closeView = networkLiveChatRoomView;
        // controlLayout is rlController, stateImage is ivMask, coverView is progressBar and
        // overlayView is flContentFrame, so the alias names don't match the view types, e.g.
        // coverView is a ProgressBar.
        this.controlLayout = rlController;
        this.stateImage = ivMask;
        this.coverView = progressBar;
        this.overlayView = flContentFrame;
    }
}
