/*
 * Posts through AddCircleMessageActivity as user 1 and reads the results back from the server: the
 * Community feed, a topic's list, the posts table and the served image files. The "from" extra
 * picks the target: 1 posts to the circle feed, and 2 with a tid posts into that topic. A
 * successful post finishes the screen with 发送成功; a failure keeps it open with submit clickable
 * again.
 */
package fenvenor.ciyuanbi.com.mengxun.Circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import DataBase.JsonFormater;
import Model.CircleMessage;
import fenvenor.ciyuanbi.com.mengxun.MainFragments.CircleFragmentTest;
import fenvenor.ciyuanbi.com.mengxun.R;
import fenvenor.ciyuanbi.com.mengxun.StandIn;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AddCircleMessageActivityTest {
    StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        CircleFragmentTest.signIn("13800000001", "pass1111");
    }

    /**
     * tid is only meaningful with from 2; the from 1 cases pass 0.
     */
    private AddCircleMessageActivity open(int from, long tid) {
        return Robolectric.buildActivity(AddCircleMessageActivity.class,
                new Intent().putExtra("from", from).putExtra("tid", tid)).setup().get();
    }

    private void send(AddCircleMessageActivity a, String text) {
        ((EditText) a.findViewById(R.id.edit_message_text)).setText(text);
        a.findViewById(R.id.tv_submit).performClick();
    }

    @Test
    public void photosFromThePickerAreUploadedAndPostedToTheCircle() throws Exception {
        AddCircleMessageActivity a = open(1, 0);
        GridView grid = a.findViewById(R.id.gv_img);
        // Advances the main looper by a second before the grid's first cell is looked up, since
        // getChildAt(0) returns null until the grid has laid out its children.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Tapping the first cell's picture starts the photo picker for a result, which the next
        // line captures.
        grid.getChildAt(0).findViewById(R.id.img_pic).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        ArrayList<String> photos = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            File f = File.createTempFile("photo", ".png");
            Files.write(f.toPath(), ("png-" + i).getBytes());
            photos.add(f.getPath());
        }
        // Two temp files with known bodies, png-0 and png-1, are handed back as the picker's
        // SELECTED_PHOTOS list, so their uploaded copies can be recognised by content.
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", photos));
        send(a, "漫展返图");
        StandIn.waitFor(a::isFinishing);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());

        // Row 0 of the first page must be the post just made, so the newest post comes first.
        JSONObject first = new JSONObject(StandIn.post("Community?type=1&rows=10&page=1")).getJSONArray("rows").getJSONObject(0);
        assertEquals("漫展返图", first.getString("cotext"));
        assertEquals(2, first.getInt("imgnum"));
        // The bodies are compared as a set, so the test does not depend on which photo was stored
        // as img1.
        Set<String> served = new HashSet<>();
        for (int i = 1; i <= 2; i++) {
            String name = first.getJSONObject("imgs").getString("img" + i);
            try (InputStream in = new URL(server.baseUrl() + "img/Messagsimg/" + name).openStream()) {
                served.add(new String(in.readAllBytes()));
            }
        }
        assertEquals(new HashSet<>(Arrays.asList("png-0", "png-1")), served);
    }

    @Test
    public void aTextPostGoesIntoTheTopic() throws Exception {
        AddCircleMessageActivity a = open(2, 1L);
        send(a, "话题里的一句话");
        StandIn.waitFor(a::isFinishing);
        JSONArray rows = new JSONObject(StandIn.post("TTopics?type=3&topicid=1&page=1&rows=10")).getJSONArray("rows");
        assertEquals("话题里的一句话", rows.getJSONObject(0).getString("cotext"));
        // A topic post also appears at the top of the Community feed, parsed here through
        // JsonFormater.getCircle, with no images.
        CircleMessage inFeed = JsonFormater.getCircle(StandIn.post("Community?type=1&rows=10&page=1")).get(0);
        assertEquals("话题里的一句话", inFeed.getText());
        assertEquals(0, inFeed.getImgs().size());
    }

    @Test
    public void emptyTextIsRefusedAndAFailedPostKeepsTheScreen() throws Exception {
        // The posts table size before any attempt, so the test can show that the failed sends
        // added nothing.
        int posts = server.store.table("posts").size();
        AddCircleMessageActivity a = open(1, 0);
        send(a, "");
        assertEquals("输入发布的内容", ShadowToast.getTextOfLatestToast());
        // A login with a wrong password leaves the client without a valid session, so the next
        // send is refused by the server.
        StandIn.post("Login?username=13800000001&password=bad");
        send(a, "没登录");
        StandIn.waitFor(() -> "发送服务器失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        assertEquals(posts, server.store.table("posts").size());

        // Clears the earlier 发送服务器失败 toast; without this, the wait below would succeed at once on
        // the old one.
        ShadowToast.reset();
        AddCircleMessageActivity topic = open(2, 1L);
        send(topic, "没登录的话题");
        StandIn.waitFor(() -> "发送服务器失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(topic.findViewById(R.id.tv_submit).isClickable());

        StandIn.offline(); // photos, and the token request fails
        AddCircleMessageActivity b = open(1, 0);
        // The picker is skipped by calling onActivityResult directly with request code 1 and one
        // empty temp file.
        b.onActivityResult(1, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS",
                new ArrayList<>(Arrays.asList(File.createTempFile("photo", ".png").getPath()))));
        send(b, "带图");
        StandIn.waitFor(() -> "图片发送失败".equals(ShadowToast.getTextOfLatestToast()));
        // Once the image step fails, submit is clickable again so the post can be retried.
        assertTrue(b.findViewById(R.id.tv_submit).isClickable());
    }
}
