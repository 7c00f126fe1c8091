/*
 * Holds three separate lists of filter strings. Each one starts empty, gets items appended by its
 * add method, or is replaced whole by its setter.
 */
package Model;

import java.util.ArrayList;

public class Filters {
    private ArrayList<String> filter1 = new ArrayList<>();
    private ArrayList<String> filter2 = new ArrayList<>();
    private ArrayList<String> filter3 = new ArrayList<>();

    public ArrayList<String> getFilter1() {
        return filter1;
    }

    public void setFilter1(ArrayList<String> filter1) {
        // After a replace, addFilter1Itemt appends to the list passed in, not to the old one.
        this.filter1 = filter1;
    }

    public ArrayList<String> getFilter2() {
        return filter2;
    }

    public void setFilter2(ArrayList<String> filter2) {
        this.filter2 = filter2;
    }

    public ArrayList<String> getFilter3() {
        return filter3;
    }

    public void setFilter3(ArrayList<String> filter3) {
        this.filter3 = filter3;
    }
    public void addFilter1Itemt(String item){
        filter1.add(item);
    }
    public void addFilter2Itemt(String item){
        filter2.add(item);
    }
    public void addFilter3Itemt(String item){
        filter3.add(item);
    }

}
