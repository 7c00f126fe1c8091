/*
 * Shows one image at the screen's width, loaded with Picasso from a path appended to the app's
 * image base URLs. On first creation, url comes from the one-argument constructor. After the
 * framework re-creates the fragment through the empty constructor, url comes from the saved state.
 * For this to work, onSaveInstanceState and onCreateView must use the same "url" key.
 */
package fenvenor.ciyuanbi.com.mengxun.Resource.Fragment;

import Local_IO.AppUntil;

import Model.Interest;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import fenvenor.ciyuanbi.com.mengxun.R;

public class ResourceViewImageFragment extends Fragment {

    private View viewContext;
    private String url;
    private ImageView image;
    private int total;
    private ArrayList<Interest> interests = new ArrayList<>();

    /**
     * Used when the framework re-creates the fragment; onCreateView then fills url from the saved
     * state.
     */
    public ResourceViewImageFragment() {
        super();
    }

    /**
     * url is set through this constructor and kept in the saved state for a re-created fragment.
     */
    @SuppressLint("ValidFragment")
    public ResourceViewImageFragment(String url) {
        super();
        this.url = url;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewContext = inflater.inflate(R.layout.fragment_view_image, container, false);
        // A fragment re-created by the framework comes through the no-argument constructor.
        if (savedInstanceState != null) {
            url = savedInstanceState.getString("url");
        }
        return viewContext;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This is the key that onCreateView reads back.
        outState.putString("url", url);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        image = (ImageView) view.findViewById(R.id.img);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        // The image is capped at the screen width, and adjustViewBounds keeps its aspect ratio so
        // the height follows the scaled width.
        image.setMaxWidth(screenWidth);
        image.setAdjustViewBounds(true);
        // url is read here, after onCreateView has restored it on re-creation.
        Picasso.with(getActivity()).load(AppUntil.IMG_BASE_URL + AppUntil.IMG_RES_URL + url).into(image);
    }

}
