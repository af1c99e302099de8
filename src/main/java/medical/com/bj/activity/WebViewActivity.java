/*
 * Hosts a WebView on a portal site and turns links that contain marker substrings into native
 * actions. Every link click goes through recognizeUrl in the WebViewClient: markers open login,
 * report or registration screens, log out, or show a photo popup whose button starts a camera or
 * gallery activity; the result comes back through onActivityResult and is uploaded on a worker
 * thread, after which curUrl is reloaded. Plain links are pushed onto urlStack and loaded with
 * login parameters added for the portal host, and onBackPressed walks that stack back. The fields
 * id, curUrl, localTempImgFileName and uri carry state from popup to picker result to upload, so
 * they are set in that order. A version check started in onCreate posts to handler to offer an
 * update dialog.
 */
package medical.com.bj.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Timer;

import medical.com.bj.MainApplication;
import medical.com.bj.R;
import medical.com.bj.api.AppApi;
import medical.com.bj.entity.ApiResult;
import medical.com.bj.entity.VerityVersionResult;
import medical.com.bj.tools.PopupPhotoWindows;
import medical.com.bj.tools.SystemTools;
import medical.com.bj.tools.ToastUtil;
import medical.com.bj.tools.Tools;
import medical.com.bj.tools.UrlStack;

public class WebViewActivity extends Activity implements OnClickListener {
    /**
     * History of plain links for the back button; onCreate seeds it with INDEX_URL so backing out
     * ends on the index page before the app exits.
     */
    private UrlStack urlStack = new UrlStack();
    private ProgressBar progressBar = null;
    private WebView webView = null;
    private FrameLayout noNetwork = null;

    private PopupPhotoWindows uploadPhotoWindow;
    private PopupPhotoWindows uploadCertWindow;
    /**
     * Directory and file name under external storage for camera output. The name is replaced by a
     * timestamped one before each capture, and onActivityResult rebuilds the same path from these
     * two fields, so the name must not change between launching the camera and receiving its
     * result.
     */
    private String localTempImgDir = "head/img";
    private String localTempImgFileName = "head_1";

    private Timer timer = new Timer();
    /**
     * Image picked or captured; written in onActivityResult and read by the upload worker thread.
     */
    private Uri uri = null;
    /**
     * Parsed from the "id=" value of a photo or certificate link and sent with the upload; stays
     * 100 until such a link has been parsed.
     */
    private int id = 100;
    /**
     * Page that comes next: the target after a login link, and the page reloaded after a
     * successful upload. The static constant may be used here although it is declared below.
     */
    private String curUrl = INDEX_URL;

    private final static String INDEX_URL = "http://portal.example/webindex.jsp";
    private final static String LOGOUT_URL = "http://portal.example/sjexit.jsp";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the layout extend under the system bars.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        setContentView(R.layout.activity_webview);

        // The "loadUrl" extra picks the start page; a missing or empty value falls back to the
        // index page.
        String url = getIntent().getStringExtra("loadUrl");
        if (Tools.isEmpty(url)) {
            url = INDEX_URL;
        }
        curUrl = url;

        // The index page is pushed whatever the start page is, and the start page itself is never
        // pushed.
        urlStack.push(INDEX_URL);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        noNetwork = (FrameLayout) findViewById(R.id.no_network);
        webView = (WebView) findViewById(R.id.webView);
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The method always returns true, so the WebView never follows a clicked link by
                // itself; every navigation is a loadUrl call made here. A result of -1 (no marker)
                // takes the default branch.
                int type = recognizeUrl(url);
                switch (type) {
                    case 1://login
                        curUrl = getRealUrl(url);
                        if (!MainApplication.isLogin()) {
                            openLogin(url);
                        } else {
                            view.loadUrl(getUrlByLogin(curUrl));
                        }
                        break;
                    case 2://report
                        openReport(url);
                        break;
                    case 3://upload photo
                        openPhoto(url);
                        break;
                    case 4://logout
                        logout();
                        break;
                    case 5://register
                        openRegister(url);
                        break;
                    case 6://upload certificate
                        openUploadCertificate(url);
                        break;
                    default: {
                        // Reseeds the index entry when the stack has been emptied by back presses,
                        // so back still ends at the index page.
                        if (urlStack.pos() < 0) {
                            urlStack.push(INDEX_URL);
                        }
                        urlStack.push(url);
                        curUrl = url;
                        view.loadUrl(getUrlByLogin(curUrl));
                    }
                }
                // Only toggles the offline overlay after each click; the load above has already
                // been started either way.
                if (checkNetwork()) {
                    noNetwork.setVisibility(View.GONE);
                } else {
                    noNetwork.setVisibility(View.VISIBLE);
                }
                return true;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }
        });
        // The first page loads as given, without the login parameters that getUrlByLogin adds to
        // later portal links.
        webView.loadUrl(url);
        // Runs on its own thread; any update dialog arrives later through handler.
        checkVersionUpdate();
        if (checkNetwork()) {
            noNetwork.setVisibility(View.GONE);
        } else {
            noNetwork.setVisibility(View.VISIBLE);
        }
        // Registers this activity with the application object, whose exit() is called when back
        // leaves the last page.
        MainApplication.getInstance().addActivity(this);
    }

    /**
     * 打开登陆界面
     */
    private void openLogin(String url) {
        // The full marker link, not the extracted target, goes to LoginActivity as "url".
        Intent intent = new Intent(WebViewActivity.this, LoginActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
        WebViewActivity.this.overridePendingTransition(R.anim.slide_in_top, R.anim.slide_in_top);
    }

    /**
     * 注销登陆
     */
    private void logout() {
        // Login info is cleared after the logout page starts loading, so later getUrlByLogin calls
        // add no credentials.
        webView.loadUrl(LOGOUT_URL);
        MainApplication.clearLoginInfo();
    }

    /**
     * 首页
     */
    private void openIndex() {
        webView.loadUrl(INDEX_URL);
    }

    /**
     * 上传图片
     */
    private void openPhoto(String url) {
        //跟上传上传头像一样  传递id和返回的地址等信息
        if (!Tools.isEmpty(url)) {
            int p = url.indexOf("id=");
            int pe = url.indexOf("&", p);
            if (pe < 0) {
                pe = url.length();
            }
            id = Tools.stringToInt(url.substring(p + 3, pe));
            int p1 = url.indexOf("url=");
            int p1e = url.indexOf("&", p1);
            if (p1e < 0) {
                p1e = url.length();
            }
            curUrl = url.substring(p1 + 4, p1e);
        }
        // The popup's buttons are handled by photoOnClick; it is anchored to the bottom of the
        // R.id.main view.
        uploadPhotoWindow = new PopupPhotoWindows(WebViewActivity.this, photoOnClick);
        uploadPhotoWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 查看检测报告
     */
    private void openReport(String url) {
        // The whole marker link is passed to ReportActivity.
        Intent intent = new Intent(WebViewActivity.this, ReportActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
        WebViewActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_left_out);
    }

    /**
     * 打开注册界面
     */
    private void openRegister(String url) {
        Intent intent = new Intent(WebViewActivity.this, RegisterActivity.class);
        // recognize returns "" for any link that contains a marker, and only links containing
        // "fdatess_reg" reach here, so this extra is an empty string.
        intent.putExtra("fromUrl", recognize(url));
        startActivity(intent);
        WebViewActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_left_out);
    }

    /**
     * 上传健康证照片
     */
    private void openUploadCertificate(String url) {
        //跟上传上传头像一样  传递id和返回的地址等信息
        if (!Tools.isEmpty(url)) {
            int p = url.indexOf("id=");
            int pe = url.indexOf("&", p);
            if (pe < 0) {
                pe = url.length();
            }
            id = Tools.stringToInt(url.substring(p + 3, pe));
            int p1 = url.indexOf("url=");
            int p1e = url.indexOf("&", p1);
            if (p1e < 0) {
                p1e = url.length();
            }
            curUrl = url.substring(p1 + 4, p1e);
        }
        // This popup's buttons go to certOnClick, which starts request codes 3 and 4 instead of 1
        // and 2.
        uploadCertWindow = new PopupPhotoWindows(WebViewActivity.this, certOnClick);
        uploadCertWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Retry button on the offline overlay: it reloads only when a network is up; otherwise
            // the overlay stays shown.
            case R.id.refresh_click:
                if (checkNetwork()) {
                    webView.reload();
                    noNetwork.setVisibility(View.GONE);
                } else {
                    noNetwork.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker or camera returns a non-OK code and nothing is uploaded. Codes 1 and
        // 2 come from the photo flow and 3 and 4 from the certificate flow; the camera cases add
        // the saved file to MediaStore to get a content Uri, the gallery cases take the Uri the
        // picker returned.
        if (resultCode == RESULT_OK) {
            File f = null;
            switch (requestCode) {
                case 1://从照相机获取图片
                    // Rebuilds the exact path that savePhotoLocal gave the camera as its output.
                    f = new File(Environment.getExternalStorageDirectory() + "/" + localTempImgDir + "/" + localTempImgFileName);
                    try {
                        uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), f.getAbsolutePath(), null, null));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    uploadHeadpic();
                    break;
                case 2://从图库获取图片
                    uri = data.getData();
                    Log.d("uri", uri.toString());
                    uploadHeadpic();
                    break;
                case 3://从照相机获取图片
                    f = new File(Environment.getExternalStorageDirectory() + "/" + localTempImgDir + "/" + localTempImgFileName);
                    try {
                        uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), f.getAbsolutePath(), null, null));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    uploadCertpic();
                    break;
                case 4://从图库获取图片
                    uri = data.getData();
                    Log.d("uri", uri.toString());
                    uploadCertpic();
                    break;
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Used after uploads; it loads the URL as given, without login parameters.
     */
    private void refreshUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * 地址识别
     */
    private int recognizeUrl(String url) {
        // Markers are tested in a fixed order and the first match wins; null, empty or unmarked
        // links give -1.
        int res = -1;
        if (url != null && !url.isEmpty()) {
            if (url.contains("fdatess_login")) {//登录
                res = 1;
            } else if (url.contains("fdatess_pic")) {//上传图片
                res = 3;
            } else if (url.contains("fdatess_tsjb")) {//跳转到检测报告页
                res = 2;
            } else if (url.contains("fdatess_logout")) {//注销
                res = 4;
            } else if (url.contains("fdatess_reg")) {//注册
                res = 5;
            } else if (url.contains("fdatess_jkzpic")) {//上传健康证
                res = 6;
            }
        }
        return res;
    }

    private String recognize(String url) {
        // Returns "" for any link containing a marker and the input unchanged otherwise, including
        // null.
        String res = url;
        if (url != null && !url.isEmpty()) {
            if (url.contains("fdatess_login")) {//登录
                res = "";
            } else if (url.contains("fdatess_pic")) {//上传图片
                res = "";
            } else if (url.contains("fdatess_tsjb")) {//跳转到检测报告页
                res = "";
            } else if (url.contains("fdatess_logout")) {//注销
                res = "";
            } else if (url.contains("fdatess_reg")) {//注册
                res = "";
            } else if (url.contains("fdatess_jkzpic")) {//上传健康证
                res = "";
            }
        }
        return res;
    }

    private boolean checkNetwork() {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        // No active network counts as offline.
        if (mNetworkInfo != null) {
            return mNetworkInfo.isAvailable();
        }
        return false;
    }

    /**
     * 当用户登陆了，门户站点的地址后都要带入账号和密码
     */
    private String getUrlByLogin(String url) {
        StringBuilder nurl = new StringBuilder(url);
        if (MainApplication.isLogin() && isPortalUrl(url)) {
            if (url.indexOf("?") >= 0) {
                nurl.append("&username=").append(MainApplication.username).append("&password=").append(MainApplication.password);
            } else {
                nurl.append("?username=").append(MainApplication.username).append("&password=").append(MainApplication.password);
            }
        }
        return nurl.toString();
    }

    private boolean isPortalUrl(String url) {
        if (Tools.isEmpty(url)) {
            return false;
        }
        // The hosts are compared case-insensitively with INDEX_URL's; an empty URL or one with no
        // host is not a portal URL.
        String host = Uri.parse(url).getHost();
        String portalHost = Uri.parse(INDEX_URL).getHost();
        return host != null && host.equalsIgnoreCase(portalHost);
    }

    private String getRealUrl(String url) {
        if (!Tools.isEmpty(url)) {
            int pos = url.indexOf("url=");
            if (pos >= 0) {
                try {
                    return url.substring(pos + 4, url.length());
                } catch (Exception e) {
                }
            }
        }
        return url;
    }

    private HashMap<String, String> getRealUrlAndId(String url) {
        HashMap<String, String> map = new HashMap<String, String>();
        if (!Tools.isEmpty(url)) {
            try {
                // With "id=" present, "url" is the text between "url=" and "id=" and "id" is the
                // rest; without it "id" defaults to "3". Any exception leaves the map empty or
                // half filled.
                int pos1 = url.indexOf("url="); //参数位置
                int pos2 = url.indexOf("id=");
                if (pos2 < 0) {
                    String realUrl = url.substring(pos1 + 4, url.length());
                    map.put("url", realUrl);
                    map.put("id", "3");//默认返回3
                } else {
                    String realUrl = url.substring(pos1 + 4, pos2);
                    String id = url.substring(pos2 + 3, url.length());
                    map.put("url", realUrl);
                    map.put("id", id);
                }
            } catch (Exception e) {
            }
        }
        return map;
    }


    /**
     * 上传头像  拍照和获取照片按钮点击（页面底部弹出按钮）
     */
    private OnClickListener photoOnClick = new OnClickListener() {
        public void onClick(View v) {
            // A fresh timestamped name is set before the camera starts, so each capture goes to a
            // new file. Any view other than the two buttons falls back to the camera.
            uploadPhotoWindow.dismiss();
            localTempImgFileName = System.currentTimeMillis() + "_headpic";
            switch (v.getId()) {
                case R.id.btn_take_photo:
                    addPhoto(1);
                    break;
                case R.id.btn_pick_photo:
                    addPhoto(2);
                    break;
                default:
                    addPhoto(1);
                    break;
            }
        }
    };

    /**
     * way 1.拍照 2.图库
     *
     * @param way
     */
    private void addPhoto(int way) {
        // Way 1 takes a picture, way 2 opens the gallery under request code 2; other values do
        // nothing.
        switch (way) {
            case 1:
                savePhotoLocal();
                break;
            case 2:
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, 2);
                break;
        }
    }

    /**
     * 拍照
     */
    private void savePhotoLocal() {
        try {
            // Creates the temp directory if needed and asks the camera app to write the full image
            // to the file Uri; the result comes back as request code 1. With no camera app, the
            // thrown ActivityNotFoundException only shows a toast.
            File dir = new File(Environment.getExternalStorageDirectory() + "/" + localTempImgDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File f = new File(dir, localTempImgFileName);
            Uri u = Uri.fromFile(f);
            intent.putExtra("orientation", 0);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
            startActivityForResult(intent, 1);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show(this, "未找到存储空间");
        }
    }

    /**
     * 上传头像
     */
    private void uploadHeadpic() {
        // The Handler is created on the calling UI thread, so the posted result runs there. The
        // worker turns uri into a file and uploads it with id; on success curUrl is reloaded, and
        // any exception ends in the failure toast.
        final Handler handler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = SystemTools.getFromUri(getApplicationContext(), uri);
                    final ApiResult apiResult = AppApi.getInstance().uploadHeadpic(id, file);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (apiResult != null && apiResult.isResults()) {
                                ToastUtil.show(getApplicationContext(), "头像更新成功");
                                //request again
                                refreshUrl(curUrl);
                            } else {
                                ToastUtil.show(getApplicationContext(), "头像更新失败");
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show(getApplicationContext(), "头像更新失败");
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Created when the activity is built, on the main thread; message 1 carries a
     * VerityVersionResult under "updateVersion".
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                switch (msg.what) {
                    case 1://有新版本
                        Bundle bundle = msg.getData();
                        VerityVersionResult updateVersionResult = bundle.getParcelable("updateVersion");
                        alertConfirm(updateVersionResult);
                        break;
                }
            }
        }
    };

    /**
     * 检查版本更新
     */
    private void checkVersionUpdate() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread. A dialog is offered only when the server's version is
                // greater than MainApplication.version, e.g. local 3 against server 4; server 3
                // gives nothing. The new version is recorded before the message is posted.
                VerityVersionResult updateVersionResult = AppApi.getInstance().getVersion();
                if (updateVersionResult != null && updateVersionResult.isResults()
                        && MainApplication.version < updateVersionResult.getVersion()) {
                    MainApplication.updateVersionInfo(updateVersionResult.getVersion());
                    Message message = new Message();
                    message.what = 1;
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("updateVersion", updateVersionResult);
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    /**
     * Confirming opens the download; cancelling only closes the dialog.
     */
    private void alertConfirm(final VerityVersionResult updateVersionResult) {
        new AlertDialog.Builder(this).setTitle("升级提示").setMessage("升级APP！")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        downloadNewApp(updateVersionResult);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();
    }

    private void downloadNewApp(VerityVersionResult updateVersionResult) {
        // Hands the download URL to whichever app handles ACTION_VIEW for it, such as a browser.
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        //获取浏览器打开的网址 进行安装
        Uri download = Uri.parse(updateVersionResult.getUrl());
        intent.setData(download);
        startActivity(intent);
    }

    /**
     * 上传健康证  拍照和获取照片按钮点击
     */
    private OnClickListener certOnClick = new OnClickListener() {
        public void onClick(View v) {
            // Same as photoOnClick, with a "_cert" name and the certificate request codes.
            uploadCertWindow.dismiss();
            localTempImgFileName = System.currentTimeMillis() + "_cert";
            switch (v.getId()) {
                case R.id.btn_take_photo:
                    addCert(1);
                    break;
                case R.id.btn_pick_photo:
                    addCert(2);
                    break;
                default:
                    addCert(1);
                    break;
            }
        }
    };

    /**
     * way 1.拍照 2.图库
     *
     * @param way
     */
    private void addCert(int way) {
        // Way 1 takes a picture, way 2 opens the gallery under request code 4; other values do
        // nothing.
        switch (way) {
            case 1:
                saveCertLocal();
                break;
            case 2:
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, 4);
                break;
        }
    }

    /**
     * 拍照上传健康证
     */
    private void saveCertLocal() {
        try {
            // Same capture setup as savePhotoLocal, but the result comes back as request code 3
            // and leads to uploadCertpic.
            File dir = new File(Environment.getExternalStorageDirectory() + "/" + localTempImgDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File f = new File(dir, localTempImgFileName);
            Uri u = Uri.fromFile(f);
            intent.putExtra("orientation", 0);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
            startActivityForResult(intent, 3);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show(this, "未找到存储空间");
        }
    }

    private void uploadCertpic() {
        // Same threading as uploadHeadpic, calling the certificate upload instead and reloading
        // curUrl on success.
        final Handler handler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = SystemTools.getFromUri(getApplicationContext(), uri);
                    final ApiResult apiResult = AppApi.getInstance().uploadCertpic(id, file);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (apiResult != null && apiResult.isResults()) {
                                ToastUtil.show(getApplicationContext(), "健康证上传成功");
                                //request again
                                refreshUrl(curUrl);
                            } else {
                                ToastUtil.show(getApplicationContext(), "健康证上传失败");
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show(getApplicationContext(), "健康证上传失败");
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void onBackPressed() {
        // Pops the current page, then the previous one unless the first pop already gave the index
        // page. Example: [INDEX, A, B] → pops B then A, pushes A back and loads it, leaving
        // [INDEX, A]; next back → pops A then INDEX and loads the index page with the stack empty;
        // next back gets null twice and exits.
        String url = urlStack.pop();
        if (url == null || !url.equals(INDEX_URL)) {
            url = urlStack.pop();
        }
        if (url == null) {//exit
            // Analytics shutdown errors are ignored so the exit still happens.
            try {
                MobclickAgent.onKillProcess(this);
            } catch (Exception e) {
            }
            MainApplication.getInstance().exit();
        } else {
            if (url.equals(INDEX_URL)) {
                webView.loadUrl(url);
            } else {
                urlStack.push(url);
                webView.loadUrl(url);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng analytics session tracking is paired with onPause below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Stops the timer's background thread.
        timer.cancel();
        super.onDestroy();
    }
}
