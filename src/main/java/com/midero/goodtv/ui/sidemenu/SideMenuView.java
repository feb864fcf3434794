/*
 * Builds a D-pad driven side menu: setMenuItems turns a list of MenuItemInfo into focusable item
 * views and wires their focus chain, key handling and focus callbacks. When an item gains focus,
 * it becomes selectedIndex and is marked selected, and the SideMenuActivityListener either adds
 * and shows that item's fragment or starts its activity. Pressing right or center on a fragment
 * item collapses the menu to a narrow strip without labels and hands focus back to the visible
 * fragment; updateMenuWidth widens it again to the parent's width. setMenuItems must run before
 * the other public methods, which read the item views it creates, and its listener must be a
 * SideMenuActivityListener.
 */
package com.midero.goodtv.ui.sidemenu;

import app.common.AppLog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.base.DispatchTask;

import app.base2.FragmentSwitcher;
import app.base2.SideMenuActivityListener;

import app.binding.TileLayouts;

import app.sidemenu.MenuItemInfo;
import app.sidemenu.SideMenuItemView;

import app.util.AnalyticsBundles;
import app.util.AppVersion;

import app.util.ViewUtils;

import com.midero.goodtv.ui.home.advancedfilter.AdvancedFilterFragment;
import com.midero.goodtv.ui.home.channel.ChannelFragment;
import com.midero.goodtv.ui.home.donate.DonateFragment;
import com.midero.goodtv.ui.home.home.HomeFragment;
import com.midero.goodtv.ui.home.home.HomeViewModel;
import com.midero.goodtv.ui.home.member.MemberFragment;
import com.midero.goodtv.ui.home.program.ProgramFragment;
import com.midero.goodtv.ui.home.program.component.ProgramTagViewGridView;
import com.midero.goodtv.ui.home.search.SearchFragment;

import java.util.ArrayList;
import java.util.Locale;

import tv.goodtv.app.goodtv.cn.R;

/**
 * Side menu built from a vertical list of item views.
 * Expands to show labels while focused and collapses to a narrow strip when focus moves into the content.
 */
public class SideMenuView extends RelativeLayout {

    public static final int defaultIndex = 0;
    /**
     * True while the menu is at full width with labels; set by updateMenuWidth and cleared by the
     * collapse in keyListener.
     */
    public boolean menuExpanded = true;

    public Context context;
    public TileLayouts binding = null;
    public ArrayList<MenuItemInfo> menuItems = null;
    public SideMenuListener listener = null;
    /**
     * Index into menuItems of the item that last gained focus, or -1 before any item has; the
     * focus listener keeps it in step with each child's selected state.
     */
    public int selectedIndex = -1;

    /**
     * Shared by every item view: acts only on key-down of D-pad right or center, and branches on
     * the kind of the item at selectedIndex.
     */
    public OnKeyListener keyListener = (v, keyCode, event) -> {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                // Looks the item up through selectedIndex, which the focus listener sets when an
                // item gains focus, rather than through v.
                MenuItemInfo itemInfo = menuItems.get(selectedIndex);
                if (itemInfo != null) {
                    // Kind 1 items go through the fragment path below and kind 2 items through
                    // onShowActivity; any other kind falls through to return false.
                    boolean isFragment = (itemInfo.kind == 1);
                    boolean isActivity = (itemInfo.kind == 2);

                    if (isFragment) {
                        // Collapse the menu and hand focus back to the current page
                        menuExpanded = false;
                        // These three changes, a black background, a 90dp width and hidden labels,
                        // are the collapsed state; updateMenuWidth reverses each of them.
                        binding.secondaryContainer.setBackgroundResource(R.color.achromatic_black);
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) binding.secondaryContainer.getLayoutParams();
                        params.width = context.getResources().getDimensionPixelSize(R.dimen.padding_90dp);
                        setLabelsVisible(false);

                        if (listener != null) {
                            // The cast requires the listener to be a SideMenuActivityListener.
                            // Each branch puts focus back where the current fragment last recorded
                            // it, e.g. HomeFragment row currentRow, column currentColumn;
                            // fragments of other types get no focus request here.
                            Fragment fragment = ((SideMenuActivityListener) listener)
                                    .activity.fragmentNavigator.currentFragment;
                            if (fragment instanceof HomeFragment) {
                                HomeFragment homeFragment = (HomeFragment) fragment;
                                AppLog.log(new StringBuilder().append("HomeFragment restoreFocus ")
                                        .append(homeFragment.currentRow).append(", "), homeFragment.currentColumn);
                                homeFragment.setSelectedPosition(homeFragment.currentRow, true,
                                        new ChannelFragment.ChannelFocusTarget(homeFragment.currentColumn));
                            } else if (fragment instanceof ChannelFragment) {
                                ChannelFragment channelFragment = (ChannelFragment) fragment;
                                AppLog.log(new StringBuilder().append("ChannelFragment restoreFocus ")
                                        .append(channelFragment.selectedRow).append(", "), channelFragment.selectedItem);
                                channelFragment.setSelectedPosition(channelFragment.selectedRow, true,
                                        new ChannelFragment.ChannelFocusTarget(channelFragment.selectedItem));
                            } else if (fragment instanceof DonateFragment) {
                                ((DonateFragment) fragment).binding.rightLayout.requestFocus();
                            } else if (fragment instanceof MemberFragment) {
                                ((MemberFragment) fragment).restoreFocus();
                            } else if (fragment instanceof ProgramFragment) {
                                ((ProgramTagViewGridView) ((ProgramFragment) fragment).binding.tagGridView).requestFocus();
                            } else if (fragment instanceof SearchFragment) {
                                SearchFragment searchFragment = (SearchFragment) fragment;
                                AppLog.logDebug("SearchFragment restoreFocus");
                                searchFragment.setSelectedPosition(searchFragment.currentRow, true,
                                        new ChannelFragment.ChannelFocusTarget(searchFragment.currentColumn));
                            } else if (fragment instanceof AdvancedFilterFragment) {
                                AdvancedFilterFragment filterFragment = (AdvancedFilterFragment) fragment;
                                AppLog.logDebug("AdvancedFilterFragment restoreFocus");
                                filterFragment.setSelectedPosition(filterFragment.currentRow, true,
                                        new ChannelFragment.ChannelFocusTarget(filterFragment.currentColumn));
                            }
                        }
                        // Consuming the key stops the framework's own focus search from also
                        // moving focus after the fragment has taken it.
                        return true;
                    } else if (isActivity) {
                        if (listener != null) {
                            Class targetClass = (Class) itemInfo.target;
                            ((SideMenuActivityListener) listener).onShowActivity(targetClass);
                        }
                        // The focus listener already calls onShowActivity when a kind 2 item gains
                        // focus, so this key press requests the same activity a second time.
                        return true;
                    }
                }
            }
        }
        // Key-up events, other keys and items of other kinds fall to default handling, so up and
        // down follow the focus chain built in setMenuItems.
        return false;
    };

    /**
     * Callback for menu items that open an activity; the rest of this class casts it to
     * SideMenuActivityListener to reach the fragment navigator.
     */
    public interface SideMenuListener {
        void onShowActivity(Class cls);
    }

    public SideMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        View view = LayoutInflater.from(context).inflate(R.layout.view_side_menu, null, false);
        // missingId always names the view about to be looked up, so if any lookup returns null the
        // exception below reports exactly that view.
        int missingId = R.id.llMenu;
        LinearLayout llMenu = (LinearLayout) ViewUtils.findChildViewById(view, R.id.llMenu);
        if (llMenu != null) {
            missingId = R.id.rlRoot;
            RelativeLayout rlRoot = (RelativeLayout) ViewUtils.findChildViewById(view, R.id.rlRoot);
            if (rlRoot != null) {
                missingId = R.id.tvVersion;
                TextView versionView = (TextView) ViewUtils.findChildViewById(view, R.id.tvVersion);
                if (versionView != null) {
                    // Only reached once all three views were found; the binding's root is then
                    // attached as this view's child.
                    binding = new TileLayouts((RelativeLayout) view, llMenu, rlRoot, versionView, 4);
                    addView(binding.getContainer());

                    String versionInfo = this.context.getString(R.string.version_info_china);
                    TextView tvVersion = (TextView) binding.secondaryView;
                    // The version resource is a format pattern filled with the app's version name,
                    // using the default locale.
                    tvVersion.setText(String.format(Locale.getDefault(), versionInfo, AppVersion.getVersionName(this.context)));
                    return;
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Replaces the item list and listener, rebuilds one SideMenuItemView per item, links their
     * focus, then expands the menu and focuses an item.
     */
    public final void setMenuItems(ArrayList<MenuItemInfo> menuItems, SideMenuListener listener) {
        // Captured before the field is overwritten: the first call focuses the item at index 2,
        // later calls refocus the previous selectedIndex.
        boolean firstTime = (this.menuItems == null);
        this.menuItems = menuItems;
        this.listener = listener;

        ((LinearLayout) binding.primaryView).removeAllViews();
        // Existing item views were removed just above, so calling this again rebuilds the menu
        // rather than appending to it.
        for (int i = 0; i < this.menuItems.size(); i++) {
            SideMenuItemView sideMenuItemView = new SideMenuItemView(context);
            sideMenuItemView.setMenuInfo(this.menuItems.get(i));
            sideMenuItemView.setFocusable(true);
            sideMenuItemView.setFocusableInTouchMode(true);
            ((LinearLayout) binding.primaryView).addView(sideMenuItemView);
        }

        int childCount = ((LinearLayout) binding.primaryView).getChildCount();
        for (int i = 0; i < childCount; i++) {
            SideMenuItemView sideMenuItemView;
            // Left always points at the item itself so focus cannot leave the menu leftward; the
            // first item also points up to itself and the last down to itself, pinning focus at
            // both ends. With one item only this branch runs, and getChildAt(1) returns null, so
            // no down target is set.
            if (i == 0) {
                sideMenuItemView = (SideMenuItemView) ((LinearLayout) binding.primaryView).getChildAt(i);
                sideMenuItemView.setNextFocusUpId(sideMenuItemView.getId());
                sideMenuItemView.setNextFocusLeftId(sideMenuItemView.getId());
                SideMenuItemView below = (SideMenuItemView) ((LinearLayout) binding.primaryView).getChildAt(i + 1);
                if (below != null) {
                    sideMenuItemView.setNextFocusDownId(below.getId());
                }
            } else if (i == childCount - 1) {
                sideMenuItemView = (SideMenuItemView) ((LinearLayout) binding.primaryView).getChildAt(i);
                sideMenuItemView.setNextFocusDownId(sideMenuItemView.getId());
                sideMenuItemView.setNextFocusLeftId(sideMenuItemView.getId());
                SideMenuItemView above = (SideMenuItemView) ((LinearLayout) binding.primaryView).getChildAt(i - 1);
                if (above != null) {
                    sideMenuItemView.setNextFocusUpId(above.getId());
                }
            } else {
                sideMenuItemView = (SideMenuItemView) ((LinearLayout) binding.primaryView).getChildAt(i);
                sideMenuItemView.setNextFocusLeftId(sideMenuItemView.getId());
                SideMenuItemView above = (SideMenuItemView) ((LinearLayout) binding.primaryView).getChildAt(i - 1);
                if (above != null) {
                    sideMenuItemView.setNextFocusUpId(above.getId());
                }
                SideMenuItemView below = (SideMenuItemView) ((LinearLayout) binding.primaryView).getChildAt(i + 1);
                if (below != null) {
                    sideMenuItemView.setNextFocusDownId(below.getId());
                }
            }
            // The shared key listener finds the item through selectedIndex, which the focus
            // listener attached next keeps current.
            sideMenuItemView.setOnKeyListener(keyListener);
            setupFocusListener(sideMenuItemView);
        }

        // Expanding first means the menu is at full width before the focus request below triggers
        // navigation.
        updateMenuWidth();
        setMenuIndex(firstTime ? 2 : selectedIndex);
    }

    /**
     * Returns 0 when the parent is not a RelativeLayout or has not been laid out yet;
     * updateMenuWidth treats 0 as not ready.
     */
    private int getParentWidth() {
        android.view.ViewParent parent = getParent();
        if (parent instanceof RelativeLayout) {
            return ((RelativeLayout) parent).getWidth();
        }
        return 0;
    }

    /**
     * Negative or out-of-range indices are ignored, including -1 and the index 2 on a menu with
     * fewer than three items. Requesting focus fires the focus listener, which does the selection
     * and navigation.
     */
    private void setMenuIndex(int index) {
        int childCount = ((LinearLayout) binding.primaryView).getChildCount();
        if (childCount > 0 && index >= 0 && index < childCount) {
            AppLog.logDebug("SideMenuView setMenuIndex " + index);
            SideMenuItemView selectedView = (SideMenuItemView) ((LinearLayout) binding.primaryView).getChildAt(index);
            selectedView.requestFocus();
        }
    }

    private void setupFocusListener(View view) {
        // Reacts only to gained focus; losing focus does nothing.
        view.setOnFocusChangeListener((v, hasFocus) -> {
            if ((v instanceof SideMenuItemView)) {
                SideMenuItemView sideMenuItemView = (SideMenuItemView) v;
                MenuItemInfo newItemInfo = sideMenuItemView.getMenuInfo();
                MenuItemInfo titleInfo = sideMenuItemView.getMenuInfo();
                int foundIndex = -1;
                // The index is found by case-insensitive title match, so with duplicate titles the
                // first one wins, and an unmatched title leaves foundIndex at -1.
                for (int i = 0; i < menuItems.size(); i++) {
                    if (menuItems.get(i).title.compareToIgnoreCase(titleInfo.title) == 0) {
                        foundIndex = i;
                        break;
                    }
                }

                if (hasFocus) {
                    // When focus moves to a different item and the previous item's type is 2, the
                    // fragment for that item's target class is removed from the navigator.
                    if (selectedIndex != -1 && selectedIndex != foundIndex) {
                        MenuItemInfo itemInfo = menuItems.get(selectedIndex);
                        boolean lastIsActivity = (itemInfo.type == 2);
                        if (lastIsActivity && listener != null &&
                                itemInfo.target != null) {
                            Class targetClass = (Class) itemInfo.target;
                            AppLog.logDebug(new StringBuilder("onRemoveFragment targetClass = ")
                                    .append(targetClass.getName()).toString());
                            ((SideMenuActivityListener) listener).activity.fragmentNavigator.remove(targetClass);
                        }
                    }

                    // Analytics parameters for the donate entry; the bundle is built but not sent
                    if (selectedIndex != foundIndex && foundIndex == 6) {
                        // Runs only when focus reaches index 6 from a different index; every value
                        // is a fixed string except the member id from AnalyticsBundles.
                        Bundle params = new Bundle();
                        String position = "\u4e0d\u9069\u7528";
                        params.putString("\u4f4d\u7f6e", position);
                        String page = "\u5949\u737b";
                        params.putString("\u9801\u9762", TextUtils.isEmpty(page) ? "" : page);
                        String previousContent = "\u4e0d\u9069\u7528";
                        params.putString("\u9ede\u524d\u64ad\u904e\u5167\u5bb9", previousContent);
                        String channelId = "\u4e0d\u9069\u7528";
                        params.putString("\u983b\u9053ID", channelId);
                        String videoId = "\u4e0d\u9069\u7528";
                        params.putString("\u5f71\u7247ID", videoId);
                        params.putString("\u6703\u54e1ID", AnalyticsBundles.getMemberId());
                    }

                    // Updated before navigating, so the key listener and a later restoreMenuState
                    // see the new item; the loop leaves exactly one child selected, or none when
                    // foundIndex is -1.
                    selectedIndex = foundIndex;
                    int childCount = ((LinearLayout) binding.primaryView).getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        SideMenuItemView currentChild = (SideMenuItemView) ((LinearLayout) binding.primaryView).getChildAt(i);
                        currentChild.setSelected(i == selectedIndex);
                    }

                    AppLog.log(new StringBuilder("SideMenuView onFocusGained "), selectedIndex);
                    if (listener != null) {
                        // Kind 1 items switch fragments on focus alone, so moving up or down
                        // through the menu changes the visible page at each step.
                        if (newItemInfo.kind == 1) {
                            Class targetClass = (Class) newItemInfo.target;
                            SideMenuActivityListener activityListener = (SideMenuActivityListener) listener;
                            AppLog.logDebug(new StringBuilder("onShowFragment targetClass: ")
                                    .append(targetClass.getName()).toString());
                            FragmentSwitcher switcher = activityListener.activity.fragmentNavigator;
                            Fragment current = switcher.currentFragment;
                            if (current instanceof HomeFragment) {
                                HomeViewModel viewModel = ((HomeFragment) current).viewModel;
                                if (viewModel != null) {
                                    // The home page's view model is flagged before another
                                    // fragment is shown, so it refreshes when shown again.
                                    viewModel.needsRefresh = true;
                                }
                            }
                            // Create the target fragment only if it is not added yet
                            if (switcher.fragmentManager.findFragmentByTag(targetClass.getName()) == null) {
                                // The fragment is created by reflection from the target class
                                // name, which needs a public no-argument constructor; a failure is
                                // only printed, and show below still runs with that name.
                                try {
                                    Fragment fragment = (Fragment) Class.forName(targetClass.getName()).newInstance();
                                    activityListener.activity.fragmentNavigator.add(fragment);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Fragments are looked up and shown by a tag equal to the class name,
                            // the same key used by findFragmentByTag above.
                            activityListener.activity.fragmentNavigator.show(targetClass.getName());
                        } else if (newItemInfo.kind == 2) {
                            // Kind 2 items start their activity as soon as they gain focus, before
                            // any key press.
                            Class targetClass = (Class) newItemInfo.target;
                            ((SideMenuActivityListener) listener).onShowActivity(targetClass);
                        }
                    }
                }
            }
        });
    }

    /**
     * Shows or hides each item's label and the version text; GONE rather than INVISIBLE, so hidden
     * labels take no space in the collapsed strip.
     */
    public final void setLabelsVisible(boolean visible) {
        int childCount = ((LinearLayout) binding.primaryView).getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Assumes every child of the menu layout is a SideMenuItemView, which holds because
            // setMenuItems adds only those.
            TextView label = (TextView) ((SideMenuItemView) ((LinearLayout) binding.primaryView).getChildAt(i)).binding.thirdView;
            label.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        TextView tvVersion = (TextView) binding.secondaryView;
        if (visible) {
            tvVersion.setVisibility(View.VISIBLE);
        } else {
            tvVersion.setVisibility(View.GONE);
        }
    }

    /**
     * Expanded state: full parent width, the side_menu_bg background and visible labels. While
     * getParentWidth returns 0 it only posts a DispatchTask to this view after 200 ms and changes
     * nothing else.
     */
    public final void updateMenuWidth() {
        int parentWidth = getParentWidth();
        if (parentWidth == 0) {
            // Parent not laid out yet; try again shortly
            postDelayed(new DispatchTask(this, 21), 200L);
        } else {
            menuExpanded = true;
            binding.secondaryContainer.setBackgroundResource(R.drawable.side_menu_bg);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) binding.secondaryContainer.getLayoutParams();
            params.width = parentWidth;
            setLabelsVisible(true);
        }
    }

    /**
     * Refocuses the last selected item, which runs the focus listener's navigation if focus
     * actually moves there, then expands the menu; with selectedIndex -1 it only expands.
     */
    public final void restoreMenuState() {
        setMenuIndex(selectedIndex);
        updateMenuWidth();
    }

    /**
     * Moves focus to the given index, triggering the same selection and navigation as a D-pad
     * move, then expands the menu; invalid indices only expand it.
     */
    public final void selectMenuIndex(int index) {
        setMenuIndex(index);
        updateMenuWidth();
    }
}
