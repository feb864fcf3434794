/*
 * Builds an episode action panel with play, like and add-to buttons and a clickable description
 * area, and routes their clicks and key presses to the owning ProgramVideoContentFragment. The
 * constructor inflates the layout, checks that eight child views exist, builds the binding, and
 * attaches this view as the key and click handler. Both handlers reach the fragment by casting
 * listener to ProgramVideoContentFragment.ContentActionListener and using its fragment field to
 * get the ViewModel, the child row fragment and the description dialog. A click opens the dialog,
 * starts playback, toggles the favorite, or loads custom playlists. DPAD down from a button moves
 * focus into the rows and hides this view.
 */
package com.midero.goodtv.ui.home.program.videocontent.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import program.videocontent.listeners.ShowContentOnDismissListener;
import program.videocontent.listeners.ViewModelResultObserver;

import app.util.ViewUtils;

import program.videocontent.listeners.FocusSelectedListener;

import com.midero.goodtv.ui.home.home.playcontent.PlayContentActivity;
import com.midero.goodtv.ui.home.program.videocontent.ProgramVideoContentFragment;
import com.midero.goodtv.ui.home.program.videocontent.ProgramVideoContentRowFragment;
import com.midero.goodtv.ui.home.program.videocontent.ProgramVideoContentViewModel;

import app.binding.ProgramVideoContentViewBinding;

import app.model.ProgramItem;

import app.model.Action;

import app.config.LoginManager;

import app.base2.BaseActivity;

import app.common.AppLog;

import tv.goodtv.app.goodtv.cn.R;

public class ProgramVideoContentView
        extends FrameLayout
        implements View.OnKeyListener, View.OnClickListener {

    public ProgramVideoContentViewBinding binding = null;
    /**
     * This is declared as an empty interface, but onClick and onKey cast it to
     * ProgramVideoContentFragment.ContentActionListener, so any other implementation throws
     * ClassCastException.
     */
    public ActionListener listener = null;
    /**
     * Kept for the string lookups in updateLikeButton.
     */
    public Context context;

    public interface ActionListener {}

    public ProgramVideoContentView (Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        // Inflated without a parent, so the layout attributes of the XML root are not applied. The
        // view is attached only by the addView call below.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.view_program_video_content, null, false);

        // id follows each lookup, so the exception at the end names the first missing child.
        int id = R.id.btnAddTo;
        Button btnAddTo = (Button) ViewUtils.findChildViewById(view, R.id.btnAddTo);
        if (btnAddTo != null) {
            id = R.id.btnLike;
            Button btnLike = (Button) ViewUtils.findChildViewById(view, R.id.btnLike);
            if (btnLike != null) {
                id = R.id.btnPlay;
                Button btnPlay = (Button) ViewUtils.findChildViewById(view, R.id.btnPlay);
                if (btnPlay != null) {
                    id = R.id.llDesc;
                    LinearLayout llDesc = (LinearLayout) ViewUtils.findChildViewById(view, R.id.llDesc);
                    if (llDesc != null) {
                        id = R.id.tvDate;
                        TextView tvDate = (TextView) ViewUtils.findChildViewById(view, R.id.tvDate);
                        if (tvDate != null) {
                            id = R.id.tvDesc;
                            TextView tvDesc = (TextView) ViewUtils.findChildViewById(view, R.id.tvDesc);
                            if (tvDesc != null) {
                                id = R.id.tvDescTitle;
                                TextView tvDescTitle = (TextView) ViewUtils.findChildViewById(view, R.id.tvDescTitle);
                                if (tvDescTitle != null) {
                                    id = R.id.tvEpisodeName;
                                    TextView tvEpisodeName = (TextView) ViewUtils.findChildViewById(view, R.id.tvEpisodeName);
                                    if (tvEpisodeName != null) {
                                        binding = new ProgramVideoContentViewBinding(
                                                (LinearLayout)view,
                                                btnAddTo,
                                                btnLike,
                                                btnPlay,
                                                llDesc,
                                                tvDate,
                                                tvDesc,
                                                tvDescTitle,
                                                tvEpisodeName
                                        );

                                        addView(view);

                                        binding.btnPlay.setOnKeyListener(this);
                                        binding.btnPlay.setOnClickListener(this);
                                        binding.btnLike.setOnKeyListener(this);
                                        binding.btnLike.setOnClickListener(this);
                                        binding.btnAddTo.setOnKeyListener(this);
                                        binding.btnAddTo.setOnClickListener(this);
                                        // The description panel gets focus styling and click
                                        // handling but no key listener, so onKey never sees DPAD
                                        // events from it.
                                        binding.llDesc.setOnFocusChangeListener(new FocusSelectedListener());
                                        binding.llDesc.setOnClickListener(this);

                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public ProgramVideoContentViewBinding getViewBinding () {
        return binding;
    }

    public void setListener (ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick (View view) {
        // Without a listener, clicks do nothing.
        ActionListener listener = this.listener;
        if (listener != null) {
            ProgramVideoContentFragment.ContentActionListener actionListener = (ProgramVideoContentFragment.ContentActionListener) listener;
            int id = view.getId();
            // Ids are compared against the binding of the view the fragment holds as iconView,
            // which is cast to this class, not against this.binding.
            ProgramVideoContentViewBinding viewBinding = ((ProgramVideoContentView) actionListener.fragment.binding.iconView).getViewBinding();
            if (id == viewBinding.llDesc.getId()) {
                ProgramVideoContentFragment fragment = actionListener.fragment;
                fragment.onShowDescDialog();
                FragmentManager manager = fragment.getChildFragmentManager();
                // The dialog is created once and reused. Each open replaces its dismiss listener
                // and shows it under its class name as the tag.
                if (fragment.descDialog == null) {
                    fragment.descDialog = new ProgramVideoContentDescDialog();
                }
                ProgramVideoContentDescDialog dialog = fragment.descDialog;
                dialog.onDismissListener = new ShowContentOnDismissListener(fragment);
                String name = dialog.getClass().getName();
                dialog.show(manager, name);
            } else if (id == viewBinding.btnPlay.getId()) {
                Fragment fragment = actionListener.fragment;
                // Starts playback of the episode whose id the fragment's ViewModel holds.
                fragment.startActivity(PlayContentActivity.createEpisodeIntent(fragment.getActivity(), actionListener.fragment.viewModel.episodeId));
            } else if (id == viewBinding.btnLike.getId()) {
                ProgramVideoContentFragment fragment = actionListener.fragment;
                ProgramItem item = fragment.viewModel.detailLiveData.getValue();
                if (item != null) {
                    // If the item is not a favorite and has a count of 5, liked becomes true and
                    // count becomes 6. If it is a favorite with a count of 0, count drops to -1
                    // and is clamped to 0 below.
                    boolean liked = !item.isFavorite();
                    int count = item.getFavoriteCount();
                    if (liked) {
                        count++;
                    } else {
                        count--;
                    }
                    if (count < 0) {
                        count = 0;
                    }
                    // Only logged-in users sync the favorite state to the server
                    if (LoginManager.getInstance().isLoggedIn() && !item.isRestricted()) {
                        ProgramVideoContentViewModel viewModel = fragment.viewModel;
                        int itemId = item.getId();
                        // The request carries the item id and the new liked value. Its result goes
                        // to a ViewModelResultObserver with code 0.
                        viewModel.runRequest(AppLog.buildRequest(viewModel.getApplication(), "Record/favorite", AppLog.favoriteParams(itemId, liked), true, itemId), new ViewModelResultObserver(viewModel, 0));
                    }
                    // The local state and the button change whether or not the server request was
                    // sent.
                    item.setFavorite(liked, count);
                    ((ProgramVideoContentView) fragment.binding.iconView).updateLikeButton(liked);
                }
            } else if (id == viewBinding.btnAddTo.getId()) {
                ProgramVideoContentFragment fragment = actionListener.fragment;
                ProgramItem item = fragment.viewModel.detailLiveData.getValue();
                // Restricted items and missing detail are ignored. Playlists load only when the
                // activity exists and ensureLoggedIn returns false for a popular action built from
                // the item id.
                if (item != null && !item.isRestricted()) {
                    int itemId = item.getId();
                    BaseActivity activity = (BaseActivity) fragment.getActivity();
                    if (activity != null && !activity.ensureLoggedIn(Action.createPopularAction(Integer.toString(itemId)))) {
                        fragment.viewModel.loadCustomPlaylists(itemId);
                    }
                }
            }
        }
    }

    @Override
    public final boolean onKey (View view, int keyCode, KeyEvent event) {
        int id = view.getId();
        int action = event.getAction();
        // Set only when focus actually moves into the rows.
        boolean requestNext = false;
        // DPAD down on one of the action buttons moves the selection into the row list below
        if (action == KeyEvent.ACTION_DOWN
                && keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                && (id == R.id.btnPlay || id == R.id.btnLike || id == R.id.btnAddTo)) {
            ActionListener listener = this.listener;
            if (listener != null) {
                ProgramVideoContentFragment detail = ((ProgramVideoContentFragment.ContentActionListener) listener)
                        .fragment;
                Fragment child = detail.childFragment;
                if ((child != null) && (child instanceof ProgramVideoContentRowFragment)) {
                    ProgramVideoContentRowFragment related = (ProgramVideoContentRowFragment) child;
                    androidx.leanback.widget.ArrayObjectAdapter panels = related.rowsAdapter;
                    // Focus moves only with more than one row. A null rowsAdapter counts as 1, so
                    // nothing moves.
                    if ((panels != null ? panels.size() : 1) > 1) {
                        // Selects the last row recorded by the row fragment and restores its
                        // stored item index through a DelayedFocusSelector.
                        int panel = related.lastPositiveRow;
                        related.setSelectedPosition(panel, true, related.new DelayedFocusSelector(panel, related.selectedItemIndex, false));
                        requestNext = true;
                    }
                    // This view is hidden and displayState set to 1 only when focus moved, so with
                    // a single row it stays visible.
                    if (requestNext) {
                        ((ProgramVideoContentView) detail.binding.iconView).setVisibility(INVISIBLE);
                        detail.displayState = 1;
                    }
                }
                // With a listener present, the key is consumed even when the child is not a row
                // fragment or focus did not move, so DPAD down then does nothing further.
                return true;
            }
        }
        // Other keys, key releases and DPAD down from the description panel fall through to
        // default handling.
        return false;
    }

    @Override
    public void setSelected (boolean selected) {
        if (selected) {
            binding.btnPlay.requestFocus();
        }
    }

    public final void updateLikeButton (boolean isLiked) {
        if (getContext() == null) return;

        // The label and the start icon change together. Using relative drawables keeps the icon at
        // the start in both layout directions.
        if (isLiked) {
            binding.btnLike.setText(context.getString(R.string.program_video_content_act_like_minus));
            binding.btnLike.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.size_20_name_minus_state_selector2, 0, 0, 0);
        } else {
            binding.btnLike.setText(context.getString(R.string.program_video_content_act_like));
            binding.btnLike.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.size_20_name_like_state_selector2, 0, 0, 0);
        }
    }
}
