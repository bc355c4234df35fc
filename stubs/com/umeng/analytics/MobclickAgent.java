// Stand-in for Umeng's MobclickAgent (analytics SDK, not served): the called members do nothing.
package com.umeng.analytics;

public class MobclickAgent {
    public enum PageMode { AUTO }

    public static void setPageCollectionMode(PageMode mode) {
    }

    public static void onEvent(android.content.Context context, String eventId) {
    }
}
