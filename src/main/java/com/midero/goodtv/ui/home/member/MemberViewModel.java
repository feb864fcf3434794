/*
 * Holds the member page's state: a title that starts as null and a fixed five-item submenu built
 * in the constructor. The lifecycle hooks only log.
 */
package com.midero.goodtv.ui.home.member;

import android.app.Application;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.midero.goodtv.ui.base.FragmentViewModel;
import com.midero.goodtv.ui.home.member.favoritevideo.FavoriteVideoFragment;
import com.midero.goodtv.ui.home.member.myplaylist.MyPlaylistFragment;
import com.midero.goodtv.ui.home.member.solreren.SolreRenFragment;
import com.midero.goodtv.ui.home.member.watchedvideo.WatchedVideoFragment;

import app.common.AppLog;
import menu.SubMenuItem;

import java.util.ArrayList;

import tv.goodtv.app.goodtv.cn.R;

public class MemberViewModel extends FragmentViewModel {

    public MutableLiveData<String> titleLiveData = new MutableLiveData<>();
    public MutableLiveData<ArrayList<SubMenuItem>> submenuItems = new MutableLiveData<>();

    public MemberViewModel(Application application) {
        super(application);

        // Set explicitly so that observers receive null instead of no value at all.
        titleLiveData.setValue(null);

        // The entries use first arguments 0 to 4. The first four carry a fragment class, and the
        // last passes null with 2 in the other two numeric slots.
        ArrayList<SubMenuItem> submenu = new ArrayList<>();

        submenu.add(new SubMenuItem(0, 1,
                getApplication().getString(R.string.member_submenu_1), 1, SolreRenFragment.class));
        submenu.add(new SubMenuItem(1, 1,
                getApplication().getString(R.string.member_submenu_2), 1, WatchedVideoFragment.class));
        submenu.add(new SubMenuItem(2, 1,
                getApplication().getString(R.string.member_submenu_3), 1, FavoriteVideoFragment.class));
        submenu.add(new SubMenuItem(3, 1,
                getApplication().getString(R.string.member_submenu_4), 1, MyPlaylistFragment.class));
        submenu.add(new SubMenuItem(4, 2,
                getApplication().getString(R.string.member_submenu_5), 2, null));
        // postValue delivers the list on a later main-thread pass, unlike the synchronous setValue
        // above. Observers attached before that pass still receive it.
        submenuItems.postValue(submenu);
    }

    @Override
    public final void onResume(LifecycleOwner owner) {
        // Only logs; neither onResume nor onPause changes any state.
        AppLog.log("onResume " + MemberViewModel.this.getClass().getSimpleName());
    }

    @Override
    public final void onPause(LifecycleOwner owner){
        AppLog.log("onPause " + MemberViewModel.this.getClass().getSimpleName());
    }
}
