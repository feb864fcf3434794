/*
 * A horizontal strip of schedule dates. Selecting a date cell hides the fragment's content view,
 * stores the date in the view model, clears the day data and starts a background ScheduleLoadTask
 * thread for that date's id. Each selected cell also gets a key handler: it sends D-pad down to
 * the listener's onFocusDown, swallows up, and swallows left or right at either end of the strip
 * so focus stays inside it. selectedIndex is shared by the selection callback, the key handler and
 * setSelected, which restores the selection and then posts a FocusRunnable. adapter and listener
 * must be set before the first selection.
 */
package com.midero.goodtv.ui.home.channel.programschedule.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.leanback.widget.ViewHolderTask;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.base.ProgramScheduleDateBinding;
import app.layout.FocusSiblingListener;
import app.model.MenuItem;
import app.searchgrid.FocusRunnable;
import app.util2.ScheduleLoadTask;
import app.util.ViewUtils;

import com.midero.goodtv.ui.home.channel.programschedule.ProgramScheduleFragment;
import com.midero.goodtv.ui.home.channel.programschedule.ProgramScheduleModel;
import com.midero.goodtv.ui.home.channel.programschedule.ProgramScheduleListener;

import tv.goodtv.app.goodtv.cn.R;

//節目表 - 日期
public class ProgramScheduleDateGridView extends RelativeLayout {
    public ProgramScheduleDateBinding binding = null;
    public Context context = null;
    /**
     * The key handler checks this for null, but the selection callback uses it without a check
     * when a MenuItem is selected.
     */
    public DateSelectListener listener = null;//點選TAG事件

    /**
     * Last selected date position; setSelected uses it to restore the strip's selection.
     */
    public int selectedIndex = 0;

    public void setListener(DateSelectListener listener) {
        this.listener = listener;
    }

    public ProgramScheduleDateGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // Inflated without a parent and then added to this layout.
        View root = LayoutInflater.from(context).inflate(R.layout.gridview_program_schedule_date, null, false);
        HorizontalGridView hgrid = (HorizontalGridView) ViewUtils.findChildViewById(root, R.id.hgTag);
        // Fails at construction, naming the missing resource, instead of with a later cast or null
        // error.
        if (hgrid == null) {
            String resourceName = root.getResources().getResourceName(R.id.hgTag);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        binding = new ProgramScheduleDateBinding((LinearLayout) root, hgrid);

        this.addView((LinearLayout)binding.root);
        ((HorizontalGridView)binding.gridView).setHorizontalSpacing(getResources().getDimensionPixelSize(R.dimen.padding_8dp));
        ((HorizontalGridView)binding.gridView).setOnChildViewHolderSelectedListener(scrollListener);
    }

    /*HorizontalGridView Scroll Callback*/
    public ArrayObjectAdapter adapter = null;

    /**
     * Field initializers run before the constructor body, so this listener already exists when the
     * constructor registers it.
     */
    public OnChildViewHolderSelectedListener scrollListener = new OnChildViewHolderSelectedListener() {
        @Override
        public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
            // Updated first so the key handler's end-of-strip checks use this position.
            selectedIndex = position;
            // Throws if adapter is still null when the grid reports a selection.
            Object item = adapter.get(position);
            DateSelectListener callbacks = listener;
            //切換日期: 隱藏列表並於背景載入該日節目
            if (item instanceof MenuItem) {
                MenuItem date = (MenuItem) item;
                ProgramScheduleFragment fragment = callbacks.getFragment();
                // INVISIBLE keeps the content's layout space while the new day loads.
                fragment.binding.contentView.setVisibility(View.INVISIBLE);
                ProgramScheduleModel model = fragment.viewModel;
                model.selectedMenuItem = date;
                // Runs on the calling UI thread before the loader thread starts, so the previous
                // day's list is cleared first.
                model.dayLiveData.setValue(null);
                int dateId = model.selectedMenuItem.getId();
                ProgramScheduleListener callback = new ProgramScheduleListener(model);
                // Each selection of a date starts its own thread, so moving across several dates
                // starts one load per date passed.
                new Thread(new ScheduleLoadTask(model, dateId, callback, 1)).start();
            }
            // Replaced on every selection, so only the current cell's handler reads the newest
            // selectedIndex.
            child.itemView.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_DPAD_DOWN:
                                if (listener != null) {
                                    listener.onFocusDown();
                                    return true;
                                }
                                break;
                            // Up is always swallowed when a listener exists, so focus cannot leave
                            // the strip upward.
                            case KeyEvent.KEYCODE_DPAD_UP:
                                if (listener != null) {
                                    return true;
                                }
                                break;
                            case KeyEvent.KEYCODE_DPAD_LEFT:
                                // With 7 dates, left at index 0 and right at index 6 are consumed;
                                // between them false lets the grid scroll.
                                if (listener != null && selectedIndex == 0) {
                                    return true;
                                }
                                break;
                            case KeyEvent.KEYCODE_DPAD_RIGHT:
                                if (listener != null && selectedIndex == adapter.size() - 1) {
                                    return true;
                                }
                                break;
                        }
                    }
                    // Key releases, and presses with no listener, fall through to default
                    // handling.
                    return false;
                }
            });
        }
    };

    @Override
    public void setSelected(boolean selected) {
        // Deselecting does nothing; only selection restores the position.
        if(selected){
            ((HorizontalGridView)binding.gridView).setSelectedPosition(selectedIndex,new DateScrollAlignListener());
        }
    }

    //移到選取位置後, 延遲100ms交給 FocusRunnable 處理
    public final class DateScrollAlignListener implements ViewHolderTask {
        @Override
        public void run(RecyclerView.ViewHolder vh) {
            // Runs on the item view's handler 100 ms after the grid reaches selectedIndex.
            vh.itemView.postDelayed(new FocusRunnable(vh, 3), 100);
        }
    }

    /**
     * getFragment is how the strip reaches the fragment's binding and viewModel.
     */
    public interface DateSelectListener extends FocusSiblingListener {
        ProgramScheduleFragment getFragment();
    }
}
