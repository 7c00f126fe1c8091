/*
 * Shows one interest passed in the launching intent under "result", then replaces it with the full
 * record fetched from the server. The fetched record fills the header, the counters and a short
 * content list. onCreate reads the intent, binds the list to an adapter over an empty list, then
 * posts the request; its success callback runs update, then updateInterest, then refreshes the
 * adapter. The follow icon keeps its state in the ImageButton tag ("on" or "off"), which update
 * sets. onAddButtonClick flips that tag through a server call and broadcasts ENJOED_SUCCESS or
 * UNENJOED_SUCCESS with the interest id.
 */
package fenvenor.ciyuanbi.com.mengxun;

import DataBase.JsonFormater;
import DataBase.JsonReader;

import ListAdapters.ContentShortListAdapter;

import Model.ContentShort;
import Model.Interest;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.apache.http.Header;

public class UserActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Path prefix for the follow and unfollow requests; loadData writes the same "Enjoy" path
     * literally instead of using this field.
     */
    private String SERVELT = "Enjoy";
    /**
     * Initial backing list for the adapter; loadData hands the parsed list to setList rather than
     * filling this one.
     */
    private ArrayList<ContentShort> arrayContent = new ArrayList<>();

    private ListView contentListView;

    private ContentShortListAdapter contentAdapter;

    /**
     * Holds the object from the intent until loadData succeeds, then the parsed server record;
     * more() and onAddButtonClick read whichever is current.
     */
    private Interest interest;

    /**
     * Looked up in update, not initView, so it stays null until the first successful load.
     */
    private ImageButton ibtn_gxq;

    private TextView txtTotal;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        recieveIntent();
        initView();
        loadData();
    }

    private void initView() {
        // Header label that loadData later sets to "内容(n)"; updateInterest declares a local with
        // the same name for a different view.
        txtTotal = (TextView) findViewById(R.id.btn_content);
        contentListView = (ListView) findViewById(R.id.lv_content);
        contentAdapter = new ContentShortListAdapter(this, arrayContent);
        contentListView.setAdapter(contentAdapter);
    }

    public void back(View view) {
        finish();
    }

    /**
     * Fills the header from the loaded interest: intro, name in two places, avatar through
     * Picasso, and the follow icon and tag from isInterest.
     */
    private void update() {
        TextView txt_more = (TextView) findViewById(R.id.txt_more_content);
        TextView txt_title = (TextView) findViewById(R.id.txt_title);
        TextView txt_name = (TextView) findViewById(R.id.txt_title_samll);
        TextView txt_intro = (TextView) findViewById(R.id.txt_intro);
        ibtn_gxq = (ImageButton) findViewById(R.id.ibtn_gxq);
        txt_intro.setText(interest.getIntroFull());
        if (interest.isInterest()) {
            ibtn_gxq.setImageResource(R.mipmap.add_gxq_on);
            ibtn_gxq.setTag("on");
        } else {
            ibtn_gxq.setImageResource(R.mipmap.add_gxq_off);
            ibtn_gxq.setTag("off");
        }
        txt_name.setText(interest.getName());
        txt_title.setText(interest.getName());
        ImageView imgAvatar = (ImageView) findViewById(R.id.img_avatar);
        Picasso.with(this).load(interest.getImageURL()).into(imgAvatar);
        // The more link is only ever hidden here, never shown again, so an empty content list
        // keeps it gone.
        if (interest.getContentShorts().size() == 0) {
            txt_more.setVisibility(View.GONE);
        }
    }

    /**
     * Passes the current interest as a serializable extra; before loading finishes this is still
     * the object from the intent.
     */
    public void more(View view) {
        Intent intent = new Intent(this, MoreListActivity.class);
        intent.putExtra("interest", interest);
        startActivity(intent);
    }

    private void updateInterest() {
        TextView txtInterest = (TextView) findViewById(R.id.txt_interest_number);
        TextView txtTotal = (TextView) findViewById(R.id.txt_content_total);
        TextView txtRecent = (TextView) findViewById(R.id.txt_content_current);
        // The numbers are concatenated with "" because setText(int) would treat them as string
        // resource ids.
        txtInterest.setText(interest.getNumber() + "");
        txtTotal.setText(interest.getContentTotal() + "");
        txtRecent.setText(interest.getContentCurrent() + "");
    }

    /**
     * Relies on update() having set ibtn_gxq, so taps before the first successful load do nothing.
     * Clicks are disabled until the request answers, and both callbacks re-enable them, so a
     * second request cannot start meanwhile.
     */
    public void onAddButtonClick(View view) {
        if (ibtn_gxq == null) return;
        ibtn_gxq.setClickable(false);
        // An "off" tag posts type=7 and on success switches to the on icon and tag; any other tag
        // posts type=3 and switches back to off.
        if (ibtn_gxq.getTag().equals("off")) {
            JsonReader.post(SERVELT + "?type=7&&enid=" + interest.getId()+"&enjoytype="+interest.getTagId(),
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int i, Header[] headers, byte[] bytes) {
                            ibtn_gxq.setImageResource(R.mipmap.add_gxq_on);
                            ibtn_gxq.setTag("on");
                            ibtn_gxq.setClickable(true);
                            Intent intent = new Intent("ENJOED_SUCCESS");
                            intent.putExtra("id", interest.getId());
                            sendBroadcast(intent);
                        }

                        @Override
                        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                            Toast.makeText(UserActivity.this, "操作失败", Toast.LENGTH_LONG).show();
                            ibtn_gxq.setClickable(true);
                        }
                    });
        } else {
            JsonReader.post(SERVELT + "?type=3&&enid=" + interest.getId()+"&enjoytype="+interest.getTagId(),
                    new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    ibtn_gxq.setImageResource(R.mipmap.add_gxq_off);
                    ibtn_gxq.setTag("off");
                    ibtn_gxq.setClickable(true);
                    Intent intent = new Intent("UNENJOED_SUCCESS");
                    intent.putExtra("id", interest.getId());
                    sendBroadcast(intent);
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    Toast.makeText(UserActivity.this, "操作失败", Toast.LENGTH_LONG).show();
                    ibtn_gxq.setClickable(true);
                }
            });
        }
    }

    /**
     * Requests page 1 with 10 rows and enjoytype 0 for the interest id; the reply becomes the new
     * interest.
     */
    private void loadData() {
        JsonReader.post("Enjoy?type=8" + "&enjoytype=" + 0 + "&enjoyid=" +
                interest.getId() + "&rows=" + 10 + "&page=" + 1, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // Must be assigned before update, updateInterest and setList run, since all three
                // read this field.
                interest = JsonFormater.getInterest(new String(bytes));
                update();
                updateInterest();
                contentAdapter.setList(interest.getContentShorts());
                contentAdapter.notifyDataSetChanged();
                // The total comes from JsonFormater.getTotal, read right after getInterest has
                // parsed this reply.
                txtTotal.setText("内容(" + JsonFormater.getTotal() + ")");
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // Shows the raw reply body as the message, or 网络错误 when there is none.
                Toast.makeText(UserActivity.this, bytes != null ? new String(bytes) : "网络错误", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void recieveIntent() {
        Intent intent = getIntent();
        // Requires the launching intent to carry extras with a serializable Interest under
        // "result"; getExtras returns null when there are none.
        interest = (Interest) intent.getExtras().getSerializable("result");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
