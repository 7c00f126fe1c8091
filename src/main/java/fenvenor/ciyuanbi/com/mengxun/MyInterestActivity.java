/*
 * Shows the user's interests on four swipeable pages, one InterestFragment per entry in typeArray,
 * with a tab title row and a sliding indicator line above them. initPager must run first because
 * it creates the pager, the fragments and indicate_line, which initView, the width calculation and
 * the tab highlighting all read. Tapping a tab sets the pager's page. Swiping moves the indicator
 * line, and selecting a page highlights and enlarges that page's tab title.
 */
package fenvenor.ciyuanbi.com.mengxun;

import PagerAdapters.InterestPagerAdapter;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import fenvenor.ciyuanbi.com.mengxun.InterestFragments.InterestFragment;

/**
 * 我的兴趣界面，按类型分页显示
 */
public class MyInterestActivity extends BaseActivity {
    private ViewPager pager;
    /**
     * Tab titles in page order; tab_1 belongs to page 0.
     */
    TextView tab_1, tab_2, tab_3, tab_4;
    private View indicate_line;
    /**
     * Width of one tab slot in pixels: the screen width divided by the number of pages.
     */
    private int lineWidth;
    private ImageView img;

    /**
     * Array order maps page index to fragment type: page 0 shows type 1, page 1 type 2, page 2
     * type 3 and page 3 type 0.
     */
    private int[] typeArray = new int[]{1, 2, 3, 0};
    private ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interest_mine);

        // Hides the not-logged-in image on this screen.
        img = (ImageView) findViewById(R.id.img_not_login);
        img.setVisibility(View.GONE);


        initPager();
        initView();
        lightAndScaleTabTitle();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        calculateIndicateLineWidth();
        View mTabProduct = findViewById(R.id.rl_interest_tab_product);
        View mTabCharacter = findViewById(R.id.rl_interest_tab_character);
        View mTabIndustry = findViewById(R.id.rl_interest_tab_industry);
        View mTabWriter = findViewById(R.id.rl_interest_tab_writer);

        tab_1 = (TextView) findViewById(R.id.tv_interest_product);
        tab_2 = (TextView) findViewById(R.id.tv_interest_character);
        tab_3 = (TextView) findViewById(R.id.tv_interest_industry);
        tab_4 = (TextView) findViewById(R.id.tv_interest_writer);

        mTabProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(0);
            }
        });
        mTabCharacter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(1);
            }
        });
        mTabIndustry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(2);
            }
        });
        mTabWriter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(3);
            }
        });

        findViewById(R.id.ib_interest_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 初始化pager
     */
    private void initPager() {
        pager = (ViewPager) findViewById(R.id.viewpager_interest);
        indicate_line = findViewById(R.id.indicate_line);
        for (int type : typeArray) {
            fragments.add(new InterestFragment(type));
        }
        pager.setAdapter(new InterestPagerAdapter(getSupportFragmentManager(), fragments));
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Example with a 1080-pixel screen: lineWidth is 270, so at rest on page 1 the
                // shift is 270 + 0 − 45 = 225; with a left margin of 90 and a width of 180, the
                // line spans 315 to 495 and is centred on tab 1, which spans 270 to 540. Dividing
                // the pixel offset by the page count moves the line one slot for each full page
                // swiped.
                int targetPosition = position * lineWidth + (positionOffsetPixels / fragments.size()) - lineWidth / 6;
                // A zero-duration animator from 0 to the target applies the new translation at
                // once on every scroll callback.
                ObjectAnimator.ofFloat(indicate_line, "translationX", 0, targetPosition).setDuration(0).start();
            }

            @Override
            public void onPageSelected(int position) {
                lightAndScaleTabTitle();
                // Recomputes the slot width from the current display width each time a page is
                // selected.
                calculateIndicateLineWidth();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 放大并点亮选中的Tab
     */
    private void lightAndScaleTabTitle() {
        int currentPage = pager.getCurrentItem();
        tab_1.setTextColor(currentPage == 0 ? getResources().getColor(R.color.hightlight) : getResources().getColor(R.color.normal));
        tab_2.setTextColor(currentPage == 1 ? getResources().getColor(R.color.hightlight) : getResources().getColor(R.color.normal));
        tab_3.setTextColor(currentPage == 2 ? getResources().getColor(R.color.hightlight) : getResources().getColor(R.color.normal));
        tab_4.setTextColor(currentPage == 3 ? getResources().getColor(R.color.hightlight) : getResources().getColor(R.color.normal));

        // Each tab animates from scale 1 to 1.2 if selected, or to 1 if not, over 200 ms; because
        // every animation starts at 1, the selected tab grows again from normal size on each call.
        ObjectAnimator.ofFloat(tab_1, "scaleX", 1, currentPage == 0 ? 1.2f : 1).setDuration(200).start();
        ObjectAnimator.ofFloat(tab_1, "scaleY", 1, currentPage == 0 ? 1.2f : 1).setDuration(200).start();
        ObjectAnimator.ofFloat(tab_2, "scaleX", 1, currentPage == 1 ? 1.2f : 1).setDuration(200).start();
        ObjectAnimator.ofFloat(tab_2, "scaleY", 1, currentPage == 1 ? 1.2f : 1).setDuration(200).start();
        ObjectAnimator.ofFloat(tab_3, "scaleX", 1, currentPage == 2 ? 1.2f : 1).setDuration(200).start();
        ObjectAnimator.ofFloat(tab_3, "scaleY", 1, currentPage == 2 ? 1.2f : 1).setDuration(200).start();
        ObjectAnimator.ofFloat(tab_4, "scaleX", 1, currentPage == 3 ? 1.2f : 1).setDuration(200).start();
        ObjectAnimator.ofFloat(tab_4, "scaleY", 1, currentPage == 3 ? 1.2f : 1).setDuration(200).start();
    }

    /**
     * 计算indicate Line的宽度
     */
    private void calculateIndicateLineWidth() {
        Display currentDisplay = getWindowManager().getDefaultDisplay();
        int screenWidth = currentDisplay.getWidth();
        // Integer division, so any remainder pixels are dropped; fragments must not be empty here
        // or this divides by zero.
        lineWidth = screenWidth / fragments.size();
        // The line takes two thirds of a slot and starts one third in. With the −lineWidth/6 shift
        // in onPageScrolled, this centres it under its tab; a 270-pixel slot gives a 180-pixel
        // line.
        indicate_line.getLayoutParams().width = lineWidth - lineWidth / 3;
        // The cast requires the line's parent to be a RelativeLayout; any other parent layout
        // would throw a ClassCastException here.
        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) indicate_line.getLayoutParams();
        layout.leftMargin = lineWidth / 3;
        indicate_line.setLayoutParams(layout);
        indicate_line.requestLayout();
    }

}
