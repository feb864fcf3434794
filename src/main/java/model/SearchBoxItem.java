package model;

/** The one item of the search page's search-box row (the box holds its own text). */
public final class SearchBoxItem {
}
