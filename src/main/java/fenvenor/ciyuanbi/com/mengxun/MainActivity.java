package fenvenor.ciyuanbi.com.mengxun;

import CustomView.XListView;

import DataBase.JsonFormater;
import DataBase.JsonReader;

import ListAdapters.MainListAdapter;
import ListAdapters.NewsAdapter;

import Local_IO.AppUntil;
import com.jakewharton.disklrucache.DiskLruCache;

import Model.MainContent;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.util.ArrayList;

import fenvenor.ciyuanbi.com.mengxun.Circle.CircleActivity;

import org.apache.http.Header;

/**
 * it is the act of home to show main list
 */
public class MainActivity extends BaseActivity implements AdapterView.OnItemClickListener
														,AbsListView.OnScrollListener
														,XListView.IXListViewListener

{
    private XListView mainListView;
    private MainListAdapter adapter;
    private NewsAdapter newsAdapter;
    private TextView txtTitle;
    private ImageView imgSwitch;
    private Bundle bundle;
    private String KEY = "mainlist";
    private ArrayList<MainContent> arrayMainContents=new ArrayList<>();
	private ArrayList<MainContent> arrayNewsContents=new ArrayList<>();
    private int currentPage = 1;//当前请求的页数
    private DiskLruCache diskLruCache = null;
    private int total;
    private int type=1;
    /**
     * 初始化首页
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        checkUnread();
        initView();
        initList();
        //打开缓存文件
        try
        {
            diskLruCache = DiskLruCache.open(getDiskCacheDir(getApplicationContext(), "fenvenor.ciyuanbi.com.mengxun"), getAppVersion(this), 1, 20 * 1024 * 1024);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        readCache();
        updateList(AppUntil.MODE_NEW);
    }


    public void goToOtherActivity(View view)
    {
        Intent intent=new Intent();
        switch (view.getId())
        {
            case R.id.ibtn_area:
                intent=new Intent(this,PersonalActivity.class);
                break;
            case R.id.ibtn_circle:
                intent=new Intent(this,CircleActivity.class);
                break;
            case R.id.ibtn_interest:
                intent=new Intent(this,InterestActivity.class);
                break;
            default:
                break;
        }
        startActivity(intent);
        this.overridePendingTransition(0, 0);
        finish();
    }

    /**
     * init the views in the act
     */
    private void initView()
    {
        mainListView = (XListView) findViewById(R.id.lvMain);
        txtTitle = (TextView) findViewById(R.id.txt_title);
        imgSwitch = (ImageView) findViewById(R.id.ibtn_refresh);

        mainListView.setPullLoadEnable(true);
        mainListView.setXListViewListener(this);
    }

    /**
     * 初始化List
     */
    private void initList()
    {
        adapter = new MainListAdapter(this,arrayMainContents);
        newsAdapter = new NewsAdapter(this, arrayNewsContents);
        mainListView.setAdapter(adapter);
        mainListView.setOnItemClickListener(this);
        mainListView.setOnScrollListener(this);
        //过度滑动
        mainListView.setOverScrollMode(XListView.OVER_SCROLL_NEVER);
        mainListView.setPullLoadEnable(false);
        //设置首页的ImageButton不可点击,
        ImageButton ibtn = (ImageButton) findViewById(R.id.ibtn_home);
        ibtn.setImageResource(R.mipmap.sy_on);
        ibtn.setClickable(false);
    }

    /**
     * 更新listview的操作
     * @param mode 区分是刷新还是追加，为0时先清空列表
     */
    private void updateList(final int mode)
    {
        JsonReader.post("Content?type=0&rows=10&sort=id&order=desc&gtype="+type+"&page="+currentPage, new AsyncHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, byte[] responseBody)
            {
                ArrayList<MainContent> newArray;
                newArray = JsonFormater.getContent(new String(responseBody));
                //最后一页之后不再加载
                if (mode != AppUntil.MODE_NEW && newArray.isEmpty()) return;
                if (type == 0)
                {
                    if (mode == AppUntil.MODE_NEW)
                    {
                        arrayNewsContents.clear();
                    }
                    arrayNewsContents.addAll(newArray);
                    //更新adapter
                    newsAdapter.setList(arrayNewsContents);
                    newsAdapter.notifyDataSetChanged();
                    total = arrayNewsContents.size();
                }
                else
                {
                    if (mode == AppUntil.MODE_NEW)
                    {
                        arrayMainContents.clear();
                    }
                    arrayMainContents.addAll(newArray);
                    //更新adapter
                    adapter.setList(arrayMainContents);
                    adapter.notifyDataSetChanged();
                    total = arrayMainContents.size();
                }
                currentPage++;
                //写入缓存
                saveCache(new String(responseBody));
                onLoad();

            }

            @Override
            public void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] responseBody, Throwable error)
            {
                Toast.makeText(getApplicationContext(), "首页加载失败,请重试",Toast.LENGTH_LONG).show();

                onLoad();
            }

            @Override
            public void onFinish()
            {
                super.onFinish();
                onLoad();
            }
        });
    }

    /**
     * for save the cache to disk
     * @param result
     */
    private void saveCache(String result)
    {
        try
        {
            DiskLruCache.Editor editor = diskLruCache.edit(KEY);
            editor.set(0, result);
            editor.commit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 读取本地缓存
     * 因为有两个list
     * 之后可能会更换一下存储方式
     */
    private void readCache()
    {
        String result;
        try
        {
            result = diskLruCache.get(KEY).getString(0);
            ArrayList<MainContent> newArray;
            newArray = JsonFormater.getContent(result);

            arrayMainContents.clear();
            arrayMainContents.addAll(newArray);
            //更新adapter
            adapter.setList(arrayMainContents);
            adapter.notifyDataSetChanged();
            total = arrayMainContents.size();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 点击列表项，根据type从对应的列表取内容
     * @param parent 这个Parent是ListView本身
     * @param view listView中的items
     * @param position listView中的item的位置
     * @param id listView中的item的id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {

        //点击列表的时候跳转到内容页面activity
        Intent intent = new Intent(this, ContentActivity.class);
        MainContent objContent;
        if (type == 1)
        {
            objContent = arrayMainContents.get(position - 1);
        }
        else
        {
            objContent = arrayNewsContents.get(position - 1);
        }
        intent.putExtra("content", objContent);

        startActivity(intent);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {

    }
	/**
     * 在滑动到底部的时候添加更多内容
	 * @param view view
     * @param firstVisibleItem firstVisibleItem
     * @param visibleItemCount visibleItemCount
     * @param totalItemCount totalItemCount
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        if (firstVisibleItem + visibleItemCount == total)
        {//手指滑动到底部，把所有数据加载
            if(totalItemCount>=4)
            {
                total += 5;
                updateList(AppUntil.MODE_ADD);
            }
        }
    }



    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        arrayMainContents.clear();
        try
        {
            diskLruCache.flush();
            diskLruCache.close();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


    }

    @Override
    protected void onPause()
    {
        super.onPause();
        try
        {
            diskLruCache.flush();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }




    /**
     * 处理按键时间的方法，主要是处理返回键的回退栈的情况
     * @param keyCode 按键代号
     * @param event 用户点击的代码
     * @return 是否相应并处理
     */
    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event)
    {

        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
        {
            finish();

        }

        return super.onKeyDown(keyCode, event);


    }

    /**
     * 创建一个diskLruCache的文件夹来读取缓存内容
     * @param context 上下文
     * @param uniqueName /fenvenor.ciyuanbi.com.mengxun
     * @return 缓存目录
     */
    public File getDiskCacheDir(Context context, String uniqueName)
    {
        String cachePath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable())
        {
            cachePath = context.getExternalCacheDir().getPath();
        }
        else
        {
            cachePath = context.getCacheDir().getPath();
        }
        return new File(cachePath + File.separator + uniqueName);
    }

    /**
     * 根据版本来区分是否需要更新cache
     * @param context 现在的状态
     * @return 返回version,出错的话就返回1
     */
    public int getAppVersion(Context context)
    {
        PackageInfo info;
        int ret = 1;
        try
        {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            ret = info.versionCode;
        }
        catch(PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }


        return ret;
    }

    /**
     * 获取是否有社区未读信息,判断是否显示小蓝点问题
     */

    private void checkUnread()
    {
        JsonReader.post("Community?type=5", new AsyncHttpResponseHandler()
        {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
            {
                int status = JsonFormater.getUnreadNumber(new String(responseBody));
                if (status > 0)
                {
                    //设置状态
                    ((ImageButton) findViewById(R.id.ibtn_circle)).setImageResource(R.mipmap.qz_off_dot);

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
            {


            }
        });


    }

    /**
     * 刷新ListView的操作 从最上开始加载第一页
     */
    @Override
    public void onRefresh()
    {

        currentPage = 1;
        updateList(AppUntil.MODE_NEW);
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * 当刷新或者添加完成时的动作，停止刷新或者添加
     */
    private void onLoad()
    {

        mainListView.stopRefresh();
        mainListView.stopLoadMore();
    }
    /**
     * switch the page to show confessions or news
     * @param view view
     */
    public void switchContent(View view)
    {
        currentPage = 1;
        if (type == 1)
        {
            txtTitle.setText("资讯");
            mainListView.setAdapter(newsAdapter);
            imgSwitch.setImageResource(R.mipmap.back);
            type = 0;
            updateList(AppUntil.MODE_NEW);
        }
        else
        {
            txtTitle.setText("首页");

            mainListView.setAdapter(adapter);
            imgSwitch.setImageResource(R.mipmap.zx);
            type = 1;
            updateList(AppUntil.MODE_NEW);
        }
    }
}
