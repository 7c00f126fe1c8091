/*
 * Holds one topic's image, a total count, a like count kept as a string, and lists of Interest and
 * CircleMessage items. The lists start empty, so their getters return non-null until a setter
 * replaces them. The fields have package access, so other Model classes can reach them directly.
 */
package Model;

import java.util.ArrayList;

public class Topic {
    String topicimg="";
    int total;
    String likenum;
    ArrayList<Interest> interests=new ArrayList<>();
    ArrayList<CircleMessage> circleMessages=new ArrayList<>();

    public ArrayList<CircleMessage> getCircleMessages() {
        return circleMessages;
    }

    public void setCircleMessages(ArrayList<CircleMessage> circleMessages) {
        this.circleMessages = circleMessages;
    }

    public ArrayList<Interest> getInterests() {
        return interests;
    }

    public void setInterests(ArrayList<Interest> interests) {
        this.interests = interests;
    }

    public String getTopicimg() {
        return topicimg;
    }

    public void setTopicimg(String topicimg) {
        this.topicimg = topicimg;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }


    public String getLikenum() {
        return likenum;
    }

    public void setLikenum(String likenum) {
        this.likenum = likenum;
    }
}
