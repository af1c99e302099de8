/*
 * Checks the helper classes the screens build on, each method with its own inputs. Validator's
 * phone and ID-card forms are tested, along with Tools' emptiness and number parsing, UrlStack's
 * order and bounds, and the messages CountDownTimerTask sends. SystemTools turning content and
 * bare-path addresses into files is covered, as is the API singletons answering false when the
 * server is stopped.
 */
package medical.com.bj;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import medical.com.bj.api.AppApi;
import medical.com.bj.api.SSOApi;
import medical.com.bj.tools.CountDownTimerTask;
import medical.com.bj.tools.SystemTools;
import medical.com.bj.tools.Tools;
import medical.com.bj.tools.UrlStack;
import medical.com.bj.tools.Validator;

/** The rules that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest extends AppTestBase {
    @Test
    public void validatorAcceptsAndRefusesForms() {
        // An 11-digit number starting with 1 passes. A leading 2 or a letter in the last place is
        // refused.
        assertTrue(Validator.isMobile("13800138000"));
        assertFalse(Validator.isMobile("23800138000"));
        assertFalse(Validator.isMobile("1380013800a"));
        // Fifteen digits pass, and so do eighteen whose last character is a digit or X. Sixteen
        // digits or a trailing Y are refused.
        assertTrue(Validator.isIDCard("110101900101123"));
        assertTrue(Validator.isIDCard("11010119900101123X"));
        assertTrue(Validator.isIDCard("110101199001011234"));
        assertFalse(Validator.isIDCard("1101011990010112"));
        assertFalse(Validator.isIDCard("11010119900101123Y"));
    }

    @Test
    public void emptySlotsAndNumbers() {
        // A freshly made array holds only nulls and counts as empty. Filling only the last of
        // eight slots makes it non-empty, so every slot is looked at.
        Uri[] slots = new Uri[8];
        assertTrue(Tools.isEmpty(slots));
        slots[7] = Uri.parse("content://x/1");
        assertFalse(Tools.isEmpty(slots));
        // The cast selects the String overload of isEmpty, which treats null as empty.
        assertTrue(Tools.isEmpty((String) null));
        assertEquals(12, Tools.stringToInt("12"));
        // Text that is not a number gives 0 instead of throwing.
        assertEquals(0, Tools.stringToInt("x1"));
    }

    @Test
    public void urlStackPopsPastEmpty() {
        UrlStack stack = new UrlStack();
        stack.push("a");
        stack.push("b");
        // `pos()` is the index of the top entry: 1 with two pushed and -1 once empty. Popping an
        // empty stack gives null rather than throwing.
        assertEquals(1, stack.pos());
        assertEquals("b", stack.pop());
        assertEquals("a", stack.pop());
        assertNull(stack.pop());
        assertEquals(-1, stack.pos());
    }

    @Test
    public void countdownSendsEverySecondThenDone() {
        List<String> seen = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                seen.add(msg.what + ":" + msg.getData().getInt("ctime"));
            }
        };
        // `run()` is called directly, and the messages are read only after the main looper is
        // idled.
        new CountDownTimerTask(handler).run();
        shadowOf(Looper.getMainLooper()).idle();
        // There are 60 messages in all. Fifty-nine have `what` 2 and count `ctime` down from 59 to
        // 1, and the last has `what` 1 with 0.
        assertEquals(60, seen.size());
        assertEquals("2:59", seen.get(0));
        assertEquals("2:1", seen.get(58));
        assertEquals("1:0", seen.get(59));
    }

    @Test
    public void systemToolsReadsContentAddressesAndBarePaths() throws Exception {
        Uri content = Uri.parse("content://gallery.test/a.png");
        shadowOf(context().getContentResolver()).registerInputStream(content, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        File bare = folder.newFile("clip.mp4");
        // The null entry is dropped, leaving two files. The content address is copied into a new
        // file with the same bytes, while the bare path comes back as a file equal to the one
        // named.
        File[] files = SystemTools.getFromUris(context(), new Uri[]{null, content, Uri.parse(bare.getAbsolutePath())});
        assertEquals(2, files.length);
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(files[0].toPath()));
        assertEquals(bare, files[1]);
    }

    @Test
    public void apiCallsWithServerDownGiveFalse() {
        // With the server stopped, both calls report `isResults()` false instead of throwing.
        server.stop();
        assertFalse(SSOApi.getInstance().login("zhang", "hash").isResults());
        assertFalse(AppApi.getInstance().getVersion().isResults());
    }
}
