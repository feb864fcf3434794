package menu;

/**
 * One member sub-menu entry: kind 1 shows the target fragment; kind 2 has no target (logout).
 */
public final class SubMenuItem {
    public final int index;
    public final int type;
    public final String title;
    public final int kind;
    public final Class target;

    public SubMenuItem(int index, int type, String title, int kind, Class target) {
        this.index = index;
        this.type = type;
        this.title = title;
        this.kind = kind;
        this.target = target;
    }
}
