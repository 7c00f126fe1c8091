/*
 * Screen for the personal tab when the user is not logged in. goToActivity matches the tapped tab
 * or login button to its target activity, starts it with no transition animation and finishes this
 * screen, so screens replace each other rather than stacking. onCreate only sets the layout.
 */
package fenvenor.ciyuanbi.com.mengxun;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class Personal_Not_LoginActivity extends BaseActivity {

    public void goToActivity(View view){
        Intent intent = new Intent();
        switch (view.getId()){
            case R.id.rb_Home:
                intent =  new Intent(this, MainActivity.class);
                break;
            case R.id.rb_Interest:
                intent =  new Intent(this, InterestActivity.class);
                break;
            case R.id.rb_Hot:
                intent =  new Intent(this, HotActivity.class);
                break;
            case R.id.rb_my:
                // Tapping this same tab starts a new copy of this screen and closes the current
                // one.
                intent =  new Intent(this, Personal_Not_LoginActivity.class);
                break;
            case R.id.bt_login_y:
                intent =  new Intent(this, LoginActivity.class);
                break;
            default:
                break;
        }
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal__not__login);

        }


    }
