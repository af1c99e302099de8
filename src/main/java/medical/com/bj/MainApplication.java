package medical.com.bj;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：保存登录信息、记录打开的界面，用于退出应用
 */
public class MainApplication extends Application {
    private static final String PREFS = "login";
    private static MainApplication instance;
    private final List<Activity> activities = new ArrayList<Activity>();

    public static String username;
    public static String password;
    public static int version;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SharedPreferences sp = getSharedPreferences(PREFS, MODE_PRIVATE);
        username = sp.getString("username", null);
        password = sp.getString("password", null);
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            version = 0;
        }
    }

    public static MainApplication getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * 关闭所有界面
     */
    public void exit() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    public static void saveLoginInfo(String name, String sha1Password) {
        username = name;
        password = sha1Password;
        instance.getSharedPreferences(PREFS, MODE_PRIVATE).edit()
                .putString("username", name).putString("password", sha1Password).apply();
    }

    public static boolean isLogin() {
        return username != null && !username.isEmpty() && password != null;
    }

    public static void clearLoginInfo() {
        username = null;
        password = null;
        instance.getSharedPreferences(PREFS, MODE_PRIVATE).edit().clear().apply();
    }

    /**
     * 记录服务器提供的版本，同一版本只提示一次升级
     */
    public static void updateVersionInfo(int offered) {
        version = offered;
    }
}
