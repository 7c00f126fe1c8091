package CustomView;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** XListView: its header row shifts items by one; a pull past the header refreshes, the footer loads more. */
@RunWith(RobolectricTestRunner.class)
public class XListViewTest {

    @Test
    public void headerRowPullToRefreshAndFooterLoadMore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XListView list = new XListView(activity);
        activity.setContentView(list);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c")));
        final int[] calls = new int[2];
        list.setXListViewListener(new XListView.IXListViewListener() {
            public void onRefresh() { calls[0]++; }
            public void onLoadMore() { calls[1]++; }
        });

        // Row 0 is the header, so item i is at position i + 1 (the screens read position - 1).
        assertEquals("a", list.getItemAtPosition(1));
        assertEquals("c", list.getItemAtPosition(3));

        // A short pull is let go; a pull past the header's height refreshes once.
        pull(list, 40);
        assertEquals(0, calls[0]);
        pull(list, 1000);
        assertEquals(1, calls[0]);
        list.stopRefresh();
        pull(list, 1000);
        assertEquals(2, calls[0]);

        // The footer, shown once loading is enabled, loads more when tapped; not again until stopLoadMore.
        list.setPullLoadEnable(true);
        android.view.View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        footer.performClick();
        footer.performClick();
        assertEquals(1, calls[1]);
        list.stopLoadMore();
        footer.performClick();
        assertEquals(2, calls[1]);
    }

    private static void pull(XListView list, int distance) {
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
        for (int y = 10; y <= distance; y += 10) {
            list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, distance, 0));
    }
}
