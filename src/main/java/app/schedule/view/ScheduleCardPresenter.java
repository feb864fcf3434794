/*
 * Leanback presenter that creates one schedule card view per holder and fills it from a
 * LookbackItem on bind; unbinding does nothing.
 */
package app.schedule.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;

import app.model.LookbackItem;

public final class ScheduleCardPresenter extends Presenter {
    @Override
    public final void onBindViewHolder(Presenter.ViewHolder viewHolder, Object obj) {
        // Items must be LookbackItem, or this cast throws ClassCastException.
        LookbackItem lookbackItem = (LookbackItem) obj;

        ScheduleCardView cardView = (ScheduleCardView) viewHolder.view;
        // Mirrors focus into the selected state so the card's selector-based colors follow focus;
        // each bind replaces the previous listener.
        cardView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override // android.view.View.OnFocusChangeListener
            public final void onFocusChange(View view, boolean hasFocus) {
                view.setSelected(hasFocus);
            }
        });
        // Focusable even in touch mode so the card can still take focus.
        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);
        cardView.setCardInfo(lookbackItem);
    }

    @Override
    public final Presenter.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        ScheduleCardView cardView = new ScheduleCardView(viewGroup.getContext());
        return new Presenter.ViewHolder(cardView);
    }

    @Override
    public final void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
    }
}
