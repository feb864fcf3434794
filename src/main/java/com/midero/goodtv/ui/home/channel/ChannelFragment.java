package com.midero.goodtv.ui.home.channel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.b1_2;
import androidx.leanback.widget.b_2;
import androidx.leanback.widget.e1_2;
import androidx.leanback.widget.i0;
import androidx.leanback.widget.j0_2;
import androidx.leanback.widget.q0;
import androidx.leanback.widget.r0_2;
import androidx.leanback.widget.y0_2;
import androidx.lifecycle.w_2;

import app.cards.LargeChannelButtonCard;
import app.common.AppLog;
import app.model.Channel;
import app.player.ResultDispatcher;
import app.util.AnalyticsBundles;

import channel.listeners.ChannelKeyListener;
import channel.listeners.ChannelObserver;
import channel.listeners.FocusRunnable;
import channel.presenters.ChannelRowPresenter;

import com.midero.goodtv.ui.home.home.playcontent.PlayContentActivity;

public class ChannelFragment
    extends RowsSupportFragment
    implements q0, r0_2
{
    public static final int INITIAL_ROW = 0;

    public ChannelViewModel viewModel = null;
    public b_2 rowsAdapter = null;

    public int selectedRow = 0;
    public int selectedItem = 0;

    @Override
    public final void S() {
        I = true;

        AnalyticsBundles.trackScreen("", getClass());
    }

    @Override
    public final void W(View view, Bundle savedInstanceState) {
        super.W(view, savedInstanceState);

        AppLog.debug("onViewCreated " + getClass().getSimpleName());

        rowsAdapter = new b_2(new ChannelRowPresenter());
        E0(this);
        F0(this);
        w0(rowsAdapter);

        w_2.a_2 factory = new w_2.a_2(e0().getApplication());
        viewModel = new w_2(l(), factory).a(ChannelViewModel.class);

        viewModel.channels.e(F(), new ChannelObserver(this, 0));
        viewModel.programs.e(F(), new ResultDispatcher(this, 9));
        viewModel.loading.e(F(), new ChannelObserver(this, 1));

        androidx.fragment.app.i0 self = (androidx.fragment.app.i0) F();
        self.e();
        self.h.a(viewModel);
    }

    @Override
    public final void f(y0_2.a_2 itemViewHolder, Object item, e1_2.b_2 rowViewHolder, Object row) {

        b1_2 row_value = (b1_2) row;
        if (itemViewHolder != null && rowViewHolder != null) {
            selectedItem = ((b_2) ((i0) row_value).d).m(item);
            selectedRow = rowsAdapter.m(row_value);

            long id = row_value.a();
            if (id == 2L) {
                View view = itemViewHolder.a;
                view.setOnKeyListener(new ChannelKeyListener(this));
            }
        }
    }

    public final int findRowIndex(int id) {
        for (int i = 0; i < rowsAdapter.h(); i++) {
            i0 row = (i0) rowsAdapter.a(i);
            if (row.a() == id) {
                return i;
            }
        }
        return -1;
    }

    public static Channel getSelectedChannel(ChannelFragment instance) {
        int index = instance.findRowIndex(1);
        if (index >= 0) {
            i0 row = (i0) instance.rowsAdapter.a(index);
            b_2 arrayObjectAdapter = (b_2) row.d;
            int position = instance.selectedItem;
            if (position >= 0 && position < arrayObjectAdapter.h()) {
                Object item = arrayObjectAdapter.a(instance.selectedItem);
                if (item instanceof Channel) {
                    return (Channel) item;
                }
            }
        }
        return null;
    }

    public LargeChannelButtonCard.Listener selectionListener = new LargeChannelButtonCard.Listener() {

    };

    @Override
    public final void d(y0_2.a_2 itemViewHolder, Object item, e1_2.b_2 rowViewHolder, Object row) {

        b1_2 row_value = (b1_2) row;
        if (itemViewHolder != null && rowViewHolder != null) {

            long id = row_value.a();
            if (id == 2L) {
                Object item_value = item;
                if (item_value instanceof Channel) {
                    Channel channel = (Channel) item_value;
                    AnalyticsBundles.buildChannelBundle("", channel.getName(), channel.getId(), "");

                    Intent intent = PlayContentActivity.createChannelIntent(l(), channel.getId());
                    p0(intent);
                }
            }
        }
    }

    public final class DelayedRowPresenter extends j0_2.d {

        public DelayedRowPresenter(int zoom) {
            super(zoom);
        }

        @Override
        public final void a(y0_2.a_2 vh) {
            super.a(vh);

            long delay = 100L;
            vh.a.postDelayed(new FocusRunnable(vh, 0), delay);
        }
    }
}
