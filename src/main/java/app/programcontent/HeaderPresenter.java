/*
 * Presents row headers that show a text label and, for filter items, an embedded title view built
 * by an optional child presenter. Each HeaderViewHolder owns at most one child holder, created in
 * onCreateViewHolder from contentPresenter and bound with the same item on every header bind.
 * Binding reads the label and id from either a ListRow or a FilterTextItem, stores the id as the
 * HeaderView type, and uses it to pick the title slot's right padding.
 */
package app.programcontent;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowHeaderPresenter;
import androidx.leanback.widget.ListRow;

import app.model.FilterTextItem;

import tv.goodtv.app.goodtv.cn.R;

public final class HeaderPresenter extends androidx.leanback.widget.RowHeaderPresenter {

    /**
     * Must be assigned before holders are created: holders made while it is null never get a
     * child, and their title slot stays hidden.
     */
    public TitlePresenter contentPresenter = null;

    public HeaderPresenter() {
        setNullItemVisibilityGone(true);
    }

    @Override
    public final Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        HeaderView view = new HeaderView(parent.getContext());
        HeaderViewHolder viewHolder = new HeaderViewHolder(view);
        if (contentPresenter != null) {
            viewHolder.childHolder = contentPresenter.onCreateViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public final void onBindViewHolder(Presenter.ViewHolder holder, Object item) {
        boolean hasChild = false;
        HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
        if (contentPresenter != null) {
            contentPresenter.onBindViewHolder(viewHolder.childHolder, item);
        }
        // Items that are neither a ListRow nor a FilterTextItem keep these defaults: an empty
        // label, which hides the text, and type -1.
        String headerText = "";
        int headerId = -1;
        if (item instanceof ListRow) {
            ListRow row = (ListRow) item;
            headerText = row.getHeaderItem() != null ? row.getHeaderItem().getName() : "";
            // The long row id is narrowed to int for the type.
            headerId = (int) row.getId();
        } else if (item instanceof FilterTextItem) {
            FilterTextItem jsonObject = (FilterTextItem)item;
            headerText = jsonObject.name;
            headerId = (int)jsonObject.id;

            // The title slot is shown only for ContentItem items that have a child holder; ListRow
            // items always hide it.
            hasChild |= (viewHolder.childHolder != null);
        }

        HeaderView view = (HeaderView) holder.view;
        view.type = headerId;
        ((TextView) view.binding.secondaryView).setText(!TextUtils.isEmpty(headerText) ? headerText : "");
        ((TextView) view.binding.secondaryView).setVisibility(TextUtils.isEmpty(headerText) ? View.GONE : View.VISIBLE);

        // Type 2 gets right padding. Other types have the right padding cleared, so a recycled
        // view does not keep it.
        if (view.type == 2) {
            // The right padding comes from the padding_30dp dimension and the other three sides
            // are set to zero.
            int rt = view.getResources().getDimensionPixelSize(R.dimen.padding_30dp);
            ((FrameLayout) view.binding.primaryView).setPadding(0, 0, rt, 0);
        } else {
            FrameLayout primary = (FrameLayout) view.binding.primaryView;
            primary.setPadding(primary.getPaddingLeft(), primary.getPaddingTop(), 0, primary.getPaddingBottom());
        }
        ((FrameLayout) view.binding.primaryView).setVisibility(hasChild ? View.VISIBLE : View.GONE);
        if (viewHolder.childHolder != null) {
            view.setTitleView(viewHolder.childHolder.view);
        }
    }

    @Override
    public final void onSelectLevelChanged(RowHeaderPresenter.ViewHolder holder) {
    }

    public final class HeaderViewHolder extends RowHeaderPresenter.ViewHolder {
        public Presenter.ViewHolder childHolder = null;

        public HeaderViewHolder(View view) {
            super(view);
        }
    }
}
