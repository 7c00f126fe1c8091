package Model;

import java.io.Serializable;

/**
 * A comment on a circle post. comtype 1 marks a reply addressed to a person (reciever), which
 * the app sends with tid; 0 is a plain comment.
 */
public class CircleComment implements Serializable {
    private int id;
    private String sender;
    private int senderId;
    private String commentTxt;
    private boolean toPerson;
    private String reciever;
    private int recieverId;

    public void setId(int id) {
        this.id = id;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public int getSenderId() {
        return senderId;
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    public String getCommentTxt() {
        return commentTxt;
    }

    public void setCommentTxt(String commentTxt) {
        this.commentTxt = commentTxt;
    }

    public boolean isToPerson() {
        return toPerson;
    }

    public void setToPerson(int comtype) {
        this.toPerson = comtype == 1;
    }

    public String getReciever() {
        return reciever;
    }

    public void setReciever(String reciever) {
        this.reciever = reciever;
    }

    public void setRecieverId(int recieverId) {
        this.recieverId = recieverId;
    }
}
