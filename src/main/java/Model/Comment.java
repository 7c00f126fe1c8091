/*
 * Holds one comment: its id, the author's uid and name, the text, and display attributes set later
 * through setCommentAttribute.
 */
package Model;

public class Comment {
    /**
     * Defaults are "" and 0, so getters return empty values before setCommentAttribute runs.
     */
    private String author = "";
    private int uid = 0;
    private String distime = "";
    private String role = "";
    private String level = "";
    private String comment = "";
    private int id;

    public Comment(int id, int uid, String author, String comment){
        this.id = id;
        this.uid = uid;
        this.author = author;
        this.comment = comment;
    }

    public void setCommentAttribute(String time,String lv, String role){
        this.distime = time;
        this.level = lv;
        this.role = role;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAuthor() {
        return author;
    }

    public String getComment() {
        // Wraps the text in quotes with a leading space. The text hi comes back as a quote mark, a
        // space, hi, then a quote mark.
        return "\" "+comment+"\"";
    }

    public int getId() {
        return id;
    }

    public int getUid() {
        return uid;
    }

    public String getLevel() {
        return level;
    }

    public String getDistime() {
        return distime;
    }
}
