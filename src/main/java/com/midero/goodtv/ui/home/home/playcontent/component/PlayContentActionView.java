/*
 * Builds a vertical column of seven action items, each hidden until shown through setItemVisible,
 * and drives D-pad focus and selection among whichever are visible. Items are addressed three
 * ways: by action type in actionViews, by child index in the layout and in each item's tag, and by
 * position within visibleIndices, which is what focusIndex and selectedIndex hold.
 * refreshVisibleIndices must run after visibility changes so those positions match the screen;
 * restoreFocus and setSelected then move focus back to the remembered item. Key presses pause the
 * owning fragment's hide timer, and moving right, or down past the last item, clears the selection
 * and hands focus to the fragment callback or the control bar.
 */
package com.midero.goodtv.ui.home.home.playcontent.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.util.ViewUtils;

import com.midero.goodtv.ui.home.home.playcontent.PlayContentActionListener;
import com.midero.goodtv.ui.home.home.playcontent.PlayContentControlView;
import com.midero.goodtv.ui.home.home.playcontent.PlayContentFragment;
import com.midero.goodtv.ui.home.home.playcontent.PlayContentFragment.FragmentActionCallback;

import java.util.ArrayList;
import java.util.HashMap;

import actionbinding.ActionViewBinding;

import tv.goodtv.app.goodtv.cn.R;

import j5.ActionItemView;
import k5.ActionData;

/**
 * 影片畫面動作區
 */
public class PlayContentActionView extends FrameLayout implements View.OnKeyListener, View.OnClickListener
{
    /**
     * Declares no methods; key, click and visibility code casts the stored listener to
     * PlayContentActionListener to reach its controlView, so any other implementation passed to
     * setListener throws ClassCastException there.
     */
    public interface OnActionListener
    {}

    public Context context = null;
    public ActionViewBinding binding = null;
    public int selectedIndex                        = -1;  // 上次按方向鍵選到的ActionView位置，支援Focus, UnFocus後restore
    public int focusIndex                       = -1;  // 現在Focus的ActionView位置，支援Focus, UnFocus後restore
    /**
     * Filled once in the constructor in display order, so an entry's list index equals its item's
     * child index and tag.
     */
    public ArrayList<ActionData> actions = new ArrayList<>();
    /**
     * Keyed by ActionData.type (1 to 7), not by child index; setItemVisible and setLikeData look
     * items up by that type.
     */
    public HashMap<Integer, ActionItemView> actionViews = new HashMap<>();
    public OnActionListener listener        = null;
    public ArrayList<Integer> visibleIndices = new ArrayList<>();  // 目前顯示的ActionView位置

    public PlayContentActionView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;

        // Init View
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflated without a parent, so the root's layout params are not applied here; the root is
        // then attached by addView below.
        View view = layoutInflater.inflate(R.layout.view_play_content_action, null, false);
        LinearLayout llContent = (LinearLayout) ViewUtils.findChildViewById(view, R.id.llContent);
        // Fails fast with the resource name of the missing id when the layout lacks llContent.
        if (llContent == null)
        {
            String resourceName = view.getResources().getResourceName(R.id.llContent);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        binding = new ActionViewBinding((FrameLayout) view, llContent, 5);
        addView(view);

        // Init Data
        actions.clear();
        // Type values 1 to 7 become the keys of actionViews and the ids passed on click; type 6 is
        // the like item that setLikeData updates.
        actions.add(new ActionData(1,    R.drawable.size_20_name_restart_state_selector,            getContext().getString(R.string.play_content_act_restart)));
        actions.add(new ActionData(2,       R.drawable.size_20_name_last_state_selector,               getContext().getString(R.string.play_content_act_prev)));
        actions.add(new ActionData(3,       R.drawable.size_20_name_next_state_selector,               getContext().getString(R.string.play_content_act_next)));
        actions.add(new ActionData(4,   R.drawable.size_20_name_language_state_selector,           getContext().getString(R.string.play_content_act_language)));
        actions.add(new ActionData(5,      R.drawable.size_20_name_speed_state_selector,              getContext().getString(R.string.play_content_act_speed)));
        actions.add(new ActionData(6,       R.drawable.size_20_name_like_state_selector,               getContext().getString(R.string.play_content_act_like)));
        actions.add(new ActionData(7,     R.drawable.size_20_name_add_playlist_state_selector,       getContext().getString(R.string.play_content_act_addto)));

        int index = 0;
        ((LinearLayout) binding.llContent).removeAllViews();
        actionViews.clear();
        for (ActionData actionData : actions)
        {
            ActionItemView actionItemView = new ActionItemView(this.context);
            // Every item starts GONE, so visibleIndices stays empty until a caller shows items
            // with setItemVisible and rebuilds the list.
            actionItemView.setVisibility(View.GONE);
            actionItemView.setData(actionData);
            actionItemView.setBottomMargin(context.getResources().getDimensionPixelSize(R.dimen.padding_8dp));
            actionItemView.setFocusable(true);
            actionItemView.setFocusableInTouchMode(true);
            // The tag is the child index in llContent; ActionFocusListener maps it back to a
            // visible position with visibleIndices.indexOf.
            actionItemView.setTag(index);
            actionItemView.setOnFocusChangeListener(new ActionFocusListener(this));
            actionItemView.setOnKeyListener(this);
            actionItemView.setOnClickListener(this);
            ((LinearLayout) binding.llContent).addView(actionItemView);
            actionViews.put(actionData.type, actionItemView);
            index++;
        }

        // At this point no item is visible and listener is still null, so the list comes out
        // empty, no focus is handed to the bar, and resetFocusIndex leaves focusIndex at -1.
        refreshVisibleIndices();
        resetFocusIndex();
    }

    /**
     *  依照visibility更新目前顯示的ActionView位置，visibleIndices會依visibility重新建置
     */
    public final void refreshVisibleIndices()
    {
        // Stores child indices, not types: with children 1, 3 and 5 visible the list becomes [1,
        // 3, 5], and child 3 is then visible position 1.
        int count = ((LinearLayout) binding.llContent).getChildCount();
        visibleIndices.clear();
        for (int i = 0; i < count; i++)
        {
            if (((LinearLayout) binding.llContent).getChildAt(i).getVisibility() == View.VISIBLE)
            {
                visibleIndices.add(i);
            }
        }

        // With nothing to focus in this column, focus goes to the control bar with preferButtons
        // true, so its chat or skip button is tried before play/pause.
        if (visibleIndices.isEmpty() && listener != null)
        {
            ((PlayContentActionListener) listener).controlView.binding.barView.focusBar(true);
        }
    }

    public void setListener(OnActionListener listener)
    {
        this.listener = listener;
    }

    /**
     * 更新按讚項目的資料
     * @param count
     * @param countText
     */
    public final void setLikeData(int count, String countText)
    {
        // Key 6 is the type of the like action created in the constructor; nothing happens if it
        // is absent.
        ActionItemView actionItemView = actionViews.get(6);
        if (actionItemView != null)
        {
            // The count fields are set on the data returned by getData, which is then passed back
            // through setData so the item is refreshed with it.
            ActionData data = actionItemView.getData();
            data.count = count;
            data.countText = countText;
            actionItemView.setData(data);
        }
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event)
    {
        // Only ACTION_DOWN moves focus; ACTION_UP only restarts the hide timer, and every path
        // that does not return true ends in false so the framework's default handling runs.
        int action = event.getAction();

        if (action == KeyEvent.ACTION_DOWN)
        {
            int count = visibleIndices.size();

            // 碰到上下左右及中鍵，取消Timer
            switch (keyCode)
            {
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    // Pauses the fragment's auto-hide timer while a key is down; the matching
                    // ACTION_UP branch restarts it.
                    if (listener != null && ((PlayContentActionListener) listener).controlView.callback != null)
                    {
                        PlayContentFragment.cancelHideTimer(((FragmentActionCallback) (((PlayContentActionListener) listener).controlView.callback)).fragment);
                    }
                    break;
            }

            switch (keyCode)
            {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    {
                        // Left is swallowed whenever a listener is set, so focus never leaves the
                        // column to the left.
                        if (listener != null)
                        {
                            return true;
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    {
                        // onMoveRight reports whether focus moved elsewhere; only then is the
                        // selection cleared so no item stays highlighted. The key is consumed
                        // either way once a listener is set.
                        boolean result = false;
                        if (listener != null)
                        {
                            if (((PlayContentActionListener) listener).controlView.callback != null)
                            {
                                result = ((FragmentActionCallback) (((PlayContentActionListener) listener).controlView.callback)).onMoveRight();
                            }
                            if (result)
                            {
                                selectedIndex = -1;
                                updateSelectedState();
                            }
                            return true;
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    {
                        // At the first visible position Up is swallowed when a listener is set;
                        // otherwise focus moves one position up, e.g. from position 2 to the child
                        // at visibleIndices.get(1).
                        if (focusIndex == 0)
                        {
                            if (listener != null)
                            {
                                return true;
                            }
                        }
                        else
                        {
                            if (focusVisibleItem(focusIndex-1))
                            {
                                return true;
                            }
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    {
                        // Also true when no item is visible: count 0 gives count-1 of -1, which
                        // matches the initial focusIndex of -1, so Down then hands focus to the
                        // bar.
                        if (focusIndex == count-1)
                        {
                            if (listener != null)
                            {
                                // 從ActionView移出Focus，交給控制列
                                ((PlayContentActionListener) listener).controlView.binding.barView.focusBar(true);

                                // 下次按右鍵時不會Focus到任何ActionView, 順便更新Focus對應的背景
                                selectedIndex = -1;
                                updateSelectedState();
                                return true;
                            }
                        }
                        else
                        {
                            // focusVisibleItem returns false when focusIndex+1 is out of range,
                            // and the key then falls through to default handling.
                            if (focusVisibleItem(focusIndex+1))
                            {
                                return true;
                            }
                        }
                    }
                    break;
            }
        }
        else if (action == KeyEvent.ACTION_UP)
        {
            // 碰到上下左右及中鍵，更新Timer
            switch(keyCode)
            {
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    if (listener != null && ((PlayContentActionListener) listener).controlView.callback != null)
                    {
                        PlayContentFragment.resetHideTimer(((FragmentActionCallback) (((PlayContentActionListener) listener).controlView.callback)).fragment);
                    }
                    break;
            }
        }

        return false;
    }

    /**
     * 重置焦點位置
     */
    public final void resetFocusIndex()
    {
        // Targets the last visible position, e.g. three visible items give 2; with none visible
        // focusIndex keeps its old value.
        int count = visibleIndices.size();
        if (count > 0)
        {
            this.focusIndex = count-1;
        }
    }

    /**
     *  重新取出焦點
     */
    public final void restoreFocus()
    {
        refreshVisibleIndices();

        // A remembered position still inside the rebuilt list is refocused directly.
        if (selectedIndex >= 0 && selectedIndex < visibleIndices.size())
        {
            focusVisibleItem(selectedIndex);
        }
        else
        {
            resetFocusIndex();
            // -1 means the selection was cleared on leaving the column, so only focusIndex is
            // reset and no item takes focus; any other out-of-range value, such as 4 after the
            // list shrank to three items, refocuses the last visible item.
            if (selectedIndex == -1) return;
            focusVisibleItem(focusIndex);
        }
    }

    public final boolean focusVisibleItem(int index)
    {
        // index is a visible position and is translated to a child index before focusing; once
        // that child gains focus, ActionFocusListener updates focusIndex and selectedIndex.
        if (index >= 0 && index < visibleIndices.size())
        {
            int item = visibleIndices.get(index);
            int totalSize = ((LinearLayout) binding.llContent).getChildCount();
            // This second check keeps a stale entry in visibleIndices from reaching getChildAt
            // with an index beyond the current child count.
            if (item >= 0 && item < totalSize)
            {
                ((LinearLayout) binding.llContent).getChildAt(item).requestFocus();
                return true;
            }
        }
        return false;
    }

    @Override
    public void setSelected(boolean selected)
    {
        super.setSelected(selected);
        // Selecting the view pulls focus into it: an out-of-range focusIndex is first reset to the
        // last visible item, and with none visible focusVisibleItem(-1) does nothing.
        if (selected)
        {
            if (focusIndex < 0 || focusIndex >= visibleIndices.size())
            {
                resetFocusIndex();
            }
            focusVisibleItem(focusIndex);
        }
    }

    public final void setItemVisible(int index, boolean visible)
    {
        // index is an action type (1 to 7), not a child index. visibleIndices is not rebuilt here,
        // so refreshVisibleIndices or restoreFocus must run before focus or key handling sees the
        // change.
        ActionItemView actionView = actionViews.get(index);
        if (actionView != null)
        {
            actionView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public final void updateSelectedState()
    {
        // A child is selected only when it is visible and its visible position equals
        // selectedIndex, so selectedIndex -1 clears every item and hidden children are always
        // cleared.
        int count = ((LinearLayout) binding.llContent).getChildCount();
        for (int i = 0; i < count; i++)
        {
            // The cast holds because the constructor fills llContent with ActionItemView children
            // only.
            ActionItemView childView = (ActionItemView) ((LinearLayout) binding.llContent).getChildAt(i);
            if (visibleIndices.contains(i)            &&
                    visibleIndices.indexOf(i) == selectedIndex)
            {
                childView.setSelected(true);
            }
            else
            {
                childView.setSelected(false);
            }
        }
    }

    @Override
    public final void onClick(View v)
    {
        if (v instanceof ActionItemView)
        {
            ActionItemView view = (ActionItemView)v;

            if (listener != null)
            {
                // The item's action type is forwarded as the action id.
                int id = view.getData().type;
                // handleItemClick receives the control view taken from the
                // PlayContentActionListener.
                PlayContentControlView.handleItemClick(((PlayContentActionListener) listener).controlView, id);
            }
        }
    }
}
