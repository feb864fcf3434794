/*
 * Keeps the program category and tag state for ProgramFragment and requests categories from
 * Program/programCategories. The constructor loads once; each later resume runs the base handling
 * first and reloads only when isReloadNeeded() reports so. loadCategories clears status,
 * categories and tags and sets loading to true before sending the request, whose reply goes to a
 * ResultDispatcher built on this view model.
 */
package com.midero.goodtv.ui.home.program;

import android.app.Application;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import app.layout.SingleLiveEvent;
import app.model.ProgramCategories;
import app.model.ProgramNodes;
import app.player.ResultDispatcher;

import com.midero.goodtv.ui.base.FragmentViewModel;

import org.json.JSONObject;

import app.common.AppLog;

public class ProgramViewModel extends FragmentViewModel {

    public final MutableLiveData<String> statusMessage;
    public MutableLiveData<ProgramCategories> categories;
    public MutableLiveData<ProgramNodes> tags;
    public SingleLiveEvent<Boolean> loading;
    /**
     * Starts at 0; nothing in this class changes it.
     */
    public int selectedIndex;
    /** The category of the tag last selected; replies for any other category are dropped. */
    public int categoryId;

    @Override
    public final void onPause(LifecycleOwner owner) {
        AppLog.logDebug("onPause " + this.getClass().getSimpleName());
    }

    @Override
    public final void onRefresh() {}

    @Override
    public final void onCleared() {
        // Runs when the activity's ViewModelStore is cleared; the log text says onDestroy.
        AppLog.logDebug("onDestroy " + this.getClass().getSimpleName());
    }

    @Override
    public final void onResume(LifecycleOwner owner) {
        // The base resume runs first, then categories reload only when isReloadNeeded().
        super.onResume(owner);

        if (this.isReloadNeeded()) {
            this.loadCategories();
        }
    }

    public final void loadCategories() {
        statusMessage.setValue(null);
        categories.setValue(null);
        // Tags are cleared along with the categories, so no tag list from before stays set while
        // new categories load.
        tags.setValue(null);

        loading.setValue(Boolean.TRUE);

        JSONObject requestInput = new JSONObject();
        runRequest(AppLog.buildRequest(getApplication(), "Program/programCategories", requestInput, false, null), new ResultDispatcher(this, 20));
    }

    public ProgramViewModel(Application application) {
        super(application);

        this.statusMessage = new MutableLiveData<String>();
        this.categories = new MutableLiveData<ProgramCategories>();
        this.tags = new MutableLiveData<ProgramNodes>();
        this.loading = new SingleLiveEvent<Boolean>();
        this.selectedIndex = 0;

        // Runs once per instance, since the activity-scoped provider in ProgramFragment reuses an
        // existing view model.
        loadCategories();
    }
}
