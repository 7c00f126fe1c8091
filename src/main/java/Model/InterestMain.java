/*
 * Carries a lighter interest record with type, name, image URL, like count and a ten-slot score
 * histogram. Like Interest, the image URL prefix is picked from enjoytype when setImgurl runs, so
 * the type must be set first. The score methods use the same histogram rules as Interest.
 */
package Model;

import Local_IO.AppUntil;

public class InterestMain {
    private String imgurl ="";
    private String remarks;
    private String reason;
    private String enjoyname ="";
    private int enjoytype =0;
    private int enjoyid =0;
    private int anime=99;
    private int likenum=0;
    /**
     * Slot i counts ratings of i+1, and all slots start at zero.
     */
    private int[] scores=new int[10];

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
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

    public String getImgurl() {
        return imgurl;
    }


    /**
     * Types 0 and 4 get only the base URL, and types 1 to 3 get the base plus a folder. Any other
     * type leaves imgurl unchanged, which is empty on a new object.
     */
    public void setImgurl(String url) {
        switch (enjoytype){
            //初
            case 0:
                this.imgurl=AppUntil.IMG_BASE_URL+url;
                break;
            //作品
            case 1:
                this.imgurl=AppUntil.IMG_BASE_URL+AppUntil.PRODUCT_URL+url;
                break;
            case 2:
                this.imgurl=AppUntil.IMG_BASE_URL+AppUntil.CHARACTER_URL+url;
                break;
            case 3:
                this.imgurl=AppUntil.IMG_BASE_URL+AppUntil.INDUSTRY_URL+url;
                break;
            //代初
            case 4:
                this.imgurl=AppUntil.IMG_BASE_URL+url;
                break;
        }
    }

    public int getAnime() {
        return anime;
    }

    public void setAnime(int anime) {
        this.anime = anime;
    }

    public int getLikenum() {
        return likenum;
    }

    public void setLikenum(int likenum) {
        this.likenum = likenum;
    }

    /**
     * Replaces the count at position 0 to 9. A position outside that range throws.
     */
    public  void addScore(int position,int score){
        scores[position]=score;
    }
    /**
     * Weighted mean of ratings: one ten and three twos give (10+6)/4 = 4.0. With no counts it
     * returns 0.
     */
    public  double getAvg(){
        double avg=0;
        int count=0;
        int sum=0;
        for (int i=0;i<scores.length;i++){
            count+=scores[i];
        }
        for (int i=0;i<scores.length;i++){
            sum+=scores[i]*(i+1);
        }
        avg=count!=0?(double)sum/(double)count:0;
        return avg;
    }
    /**
     * Returns the numerator of getAvg, or 0 when the counts add up to zero.
     */
    public int getSum(){
        int sum=0;
        int count=0;
        for (int i=0;i<scores.length;i++){
            count+=scores[i];
        }
        for (int i=0;i<scores.length;i++){
            sum+=scores[i]*(i+1);
        }
        sum=count!=0?sum:0;
        return sum;
    }
}
