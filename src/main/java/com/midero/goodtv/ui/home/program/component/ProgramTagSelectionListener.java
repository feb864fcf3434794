package com.midero.goodtv.ui.home.program.component;

import android.app.Application;
import android.view.KeyEvent;
import android.view.View;

import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

import app.base2.BaseActivity;

import com.midero.goodtv.ui.home.program.ProgramViewModel;

import common.AppLog;

import fragments.TagClickListener;

import java.util.Objects;

import app.player.ProviderCallback;

import logging.LogHelper;

import app.model.MenuItem;

import org.json.JSONObject;

import state.ProgramState;

/**
 * Selecting a tag at once reloads the program nodes for that tag's category, then installs a key
 * listener on the tag.
 */
public final class ProgramTagSelectionListener extends OnChildViewHolderSelectedListener {
    public final ProgramTagViewGridView tagView;

    public ProgramTagSelectionListener(ProgramTagViewGridView tagView) {
        this.tagView = tagView;
    }

    @Override
    public final void a(final RecyclerView parent, final RecyclerView.ViewHolder viewHolder, int position, int subposition) {
        tagView.selectedPosition = position;
        ProgramTagViewGridView.TagCallback callback = tagView.callback;
        Object item = tagView.tagAdapter.a(position);
        // Every selection needs callback set, because Objects.requireNonNull throws when it is
        // null.
        TagClickListener listener = (TagClickListener) callback;
        Objects.requireNonNull(listener);
        // Items that are not MenuItem skip the reload but still get the key listener.
        if (item instanceof MenuItem) {
            MenuItem tag = (MenuItem) item;
            ((ProgramCardViewGridView) listener.fragment.binding.cardView).itemAdapter.l();
            ProgramViewModel model = listener.fragment.viewModel;
            Objects.requireNonNull(model);
            AppLog.debug("onSelectThemeProgramTag " + tag.getId() + ", " + tag.getName());
            // categoryId and the selectedTag in ProgramState are both set before the request, so
            // they match the category being fetched.
            model.categoryId = tag.getId();
            ProgramState.getInstance().selectedTag = tag;
            model.programNodes.j(null);
            int categoryId = model.categoryId;
            Application application = model.application;
            JSONObject object = new JSONObject();
            // A failed put is only printed, and the request is still sent with the object as
            // built.
            try {
                object.put("programCategoryId", categoryId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // categoryId goes both into the JSON body and as the last argument to createRequest.
            model.sendRequest(AppLog.createRequest(application, "Program/programNodes", object, false, categoryId), new ProviderCallback(model, 14));
        }
        LogHelper.log(android.support.v4.media.b_2.h("onChildViewHolderSelected "), tagView.selectedPosition);

        viewHolder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            // Move focus to the cards only when there are any
                            if (tagView.callback != null) {
                                TagClickListener tagListener = (TagClickListener) tagView.callback;
                                androidx.leanback.widget.b_2 itemAdapter = ((ProgramCardViewGridView) tagListener.fragment.binding.cardView).itemAdapter;
                                if ((itemAdapter != null ? itemAdapter.h() : 0) > 0) {
                                    ((ProgramCardViewGridView) tagListener.fragment.binding.cardView).requestFocus();
                                }
                                // DOWN is consumed whether or not focus moved, so with no cards
                                // focus stays on the tags.
                                return true;
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            // First tag opens the side menu
                            if (tagView.callback != null &&
                                    tagView.selectedPosition == 0
                            ) {
                                BaseActivity activity = (BaseActivity) ((TagClickListener) tagView.callback).fragment.l();
                                if (activity != null) {
                                    activity.showSideMenu();
                                }
                                // As in the card grid, LEFT on the first tag is consumed even when
                                // no activity is attached.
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
