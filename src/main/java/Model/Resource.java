/*
 * Carries one posted resource: its cover image, image list, title, playback address, poster
 * nickname and avatar, and like and collect counts and flags. The class implements Serializable.
 * Image names are stored as given and turned into full URLs only when read. The like and collect
 * flags are stored as ints and read back as booleans.
 */
package Model;

import Local_IO.AppUntil;

import java.io.Serializable;
import java.util.ArrayList;

public class Resource implements Serializable{
    private int resourceid;//资源id
    private int restype;//资源类型
    private String coverimg;//资源封面图
    private ArrayList<String> imgs;//资源图片列表
    private String nicheng;//用户昵称
    private String title;//资源标题
    private String resurl;//资源播放的地址
    private String userimg;//用户头像
    private int likenum;//点赞数
    private int collnum;//收藏数
    private String time;//创建时间
    private int liked;//是否点赞
    private int colled;//是否收藏

    public int getCollnum() {
        return collnum;
    }

    public void setCollnum(int collnum) {
        this.collnum = collnum;
    }

    public int getLikenum() {
        return likenum;
    }

    public void setLikenum(int likenum) {
        this.likenum = likenum;
    }

    public int getResourceid() {
        return resourceid;
    }

    public void setResourceid(int resourceid) {
        this.resourceid = resourceid;
    }

    public int getRestype() {
        return restype;
    }

    public void setRestype(int restype) {
        this.restype = restype;
    }

    /**
     * Builds the cover URL on each read as IMG_BASE_URL plus IMG_RES_URL plus the stored name. A
     * null coverimg ends the result with the text "null".
     */
    public String getCoverimg() {
        return AppUntil.IMG_BASE_URL+AppUntil.IMG_RES_URL+coverimg;
    }

    public void setCoverimg(String coverimg) {
        this.coverimg = coverimg;
    }

    public String getNicheng() {
        return nicheng;
    }

    public void setNicheng(String nicheng) {
        this.nicheng = nicheng;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getResurl() {
        return resurl;
    }

    public void setResurl(String resurl) {
        this.resurl = resurl;
    }

    public String getUserimg() {
        // Only IMG_BASE_URL is prefixed here, unlike the cover image, which also gets IMG_RES_URL.
        return AppUntil.IMG_BASE_URL+userimg;
    }

    public void setUserimg(String userimg) {
        this.userimg = userimg;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public ArrayList<String> getImgs() {
        return imgs;
    }

    public void setImgs(ArrayList<String> imgs) {
        this.imgs = imgs;
    }

    /**
     * Any nonzero stored value, such as 1 or -1, reads as true, and only 0 reads as false.
     * getColled applies the same rule to colled.
     */
    public boolean getLiked() {
        return liked!=0;
    }

    public void setLiked(int liked) {
        this.liked = liked;
    }

    public boolean getColled() {
        return colled!=0;
    }

    public void setColled(int colled) {
        this.colled = colled;
    }
}
