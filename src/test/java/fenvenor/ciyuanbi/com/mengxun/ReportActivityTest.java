/*
 * Checks ReportActivity's send path. The reported name and text arrive as extras, and the typed
 * reason is trimmed and joined with them into one content string, stored under the logged-in user.
 * A failed send keeps the screen open and clears the reason. report() builds the screen, fills the
 * reason and taps send, and each test then waits for the outcome.
 */
package fenvenor.ciyuanbi.com.mengxun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {
    StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        StandIn.login("13800000002", "pass2222");
    }

    private ReportActivity report(String reason) {
        ReportActivity r = Robolectric.buildActivity(ReportActivity.class,
                new Intent().putExtra("name", "小明").putExtra("text", "今天补完了")).setup().get();
        ((EditText) r.findViewById(R.id.editText_feedback)).setText(reason);
        r.findViewById(R.id.txt_send).performClick();
        return r;
    }

    @Test
    public void aReportWithItsReasonIsKept() throws Exception {
        ReportActivity r = report("  广告 ");
        StandIn.waitFor(r::isFinishing);
        assertEquals("举报内容已发送", ShadowToast.getTextOfLatestToast());
        // The reason's surrounding spaces are trimmed before it is appended after the name and
        // title labels.
        assertEquals("用户名:小明标题:今天补完了举报理由:广告", server.store.table("reports").get(0).getString("content"));
        assertEquals(2, server.store.table("reports").get(0).getInt("uid"));
    }

    @Test
    public void aFailedReportKeepsTheScreenAndClearsTheReason() throws Exception {
        // Logging in again with a bad password drops the session's user, which makes the report
        // request fail.
        StandIn.post("Login?username=13800000002&password=bad");
        ReportActivity r = report("广告");
        // The expected toast starts with a space and uses a full-width comma, so it must match
        // exactly.
        StandIn.waitFor(() -> " 发送失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(r.isFinishing());
        assertTrue(((EditText) r.findViewById(R.id.editText_feedback)).getText().toString().isEmpty());
        assertTrue(server.store.table("reports").isEmpty());
    }
}
