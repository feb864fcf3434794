/*
 * Wraps a BaseActivityViewModel so one object can serve as listener for reference data, popular
 * tags and popular programs; the class body only stores the view model reference.
 */
package app.base2;

import com.midero.goodtv.ui.base.BaseActivityViewModel;

import app.config.PopularProgramManager;
import app.config.PopularTagsManager;
import app.config.RefDataManager;

public final class BaseViewModelObservers implements RefDataManager.RefDataListener, PopularTagsManager.TagDataListener, PopularProgramManager.ProgramDataListener {
    public final BaseActivityViewModel viewModel;

    public BaseViewModelObservers(BaseActivityViewModel viewModel) {
        this.viewModel = viewModel;
    }

}
