/*
 * Builds one row of a side menu: the constructor inflates a layout with an icon button and a label
 * and attaches it through a SwitcherLayouts binding. setMenuInfo then fills the row from a
 * MenuItemInfo and sizes it in one of two styles by item type, and setSelected carries the
 * selected state down to the icon and label. The binding is set in the constructor or the
 * constructor throws, so later calls rely on it being present.
 */
package app.sidemenu;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.binding.SwitcherLayouts;

import app.util.ViewUtils;

import tv.goodtv.app.goodtv.cn.R;

public final class SideMenuItemView
    extends RelativeLayout
{
  /**
   * Set only when the constructor finds both child views; firstView is the icon button, thirdView
   * the label and secondContainer the row whose height is changed.
   */
  public SwitcherLayouts binding = null;

  public MenuItemInfo menuInfo = null;

  public Context context;

  public SideMenuItemView(Context paramContext) {
    super(paramContext);
    this.context = paramContext;

    // Inflated with a null parent, so the root has no layout params until addView attaches it to
    // this view.
    View view = LayoutInflater.from(paramContext).inflate(R.layout.view_side_menu_item, null, false);
    // Updated before each lookup so the exception below names the first view that was not found.
    int missingId = R.id.ibMenu;
    ImageButton button = (ImageButton) ViewUtils.findChildViewById(view, R.id.ibMenu);
    if (button != null) {
      RelativeLayout layout = (RelativeLayout) view;
      missingId = R.id.tvMenu;
      TextView textView = (TextView) ViewUtils.findChildViewById(view, R.id.tvMenu);
      if (textView != null) {
        addView((this.binding = new SwitcherLayouts(layout, button, layout, textView, 4)).getContainer());
        return;
      }
    }
    String resourceName = view.getResources().getResourceName(missingId);
    // Reached only when ibMenu or tvMenu is absent from the layout.
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

  /**
   * Requires a non-null argument, since its fields are read without a check.
   */
  public void setMenuInfo(MenuItemInfo paramMenuItemInfo) {
    this.menuInfo = paramMenuItemInfo;

    String str = paramMenuItemInfo.title;
    int i = paramMenuItemInfo.iconResId;

    ((TextView) this.binding.thirdView).setText(TextUtils.isEmpty((CharSequence) str) ? "" : str);
    ((ImageButton) this.binding.firstView).setImageResource((i == -1) ? R.color.transparent : i);

    // Type 2 items use a taller row, a larger icon and larger text
    boolean bool = (paramMenuItemInfo.type == 2) ? true : false;
    // Both branches set every size they touch, so calling again with another type fully switches
    // the style.
    if (bool == true) {

      ViewGroup.LayoutParams layoutParams = ((RelativeLayout) this.binding.secondContainer).getLayoutParams();
      // The casts require the views' params to be RelativeLayout.LayoutParams; other params would
      // throw ClassCastException.
      RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams)layoutParams;
      layoutParams1.height = this.context.getResources().getDimensionPixelSize(R.dimen.padding_64dp);
      // A bottom margin of padding_40dp separates this taller row from the next one.
      layoutParams1.setMargins(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.padding_40dp));

      int j = getResources().getDimensionPixelSize(R.dimen.padding_29dp);
      int k = this.context.getResources().getDimensionPixelSize(R.dimen.padding_32dp);
      layoutParams = ((ImageButton) this.binding.firstView).getLayoutParams();
      RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams)layoutParams;
      layoutParams2.width = k;
      layoutParams2.height = k;
      // Gives a padding_32dp square icon with padding_29dp on each side.
      layoutParams2.setMargins(j, 0, j, 0);
      ((ImageButton) this.binding.firstView).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
      ((TextView) this.binding.thirdView).setTextSize(0, this.context.getResources().getDimensionPixelSize(R.dimen.textsize_19sp));
    } else {

      ViewGroup.LayoutParams layoutParams = ((RelativeLayout) this.binding.secondContainer).getLayoutParams();
      RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams)layoutParams;
      layoutParams2.height = this.context.getResources().getDimensionPixelSize(R.dimen.padding_40dp);
      // Clears any bottom margin left by an earlier type 2 call.
      layoutParams2.setMargins(0, 0, 0, 0);

      int j = getResources().getDimensionPixelSize(R.dimen.padding_35dp);
      int k = this.context.getResources().getDimensionPixelSize(R.dimen.padding_20dp);
      layoutParams = ((ImageButton) this.binding.firstView).getLayoutParams();
      RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams)layoutParams;
      layoutParams1.width = k;
      layoutParams1.height = k;
      // The smaller style has a padding_20dp square icon with padding_35dp on each side.
      layoutParams1.setMargins(j, 0, j, 0);
      ((ImageButton) this.binding.firstView).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
      ((TextView) this.binding.thirdView).setTextSize(0, this.context.getResources().getDimensionPixelSize(R.dimen.textsize_16sp));
    }
  }

  public MenuItemInfo getMenuInfo() {
    return this.menuInfo;
  }

  @Override
  public void setSelected(boolean paramBoolean) {
    // The selected state is set on the children too, so their state-based drawables and text
    // colors change with the row.
    super.setSelected(paramBoolean);

    ((TextView) this.binding.thirdView).setSelected(paramBoolean);
    ((ImageButton) this.binding.firstView).setSelected(paramBoolean);
  }
}
