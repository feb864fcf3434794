/*
 * Binds a footer row whose single button returns to an earlier content screen. onCreateViewHolder
 * builds a FooterView and hands it the listener given to the constructor, and onBindViewHolder
 * takes a FilterTextItem carrying a ProgramTree and passes a label to FooterView.setData.
 */
package app.programcontent;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;

import app.model.FilterTextItem;
import app.model.ProgramTree;

public final class FooterPresenter extends Presenter {
    public FooterView.FooterListener listener;

    public FooterPresenter(FooterView.FooterListener listener) {
        this.listener = listener;
    }

    @Override
    public final Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        FooterView view = new FooterView(parent.getContext());
        view.setListener(listener);
        return new Presenter.ViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(Presenter.ViewHolder holder, Object item) {
        holder.view.getContext();
        FooterView view = (FooterView) holder.view;
        if (item instanceof FilterTextItem) {
            Object payload = ((FilterTextItem) item).data;
            if (payload instanceof ProgramTree) {
                ProgramTree tree = (ProgramTree) payload;
                String key = tree.getKey();
                int parentCount = tree.getParentCount();
                // An empty key falls back to the name of the last parent, at index parentCount -
                // 1; items of any other shape leave the recycled view's earlier label in place.
                if (TextUtils.isEmpty(key) && parentCount > 0) {
                    key = tree.getParent(parentCount - 1).getName();
                }
                view.setData(key);
            }
        }
    }

    @Override
    public final void onUnbindViewHolder(Presenter.ViewHolder holder) {
    }
}
