/*
 * Pairs an image string and a count string for one list entry, with an untyped user list and a
 * user number filled in afterwards.
 */
package Model;

import java.util.ArrayList;

public class ListCircleInsterest {
    private String userImg;//头像
    private String insterestNumber;//兴趣数 gzsl

    /**
     * Raw ArrayList, so any element type is accepted and callers must cast what they read.
     */
    private ArrayList user;//用户账号
    private int usernum;

    public ArrayList getUser() {
        return user;
    }

    public void setUser(ArrayList user) {
        this.user = user;
    }

    public int getUsernum() {
        return usernum;
    }

    public void setUsernum(int usernum) {
        this.usernum = usernum;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public String getInsterestNumber() {
        return insterestNumber;
    }

    public void setInsterestNumber(String insterestNumber) {
        this.insterestNumber = insterestNumber;
    }

    /**
     * Sets only the two strings. user stays null and usernum stays 0 until their setters run.
     */
    public ListCircleInsterest(String userImg,String interestNumber){
        this.userImg=userImg;
        this.insterestNumber=interestNumber;
    }
}
