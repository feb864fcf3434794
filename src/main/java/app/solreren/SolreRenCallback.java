package app.solreren;

import app.base2.BaseActivity;
import androidx.fragment.app.Fragment;
import app.dialog.ConfirmDialog;

/**
 * Confirming reloads view model data on the fragment's BaseActivity. Without an activity,
 * nothing happens.
 */
public final class SolreRenCallback implements ConfirmDialog.ConfirmCallback
{
    public final Fragment fragment;

    public SolreRenCallback(Fragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onConfirm()
    {
        BaseActivity baseActivity = (BaseActivity)fragment.getActivity();
        if (baseActivity != null)
            baseActivity.initViewModelData();
    }


}
