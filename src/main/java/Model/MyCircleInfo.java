/*
 * Holds a set of per-user counters, two strings and an APPInfo list, each read and written through
 * its own getter and setter with no checks.
 */
package Model;

import java.util.ArrayList;
import java.util.List;

public class MyCircleInfo {
    private String userimg;
    private String nicheng;
    private int cotextnum;
    private int contextcomnum;
    private int meslikenum;
    private int enjoynum;
    private int enjoycomnum;
    private int enjoylikenum;
    private int yynum;
    private int pnum;
    private int mesnum;
    /**
     * Starts as an empty list, so getYylt is not null unless setYylt is given null.
     */
    private List<APPInfo> yylt=new ArrayList<APPInfo>();

    public List<APPInfo> getYylt() {
        return yylt;
    }

    public void setYylt(List<APPInfo> yylt) {
        this.yylt = yylt;
    }

    public int getPnum() {
        return pnum;
    }

    public void setPnum(int pnum) {
        this.pnum = pnum;
    }

    public int getMesnum() {
        return mesnum;
    }

    public void setMesnum(int mesnum) {
        this.mesnum = mesnum;
    }

    /**
     * Leaves both strings null and every counter at 0 until the setters fill them.
     */
    public MyCircleInfo(){

    }


    public String getUserimg() {
        return userimg;
    }

    public void setUserimg(String userimg) {
        this.userimg = userimg;
    }

    public String getNicheng() {
        return nicheng;
    }

    public void setNicheng(String nicheng) {
        this.nicheng = nicheng;
    }

    public int getCotextnum() {
        return cotextnum;
    }

    public void setCotextnum(int cotextnum) {
        this.cotextnum = cotextnum;
    }

    public int getContextcomnum() {
        return contextcomnum;
    }

    public void setContextcomnum(int contextcomnum) {
        this.contextcomnum = contextcomnum;
    }

    public int getMeslikenum() {
        return meslikenum;
    }

    public void setMeslikenum(int meslikenum) {
        this.meslikenum = meslikenum;
    }

    public int getEnjoynum() {
        return enjoynum;
    }

    public void setEnjoynum(int enjoynum) {
        this.enjoynum = enjoynum;
    }

    public int getEnjoycomnum() {
        return enjoycomnum;
    }

    public void setEnjoycomnum(int enjoycomnum) {
        this.enjoycomnum = enjoycomnum;
    }

    public int getEnjoylikenum() {
        return enjoylikenum;
    }

    public void setEnjoylikenum(int enjoylikenum) {
        this.enjoylikenum = enjoylikenum;
    }
    

    public int getYynum() {
        return yynum;
    }

    public void setYynum(int yynum) {
        this.yynum = yynum;
    }
}
