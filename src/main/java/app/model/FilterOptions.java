/*
 * Holds the filter page's five chip lists, which FilterStateObserver adds as one item of the
 * page's top row.
 */
package app.model;

import java.util.ArrayList;

public final class FilterOptions {
    public ArrayList<MenuItem> programs = new ArrayList();
    public ArrayList<MenuItem> attributes = new ArrayList();
    public ArrayList<MenuItem> years = new ArrayList();
    public ArrayList<MenuItem> languages = new ArrayList();
    public ArrayList<MenuItem> sortOrders = new ArrayList();
}
