package fenvenor.ciyuanbi.com.mengxun;

import DataBase.JsonFormater;
import DataBase.JsonReader;

import Local_IO.Login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import fenvenor.ciyuanbi.com.mengxun.Circle.CircleActivity;
import fenvenor.ciyuanbi.com.mengxun.InterestFragments.AllFragment;
import fenvenor.ciyuanbi.com.mengxun.InterestFragments.CharacterFragment;
import fenvenor.ciyuanbi.com.mengxun.InterestFragments.IndustryFragment;
import fenvenor.ciyuanbi.com.mengxun.InterestFragments.ProductFragment;
import fenvenor.ciyuanbi.com.mengxun.InterestFragments.WriterFragment;

import org.apache.http.Header;

/**
 * 兴趣页面
 */
public class InterestActivity extends FragmentActivity
{
    //各个viewpager
    private ViewPager mViewPager;
    private List<Fragment> mFragments=new ArrayList<Fragment>();
    //下面的tab
    private LinearLayout mTabbtnAll;
    private LinearLayout mTabBtnWriter;
    private LinearLayout mTabbtnProduct;
    private LinearLayout mTabbtnCharacter;
    private LinearLayout mTabBtnIndustry;
    private FragmentStatePagerAdapter mAdapter;
    
    /**
     * 加载兴趣页面
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_interest);
    	
    	mViewPager=(ViewPager)findViewById(R.id.viewpager_interest);
    	
    	//判断是否登陆
    	if (Login.getLoginStatus(this))
		{	
			initView();
		}
		else
		{
			TextView loading=(TextView)findViewById(R.id.txtLoading);
			loading.setText("你尚未登录");
		}
		
		//适配器
		mAdapter=new FragmentStatePagerAdapter(getSupportFragmentManager()) {
			
			@Override
			public int getCount() {
				
				 return mFragments.size();
			}
			
			@Override
			public Fragment getItem(int position) 
			{
				//未登录时没有fragment
				 return mFragments.size() > 0 ? mFragments.get(position) : null;
			}
		};
		
		mViewPager.setAdapter(mAdapter);
		
		//监听pager页面的改变，更改tab的颜色
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			private int currentIndex;
			
			@Override
			public void onPageSelected(int position)
			{
				
				resetTabBtn();
				switch (position)
				{
					case 0:
						ImageButton ibtnAll=(ImageButton)mTabbtnAll.findViewById(R.id.ibtn_all);
						ibtnAll.setImageResource(R.mipmap.all_on);
						mTabbtnAll.refreshDrawableState();
						break;
					case 1:
						ImageButton ibtnWriter=(ImageButton)mTabBtnWriter.findViewById(R.id.ibtn_writer);
						ibtnWriter.setImageResource(R.mipmap.cdc_on);
						break;
					case 2:
						ImageButton ibtnProduct=(ImageButton)mTabbtnProduct.findViewById(R.id.ibtn_product);
						ibtnProduct.setImageResource(R.mipmap.zp_on);
						break;
					case 3:
						ImageButton ibtnCharacter=(ImageButton)mTabbtnCharacter.findViewById(R.id.ibtn_character);
						ibtnCharacter.setImageResource(R.mipmap.js_on);
						break;
					case 4:
						ImageButton ibtnIndustry=(ImageButton)mTabBtnIndustry.findViewById(R.id.ibtn_industry);
						ibtnIndustry.setImageResource(R.mipmap.yj_on);
						break;
					default:
						break;
				}
				currentIndex=position;
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) 
			{				
			}
		});
        
		// 设置监听
		ImageButton ibtn_all=(ImageButton)findViewById(R.id.ibtn_all);
		ImageButton ibtn_writer=(ImageButton)findViewById(R.id.ibtn_writer);
		ImageButton ibtn_product=(ImageButton)findViewById(R.id.ibtn_product);
		ImageButton ibtn_character=(ImageButton)findViewById(R.id.ibtn_character);
		ImageButton ibtn_industry=(ImageButton)findViewById(R.id.ibtn_industry);
		ibtn_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(0);
			}
		});
		ibtn_writer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(1);
			}
		});
		ibtn_product.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(2);
			}
		});
		ibtn_character.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(3);
			}
		});
		ibtn_industry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(4);
			}
		});

		//离屏保留的页面数
		mViewPager.setOffscreenPageLimit(5);
		//Tab的兴趣的image的切换
		//点击后，改变ImageButton的src
        ImageButton ibtn_interest=(ImageButton)findViewById(R.id.ibtn_interest);
        ibtn_interest.setImageResource(R.mipmap.xq_on);
        ibtn_interest.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
			}
		});
        //检查社区
        checkUnread();
    }
    /**
     * 获取是否有社区未读信息
     */
    
	private void checkUnread()
	{
		JsonReader.post("Community?type=5", new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) 
			{
				int statu=JsonFormater.getUnreadNumber(new String(responseBody));
				if (statu > 0)
				{
					((ImageButton)findViewById(R.id.ibtn_circle)).setImageResource(R.mipmap.qz_off_dot);	
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
			{
				
				
			}
		});
		
		
	}
    
  
    /**
     * 重置为未选中状态
     */
    protected void resetTabBtn() 
    {
         ((ImageButton) mTabbtnAll.findViewById(R.id.ibtn_all))
         .setImageResource(R.mipmap.all_off);
         
        ((ImageButton) mTabBtnWriter.findViewById(R.id.ibtn_writer))
         .setImageResource(R.mipmap.cdc_off);
        
        ((ImageButton) mTabbtnProduct.findViewById(R.id.ibtn_product))
         .setImageResource(R.mipmap.zp_off);
        
        ((ImageButton) mTabbtnCharacter.findViewById(R.id.ibtn_character))
         .setImageResource(R.mipmap.js_off);
        
        ((ImageButton) mTabBtnIndustry.findViewById(R.id.ibtn_industry))
         .setImageResource(R.mipmap.yj_off);
     }


	//初始化view
	private void initView()
	{
		mTabbtnAll=(LinearLayout)findViewById(R.id.layout_all);
		mTabBtnWriter=(LinearLayout)findViewById(R.id.layout_writer);
		mTabbtnProduct=(LinearLayout)findViewById(R.id.layout_product);
		mTabbtnCharacter=(LinearLayout)findViewById(R.id.layout_character);
		mTabBtnIndustry=(LinearLayout)findViewById(R.id.layout_industry);
		
		AllFragment tab1=new AllFragment();
		WriterFragment tab2=new WriterFragment();
		ProductFragment tab3=new ProductFragment();
		CharacterFragment tab4=new CharacterFragment();
		IndustryFragment tab5=new IndustryFragment();
		mFragments.add(tab1);
		mFragments.add(tab2);
		mFragments.add(tab3);
		mFragments.add(tab4);
		mFragments.add(tab5);
	}

    /**
     * jump to the Activity of the clicked button
     * @param view
     */
    public void goToOtherActivity(View view)
    {
        Intent intent=new Intent();
        switch (view.getId())
        {
            case R.id.ibtn_circle:
                intent=new Intent(this,CircleActivity.class);
                break;
            case R.id.ibtn_home:
                intent=new Intent(this,MainActivity.class);
                break;
            case R.id.ibtn_area:
                intent=new Intent(this,PersonalActivity.class);
                break;
            case R.id.ibtn_add_interest:
            	intent=new Intent(this,SetInterestActivity.class);
            	break;
            default:
                intent=new Intent(this,MainActivity.class);
        }
        startActivity(intent);
        //取消过渡动画
        this.overridePendingTransition(0, 0);
        finish();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if((keyCode==KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount()==0))
        {
            finish();
        }
        return super.onKeyDown(keyCode, event);


    }
}
