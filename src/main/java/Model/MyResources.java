package Model;

import java.util.ArrayList;

/**
 * A page of resources of an interest and the total the server counts.
 */
public class MyResources {
    private int total;
    private ArrayList<Resource> data = new ArrayList<>();

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public ArrayList<Resource> getData() {
        return data;
    }

    public void setData(ArrayList<Resource> data) {
        this.data = data;
    }

}
