/*
 * Observes LiveData for BaseActivity, with kind choosing the branch. Kind 0 toggles the loading
 * progress bar and runs activity setup once loading ends. Kinds 1 and 2 launch AlertDialogActivity
 * prompts that cannot be dismissed with back, under request codes 1002 and 1001, apart from
 * MainStateObserver's 1000. Kind 3 moves the side menu selection, and any other kind refreshes
 * channel providers.
 */
package app.base2;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import androidx.lifecycle.Observer;

import com.midero.goodtv.ui.alertdialog.AlertDialogActivity;
import com.midero.goodtv.ui.sidemenu.SideMenuView;

import tv.goodtv.app.goodtv.cn.R;

public final class ProgressAndDialogObserver implements Observer {
    public final BaseActivity activity;
    public final int kind;

    public ProgressAndDialogObserver(BaseActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0: {
                BaseActivity activity = this.activity;
                Boolean loaded = (Boolean) obj;
                // When loading ends, the bar is hidden, then onSetup, handleUrlScheme and
                // refreshChannelProviders(true) run in that order. Every later true value repeats
                // the whole sequence, and false shows the bar again.
                if (loaded) {
                    ((ProgressBar) activity.tileLayouts.primaryView).setVisibility(View.GONE);
                    activity.onSetup();
                    activity.handleUrlScheme();
                    activity.refreshChannelProviders(true);
                } else {
                    ((ProgressBar) activity.tileLayouts.primaryView).setVisibility(View.VISIBLE);
                }
                return;
            }
            case 1: {
                BaseActivity activity = this.activity;
                Boolean show = (Boolean) obj;
                // Skipped while upgradeState is non-null. No "no" text is passed and back is
                // disabled, so the user can only proceed. Request code 1002 identifies this
                // prompt.
                if (show && activity.viewModel.upgradeState.getValue() == null) {
                    Intent intent = new Intent(activity, AlertDialogActivity.class);
                    intent.putExtra("BUNDLE_KEY_TITLE", activity.getString(R.string.app_name));
                    // The description is a fixed string rather than a resource, unlike the title
                    // and button text.
                    intent.putExtra("BUNDLE_KEY_DESC", "Google service update required!");
                    intent.putExtra("BUNDLE_KEY_YES_TEXT", activity.getString(R.string.alert_dialog_app_upgrade_proceed));
                    intent.putExtra("BUNDLE_KEY_CAN_BACK", false);
                    activity.startActivityForResult(intent, 1002);
                }
                return;
            }
            case 2: {
                BaseActivity activity = this.activity;
                Boolean show = (Boolean) obj;
                // Unlike kind 1 and MainStateObserver's prompt, this prompt does not check
                // upgradeState and opens whenever true is posted.
                if (show) {
                    Intent intent = new Intent(activity, AlertDialogActivity.class);
                    intent.putExtra("BUNDLE_KEY_TITLE", activity.getString(R.string.app_name));
                    intent.putExtra("BUNDLE_KEY_DESC", activity.getString(R.string.alert_dialog_version_upgrade));
                    intent.putExtra("BUNDLE_KEY_YES_TEXT", activity.getString(R.string.alert_dialog_app_upgrade_proceed));
                    intent.putExtra("BUNDLE_KEY_CAN_BACK", false);
                    activity.startActivityForResult(intent, 1001);
                }
                return;
            }
            case 3: {
                BaseActivity activity = this.activity;
                Integer index = (Integer) obj;
                // The index is applied only while the side menu is visible; on activities where
                // MainStateObserver hid the menu, the selection is dropped.
                if (((SideMenuView) activity.tileLayouts.secondaryView).getVisibility() == View.VISIBLE) {
                    ((SideMenuView) activity.tileLayouts.secondaryView).selectMenuIndex(index);
                }
                return;
            }
            default: {
                BaseActivity activity = this.activity;
                // A true value refreshes channel providers with false, where setup in kind 0
                // passes true; false does nothing.
                Boolean update = (Boolean) obj;
                if (update) {
                    activity.refreshChannelProviders(false);
                }
                return;
            }
        }
    }
}
