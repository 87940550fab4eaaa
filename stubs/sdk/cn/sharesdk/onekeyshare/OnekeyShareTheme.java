// Stand-in for ShareSDK's cn.sharesdk.onekeyshare.OnekeyShareTheme.
package cn.sharesdk.onekeyshare;

/**
 * Look of the share dialog.
 */
public enum OnekeyShareTheme {
    CLASSIC, SKYBLUE
}
