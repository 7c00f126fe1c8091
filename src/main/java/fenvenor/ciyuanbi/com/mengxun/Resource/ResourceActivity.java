/*
 * Shows one resource group as three swipeable tabs (image, article and video lists) with an
 * indicator line sliding under the tab titles and the selected title highlighted and enlarged. The
 * group id from the launching intent is kept, exposed through getAllenjoyid, and passed on to
 * whichever add screen is chosen from the popup menu. onCreate must call initPager before
 * initView, because the indicator sizing in initView divides by fragments.size() and uses
 * indicate_line, both set up in initPager; lightAndScaleTabTitle comes last because it needs the
 * pager and the tab views.
 */
package fenvenor.ciyuanbi.com.mengxun.Resource;

import PagerAdapters.InterestPagerAdapter;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import fenvenor.ciyuanbi.com.mengxun.BaseActivity;
import fenvenor.ciyuanbi.com.mengxun.R;
import fenvenor.ciyuanbi.com.mengxun.Resource.Fragment.ResourceImageFragment;
import fenvenor.ciyuanbi.com.mengxun.Resource.Fragment.ResourceVideoFragment;
import fenvenor.ciyuanbi.com.mengxun.Resource.Fragment.ResourceWordFragment;

public class ResourceActivity extends BaseActivity {
    private TextView tab_1, tab_2, tab_3, tv_rescource_title, tv_resource_subscibe;
    private ImageView iv_resource_subscibe;
    /**
     * Width of one tab slot: screen width divided by the number of fragments, e.g. 1080 / 3 = 360
     * pixels.
     */
    private int lineWidth;
    public ViewPager pager;
    private View indicate_line;
    /**
     * List order fixes page order: index 0 images, 1 articles, 2 videos, matching the indices the
     * tab clicks select.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private int allenjoyid;
    private ImageButton ib_interest_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource);
        // -1 when the caller passed no id; it is forwarded unchanged to the add screens.
        allenjoyid = getIntent().getIntExtra("allenjoyid", -1);
        initPager();
        initView();
        lightAndScaleTabTitle();
    }

    private void initView() {
        calculateIndicateLineWidth();
        View mTabFellow = findViewById(R.id.rl_rating_tab_fellow);
        View mTabAbandon = findViewById(R.id.rl_rating_tab_abandon);
        View mTabComments = findViewById(R.id.rl_rating_tab_not_comments);
        tab_1 = (TextView) findViewById(R.id.tv_rating_fellow);
        tab_2 = (TextView) findViewById(R.id.tv_rating_abandon);
        tab_3 = (TextView) findViewById(R.id.tv_rating_not_comments);
        tv_rescource_title = (TextView) findViewById(R.id.tv_rescource_title);
        tv_resource_subscibe = (TextView) findViewById(R.id.tv_resource_subscibe);
        iv_resource_subscibe = (ImageView) findViewById(R.id.iv_resource_subscibe);
        ib_interest_back = (ImageButton) findViewById(R.id.ib_interest_back);
        tv_rescource_title.setText(getIntent().getStringExtra("name"));

        // Each tab only switches the pager; colouring and scaling follow through onPageSelected.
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
        // Clicks on the subscribe text are received but do nothing.
        tv_resource_subscibe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        iv_resource_subscibe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup view is inflated on every click, and each menu entry starts its add
                // screen with the group id and then closes the popup.
                View view = View.inflate(ResourceActivity.this, R.layout.pop_res_add, null);
                // The last argument makes the popup focusable, so it takes touch and key focus
                // while shown.
                final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                view.findViewById(R.id.ll_res_add_img).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ResourceActivity.this, AddResourceImageActivity.class);
                        intent.putExtra("allenjoyid", allenjoyid);
                        startActivity(intent);
                        popupWindow.dismiss();
                    }
                });
                view.findViewById(R.id.ll_res_add_word).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ResourceActivity.this, AddResourceWordActivity.class);
                        intent.putExtra("allenjoyid", allenjoyid);
                        startActivity(intent);
                        popupWindow.dismiss();
                    }
                });
                view.findViewById(R.id.ll_res_add_vedio).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ResourceActivity.this, AddResourceVideoActivity.class);
                        intent.putExtra("allenjoyid", allenjoyid);
                        startActivity(intent);
                        popupWindow.dismiss();
                    }
                });
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(false);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                // Drops the menu 34 pixels below the clicked subscribe icon.
                popupWindow.showAsDropDown(v, 0, 34);
            }
        });
    }


    private void initPager() {
        pager = (ViewPager) findViewById(R.id.viewpager_interest);
        indicate_line = findViewById(R.id.indicate_line);
        fragments.add(new ResourceImageFragment());
        fragments.add(new ResourceWordFragment());
        fragments.add(new ResourceVideoFragment());
        pager.setAdapter(new InterestPagerAdapter(getSupportFragmentManager(), fragments));
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //由于translationX是相对于初始位置的偏移量,所以起始值为0
                int targetPosition = lineWidth * position + positionOffsetPixels / fragments.size() - lineWidth / 6;
                // A zero-length animation sets translationX at once on every scroll callback, so
                // the line tracks the finger.
                ObjectAnimator.ofFloat(indicate_line, "translationX", 0, targetPosition).setDuration(0).start();
            }

            @Override
            public void onPageSelected(int position) {
                // Runs when the page settles on a new index, after a swipe or a tab click.
                lightAndScaleTabTitle();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void lightAndScaleTabTitle() {
        // Reads the pager's current page, so the method works both at startup (page 0) and after
        // each selection.
        int currentPage = pager.getCurrentItem();
        tab_1.setTextColor(currentPage == 0 ? getResources().getColor(R.color.hightlight) : getResources().getColor(R.color.normal));
        tab_2.setTextColor(currentPage == 1 ? getResources().getColor(R.color.hightlight) : getResources().getColor(R.color.normal));
        tab_3.setTextColor(currentPage == 2 ? getResources().getColor(R.color.hightlight) : getResources().getColor(R.color.normal));
        // Every scale animation starts from 1.0, so the selected tab grows from 1.0 to 1.2 over
        // 200 ms while the others are set to 1.0.
        ObjectAnimator.ofFloat(tab_1, "scaleX", 1.0f, currentPage == 0 ? 1.2f : 1.0f).setDuration(200).start();
        ObjectAnimator.ofFloat(tab_1, "scaleY", 1.0f, currentPage == 0 ? 1.2f : 1.0f).setDuration(200).start();
        ObjectAnimator.ofFloat(tab_2, "scaleX", 1.0f, currentPage == 1 ? 1.2f : 1.0f).setDuration(200).start();
        ObjectAnimator.ofFloat(tab_2, "scaleY", 1.0f, currentPage == 1 ? 1.2f : 1.0f).setDuration(200).start();
        ObjectAnimator.ofFloat(tab_3, "scaleX", 1.0f, currentPage == 2 ? 1.2f : 1.0f).setDuration(200).start();
        ObjectAnimator.ofFloat(tab_3, "scaleY", 1.0f, currentPage == 2 ? 1.2f : 1.0f).setDuration(200).start();
    }

    private void calculateIndicateLineWidth() {
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        lineWidth = screenWidth / fragments.size();
        // The line is two thirds of a slot wide and starts one third in, e.g. 240 pixels wide at a
        // 120 pixel margin for a 360 pixel slot.
        indicate_line.getLayoutParams().width = lineWidth - lineWidth / 3;
        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) indicate_line.getLayoutParams();
        layout.leftMargin = lineWidth / 3;
        indicate_line.setLayoutParams(layout);
        indicate_line.requestLayout();
    }

    /**
     * Gives the pages access to the group id that came with the launching intent.
     */
    public int getAllenjoyid() {
        return allenjoyid;
    }
}
