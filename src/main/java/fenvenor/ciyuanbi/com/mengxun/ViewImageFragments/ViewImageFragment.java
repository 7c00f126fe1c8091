/*
 * A pager page that inflates a single ImageView and caps its width at the screen width. Picasso
 * fills it from the circle-image address built from the relative name passed to the constructor.
 */
package fenvenor.ciyuanbi.com.mengxun.ViewImageFragments;

import Local_IO.AppUntil;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import fenvenor.ciyuanbi.com.mengxun.R;

/**
 * One pager page of ViewImageActivity showing a single circle image, loaded from its relative URL.
 */
public class ViewImageFragment extends Fragment {

    private String url;
    private ImageView image;

    /**
     * The framework re-creates fragments through a public no-argument constructor, so one must
     * exist alongside the url constructor.
     */
    public ViewImageFragment() {
        super();
    }

    @SuppressLint("ValidFragment")
    public ViewImageFragment(String url) {
        super();
        this.url = url;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_view_image, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        image = (ImageView) view.findViewById(R.id.img);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // widthPixels is the display width in pixels. With adjustViewBounds on the next line, the
        // view's height follows the bitmap's aspect ratio instead of stretching.
        image.setMaxWidth(dm.widthPixels);
        image.setAdjustViewBounds(true);
        // Same URL prefix as saveImage in ViewImageActivity.
        Picasso.with(getActivity()).load(AppUntil.IMG_BASE_URL + AppUntil.IMG_CIRCLE_FULL_URL + url).into(image);
    }
}
