/*
 * Shows each chosen contact, held as a JSONObject, as a token view inflated from the contact_token
 * layout, labelled with its firstName and lastName joined by a space. It is the token-producing
 * side of the TokenCompleteTextView, which calls getViewForObject for each token and defaultObject
 * for typed text.
 */
package com.lanrodor.main.groups.sharetransfer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvovik.teno.R;
import com.tokenautocomplete.TokenCompleteTextView;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactsCompletionView extends TokenCompleteTextView<JSONObject> {
    public ContactsCompletionView(Context context) {
        super(context);
    }

    public ContactsCompletionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContactsCompletionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    @Override
    protected View getViewForObject(JSONObject person) {


        LayoutInflater l = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout view = (LinearLayout)l.inflate(R.layout.contact_token, (ViewGroup)ContactsCompletionView.this.getParent(), false);

        try {
            ((TextView)view.findViewById(R.id.name)).setText(person.getString("firstName") + " " + person.getString("lastName"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    protected JSONObject defaultObject(String completionText) {
        return null;
    }
}
