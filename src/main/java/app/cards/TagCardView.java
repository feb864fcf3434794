/*
 * Renders a single text tag whose look comes from a numeric style, and whose text, icon and
 * highlight come from a MenuItem. The constructor inflates the layout, builds the binding and
 * applies style 1. setTagData then stores the item, reapplies its style, builds the label, adds an
 * optional icon and calls refreshSelectionState. Each selection change goes through setSelected,
 * which reapplies the style before refreshSelectionState, so the "current" highlight read from
 * PreferenceCache is drawn on a freshly reset look.
 */
package app.cards;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.binding.SeekLayouts;

import app.config.PreferenceCache;

import app.model.MenuItem;

import app.util.ViewUtils;

import tv.goodtv.app.goodtv.cn.R;

public final class TagCardView extends RelativeLayout {
    /**
     * Set by the constructor, and every styling method writes through its text view, so it must
     * exist before any other method runs.
     */
    public SeekLayouts binding = null;

    /**
     * Last value passed to setTagStyle. It starts at -1, but the constructor sets it to 1, and
     * setTagSelected reads it to restore the look after a selection change.
     */
    public int tagStyle = -1;

    /**
     * Item shown by this tag. refreshSelectionState reads its style, row and id, so it must be set
     * through setTagData before a selection change while a PreferenceCache instance exists.
     */
    public MenuItem tagData = null;

    public void setTagData(MenuItem value) {
        this.tagData = value;
        // Applying the style first lets a positive icon_res below replace the history drawable
        // that style 2 sets, instead of being overwritten by it.
        this.setTagStyle(this.tagData.getStyle());

        String displayName = tagData.getName();
        int rowId = tagData.getRowId();

        // A "# " prefix is added for style 3 on any row, for style 6 only on row 11, and otherwise
        // for row 2 whatever the style. For example, style 1 on row 2 with name "News" gives "#
        // News", and style 6 on row 2 also gets it through the last branch.
        if (tagStyle == 3) {
            displayName = "# " + displayName;
        } else if (tagStyle == 6 && rowId == 11) {
            displayName = "# " + displayName;
        }
        else if(rowId == 2) {
            displayName = "# " + displayName;
        }
        if (TextUtils.isEmpty(displayName)) {
            displayName = "";
        }
        binding.textView.setText(displayName);

        // A missing or JSON-null "icon_res" key keeps -1, and only a positive resource id below
        // draws an icon.
        int resId = -1;
        if (tagData.json != null && !tagData.json.isNull("icon_res")) {
            resId = tagData.json.optInt("icon_res");
        }
        if (resId > 0) {
            // The icon goes at the start edge, left in left-to-right layouts, with 8dp between it
            // and the text.
            binding.textView.setCompoundDrawablesRelativeWithIntrinsicBounds(resId, 0, 0, 0);
            binding.textView.setCompoundDrawablePadding(
                getResources().getDimensionPixelSize(R.dimen.padding_8dp)
            );
        }
        // Run last so the highlight for a cached current item is drawn over the finished text,
        // background and icon.
        this.refreshSelectionState();
    }

    public void setBottomMargin(int value) {
        // Edits the secondary container's existing layout params in place. The parent must supply
        // MarginLayoutParams, or the cast throws ClassCastException.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)
                binding.secondaryContainer.getLayoutParams();
        params.bottomMargin = value;
    }

    @Override
    public void setSelected(boolean selected) {
        // The card's own state is updated first, then the inner text view and its styling follow
        // through setTagSelected.
        super.setSelected(selected);
        setTagSelected(selected);
    }

    // Marks an unselected tag as current when its item matches the one cached for its row.
    public final void refreshSelectionState() {
        // A selected tag keeps its selector look and gets no "current" highlight, and nothing is
        // marked while no PreferenceCache instance exists.
        if (isSelected() || !PreferenceCache.hasInstance())
            return;
        int style = tagData.getStyle();
        // Style 1 maps rows 1, 2 and 3 to the selected group, recommend and program tags; other rows
        // get no highlight.
        if (style == 1) {
            // Each row branch returns early unless the cached item for that row is non-null and
            // has the same id, so only a match reaches the shared highlight below.
            if( tagData.getRowId() == 1 ){
                MenuItem item = PreferenceCache.getInstance().selectedGroupTag;
                if(item == null || item.getId() != tagData.getId()){
                    return;
                }
            }else if(tagData.getRowId() == 2){
                MenuItem item = PreferenceCache.getInstance().selectedRecommendTag;
                if(item == null || item.getId() != tagData.getId()){
                    return;
                }
            }else if(tagData.getRowId() == 3){
                MenuItem item = PreferenceCache.getInstance().selectedProgramTag;
                if(item == null || item.getId() != tagData.getId()){
                    return;
                }
            }else{
                return;
            }
            binding.textView.setBackgroundResource(R.drawable.tag_normal_bg_current_deselected);
            binding.textView.setTextColor(getResources().getColorStateList(R.color.greyish_brown, null));
        } else if (style == 2) {
            // Style 2 highlights only on row 4, when the item matches the cached search record,
            // and also swaps the history icon for its selected variant.
            if (tagData.getRowId() != 4)
                return;
            MenuItem cache = PreferenceCache.getInstance().selectedSearchRecord;
            if (cache == null || cache.getId() != tagData.getId())
                return;
            binding.textView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.drawable.size_16_name_history_state_selected, 0, 0, 0);
            binding.textView.setBackgroundResource(R.drawable.tag_normal_bg_current_deselected);
            binding.textView.setTextColor(getResources().getColorStateList(R.color.greyish_brown, null));
        } else if (style == 3) {
            // On row 4 the compound drawable is cleared whether or not the item matches the cached
            // search record; other rows are left as styled.
            if (tagData.getRowId() == 4) {
                MenuItem cache = PreferenceCache.getInstance().selectedSearchRecord;
                if (cache != null && cache.getId() == tagData.getId()) {
                    binding.textView.setBackgroundResource(R.drawable.tag_normal_bg_current_deselected);
                    binding.textView.setTextColor(getResources().getColorStateList(R.color.greyish_brown, null));
                }
                binding.textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,0,0);
            }
        } else if (style == 4) {
            // Filter rows 5 to 9 map to program, attribute, year, language and sort in that order.
            // A match changes only the background, so the text color from style 4 is kept.
            if( tagData.getRowId() == 5 ){
                MenuItem item = PreferenceCache.getInstance().selectedFilterProgram;
                if(item == null || item.getId() != tagData.getId()){
                    return;
                }
            }else if(tagData.getRowId() == 6){
                MenuItem item = PreferenceCache.getInstance().selectedFilterAttribute;
                if(item == null || item.getId() != tagData.getId()){
                    return;
                }
            }else if(tagData.getRowId() == 7){
                MenuItem item = PreferenceCache.getInstance().selectedFilterYear;
                if(item == null || item.getId() != tagData.getId()){
                    return;
                }
            }else if(tagData.getRowId() == 8){
                MenuItem item = PreferenceCache.getInstance().selectedFilterLanguage;
                if(item == null || item.getId() != tagData.getId()){
                    return;
                }
            }else if(tagData.getRowId() == 9){
                MenuItem item = PreferenceCache.getInstance().selectedFilterSort;
                if(item == null || item.getId() != tagData.getId()){
                    return;
                }
            }else {
                return;
            }
            binding.textView.setBackgroundResource(R.drawable.tag_advanced_filter_bg_current_selected);
            return;
        }else if( style == 7 ){
            // Style 7 is highlighted only on row 12 against the cached schedule date, with white
            // text on the schedule background. Styles 5, 6 and any other value get no highlight.
            if( tagData.getRowId() != 12 ){
                return;
            }
            MenuItem item = PreferenceCache.getInstance().selectedScheduleDate;
            if(item == null || item.getId() != tagData.getId()){
                return;
            }
            binding.textView.setBackgroundResource(R.drawable.tag_schedule_bg_current_selected);
            binding.textView.setTextColor(getResources().getColorStateList(R.color.achromatic_white, null));
        }
    }

    private void setTagSelected(boolean value) {
        // The inner text view carries the selected state too, so its selector backgrounds and
        // color lists switch along with the card.
        binding.textView.setSelected(value);
        // Call the helper function that re-applies the visual appearance for this style.
        setTagStyle(tagStyle);
        // Refresh tag selection.
        refreshSelectionState();
    }

    public TagCardView(Context context) {
        super(context);
        // Inflated without a parent, so the root's XML layout_ attributes are not applied; the
        // root is attached by addView below.
        View rootView =
                LayoutInflater.from(context).inflate(R.layout.view_tag_card, null, false);
        // resourceId always holds the id being looked up, so when a lookup fails the exception
        // names the first missing view.
        int resourceId = R.id.rlRoot;
        RelativeLayout rlRoot = (RelativeLayout) ViewUtils.findChildViewById(rootView, R.id.rlRoot);
        if (rlRoot != null) {
            resourceId = R.id.tvTag;
            TextView textView = (TextView) ViewUtils.findChildViewById(rootView, R.id.tvTag);
            if (textView != null) {
                binding = new SeekLayouts((RelativeLayout) rootView, rlRoot, textView, 1);
                addView((View) rootView);
                // Style 1 gives a freshly built card the normal look until setTagData applies the
                // item's own style.
                this.setTagStyle(1);
                return;
            }
        }
        String missingId = rootView.getResources().getResourceName(resourceId);
        // Reached only when rlRoot or tvTag is absent from the inflated layout.
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }

    /**
     * Records the style and applies its text size, padding, height and colors to the inner text
     * view. Styles 1 and 3 share the normal look, and a value outside 1 to 7 is only recorded.
     */
    private void setTagStyle(int value) {
        this.tagStyle = value;
        if (value == 1) {
            this.applyNormalStyle();
        } else if (value == 2) {
            this.applyNormalStyle();
            // Style 2 is the normal look plus the history-search icon at the start edge, 2dp from
            // the text.
            binding.textView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.drawable.tag_history_search_selector, 0, 0, 0);
            binding.textView.setCompoundDrawablePadding(
                getResources().getDimensionPixelSize(R.dimen.padding_2dp)
            );
        } else if (value == 3) {
            this.applyNormalStyle();
        } else if (value == 4) {
            // Style 4 uses the advanced-filter background, 16sp text, 10dp by 3dp padding and a
            // 30dp height.
            Resources resources = getResources();
            int textSize = resources.getDimensionPixelSize(R.dimen.textsize_16sp);
            int hpd = resources.getDimensionPixelSize(R.dimen.padding_10dp);
            int vpd = resources.getDimensionPixelSize(R.dimen.padding_3dp);
            binding.textView.setBackgroundResource(
                R.drawable.tag_advanced_filter_bg_selector);
            binding.textView.setTextColor(resources.getColorStateList(
                                              R.color.tag_normal_text_color_selector, null));
            setTagTextSize(textSize);
            ViewGroup.LayoutParams params = binding.textView.getLayoutParams();
            params.height = resources.getDimensionPixelSize(R.dimen.padding_30dp);
            binding.textView.setLayoutParams(params);
            binding.textView.setPadding(hpd, vpd, hpd, vpd);
        } else if (value == 5) {
            // Style 5 is a bold action button 42dp high, with 16sp text and 12dp by 10dp padding.
            Resources resources = getResources();
            int textSize = resources.getDimensionPixelSize(R.dimen.textsize_16sp);
            int hpd = resources.getDimensionPixelSize(R.dimen.padding_12dp);
            int vpd = resources.getDimensionPixelSize(R.dimen.padding_10dp);
            binding.textView.setBackgroundResource(
                R.drawable.tag_action_btn_selector);
            binding.textView.setTextColor(resources.getColorStateList(
                                              R.color.tag_normal_text_color_selector, null));
            binding.textView.setTypeface(binding.textView.getTypeface(), Typeface.BOLD);
            setTagTextSize(textSize);
            ViewGroup.LayoutParams params = binding.textView.getLayoutParams();
            params.height = resources.getDimensionPixelSize(R.dimen.padding_42dp);
            binding.textView.setLayoutParams(params);
            binding.textView.setPadding(hpd, vpd, hpd, vpd);
        } else if (value == 6) {
            // Style 6 matches style 5 but uses its own button background and 26dp horizontal
            // padding.
            Resources resources = getResources();
            int textSize = resources.getDimensionPixelSize(R.dimen.textsize_16sp);
            int hpd = resources.getDimensionPixelSize(R.dimen.padding_26dp);
            int vpd = resources.getDimensionPixelSize(R.dimen.padding_10dp);
            binding.textView.setBackgroundResource(
                R.drawable.tag_action_btn2_selector);
            binding.textView.setTextColor(resources.getColorStateList(
                                              R.color.tag_normal_text_color_selector, null));
            binding.textView.setTypeface(binding.textView.getTypeface(), Typeface.BOLD);
            setTagTextSize(textSize);
            ViewGroup.LayoutParams params = binding.textView.getLayoutParams();
            params.height = resources.getDimensionPixelSize(R.dimen.padding_42dp);
            binding.textView.setLayoutParams(params);
            binding.textView.setPadding(hpd, vpd, hpd, vpd);
        } else if (value == 7) {
            // Style 7 is the only style that sets a fixed width, 81dp by 36dp, and it removes all
            // padding.
            Resources resources = getResources();
            int textSize = resources.getDimensionPixelSize(R.dimen.textsize_13sp);
            binding.textView.setBackgroundResource(
                R.drawable.tag_schedule_bg_selector);
            binding.textView.setTextColor(resources.getColorStateList(
                                              R.color.tag_schedule_text_color_selector, null));
            setTagTextSize(textSize);
            ViewGroup.LayoutParams params = binding.textView.getLayoutParams();
            params.width = resources.getDimensionPixelSize(R.dimen.padding_81dp);
            params.height= resources.getDimensionPixelSize(R.dimen.padding_36dp);
            binding.textView.setLayoutParams(params);
            binding.textView.setPadding(0, 0, 0, 0);
        }
    }

    private void setTagTextSize(int size) {
        // The sizes passed in are already pixels from getDimensionPixelSize, so the pixel unit
        // keeps them from being scaled again as sp.
        binding.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * Default look used by styles 1, 2 and 3: 13sp text, 12dp by 6dp padding, a 30dp height, and
     * the normal background and color selectors.
     */
    public final void applyNormalStyle() {
        Resources resources = getResources();
        int textSize = resources.getDimensionPixelSize(R.dimen.textsize_13sp);
        int hpd = resources.getDimensionPixelSize(R.dimen.padding_12dp);
        int vpd = resources.getDimensionPixelSize(R.dimen.padding_6dp);
        binding.textView.setBackgroundResource(
            R.drawable.tag_normal_bg_selector);
        binding.textView.setTextColor(resources.getColorStateList(
                                          R.color.tag_normal_text_color_selector, null));
        setTagTextSize(textSize);
        // The params are edited and set back so the new height is requested on the text view.
        ViewGroup.LayoutParams params = binding.textView.getLayoutParams();
        params.height = resources.getDimensionPixelSize(R.dimen.padding_30dp);
        binding.textView.setLayoutParams(params);
        binding.textView.setPadding(hpd, vpd, hpd, vpd);
    }

}
