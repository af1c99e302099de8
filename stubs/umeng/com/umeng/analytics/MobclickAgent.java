/*
 * Stand-in for the analytics SDK's MobclickAgent. The registry's SDK jars (com.umeng.umsdk:analytics
 * with its common jar) carry no stack map frames, so the JVM under Robolectric refuses to load them.
 * It only lets the app's screens report their resume, pause and exit; nothing is collected or sent.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onKillProcess(Context context) {
    }
}
