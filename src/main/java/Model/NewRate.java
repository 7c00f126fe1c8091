/*
 * Holds one rating entry with its type, name, counts, note and selection state, plus a nested list
 * of further NewRate entries. Its image URL always gets the product folder prefix, whatever
 * enjoytype holds.
 */
package Model;

import Local_IO.AppUntil;

import java.io.Serializable;
import java.util.ArrayList;

public class NewRate implements Serializable {

    private String tags;
    private int enjoyid;
    private int enjoytype;
    private String enjoyname;
    private int playnum;
    private String animetype;
    private String imgurl;
    private String newRatenum;
    private String note;
    private boolean isSelected;
    /**
     * Starts at 0 until setWaive runs.
     */
    private int waive=0;

    public int getWaive() {
        return waive;
    }

    public void setWaive(int waive) {
        this.waive = waive;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Flips the selection flag on each call.
     */
    public void setIsSelected(){
        if (isSelected()){
            this.isSelected=false;
        }else {
            this.isSelected=true;
        }
    }

    public ArrayList<NewRate> getNewRateInfo() {
        return newRateInfo;
    }

    public void setNewRateInfo(ArrayList<NewRate> newRateInfo) {
        this.newRateInfo = newRateInfo;
    }

    /**
     * Holds entries of the same class, so one NewRate can carry a list of others. It starts empty.
     */
    private ArrayList<NewRate> newRateInfo=new ArrayList<NewRate>();

    public String getTags() {
        return tags;
    }

    /**
     * Writes the field that getTags reads, despite the singular name.
     */
    public void setTag(String tags) {
        this.tags = tags;
    }

    public int getEnjoyid() {
        return enjoyid;
    }


    public void setEnjoyid(int enjoyid) {
        this.enjoyid = enjoyid;
    }

    public int getEnjoytype() {
        return enjoytype;
    }

    public void setEnjoytype(int enjoytype) {
        this.enjoytype = enjoytype;
    }

    public String getEnjoyname() {
        return enjoyname;
    }

    public void setEnjoyname(String enjoyname) {
        this.enjoyname = enjoyname;
    }

    public int getPlaynum() {
        return playnum;
    }


    public void setPlaynum(int playnum) {
        this.playnum = playnum;
    }

    public String getAnimetype() {
        return animetype;
    }

    public void setAnimetype(String animetype) {
        this.animetype = animetype;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        // Ignores enjoytype and always prefixes the product folder. A null argument is
        // concatenated as the text "null".
        this.imgurl = AppUntil.IMG_BASE_URL+AppUntil.PRODUCT_URL+imgurl;
    }

    public String getNewRatenum() {
        return newRatenum;
    }

    public void setNewRatenum(String newRatenum) {
        this.newRatenum = newRatenum;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
