/*
 * Drives the upload flows through their portal links: fdatess_pic.jsp for the head photo,
 * fdatess_jkzpic.jsp for the health certificate, and fdatess_tsjb.jsp, which opens ReportActivity.
 * Each flow follows the same steps. A link is tapped, an option is chosen by its button id, and
 * then `capture` or `pick` hands camera or gallery bytes back to the screen. The outcome is read
 * from the last toast, from the page loaded afterwards, and from `stored`, which counts the files
 * kept on the server for an id and a kind.
 */
package medical.com.bj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import medical.com.bj.activity.ReportActivity;
import medical.com.bj.activity.WebViewActivity;

/** Head photo, health certificate and report uploads. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadTest extends AppTestBase {
    /**
     * This is the `url` parameter passed to the upload links. After a successful upload the
     * WebView loads it.
     */
    private static final String PAGE = "http://portal.example/me.jsp";

    @Test
    public void headPhotoTakenOrPickedIsUploadedAndPageReloads() throws Exception {
        Activity home = launch();
        tapLink(home, "http://portal.example/fdatess_pic.jsp?id=12&url=" + PAGE);
        choose(R.id.btn_take_photo);
        capture(home, image());
        assertEquals("头像更新成功", toast());
        assertEquals(PAGE, lastUrl(home));

        // Here the same link carries `url` before `id`, so the parameters may come in either
        // order.
        tapLink(home, "http://portal.example/fdatess_pic.jsp?url=" + PAGE + "&id=12");
        choose(R.id.btn_pick_photo);
        pick(home, "head.png", image());
        assertEquals("头像更新成功", toast());
        // Both head photos, taken and picked, end up stored under id 12.
        assertEquals(2, stored("12", "headpic"));
    }

    @Test
    public void certificateIsUploadedOrRefused() throws Exception {
        Activity home = launch();
        tapLink(home, "http://portal.example/fdatess_jkzpic.jsp?id=5&url=" + PAGE);
        choose(R.id.btn_take_photo);
        capture(home, image());
        assertEquals("健康证上传成功", toast());
        assertEquals(PAGE, lastUrl(home));
        assertEquals(1, stored("5", "cert"));

        // With the server stopped, the picked certificate fails with the failure toast.
        server.stop();
        tapLink(home, "http://portal.example/fdatess_jkzpic.jsp?url=" + PAGE + "&id=5");
        choose(R.id.btn_pick_photo);
        pick(home, "cert.png", image());
        assertEquals("健康证上传失败", toast());
    }

    /**
     * Reads the image a slot shows. The asserts compare its source resource id with `sj_08`, the
     * empty-slot picture.
     */
    private static Drawable slot(Activity report, int id) {
        return ((ImageView) report.findViewById(id)).getDrawable();
    }

    @Test
    public void reportUploadsPhotosAndVideos() throws Exception {
        Activity report = openReport();
        assertEquals(ReportActivity.class, report.getClass());
        // Submitting before anything is chosen only shows the prompt.
        report.findViewById(R.id.report_submit).performClick();
        assertEquals("请选择要上传的图片、音频或视频", toast());

        report.findViewById(R.id.add_pic_1).performClick();
        choose(R.id.btn_take_photo);
        capture(report, image());
        // A taken photo replaces the empty-slot picture in the first slot.
        assertNotEquals(R.drawable.sj_08, shadowOf(slot(report, R.id.add_pic_1)).getCreatedFromResId());
        for (int add : new int[]{R.id.add_pic_2, R.id.add_pic_3}) {
            report.findViewById(add).performClick();
            choose(R.id.btn_pick_photo);
            pick(report, "p" + add + ".png", image());
        }
        // Deleting slot 3 puts the empty-slot picture back. Two photos are left to send.
        report.findViewById(R.id.del_pic_3).performClick();
        assertEquals(R.drawable.sj_08, shadowOf(slot(report, R.id.add_pic_3)).getCreatedFromResId());
        report.findViewById(R.id.add_video_1).performClick();
        choose(R.id.btn_record_video);
        capture(report, "video".getBytes(StandardCharsets.UTF_8));
        report.findViewById(R.id.add_video_2).performClick();
        choose(R.id.btn_pick_video);
        // The second video slot also accepts an audio file picked from the gallery.
        pick(report, "clip.mp3", "audio".getBytes(StandardCharsets.UTF_8));
        // Earlier toasts are cleared so that the next `toast()` reads only the submit result.
        ShadowToast.reset();

        View overlay = report.findViewById(R.id.overflow_rl);
        Uri second = Uri.parse("content://gallery.test/p" + R.id.add_pic_2 + ".png");
        // A stream that throws on every read makes reading the second photo fail. The submit then
        // shows the failure toast and leaves the overlay hidden.
        shadowOf(context().getContentResolver()).registerInputStreamSupplier(second, () -> new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("the picked photo is gone");
            }
        });
        report.findViewById(R.id.report_submit).performClick();
        assertEquals("举报失败", toast());
        assertEquals(View.GONE, overlay.getVisibility());
        // The photo is readable again, but the server is down. The overlay shows while the submit
        // runs and is hidden again after the failure.
        shadowOf(context().getContentResolver()).registerInputStreamSupplier(second, () -> new ByteArrayInputStream(image()));
        server.stop();
        report.findViewById(R.id.report_submit).performClick();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals("举报失败", toast());
        assertEquals(View.GONE, overlay.getVisibility());

        server = startServer(1);
        report.findViewById(R.id.report_submit).performClick();
        assertEquals("举报成功", toast());
        assertEquals(View.GONE, overlay.getVisibility());
        // Four files are stored under id 7: two photos, the recorded video and the audio. The
        // deleted third photo is not sent.
        assertEquals(4, stored("7", "report"));
        // A successful submit opens WebViewActivity at the report link's `url` parameter and
        // finishes the report screen.
        Activity web = next(report);
        assertEquals(WebViewActivity.class, web.getClass());
        assertEquals("http://portal.example/reports.jsp", lastUrl(web));
        assertTrue(report.isFinishing());
    }

    private Activity openReport() throws Exception {
        return openReport("id=7&url=http://portal.example/reports.jsp");
    }

    private Activity openReport(String query) throws Exception {
        Activity home = launch();
        tapLink(home, "http://portal.example/fdatess_tsjb.jsp?" + query);
        return next(home);
    }

    @Test
    public void reportBackAndBackReturnToWebView() throws Exception {
        Activity report = openReport();
        // The action bar's back button and the system back both open a web screen at INDEX_URL,
        // not at the report's `url` parameter.
        report.getActionBar().getCustomView().findViewById(R.id.report_back).performClick();
        assertEquals(INDEX_URL, lastUrl(next(report)));
        Activity again = openReport("url=http://portal.example/reports.jsp&id=7");
        again.onBackPressed();
        assertEquals(INDEX_URL, lastUrl(next(again)));
    }
}
