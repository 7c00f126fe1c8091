/*
 * Hosts four bottom tabs, each backed by a fragment that is created on first use and shown in
 * frag_main. A tap sets every icon to off, turns the tapped one on, stores its fragment in
 * toFragment, and calls switchFragment when that differs from fromFragment, the fragment now
 * showing. Fragments are hidden and shown rather than replaced, so each keeps its view once added.
 * A second quick tap on the circle or home tab scrolls that fragment to the top. The back key asks
 * for confirmation before sending the app home and ending its process.
 */
package fenvenor.ciyuanbi.com.mengxun;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import java.util.ArrayList;

import fenvenor.ciyuanbi.com.mengxun.MainFragments.CircleFragment;
import fenvenor.ciyuanbi.com.mengxun.MainFragments.InterestMainFragment;
import fenvenor.ciyuanbi.com.mengxun.MainFragments.NewsFragment;
import fenvenor.ciyuanbi.com.mengxun.MainFragments.PersonalFragment;

public class MainSwipeActivity extends BaseActivity {
    private FragmentManager mFragmentManager;
    /**
     * toFragment is the tab just chosen, fromFragment is the one shown, and clikFragment is the
     * tab DoubleCilck saw last.
     */
    private Fragment toFragment, fromFragment, clikFragment;

    /**
     * Each is created on its first selection and reused afterwards, so its state survives tab
     * changes.
     */
    private Fragment mCircle, mInterest, mNews, mPersonal;

    private static final int DOUBILE_CLICKE_TIME = 1000;
    /**
     * Holds at most two uptimeMillis tap times for DoubleCilck.
     */
    private ArrayList<Long> times = new ArrayList<>();
    private ImageButton ibtn_home, ibtn_area, ibtn_circle, ibtn_interest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null stops the fragment manager from restoring fragments from an earlier
        // instance, so the circle fragment created below is the only one added.
        super.onCreate(null);
        setContentView(R.layout.activity_main_swipe);

        ibtn_circle = (ImageButton) findViewById(R.id.ibtn_circle);
        ibtn_circle.setImageResource(R.mipmap.qz_on);

        mFragmentManager = getSupportFragmentManager();
        if (mCircle == null) {
            mCircle = new CircleFragment();
            ((CircleFragment) mCircle).checkEnoughInterest();
        }
        toFragment = mCircle;

        // fromFragment is still null here, so switchFragment just adds the circle fragment.
        switchFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void goToOtherActivity(View view) {
        // Every icon goes off first; the matching case then turns the tapped one on.
        resetButton();
        switch (view.getId()) {
            case R.id.ibtn_circle:
                ibtn_circle.setImageResource(R.mipmap.qz_on);
                if (mCircle == null) {
                    mCircle = new CircleFragment();
                }
                toFragment = mCircle;
                ((CircleFragment) mCircle).checkEnoughInterest();
                // Runs after toFragment is set, because DoubleCilck compares it with the tab
                // tapped before.
                if (DoubleCilck()) {
                    CircleFragment circle = ((CircleFragment) mCircle);
                    circle.returnTop();
                }
                break;
            case R.id.ibtn_interest:
                ibtn_interest = (ImageButton) findViewById(R.id.ibtn_interest);
                ibtn_interest.setImageResource(R.mipmap.xq_on);

                if (mInterest == null) {
                    mInterest = new InterestMainFragment();
                }
                toFragment = mInterest;

                break;
            case R.id.ibtn_home:
                ibtn_home = (ImageButton) findViewById(R.id.ibtn_home);
                ibtn_home.setImageResource(R.mipmap.sy_on);


                if (mNews == null) {
                    mNews = new NewsFragment();
                }
                toFragment = mNews;
                if (DoubleCilck()) {
                    NewsFragment news = ((NewsFragment) mNews);
                    news.returnTop();
                }
                break;

            case R.id.ibtn_area:
                ibtn_area = (ImageButton) findViewById(R.id.ibtn_area);
                ibtn_area.setImageResource(R.mipmap.dp_on);

                if (mPersonal == null) {
                    mPersonal = new PersonalFragment();
                }
                toFragment = mPersonal;
                break;
        }

        // A repeat tap on the tab already shown skips the transaction, so a double tap only
        // scrolls to the top.
        if (fromFragment != toFragment) {
            switchFragment();
        }
    }

    /**
     * Hides fromFragment if it is visible, then adds toFragment on first use or shows it again,
     * with fade animations. commitAllowingStateLoss lets a switch that comes after the state has
     * been saved go ahead instead of throwing.
     */
    private void switchFragment() {
        FragmentTransaction transaction = mFragmentManager
                .beginTransaction();

        transaction
                .setCustomAnimations(android.R.anim.fade_in,
                        android.R.anim.fade_out, android.R.anim.fade_in,
                        android.R.anim.fade_out);
        // On the first call, or when the current fragment is already hidden, there is nothing to
        // hide.
        if (fromFragment == null || fromFragment.isHidden()) {
            if (!toFragment.isAdded()) {
                transaction
                        .add(R.id.frag_main, toFragment);
            } else {
                transaction
                        .show(toFragment);
            }
        } else {
            if (!toFragment.isAdded()) {
                transaction.hide(fromFragment)
                        .add(R.id.frag_main, toFragment);
            } else {
                transaction.hide(fromFragment)
                        .show(toFragment);
            }
        }
        transaction.commitAllowingStateLoss();
        fromFragment = toFragment;
    }


    private void resetButton() {
        ibtn_circle = (ImageButton) findViewById(R.id.ibtn_circle);
        ibtn_interest = (ImageButton) findViewById(R.id.ibtn_interest);
        ibtn_home = (ImageButton) findViewById(R.id.ibtn_home);
        ibtn_area = (ImageButton) findViewById(R.id.ibtn_area);

        ibtn_circle.setImageResource(R.mipmap.qz_off);
        ibtn_interest.setImageResource(R.mipmap.xq_off);
        ibtn_home.setImageResource(R.mipmap.sy_off);
        ibtn_area.setImageResource(R.mipmap.dp_off);
    }

    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {


        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {

                case AlertDialog.BUTTON_POSITIVE:// "确认"按钮退出程序
                    // Positive: bring the home screen forward, then end this app's process
                    // outright.
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    android.os.Process.killProcess(android.os.Process.myPid());

                    break;
                case AlertDialog.BUTTON_NEGATIVE:// "取消"第二个按钮取消对话框
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//退出操作
            AlertDialog alertDialog;
            alertDialog = new AlertDialog.Builder(MainSwipeActivity.this).create();
            alertDialog.setTitle("系统提示");
            alertDialog.setMessage("确定要退出吗?");
            // setButton fills the positive slot and setButton2 the negative one, matching the
            // listener's cases.
            alertDialog.setButton("确定", listener);
            alertDialog.setButton2("取消", listener);
            alertDialog.show();
        }
        return false;

    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {

    }

    /**
     * Empty and without a super call, so view state saved by the framework is not put back.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    /**
     * Reports a second tap on the same tab within DOUBILE_CLICKE_TIME. Example: a first circle tap
     * at 0 ms leaves times as [0] and returns false. A second tap at 600 ms gives [0, 600]; 600 <
     * 1000, so times clears and true returns. If that tap came at 1500 ms instead, 0 is dropped
     * and 1500 starts a new pair. Only the circle and home cases call this, so taps on the other
     * tabs leave clikFragment unchanged.
     */
    private boolean DoubleCilck() {
        if (clikFragment == toFragment) {
            times.add(SystemClock.uptimeMillis());
            if (times.size() == 2) {
                if (times.get(times.size() - 1) - times.get(0) < DOUBILE_CLICKE_TIME) {
                    times.clear();
                    return true;
                } else {
                    times.remove(0);
                }
            }
        } else {
            // The first tap on a tab starts the pair the next tap completes.
            times.clear();
            times.add(SystemClock.uptimeMillis());
        }
        clikFragment = toFragment;
        return false;
    }
}
