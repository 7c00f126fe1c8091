/*
 * Serializable holder pairing an id and title with a list of filter strings and a showBotton flag
 * that starts false.
 */
package Model;

import java.io.Serializable;
import java.util.ArrayList;

public class ContentShort implements Serializable{
    private boolean showBotton = false;
    private int id;
    private String title;
    /**
     * Starts empty, so addFilterItem works on a new instance.
     */
    private ArrayList<String> filters = new ArrayList<>();

    public ContentShort(int id,String name){
        this.id = id;
        this.title = name;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isShowBotton() {
        return showBotton;
    }

    public void setShowBotton(boolean showBotton) {
        this.showBotton = showBotton;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void addFilterItem(String item){
        filters.add(item);
    }

    public ArrayList<String> getFilters() {
        return filters;
    }

    public void setFilters(ArrayList<String> filters) {
        // Replaces the list, so later addFilterItem calls go to the list passed in.
        this.filters = filters;
    }
}
