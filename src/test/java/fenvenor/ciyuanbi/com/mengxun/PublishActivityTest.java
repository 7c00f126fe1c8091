/*
 * Publishes through PublishActivity by filling its title and body fields and tapping the 发表
 * control, which a helper finds by its text. A creator's post finishes the screen with 发表成功 and
 * heads the home feed. Blank fields and non-creator accounts get their refusal toasts, leave the
 * screen open and add nothing to the contents table.
 */
package fenvenor.ciyuanbi.com.mengxun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import Model.MainContent;
import fenvenor.ciyuanbi.com.mengxun.Setting.SettingScreensTest;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PublishActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    private static PublishActivity publish(String title, String text) {
        PublishActivity a = Robolectric.buildActivity(PublishActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.edit_publish_title)).setText(title);
        ((EditText) a.findViewById(R.id.edit_publish_text)).setText(text);
        // The send control is looked up by its label, so a change of that label breaks both tests.
        SettingScreensTest.clickable(a, "发表").performClick();
        return a;
    }

    @Test
    public void aWriterPublishesAndTheArticleHeadsTheHomeFeed() throws Exception {
        StandIn.login("13800000003", "pass3333");
        PublishActivity a = publish("我的新书连载开始了", "第一章今天上线。");
        StandIn.waitFor(a::isFinishing);
        assertEquals("发表成功", ShadowToast.getTextOfLatestToast());

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        android.widget.ListView lv = home.findViewById(R.id.lvMain);
        // Item 1 of the raw adapter is the first data row, because item 0 is the list header.
        StandIn.waitFor(() -> lv.getAdapter().getCount() > 2
                && "我的新书连载开始了".equals(((MainContent) lv.getAdapter().getItem(1)).getTitle()));
    }

    @Test
    public void emptyFieldsAndNonCreatorsAreRefused() throws Exception {
        // The table size is taken before any attempt, so the last check shows that none of the
        // three refusals wrote a row.
        int before = server.store.table("contents").size();
        StandIn.login("13800000001", "pass1111");
        PublishActivity a = publish("  ", "正文");
        assertEquals("标题和内容不能为空", ShadowToast.getTextOfLatestToast());
        publish("标题", "");
        assertEquals("标题和内容不能为空", ShadowToast.getTextOfLatestToast());

        StandIn.login("13800000002", "pass2222");
        PublishActivity member = publish("标题", "正文");
        StandIn.waitFor(() -> "只有创作者可以发表内容".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing() || member.isFinishing());
        assertEquals(before, server.store.table("contents").size());
    }
}
