/*
 * Drives the app through Robolectric from launch onward. It covers the no-network overlay and
 * refresh, the update dialog and where its button leads, how portal links get the saved login
 * appended, how back walks the visited pages and then closes every screen, and logout. Each method
 * launches its own home screen. State carries between launches through the `server` field and
 * MainApplication's static login calls.
 */
package medical.com.bj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Home page, update check, portal navigation and logout. */
@RunWith(RobolectricTestRunner.class)
public class StartAndNavigationTest extends AppTestBase {
    @Test
    public void appStartsOnPortalHomeAndShowsNoNetworkOverlay() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity home = launch();
        // Checks that the manifest runs the app under MainApplication, whose static login helpers
        // the other methods rely on.
        assertSame(MainApplication.class, home.getApplication().getClass());
        assertEquals(INDEX_URL, lastUrl(home));
        View overlay = home.findViewById(R.id.no_network);
        assertEquals(View.VISIBLE, overlay.getVisibility());

        // The refresh tap hides the overlay and reloads the WebView exactly once, but only after
        // connectivity has been restored here.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        home.findViewById(R.id.refresh_click).performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals(1, shadowOf((WebView) home.findViewById(R.id.webView)).getReloadInvocations());
    }

    @Test
    public void newerVersionIsOfferedOnceAndOpensDownload() throws Exception {
        launch();
        // The first launch runs against the first server, which offers no update, so no alert is
        // expected once pending work has settled.
        settle();
        assertNull("no dialog when the app is current", ShadowAlertDialog.getLatestAlertDialog());

        server.stop();
        // A server started with 2 replaces the first one, and the next launch then shows the
        // update dialog.
        server = startServer(2);
        Activity home = launch();
        // The dialog appears only after waiting, so the version answer is handled after `launch()`
        // returns.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("升级提示", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent download = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://portal.example/medical.apk", download.getDataString());

        // After the shown dialog is cleared, a third launch against the same newer server shows
        // none. The offer is therefore remembered across launches.
        ShadowAlertDialog.reset();
        launch();
        settle();
        assertNull("offered once", ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void portalLinksCarryLoginAndBackRunsOutIntoExit() throws Exception {
        Activity home = launch();
        tapLink(home, "http://portal.example/news.jsp");
        assertEquals("http://portal.example/news.jsp", lastUrl(home));

        MainApplication.saveLoginInfo("zhang", "hash");
        tapLink(home, "http://portal.example/list.jsp?page=2");
        assertEquals("http://portal.example/list.jsp?page=2&username=zhang&password=hash", lastUrl(home));
        tapLink(home, "http://other.example/a.html");
        assertEquals("http://other.example/a.html", lastUrl(home));

        // A fdatess_login.jsp link loads its `url` parameter instead. That parameter has no query,
        // so the credentials follow a `?`.
        tapLink(home, "http://portal.example/fdatess_login.jsp?url=http://portal.example/my.jsp");
        assertEquals("http://portal.example/my.jsp?username=zhang&password=hash", lastUrl(home));

        // Back from my.jsp lands on list.jsp?page=2 as tapped, without credentials. The off-portal
        // page and the login link are not returned to, and the walk then goes back to news.jsp and
        // then to INDEX_URL.
        home.onBackPressed();
        assertEquals("http://portal.example/list.jsp?page=2", lastUrl(home));
        home.onBackPressed();
        assertEquals("http://portal.example/news.jsp", lastUrl(home));
        home.onBackPressed();
        assertEquals(INDEX_URL, lastUrl(home));
        // With a second screen open, one more back on the home page at INDEX_URL finishes both
        // screens, not only the one that got the back press.
        Activity other = launch();
        home.onBackPressed();
        assertTrue(home.isFinishing());
        assertTrue("every screen closes", other.isFinishing());
    }

    @Test
    public void logoutLoadsLogoutPageAndForgetsLogin() throws Exception {
        MainApplication.saveLoginInfo("zhang", "hash");
        Activity home = launch();
        // The logout link leads to sjexit.jsp rather than to itself.
        tapLink(home, "http://portal.example/fdatess_logout.jsp");
        assertEquals("http://portal.example/sjexit.jsp", lastUrl(home));
        assertFalse(MainApplication.isLogin());
        // Running the application's onCreate again stands in for a restart. Staying logged out
        // shows that logout cleared the stored login, not just in-memory state.
        home.getApplication().onCreate();
        assertFalse("still logged out after a restart", MainApplication.isLogin());
    }
}
