/*
 * Member page container. It inflates the member layout, binds its three required child views, and
 * connects them to an activity-scoped MemberViewModel whose title, loading-state and submenu
 * LiveData drive the UI. onCreateView must succeed before restoreFocus is called, because
 * restoreFocus reads the binding created there.
 */
package com.midero.goodtv.ui.home.member;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import app.util.AnalyticsBundles;
import app.base2.FragmentSwitcher;
import app.binding.TileLayouts;
import app.common.AppLog;
import app.member.observers.MemberObserver;
import observers.LoadingStateObserver;
import app.util.ViewUtils;

import com.midero.goodtv.ui.submenu.SubMenuView;

import tv.goodtv.app.goodtv.cn.R;

public class MemberFragment extends Fragment {

    /**
     * Stays null until onCreateView has found all required views.
     */
    public TileLayouts binding = null;
    public MemberViewModel viewModel = null;
    /**
     * Uses the child fragment manager, so any fragments it manages are children of this fragment.
     */
    public FragmentSwitcher menuAdapter = null;

    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container,
                                   Bundle savedInstanceState) {
        AppLog.log("onCreateView " + MemberFragment.this.getClass().getSimpleName());

        View view = inflater.inflate(R.layout.fragment_member, container, false);
        // missingId tracks the view currently being looked up. If a lookup returns null, the chain
        // falls through and that view's resource name goes into the exception message.
        int missingId = R.id.rlContent;
        RelativeLayout content = (RelativeLayout) ViewUtils.findChildViewById(view, R.id.rlContent);
        if (content != null) {
            missingId = R.id.rlRoot;
            RelativeLayout root = (RelativeLayout) ViewUtils.findChildViewById(view, R.id.rlRoot);
            if (root != null) {
                missingId = R.id.submenu;
                SubMenuView subMenu = (SubMenuView) ViewUtils.findChildViewById(view, R.id.submenu);
                if (subMenu != null) {
                    binding = new TileLayouts((RelativeLayout) view, content, (View) root, (View) subMenu, 1);

                    menuAdapter = new FragmentSwitcher(getChildFragmentManager());

                    // ViewModel
                    ViewModelStoreOwner viewModelStoreOwner = requireActivity();
                    ViewModelProvider.AndroidViewModelFactory modelFactory =
                            new ViewModelProvider.AndroidViewModelFactory(requireActivity().getApplication());
                    // The view model is activity-scoped, so it is shared with other fragments of
                    // the same activity and outlives this view.
                    viewModel = new ViewModelProvider(viewModelStoreOwner, modelFactory)
                            .get(MemberViewModel.class);
                    // Observers are tied to the view lifecycle, so they stop with the
                    // view rather than the fragment.
                    viewModel.titleLiveData.observe(getViewLifecycleOwner(), new MemberObserver(this, 0));
                    viewModel.loadingState.observe(getViewLifecycleOwner(), LoadingStateObserver.INSTANCE);
                    viewModel.submenuItems.observe(getViewLifecycleOwner(), new MemberObserver(this, 1));
                    // The view model receives lifecycle callbacks such as onResume and onPause,
                    // tied to this view.
                    getViewLifecycleOwner().getLifecycle().addObserver(viewModel);
                    return binding.getContainer();
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        // Reached only when one of the three views is absent from the inflated layout.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onStart() {
        super.onStart();

        // The screen is reported on every start, including when the user returns from other
        // screens.
        AnalyticsBundles.trackScreen("會員", this.getClass());
    }


    public final void restoreFocus() {
        // Hands focus to the submenu. binding.secondaryView must hold the SubMenuView, or the cast
        // fails.
        AppLog.log("MemberFragment restoreFocus");

        ((SubMenuView)binding.secondaryView).restoreFocus();
    }
}
