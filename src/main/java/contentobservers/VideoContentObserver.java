package contentobservers;

import androidx.lifecycle.Observer;

import com.midero.goodtv.ui.home.home.playcontent.videocontent.VideoContentFragment;

import app.model.EpisodeList;
import tv.goodtv.app.goodtv.cn.R;

/**
 * Observers of the video sub page. Kind 0 (the episode's details): the page view waits for them, so it is
 * logged now if still due. Kind 1 (the related episodes): row 3 is rebuilt from them.
 */
public final class VideoContentObserver implements Observer<Object> {
    public final VideoContentFragment fragment;
    public final int kind;

    public VideoContentObserver(VideoContentFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onChanged(Object value) {
        if (kind == 0) {
            if (value != null && fragment.needsLoad) {
                fragment.logPageView();
            }
            return;
        }
        EpisodeList related = (EpisodeList) value;
        if (fragment.rowsAdapter == null || fragment.getContext() == null) {
            return;
        }
        fragment.showRow(3, fragment.getString(R.string.play_content_more_episode_title),
                related == null ? 0 : related.getEpisodeCount(), i -> related.getEpisode(i));
    }
}
