/*
 * Shows one image fetched through CMSR by a URI and, when MonolotteryDetails are supplied, also a
 * prize name and two rows of numbers. newInstance packs both values into the argument Bundle, and
 * onCreate unpacks them and picks the layout. onCreateView inflates that layout, and
 * onActivityCreated fills it once the view exists. The fragment must be built through newInstance,
 * because onCreate throws when there are no arguments.
 */
package ru.evtetra.mobile.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.cms.CMSR;
import ru.evtetra.mobile.objects.MonolotteryDetails;
import ru.evtetra.mobile.views.FontTextView;

public class ImageFragment extends Fragment {

    private static final String IMAGE_URI = "image_uri";
    private static final String MONOLOTTERY_INFO = "monolottery_info";

    String uri;
    MonolotteryDetails number;
    private int fragmentLayout;

    public static ImageFragment newInstance(String uri) {
        return newInstance(uri, null);
    }

    public static ImageFragment newInstance(String uri, MonolotteryDetails number) {
        ImageFragment fragment = new ImageFragment();
        Bundle data = new Bundle();
        data.putString(IMAGE_URI, uri);
        // A null details object is stored as-is, and onCreate reads it back as null, which selects
        // the plain image layout.
        data.putSerializable(MONOLOTTERY_INFO, number);
        fragment.setArguments(data);
        return fragment;
    }

    public ImageFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() == null)
            throw new IllegalArgumentException("Use static newInstance() method to create " + ImageFragment.class.getSimpleName());
        uri = getArguments().getString(IMAGE_URI);
        number = (MonolotteryDetails)getArguments().getSerializable(MONOLOTTERY_INFO);
        // Null details pick the image-only layout; otherwise the results layout is used, which
        // must contain tvShortPrizeName, llNums, tv1 and tv2 for populateViews.
        fragmentLayout = (number == null) ? R.layout.fragment_image_main : R.layout.fragment_image_results;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(fragmentLayout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView returns the view from onCreateView, so populateViews runs only after the chosen
        // layout is inflated.
        View root = getView();
        populateViews(root);
    }

    private void populateViews(View root) {
        // With a null uri the ImageView keeps whatever the layout gives it.
        if (uri != null)
            ((ImageView) root.findViewById(R.id.ivData)).setImageDrawable(CMSR.getDrawable(root.getContext(), uri));
        if (number != null) {
            ((FontTextView) root.findViewById(R.id.tvShortPrizeName)).setText(
                     (number.shortPrizeName == null) ? getString(R.string.money_prize) : number.shortPrizeName);
            // The number block is shown only in the results case.
            root.findViewById(R.id.llNums).setVisibility(View.VISIBLE);
            String num1;
            // An empty first array is shown as a single 0, so tv1 is never blank.
            if (number.first.length > 0)
                num1 = MonolotteryDetails.arrayToSpacedString(number.first, false);
            else
                num1 = MonolotteryDetails.arrayToSpacedString(new int[] {0}, false);
            ((TextView) root.findViewById(R.id.tv1)).setText(num1);
            ((TextView) root.findViewById(R.id.tv2)).setText(MonolotteryDetails.arrayToSpacedString(number.second, true));
        }
    }

}
