/*
 * Connects the member sub menu to MemberFragment's menuAdapter. onShowFragment creates a fragment
 * of the chosen class on first use, adds it and then shows it by class name. restoreFocus returns
 * focus to the remembered grid item of whichever member page is current. Fragments are looked up
 * by their class name as tag, so a page already present is reused instead of being created again.
 */
package app.member.observers;

import app.common.AppLog;

import androidx.fragment.app.Fragment;

import com.midero.goodtv.ui.common.buttonview.CustomActionBtn;
import com.midero.goodtv.ui.home.member.MemberFragment;
import com.midero.goodtv.ui.home.member.favoritevideo.FavoriteVideoFragment;
import com.midero.goodtv.ui.home.member.myplaylist.MyPlaylistFragment;
import com.midero.goodtv.ui.home.member.solreren.SolreRenFragment;
import com.midero.goodtv.ui.home.member.watchedvideo.WatchedVideoFragment;
import com.midero.goodtv.ui.submenu.SubMenuView;

public final class MemberSubMenuListener implements SubMenuView.SubMenuListener {
    public final MemberFragment fragment;

    public MemberSubMenuListener(MemberFragment memberFragment) {
        this.fragment = memberFragment;
    }

    @Override
    public final void onShowFragment(Class fragClass) {
        AppLog.log("onShowFragment targetClass = " + fragClass.getName());
        // Checks the adapter's fragment manager first, so a page already added is only shown
        // again.
        boolean isFragAdded = fragment.menuAdapter.fragmentManager.findFragmentByTag(fragClass.getName()) != null;
        if (!isFragAdded) {
            try {
                // Reflection needs a public no-argument constructor. If creation fails, the
                // exception is only printed and execution still reaches show.
                Fragment newFrag = (Fragment) Class.forName(fragClass.getName()).newInstance();
                fragment.menuAdapter.add(newFrag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        fragment.menuAdapter.show(fragClass.getName());
    }

    @Override
    public final void restoreFocus() {
        // With no current fragment, or one of another type, nothing is focused. SolreRenFragment
        // and WatchedVideoFragment keep their position in currentIndex; the favourite and playlist
        // pages use selectedIndex.
        Fragment currentFragment = fragment.menuAdapter.currentFragment;
        if (currentFragment != null) {
            if (currentFragment instanceof SolreRenFragment) {
                SolreRenFragment watchedChFrag = (SolreRenFragment) currentFragment;
                AppLog.log(new StringBuilder("SolreRenFragment restoreFocus "), watchedChFrag.currentIndex);
                watchedChFrag.gridPresenter.selectItem(watchedChFrag.currentIndex);
            } else if (currentFragment instanceof WatchedVideoFragment) {
                WatchedVideoFragment watchedVideoFrag = (WatchedVideoFragment) currentFragment;
                AppLog.log(new StringBuilder("WatchedVideoFragment restoreFocus "), watchedVideoFrag.currentIndex);
                watchedVideoFrag.gridPresenter.selectItem(watchedVideoFrag.currentIndex);
            } else if (currentFragment instanceof FavoriteVideoFragment) {
                FavoriteVideoFragment favVideoFrag = (FavoriteVideoFragment) currentFragment;
                AppLog.log(new StringBuilder("FavoriteVideoFragment restoreFocus "), favVideoFrag.selectedIndex);
                // When pendingRefocus is set, focus goes to the first button of the title view
                // instead of the grid item.
                if (favVideoFrag.pendingRefocus) {
                    ((CustomActionBtn) favVideoFrag.titleView.binding.firstView).requestFocus();
                } else {
                    favVideoFrag.gridPresenter.selectItem(favVideoFrag.selectedIndex);
                }
            } else if (currentFragment instanceof MyPlaylistFragment) {
                MyPlaylistFragment myPlayListFrag = (MyPlaylistFragment) currentFragment;
                AppLog.log(new StringBuilder("MyPlaylistFragment restoreFocus "), myPlayListFrag.selectedIndex);
                myPlayListFrag.gridPresenter.selectItem(myPlayListFrag.selectedIndex);
            }
        }
    }
}
