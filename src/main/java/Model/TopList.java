/*
 * Represents one ranked entry: display fields, an image name turned into a URL according to
 * enjoytype, and a ten-slot score histogram. The histogram feeds a vote count, a weighted sum and
 * an average. Equality and hashing use enjoyid alone, so two entries with the same id match in
 * sets and list lookups whatever their other fields hold.
 */
package Model;

import Local_IO.AppUntil;

import java.io.Serializable;

public class TopList  implements Serializable {
    private String imgurl="";
    private String enjoyname="";
    private String enjoycontent="";
    private boolean isshow;
    private int enjoyid=0;
    private int enjoytype=0;
    private int anime=99;
    private int position;//最终的排名
    private int playnum;
    private boolean isAdded;
    private String reason="";
    private String remarks="";

    private double avg;//最终评分
    private int sum;//总评分

    /**
     * Slot i holds the number of votes for score i+1, so indexes run from 0 to 9. setScores and
     * addScore both overwrite a slot and throw ArrayIndexOutOfBoundsException outside that range.
     */
    private int []scores=new int[10];



    public boolean isshow() {
        return isshow;
    }

    public void setIsshow(boolean isshow) {
        this.isshow = isshow;
    }

    public double getAvg() {
        return avg;
    }

    public void setAvg(double avg) {
        this.avg = avg;
    }

    public int getSum() {
        return sum;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setScores(int index,int num){
            this.scores[index]=num;
    }

    public int getTotalCount(){
        int num=0;
        for (int j=0;j<scores.length;j++){
            num=num+scores[j];
        }
        return num;
    }

    public void addScore(int index,int num){
        scores[index]=num;
    }

    /**
     * Adds each slot's count times its score to the passed starting value. For example, counts
     * {2,0,1,0,…} with a start of 0 give 2*1 + 1*3 = 5. The sum field is neither read nor changed.
     */
    public int getSum(int sum){
        for (int j=0;j<scores.length;j++){          
            sum+=scores[j]*(j+1);
        }
        return sum;
    }

    /**
     * Adds the vote count to num and the weighted sum to sum, then divides. With the counts above
     * and zeros passed in, this gives 5/3 ≈ 1.67. When the total count is zero it returns 0
     * instead of dividing.
     */
    public double getAvg(int num,int sum){
        for (int i=0;i<scores.length;i++){

            num=num+scores[i];
        }
        for (int j=0;j<scores.length;j++){
            sum+=scores[j]*(j+1);
        }
        if (num!=0){
            return (double) sum/(double)num;

        }else {
            return 0;
        }

    }

    public int getAnime() {
        return anime;
    }

    public void setAnime(int anime) {
        this.anime = anime;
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

    public String getEnjoycontent() {
        return enjoycontent;
    }

    public void setEnjoycontent(String enjoycontent) {
        this.enjoycontent = enjoycontent;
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

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    /**
     * Chooses the path by enjoytype: 0 and 4 use IMG_BASE_URL alone, while 1, 2 and 3 add
     * PRODUCT_URL, CHARACTER_URL or INDUSTRY_URL. Any other type returns an empty string.
     */
    public String getUrl() {
        String url ="";
        switch (enjoytype){
            case  0: url = AppUntil.IMG_BASE_URL+imgurl;
                break;
            case 1: url = AppUntil.IMG_BASE_URL+AppUntil.PRODUCT_URL+imgurl;
                break;
            case 2: url = AppUntil.IMG_BASE_URL+AppUntil.CHARACTER_URL+imgurl;
                break;
            case 3: url = AppUntil.IMG_BASE_URL+AppUntil.INDUSTRY_URL+imgurl;
                break;
            case 4:url = AppUntil.IMG_BASE_URL+imgurl;
                break;
        }
        return url;
    }

    public int getPlaynum() {
        return playnum;
    }

    public void setPlaynum(int playnum) {
        this.playnum = playnum;
    }

    public boolean isAdded() {
        return isAdded;
    }

    public void setIsAdded(boolean isAdded) {
        this.isAdded = isAdded;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getRemarks() {
        return remarks;
    }

    /**
     * Two entries are equal when their enjoyid values match. hashCode returns that same id, so
     * equal entries always share a hash.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TopList)) return false;

        TopList topList = (TopList) o;

        return getEnjoyid() == topList.getEnjoyid();

    }

    @Override
    public int hashCode() {
        return getEnjoyid();
    }
}
