/*
 * Renders chosen contacts as tokens in an autocomplete field whose items are JSON objects. Each
 * token is a small inflated layout that shows the person's first and last name. Typed text that is
 * not matched to a suggestion is never turned into an object.
 */
package com.syrerex;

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

    public ContactsCompletionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View getViewForObject(JSONObject person) {
        LayoutInflater l = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing the parent gives the inflated layout its layout parameters, while false keeps it
        // out of the parent; the library places the returned view itself.
        LinearLayout view = (LinearLayout) l.inflate(R.layout.contact_token, (ViewGroup) getParent(), false);
        try {
            // Both keys must be present; if either is missing, JSONException skips setText and the
            // token shows whatever text the layout holds by default.
            String name = person.getString("firstName") + " " + person.getString("lastName");
            ((TextView) view.findViewById(R.id.name)).setText(name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    protected JSONObject defaultObject(String completionText) {
        // Every completion text maps to null rather than to a built JSONObject.
        return null;
    }
}
