/*
 * Holds the playlist content page's views in final fields set once by the constructor: the back
 * and play-all buttons, the playlist card with its title and info texts, and the vertical grid for
 * the playlist's contents. It only stores references and does no inflating or null checks.
 */
package databinding;

import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.leanback.widget.VerticalGridView;

import com.midero.goodtv.ui.common.buttonview.CustomActionBtn;
import com.midero.goodtv.ui.common.cardview.MediumCollectionCardView;

/**
 * The views of fragment_my_playlist_content that the playlist content page uses.
 */
public final class FragmentMyPlaylistContentBinding {
    public final RelativeLayout root;
    public final CustomActionBtn btnBack;
    public final CustomActionBtn btnPlayAll;
    public final MediumCollectionCardView playlistCard;
    public final TextView tvPlaylistInfo;
    public final TextView tvPlaylistTitle;
    public final VerticalGridView vgvContent;

    /**
     * The arguments follow the field order, with root first.
     */
    public FragmentMyPlaylistContentBinding(RelativeLayout root, CustomActionBtn btnBack, CustomActionBtn btnPlayAll,
            MediumCollectionCardView playlistCard, TextView tvPlaylistInfo, TextView tvPlaylistTitle,
            VerticalGridView vgvContent) {
        this.root = root;
        this.btnBack = btnBack;
        this.btnPlayAll = btnPlayAll;
        this.playlistCard = playlistCard;
        this.tvPlaylistInfo = tvPlaylistInfo;
        this.tvPlaylistTitle = tvPlaylistTitle;
        this.vgvContent = vgvContent;
    }
}
