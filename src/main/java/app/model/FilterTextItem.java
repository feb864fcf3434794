package app.model;

/** A header item of the search and filter result rows: its row id, its title and the row's data. */
public final class FilterTextItem {
    public final int id;
    public final String name;
    public final Object data;

    public FilterTextItem(int id, String name, Object data) {
        this.id = id;
        this.name = name;
        this.data = data;
    }
}
