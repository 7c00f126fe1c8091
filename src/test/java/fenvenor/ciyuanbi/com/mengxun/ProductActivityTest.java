/*
 * Checks the series page ProductActivity for 阿强, who is logged in before each test. Each page is
 * opened with an Interest extra that holds an id and a type, and setup waits until the title has
 * loaded. The tests then check the page's text, following, the data-line dialog and its expand
 * link, chart rows, and which screen the rate button starts for each kind of series. They also
 * check the links out and the refusals, using toasts and the size of the datalines table.
 */
package fenvenor.ciyuanbi.com.mengxun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import Model.Interest;
import Model.Resource;
import fenvenor.ciyuanbi.com.mengxun.Resource.ResourceActivity;
import fenvenor.ciyuanbi.com.mengxun.Resource.ResourceDetailActivity;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ProductActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        StandIn.login("13800000003", "pass3333");
    }

    static ProductActivity open(int id, int type) throws Exception {
        // Only the id and type are set; everything else shown on the page must come from the
        // server, which is why the open waits for a non-empty title.
        Interest in = new Interest(id);
        in.setInterestType(type);
        ProductActivity p = Robolectric.buildActivity(ProductActivity.class,
                new Intent().putExtra("result", in)).setup().get();
        StandIn.waitFor(() -> text(p, R.id.txt_title).length() > 0);
        return p;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String next(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /** 阿强 on 魔法少女小圆: page, own resource per slot, follow, a new data line, the screens it opens. */
    @Test
    public void productPage() throws Exception {
        // The data line is inserted before the page opens, so it is in the server's data when the
        // page first loads.
        server.store.insert("datalines", new JSONObject().put("enid", 3).put("uid", 1).put("cotext", "类型：魔法少女").put("time", "2016-03-03 10:00:00"));
        ProductActivity p = open(3, 1);
        assertEquals("魔法少女小圆", text(p, R.id.txt_title));
        // 阿强 has already rated this series, so the button reads 已点评. The three resource slots each
        // show his resource of that kind.
        assertEquals("已点评", text(p, R.id.btn_rate));
        assertEquals("《魔法少女小圆》壁纸", text(p, R.id.tv_rescource_content));
        assertEquals("《魔法少女小圆》编剧访谈全文", text(p, R.id.tv_rescource_content1));
        assertEquals("《魔法少女小圆》OP 完整版", text(p, R.id.tv_rescource_content2));
        assertTrue(text(p, R.id.txt_data).contains("制作：SHAFT"));

        p.findViewById(R.id.ibtn_gxq).performClick();
        // After a follow the button's tag turns to "on" and a follows row for user 3 on series 3
        // exists. The first broadcast sent is ENJOED_SUCCESS.
        StandIn.waitFor(() -> "on".equals(p.findViewById(R.id.ibtn_gxq).getTag()));
        assertFalse(server.store.find("follows", f -> f.optInt("uid") == 3 && f.optInt("enid") == 3).isEmpty());
        assertEquals("ENJOED_SUCCESS", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());

        p.findViewById(R.id.txt_add_data).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(d).getView()).setText(" 导演：新房昭之 ");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(() -> text(p, R.id.txt_data).endsWith("导演：新房昭之"));
        TextView data = p.findViewById(R.id.txt_data);
        // Collapsed, the data text is capped at 4 lines. The expand link switches to 收起 and raises
        // the cap to 5 for this page's data.
        assertEquals(4, data.getMaxLines());
        p.findViewById(R.id.txt_show_full_data).performClick();
        assertEquals("收起", text(p, R.id.txt_show_full_data));
        assertEquals(5, data.getMaxLines());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        p.findViewById(R.id.rl_rescource_word).performClick();
        Intent word = shadowOf(p).getNextStartedActivity();
        assertEquals(ResourceDetailActivity.class.getName(), word.getComponent().getClassName());
        assertEquals("《魔法少女小圆》编剧访谈全文", ((Resource) word.getSerializableExtra("resource")).getTitle());
        p.findViewById(R.id.txt_more_resource).performClick();
        Intent res = shadowOf(p).getNextStartedActivity();
        assertEquals(ResourceActivity.class.getName(), res.getComponent().getClassName());
        // The more-resources screen gets the series id 3 as "allenjoyid".
        assertEquals(3, res.getIntExtra("allenjoyid", 0));
        p.findViewById(R.id.txt_more_toplist).performClick();
        assertEquals(MoreTopListActivity.class.getName(), next(p));
        p.findViewById(R.id.txt_more_content).performClick();
        assertEquals(MoreListActivity.class.getName(), next(p));
    }

    /** The intro opens the full intro; the comment screen opens and goes back. */
    @Test
    public void introAndCommentScreens() throws Exception {
        ProductActivity p = open(3, 1);
        p.findViewById(R.id.ll_intro).performClick();
        Intent intro = shadowOf(p).getNextStartedActivity();
        ProductIntroActivity full = Robolectric.buildActivity(ProductIntroActivity.class, intro).setup().get();
        assertTrue(text(full, R.id.tv_prodect_intro).startsWith("2011年播出的原创电视动画"));
        ProductCommentActivity c = Robolectric.buildActivity(ProductCommentActivity.class).setup().get();
        ViewGroup root = c.findViewById(android.R.id.content);
        ((ViewGroup) ((ViewGroup) root.getChildAt(0)).getChildAt(0)).getChildAt(0).performClick();
        assertTrue(c.isFinishing());
    }

    /** Rate and data refusals: blank data line, a work already rated; the rate button by kind of work; follow offline. */
    @Test
    public void refusalsAndRateTargets() throws Exception {
        ProductActivity p = open(3, 1);
        int before = server.store.table("datalines").size();
        p.findViewById(R.id.txt_add_data).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(d).getView()).setText("   ");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(() -> "内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
        p.findViewById(R.id.btn_rate).performClick();
        // Rating a series already rated gives a toast and starts no screen.
        StandIn.waitFor(() -> "你已经评过，无法再次评分".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(p).getNextStartedActivity());
        assertEquals(before, server.store.table("datalines").size());

        ProductActivity work = open(6, 1);
        // Series 6 is not rated yet, so its button reads 点评 and starts RatingActivity. The airing
        // series 5 reads 新番点评 and starts NewRatingActivity.
        assertEquals("点评", text(work, R.id.btn_rate));
        // a chart row's view reused once the chart has no entries keeps none of their names
        android.widget.ListView charts = work.findViewById(R.id.lv_toplist);
        android.view.View v = charts.getAdapter().getView(0, null, charts);
        ((Model.MyTopList) charts.getAdapter().getItem(0)).setTopLists(new java.util.ArrayList<>());
        assertEquals("", ((TextView) charts.getAdapter().getView(0, v, charts).findViewById(R.id.tv_mytoplist_name_1)).getText().toString());
        work.findViewById(R.id.btn_rate).performClick();
        assertEquals(RatingActivity.class.getName(), next(work));
        ProductActivity airing = open(5, 1);
        assertEquals("新番点评", text(airing, R.id.btn_rate));
        airing.findViewById(R.id.btn_rate).performClick();
        assertEquals(NewRatingActivity.class.getName(), next(airing));

        StandIn.offline(); // following with no network: told so, and the button works again
        p.findViewById(R.id.ibtn_gxq).performClick();
        StandIn.waitFor(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
        // After the network error the follow button can be tapped again and its tag is still
        // "off".
        assertTrue(p.findViewById(R.id.ibtn_gxq).isClickable());
        assertEquals("off", p.findViewById(R.id.ibtn_gxq).getTag());
    }
}
