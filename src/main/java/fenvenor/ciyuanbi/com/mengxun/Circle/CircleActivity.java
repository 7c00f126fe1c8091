/*
 * Older tab screen for the circle: on first creation it adds a CircleFragment to frag_circle, and
 * a bottom bar of tab buttons swaps this screen for the one of the tapped tab.
 */
package fenvenor.ciyuanbi.com.mengxun.Circle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import fenvenor.ciyuanbi.com.mengxun.BaseActivity;
import fenvenor.ciyuanbi.com.mengxun.InterestActivity;
import fenvenor.ciyuanbi.com.mengxun.MainActivity;
import fenvenor.ciyuanbi.com.mengxun.MainFragments.CircleFragment;
import fenvenor.ciyuanbi.com.mengxun.PersonalActivity;
import fenvenor.ciyuanbi.com.mengxun.R;

/**
 * 旧版的"圈子"标签页，内容即 CircleFragment
 */
public class CircleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle);
        // After recreation the fragment manager restores the fragment itself, so adding here again
        // would stack a second copy.
        if (savedInstanceState == null) {
            CircleFragment circle = new CircleFragment();
            // Sent before the fragment is attached; the fragment keeps the answer until its view
            // exists.
            circle.checkEnoughInterest();
            getSupportFragmentManager().beginTransaction().add(R.id.frag_circle, circle).commit();
        }
    }

    public void goToOtherActivity(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.ibtn_home:
                intent = new Intent(this, MainActivity.class);
                break;
            case R.id.ibtn_circle:
                intent = new Intent(this, CircleActivity.class);
                break;
            case R.id.ibtn_interest:
                intent = new Intent(this, InterestActivity.class);
                break;
            case R.id.ibtn_area:
                intent = new Intent(this, PersonalActivity.class);
                break;
            default:
                break;
        }
        // The tab's screen opens without animation and this one finishes, so switching tabs does
        // not pile screens up; the circle tab restarts this screen.
        startActivity(intent);
        this.overridePendingTransition(0, 0);
        finish();
    }
}
