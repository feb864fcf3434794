/*
 * Shows the current episode's description in a full-screen dialog with no title bar, reading from
 * the ProgramVideoContentViewModel scoped to the host activity. onCreateView inflates the layout
 * and checks that four text views exist, throwing with the name of the first missing one. It then
 * makes the window transparent and full-size, observes detailLiveData through a ResultDispatcher,
 * and registers the ViewModel as an observer of the view lifecycle. onResume reports a screen
 * event built from the current detail item, and onDismiss passes the dismissal on to an optional
 * listener the opener sets.
 */
package com.midero.goodtv.ui.home.program.videocontent.component;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.midero.goodtv.ui.home.program.videocontent.ProgramVideoContentViewModel;

import app.binding.PanelLayouts;

import app.player.ResultDispatcher;

import app.util.AnalyticsBundles;

import app.util.ViewUtils;

import app.model.ProgramItem;

import tv.goodtv.app.goodtv.cn.R;

public class ProgramVideoContentDescDialog
        extends DialogFragment {
    public static final int NONE = 0;

    /**
     * The opener sets this before showing the dialog. It is called after the DialogFragment's own
     * dismiss handling has run.
     */
    public DialogInterface.OnDismissListener onDismissListener = null;
    /**
     * Assigned in onCreateView. onResume reads it without a null check, so it depends on the view
     * having been created first.
     */
    public ProgramVideoContentViewModel viewModel = null;
    public PanelLayouts binding = null;

    @Override
    public final View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_program_video_content_desc, container, false);

        // resId always holds the id being looked up, so the exception at the end names the first
        // missing view. For example, if tvDesc is absent, the chain falls through with resId equal
        // to tvDesc's id.
        int resId = R.id.tvDate;
        TextView tvDate = (TextView) ViewUtils.findChildViewById(view, R.id.tvDate);
        if (tvDate != null) {
            resId = R.id.tvDesc;
            TextView tvDesc = (TextView) ViewUtils.findChildViewById(view, R.id.tvDesc);
            if (tvDesc != null) {
                resId = R.id.tvDescTitle;
                TextView tvDescTitle = (TextView) ViewUtils.findChildViewById(view, R.id.tvDescTitle);
                if (tvDescTitle != null) {
                    resId = R.id.tvEpisodeName;
                    TextView tvEpisodeName = (TextView) ViewUtils.findChildViewById(view, R.id.tvEpisodeName);
                    if (tvEpisodeName != null) {
                        binding = new PanelLayouts((LinearLayout)view, tvDate, tvDesc, tvDescTitle, tvEpisodeName);

                        // By this point the DialogFragment has already created its dialog. The
                        // no-title feature is requested before the fragment's view becomes the
                        // dialog content, because window features must be requested before content
                        // is set.
                        Dialog dialog = getDialog();
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        Window window = dialog.getWindow();
                        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        window.getDecorView().setPadding(0, 0, 0, 0);
                        // Setting both dimensions to MATCH_PARENT, together with the transparent
                        // background and zero decor padding, lets the layout cover the whole
                        // screen.
                        WindowManager.LayoutParams lp = window.getAttributes();
                        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        window.setAttributes(lp);

                        // Scoping to the activity returns the same instance that other components
                        // of this activity get from the provider.
                        viewModel = new ViewModelProvider(getActivity(), new ViewModelProvider.AndroidViewModelFactory(requireActivity().getApplication()))
                                .get(ProgramVideoContentViewModel.class);
                        // Observing with the view lifecycle owner ends the subscription when the
                        // view is destroyed, even though the fragment instance can be shown again.
                        viewModel.detailLiveData
                                .observe(getViewLifecycleOwner(), new ResultDispatcher(this, 22));

                        getViewLifecycleOwner().getLifecycle()
                                .addObserver(viewModel);

                        return binding.getLinearContainer();
                    }
                }
            }
        }

        // Reached only when one of the lookups above returned null.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(resId)));
    }

    @Override
    public final void onResume () {
        super.onResume();
        ProgramItem item = viewModel.detailLiveData.getValue();
        // An episode id of 123 with name N gives "單集~完整資訊~123~N". A null item gives null, which
        // TextUtils.isEmpty treats as empty, so no event is sent.
        String format = (item != null)
                ? String.format("單集~完整資訊~%s~%s", item.getEpisodeIdPms(), item.getEpisodeNameVod())
                : null;
        if (!TextUtils.isEmpty(format)) {
            AnalyticsBundles.trackScreen(format, getClass());
        }
    }

    @Override
    public final void onDismiss (DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // Copied to a local so the null check and the call use the same reference.
        DialogInterface.OnDismissListener onDismissListener = this.onDismissListener;
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialogInterface);
        }
    }
}
