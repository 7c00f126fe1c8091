/*
 * Lets the user pick interests from up to four pages of recommendations, with nine interests shown
 * in a grid on each page, and submit at least three. onCreateView inflates the view, wires the
 * confirm button, starts the recommendation request and builds the pages. The response fills
 * interests and attaches one shared adapter to page 0. Page changes and grid clicks both slice
 * interests by currentIndex through getsubList. Clicks keep currentSelectList and selectedCount in
 * step. Confirm posts the selections as JSON and, on success, replaces this fragment with
 * CircleFragment in frag_main.
 */
package fenvenor.ciyuanbi.com.mengxun.MainFragments;

import DataBase.JsonFormater;
import DataBase.JsonReader;

import ListAdapters.CircleInterestSelectAdapter;

import Model.Interest;

import PagerAdapters.SelectInterestPagerAdapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import fenvenor.ciyuanbi.com.mengxun.R;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class SelectInterestFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Shows the selection count in the form "(n) ", updated after every grid click.
     */
    private TextView txtSelectCount;
    /**
     * 推荐的兴趣
     */
    private ArrayList<Interest> interests = new ArrayList<Interest>();
    /**
     * The single adapter reused by every page; it stays null until recommendations load, and
     * onPageSelected checks for that.
     */
    private CircleInterestSelectAdapter circleSelectAdapter;
    /**
     * ViewPager适配器
     */
    private SelectInterestPagerAdapter selectPagerAdapter;
    // 每一页的List
    private ArrayList<View> listViews;
    /**
     * 页面
     */
    private ViewPager pager;
    /**
     * Root of the inflated layout; the pager, the indicator and the count label are all looked up
     * through it.
     */
    private View viewContext;
    /**
     * 已选的兴趣
     */
    private ArrayList<Interest> currentSelectList = new ArrayList<Interest>();
    /**
     * 已选的兴趣数量
     */
    private int selectedCount = 0;
    /**
     * Current page, 0 to 3, used both to slice interests and to turn a grid position into an index
     * into interests.
     */
    private int currentIndex = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewContext = inflater.inflate(R.layout.fragment_select_interest, container, false);
        initView();
        // The request is sent before initPager creates listViews; the success callback reads
        // listViews.get(0), which depends on the response being delivered after onCreateView has
        // returned.
        getRecommInterest();
        initPager();
        // The count starts at zero each time the view is created.
        selectedCount = 0;
        return viewContext;
    }

    private void initView() {
        txtSelectCount = (TextView) viewContext.findViewById(R.id.txt_select_count);
        LinearLayout layoutConfirm = (LinearLayout) viewContext.findViewById(R.id.layout_confirm);
        layoutConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With two selections the toast is shown and nothing is sent; with three or more
                // the request goes out.
                if (selectedCount < 3) {
                    Toast.makeText(getActivity(), "你至少需要选择3个", Toast.LENGTH_SHORT).show();
                    return;
                }
                addMoreInterest();
            }
        });
    }

    /**
     * 添加更多的兴趣
     */
    private void addMoreInterest() {
        RequestParams para = new RequestParams();
        JSONArray objArray = new JSONArray();
        try {
            // Each selection becomes an object with string values, for example
            // {"enjoytype":"2","enjoyid":"17"}, in selection order.
            for (int i = 0; i < currentSelectList.size(); i++) {
                JSONObject obj = new JSONObject();
                obj.put("enjoytype", "" + currentSelectList.get(i).getInterestType());
                obj.put("enjoyid", "" + currentSelectList.get(i).getId());
                objArray.put(obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The request type 35, the serialized list and a fixed callback value are posted together
        // as form parameters.
        para.add("type", "35");
        para.add("enjoylist", objArray.toString());
        para.add("callback", "123456");

        JsonReader.post("Enjoy?", para, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // The response can arrive after the fragment is detached, when getFragmentManager
                // would no longer be usable, so nothing is done then.
                if (!isAdded()) return;
                FragmentManager fm = getFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                // 显示主页面
                CircleFragment circleFragment = new CircleFragment();
                transaction.replace(R.id.frag_main, circleFragment);
                // The callback may run after the activity saved its state, where commit() would
                // throw; this variant avoids that at the cost of possibly losing the transaction
                // on restore.
                transaction.commitAllowingStateLoss();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // Selections are kept, so the user can press confirm again.
                Toast.makeText(viewContext.getContext(),"关注失败",Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * 得到推荐的兴趣 id 34
     */
    private void getRecommInterest() {
        JsonReader.post("Enjoy?type=34", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // Replaces the whole recommendation list, then attaches the shared adapter to page
                // 0 with its first slice, indices 0 to 8.
                interests = JsonFormater.getRecomInterest(new String(bytes));
                circleSelectAdapter = new CircleInterestSelectAdapter(viewContext.getContext(), getsubList(0));
                GridView gv = (GridView) listViews.get(0).findViewById(R.id.gv_interest);
                gv.setAdapter(circleSelectAdapter);
                gv.setOnItemClickListener(SelectInterestFragment.this);
            }

            // On failure the grids stay empty and the adapter stays null, so page changes return
            // before touching it.
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });


    }

    /**
     * 初始化ViewPager
     */
    private void initPager() {
        pager = (ViewPager) viewContext.findViewById(R.id.select_interest_pager);
        LayoutInflater mInflater = getActivity().getLayoutInflater();
        listViews = new ArrayList<View>();
        // Four identical pages inflated without a parent; the pager adapter adds them to the
        // pager.
        listViews.add(mInflater.inflate(R.layout.circle_select_interest_layout, null));
        listViews.add(mInflater.inflate(R.layout.circle_select_interest_layout, null));
        listViews.add(mInflater.inflate(R.layout.circle_select_interest_layout, null));
        listViews.add(mInflater.inflate(R.layout.circle_select_interest_layout, null));
        selectPagerAdapter = new SelectInterestPagerAdapter(listViews);
        pager.setAdapter(selectPagerAdapter);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // The indicator image is swapped to match the selected page.
                ImageView imageView = (ImageView) viewContext.findViewById(R.id.img_dot_indicator);
                switch (i) {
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
                }
                // A single adapter is shared by all pages. It is moved to the new page's grid and
                // refilled with that page's slice; until the recommendations arrive there is none.
                if (circleSelectAdapter == null) return;
                GridView gv = (GridView) listViews.get(i).findViewById(R.id.gv_interest);
                circleSelectAdapter.setInterests(getsubList(currentIndex));
                gv.setAdapter(circleSelectAdapter);
                circleSelectAdapter.notifyDataSetChanged();
                gv.setOnItemClickListener(SelectInterestFragment.this);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // On first creation currentIndex is 0, so the pager starts on page 0.
        pager.setCurrentItem(currentIndex);
    }

    /**
     * Returns the nine-item slice for a page; for example, page 2 covers indices 18 to 26, and
     * with 20 interests only 18 and 19 are returned. An empty interests list gives an empty slice.
     */
    private ArrayList<Interest> getsubList(int position) {
        ArrayList<Interest> currentList = new ArrayList<Interest>();
        if (interests.size() > 0) {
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
     * 从数据中删除
     *
     * @param id
     * @param enjoyType
     */
    private void remove(int id, int enjoyType) {
        for (int i = 0; i < currentSelectList.size(); i++) {
            if (currentSelectList.get(i).getId() == id && currentSelectList.get(i).getInterestType() == enjoyType) {
                currentSelectList.remove(i);
            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Grid positions restart at 0 on every page, so page 1 position 4 maps to interests index
        // 13.
        Interest interest = interests.get(currentIndex * 9 + i);
        // The flag is read before setIsSelected runs, so the branch follows the state before this
        // click; the count and the selection list are changed together.
        if (interest.isSelected()) {// 已经选择状态的作删除处理
            selectedCount--;
            remove(interest.getId(), interest.getInterestType());
        } else {
            selectedCount++;
            currentSelectList.add(interest);
        }
        txtSelectCount.setText("(" + selectedCount + ") ");
        interest.setIsSelected();
        // The current page's slice is rebuilt and the grid is redrawn so it reflects the changed
        // selection.
        circleSelectAdapter.setInterests(getsubList(currentIndex));
        circleSelectAdapter.notifyDataSetChanged();
    }
}
