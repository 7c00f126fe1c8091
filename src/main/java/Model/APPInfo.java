/*
 * Serializable holder for one item's id, text, image and play count. playnum is kept as a String,
 * exactly as set.
 */
package Model;

import java.io.Serializable;

public class APPInfo implements Serializable{
    private int conid;
    private String cotext;
    private String img;
    private String playnum;

    public String getPlaynum() {
        return playnum;
    }

    public void setPlaynum(String playnum) {
        this.playnum = playnum;
    }

    public int getConid() {
        return conid;
    }

    public void setConid(int conid) {
        this.conid = conid;
    }



    public String getCotext() {
        return cotext;
    }

    public void setCotext(String cotext) {
        this.cotext = cotext;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
