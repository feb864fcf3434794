package k5;

/** One action of the player's action row: its type (1 restart ... 7 add to playlist), icon and label. */
public final class ActionData {
    public final int type;
    /** The icon's drawable resource. */
    public int count;
    /** The label shown beside the icon. */
    public String countText;

    public ActionData(int type, int iconRes, String text) {
        this.type = type;
        this.count = iconRes;
        this.countText = text;
    }
}
