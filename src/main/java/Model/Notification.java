package Model;

import Local_IO.AppUntil;

/**
 * Someone's reaction or comment on one of my circle posts.
 */
public class Notification {
    private String people;
    private int mesid;
    private String avatar;
    private String time;
    private String title;
    private String username;

    public String getPeople() {
        return people;
    }

    public void setPeople(String people) {
        this.people = people;
    }

    public int getMesid() {
        return mesid;
    }

    public void setMesid(int mesid) {
        this.mesid = mesid;
    }

    public String getAvatar() {
        return avatar;
    }

    /** The server sends a path under the image host; the full address is kept. */
    public void setAvatar(String avatar) {
        this.avatar = AppUntil.IMG_BASE_URL + avatar;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

}
