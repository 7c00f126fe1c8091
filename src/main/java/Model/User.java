package Model;

import Local_IO.AppUntil;

import java.util.ArrayList;

/**
 * A user as the profile, friend and detail requests give it. role is the server's roleid for
 * my profile and the request's state (1 agreed, 2 rejected) for a friend request row. isFriend:
 * 0 friends, 1 not, other pending.
 */
public class User {
    private int id;
    private String intro;
    private String name;
    private int gender;
    private String imgURL;
    private int collection;
    private int comments;
    private int role;
    private int isFriend;
    private int friendid;
    private int total;
    private ArrayList<UserComment> userComments = new ArrayList<>();

    public User() {
    }

    public User(int id, String intro, String name, int gender) {
        this.id = id;
        this.intro = intro;
        this.name = name;
        this.gender = gender;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIntro() {
        return intro;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getImgURL() {
        return imgURL;
    }

    /** The server sends a path under the image host; the full address is kept. */
    public void setImgURL(String imgURL) {
        this.imgURL = AppUntil.IMG_BASE_URL + imgURL;
    }

    public void setNumber(int collection, int comments) {
        this.collection = collection;
        this.comments = comments;
    }

    /** As text, for a TextView. */
    public String getCollection() {
        return String.valueOf(collection);
    }

    /** As text, for a TextView. */
    public String getComments() {
        return String.valueOf(comments);
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getIsFriend() {
        return isFriend;
    }

    public void setIsFriend(int isFriend) {
        this.isFriend = isFriend;
    }

    public int getFriendid() {
        return friendid;
    }

    public void setFriendid(int friendid) {
        this.friendid = friendid;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public ArrayList<UserComment> getUserComments() {
        return userComments;
    }

    public void setUserComments(ArrayList<UserComment> userComments) {
        this.userComments = userComments;
    }
}
