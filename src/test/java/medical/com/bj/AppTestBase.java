package medical.com.bj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebView;


import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import stub.StubServer;

/** What the host does: starts the server stand-in, launches screens from intents, runs posted work. */
public abstract class AppTestBase {
    protected static final String INDEX_URL = "http://portal.example/webindex.jsp";
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected StubServer server;
    protected File uploads;

    @Before
    public void startServer() throws Exception {
        uploads = folder.newFolder("uploads");
        server = startServer(1);
    }

    protected StubServer startServer(int offeredVersion) throws Exception {
        StubServer stub = new StubServer(0, uploads.toPath(), offeredVersion, "http://portal.example/medical.apk");
        System.setProperty("medical.sso.url", stub.baseUrl());
        System.setProperty("medical.portal.url", stub.baseUrl());
        return stub;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the launcher activity that the manifest names. */
    protected Activity launch() throws Exception {
        Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        return start(intent);
    }

    @SuppressWarnings("unchecked")
    protected Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the screen that the activity asked for last. */
    protected Activity next(Activity from) throws Exception {
        return start(shadowOf(from).getNextStartedActivity());
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Lets the app's worker threads finish what they are doing. */
    protected void settle() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            idle();
            Thread.sleep(20);
        }
    }

    /** The next toast shown, shown already or once a worker thread posts it. */
    protected String toast() throws InterruptedException {
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        String text = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return text;
    }

    /** A tap on a button of the popup that shows last. */
    protected void choose(int buttonId) {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(buttonId).performClick();
    }

    /** The camera: writes to the EXTRA_OUTPUT file of the intent that the app sent, then answers. */
    protected void capture(Activity activity, byte[] content) throws IOException {
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(output.getPath()).toPath(), content);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent());
    }

    /** The gallery: answers with a content: address whose stream the resolver serves. */
    protected void pick(Activity activity, String name, byte[] content) {
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        Uri uri = Uri.parse("content://gallery.test/" + name);
        shadowOf(context().getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(content));
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
    }

    protected static byte[] image() {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    protected int stored(String id, String kind) {
        String[] files = new File(uploads, id + "/" + kind).list();
        return files == null ? 0 : files.length;
    }

    protected static String lastUrl(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    /** A tap on a portal link: the web view's client gets the link. */
    protected static void tapLink(Activity activity, String url) {
        WebView webView = activity.findViewById(R.id.webView);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }
}
