/*
 * A vertical grid of program items whose selection and key handling are delegated to
 * ListScrollListener, which writes scrollPosition and selectedPosition back into the public fields
 * here. A click on any item reads the program at selectedPosition, not the clicked view. If that
 * program exists, is not locked or disabled and its state is not 1, the click starts
 * PlayContentActivity with the channel id, the program as a string and, once it is loaded, the
 * whole schedule as a string. setSelected(true) returns the grid to scrollPosition and posts a
 * FocusRunnable.
 */
package com.midero.goodtv.ui.home.channel.programschedule.component;

import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.leanback.widget.VerticalGridView;
import androidx.leanback.widget.ViewHolderTask;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AnalyticsBundles;
import app.binding.GridLayouts;
import app.common.AppLog;
import app.layout.FocusSiblingListener;
import app.model.LookbackItem;
import app.model.TvSchedule;
import app.searchgrid.FocusRunnable;
import app.util.ViewUtils;

import com.midero.goodtv.ui.home.channel.programschedule.ProgramScheduleFragment;
import com.midero.goodtv.ui.home.channel.programschedule.ProgramScheduleModel;
import com.midero.goodtv.ui.home.home.playcontent.PlayContentActivity;

import tv.goodtv.app.goodtv.cn.R;

//節目表 - 影片列表
public class ProgramScheduleListGridView extends RelativeLayout {
    public GridLayouts binding = null;
    public ItemSelectListener listener = null;//點選TAG事件

    public void setListener(ItemSelectListener listener) {
        this.listener = listener;
    }

    public ProgramScheduleListGridView(Context context, AttributeSet attrs) {
        super(context, attrs);

        View root = LayoutInflater.from(context).inflate(R.layout.gridview_program_schedule_list, null, false);
        VerticalGridView vgv = (VerticalGridView) ViewUtils.findChildViewById(root, R.id.vgvContent);
        if (vgv == null) {
            String resourceName = root.getResources().getResourceName(R.id.vgvContent);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        // The root is inflated without a parent and then added to this layout.
        binding = new GridLayouts((RelativeLayout) root, vgv,1);

        this.addView((RelativeLayout) root);
        // Field initializers have already run after super(), so numColumns is 1 here even though
        // it is declared below. Changing the field later does not update the grid.
        binding.gridView.setNumColumns(numColumns);
        binding.gridView.setOnChildViewHolderSelectedListener(new ListScrollListener(this));
    }

    /**
     * Must be set before getSelObject or a click, because both call size() without a null check.
     */
    public ArrayObjectAdapter adapter = null;
    public ItemBridgeAdapter itemPresenter = new ItemBridgeAdapter();
    /**
     * Written by ListScrollListener on every selection and read back by setSelected.
     */
    public int scrollPosition = 0;
    /**
     * -1 means no committed choice; ListScrollListener sets it when an up or down key is released
     * and resets it when focus leaves upward.
     */
    public int selectedPosition = -1;
    public int numColumns = 1;

    public Object getSelObject(){
        // The bounds check turns -1, or an index past the end of the adapter, into null.
        return selectedPosition >= 0 && selectedPosition < adapter.size()
                ? adapter.get(selectedPosition)
                : null;
    }

    /*VerticalGridView 項目點選: 播放選取的節目*/
    public ItemBridgeAdapter.AdapterListener itemListener = new ItemBridgeAdapter.AdapterListener() {
        @Override
        public void onCreate(ItemBridgeAdapter.ViewHolder item) {
            // Attached once per created view holder, so it stays in place when the holder is
            // rebound to another item.
            item.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View view) {
                    if(listener!=null){
                        Object obj = null;
                        // If no selection has been committed, such as -1 after leaving upward, obj
                        // stays null and the click does nothing.
                        if(selectedPosition>=0 && selectedPosition <adapter.size()){
                            obj = adapter.get(selectedPosition);
                        }
                        ItemSelectListener callbacks = listener;
                        // Casting null is allowed, but an item that is not a LookbackItem throws
                        // here.
                        LookbackItem program = (LookbackItem) obj;
                        // Locked or disabled programs, and those with state 1, are not played.
                        if (program != null && !program.isLocked() && !program.isDisabled() && program.getState() != 1) {
                            String channelName = callbacks.getFragment().viewModel.getChannelName();
                            String programName = program.getProgramName();
                            String videoName = program.getVideoName();
                            String videoId = program.getVideoId();
                            String dateTime = AppLog.formatDate(program.getDateTime(), 11, 9);
                            BaseBundle bundle = new Bundle();
                            bundle.putString("\u983b\u9053\u540d_\u65e5\u671f\u6642\u9593_\u6703\u54e1ID_\u7bc0\u76ee_\u5f71\u7247\u540d",
                                    new StringBuilder(channelName).append(";").append(dateTime).append(";").append(AnalyticsBundles.getMemberId()).append(";")
                                    .append(programName).append(";").append(videoName).toString());
                            bundle.putString("\u983b\u9053", channelName);
                            bundle.putString("\u7bc0\u76ee", programName);
                            bundle.putString("\u5f71\u7247", videoName);
                            bundle.putString("\u5f71\u7247ID", TextUtils.isEmpty(videoId) ? "" : videoId);
                            bundle.putString("\u65e5\u671f\u6642\u9593", dateTime);
                            bundle.putString("\u6703\u54e1ID", AnalyticsBundles.getMemberId());
                            Fragment fragment = callbacks.getFragment();
                            FragmentActivity activity = fragment.getActivity();
                            ProgramScheduleModel model = callbacks.getFragment().viewModel;
                            int channelId = model.channelId;
                            // May be null before the schedule loads; the whole-schedule extra is
                            // then left out.
                            TvSchedule allSchedule = model.scheduleLiveData.getValue();
                            Intent intent = new Intent(activity, PlayContentActivity.class);
                            intent.putExtra("BUNDLE_KEY_ACTION", 4);
                            intent.putExtra("BUNDLE_KEY_PROGRAM_CHANNEL", channelId);
                            intent.putExtra("BUNDLE_KEY_PROGRAM_SCHEDULE", program.toString());
                            if (allSchedule != null) {
                                intent.putExtra("BUNDLE_KEY_PROGRAM_ALL_SCHEDULE", allSchedule.toString());
                            }
                            // Starting from the fragment uses its activity as the launching
                            // context.
                            fragment.startActivity(intent);
                        }
                    }
                }
            });
        }
    };

    public final class ScrollSettleListener implements ViewHolderTask {
        @Override
        public void run(RecyclerView.ViewHolder vh) {
            // The same delayed focus step as the date strip, run 100 ms after the grid reaches
            // scrollPosition.
            vh.itemView.postDelayed(new FocusRunnable(vh, 4), 100);
        }
    }

    public interface ItemSelectListener extends FocusSiblingListener {
        ProgramScheduleFragment getFragment();
    }

    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            // Restores the last selected row when this view is marked as selected again.
            binding.gridView.setSelectedPosition(scrollPosition,new ScrollSettleListener());
        }
    }
}
