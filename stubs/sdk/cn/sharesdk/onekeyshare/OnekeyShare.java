// Stand-in for ShareSDK's cn.sharesdk.onekeyshare.OnekeyShare (no share dialog or platform client here).
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * Collects the share content; show() "shares" it to the set platform. It shares nothing by itself:
 * the callback gets onComplete only after a test's setTestShareAllowed(true), otherwise onCancel
 * (also when no platform is set). Results arrive on the main thread.
 */
public class OnekeyShare {

    private static boolean testShareAllowed;

    private final HashMap<String, Object> params = new HashMap<String, Object>();
    private PlatformActionListener callback;
    private String platform;
    private OnekeyShareTheme theme = OnekeyShareTheme.CLASSIC;
    /**
     * silent, theme, dialogMode and disableSSO are stored but never read in this stub, whereas
     * OnekeyShare uses them to shape its share page and authorisation.
     */
    private boolean silent;
    private boolean dialogMode;
    private boolean disableSSO;

    /** Test hook: whether the next shares succeed. */
    public static void setTestShareAllowed(boolean allowed) {
        testShareAllowed = allowed;
    }

    public OnekeyShare() {
    }

    public void setTitle(String title) {
        params.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        params.put("titleUrl", titleUrl);
    }

    public void setText(String text) {
        params.put("text", text);
    }

    public void setImageUrl(String imageUrl) {
        params.put("imageUrl", imageUrl);
    }

    public void setImagePath(String imagePath) {
        params.put("imagePath", imagePath);
    }

    public void setUrl(String url) {
        params.put("url", url);
    }

    public void setComment(String comment) {
        params.put("comment", comment);
    }

    public void setSite(String site) {
        params.put("site", site);
    }

    public void setSiteUrl(String siteUrl) {
        params.put("siteUrl", siteUrl);
    }

    public void setVenueName(String venueName) {
        params.put("venueName", venueName);
    }

    public void setVenueDescription(String venueDescription) {
        params.put("venueDescription", venueDescription);
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setShareFromQQAuthSupport(boolean support) {
        params.put("shareFromQQAuthSupport", support);
    }

    public void setTheme(OnekeyShareTheme theme) {
        this.theme = theme;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setDialogMode() {
        dialogMode = true;
    }

    public void disableSSOWhenAuthorize() {
        disableSSO = true;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        final PlatformActionListener cb = callback;
        if (cb == null) {
            return;
        }
        final Platform target = platform != null ? ShareSDK.getPlatform(context, platform) : null;
        final boolean allowed = testShareAllowed && target != null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (allowed) {
                    cb.onComplete(target, Platform.ACTION_SHARE, new HashMap<String, Object>(params));
                } else {
                    cb.onCancel(target, Platform.ACTION_SHARE);
                }
            }
        });
    }
}
