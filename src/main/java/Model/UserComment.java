/*
 * Holds one user's comment on an enjoy item: the item's id, type, name and image, plus the comment
 * text, remarks and a type description. Unlike TopList, the image name is returned as stored, with
 * no base URL added. Every field starts null or 0 until it is set.
 */
package Model;

public class UserComment {
    private String enjoyname;
    private String imgurl;
    private String comment;
    private int enjoyid;
    private int enjoytype;
    private String remarks;
    private String typeinfo;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getEnjoyid() {
        return enjoyid;
    }

    public void setEnjoyid(int enjoyid) {
        this.enjoyid = enjoyid;
    }

    public String getEnjoyname() {
        return enjoyname;
    }

    public void setEnjoyname(String enjoyname) {
        this.enjoyname = enjoyname;
    }

    public int getEnjoytype() {
        return enjoytype;
    }

    public void setEnjoytype(int enjoytype) {
        this.enjoytype = enjoytype;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getTypeinfo() {
        return typeinfo;
    }

    public void setTypeinfo(String typeinfo) {
        this.typeinfo = typeinfo;
    }
}
