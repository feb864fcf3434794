package tv.goodtv.app.goodtv.screen.main;

import app.base2.BaseActivity;
import app.config.LoginManager;

/**
 * The launcher. BaseActivity creates the shared managers only here; the pages are shown by the
 * side menu (MainStateObserver), starting with Home, so there is nothing more to set up.
 */
public class MainActivity extends BaseActivity {

    @Override
    public void onSetup() {
    }

    /** The app's UI went to the background: the next resume refreshes the managers' data. */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (level == TRIM_MEMORY_UI_HIDDEN && LoginManager.hasInstance()) {
            LoginManager.getInstance().inBackground = true;
        }
    }
}
