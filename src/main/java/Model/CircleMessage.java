/*
 * Serializable model of one feed post: author, text, images, comments, likes, repost and topic
 * data, and attached resources. Most members are plain getters and setters. Some setters derive
 * values: setAvatar and setRepostCover prefix AppUntil URLs, and setLiked and setIsPost map int
 * codes to booleans. setRepostCover reads interestType, so setInterestType must be called before
 * it, or the cover is built for type 0.
 */
package Model;

import Local_IO.AppUntil;

import java.io.Serializable;
import java.util.ArrayList;

public class CircleMessage implements Serializable{
   private int id;
    private int uid;
    private String avatar;
    private String username;
    private String text;
    private String mestype;
    private String time;
    private boolean isRate;
    private boolean isLiked =false;
    private int isPost;
    /**
     * Starts empty, so getRepostCover returns "" until setRepostCover is called.
     */
    private String repostCover = "";
    private String repostString;
    private MyTopList myTopList;
    private int topictype;
    private String topicname;
    private String topicinfo;
    private long topicid;

    private String topicimg;

    private int conid;
    private int interestId;
    private int interestType;
    /**
     * Starts at 5 unless a setter changes it.
     */
    private int showVisable = 5;
    public int getSingleImageState() {
        return singleImageState;
    }
    public void setSingleImageState(int singleImageState) {
        this.singleImageState = singleImageState;
    }

    private int singleImageState=0;
    /**
     * Lists start empty rather than null, so add methods work on a new instance.
     */
    private ArrayList<Resource> resources = new ArrayList<>();

    public ArrayList<ArrayList> getLikeface() {
        return likeface;
    }

    public void setLikeface(ArrayList likeface) {
        this.likeface = likeface;
    }

    private ArrayList likeface= new ArrayList();
    /**
     * Starts as "" so addNewLikeString can prepend to it.
     */
    private String likeString = "";

    public String getAnime() {
        return anime;
    }

    public void setAnime(String anime) {
        this.anime = anime;
    }

    public String getEpisode() {
        return episode;
    }

    public void setEpisode(String episode) {
        this.episode = episode;
    }

    private String anime;
    private String episode;
    private String tag;
    private String title;
    private int tvstate = 0;
    private ArrayList<CircleComment> comments = new ArrayList<>();
    private ArrayList<String> imgs = new ArrayList<>();


    public void addImage(String url){
        imgs.add(url);
    }
    public String getUrl(int position){
        // Throws IndexOutOfBoundsException when position is not below the image count.
        return imgs.get(position);
    }
    public ArrayList<String> getImgs(){
        return imgs;
    }
    public void setImgs(ArrayList<String> imgs){
        // Replaces the list, so later addImage calls go to the list passed in.
        this.imgs = imgs;
    }
    public String getMestype() {
        return mestype;
    }

    public void setMestype(String mestype) {
        this.mestype = mestype;
    }

    public int getTvstate() {
        return tvstate;
    }

    public void setTvstate(int tvstate) {
        this.tvstate = tvstate;
    }



    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatarStr) {
        // The stored value is always prefixed, so an already full URL would be prefixed again.
        this.avatar = AppUntil.IMG_BASE_URL+avatarStr;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public ArrayList<CircleComment> getComments() {
        return comments;
    }

    public void setComments(ArrayList<CircleComment> comments) {
        this.comments = comments;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * 0 means liked. Any other value, such as 1, means not liked.
     */
    public void setLiked(int isLiked) {
        if(isLiked==0) {
            this.isLiked = true;
        }else{
            this.isLiked = false;
        }
    }

    public boolean isLiked() {
        return isLiked;
    }
    public void addComment(CircleComment comment){
        comments.add(comment);
    }
    public String getLikeString() {
        return likeString;
    }

    public void setLikeString(String likeString) {
        this.likeString = likeString;
    }
    public void addNewLikeString(String username){
        // Prepends the name and a space. From "" adding "u1" gives "u1 ", then adding "u2" gives
        // "u2 u1 ".
        likeString = username+" "+likeString;
    }

    public int isPost() {
        return isPost;
    }

    /**
     * Only a code of 2 sets isRate true. A code of 1 or any other sets it false. The raw code is
     * kept either way.
     */
    public void setIsPost(int isPost) {
        if(isPost==1){
            isRate = false;
        }else  if(isPost==2){
            isRate = true;
        }else{
            isRate = false;
        }
        this.isPost = isPost;
    }
    public boolean isRate() {
        return isRate;
    }
    public String getRepostCover() {
        return repostCover;
    }

    public void setRepostCover(String URL) {
        // The cover path is chosen by interestType. With interestType 2 and URL "a.jpg" the result
        // is IMG_BASE_URL + CHARACTER_URL + "a.jpg".
        switch (interestType){
            case 0:
                // Types 0 and 4 use the base URL alone.
                this.repostCover = AppUntil.IMG_BASE_URL+URL;
                break;
            case 1:
                this.repostCover = AppUntil.IMG_BASE_URL+AppUntil.PRODUCT_URL+URL;
                break;
            case 2:
                this.repostCover = AppUntil.IMG_BASE_URL+AppUntil.CHARACTER_URL+URL;
                break;
            case 3:
                this.repostCover = AppUntil.IMG_BASE_URL+AppUntil.INDUSTRY_URL+URL;
                break;
            case 4:
                this.repostCover = AppUntil.IMG_BASE_URL+URL;
                break;
            default:
                // Any type outside 0 to 4 gets the BIG_URL path.
                this.repostCover = AppUntil.IMG_BASE_URL+AppUntil.BIG_URL+URL;
                break;
        }
    }

    public int getConid() {
        return conid;
    }

    public void setConid(int conid) {
        this.conid = conid;
    }

    public String getRepostString() {
        return repostString;
    }
    public void setRepostString(String repostString) {
        this.repostString = repostString;
    }

    public void setInterestId(int interestId){
        this.interestId = interestId;
    }
    public int getInterestId(){
        return  interestId;
    }
    public void setInterestType(int interestType){
        this.interestType = interestType;
    }
    public int getInterestType(){
        return  interestType;
    }

    public int getShowVisable() {
        return showVisable;
    }

    public void setShowVisable(int showVisable) {
        this.showVisable = showVisable;
    }

    public long getTopicid() {
        return topicid;
    }

    public void setTopicid(long topicid) {
        this.topicid = topicid;
    }

    public String getTopicname() {
        return topicname;
    }

    public void setTopicname(String topicname) {
        this.topicname = topicname;
    }

    public String getTopicinfo() {
        return topicinfo;
    }

    public void setTopicinfo(String topicinfo) {
        this.topicinfo = topicinfo;
    }

    public int getTopictype() {
        return topictype;
    }

    public void setTopictype(int topictype) {
        this.topictype = topictype;
    }

    public MyTopList getMyTopList() {
        return myTopList;
    }

    public void setMyTopList(MyTopList myTopList) {
        this.myTopList = myTopList;
    }

    public String getTopicimg() {
        return topicimg;
    }

    public void setTopicimg(String topicimg) {
        this.topicimg = topicimg;
    }

    public ArrayList<Resource> getResources() {
        return resources;
    }

    public void setResources(ArrayList<Resource> resources) {
        this.resources = resources;
    }
}
