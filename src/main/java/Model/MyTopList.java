/*
 * Describes one list with its title, a creator field, a collect count and its TopList entries. The
 * collected state is stored as an int, and getCollecttion reads it as a boolean.
 */
package Model;

import java.io.Serializable;
import java.util.ArrayList;

public class MyTopList implements Serializable{
    private String title;
    // 创建者昵称
    private String nicheng;
    // 收藏数量
    private int collectnum;

    /**
     * Reads and writes the field chartid, although the accessor names say chartsid.
     */
    public int getChartsid() {
        return chartid;
    }

    public void setChartsid(int chartid) {
        this.chartid = chartid;
    }

    private  int chartid;

    public ArrayList<TopList> getTopLists() {
        return topLists;
    }

    public void setTopLists(ArrayList<TopList> topLists) {
        this.topLists = topLists;
    }

    /**
     * Starts empty, so getTopLists returns an empty list rather than null unless it is replaced.
     */
    private ArrayList<TopList> topLists=new ArrayList<TopList>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNicheng() {
        return nicheng;
    }

    public void setNicheng(String nicheng) {
        this.nicheng = nicheng;
    }

    public int getCollected() {
        return collected;
    }

    public void setCollected(int collected) {
        this.collected = collected;
    }

    // 是否收藏
    private int collected;

    /**
     * Any nonzero value counts as collected.
     */
    public boolean getCollecttion(){
        return collected!=0;
    }
    public int getCollectnum() {
        return collectnum;
    }

    public void setCollectnum(int collectnum) {
        this.collectnum = collectnum;
    }
}
