/*
 * Stand-in for the analytics SDK's MobclickAgent, which no package registry here serves.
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
