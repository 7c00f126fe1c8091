package Model;

/** Answer of a friend request: flat 0 is success; num counts unread requests where asked. */
public class FriendResponse {
    private String desc;
    private int flat;
    private int num;

    public boolean getResult() {
        return flat == 0;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getFlat() {
        return flat;
    }

    public void setFlat(int flat) {
        this.flat = flat;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
