/*
 * Opens the program content screen when a card in the program grid is clicked. As the grid
 * adapter's listener, it gives each new item view a click handler. The handler reads the grid's
 * current selectedPosition, not the clicked holder, so it relies on the selection listener having
 * already stored that position. Only NamedEntry items launch anything: the entry's name is passed
 * along with its nodeId and pranentId JSON values, each defaulting to -1.
 */
package com.midero.goodtv.ui.home.program.component;

import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.leanback.widget.ItemBridgeAdapter;

import app.util.AnalyticsBundles;

import com.midero.goodtv.ui.home.program.programcontent.ProgramContentActivity;

import fragments.ProgramFragmentCallback;

import java.util.Objects;

import app.model.NamedEntry;

import org.json.JSONObject;

public final class ProgramCardClickListener extends ItemBridgeAdapter.AdapterListener {
    public final ProgramCardViewGridView cardView;

    public ProgramCardClickListener(ProgramCardViewGridView cardView) {
        this.cardView = cardView;
    }

    @Override
    public final void onCreate(ItemBridgeAdapter.ViewHolder holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no callback there is no fragment to launch from, so the click is ignored.
                if (cardView.callback == null) return;

                final Object item;
                // Guards the adapter lookup: a negative or out-of-range position gives null, which
                // fails the NamedEntry check below, so nothing happens.
                if (cardView.selectedPosition >= 0 && cardView.selectedPosition < cardView.itemAdapter.size()) {
                    item = cardView.itemAdapter.get(cardView.selectedPosition);
                } else {
                    item = null;
                }

                ProgramFragmentCallback callback = (ProgramFragmentCallback) cardView.callback;
                Objects.requireNonNull(callback);
                if (item instanceof NamedEntry) {
                    final NamedEntry entry = (NamedEntry) item;
                    String str = entry.getName();
                    BaseBundle bundle = new Bundle();
                    bundle.putString("\u7bc0\u76ee", TextUtils.isEmpty(str) ? "" : str);
                    bundle.putString("\u6703\u54e1ID", AnalyticsBundles.getMemberId());
                    Fragment fragment = callback.fragment;
                    // -1 is kept when the entry has no JSON or its "nodeId" is JSON null; for
                    // example {"nodeId":12} gives 12 and {"nodeId":null} gives -1.
                    int nodeId = -1;
                    final FragmentActivity activity = fragment.getActivity();
                    final String name = entry.getName();
                    if (entry.json != null && !entry.json.isNull("nodeId")) {
                        nodeId = entry.json.optInt("nodeId", -1);
                    }
                    JSONObject json = entry.json;
                    int parentId;
                    // Same rule as nodeId, read from the "pranentId" key.
                    if (json != null && !json.isNull("pranentId")) {
                        parentId = entry.json.optInt("pranentId", -1);
                    } else {
                        parentId = -1;
                    }
                    // The intent is built with the fragment's host activity and started from the
                    // fragment itself.
                    fragment.startActivity(ProgramContentActivity.createIntent(activity, name, nodeId, parentId, true, entry.getName()));
                }
            }
        });
    }
}
