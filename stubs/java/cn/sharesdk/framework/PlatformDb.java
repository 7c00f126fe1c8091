// Stand-in for ShareSDK (cn.sharesdk, not served): the signed-in account of one platform.
package cn.sharesdk.framework;

public class PlatformDb {
    private final String userId, userName, userGender, userIcon;

    PlatformDb(String userId, String userName, String userGender, String userIcon) {
        this.userId = userId;
        this.userName = userName;
        this.userGender = userGender;
        this.userIcon = userIcon;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    /** "m" or "f". */
    public String getUserGender() {
        return userGender;
    }

    /** Absolute URL of the avatar. */
    public String getUserIcon() {
        return userIcon;
    }
}
