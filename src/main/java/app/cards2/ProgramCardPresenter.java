/*
 * Turns any of seven episode model types into the seven values a MediumVideoCard displays: title,
 * subtitle, program name, image URL, length, playtime and a custom-playing flag. onBindViewHolder
 * tests the item against the types in a fixed order, and the first match fills the values, some
 * from typed getters and some from the model's JSON. An item of none of these types is shown with
 * the empty defaults. The card's poster layout then gets the presenter's top and bottom margins,
 * and all the values go to bindData in one call; the focus-to-selected listener is only installed
 * when highlightOnFocus is set.
 */
package app.cards2;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;

import app.cards.MediumVideoCard;
import app.model.Episode;
import app.model.EpisodeInfo;
import app.model.EpisodeInfo2;
import app.model.EpisodeInfo3;
import app.model.EpisodeSummary;
import app.model.EpisodeSummary2;
import app.model.VodEpisodeRef;

public final class ProgramCardPresenter extends Presenter {
    /**
     * Read at every bind; when it is false, no focus listener is attached, so this presenter does
     * not drive the card's selected state from focus.
     */
    public boolean highlightOnFocus = false; // 是否获取焦点时高亮显示

    /**
     * No constructor sets the margins; callers assign them directly, and they apply from the next
     * bind on. Both default to zero.
     */
    public int topMargin = 0;
    public int bottomMargin = 0;

    public ProgramCardPresenter() {
    }

    public ProgramCardPresenter(boolean highlightOnFocus) {
        this.highlightOnFocus = highlightOnFocus;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        return new Presenter.ViewHolder(new MediumVideoCard(viewGroup.getContext()));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        // Each value starts at an empty or zero default. That default is what reaches bindData for
        // any field a branch does not fill, and for items that match no branch.
        String mTitle = ""; // 主标题
        String mSubtitle = ""; // 副标题
        String mProgram = ""; // 节目名称
        String mImage = ""; // 海报图片地址
        String mLength = ""; // 时长
        double mPlaytime = 0.0; // 已播放时间
        boolean mCustomPlaying = false; // 自定义播放标记

        // The first matching instanceof wins, so if one of these model types extends another,
        // reordering the branches changes which fields are read. The JSON key names also differ
        // between branches, such as speakerName here against speaker further down.
        if (item instanceof VodEpisodeRef) {
            VodEpisodeRef mVodProgram = (VodEpisodeRef) item;
            mTitle = mVodProgram.getEpisodeNameVod();

            String mSpeaker = null;
            // isNull treats a missing key and an explicit JSON null alike, so the speaker stays
            // null in both cases and is skipped below.
            if (mVodProgram.json != null && !mVodProgram.json.isNull("speakerName")) {
                mSpeaker = mVodProgram.json.optString("speakerName");
            }

            String mGuest = null;
            if (mVodProgram.json != null && !mVodProgram.json.isNull("guestName")) {
                mGuest = mVodProgram.json.optString("guestName");
            }

            // The subtitle joins speaker and guest with a slash only when both are present.
            // Speaker "A" and guest "B" give "A/B", guest alone gives "B", and neither gives an
            // empty string. Every branch builds it this way.
            mSubtitle = "";
            // 主讲嘉宾名称
            if (!TextUtils.isEmpty(mSpeaker)) {
                mSubtitle += mSpeaker;
            }

            // 特约嘉宾名称
            if (!TextUtils.isEmpty(mGuest)) {
                if (!TextUtils.isEmpty(mSubtitle)) {
                    mSubtitle += "/";
                }

                mSubtitle += mGuest;
            }

            mProgram = mVodProgram.getProgramName();

            // In this branch a missing image or length stays null rather than empty, unlike the
            // EpisodeInfo and EpisodeSummary branches; bindData receives whichever value the
            // branch produced.
            mImage = null;
            if (mVodProgram.json != null && !mVodProgram.json.isNull("imgHorizontal")) {
                mImage = mVodProgram.json.optString("imgHorizontal");
            }

            mLength = null;
            if (mVodProgram.json != null && !mVodProgram.json.isNull("episodeLength")) {
                mLength = mVodProgram.json.optString("episodeLength");
            }

            // Playtime is only overwritten when the key holds a value, and optDouble falls back to
            // 0.0 if that value cannot be read as a number.
            if (mVodProgram.json != null && !mVodProgram.json.isNull("playtime")) {
                mPlaytime = mVodProgram.json.optDouble("playtime", 0.0);
            }
        }
        else if (item instanceof Episode) {
            Episode mEpisode = (Episode) item;
            mTitle = mEpisode.getName();

            // 主讲嘉宾
            String mSpeaker = mEpisode.getSpeaker();
            // 特约嘉宾
            String mGuest = mEpisode.getGuest();

            mSubtitle = "";
            // 主讲嘉宾名称
            if (!TextUtils.isEmpty(mSpeaker)) {
                mSubtitle += mSpeaker;
            }

            // 特约嘉宾名称
            if (!TextUtils.isEmpty(mGuest)) {
                if (!TextUtils.isEmpty(mSubtitle)) {
                    mSubtitle += "/";
                }

                mSubtitle += mGuest;
            }

            mProgram = mEpisode.getProgramName();
            // Episode's getters are passed through without the presence checks the JSON branches
            // use, so whatever they return reaches bindData unchanged.
            mImage = mEpisode.getImg();
            mLength = mEpisode.getLength();
            mPlaytime = mEpisode.getPlaytime();
        }
        else if (item instanceof EpisodeInfo3) {
            EpisodeInfo3 mEpisode = (EpisodeInfo3) item;
            mTitle = mEpisode.getDisplayName();

            String mSpeaker = null;
            // This type stores the names under speaker and guest, not under speakerName and
            // guestName as VodEpisodeRef does.
            if (mEpisode.json != null && !mEpisode.json.isNull("speaker")) {
                mSpeaker = mEpisode.json.optString("speaker");
            }

            String mGuest = null;
            if (mEpisode.json != null && !mEpisode.json.isNull("guest")) {
                mGuest = mEpisode.json.optString("guest");
            }

            mSubtitle = "";
            // 主讲嘉宾名称
            if (!TextUtils.isEmpty(mSpeaker)) {
                mSubtitle += mSpeaker;
            }

            // 特约嘉宾名称
            if (!TextUtils.isEmpty(mGuest)) {
                if (!TextUtils.isEmpty(mSubtitle)) {
                    mSubtitle += "/";
                }

                mSubtitle += mGuest;
            }

            mProgram = mEpisode.getProgramName();

            mImage = null;
            if (mEpisode.json != null && !mEpisode.json.isNull("imgHorizontal")) {
                mImage = mEpisode.json.optString("imgHorizontal");
            }

            mLength = null;
            if (mEpisode.json != null && !mEpisode.json.isNull("episodeLength")) {
                mLength = mEpisode.json.optString("episodeLength");
            }

            if (mEpisode.json != null && !mEpisode.json.isNull("playtime")) {
                mPlaytime = mEpisode.json.optDouble("playtime", 0.0);
            }
        }
        else if (item instanceof EpisodeInfo2) {
            EpisodeInfo2 mEpisode = (EpisodeInfo2) item;
            mTitle = mEpisode.getDisplayName();

            // 主讲嘉宾
            String mSpeaker = mEpisode.getSpeaker();
            // 特约嘉宾
            String mGuest = mEpisode.getGuest();

            mSubtitle = "";
            // 主讲嘉宾名称
            if (!TextUtils.isEmpty(mSpeaker)) {
                mSubtitle += mSpeaker;
            }

            // 特约嘉宾名称
            if (!TextUtils.isEmpty(mGuest)) {
                if (!TextUtils.isEmpty(mSubtitle)) {
                    mSubtitle += "/";
                }

                mSubtitle += mGuest;
            }

            mProgram = mEpisode.getProgramName();
            mImage = mEpisode.getImageUrl();

            // Length comes from JSON while image and playtime come from getters, so only length is
            // guaranteed to default to empty when its key is missing.
            mLength = "";
            if (mEpisode.json != null && !mEpisode.json.isNull("episodeLength")) {
                mLength = mEpisode.json.optString("episodeLength", "");
            }

            mPlaytime = mEpisode.getPlaytime();

            // Only this branch and the EpisodeSummary2 branch read custom_playing; for every other
            // type the flag stays false.
            if (mEpisode.json != null && !mEpisode.json.isNull("custom_playing")) {
                mCustomPlaying = mEpisode.json.optBoolean("custom_playing", false);
            }
        }
        else if (item instanceof EpisodeInfo) {
            EpisodeInfo mEpisode = (EpisodeInfo) item;
            mTitle = mEpisode.getEpisodeNameVod();

            // Here speaker, guest, image and length default to empty strings, and playtime is
            // reset to 0.0 explicitly, so none of these JSON-derived values reaches the card as
            // null.
            String mSpeaker = "";
            if (mEpisode.json != null && !mEpisode.json.isNull("speakerName")) {
                mSpeaker = mEpisode.json.optString("speakerName", "");
            }

            String mGuest = "";
            if (mEpisode.json != null && !mEpisode.json.isNull("guestName")) {
                mGuest = mEpisode.json.optString("guestName", "");
            }

            mSubtitle = "";
            // 主讲嘉宾名称
            if (!TextUtils.isEmpty(mSpeaker)) {
                mSubtitle += mSpeaker;
            }

            // 特约嘉宾名称
            if (!TextUtils.isEmpty(mGuest)) {
                if (!TextUtils.isEmpty(mSubtitle)) {
                    mSubtitle += "/";
                }

                mSubtitle += mGuest;
            }

            mProgram = mEpisode.getProgramName();

            mImage = "";
            if (mEpisode.json != null && !mEpisode.json.isNull("imgHorizontal")) {
                mImage = mEpisode.json.optString("imgHorizontal", "");
            }

            mLength = "";
            if (mEpisode.json != null && !mEpisode.json.isNull("episodeLength")) {
                mLength = mEpisode.json.optString("episodeLength", "");
            }

            mPlaytime = 0.0;
            if (mEpisode.json != null && !mEpisode.json.isNull("playtime")) {
                mPlaytime = mEpisode.json.optDouble("playtime", 0.0);
            }
        }
        else if (item instanceof EpisodeSummary2) {
            EpisodeSummary2 mEpisode = (EpisodeSummary2) item;
            mTitle = mEpisode.getName();

            // 主讲嘉宾
            String mSpeaker = mEpisode.getSpeaker();
            // 特约嘉宾
            String mGuest = mEpisode.getGuest();

            mSubtitle = "";
            // 主讲嘉宾名称
            if (!TextUtils.isEmpty(mSpeaker)) {
                mSubtitle += mSpeaker;
            }

            // 特约嘉宾名称
            if (!TextUtils.isEmpty(mGuest)) {
                if (!TextUtils.isEmpty(mSubtitle)) {
                    mSubtitle += "/";
                }

                mSubtitle += mGuest;
            }

            mProgram = mEpisode.getProgramName();
            mImage = mEpisode.getImg();

            mLength = "";
            if (mEpisode.json != null && !mEpisode.json.isNull("episodeLength")) {
                mLength = mEpisode.json.optString("episodeLength", "");
            }

            mPlaytime = mEpisode.getPlaytime();

            if (mEpisode.json != null && !mEpisode.json.isNull("custom_playing")) {
                mCustomPlaying = mEpisode.json.optBoolean("custom_playing", false);
            }
        }
        else if (item instanceof EpisodeSummary) {
            EpisodeSummary mEpisode = (EpisodeSummary) item;
            mTitle = mEpisode.getDisplayName();

            // Follows the EpisodeInfo branch's empty-string defaults, but reads the speaker and
            // guest keys that EpisodeInfo3 uses.
            String mSpeaker = "";
            if (mEpisode.json != null && !mEpisode.json.isNull("speaker")) {
                mSpeaker = mEpisode.json.optString("speaker", "");
            }

            String mGuest = "";
            if (mEpisode.json != null && !mEpisode.json.isNull("guest")) {
                mGuest = mEpisode.json.optString("guest", "");
            }

            mSubtitle = "";
            // 主讲嘉宾名称
            if (!TextUtils.isEmpty(mSpeaker)) {
                mSubtitle += mSpeaker;
            }

            // 特约嘉宾名称
            if (!TextUtils.isEmpty(mGuest)) {
                if (!TextUtils.isEmpty(mSubtitle)) {
                    mSubtitle += "/";
                }

                mSubtitle += mGuest;
            }

            mProgram = mEpisode.getProgramName();

            mImage = "";
            if (mEpisode.json != null && !mEpisode.json.isNull("imgHorizontal")) {
                mImage = mEpisode.json.optString("imgHorizontal", "");
            }

            mLength = "";
            if (mEpisode.json != null && !mEpisode.json.isNull("episodeLength")) {
                mLength = mEpisode.json.optString("episodeLength", "");
            }

            mPlaytime = 0.0;
            if (mEpisode.json != null && !mEpisode.json.isNull("playtime")) {
                mPlaytime = mEpisode.json.optDouble("playtime", 0.0);
            }
        }

        // 添加边距
        MediumVideoCard mView = (MediumVideoCard) viewHolder.view;
        // The margins are set on the horizontal poster layout's existing params object, which is
        // changed in place on each bind.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mView.binding.layoutHorizontalPoster.getLayoutParams();
        params.topMargin = topMargin;
        params.bottomMargin = bottomMargin;

        mView.setFocusable(true);
        mView.setFocusableInTouchMode(true);
        // All seven values are handed over together; how length and playtime are formatted for
        // display is left to bindData.
        mView.bindData(mTitle, mSubtitle, mProgram, mImage, mLength, mPlaytime, mCustomPlaying);

        // With the flag off, this presenter never sets a listener, so its cards do not track focus
        // as selection.
        if (highlightOnFocus) {
            mView.setOnFocusChangeListener(new FocusSelectListener());
        }
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }

    /**
     * 焦点变化时同步视图的选中状态
     */
    public static final class FocusSelectListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Selected is set when the view gains focus and cleared when it loses focus, so the
            // two states stay equal.
            v.setSelected(hasFocus);
        }
    }

}
