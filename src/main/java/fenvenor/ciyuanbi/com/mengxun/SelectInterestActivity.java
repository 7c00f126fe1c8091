/*
 * Lets the user pick interests from a recommended list fetched from the server, shown nine per
 * page across a four-page ViewPager, then submits at least three picks and moves on to
 * WelcomeActivity. onCreate builds the views, starts the async fetch and inflates the pages. The
 * fetch callback binds page 0 and relies on listViews, which initPager fills before the response
 * arrives. One shared adapter is re-pointed at the visible page's slice on every page change.
 * currentIndex maps a grid position back to an index in interests, while selectedCount and
 * currentSelectList track the picks.
 */
package fenvenor.ciyuanbi.com.mengxun;

import DataBase.JsonFormater;
import DataBase.JsonReader;

import ListAdapters.CircleInterestSelectAdapter;

import Model.Interest;

import PagerAdapters.SelectInterestPagerAdapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class SelectInterestActivity extends Activity implements AdapterView.OnItemClickListener {

    /**
     * A single adapter shared by all four grids; it stays null until the recommended list arrives,
     * and onPageSelected checks for that.
     */
    private CircleInterestSelectAdapter circleSelectAdapter;
    private SelectInterestPagerAdapter selectPagerAdapter;
    /**
     * The full recommended list, replaced wholesale on a successful fetch; getsubList cuts page
     * slices from it.
     */
    private ArrayList<Interest> interests = new ArrayList<Interest>();
    /**
     * Picks in click order, sent as the request body by addMoreInterest.
     */
    private ArrayList<Interest> currentSelectList = new ArrayList<Interest>();
    private TextView txtSelectCount;
    /**
     * Kept in step with currentSelectList: it goes up on add and down on remove, and it gates
     * submission at three.
     */
    private int selectedCount = 0;
    private ArrayList<View> listViews;
    /**
     * The visible page, used to turn a grid position into a list index (currentIndex * 9 +
     * position).
     */
    private int currentIndex = 0;
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_interest);
        initView();
        // The response handler runs only after this call returns, so initPager below has already
        // filled listViews when the callback reads listViews.get(0).
        getRecommInterest();
        initPager();
        selectedCount = 0;
    }

    /**
     * To init view of the layout
     */
    private void initView() {

        txtSelectCount = (TextView) findViewById(R.id.txt_select_count);
        LinearLayout layoutConfirm = (LinearLayout) findViewById(R.id.layout_confirm);
        layoutConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With fewer than three picks a toast asks for at least 3 and nothing is sent.
                if (selectedCount < 3)
                    Toast.makeText(SelectInterestActivity.this, "你至少需要选择3个", Toast.LENGTH_SHORT).show();
                else
                    addMoreInterest();
            }
        });
    }

    /**
     * To submit the selected interests
     */
    private void addMoreInterest() {

        RequestParams para = new RequestParams();
        JSONArray objArray = new JSONArray();
        try {
            for (int i = 0; i < currentSelectList.size(); i++) {
                JSONObject obj = new JSONObject();
                // Each pick becomes {"enjoytype": type, "enjoyid": id}, with both values turned
                // into strings by the "" + concatenation.
                obj.put("enjoytype", "" + currentSelectList.get(i).getInterestType());
                obj.put("enjoyid", "" + currentSelectList.get(i).getId());
                objArray.put(obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The picks are posted with type 35 and a fixed callback value.
        para.add("type", "35");
        para.add("enjoylist", objArray.toString());
        para.add("callback", "123456");
        JsonReader.post("Enjoy?", para, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // Finishing after starting WelcomeActivity keeps this screen off the back stack.
                // On failure the picks stay, so the user can press confirm again.
                startActivity(new Intent(SelectInterestActivity.this, WelcomeActivity.class));
                finish();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Toast.makeText(SelectInterestActivity.this, "关注失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * To load the recommended interests and show the first page
     */
    private void getRecommInterest() {

        JsonReader.post("Enjoy?type=34", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // The parsed list replaces interests. The adapter starts with the first nine
                // items, and only page 0's grid is bound here; other pages get the adapter when
                // they are selected.
                interests = JsonFormater.getRecomInterest(new String(bytes));
                circleSelectAdapter = new CircleInterestSelectAdapter(SelectInterestActivity.this, getsubList(0));

                GridView gv = (GridView) listViews.get(0).findViewById(R.id.gv_interest);
                gv.setAdapter(circleSelectAdapter);
                gv.setOnItemClickListener(SelectInterestActivity.this);
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }

    /**
     * To init the four pages of the pager
     */
    private void initPager() {
        pager = (ViewPager) findViewById(R.id.select_interest_pager);
        LayoutInflater mInflater = getLayoutInflater();
        listViews = new ArrayList<View>();
        // Four identical pages, each with a gv_interest grid. At nine per page, indices 0–35 can
        // be shown and any further items never appear.
        listViews.add(mInflater.inflate(R.layout.circle_select_interest_layout, null));
        listViews.add(mInflater.inflate(R.layout.circle_select_interest_layout, null));
        listViews.add(mInflater.inflate(R.layout.circle_select_interest_layout, null));
        listViews.add(mInflater.inflate(R.layout.circle_select_interest_layout, null));

        selectPagerAdapter = new SelectInterestPagerAdapter(listViews);
        pager.setAdapter(selectPagerAdapter);

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                ImageView imageView = (ImageView) findViewById(R.id.img_dot_indicator);
                // Positions 0–3 cover all four pages, so currentIndex always follows the selected
                // page.
                switch (position) {
                    case 0:
                        imageView.setImageResource(R.mipmap.dot_first);
                        currentIndex = 0;
                        break;
                    case 1:
                        imageView.setImageResource(R.mipmap.dot_second);
                        currentIndex = 1;
                        break;
                    case 2:
                        imageView.setImageResource(R.mipmap.dot_third);
                        currentIndex = 2;
                        break;
                    case 3:
                        imageView.setImageResource(R.mipmap.dot_forth);
                        currentIndex = 3;
                        break;
                    default:
                        break;
                }
                // Before the data arrives, a page change only moves the dot indicator.
                if (circleSelectAdapter == null) return;
                // Moves the shared adapter onto the new page's grid and loads that page's slice,
                // so clicks on it resolve against the correct offset.
                GridView gv = (GridView) listViews.get(position).findViewById(R.id.gv_interest);
                circleSelectAdapter.setInterests(getsubList(currentIndex));
                gv.setAdapter(circleSelectAdapter);
                circleSelectAdapter.notifyDataSetChanged();
                gv.setOnItemClickListener(SelectInterestActivity.this);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // currentIndex is still 0 here, so the pager opens on the first page.
        pager.setCurrentItem(currentIndex);
    }

    /**
     * To get the interests shown on the given page (nine per page)
     *
     * @param position page index
     * @return interests of that page
     */
    private ArrayList<Interest> getsubList(int position) {

        ArrayList<Interest> currentList = new ArrayList<Interest>();
        if (interests.size() > 0) {
            // Example: page 2 covers indices 18–26; with 20 interests only 18 and 19 are returned.
            // An empty list gives an empty slice.
            for (int i = position * 9; i < (position + 1) * 9; i++) {
                if (i < interests.size()) {
                    Log.i("currentList", "currentList: " + interests.get(i) + " i: " + i);
                    currentList.add(interests.get(i));
                }
            }
        }
        return currentList;
    }

    /**
     * To remove an interest from the selected list
     *
     * @param id
     * @param enjoyType
     */
    private void remove(int id, int enjoyType) {
        // A match needs both the id and the type, so an item with the same id but a different type
        // stays in the list.
        for (int i = 0; i < currentSelectList.size(); i++) {
            if (currentSelectList.get(i).getId() == id && currentSelectList.get(i).getInterestType() == enjoyType)
                currentSelectList.remove(i);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Example: position 4 on page 1 maps to interests index 13.
        Interest interest = interests.get(currentIndex * 9 + position);
        // The branch reads the selected state before the click; setIsSelected is called only after
        // it.
        if (interest.isSelected()) {
            selectedCount--;
            remove(interest.getId(), interest.getInterestType());
        } else {
            selectedCount++;
            currentSelectList.add(interest);
        }
        // Shows the count, e.g. "(3) ".
        txtSelectCount.setText("(" + selectedCount + ") ");
        interest.setIsSelected();
        // Reloads the current page's slice so the grid redraws with the new selected state.
        circleSelectAdapter.setInterests(getsubList(currentIndex));
        circleSelectAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key opens a confirmation dialog instead of finishing, and false is returned for
        // every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog isExit = new AlertDialog.Builder(this).create();
            isExit.setTitle("系统提示");
            isExit.setMessage("确定要退出吗?");
            isExit.setButton("确定", listener);
            isExit.setButton2("取消", listener);
            isExit.show();
        }
        return false;
    }

    /**
     * Only the positive button acts: it opens the home screen and then kills this process. The
     * negative button falls through, so the dialog simply closes.
     */
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case AlertDialog.BUTTON_POSITIVE:
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    android.os.Process.killProcess(android.os.Process.myPid());
                    break;
            }
        }
    };
}
