/*
 * Reacts to LiveData changes for BaseActivity, with the kind given at construction choosing one of
 * four behaviours. Kind 0 follows the app upgrade state with a progress dialog and toast. Kind 1
 * opens the deferrable upgrade prompt, and kind 2 fills the side menu. Any other kind refreshes
 * the current home or channel view model. Each branch works on state held by the activity, such as
 * progressDialog, viewModel, tileLayouts and fragmentNavigator, so each observer must receive
 * values of the type its kind casts to.
 */
package app.base2;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.midero.goodtv.ui.alertdialog.AlertDialogActivity;
import com.midero.goodtv.ui.home.channel.ChannelFragment;
import com.midero.goodtv.ui.home.channel.ChannelViewModel;
import com.midero.goodtv.ui.home.home.HomeFragment;
import com.midero.goodtv.ui.home.home.HomeViewModel;
import com.midero.goodtv.ui.sidemenu.SideMenuView;

import java.util.ArrayList;

import tv.goodtv.app.goodtv.cn.R;
import tv.goodtv.app.goodtv.screen.main.MainActivity;

public final class MainStateObserver implements Observer {
    public final BaseActivity activity;
    public final int kind;

    public MainStateObserver(BaseActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object obj) {
        // One class serves several observers; any kind other than 0, 1 or 2 falls through to the
        // default refresh branch.
        switch (this.kind) {
            case 0: {
                // App upgrade state: 0 = loading, 1 = done, 2 = failed
                BaseActivity activity = this.activity;
                // A null value, which the branch below posts to reset the state, is ignored.
                Integer state = (Integer) obj;
                if (state != null) {
                    if (state.intValue() == 0) {
                        String message = activity.getString(R.string.alert_dialog_app_upgrade_loading);
                        // Only one dialog is created; further loading states while progressDialog
                        // is set do nothing.
                        if (activity.progressDialog == null) {
                            (activity.progressDialog = ProgressDialog.show(activity, "", message)).show();
                        }
                    } else {
                        if (state.intValue() == 1) {
                            activity.dismissProgressDialog();
                        } else {
                            // Any state other than 0, 1 or 2 returns here without resetting
                            // upgradeState.
                            if (state.intValue() != 2) {
                                return;
                            }
                            activity.dismissProgressDialog();
                            Toast.makeText(activity, activity.getString(R.string.alert_dialog_app_upgrade_faile), Toast.LENGTH_SHORT).show();
                        }
                        // Resetting to null lets the prompts guarded by an upgradeState null check
                        // open again. For example, posting 2 dismisses the dialog, shows the
                        // failure toast, then posts null, which arrives later as a change and is
                        // skipped by the null check above.
                        activity.viewModel.upgradeState.postValue(null);
                    }
                }
                return;
            }
            case 1: {
                BaseActivity activity = this.activity;
                Boolean show = (Boolean) obj;
                // Skipped while upgradeState is non-null. Request code 1000 tells this result
                // apart from the 1001 and 1002 prompts.
                if (show && activity.viewModel.upgradeState.getValue() == null) {
                    Intent intent = new Intent(activity, AlertDialogActivity.class);
                    // Unlike the prompts with codes 1001 and 1002, this one passes a
                    // BUNDLE_KEY_NO_TEXT label and no BUNDLE_KEY_CAN_BACK flag.
                    intent.putExtra("BUNDLE_KEY_TITLE", activity.getString(R.string.app_name));
                    intent.putExtra("BUNDLE_KEY_DESC", activity.getString(R.string.alert_dialog_version_upgrade));
                    intent.putExtra("BUNDLE_KEY_YES_TEXT", activity.getString(R.string.alert_dialog_app_upgrade_proceed));
                    intent.putExtra("BUNDLE_KEY_NO_TEXT",
                            activity.getString(R.string.alert_dialog_app_upgrade_remind_me_later));
                    activity.startActivityForResult(intent, 1000);
                }
                return;
            }
            case 2: {
                BaseActivity activity = this.activity;
                // A null or empty list leaves the side menu as it is.
                ArrayList list = (ArrayList) obj;
                if (list != null && list.size() > 0) {
                    // Only MainActivity fills the side menu and makes it visible. For any other
                    // BaseActivity the menu is set to GONE and secondaryContainer's left margin is
                    // set to 0.
                    if (MainActivity.class.isInstance(activity)) {
                        ((SideMenuView) activity.tileLayouts.secondaryView).setMenuItems(list, new SideMenuActivityListener(activity));
                        ((SideMenuView) activity.tileLayouts.secondaryView).setVisibility(View.VISIBLE);
                    } else {
                        ((SideMenuView) activity.tileLayouts.secondaryView).setVisibility(View.GONE);
                        ((RelativeLayout.LayoutParams) activity.tileLayouts.secondaryContainer.getLayoutParams()).leftMargin = 0;
                    }
                }
                return;
            }
            default: {
                BaseActivity activity = this.activity;
                Boolean refresh = (Boolean) obj;
                if (refresh) {
                    // Only a current HomeFragment or ChannelFragment is refreshed. Any other
                    // fragment, or none, is left alone, and a fragment whose viewModel is still
                    // null is skipped.
                    Fragment current = activity.fragmentNavigator.currentFragment;
                    if (current instanceof HomeFragment) {
                        HomeViewModel viewModel = ((HomeFragment) current).viewModel;
                        if (viewModel != null) {
                            viewModel.refresh();
                        }
                    } else if (current instanceof ChannelFragment) {
                        ChannelViewModel viewModel = ((ChannelFragment) current).viewModel;
                        if (viewModel != null) {
                            viewModel.refresh();
                        }
                    }
                }
                return;
            }
        }
    }
}
