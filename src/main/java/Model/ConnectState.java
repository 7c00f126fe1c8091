package Model;

/**
 * Outcome of a request that answers flat and desc; flat is kept as the text the server sent ("0" = success).
 */
public class ConnectState {
    private String desc;
    private String flat;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getFlat() {
        return flat;
    }

    public void setFlat(String flat) {
        this.flat = flat;
    }

}
