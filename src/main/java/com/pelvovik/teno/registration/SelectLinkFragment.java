/*
 * Lets the user confirm or edit a base service address before the pre-login and registration
 * screens. onCreateView inflates the layout, hides the action bar, finds the input field and
 * button, and prefills the field with a default address. Tapping proceed first stores the trimmed
 * field text through TenoUrls.setURL and only then shows the PRE_LOGIN_REGISTER fragment, so the
 * address is already stored when the next screen opens.
 */
package com.pelvovik.teno.registration;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.pelvovik.teno.FragmentEnum;
import com.pelvovik.teno.MainActivity;
import com.pelvovik.teno.R;
import com.pelvovik.teno.utilities.Helper;
import com.lanrodor.util.TenoUrls;

public class SelectLinkFragment extends Fragment {

    private EditText url;
    private Button proceed;

    /**
     * Handles only the proceed button's id; a click from any other view matches no case and does
     * nothing.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.proceed_button_links_fragment:
                    proceed();
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_links, container, false);
        ((MainActivity) getActivity()).getSupportActionBar().hide();
        findViews(v);
        // setViews must follow findViews, because it writes to url and proceed, which stay null
        // until findViews assigns them.
        setViews();

        return v;
    }

    public void findViews(View v) {
        url = (EditText) v.findViewById(R.id.link_edit_links_fragment);
        proceed = (Button) v.findViewById(R.id.proceed_button_links_fragment);
    }

    public void setViews() {
        url.setText("https://app.example");
        proceed.setOnClickListener(clickListener);
    }

    public void resetLinks() {
        String tempUrl;
        tempUrl = url.getText().toString().trim();
        TenoUrls.setURL(tempUrl);

    }
    public void proceed() {
        resetLinks();
        Helper.showFragment(getActivity(), this, FragmentEnum.PRE_LOGIN_REGISTER, true);
    }
}
