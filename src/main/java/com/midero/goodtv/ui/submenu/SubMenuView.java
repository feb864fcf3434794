/*
 * A vertical list of focusable text items driven by the D-pad. setMenuItems creates one TextView
 * per SubMenuItem and gives each a focus listener and a key listener that know the item's index.
 * Focus calls select, which marks the item and may ask the SubMenuListener to show a page. Keys go
 * to onItemKey, which logs out, hands focus to the page or goes back to the side menu.
 * setMenuItems has to run before any focus or key event, because both handlers index into
 * menuItems.
 */
package com.midero.goodtv.ui.submenu;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import app.base2.BaseActivity;
import app.common.AppLog;
import app.config.LoginManager;
import menu.SubMenuItem;

/**
 * The member page's sub menu, a vertical list like the side menu: focusing a kind-1 item shows
 * its page, RIGHT or CENTER hands focus to that page, CENTER on the kind-2 item logs out, LEFT
 * goes back to the side menu.
 */
public class SubMenuView extends RelativeLayout {

    public interface SubMenuListener {
        void onShowFragment(Class fragClass);

        void restoreFocus();
    }

    public boolean expanded = true;
    public ArrayList<SubMenuItem> menuItems = null;
    public SubMenuListener listener = null;
    /**
     * -1 means nothing is selected; restoreFocus then falls back to index 0.
     */
    public int selectedIndex = -1;
    public final LinearLayout itemList;

    public SubMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemList = new LinearLayout(context);
        itemList.setOrientation(LinearLayout.VERTICAL);
        addView(itemList, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The first call shows the first page without taking the focus. */
    public final void setMenuItems(ArrayList<SubMenuItem> items, SubMenuListener listener) {
        // menuItems is null only before the first call. Later calls keep the current selection
        // instead of selecting item 0 again.
        boolean firstTime = (menuItems == null);
        this.menuItems = items;
        this.listener = listener;
        itemList.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            // Copied into a final local so each lambda reports its own position, e.g. the third
            // item always passes 2.
            final int index = i;
            TextView itemView = new TextView(getContext());
            // Generated ids are needed because setNextFocusUpId and setNextFocusDownId below refer
            // to views by id.
            itemView.setId(View.generateViewId());
            itemView.setText(items.get(i).title);
            itemView.setFocusable(true);
            itemView.setFocusableInTouchMode(true);
            itemView.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    select(index);
                }
            });
            // Only key-down events reach onItemKey. Key-up events return false and are left
            // unconsumed.
            itemView.setOnKeyListener((v, keyCode, event) -> event.getAction() == KeyEvent.ACTION_DOWN && onItemKey(index, keyCode));
            itemList.addView(itemView);
        }
        // focus stays inside the list at its ends
        if (itemList.getChildCount() > 0) {
            View first = itemList.getChildAt(0);
            View last = itemList.getChildAt(itemList.getChildCount() - 1);
            // In a one-item list, first and last are the same view, so that view points to itself
            // in both directions.
            first.setNextFocusUpId(first.getId());
            last.setNextFocusDownId(last.getId());
        }
        // An empty first list leaves selectedIndex at -1. On later calls a selection past the new
        // end is dropped without calling select, e.g. index 4 with 3 items becomes -1 and the page
        // is left unchanged.
        if (firstTime && !items.isEmpty()) {
            select(0);
        } else if (selectedIndex >= items.size()) {
            selectedIndex = -1;
        }
    }

    /** Marks the item and shows its page (kind 1). */
    private void select(int index) {
        selectedIndex = index;
        for (int i = 0; i < itemList.getChildCount(); i++) {
            itemList.getChildAt(i).setSelected(i == index);
        }
        SubMenuItem item = menuItems.get(index);
        AppLog.log("SubMenuView select " + index);
        // Items of other kinds, such as the kind-2 logout item, are only marked; no page is shown
        // for them.
        if (item.kind == 1 && item.target != null && listener != null) {
            listener.onShowFragment(item.target);
        }
    }

    private boolean onItemKey(int index, int keyCode) {
        SubMenuItem item = menuItems.get(index);
        boolean center = keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER;
        // On the logout item, only CENTER or ENTER is consumed here; any other key falls through
        // to the LEFT check below.
        if (item.kind == 2 && center) {
            // logout: the side menu shows Login again and Home is selected
            if (LoginManager.hasInstance()) {
                LoginManager.getInstance().logout();
            }
            BaseActivity activity = activityOf(getContext());
            if (activity != null) {
                // This runs whether or not a LoginManager instance existed.
                activity.initViewModelData();
            }
            return true;
        }
        // The list is marked collapsed before the listener moves focus into the page.
        if (item.kind == 1 && (center || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
            collapse();
            if (listener != null) {
                listener.restoreFocus();
            }
            return true;
        }
        // LEFT works on items of any kind. UP and DOWN return false, so normal focus search moves
        // through the list and stops at the ends set in setMenuItems.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            collapse();
            BaseActivity activity = activityOf(getContext());
            if (activity != null) {
                activity.openSideMenu();
            }
            return true;
        }
        return false;
    }

    /** Focus back on the selected item (the first one if none). */
    public final void restoreFocus() {
        expanded = true;
        // For example, selectedIndex -1 focuses item 0.
        int index = selectedIndex < 0 ? 0 : selectedIndex;
        // With an empty list nothing gets focus, yet expanded has already been set to true.
        if (index < itemList.getChildCount()) {
            itemList.getChildAt(index).requestFocus();
        }
    }

    public final void expand() {
        restoreFocus();
    }

    public final void collapse() {
        expanded = false;
    }

    private static BaseActivity activityOf(Context context) {
        // Unwraps ContextWrapper layers until it finds a BaseActivity. It returns null if the
        // chain ends without one, and callers then skip their step.
        while (context instanceof ContextWrapper) {
            if (context instanceof BaseActivity) {
                return (BaseActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
