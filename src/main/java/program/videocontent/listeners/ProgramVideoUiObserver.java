package program.videocontent.listeners;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.v_2;
import androidx.lifecycle.q_2;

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

/**
 * Observer on the content fragment. Kind 0 shows a String as a short toast, and any other kind
 * fills the detail view from a ProgramItem.
 */
public final class ProgramVideoUiObserver implements q_2 {
    public final int kind;
    public final ProgramVideoContentFragment fragment;

    public ProgramVideoUiObserver(ProgramVideoContentFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override  // androidx.lifecycle.q_2
    public final void g(Object arg) {
        switch (kind) {
            case 0 -> {
                ProgramVideoContentFragment programVideoContentFragment = this.fragment;
                String str = (String) arg;
                int i = ProgramVideoContentFragment.defaultIndex;
                Objects.requireNonNull(programVideoContentFragment);
                // Null or empty messages show nothing.
                if (!TextUtils.isEmpty(str)) {
                    Toast.makeText(programVideoContentFragment.l(), str, 0).show();
                }
            }
            default -> {
                ProgramVideoContentFragment programVideoContentFragment = this.fragment;
                ProgramItem programItem = (ProgramItem) arg;
                int i = ProgramVideoContentFragment.defaultIndex;
                Objects.requireNonNull(programVideoContentFragment);
                // A null item leaves the whole view unchanged.
                if (programItem != null) {
                    String shareText = programVideoContentFragment.viewModel.buildShareText();
                    TextUtils.isEmpty(shareText);
                    ((RelativeLayout) programVideoContentFragment.binding.contentLayout).setVisibility(0);
                    ProgramVideoContentView sView = (ProgramVideoContentView) programVideoContentFragment.binding.contentView;
                    Objects.requireNonNull(sView);
                    sView.views.episodeName.setText(programItem.getEpisodeNameVod());
                    sView.views.displayName.setText(programItem.getDisplayName());
                    sView.views.description.setText(programItem.getDescription());
                    // A from-date before 2010/01/01 counts as not set. The line is hidden (GONE),
                    // but its text is still filled in below.
                    Date fromDate = AppLog.parseDate(programItem.getFromDate(), 13);
                    Date minDate = AppLog.parseDate("2010/01/01", 7);
                    if (fromDate.before(minDate)) {
                        sView.views.fromDate.setVisibility(8);
                    } else {
                        sView.views.fromDate.setVisibility(0);
                    }
                    sView.views.fromDate.setText(String.format(Locale.getDefault(), "%s%s", sView.context.getString(R.string.program_content_from_date), AppLog.formatDate(programItem.getFromDate(), 13, 7)));
                    sView.updateLikeButton(programItem.isLiked());
                    // 8 is GONE and 0 is VISIBLE, so a disabled VOD button also gives up its
                    // space.
                    if (programItem.isVodDisabled()) {
                        sView.views.vodButton.setVisibility(8);
                    } else {
                        sView.views.vodButton.setVisibility(0);
                    }
                    ImageLoader.loadImage(programVideoContentFragment.o(), AppLog.buildImageUrl(programItem.getImgHorizontal()), (ImageView) programVideoContentFragment.binding.coverImage, R.drawable.default_image_video);
                    // A new row fragment is built for every non-null item and stored as
                    // childFragment. It gets subListener before it goes into the transaction for
                    // rlSubContent, tagged with its class name.
                    ProgramVideoContentRowFragment subFragment = new ProgramVideoContentRowFragment();
                    subFragment.listener = programVideoContentFragment.subListener;
                    programVideoContentFragment.childFragment = subFragment;
                    String name = ProgramVideoContentRowFragment.class.getName();
                    v_2 fragmentManager = programVideoContentFragment.u();
                    androidx.fragment.app.a_2 backStackRecord = new androidx.fragment.app.a_2(fragmentManager);
                    backStackRecord.g(R.id.rlSubContent, subFragment, name);
                    backStackRecord.e();
                    programVideoContentFragment.r0();
                }
            }
        }
    }
}
