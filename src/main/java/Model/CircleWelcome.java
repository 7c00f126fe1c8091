/*
 * Serializable holder for a welcome summary: an avatar URL, a friend count, three interest names
 * with their counts, and a text string. Counts are kept as Strings. Only setImg_avatar changes its
 * input, adding AppUntil.IMG_BASE_URL in front.
 */
package Model;

import Local_IO.AppUntil;

import java.io.Serializable;

public class CircleWelcome implements Serializable{
   private String img_avatar;
    private String first_obj_interest;
    private String second_obj_interest;
    private String third_obj_interest;
    private String num_friend;
    private String first_num_interest;
    private String second_num_interest;
    private String third_num_interest;
    private String str;

    public String getStr() {
        return str;
    }

    public void setStr(String str) {
        this.str = str;
    }

    public String getImg_avatar() {
        return img_avatar;
    }

    public void setImg_avatar(String img_avatar) {
        // The path gets AppUntil.IMG_BASE_URL in front. "me.jpg" is stored as IMG_BASE_URL +
        // "me.jpg".
        this.img_avatar = AppUntil.IMG_BASE_URL+img_avatar;
    }

    public String getFirst_obj_interest() {
        return first_obj_interest;
    }

    public void setFirst_obj_interest(String first_obj_interest) {
        this.first_obj_interest = first_obj_interest;
    }

    public String getSecond_obj_interest() {
        return second_obj_interest;
    }

    public void setSecond_obj_interest(String second_obj_interest) {
        this.second_obj_interest = second_obj_interest;
    }

    public String getThird_obj_interest() {
        return third_obj_interest;
    }

    public void setThird_obj_interest(String third_obj_interest) {
        this.third_obj_interest = third_obj_interest;
    }

    public String getNum_friend() {
        return num_friend;
    }

    public void setNum_friend(String num_friend) {
        this.num_friend = num_friend;
    }

    public String getFirst_num_interest() {
        return first_num_interest;
    }

    public void setFirst_num_interest(String first_num_interest) {
        this.first_num_interest = first_num_interest;
    }

    public String getSecond_num_interest() {
        return second_num_interest;
    }

    public void setSecond_num_interest(String second_num_interest) {
        this.second_num_interest = second_num_interest;
    }

    public String getThird_num_interest() {
        return third_num_interest;
    }

    public void setThird_num_interest(String third_num_interest) {
        this.third_num_interest = third_num_interest;
    }
}
