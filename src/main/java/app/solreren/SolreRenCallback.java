package app.solreren;

import app.base2.BaseActivity;
import com.midero.goodtv.ui.home.member.solreren.SolreRenFragment;
import app.dialog.ConfirmDialog;

/**
 * Confirming reloads view model data on the fragment's BaseActivity. If fragment.l() is null,
 * nothing happens.
 */
public final class SolreRenCallback implements ConfirmDialog.ConfirmCallback
{
    public final SolreRenFragment fragment;

    public SolreRenCallback(SolreRenFragment fragment)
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
