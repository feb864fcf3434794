package app.model;

import java.util.ArrayList;

/**
 * Each list is created empty when the object is constructed.
 */
public final class HomeSections {
    public ArrayList<MenuItem> featured = new ArrayList();
    public ArrayList<MenuItem> trending = new ArrayList();
    public ArrayList<MenuItem> recent = new ArrayList();
    public ArrayList<MenuItem> downloaded = new ArrayList();
    public ArrayList<MenuItem> favorites = new ArrayList();
}
