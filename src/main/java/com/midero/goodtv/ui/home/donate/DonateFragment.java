/*
 * Builds the donate page from the fragment_donate layout and shows donate info from a view model
 * shared across the activity. onCreateView checks that each needed view exists, wraps them in a
 * HeaderLayouts binding, hides the rlContent block, and attaches key and layout listeners that
 * both receive this fragment. onViewCreated then fetches the activity-scoped DonateViewModel,
 * observes its donateInfo through the view's lifecycle, and registers the view model for that
 * lifecycle's events.
 */
package com.midero.goodtv.ui.home.donate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.util.AnalyticsBundles;

import app.binding.HeaderLayouts;

import donate.DonateKeyListener;
import donate.DonateLayoutListener;

import app.player.ResultDispatcher;

import app.common.AppLog;

import tv.goodtv.app.goodtv.cn.R;

import app.util.ViewUtils;

public class DonateFragment extends Fragment {
    public static final int DEFAULT_CODE = 0;

    /**
     * Set only after onCreateView has found every required view and is null before that, so code
     * that reads it must run after the view is created.
     */
    public HeaderLayouts binding = null;
    public DonateViewModel viewModel = null;

    @Override
    public final void onStart() {
        super.onStart();
        // Reported on every start, so returning to the page from another screen counts as a new
        // view.
        AnalyticsBundles.trackScreen("", getClass());
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        AppLog.debug("onCreateView " + getClass().getSimpleName());

        View root = inflater.inflate(R.layout.fragment_donate, container, false);

        // id is reassigned before each lookup so that, when a lookup returns null, it still holds
        // that view's ID for the exception message.
        int id = R.id.ivQRCode;
        ImageView qrCode = (ImageView)ViewUtils.findView(root, id);

        // Each check nests the next, so lookups stop at the first missing view; for example if
        // tvInfo3 is absent, tvInfo4 to tvInfo6 are never looked up and id still holds
        // R.id.tvInfo3.
        if (qrCode != null) {
            id = R.id.rlContent;
            RelativeLayout content = (RelativeLayout)ViewUtils.findView(root, id);

            if (content != null) {
                id = R.id.rlContentChina;
                RelativeLayout contentChina = (RelativeLayout)ViewUtils.findView(root, id);

                if (contentChina != null) {
                    id = R.id.rlRoot;
                    RelativeLayout rlRoot = (RelativeLayout)ViewUtils.findView(root, id);

                    if (rlRoot != null) {
                        id = R.id.tvInfo1;
                        TextView tvInfo1 = (TextView)ViewUtils.findView(root, id);

                        if (tvInfo1 != null) {
                            id = R.id.tvInfo2;
                            TextView tvInfo2 = (TextView)ViewUtils.findView(root, id);

                            if (tvInfo2 != null) {
                                id = R.id.tvInfo3;
                                TextView tvInfo3 = (TextView)ViewUtils.findView(root, id);

                                if (tvInfo3 != null) {
                                    id = R.id.tvInfo4;
                                    TextView tvInfo4 = (TextView)ViewUtils.findView(root, id);

                                    if (tvInfo4 != null) {
                                        id = R.id.tvInfo5;
                                        TextView tvInfo5 = (TextView)ViewUtils.findView(root, id);

                                        if (tvInfo5 != null) {
                                            id = R.id.tvInfo6;
                                            TextView tvInfo6 = (TextView)ViewUtils.findView(root, id);

                                            if (tvInfo6 != null) {
                                                // tvInfo1 to tvInfo5 are only checked for presence
                                                // and not kept; the root view must be a
                                                // RelativeLayout or this cast fails.
                                                this.binding = new HeaderLayouts((RelativeLayout)root, qrCode, content, contentChina, rlRoot, tvInfo6);
                                                // rlContent starts hidden and the binding's
                                                // leftLayout is made visible in code, whatever the
                                                // layout file sets.
                                                content.setVisibility(View.GONE);
                                                this.binding.leftLayout.setVisibility(View.VISIBLE);
                                                // Both listeners get the fragment itself, and the
                                                // layout listener is added to the tree of each newly
                                                // created view.
                                                this.binding.rightLayout.setOnKeyListener(new DonateKeyListener(this));
                                                this.binding.imageView.getViewTreeObserver().addOnGlobalLayoutListener(new DonateLayoutListener(this));

                                                return this.binding.rootLayout;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached only when some lookup returned null; getResourceName turns the held ID into its
        // resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }

    /** The page's view model holds the donate text and URL from the reference data; the text is shown here. */
    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Scoped to the activity, so the same instance, with the reference data it read when
        // built, outlives this fragment's views.
        viewModel = new ViewModelProvider(requireActivity(), new ViewModelProvider.AndroidViewModelFactory(requireActivity().getApplication())).get(DonateViewModel.class);
        // Bound to the view lifecycle, so the observer is removed when the view is destroyed and a
        // recreated view does not add a second one.
        viewModel.donateInfo.observe(getViewLifecycleOwner(), new ResultDispatcher(this, 10));
        // Lets the view model's onPause and onResume run as the view pauses and resumes.
        getViewLifecycleOwner().getLifecycle().addObserver(viewModel);
    }
}
