/*
 * Observer for the video content fragment, with three behaviours chosen by kind. Kind 0 shows a
 * message alert whose confirm button runs ProgramVideoDialogCallback, and stores it in hostHelper.
 * Kind 1 shows or hides one loading dialog kept in progressDialog, depending on a Boolean. Other
 * kinds turn a ContentRequest into a playlist picker stored in dialogHelper, and the picker's
 * choice goes to PlaylistItemSelectListener. Each of the three fields holds at most one dialog,
 * because an earlier dialog is dismissed or checked before a new one is stored.
 */
package program.videocontent.listeners;

import android.app.Dialog;
import android.app.ProgressDialog;

import androidx.lifecycle.Observer;

import app.dialog.PlaylistDialog;
import app.model.ChannelEntry;
import app.model.CustomPlaylist;
import app.model.PlaylistArray;
import app.common.AppLog;
import app.util.AlertDialogs;

import com.midero.goodtv.ui.home.program.videocontent.ProgramVideoContentFragment;
import com.midero.goodtv.ui.home.program.videocontent.ProgramVideoContentViewModel;

import java.util.ArrayList;
import java.util.Objects;

import tv.goodtv.app.goodtv.cn.R;

public final class ProgramVideoObserver implements Observer<Object> {
    public final int kind;
    public final ProgramVideoContentFragment fragment;

    public ProgramVideoObserver(ProgramVideoContentFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override  // androidx.lifecycle.Observer
    public final void onChanged(Object arg) {
        switch (kind) {
            case 0 -> {
                ProgramVideoContentFragment firstFragment = this.fragment;
                String str = (String) arg;
                // Dismissing the earlier alert first keeps only one confirm dialog on screen
                // before the field is overwritten.
                Dialog dialog = firstFragment.hostHelper;
                if (dialog != null) {
                    dialog.dismiss();
                }
                firstFragment.hostHelper = AlertDialogs.showAlertDialogWithCallback(firstFragment.getContext(), str, new ProgramVideoDialogCallback(firstFragment));
            }
            case 1 -> {
                ProgramVideoContentFragment programVideoContentFragment = this.fragment;
                Boolean bool = (Boolean) arg;
                int i = ProgramVideoContentFragment.defaultIndex;
                Objects.requireNonNull(programVideoContentFragment);
                if (bool) {
                    // No dialog is shown without an activity, or when one is already stored,
                    // so repeated true values do not stack dialogs.
                    if (programVideoContentFragment.getActivity() != null && programVideoContentFragment.progressDialog == null) {
                        // Storing the dialog in progressDialog lets a later false value find and
                        // dismiss it.
                        ProgressDialog loadingDialog = ProgressDialog.show(programVideoContentFragment.getActivity(), "", programVideoContentFragment.getString(R.string.alert_dialog_loading_data));
                        programVideoContentFragment.progressDialog = loadingDialog;
                        loadingDialog.show();
                    }
                } else {
                    // On false, the dialog is dismissed only while it is showing, and any
                    // exception from dismiss is printed and swallowed. The field is then reset to
                    // null either way, so the next true value creates a fresh dialog.
                    Dialog shownDialog = programVideoContentFragment.progressDialog;
                    if (shownDialog != null) {
                        if (shownDialog.isShowing()) {
                            try {
                                programVideoContentFragment.progressDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        programVideoContentFragment.progressDialog = null;
                    }
                }
            }
            default -> {
                ProgramVideoContentFragment programVideoContentFragment = this.fragment;
                ProgramVideoContentViewModel.ContentRequest data = (ProgramVideoContentViewModel.ContentRequest) arg;
                int i = ProgramVideoContentFragment.defaultIndex;
                Objects.requireNonNull(programVideoContentFragment);
                // A null request or a null playlist array does nothing. An empty array shows the
                // "no playlist" alert instead of the picker.
                if (data != null) {
                    int contentId = data.contentId;
                    PlaylistArray playlists = data.contentInfo;
                    if (playlists != null) {
                        ArrayList<ChannelEntry> entries = new ArrayList<>();
                        int count = playlists.getCount();
                        if (count <= 0) {
                            AlertDialogs.showAlertDialog(programVideoContentFragment.getContext(), programVideoContentFragment.getString(R.string.alert_dialog_no_my_playlist));
                        } else {
                            for (int index = 0; index < count; index++) {
                                CustomPlaylist customPlaylist = playlists.getCustomPlaylist(index);
                                // Each entry's id is built from its loop index, which
                                // PlaylistItemSelectListener parses back to find the playlist. The
                                // label is the playlist name.
                                entries.add(new ChannelEntry(AppLog.concat("", index), customPlaylist.getName(), false));
                            }
                            Dialog previousDialog = programVideoContentFragment.dialogHelper;
                            if (previousDialog != null) {
                                previousDialog.dismiss();
                            }
                            // contentId is passed to the selection listener so the chosen playlist
                            // receives the content this request was made for.
                            PlaylistDialog selectorDialog = new PlaylistDialog(programVideoContentFragment.getActivity(), programVideoContentFragment.getString(R.string.program_video_content_add_playlist), entries,
                                    new PlaylistItemSelectListener(programVideoContentFragment, playlists, contentId));
                            programVideoContentFragment.dialogHelper = selectorDialog;
                            selectorDialog.show();
                        }
                    }
                }
            }
        }
    }
}
