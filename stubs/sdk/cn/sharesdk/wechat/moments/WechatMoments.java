// Stand-in for ShareSDK's cn.sharesdk.wechat.moments.WechatMoments platform.
package cn.sharesdk.wechat.moments;

import android.content.Context;

import cn.sharesdk.framework.Platform;

/**
 * The WechatMoments platform.
 */
public class WechatMoments extends Platform {

    public static final String NAME = "WechatMoments";

    public WechatMoments(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
