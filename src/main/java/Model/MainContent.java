/*
 * Represents one posted content item. The constructors and setters turn server paths into full
 * URLs: the author image, the cover, and a small and a large version of each picture. It also
 * records like, collect and source state. Like state comes from an int flag in setLike and is then
 * changed locally through setIsLike, which moves the like count with it.
 */
package Model;

import Local_IO.AppUntil;

import java.io.Serializable;
import java.util.ArrayList;

public class MainContent implements Serializable {

    public MainContent(int id){
        this.id=id;
    }
    /**
     * replaceAll removes every space from the text. A null context or authorURL path does not
     * behave the same: a null context throws, while a null path is concatenated as the text
     * "null".
     */
    public MainContent(int id, String title, String context,String authorURL) {
        this.id = id;
        this.title = title;
        this.context = context.replaceAll(" ","");
        this.authorURL= AppUntil.IMG_BASE_URL+authorURL;
    }
    public void setTitle(String title){
        this.title=title;
    }
    /**
     * An isLike value of 0 means liked, and any other value means not liked. The count is taken as
     * given.
     */
    public void setLike(int isLike, int likeNumber){
        if (isLike==0){
            this.isLike=true;
        }else {
            this.isLike=false;
        }
        this.likeNumber=likeNumber;
    }
    private String cover;

    private int  id;
    private String title;
    private String context;
    private String authorURL;

    private int uid;

    private String sourceUser;
    private String sourceInterest;
    private ArrayList<String> text_array=new ArrayList<>();
    private ArrayList<String> imges_array=new ArrayList<>();
    private ArrayList<String> full_imges_array=new ArrayList<>();
    private boolean isLike = false;
    private int likeNumber = 0;
    private int viewNumber=0;



    private boolean iscollect=false;

    private boolean isResource=false;

    private String url="";

    /**
     * Starts at -1 until setContype runs.
     */
    private int contype=-1;

    private int disnum;

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        // Always uses the large-image folder, whatever the content type.
        this.cover = AppUntil.IMG_BASE_URL+AppUntil.BIG_URL+cover;
    }

    public String getContext() {
        return context;
    }
    /**
     * Adds to both lists together, so index i in each points at the same picture at two sizes.
     */
    public void addImages(String URL){
        imges_array.add(AppUntil.IMG_BASE_URL+AppUntil.SMALL_URL+URL);
        full_imges_array.add(AppUntil.IMG_BASE_URL+AppUntil.BIG_URL+URL);
    }

    public ArrayList<String> getText_array() {
        return text_array;
    }

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }

    public String getAuthorURL() {
        return authorURL;
    }

    public int getLikeNumber() {
        return likeNumber;
    }

    public boolean isLike() {
        return isLike;
    }

    /**
     * Changes the count by one on every call without checking the previous state, so two calls
     * with true add two.
     */
    public void setIsLike(boolean isLike) {
        this.isLike = isLike;
        likeNumber += isLike ? 1 : -1;
    }

    public ArrayList<String> getImges() {
        return imges_array;
    }
    /**
     * Returns an empty string when the index is past the end. A negative index throws.
     */
    public String getImgUrl(int index){
        return index<imges_array.size()?imges_array.get(index):"";

    }

    public String getSourceUser() {
        return sourceUser;
    }

    /**
     * An empty interest stores null, so callers can test getSourceInterest for null. A null
     * interest throws NullPointerException.
     */
    public void setSource(String interest, String username) {
        if (interest.equals("")){
            this.sourceUser=username;
            this.sourceInterest=null;
        }else {
            this.sourceUser=username;
            this.sourceInterest=interest;
        }
    }

    public String getSourceInterest() {
        return sourceInterest;
    }

    public boolean iscollect() {
        return iscollect;
    }

    /**
     * Only 1 sets the flag. Any other value leaves it unchanged and never clears it.
     */
    public void setIscollect(int iscollect) {
        if (iscollect==1){
            this.iscollect=true;
        }
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
    public int getViewNumber() {
        return viewNumber;
    }

    public void setViewNumber(int vewNubmer){
        this.viewNumber=vewNubmer;
    }

    public ArrayList<String> getFull_imges_array() {
        return full_imges_array;
    }

    public boolean isResource() {
        return isResource;
    }

    public void setIsResource(boolean isResource) {
        this.isResource = isResource;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getContype() {
        return contype;
    }

    public void setContype(int contype) {
        this.contype = contype;
    }

    public int getDisnum() {
        return disnum;
    }

    public void setDisnum(int disnum) {
        this.disnum = disnum;
    }
}
