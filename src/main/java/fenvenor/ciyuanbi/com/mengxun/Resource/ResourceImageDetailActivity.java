/*
 * Shows an image resource, passed in the serializable "resource" extra, as its title above a
 * vertical list of its images; receiveIntent must run before initView because initView reads the
 * resource.
 */
package fenvenor.ciyuanbi.com.mengxun.Resource;

import ListAdapters.ImageDetailResourseAdapter;

import Model.Resource;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import fenvenor.ciyuanbi.com.mengxun.BaseActivity;
import fenvenor.ciyuanbi.com.mengxun.R;

public class ResourceImageDetailActivity extends BaseActivity {
    private Resource resource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resourse_image);
        receiveIntent();
        initView();
    }

    private void initView() {
        TextView tv_rescource_title = (TextView) findViewById(R.id.tv_rescource_title);
        RecyclerView rv_rescource = (RecyclerView) findViewById(R.id.rv_rescource);
        tv_rescource_title.setText(resource.getTitle());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rv_rescource.setLayoutManager(linearLayoutManager);
        // The adapter receives the resource's image list directly and renders one row per entry.
        rv_rescource.setAdapter(new ImageDetailResourseAdapter(this, resource.getImgs()));
        // Tells the RecyclerView that adapter content changes do not alter its own size, so it can
        // skip re-measuring itself.
        rv_rescource.setHasFixedSize(true);
    }

    /**
     * Public with a View parameter so it can serve as a click handler named in the layout.
     */
    public void back(View v) {
        finish();
    }

    private void receiveIntent() {
        resource = (Resource) getIntent().getSerializableExtra("resource");
    }
}
