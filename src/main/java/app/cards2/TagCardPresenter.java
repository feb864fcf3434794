/*
 * Binds a MenuItem to a TagCardView by handing the whole item to setTagData, after applying the
 * bottom margin and making the card focusable. When highlightOnFocus is set, focus is also
 * mirrored into the selected state.
 */
package app.cards2;

import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;

import app.cards.TagCardView;
import app.model.MenuItem;

public final class TagCardPresenter extends Presenter {
    public boolean highlightOnFocus = false; // 是否获取焦点时高亮显示
    /**
     * Not set by the constructor; callers assign it, and each bind passes the current value to the
     * card.
     */
    public int bottomMargin = 0;

    public TagCardPresenter(boolean highlightOnFocus) {
        this.highlightOnFocus = highlightOnFocus;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        final TagCardView cardView = new TagCardView(viewGroup.getContext());
        return new ViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        TagCardView mView = (TagCardView) viewHolder.view;
        MenuItem mItem = (MenuItem) item;

        mView.setBottomMargin(bottomMargin);
        mView.setFocusable(true);
        mView.setFocusableInTouchMode(true);
        mView.setTagData(mItem);

        // With the flag off, this presenter never attaches a listener.
        if (highlightOnFocus) {
            mView.setOnFocusChangeListener(new FocusSelectListener());
        }
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }

    /**
     * 焦点变化时同步视图的选中状态
     */
    public static final class FocusSelectListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            v.setSelected(hasFocus);
        }
    }
}
