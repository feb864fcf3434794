/*
 * Updates the video content fragment's screen from view model values. Kind 0 shows a non-empty
 * message as a short toast. Other kinds take a ProgramItem and fill the detail view: episode name,
 * title, description, from date, like state, add-to button and horizontal image. They then create
 * a new ProgramVideoContentRowFragment, wire it to subListener, place it in rlSubContent and show
 * the content view. Because every non-null ProgramItem replaces the row fragment, the rows below
 * the details are rebuilt for each detail update.
 */
package program.videocontent.listeners;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import app.common.AppLog;
import app.model.ProgramItem;
import app.util.ImageLoader;

import com.midero.goodtv.ui.home.program.videocontent.ProgramVideoContentFragment;
import com.midero.goodtv.ui.home.program.videocontent.ProgramVideoContentRowFragment;
import com.midero.goodtv.ui.home.program.videocontent.component.ProgramVideoContentView;

import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import tv.goodtv.app.goodtv.cn.R;

public final class ProgramVideoUiObserver implements Observer<Object> {
    public final int kind;
    public final ProgramVideoContentFragment fragment;

    public ProgramVideoUiObserver(ProgramVideoContentFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override  // androidx.lifecycle.Observer
    public final void onChanged(Object arg) {
        switch (kind) {
            case 0 -> {
                ProgramVideoContentFragment programVideoContentFragment = this.fragment;
                String str = (String) arg;
                int i = ProgramVideoContentFragment.defaultIndex;
                Objects.requireNonNull(programVideoContentFragment);
                if (!TextUtils.isEmpty(str)) {
                    // Duration 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(programVideoContentFragment.getActivity(), str, 0).show();
                }
            }
            default -> {
                ProgramVideoContentFragment programVideoContentFragment = this.fragment;
                ProgramItem programItem = (ProgramItem) arg;
                int i = ProgramVideoContentFragment.defaultIndex;
                Objects.requireNonNull(programVideoContentFragment);
                if (programItem != null) {
                    String shareText = programVideoContentFragment.viewModel.buildShareText();
                    TextUtils.isEmpty(shareText);
                    ((RelativeLayout) programVideoContentFragment.binding.titleView).setVisibility(View.VISIBLE);
                    ProgramVideoContentView sView = (ProgramVideoContentView) programVideoContentFragment.binding.iconView;
                    Objects.requireNonNull(sView);
                    sView.binding.tvEpisodeName.setText(programItem.getEpisodeNameVod());
                    sView.binding.tvDescTitle.setText(programItem.getDisplayName());
                    sView.binding.tvDesc.setText(programItem.getDescription());
                    // The date line is hidden when the from date falls before 2010/01/01. Its text
                    // is still set below, so a later item with a valid date shows correct text
                    // once it is made visible again.
                    Date fromDate = AppLog.parseDate(programItem.getFromDate(), 13);
                    Date minDate = AppLog.parseDate("2010/01/01", 7);
                    if (fromDate.before(minDate)) {
                        sView.binding.tvDate.setVisibility(View.GONE);
                    } else {
                        sView.binding.tvDate.setVisibility(View.VISIBLE);
                    }
                    sView.binding.tvDate.setText(String.format(Locale.getDefault(), "%s%s", sView.context.getString(R.string.program_content_from_date), AppLog.formatDate(programItem.getFromDate(), 13, 7)));
                    sView.updateLikeButton(programItem.isLiked());
                    // The add-to-playlist button shows only when VOD is not disabled for this
                    // item.
                    if (programItem.isVodDisabled()) {
                        sView.binding.btnAddTo.setVisibility(View.GONE);
                    } else {
                        sView.binding.btnAddTo.setVisibility(View.VISIBLE);
                    }
                    // R.drawable.default_image_video is passed to the loader along with the built
                    // image URL.
                    ImageLoader.loadImage(programVideoContentFragment.getContext(), AppLog.buildImageUrl(programItem.getImgHorizontal()), (ImageView) programVideoContentFragment.binding.footerLayout, R.drawable.default_image_video);
                    // subListener is assigned before the fragment is committed, so the new row
                    // fragment has its listener from the start.
                    ProgramVideoContentRowFragment subFragment = new ProgramVideoContentRowFragment();
                    subFragment.listener = programVideoContentFragment.subListener;
                    programVideoContentFragment.childFragment = subFragment;
                    String name = ProgramVideoContentRowFragment.class.getName();
                    FragmentManager fragmentManager = programVideoContentFragment.getChildFragmentManager();
                    androidx.fragment.app.FragmentTransaction backStackRecord = fragmentManager.beginTransaction();
                    // replace drops any earlier row fragment in rlSubContent, and the class name
                    // serves as the tag. commit schedules the transaction, so showContentView runs
                    // before the new fragment is attached.
                    backStackRecord.replace(R.id.rlSubContent, subFragment, name);
                    backStackRecord.commit();
                    programVideoContentFragment.showContentView();
                }
            }
        }
    }
}
