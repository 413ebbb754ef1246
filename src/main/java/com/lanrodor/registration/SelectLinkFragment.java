/*
 * Lets the user edit the server base URL before moving on to the pre-login screen. The field is
 * prefilled with TenoUrls.BASE_URL. On proceed, the trimmed text goes to TenoUrls.setURL before
 * navigating, so an edit takes effect only when proceed is pressed.
 */
package com.lanrodor.registration;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.pelvovik.teno.R;
import com.lanrodor.commons.util.TenoUrls;

public class SelectLinkFragment  extends Fragment implements View.OnClickListener {
    private EditText url;
    private Button   proceed;
    private AppCompatActivity activity = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (context instanceof Activity) ? (AppCompatActivity) context : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_select_link, container, false);
        findViews(v);
        setViews();
        return v;
    }

    public void findViews (View v) {
        this.url     = (EditText) v.findViewById(R.id.link_edit_select_link_fragment);
        this.proceed = (Button) v.findViewById(R.id.proceed_button_select_link_fragment);
    }

    public void setViews() {
        this.url.setText(TenoUrls.BASE_URL);
        this.proceed.setOnClickListener(this);
    }

    public void resetLinks() {
        // Only surrounding whitespace is removed; for example, a value typed with a trailing space
        // loses that space and is otherwise passed as typed.
        TenoUrls.setURL(this.url.getText().toString().trim());
    }

    public void proceed() {
        // The URL is set before navigating, so it is in place by the time the next destination is
        // created.
        resetLinks();
        NavController controller = NavHostFragment.findNavController(this);
        controller.navigate(R.id.action_selectLinkFragment_to_preLoginRegisterFragment);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.proceed_button_select_link_fragment:
                proceed();
                break;

        }
    }
}
