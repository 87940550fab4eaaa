// Stand-in for ShareSDK's cn.sharesdk.framework.Platform (no third-party sign-in here).
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * One sign-in/share platform. It authorises nobody by itself: showUser completes only with an
 * account that a test supplied through ShareSDK.setTestAccount, and reports an error otherwise.
 * Results arrive on the main thread.
 */
public abstract class Platform {

    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    protected final Context context;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private boolean ssoDisabled;

    protected Platform(Context context) {
        this.context = context;
    }

    public abstract String getName();

    /** The account supplied for this platform, if any. */
    public PlatformDb getDb() {
        // Unlike ShareSDK's saved authorisation, this stub refills the db from the test account on
        // every call, nulling all fields once that account is removed.
        String[] account = ShareSDK.getTestAccount(getName());
        db.userId = account != null ? account[0] : null;
        db.userName = account != null ? account[1] : null;
        db.token = account != null ? account[2] : null;
        db.userIcon = account != null ? account[3] : null;
        db.userGender = account != null ? account[4] : null;
        return db;
    }

    public void SSOSetting(boolean disabled) {
        // Ignored in this stub; in ShareSDK it turns off client single sign-on in favour of web
        // authorisation.
        ssoDisabled = disabled;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Fetches the authorised user's info (the account argument is not used here). */
    public void showUser(String account) {
        final PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        final PlatformDb current = getDb();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (current.userId == null) {
                    l.onError(Platform.this, ACTION_USER_INFOR,
                            new Throwable("no account of " + getName() + " has authorised this app"));
                    return;
                }
                HashMap<String, Object> res = new HashMap<String, Object>();
                res.put("id", current.userId);
                res.put("nickname", current.userName);
                res.put("icon", current.userIcon);
                res.put("gender", current.userGender);
                l.onComplete(Platform.this, ACTION_USER_INFOR, res);
            }
        });
    }
}
