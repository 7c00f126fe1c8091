package Local_IO;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Shared constants: the server's address and the image folders under it, the list modes, and
 * small helpers. The address is a setting: the system property "mengxun.server" (default this
 * machine's port 8080), read once when the class loads.
 */
public class AppUntil {
    public static final int MODE_NEW = 0;
    public static final int MODE_ADD = 1;

    /** Servlet root; every request is BASE_URL + "Servlet?query". */
    public static String BASE_URL = System.getProperty("mengxun.server", "http://127.0.0.1:8080/");
    /** Image host; every image name the server sends is appended to it, after a folder below. */
    public static String IMG_BASE_URL = BASE_URL + "img/";
    public static String BIG_URL = "big/";
    public static String SMALL_URL = "small/";
    public static String PRODUCT_URL = "product/";
    public static String CHARACTER_URL = "character/";
    public static String INDUSTRY_URL = "industry/";
    public static String IMG_CIRCLE_URL = "Messagsimg/";
    public static String IMG_CIRCLE_FULL_URL = "Messagsimg/";
    public static String IMG_RES_URL = "Resourceimg/";

    /** Writes every character as "\\u" followed by its hex code, as the server expects typed text. */
    public static String toUnicode(String s) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            out.append("\\u").append(Integer.toHexString(s.charAt(i) & 0xffff));
        }
        return out.toString();
    }

    /** Gives a ListView inside a ScrollView the height of all its rows. */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) return;
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }
}
