package app.sidemenu;

/**
 * One side-menu entry: type 2 is the taller login/member row, kind 1 shows the target fragment
 * and kind 2 starts the target activity; iconResId -1 means no icon.
 */
public final class MenuItemInfo {
    public final int type;
    public final String title;
    public final int iconResId;
    public final int kind;
    public final Object target;

    public MenuItemInfo(int type, String title, int iconResId, int kind, Class target) {
        this.type = type;
        this.title = title;
        this.iconResId = iconResId;
        this.kind = kind;
        this.target = target;
    }
}
