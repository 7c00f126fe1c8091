package Model;

import java.util.ArrayList;

/**
 * A page of circle notifications and the total the server counts.
 */
public class Notifications {
    private int total;
    private ArrayList<Notification> notifications = new ArrayList<>();

    public void setTotal(int total) {
        this.total = total;
    }

    public ArrayList<Notification> getNotifications() {
        return notifications;
    }

    public void setNotifications(ArrayList<Notification> notifications) {
        this.notifications = notifications;
    }

}
