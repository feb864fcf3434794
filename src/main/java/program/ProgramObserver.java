package program;

import androidx.lifecycle.Observer;
import androidx.leanback.widget.ArrayObjectAdapter;

import app.cards2.ImageCardPresenter;
import app.model.NamedEntry;
import app.model.ProgramNodes;
import app.util.AlertDialogs;

import com.midero.goodtv.ui.home.program.ProgramFragment;
import com.midero.goodtv.ui.home.program.component.ProgramCardViewGridView;

import fragments.ProgramFragmentCallback;

import tv.goodtv.app.goodtv.cn.R;

/**
 * ProgramFragment's observers: kind 0 shows an error text in an alert, kind 1 fills the card grid
 * with the program nodes of the selected tag (null clears it).
 */
public final class ProgramObserver implements Observer<Object> {
    public final ProgramFragment fragment;
    public final int kind;

    public ProgramObserver(ProgramFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onChanged(Object value) {
        if (kind == 0) {
            // The previous alert is dismissed first so repeated errors do not stack dialogs.
            if (fragment.gridAdapter != null) {
                fragment.gridAdapter.dismiss();
            }
            fragment.gridAdapter = AlertDialogs.showAlertDialog(fragment.getContext(), (String) value);
            return;
        }
        ProgramCardViewGridView cardView = (ProgramCardViewGridView) fragment.binding.cardView;
        cardView.callback = new ProgramFragmentCallback(fragment);
        if (cardView.itemAdapter == null) {
            cardView.itemAdapter = new ArrayObjectAdapter(new ImageCardPresenter(0,
                    fragment.getResources().getDimensionPixelSize(R.dimen.padding_20dp)));
            cardView.cardAdapter.setAdapter(cardView.itemAdapter);
        }
        cardView.itemAdapter.clear();
        ProgramNodes nodes = (ProgramNodes) value;
        int count = nodes != null && nodes.programNodes != null ? nodes.programNodes.length() : 0;
        for (int i = 0; i < count; i++) {
            cardView.itemAdapter.add(new NamedEntry(nodes.programNodes.optJSONObject(i)));
        }
    }
}
