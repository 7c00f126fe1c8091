/*
 * Shows a product introduction: when the activity is created, the text passed in the intent extra
 * "intro" is placed into the layout's text view, and back(View) finishes the activity.
 */
package fenvenor.ciyuanbi.com.mengxun;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class ProductIntroActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_intro);
        initView();
    }

    private void initView() {
        TextView tv_prodect_intro = (TextView) findViewById(R.id.tv_prodect_intro);
        tv_prodect_intro.setText(getIntent().getStringExtra("intro"));
    }
    public void back(View v){
        finish();
    }
}
