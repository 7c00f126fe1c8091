/*
 * Lists the strings of the user_guide array resource, one row per entry; back only closes the
 * screen.
 */
package fenvenor.ciyuanbi.com.mengxun.Setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import fenvenor.ciyuanbi.com.mengxun.BaseActivity;
import fenvenor.ciyuanbi.com.mengxun.R;

/**
 * 用户指南
 */
public class UserGuideListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_guide_list);
        ListView lv_guide = (ListView) findViewById(R.id.lv_user_guide);
        // This ArrayAdapter constructor binds each string directly to the row layout, so the root
        // of list_user_guide_item has to be a TextView.
        lv_guide.setAdapter(new ArrayAdapter<String>(this, R.layout.list_user_guide_item,
                getResources().getStringArray(R.array.user_guide)));
    }

    public void back(View view) {
        finish();
    }
}
