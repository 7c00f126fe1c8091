package fenvenor.ciyuanbi.com.mengxun;

import static fenvenor.ciyuanbi.com.mengxun.StartActivityTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    @Before
    public void setUp() throws Exception {
        StandIn.start();
        // 小美 follows 魔法少女小圆 (also followed by 小明 and 小红), 钢之炼金术师 and ufotable
        StandIn.login("13800000004", "pass4444");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void summaryOfMyInterestsThenMainAfterTimer() throws Exception {
        Activity a = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        StandIn.waitFor(() -> text(a, R.id.num_friend).contains("萌知娘"));
        assertEquals("萌知娘为您匹配了2名小伙伴", text(a, R.id.num_friend));
        assertEquals("魔法少女小圆", text(a, R.id.first_obj_interest));
        assertEquals("3", text(a, R.id.first_num_interest));
        assertEquals(new HashSet<>(Arrays.asList("钢之炼金术师", "ufotable")),
                new HashSet<>(Arrays.asList(text(a, R.id.second_obj_interest), text(a, R.id.third_obj_interest))));
        assertEquals("1", text(a, R.id.third_num_interest));
        assertNull(nextStarted(a));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(MainSwipeActivity.class.getName(), nextStarted(a));
    }
}
