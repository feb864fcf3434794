/*
 * Reloads the program cards when a new tag is selected in the tag bar, and sets D-pad handling on
 * the selected tag. On each selection it clears the card grid and sets the view model's
 * categoryId. It stores the tag in the shared PreferenceCache instance, sets the model's tags
 * value to null, and sends a "Program/programNodes" request for that category. The tag grid's
 * callback must be a TagClickListener whose fragment exposes the card grid and the view model. The
 * key listener uses it to move focus down to the cards or to open the side menu.
 */
package com.midero.goodtv.ui.home.program.component;

import android.app.Application;
import android.view.KeyEvent;
import android.view.View;

import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

import app.base2.BaseActivity;

import com.midero.goodtv.ui.home.program.ProgramViewModel;

import app.common.AppLog;

import app.program.TagClickListener;

import java.util.Objects;

import app.player.ProviderCallback;

import app.config.PreferenceCache;

import app.model.MenuItem;

import org.json.JSONObject;

import androidx.leanback.widget.ArrayObjectAdapter;

public final class ProgramTagSelectionListener extends OnChildViewHolderSelectedListener {
    public final ProgramTagViewGridView tagView;

    public ProgramTagSelectionListener(ProgramTagViewGridView tagView) {
        this.tagView = tagView;
    }

    @Override
    public final void onChildViewHolderSelected(final RecyclerView parent, final RecyclerView.ViewHolder viewHolder, int position, int subposition) {
        // Stored first, so the key listener's first-tag check sees the new position.
        tagView.selectedPosition = position;
        ProgramTagViewGridView.TagCallback callback = tagView.callback;
        // A negative position gives null, which skips the reload below.
        Object item = position >= 0 ? tagView.tagAdapter.get(position) : null;
        TagClickListener listener = (TagClickListener) callback;
        // A missing callback throws here, even before the item type is checked.
        Objects.requireNonNull(listener);
        if (item instanceof MenuItem) {
            MenuItem tag = (MenuItem) item;
            // The existing cards are cleared before the new request is sent.
            if (((ProgramCardViewGridView) listener.fragment.binding.cardView).itemAdapter != null) ((ProgramCardViewGridView) listener.fragment.binding.cardView).itemAdapter.clear();
            ProgramViewModel model = listener.fragment.viewModel;
            Objects.requireNonNull(model);
            AppLog.debug("onSelectThemeProgramTag " + tag.getId() + ", " + tag.getName());
            model.categoryId = tag.getId();
            PreferenceCache.getInstance().selectedProgramTag = tag;
            model.tags.setValue(null);
            int categoryId = model.categoryId;
            Application application = model.getApplication();
            JSONObject object = new JSONObject();
            // JSONObject.put declares a checked exception. If it fails, the error is only printed
            // and the request is still sent. Otherwise the body is, for example,
            // {"programCategoryId":5}.
            try {
                object.put("programCategoryId", categoryId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The category id goes both into the JSON body and directly to createRequest.
            model.runRequest(AppLog.createRequest(application, "Program/programNodes", object, false, categoryId), new ProviderCallback(model, 14));
        }
        AppLog.log(new StringBuilder("onChildViewHolderSelected "), tagView.selectedPosition);
        // A null holder still reloads the cards above but gets no key listener.
        if (viewHolder == null) {
            return;
        }

        viewHolder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            // Move focus to the cards only when there are any
                            if (tagView.callback != null) {
                                TagClickListener tagListener = (TagClickListener) tagView.callback;
                                ArrayObjectAdapter itemAdapter = ((ProgramCardViewGridView) tagListener.fragment.binding.cardView).itemAdapter;
                                // When the card grid is empty, focus stays on the tags. The key is
                                // still consumed, so the tag grid does not handle down itself.
                                if ((itemAdapter != null ? itemAdapter.size() : 0) > 0) {
                                    ((ProgramCardViewGridView) tagListener.fragment.binding.cardView).requestFocus();
                                }
                                return true;
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            // First tag opens the side menu
                            if (tagView.callback != null &&
                                    tagView.selectedPosition == 0
                            ) {
                                // Only the first tag (position 0) opens the side menu on left;
                                // other positions fall through to normal grid movement.
                                BaseActivity activity = (BaseActivity) ((TagClickListener) tagView.callback).fragment.getActivity();
                                if (activity != null) {
                                    activity.openSideMenu();
                                }
                                return true;
                            }
                            break;
                    }
                }
                return false;
            }
        });
    }
}
