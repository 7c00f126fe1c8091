/*
 * Holds one interest item for display and serialization: identity and text, a type index from 0 to
 * 4, and a ten-slot histogram of score counts. The type index picks both the tag icon from
 * tagArray and the path prefix that setImageURL adds. addScore fills the histogram, and getAvg,
 * getSum and getTotalCount read it. The three bucket methods fold the histogram into five Rating
 * entries in the shared productRateList, which getMaxCircle then scans. The image URL is built
 * only when setImageURL runs, from the type at that moment, so the type must be set first.
 */
package Model;

import Local_IO.AppUntil;

import java.io.Serializable;
import java.util.ArrayList;

import fenvenor.ciyuanbi.com.mengxun.R;

public class Interest implements Serializable {

    private int id;
    private String name = "";
    private String intro = "";
    private String introFull = "";
    private int number = 0;
    /**
     * Expected range 0 to 4. It indexes tagArray and chooses the setImageURL branch. Changing it
     * later does not rebuild an image URL that was already set.
     */
    private int interestType = 0;
    private int contentTotal = 0;
    private int contentCurrent = 0;



    /**
     * Starts true, so a new item reports a button until setHasButton says otherwise.
     */
    private boolean hasButton = true;

    /**
     * Starts false. The int setter can only raise it, and the boolean setter is the only way to
     * clear it.
     */
    private boolean isInterest = false;
    private boolean isSelected = false;

    private int isscore=0;
    public int anime=99;
    private int myanimetype;
    private String imageURL;


    private String animetype;
    private  String episode;
    private String usernum;
    private String playnum;
    private String tag;

    private boolean hasRated;

    private String date;
    private int allenjoyid;
    private int roletype;

    public int getAllenjoyid() {
        return allenjoyid;
    }

    public void setAllenjoyid(int allenjoyid) {
        this.allenjoyid = allenjoyid;
    }

    public int getIsscore() {
        return isscore;
    }

    public void setIsscore(int isscore) {
        this.isscore = isscore;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getAnime() {
        return anime;
    }

    public void setAnime(int anime) {
        this.anime = anime;
    }


    private int newanime=0;

    public int getMyanimetype() {
        return myanimetype;
    }

    public void setMyanimetype(int myanimetype) {
        this.myanimetype = myanimetype;
    }

    public int getNewanime() {
        return newanime;
    }

    public void setNewanime(int newanime) {
        this.newanime = newanime;
    }

    public String getAnimetype() {
        return animetype;
    }

    public void setAnimetype(String animetype) {
        this.animetype = animetype;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }


    public String getEpisode() {
        return episode;
    }

    public void setEpisode(String episode) {
        this.episode = episode;
    }

    public String getUsernum() {
        return usernum;
    }

    public void setUsernum(String usernum) {
        this.usernum = usernum;
    }

    public String getPlaynum() {
        return playnum;
    }

    public void setPlaynum(String playnum) {
        this.playnum = playnum;
    }

    /**
     * Five icon ids in type order, so getTagResourceId(type 2) returns the third entry.
     */
    private int[] tagArray={R.mipmap.tag_chu,R.mipmap.tag_zp,R.mipmap.tag_js,R.mipmap.tag_yj,R.mipmap.tag_dc};
    /**
     * Slot i counts ratings of i+1, so slot 9 holds the number of tens. All slots start at zero.
     */
    private int[] scores = new int[10];

    /**
     * Each list starts empty, so its getter returns an empty list rather than null until a setter
     * replaces the list.
     */
    private ArrayList<NewRate> newRates=new ArrayList<NewRate>();
    /**
     * This one list is reused by all three bucket methods and getMaxCircle. Each bucket call
     * overwrites what the previous one built.
     */
    private ArrayList<Rating> productRateList=new ArrayList<Rating>();

    private ArrayList<Chu> chus=new ArrayList<Chu>();
    private ArrayList<Chu> dachus=new ArrayList<Chu>();
    /**
     * Stores both counts in one call. Neither value is checked against the other.
     */
    public void setContentNumber(int total,int current){
        this.contentTotal=total;
        this.contentCurrent=current;
    }
    public int getContentTotal() {
        return contentTotal;
    }
    public int getContentCurrent() {
        return contentCurrent;
    }
    private ArrayList<ContentShort> contentShorts= new ArrayList<ContentShort>();

    public Interest() {
    }

    /**
     * Throws ArrayIndexOutOfBoundsException when interestType is outside 0 to 4.
     */
    public int getTagResourceId(){
        return tagArray[interestType];
    }
    public Interest(int enjoyId) {
        this.id = enjoyId;
    }

    public Interest(int enjoyId, String name, int interestType) {
        this.id = enjoyId;
        this.name = name;
        this.interestType = interestType;
    }

    /**
     * interestType is assigned before setImageURL because the prefix is chosen from it. The text
     * goes into introFull and leaves intro empty.
     */
    public Interest(int enjoyId,String imgURL,String intro,int tag) {
        this.id = enjoyId;
        this.interestType=tag;
        setImageURL(imgURL);
        this.introFull=intro;
    }

    /**
     * Strips every CRLF pair from the name, so "A\r\nB" becomes "AB". A null name throws
     * NullPointerException.
     */
    public Interest(int enjoyId, String name, String intro, int type, int number) {
        this.id = enjoyId;
        this.name = name.replace("\r\n","");
        this.intro = intro;
        this.interestType = type;
        this.number = number;
    }
    /**
     * Prefixes the given path by type: types 0 and 4 get the base URL only, and types 1, 2 and 3
     * get the base plus their own folder. For any other type no case matches, and imageURL keeps
     * its old value, which is null on a new object.
     */
    public void setImageURL(String URL){
        switch (interestType){
            //初
            case 0:
                imageURL=AppUntil.IMG_BASE_URL+URL;
                break;
            //作品
            case 1:
                imageURL=AppUntil.IMG_BASE_URL+AppUntil.PRODUCT_URL+URL;
                break;
            case 2:
                imageURL=AppUntil.IMG_BASE_URL+AppUntil.CHARACTER_URL+URL;
                break;
            case 3:
                imageURL=AppUntil.IMG_BASE_URL+AppUntil.INDUSTRY_URL+URL;
                break;
            //代初
            case 4:
                imageURL=AppUntil.IMG_BASE_URL+URL;
                break;
        }

    }
    public String getImageURL() {
        return imageURL;
    }

    /**
     * Does the same as setName.
     */
    public void setTitle(String name){
        this.name=name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getInterestType() {
        return interestType;
    }

    public void setInterestType(int interestType) {
        this.interestType = interestType;
    }

    /**
     * Returns the same value as getInterestType.
     */
    public int getTagId() {
        return interestType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isInterest() {
        return isInterest;
    }

    /**
     * Only 0 sets the flag. Any other value leaves it as it was and never clears it.
     */
    public void setIsInterest(int eInterest) {
        if (eInterest==0)
            this.isInterest = true;
    }

    public boolean isHasButton() {
        return hasButton;
    }

    public void setHasButton(boolean hasButton) {
        this.hasButton = hasButton;
    }

    public String getIntroFull() {
        return introFull;
    }

    public void setIntroFull(String introFull) {
        this.introFull = introFull;
    }

    public ArrayList<ContentShort> getContentShorts() {
        return contentShorts;
    }

    public void setContentShorts(ArrayList<ContentShort> contentShorts) {
        this.contentShorts = contentShorts;
    }

    public int getRoletype() {
        return roletype;
    }

    public void setRoletype(int roletype) {
        this.roletype = roletype;
    }


    public ArrayList<NewRate> getNewRates() {
        return newRates;
    }

    public void setNewRates(ArrayList<NewRate> newRates) {
        this.newRates = newRates;
    }

    public ArrayList<Chu> getChus() {
        return chus;
    }

    public void setChus(ArrayList<Chu> chus) {
        this.chus = chus;
    }

    public ArrayList<Chu> getDachus() {
        return dachus;
    }

    public void setDachus(ArrayList<Chu> dachus) {
        this.dachus = dachus;
    }

    public void setIsInterest(boolean isInterest) {
        this.isInterest = isInterest;
    }
    /**
     * Overwrites the count in slot position; it does not add to it. position must be 0 to 9, or
     * the call throws.
     */
    public  void addScore(int position,int score){
        scores[position]=score;
    }
    /**
     * Weights each slot's count by its rating and divides by the number of ratings. For example,
     * two tens and one five give sum 2*10+1*5=25 and count 3, so the result is about 8.33. With no
     * ratings it returns 0 instead of dividing by zero.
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
     * Returns the weighted total that getAvg divides. If the counts add up to zero, it reports 0
     * whatever the slots hold.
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
    /**
     * Number of ratings across all ten slots, which is the divisor getAvg uses.
     */
    public int getTotalCount(){
        int count=0;
        for (int i=0;i<scores.length;i++){
            count+=scores[i];
        }
        return count;

    }

    public boolean isHasRated() {
        return hasRated;
    }

    /**
     * 0 means not rated, and any other value means rated.
     */
    public void setHasRated(int rated) {
        if (rated==0){
            this.hasRated=false;
        }else {
            this.hasRated=true;
        }
    }
    /**
     * Buckets by score: 10, then 8 to 9, then 5 to 7, then 2 to 4, then 1. The entries refill
     * the shared productRateList that getMaxCircle scans, and the same list is returned.
     */
    public ArrayList<Rating> getProductRateList() {
        productRateList.clear();

        productRateList.add(new Rating("神作",scores[9]));

        productRateList.add(new Rating("良心",(scores[7]+scores[8])));

        productRateList.add(new Rating("一般",  (scores[4]+scores[5]+scores[6])));

        productRateList.add(new Rating("无聊",(scores[1]+scores[2]+scores[3])));

        productRateList.add(new Rating("烂番",(scores[0])));

        return productRateList;
    }
    /**
     * Character buckets: 10, then 7 to 9, then 4 to 6, then 2 to 3, then 1. They refill the same
     * productRateList.
     */
    public ArrayList<Rating> getCharacterRateList() {
        productRateList.clear();

        productRateList.add(new Rating("本命",scores[9]));

        productRateList.add(new Rating("厨",(scores[6]+scores[7]+scores[8])));

        productRateList.add(new Rating("路人",  (scores[3]+scores[4]+scores[5])));

        productRateList.add(new Rating("厌恶",(scores[1]+scores[2])));

        productRateList.add(new Rating("黑",(scores[0])));

        return productRateList;
    }
    /**
     * Uses the same bucket bounds as getCharacterRateList; only the first label differs. It also
     * refills and returns the shared list.
     */
    public ArrayList<Rating> getIndustryList() {
        productRateList.clear();

        productRateList.add(new Rating("死忠",scores[9]));

        productRateList.add(new Rating("厨",(scores[6]+scores[7]+scores[8])));

        productRateList.add(new Rating("路人",  (scores[3]+scores[4]+scores[5])));

        productRateList.add(new Rating("厌恶",(scores[1]+scores[2])));

        productRateList.add(new Rating("黑",(scores[0])));

        return productRateList;
    }
    public boolean isSelected(){
        return  isSelected;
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

    /**
     * Returns the index of the first largest bucket in productRateList. Ties keep the earlier
     * index, so counts 3,5,5,0,1 give 1, and an empty list gives 0. It reads whatever the last
     * bucket method built, so call one of them first.
     */
    public int getMaxCircle(){
        int index=0;
        for (int i = 1; i < productRateList.size(); i++) {
            if (productRateList.get(index).getNumber()<productRateList.get(i).getNumber()){
                index=i;
            }
        }
        return index;
    }

    private ArrayList<MyTopList> myTopLists=new ArrayList<MyTopList>();
    private ArrayList<String> contexts=new ArrayList<>();
    public  ArrayList<MyTopList> getMyTopLists() {
        return myTopLists;
    }

    public void setMyTopLists(ArrayList<MyTopList> myTopLists) {
        this.myTopLists = myTopLists;
    }

    public ArrayList<String> getContexts() {
        return contexts;
    }

    public void setContexts(ArrayList<String> contexts) {
        this.contexts = contexts;
    }

    /**
     * The three resources and the count are independent values. Nothing here keeps resourceNum in
     * step with them.
     */
    private Resource videoResource;
    private Resource imageResource;
    private Resource wordResource;
    private int resourceNum;

    public Resource getVideoResource() {
        return videoResource;
    }

    public void setVideoResource(Resource videoResource) {
        this.videoResource = videoResource;
    }

    public Resource getImageResource() {
        return imageResource;
    }

    public void setImageResource(Resource imageResource) {
        this.imageResource = imageResource;
    }

    public Resource getWordResource() {
        return wordResource;
    }

    public void setWordResource(Resource wordResource) {
        this.wordResource = wordResource;
    }

    public int getResourceNum() {
        return resourceNum;
    }

    public void setResourceNum(int resourceNum) {
        this.resourceNum = resourceNum;
    }
}
