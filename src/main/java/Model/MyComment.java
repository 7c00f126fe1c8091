package Model;

/** One of my comments on an article: id is the author's uid, conid the article's id. */
public class MyComment {
    private int id;
    private int conid;
    private String comment;
    private String contentTitle;

    public MyComment(int id, int conid, String comment, String contentTitle) {
        this.id = id;
        this.conid = conid;
        this.comment = comment;
        this.contentTitle = contentTitle;
    }

    public int getConid() {
        return conid;
    }

    public String getComment() {
        return comment;
    }

    public String getContentTitle() {
        return contentTitle;
    }
}
