/*
 * Shows one slide of a five-page tour, chosen by the "position" argument. onCreateView inflates
 * the layout, reads the position, looks up the views and then fills them. This order is needed
 * because setViews uses both the views and the position. Only the last slide shows its button;
 * pressing it clears the activity's back stack and opens the subscription list selection screen.
 */
package com.pelvovik.teno.producttour;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvovik.teno.FragmentEnum;
import com.pelvovik.teno.MainActivity;
import com.pelvovik.teno.R;
import com.pelvovik.teno.utilities.Helper;

public class ProductSlideFragment extends Fragment implements View.OnClickListener {

    private View v;
    private Bundle bundle;
    private int position;
    private ImageView contentImage;
    private TextView contentHeader;
    private TextView contentText;
    private Button getStarted;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_product_slide, container, false);

        // Arguments must be set before the view is created and should carry an int "position". A
        // missing key reads as 0 and gives the first slide.
        bundle = getArguments();
        position = bundle.getInt("position");

        findViews();
        setViews();

        return v;
    }

    public void findViews() {
        contentImage = (ImageView) v.findViewById(R.id.content_image_product_slide_fragment);
        contentHeader = (TextView) v.findViewById(R.id.content_header_text_product_slide_fragment);
        contentText = (TextView) v.findViewById(R.id.content_text_product_slide_fragment);
        getStarted = (Button) v.findViewById(R.id.get_started_button_product_slide_fragment);
    }

    /**
     * Each position from 0 to 4 sets an image, a heading and a text; any other value leaves the
     * layout's own content. Slides 0 to 3 hide the button with GONE, so it takes no space.
     */
    public void setViews() {
        switch (position) {
            case 0:
                contentImage.setImageResource(R.drawable.slide1_messaging);
                contentHeader.setText(getResources().getString(R.string.productTourHeading1));
                contentText.setText(getResources().getString(R.string.productTourText1));
                getStarted.setVisibility(View.GONE);
                break;
            case 1:
                contentImage.setImageResource(R.drawable.slide2_realtime);
                contentHeader.setText(getResources().getString(R.string.productTourHeading2));
                contentText.setText(getResources().getString(R.string.productTourText2));
                getStarted.setVisibility(View.GONE);
                break;
            case 2:
                contentImage.setImageResource(R.drawable.slide3_files);
                contentHeader.setText(getResources().getString(R.string.productTourHeading3));
                contentText.setText(getResources().getString(R.string.productTourText3));
                getStarted.setVisibility(View.GONE);
                break;
            case 3:
                contentImage.setImageResource(R.drawable.slide4_private);
                contentHeader.setText(getResources().getString(R.string.productTourHeading4));
                contentText.setText(getResources().getString(R.string.productTourText4));
                getStarted.setVisibility(View.GONE);
                break;
            case 4:
                contentImage.setImageResource(R.drawable.slide5_free);
                contentHeader.setText(getResources().getString(R.string.productTourHeading5));
                contentText.setText(getResources().getString(R.string.productTourText5));
                // Only slide 4 shows the button and registers this fragment as its click listener.
                getStarted.setVisibility(View.VISIBLE);
                getStarted.setOnClickListener(this);
                break;
        }
    }

    /**
     * The cast requires the host to be MainActivity. The back stack is cleared before the next
     * screen is shown, and null is passed where the tour fragment passes itself.
     */
    public void getStarted() {
        ((MainActivity)getActivity()).clearBackStack();
        Helper.showFragment(getActivity(), null, FragmentEnum.SUBSCRIPTION_LIST_SELECTION, false);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id, so one listener could serve several views. Unknown ids are
        // ignored.
        switch (v.getId()) {
            case R.id.get_started_button_product_slide_fragment:
                getStarted();
                break;
            default:
                break;
        }
    }

}
