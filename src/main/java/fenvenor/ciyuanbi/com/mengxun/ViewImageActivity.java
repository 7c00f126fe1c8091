/*
 * Shows a swipeable full-screen set of images whose URLs arrive in a "result" bundle, opening at a
 * given position, and saves the current image to the device gallery. recieveIntent must run before
 * init, because init builds one ViewImageFragment per URL in order. The pager index therefore
 * equals the index into urls, which saveImage relies on to choose what to download.
 */
package fenvenor.ciyuanbi.com.mengxun;

import DataBase.JsonReader;

import Local_IO.AppUntil;

import PagerAdapters.InterestPagerAdapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.Calendar;

import fenvenor.ciyuanbi.com.mengxun.ViewImageFragments.ViewImageFragment;

import org.apache.http.Header;

public class ViewImageActivity extends FragmentActivity {

    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ViewPager vp_view_image;
    private ArrayList<String> urls;
    /**
     * Index of the page shown first, taken from the bundle's "position".
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_image);
        recieveIntent();
        init();
    }

    private void init() {
        vp_view_image = (ViewPager) findViewById(R.id.vp_view_image);
        for (int i = 0; i < urls.size(); i++) {
            fragments.add(new ViewImageFragment(urls.get(i)));
        }
        vp_view_image.setAdapter(new InterestPagerAdapter(getSupportFragmentManager(), fragments));
        // The index must fall within urls; it selects the page the viewer opens on.
        vp_view_image.setCurrentItem(position);
    }

    private void recieveIntent() {
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("result");
        urls = bundle.getStringArrayList("urls");
        position = bundle.getInt("position");
    }

    public void back(View view) {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void saveImage(final View view) {
        Calendar c = Calendar.getInstance();
        // Joins the current time's fields with no separators into a .png title for the saved
        // image.
        final String name = "Mengzhi_Pic" + c.get(Calendar.YEAR) +
                c.get(Calendar.MONTH) + c.get(Calendar.DAY_OF_MONTH) +
                c.get(Calendar.HOUR_OF_DAY) + c.get(Calendar.MINUTE) +
                c.get(Calendar.SECOND) + ".png";
        // The download URL is IMG_BASE_URL, then IMG_CIRCLE_FULL_URL, then the urls entry for the
        // page currently shown.
        JsonReader.get(AppUntil.IMG_BASE_URL+AppUntil.IMG_CIRCLE_FULL_URL+urls.get(vp_view_image.getCurrentItem()),
                new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                Toast.makeText(ViewImageActivity.this,"开始下载",Toast.LENGTH_SHORT).show();
                // The save view stays unclickable from the start of the request until either
                // callback re-enables it, so taps cannot start overlapping downloads.
                view.setClickable(false);
            }

            @Override
            public void onSuccess(int i, org.apache.http.Header[] headers, byte[] bytes) {
                // Decodes the downloaded bytes into a bitmap and inserts it through MediaStore
                // with name as its title.
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes,0,bytes.length);
                MediaStore.Images.Media.insertImage(ViewImageActivity.this.getContentResolver(),bitmap,name,"description");
                Toast.makeText(ViewImageActivity.this,"下载成功",Toast.LENGTH_SHORT).show();
                view.setClickable(true);
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Toast.makeText(ViewImageActivity.this,"下载失败",Toast.LENGTH_LONG).show();
                view.setClickable(true);
            }
        });

    }
}
