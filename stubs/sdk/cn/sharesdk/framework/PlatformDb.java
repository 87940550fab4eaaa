// Stand-in for ShareSDK's cn.sharesdk.framework.PlatformDb.
package cn.sharesdk.framework;

/**
 * The authorised account of one platform; all null while nobody is authorised.
 */
public class PlatformDb {

    String userId;
    String userName;
    String token;
    String userIcon;
    String userGender;

    PlatformDb() {
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getUserGender() {
        return userGender;
    }
}
