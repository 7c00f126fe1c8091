/*
 * Shows the static product comment layout, and back(View) finishes the activity, returning to the
 * previous screen.
 */
package fenvenor.ciyuanbi.com.mengxun;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class ProductCommentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_comment);
    }
    public void back(View v){
        finish();
    }
}
