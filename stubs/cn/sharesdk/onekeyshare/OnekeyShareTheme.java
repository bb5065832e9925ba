// Stand-in for ShareSDK OnekeyShare (not served by the registry): the share sheet's look.
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
    CLASSIC
}
