// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK (2.x API with Context).
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Entry point of the platforms. No account is authorised unless a test supplies one with
 * setTestAccount.
 */
public class ShareSDK {

    private static final Map<String, String[]> testAccounts = new HashMap<String, String[]>();
    private static Context appContext;

    public static void initSDK(Context context) {
        // This stub only keeps the application context; ShareSDK's initSDK also reads its platform
        // configuration and sets the SDK up.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The platform of that name, or null for a name this stand-in does not know. */
    public static Platform getPlatform(Context context, String name) {
        Context c = context != null ? context : appContext;
        if (Wechat.NAME.equals(name)) {
            return new Wechat(c);
        } else if (WechatMoments.NAME.equals(name)) {
            return new WechatMoments(c);
        } else if (QQ.NAME.equals(name)) {
            return new QQ(c);
        } else if (QZone.NAME.equals(name)) {
            return new QZone(c);
        } else if (SinaWeibo.NAME.equals(name)) {
            return new SinaWeibo(c);
        }
        return null;
    }

    /** Test hook: the account that has authorised this app on a platform (userId null removes it). */
    public static synchronized void setTestAccount(String platformName, String userId, String userName,
            String token, String icon, String gender) {
        if (userId == null) {
            testAccounts.remove(platformName);
        } else {
            testAccounts.put(platformName, new String[]{userId, userName, token, icon, gender});
        }
    }

    /** Test hook: forget every supplied account. */
    public static synchronized void clearTestAccounts() {
        testAccounts.clear();
    }

    static synchronized String[] getTestAccount(String platformName) {
        return testAccounts.get(platformName);
    }
}
