/*
 * Binds TitleView instances that each receive the listener given to the constructor. A
 * FilterTextItem is unwrapped to its data first, while any other item instead fixes the title
 * container width to the padding_900dp dimension. The resulting object sets the plain title when
 * it is a String, or the title, subtitle path and button through setDate when it is a ProgramTree;
 * other types change nothing.
 */
package app.programcontent;

import android.content.Context;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;

import app.model.FilterTextItem;
import app.model.ProgramTree;
import tv.goodtv.app.goodtv.cn.R;

public final class TitlePresenter extends Presenter {

    public TitleView.TitleListener listener = null;

    public TitlePresenter(TitleView.TitleListener listener) {
        this.listener = listener;
    }

    @Override
    public final Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        TitleView view = new TitleView(parent.getContext());
        view.setListener(listener);
        return new Presenter.ViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(Presenter.ViewHolder holder, Object item) {
        TitleView view = (TitleView) holder.view;

        if (item instanceof FilterTextItem) {
            item = ((FilterTextItem)item).data;
        } else {
            Context context = view.getContext();
            view.setRootWidth(context.getResources().getDimensionPixelSize(R.dimen.padding_900dp));
        }

        if (item instanceof String) {
            view.setTitle((String)item);
        } else if (item instanceof ProgramTree) {
            view.setDate((ProgramTree) item);
        }
    }

    @Override
    public final void onUnbindViewHolder(Presenter.ViewHolder holder) {

    }
}
