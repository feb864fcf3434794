/*
 * Shows the contents of one custom playlist. onCreateView inflates the layout, checks that every
 * required view exists, wires the back, play-all and grid-selection listeners, and connects to an
 * activity-scoped MyPlayListContentViewModel whose LiveData fields feed tagged observer objects.
 * When the arguments carry serialized playlist info, the fragment parses it into a CustomPlaylist,
 * publishes it to the view model and requests that playlist's contents from
 * "Member/customPlaylist". The view model is also added as an observer of the view lifecycle, so
 * its onPause and onResume follow this fragment's view.
 */
package com.midero.goodtv.ui.home.member.myplaylist;

import app.util.AnalyticsBundles;

import android.app.Application;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.leanback.widget.VerticalGridView;
import androidx.leanback.widget.ViewHolderTask;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.player.ProviderCallback;

import com.midero.goodtv.ui.common.buttonview.CustomActionBtn;
import com.midero.goodtv.ui.common.cardview.MediumCollectionCardView;

import app.common.AppLog;

import databinding.FragmentMyPlaylistContentBinding;

import app.dialog.ConfirmDialog;

import listeners.FragmentClickListener;

import app.model.CustomPlaylist;

import org.json.JSONObject;

import playlist.ChildSelectedListener;
import playlist.PlaylistContentObserver;
import playlist.ValueObserver;

import app.searchgrid.FocusRunnable;

import tv.goodtv.app.goodtv.cn.R;

import app.util.ViewUtils;

import app.listeners.PlayAllClickListener;

public class MyPlayListContentFragment extends Fragment {

    /**
     * Starting value of currentIndex; MyPlaylistContentActivity also reads it when it builds this
     * fragment.
     */
    public static final int DEFAULT_INDEX = 0;

    public FragmentMyPlaylistContentBinding binding = null;

    public MyPlayListContentViewModel viewModel = null;

    public ProgressDialog progressDialog = null;

    public int currentIndex = DEFAULT_INDEX;

    public ConfirmDialog adapterHelper = null;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLog.log("onCreateView " + getClass().getSimpleName());

        View view = inflater.inflate(R.layout.fragment_my_playlist_content, container, false);

        // Bind the layout's views, remembering the id of the one being looked up
        int id = R.id.btnBack;
        // Each lookup sits inside the previous one's success, so the first null drops straight to
        // the throw at the end with id still naming that view; if btnPlayAll is missing, for
        // example, id is R.id.btnPlayAll when the exception is built.
        CustomActionBtn btnBack = (CustomActionBtn) ViewUtils.findChildViewById(view, R.id.btnBack);
        if (btnBack != null) {
            id = R.id.btnPlayAll;
            CustomActionBtn btnPlayAll = (CustomActionBtn) ViewUtils.findChildViewById(view, R.id.btnPlayAll);
            if (btnPlayAll != null) {
                id = R.id.ivSideline;
                // ivSideline, rlMenu and rlRoot are only checked for presence and are not passed
                // to the binding.
                if ((ImageView) ViewUtils.findChildViewById(view, R.id.ivSideline) != null) {
                    id = R.id.playlistCard;
                    MediumCollectionCardView playlistCard = (MediumCollectionCardView) ViewUtils.findChildViewById(view,
                            R.id.playlistCard);
                    if (playlistCard != null) {
                        id = R.id.rlMenu;
                        if ((RelativeLayout) ViewUtils.findChildViewById(view, R.id.rlMenu) != null) {
                            id = R.id.rlRoot;
                            if ((RelativeLayout) ViewUtils.findChildViewById(view, R.id.rlRoot) != null) {
                                id = R.id.tvPlaylistInfo;
                                TextView tvPlaylistInfo = (TextView) ViewUtils.findChildViewById(view, R.id.tvPlaylistInfo);
                                if (tvPlaylistInfo != null) {
                                    id = R.id.tvPlaylistTitle;
                                    TextView tvPlaylistTitle = (TextView) ViewUtils.findChildViewById(view,
                                            R.id.tvPlaylistTitle);
                                    if (tvPlaylistTitle != null) {
                                        id = R.id.vgvContent;
                                        VerticalGridView vgvContent = (VerticalGridView) ViewUtils.findChildViewById(view,
                                                R.id.vgvContent);
                                        if (vgvContent != null) {
                                            // Built only after all seven lookups succeed; the cast
                                            // requires the layout's root to be a RelativeLayout.
                                            binding = new FragmentMyPlaylistContentBinding((RelativeLayout) view, btnBack,
                                                    btnPlayAll, playlistCard, tvPlaylistInfo, tvPlaylistTitle, vgvContent);

                                            // The listener is attached, but the next line hides
                                            // the button, so it takes no clicks until something
                                            // makes it visible again.
                                            btnPlayAll.setOnClickListener(new PlayAllClickListener(this, 1));

                                            binding.btnPlayAll.setVisibility(View.GONE);

                                            binding.btnBack.setOnClickListener(new FragmentClickListener(this, 1));

                                            binding.vgvContent.setOnChildViewHolderSelectedListener(new ChildSelectedListener(this));

                                            // Scoped to the activity, not the fragment, so a
                                            // recreated view gets the same view model instance and
                                            // the data it already holds.
                                            viewModel = new ViewModelProvider(requireActivity(), new ViewModelProvider.AndroidViewModelFactory(requireActivity().getApplication())).get(MyPlayListContentViewModel.class);
                                            // Observers are tied to the view lifecycle, so they
                                            // stop when the view is destroyed and are not
                                            // registered twice when it is recreated.
                                            viewModel.errorMessage.observe(getViewLifecycleOwner(), new PlaylistContentObserver(this, 0));
                                            viewModel.titleLiveData.observe(getViewLifecycleOwner(), new ValueObserver(this, 0));
                                            viewModel.loadingState.observe(getViewLifecycleOwner(), new PlaylistContentObserver(this, 1));
                                            viewModel.playlistLiveData.observe(getViewLifecycleOwner(), new ValueObserver(this, 1));
                                            viewModel.playlistDataLiveData.observe(getViewLifecycleOwner(), new PlaylistContentObserver(this, 2));
                                            // Lets the view model's onPause and onResume run with
                                            // this view's lifecycle.
                                            getViewLifecycleOwner().getLifecycle().addObserver(viewModel);

                                            Bundle bundle = getArguments();
                                            if (bundle != null) {
                                                // The empty default makes a missing key behave like
                                                // an empty string: nothing is loaded.
                                                String playlistInfo = bundle.getString("BUNDLE_KEY_PLAYLIST_INFO", "");
                                                if (!TextUtils.isEmpty(playlistInfo)) {
                                                    MyPlayListContentViewModel model = viewModel;
                                                    CustomPlaylist customPlaylist = new CustomPlaylist(playlistInfo);
                                                    // The parsed playlist is published before the
                                                    // request, so its observer has the header data while
                                                    // the contents are still loading.
                                                    model.playlistLiveData.setValue(customPlaylist);
                                                    Application application = model.getApplication();
                                                    int playlistId = customPlaylist.getPlaylistId();
                                                    JSONObject params = new JSONObject();
                                                    // If put fails, the stack trace is printed and the
                                                    // request is still sent, with empty params.
                                                    try {
                                                        params.put("playlistId", playlistId);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    // The response goes to a ProviderCallback bound to
                                                    // the view model, not to this fragment.
                                                    model.runRequest(AppLog.createApiRequest(application, "Member/customPlaylist", params, true, null),
                                                            new ProviderCallback(model, 11));
                                                }
                                            }

                                            return binding.root;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName returns the full "package:type/name" form, which ends up in the
        // exception message.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Runs on every start, so coming back to this screen from another activity reports it
        // again.
        AnalyticsBundles.trackScreen("\u6703\u54e1~\u81ea\u8a02\u6e05\u55ae~\u5167\u5bb9", getClass());
    }

    /**
     * A ViewHolderTask that hands the item to a FocusRunnable, posted on the item view to run 100
     * ms later instead of immediately.
     */
    public final class ChildLaidOutListener implements ViewHolderTask {

        @Override
        public final void run(RecyclerView.ViewHolder viewHolder) {
            viewHolder.itemView.postDelayed(new FocusRunnable(viewHolder, 5), 100L);
        }
    }
}
