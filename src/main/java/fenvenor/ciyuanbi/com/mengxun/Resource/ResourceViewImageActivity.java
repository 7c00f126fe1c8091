/*
 * Runs a pager over image paths passed in the intent, opened at a chosen index, with a control
 * that saves the shown image to the device gallery. onCreate reads the intent extras first,
 * because init builds one ResourceViewImageFragment per path and moves to the chosen position.
 * saveImage downloads the current page's image over HTTP, decodes it, and inserts it through
 * MediaStore. The clicked view is disabled until the download succeeds or fails.
 */
package fenvenor.ciyuanbi.com.mengxun.Resource;

import DataBase.JsonReader;

import Local_IO.AppUntil;

import PagerAdapters.InterestPagerAdapter;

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

import fenvenor.ciyuanbi.com.mengxun.R;
import fenvenor.ciyuanbi.com.mengxun.Resource.Fragment.ResourceViewImageFragment;

import org.apache.http.Header;

public class ResourceViewImageActivity extends FragmentActivity {

    private ViewPager vp_view_image;
    /**
     * Image paths that the page fragments and saveImage both append to the image base URLs.
     */
    private ArrayList<String> urls;
    private int position;
    private ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_image);
        // recieveIntent must run before init, which reads urls and position.
        recieveIntent();
        init();
    }

    private void init() {
        vp_view_image = (ViewPager) findViewById(R.id.vp_view_image);
        for (int i = 0; i < urls.size(); i++) {
            // Pages are added in url order, so pager index i shows urls.get(i); saveImage relies
            // on this.
            fragments.add(new ResourceViewImageFragment(urls.get(i)));
        }
        vp_view_image.setAdapter(new InterestPagerAdapter(getSupportFragmentManager(), fragments));
        vp_view_image.setCurrentItem(position);
    }

    private void recieveIntent() {
        // The intent must carry a "result" bundle. Without it, getBundleExtra returns null and the
        // next line throws.
        Bundle bundle = getIntent().getBundleExtra("result");
        urls = bundle.getStringArrayList("urls");
        position = bundle.getInt("position");
    }

    /**
     * Closes the viewer. The View parameter lets this method act as a click handler.
     */
    public void back(View view) {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Only the first event of a back press finishes the activity; the event is still passed to
        // the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void saveImage(final View view) {
        final Calendar c = Calendar.getInstance();
        // The name joins the current time's fields without zero padding, and Calendar.MONTH starts
        // at 0.
        final String name = "Mengzhi_Pic" + c.get(Calendar.YEAR) + c.get(Calendar.MONTH) + c.get(Calendar.DATE) + c.get(Calendar.HOUR_OF_DAY) + c.get(Calendar.MINUTE) + c.get(Calendar.SECOND) + ".png";
        JsonReader.get(AppUntil.IMG_BASE_URL + AppUntil.IMG_RES_URL + urls.get(vp_view_image.getCurrentItem()), new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                Toast.makeText(ResourceViewImageActivity.this, "开始下载", Toast.LENGTH_SHORT).show();
                // The clicked view stays unclickable until success or failure re-enables it, so
                // each tap runs one download at a time.
                view.setClickable(false);
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                // Inserts the decoded bitmap into the gallery, with name as its title.
                MediaStore.Images.Media.insertImage(ResourceViewImageActivity.this.getContentResolver(), bitmap, name, "description");
                Toast.makeText(ResourceViewImageActivity.this, "下载成功", Toast.LENGTH_SHORT).show();
                view.setClickable(true);
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Toast.makeText(ResourceViewImageActivity.this, "下载失败", Toast.LENGTH_LONG).show();
                view.setClickable(true);

            }
        });
    }
}
