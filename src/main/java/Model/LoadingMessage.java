package Model;

/**
 * A line of text the server sends to show while loading (obj.str).
 */
public class LoadingMessage {
    private String str;

    public void setStr(String str) {
        this.str = str;
    }

}
