/*
 * Holds one entry's id, title, image URL, interest flag and optional name, description and counts.
 * The constructor builds the full image URL from AppUntil.IMG_BASE_URL.
 */
package Model;

import Local_IO.AppUntil;

public class Chu {
    private String Description;
    private int contentnum;
    private int contenttotal;

    public int getLinkenum() {
        return linkenum;
    }

    public void setLinkenum(int linkenum) {
        this.linkenum = linkenum;
    }

    private int linkenum;

    private String name;
    private boolean isInterested =false;
    private int id;
    private String title;
    private String imgUrl;

    /**
     * An isInterested argument of 0 sets the flag to true. Any other value leaves the default
     * false.
     */
    public Chu(int id,String title,String ImgUrl,int isInterested){
        this.id = id;
        this.title = title;
        // The path is prefixed, so "x.png" is stored as IMG_BASE_URL + "x.png". imgUrl has no
        // setter, so this is its only value.
        this.imgUrl = AppUntil.IMG_BASE_URL + ImgUrl;
        if(isInterested==0)
            this.isInterested = true;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContentnum(int contentnum) {
        this.contentnum = contentnum;
    }

    public void setContenttotal(int contenttotal) {
        this.contenttotal = contenttotal;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }


}
