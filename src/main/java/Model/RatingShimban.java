/*
 * Holds one rated entry: an image URL, a name, a type string, a play count kept as text, and a
 * list of RatingShimbanTags. It is filled either through the all-argument constructor or through
 * the setters.
 */
package Model;

import Local_IO.AppUntil;

import java.util.List;

public class RatingShimban {
    private String imgurl;
    private String enjoyname;
    private String animetype;
    private String playnum;
    private List<RatingShimbanTags> tags;

    public RatingShimban() {
    }




    public RatingShimban(String imgurl, String enjoyname, String animetype, String playnum, List<RatingShimbanTags> tags) {
        this.imgurl = imgurl;
        this.enjoyname = enjoyname;
        this.animetype = animetype;
        this.playnum = playnum;
        this.tags = tags;
    }


    public String getImgurl() {
        return imgurl;
    }

    /**
     * Prepends AppUntil.BASE_URL on every call, so the stored value is read back already prefixed.
     * The constructor stores imgurl exactly as given, without this prefix.
     */
    public void setImgurl(String imgurl) {
        this.imgurl = AppUntil.BASE_URL+imgurl;
    }

    public String getEnjoyname() {
        return enjoyname;
    }

    public void setEnjoyname(String enjoyname) {
        this.enjoyname = enjoyname;
    }

    public String getAnimetype() {
        return animetype;
    }

    public void setAnimetype(String animetype) {
        this.animetype = animetype;
    }


    public List<RatingShimbanTags> getTags() {
        return tags;
    }

    public void setTags(List<RatingShimbanTags> tags) {
        this.tags = tags;
    }

    public String getPlaynum() {
        return playnum;
    }

    public void setPlaynum(String playnum) {
        this.playnum = playnum;
    }
}
