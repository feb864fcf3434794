/*
 * Observer whose behaviour depends on kind. Kind 0 fills the channel row, the row with id 1 in the
 * fragment's rowsAdapter, from a ChannelList. If that row is missing, kind 0 first creates it at
 * position 0 with a ChannelPresenter wired to the fragment's selectionListener. Any other kind
 * clears every row when the value is true. The arrow-form switch cases do not fall through, so
 * each call runs exactly one branch.
 */
package channel.listeners;

import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.lifecycle.Observer;

import app.cards2.ChannelPresenter;
import app.model.ChannelList;

import com.midero.goodtv.ui.home.channel.ChannelFragment;

import java.util.Objects;

import tv.goodtv.app.goodtv.cn.R;

public final class ChannelObserver implements Observer {
    public final int kind;
    public final ChannelFragment fragment;

    public ChannelObserver(ChannelFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override  // androidx.lifecycle.Observer
    public final void onChanged(Object arg) {
        switch (kind) {
            case 0 -> {
                ChannelFragment channelFragment = this.fragment;
                ChannelList channelList = (ChannelList) arg;
                // findRowIndex looks the row up by its id, 1, not by position; a negative result
                // means no such row exists yet.
                int rowIndex = channelFragment.findRowIndex(1);
                ListRow row;
                if (rowIndex >= 0) {
                    row = (ListRow) channelFragment.rowsAdapter.get(rowIndex);
                } else {
                    // No channel row yet: create it and put it first
                    String title = channelFragment.getString(R.string.channel_title);
                    ChannelPresenter presenter = new ChannelPresenter(channelFragment.selectionListener);
                    row = new ListRow(1L, new HeaderItem(1L, title), new androidx.leanback.widget.ArrayObjectAdapter(presenter));
                    channelFragment.rowsAdapter.add(0, row);
                }
                androidx.leanback.widget.ArrayObjectAdapter adapter = (androidx.leanback.widget.ArrayObjectAdapter) row.getAdapter();

                // Clearing before refilling makes each new list replace the row's entries instead
                // of appending to them. A null list leaves the row in place but empty.
                adapter.clear();
                int count = channelList != null ? channelList.getCount() : 0;
                for (int index = 0; index < count; index++) {
                    adapter.add(channelList.getChannel(index));
                }
            }
            default -> {
                ChannelFragment channelFragment = this.fragment;
                Boolean bool = (Boolean) arg;
                int initialRow = ChannelFragment.INITIAL_ROW;
                Objects.requireNonNull(channelFragment);
                // A false value leaves the rows untouched.
                if (bool) {
                    channelFragment.rowsAdapter.clear();
                }
            }
        }
    }
}
