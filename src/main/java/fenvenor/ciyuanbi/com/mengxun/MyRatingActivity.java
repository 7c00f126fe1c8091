/*
 * Shows the user's ratings on three swipeable pages, one RateFragment per entry in typeArray, with
 * tab titles and a sliding indicator line. initPager runs first because it creates the pager,
 * fragments and indicate_line, which initView, calculateIndicateLineWidth and
 * lightAndScaleTabTitle then read. Tapping a tab sets the pager's page. Scrolling moves the
 * indicator, and selecting a page highlights and enlarges that tab's title.
 */
package fenvenor.ciyuanbi.com.mengxun;

import PagerAdapters.InterestPagerAdapter;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import fenvenor.ciyuanbi.com.mengxun.RateFragments.RateFragment;

public class MyRatingActivity extends BaseActivity {
    /**
     * The pager is reached from here and from the tab click handlers; the page index is also the
     * index into fragments and typeArray.
     */
    public ViewPager pager;
    TextView tab_1, tab_2, tab_3;
    private View indicate_line;
    private int lineWidth;
    private ImageButton ib_interest_back;

    /**
     * Here the page index equals the fragment type: page 0 shows type 0, page 1 type 1 and page 2
     * type 2.
     */
    private int[] typeArray = new int[]{0, 1, 2};
    private ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rating_mine);


        initPager();
        initView();
        lightAndScaleTabTitle();
    }

    private void initView() {
        // Needs fragments to be filled already, which is why initPager runs before initView in
        // onCreate.
        calculateIndicateLineWidth();
        View mTabFellow = findViewById(R.id.rl_rating_tab_fellow);
        View mTabAbandon = findViewById(R.id.rl_rating_tab_abandon);
        View mTabComments = findViewById(R.id.rl_rating_tab_not_comments);

        tab_1 = (TextView) findViewById(R.id.tv_rating_fellow);
        tab_2 = (TextView) findViewById(R.id.tv_rating_abandon);
        tab_3 = (TextView) findViewById(R.id.tv_rating_not_comments);
        ib_interest_back=(ImageButton) findViewById(R.id.ib_interest_back);

        mTabFellow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(0);
            }
        });
        mTabAbandon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(1);
            }
        });
        mTabComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(2);
            }
        });

        ib_interest_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void initPager() {
        pager = (ViewPager) findViewById(R.id.viewpager_interest);
        indicate_line = findViewById(R.id.indicate_line);
        for (int type : typeArray) {
            fragments.add(new RateFragment(type));
        }
        pager.setAdapter(new InterestPagerAdapter(getSupportFragmentManager(), fragments));
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Example with a 1080-pixel screen: lineWidth is 360, so at rest on page 0 the
                // shift is −60; with a left margin of 120 and a width of 240, the line spans 60 to
                // 300 and is centred under tab 0, which spans 0 to 360.
                int targetPosition = position * lineWidth + (positionOffsetPixels / fragments.size()) - lineWidth / 6;
                // A zero-duration animator applies the translation at once on each scroll
                // callback.
                ObjectAnimator.ofFloat(indicate_line, "translationX", 0, targetPosition).setDuration(0).start();
            }

            @Override
            public void onPageSelected(int position) {
                // Unlike the interest screen, this screen computes the line width only once, in
                // initView, and not again when a page is selected.
                lightAndScaleTabTitle();
            }


            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void lightAndScaleTabTitle() {
        int currentPage = pager.getCurrentItem();
        tab_1.setTextColor(currentPage == 0 ? getResources().getColor(R.color.hightlight) : getResources().getColor(R.color.normal));
        tab_2.setTextColor(currentPage == 1 ? getResources().getColor(R.color.hightlight) : getResources().getColor(R.color.normal));
        tab_3.setTextColor(currentPage == 2 ? getResources().getColor(R.color.hightlight) : getResources().getColor(R.color.normal));
        // Each title scales from 1 to 1.2 when selected, or back to 1 when not, over 200 ms.
        ObjectAnimator.ofFloat(tab_1, "scaleX", 1, currentPage == 0 ? 1.2f : 1).setDuration(200).start();
        ObjectAnimator.ofFloat(tab_1, "scaleY", 1, currentPage == 0 ? 1.2f : 1).setDuration(200).start();
        ObjectAnimator.ofFloat(tab_2, "scaleX", 1, currentPage == 1 ? 1.2f : 1).setDuration(200).start();
        ObjectAnimator.ofFloat(tab_2, "scaleY", 1, currentPage == 1 ? 1.2f : 1).setDuration(200).start();
        ObjectAnimator.ofFloat(tab_3, "scaleX", 1, currentPage == 2 ? 1.2f : 1).setDuration(200).start();
        ObjectAnimator.ofFloat(tab_3, "scaleY", 1, currentPage == 2 ? 1.2f : 1).setDuration(200).start();
    }


    private void calculateIndicateLineWidth() {
        Display currentDisplay = getWindowManager().getDefaultDisplay();
        int screenWidth = currentDisplay.getWidth();
        // Integer division of the screen width by the three pages; a 1080-pixel screen gives 360.
        lineWidth = screenWidth / fragments.size();
        // The line is two thirds of a slot wide and is offset by one third through the left margin
        // below; this needs a RelativeLayout parent for the cast on the next line.
        indicate_line.getLayoutParams().width = lineWidth - lineWidth / 3;
        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) indicate_line.getLayoutParams();
        layout.leftMargin = lineWidth / 3;
        indicate_line.setLayoutParams(layout);
        indicate_line.requestLayout();
    }

}
