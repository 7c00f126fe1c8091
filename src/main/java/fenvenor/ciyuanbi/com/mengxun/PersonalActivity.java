/*
 * Older "mine" tab screen for a logged-in user: on first creation it places PersonalFragment in
 * frag_personal, and its tab bar swaps this screen for the one of the tapped tab.
 */
package fenvenor.ciyuanbi.com.mengxun;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import fenvenor.ciyuanbi.com.mengxun.Circle.CircleActivity;
import fenvenor.ciyuanbi.com.mengxun.MainFragments.PersonalFragment;

/**
 * 旧版的"我的"标签页（已登录），内容即 PersonalFragment
 */
public class PersonalActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);
        // Skipped after recreation, when the fragment manager restores the fragment itself and
        // adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.frag_personal, new PersonalFragment()).commit();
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
        // not pile screens up; the mine tab restarts this screen.
        startActivity(intent);
        this.overridePendingTransition(0, 0);
        finish();
    }
}
