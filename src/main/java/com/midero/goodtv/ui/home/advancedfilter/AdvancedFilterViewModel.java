/*
 * Builds the advanced search filter menus, restores the user's last choices and runs an episode
 * search with them. The constructor fills five option lists: program sources, attributes, years,
 * languages and sort orders. It sources these from PopularProgramManager, the RefDataManager
 * reference JSON, the calendar and fixed values. For each list it publishes a selection in its own
 * LiveData and copies it into PreferenceCache. It then starts a uuid request with code 1;
 * onUuidReady answers that code by calling search. search turns the five selections into ids for
 * the request query and display strings for analytics.
 */
package com.midero.goodtv.ui.home.advancedfilter;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import app.common.AppLog;
import app.config.PopularProgramManager;
import app.config.PreferenceCache;
import app.config.RefDataManager;
import app.model.Action;
import app.model.EpisodeCollection;
import app.model.FilterOptions;
import app.model.JsonObjectWrapper;
import app.model.MediaItem;
import app.model.MenuItem;
import app.model.NetTask;
import app.model.ProgramRef;
import app.player.ProviderCallback;
import app.util.AnalyticsBundles;

import com.midero.goodtv.ui.base.FragmentViewModel;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.goodtv.app.goodtv.cn.R;

public class AdvancedFilterViewModel extends FragmentViewModel {

    public MutableLiveData<String> keyword = new MutableLiveData<>();
    /**
     * Set once in the constructor to a one-element list holding 0; nothing else in this class
     * changes it.
     */
    public MutableLiveData<ArrayList<Integer>> selectedIds = new MutableLiveData<>();

    /**
     * Published last in the constructor, after all five selections have been set.
     */
    public MutableLiveData<FilterOptions> filterOptions = new MutableLiveData<>();

    /**
     * Each selection field holds one MenuItem from the matching list in filterOptions, and search
     * reads all five at call time.
     */
    public MutableLiveData<MenuItem> programFilter = new MutableLiveData<>();
    public MutableLiveData<MenuItem> attributeFilter = new MutableLiveData<>();
    public MutableLiveData<MenuItem> yearFilter = new MutableLiveData<>();
    public MutableLiveData<MenuItem> languageFilter = new MutableLiveData<>();
    public MutableLiveData<MenuItem> sortFilter = new MutableLiveData<>();

    public MutableLiveData<EpisodeCollection> searchResult = new MutableLiveData<>();

    public AdvancedFilterViewModel(Application application) {
        super(application);
        Context context = getApplication();

        keyword.setValue(null);

        FilterOptions options = new FilterOptions();

        // 片源
        Action programDataAction = PopularProgramManager.getInstance().programData;
        // Program list: an "all" entry with id 8888, the popular programs in manager order keyed
        // by program id, then an "other" entry with id 8889; with no program data it holds just
        // those two.
        ArrayList<MenuItem> sectionA = new ArrayList<>();
        sectionA.add(new MenuItem(4, 5, 8888, context.getString(R.string.advanced_filter_item_all)));
        if (programDataAction != null) {
            ArrayList<ProgramRef> programs = programDataAction.getPopularPrograms();
            // The null check sits in the loop condition, so a null program list adds nothing.
            for (int i = 0; programs != null && i < programs.size(); i++) {
                ProgramRef program = programs.get(i);
                sectionA.add(new MenuItem(4, 5, program.getProgramId(), program.getName()));
            }
        }
        sectionA.add(new MenuItem(4, 5, 8889, context.getString(R.string.advanced_filter_item_other)));
        options.programs = sectionA;

        // 属性
        MediaItem refData = RefDataManager.getInstance().refData;
        JSONObject refJson;
        JSONArray attributes;
        ArrayList<JsonObjectWrapper> tags;
        // A missing, null or empty "attributes" array leaves tags null, so the attribute section
        // keeps only its "all" entry.
        if (refData != null && (refJson = refData.json) != null && !refJson.isNull("attributes")
                && (attributes = refData.json.optJSONArray("attributes")) != null && attributes.length() != 0) {
            tags = new ArrayList<>();
            for (int i = 0; i < attributes.length(); i++) {
                JSONObject object = attributes.optJSONObject(i);
                // Array elements that are not JSON objects are skipped.
                if (object != null) {
                    tags.add(new JsonObjectWrapper(object));
                }
            }
        } else {
            tags = null;
        }
        ArrayList<MenuItem> sectionB = new ArrayList<>();
        sectionB.add(new MenuItem(4, 6, 8888, context.getString(R.string.advanced_filter_item_all)));
        if (tags != null && tags.size() > 0) {
            for (JsonObjectWrapper item : tags) {
                JSONObject idJson;
                JSONObject nameJson;
                // An attribute without "id" is listed with id -1, and one without "name" is listed
                // with a null label; neither is dropped.
                sectionB.add(new MenuItem(4, 6,
                        (idJson = item.json) != null && !idJson.isNull("id") ? item.json.optInt("id") : -1,
                        (nameJson = item.json) != null && !nameJson.isNull("name") ? item.json.optString("name") : null));
            }
        }
        options.attributes = sectionB;

        // 年份
        ArrayList<MenuItem> sectionC = new ArrayList<>();
        sectionC.add(new MenuItem(4, 7, 8888, context.getString(R.string.advanced_filter_item_all)));
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        // Years run from the device's current calendar year down to 2001, newest first, so index
        // 1, right after "all", is the current year.
        for (int i = currentYear; i >= 2001; i--) {
            sectionC.add(new MenuItem(4, 7, i, AppLog.concat("", i)));
        }
        options.years = sectionC;

        // 语言
        ArrayList<MenuItem> sectionD = new ArrayList<>();
        // Language ids are not in display order (Mandarin 1, English 10, Taiwanese 2, other 0);
        // search forwards the chosen id unchanged.
        sectionD.add(new MenuItem(4, 8, 8888, context.getString(R.string.advanced_filter_item_all)));
        sectionD.add(new MenuItem(4, 8, 1, context.getString(R.string.advanced_filter_lang_mandarin)));
        sectionD.add(new MenuItem(4, 8, 10, context.getString(R.string.advanced_filter_lang_english)));
        sectionD.add(new MenuItem(4, 8, 2, context.getString(R.string.advanced_filter_lang_taiwanese)));
        sectionD.add(new MenuItem(4, 8, 0, context.getString(R.string.advanced_filter_lang_other)));
        options.languages = sectionD;

        // 排序
        ArrayList<MenuItem> sectionE = new ArrayList<>();
        // Sort has no "all" entry, so here index 1 is "newest" (id 2), the last entry.
        sectionE.add(new MenuItem(4, 9, 1, context.getResources().getString(R.string.advanced_filter_sort_popular)));
        sectionE.add(new MenuItem(4, 9, 2, context.getResources().getString(R.string.advanced_filter_sort_newest)));
        options.sortOrders = sectionE;

        {
            // 片源
            MenuItem selectA = null;
            ArrayList<MenuItem> list = options.programs;
            // Each block below looks up the saved id among its section's entry ids and otherwise
            // falls back to index 1, the first entry after "all"; a negative stored id skips the
            // lookup.
            int id = PreferenceCache.getInstance().getInt("SP_KEY_ADVANCED_FILTER_PROGRAM");
            if (id >= 0) {
                for (int i = 0; i < list.size(); i++) {
                    MenuItem item = list.get(i);
                    if (item.getId() == id) {
                        selectA = item;
                        break;
                    }
                }
            }
            if (selectA == null) {
                // Index 1 exists because "other" is always appended, so with no popular programs
                // the default becomes "other" (8889).
                selectA = list.get(1);
            }
            if (selectA != null) {
                programFilter.setValue(selectA);
                PreferenceCache.getInstance().selectedFilterProgram = selectA;
            }
        }
        {
            // 属性
            MenuItem selectB = null;
            ArrayList<MenuItem> list = options.attributes;
            int id = PreferenceCache.getInstance().getInt("SP_KEY_ADVANCED_FILTER_ATTRIBUTE");
            if (id >= 0) {
                for (int i = 0; i < list.size(); i++) {
                    MenuItem item = list.get(i);
                    if (item.getId() == id) {
                        selectB = item;
                        break;
                    }
                }
            }
            if (selectB == null) {
                // The attribute list may hold only "all"; then no attribute is selected,
                // attributeFilter keeps no value and search uses attribute id -1.
                selectB = list.size() > 1 ? list.get(1) : null;
            }
            if (selectB != null) {
                attributeFilter.setValue(selectB);
                PreferenceCache.getInstance().selectedFilterAttribute = selectB;
            }
        }
        {
            // 年份
            MenuItem selectC = null;
            ArrayList<MenuItem> list = options.years;
            int id = PreferenceCache.getInstance().getInt("SP_KEY_ADVANCED_FILTER_YEAR");
            if (id >= 0) {
                for (int i = 0; i < list.size(); i++) {
                    MenuItem item = list.get(i);
                    if (item.getId() == id) {
                        selectC = item;
                        break;
                    }
                }
            }
            if (selectC == null) {
                // With no saved match the default is the current year, not "all".
                selectC = list.get(1);
            }
            if (selectC != null) {
                yearFilter.setValue(selectC);
                PreferenceCache.getInstance().selectedFilterYear = selectC;
            }
        }
        {
            // 语言
            MenuItem selectD = null;
            ArrayList<MenuItem> list = options.languages;
            int id = PreferenceCache.getInstance().getInt("SP_KEY_ADVANCED_FILTER_LANGUAGE");
            if (id >= 0) {
                for (int i = 0; i < list.size(); i++) {
                    MenuItem item = list.get(i);
                    if (item.getId() == id) {
                        selectD = item;
                        break;
                    }
                }
            }
            if (selectD == null) {
                // Default is Mandarin (id 1).
                selectD = list.get(1);
            }
            if (selectD != null) {
                languageFilter.setValue(selectD);
                PreferenceCache.getInstance().selectedFilterLanguage = selectD;
            }
        }
        {
            // 排序
            MenuItem selectE = null;
            ArrayList<MenuItem> list = options.sortOrders;
            int id = PreferenceCache.getInstance().getInt("SP_KEY_ADVANCED_FILTER_SORT");
            if (id >= 0) {
                for (int i = 0; i < list.size(); i++) {
                    MenuItem item = list.get(i);
                    if (item.getId() == id) {
                        selectE = item;
                        break;
                    }
                }
            }
            if (selectE == null) {
                selectE = list.get(1);
            }
            if (selectE != null) {
                sortFilter.setValue(selectE);
                PreferenceCache.getInstance().selectedFilterSort = selectE;
            }
        }

        ArrayList<Integer> selectedIds = new ArrayList<>();
        selectedIds.add(0);
        this.selectedIds.setValue(selectedIds);

        // All selections are set before this request, so when onUuidReady calls search the filters
        // already hold values.
        fetchUuidThen(1, null);
        filterOptions.setValue(options);
    }

    @Override
    public final void onPause(LifecycleOwner owner) {
        AppLog.debug("onPause " + getClass().getSimpleName());
    }

    @Override
    public final void onCleared() {
        AppLog.debug("onDestroy " + getClass().getSimpleName());
    }

    @Override
    public final void onResume(LifecycleOwner owner) {
        super.onResume(owner);
        if (isReloadNeeded()) {
            // A resume that needs a reload repeats the uuid request with code 1, which leads to a
            // fresh search.
            fetchUuidThen(1, null);
        }
    }

    @Override
    public final void onUuidReady(int i, Object extra) {
        // Only code 1, the code the constructor and onResume pass, starts a search; other codes
        // are ignored.
        if (i == 1) {
            search(false);
        }
    }

    /**
     * needCache is handed to AppLog.buildUrl, and the response goes to a ProviderCallback with
     * code 7.
     */
    public final void search(boolean needCache) {

        MenuItem selectA = programFilter.getValue();
        MenuItem selectB = attributeFilter.getValue();
        MenuItem selectC = yearFilter.getValue();
        MenuItem selectD = languageFilter.getValue();
        MenuItem selectE = sortFilter.getValue();

        String empty = "";
        String lang = "";
        String program;
        String programName;

        // 片源
        if (selectA != null) {
            int id = selectA.getId();
            // Example: "all" (8888) gives programName null and program ""; "other" (8889) gives
            // programName set to the "other" label and program ""; a real program gives its name
            // for both. The query uses programName; analytics uses program.
            if (id != 8888) {
                program = selectA.getName();
            } else {
                program = null;
            }
            programName = program;
            if (id == 8888) {
                program = "";
            } else if (id == 8889) {
                program = "";
            }
        } else {
            program = null;
            programName = null;
        }

        // Stays -1 for "all" or no selection; any other language id, including 0 for "other", is
        // sent as is.
        int language = -1;

        // 属性
        String attribute;
        int attributeId;
        if (selectB != null) {
            int id = selectB.getId();
            // Attribute and year map "all" to id -1 with an empty label, and 8889 keeps its id
            // with an empty label; an attribute with id 12 sends 12 and its name.
            attributeId = id != 8888 ? id : -1;
            attribute = id == 8888 ?  "" : id == 8889 ?  "" : selectB.getName();
        } else {
            attribute = null;
            attributeId = -1;
        }

        // 年份
        String year;
        int yearId;
        if (selectC != null) {
            int id = selectC.getId();
            yearId = id != 8888 ? id : -1;
            year = id == 8888 ?  "" : id == 8889 ?  "" : selectC.getName();
        } else {
            year = null;
            yearId = -1;
        }

        // 语言
        if (selectD != null) {
            int id = selectD.getId();
            if (id != 8888) {
                language = id;
            }
            if (id != 8888) {
                // lang takes the entry's name unless the id is 8889; for "all" it stays "", and
                // with no selection it becomes null.
                lang = id != 8889 ? selectD.getName() : empty;
            }
        } else {
            lang = null;
        }

        String uuid = this.uuid;

        int sort_id = selectE.getId();
        String urlPath = "Search/episode";
        // uuid is the base-class field as it stands when search runs.
        JSONObject query = AppLog.searchEpisodeParams(uuid, "", sort_id, programName, attributeId, yearId, language);
        NetTask url = AppLog.buildUrl(getApplication(), urlPath, query, needCache, null);
        runRequest(url, new ProviderCallback(this, 7));

        // Analytics gets the display strings, so "all" and "other" both report as empty strings.
        AnalyticsBundles.buildSearchBundle("", program, attribute, year, lang);
    }
}
