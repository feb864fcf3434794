/*
 * One item of the player's action row, laid out as a horizontal, vertically centered pair of an
 * icon and a label. Both children duplicate this view's drawable state, so their focused and
 * selected looks follow the item's. setData takes the icon resource from ActionData.count and the
 * text from countText.
 */
package j5;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import k5.ActionData;

/** One focusable item of the player's action row: the action's icon and label, drawn in its focus and selected states. */
public class ActionItemView extends LinearLayout {
    public ActionData data = null;
    public final ImageView iconView;
    public final TextView labelView;

    public ActionItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        iconView = new ImageView(context);
        // Without duplicating the parent's state, the icon and label would not change when the
        // item is focused or selected.
        iconView.setDuplicateParentStateEnabled(true);
        labelView = new TextView(context);
        labelView.setDuplicateParentStateEnabled(true);
        addView(iconView);
        addView(labelView);
    }

    /**
     * data must not be null, and its count is passed to setImageResource as a drawable resource
     * id.
     */
    public void setData(ActionData data) {
        this.data = data;
        iconView.setImageResource(data.count);
        labelView.setText(data.countText);
    }

    public ActionData getData() {
        return data;
    }

    public void setBottomMargin(int margin) {
        // The cast relies on the LinearLayout.LayoutParams set in the constructor. Setting the
        // params back makes the view lay out again with the new margin.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
        params.bottomMargin = margin;
        setLayoutParams(params);
    }
}
