/*
 * Keeps at most one RadioButton checked among the RadioButtons found anywhere in this layout's
 * subtree. addView walks each added child and its nested groups, gives each button without an id a
 * generated one, and hooks every button to one shared listener. A tap goes through that listener
 * and a call goes through check(); both uncheck the old button by id with findViewById and report
 * the new id to the group's listener. protectFromCheckedChange stops the group's own setChecked
 * calls from re-entering the shared listener.
 */
package com.lanrodor.commons.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A radio group whose RadioButtons may sit inside nested layouts (the platform RadioGroup only
 * sees its direct children). Checking one button unchecks the others.
 */
public class RadioGroup extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(RadioGroup group, int checkedId);
    }

    private int checkedId = View.NO_ID;
    /**
     * Set while the group itself changes a button's state, so the shared listener ignores those
     * callbacks instead of treating them as taps.
     */
    private boolean protectFromCheckedChange = false;
    private OnCheckedChangeListener onCheckedChangeListener;

    private final CompoundButton.OnCheckedChangeListener childListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (protectFromCheckedChange || !isChecked) {
                return;
            }
            protectFromCheckedChange = true;
            // Example: button 5 is selected and button 7 is tapped; button 5 is unchecked here,
            // then checkedId becomes 7 and the listener hears 7.
            if (checkedId != View.NO_ID && checkedId != buttonView.getId()) {
                setCheckedStateForView(checkedId, false);
            }
            protectFromCheckedChange = false;
            setCheckedId(buttonView.getId());
        }
    };

    public RadioGroup(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public RadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        attach(child);
    }

    /**
     * Only children present when a view is added are scanned, so buttons put into a nested group
     * later are not tracked. Setting the shared listener replaces any listener the button already
     * had.
     */
    private void attach(View view) {
        if (view instanceof RadioButton) {
            RadioButton button = (RadioButton) view;
            if (button.getId() == View.NO_ID) {
                button.setId(View.generateViewId());
            }
            // A button that arrives checked takes over the selection silently: the previous one is
            // unchecked, but checkedId is set directly, so the group listener is not called.
            if (button.isChecked()) {
                protectFromCheckedChange = true;
                if (checkedId != View.NO_ID) {
                    setCheckedStateForView(checkedId, false);
                }
                protectFromCheckedChange = false;
                checkedId = button.getId();
            }
            button.setOnCheckedChangeListener(childListener);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                attach(group.getChildAt(i));
            }
        }
    }

    public void check(int id) {
        // Checking the current id does nothing, while check(NO_ID) clears the selection and still
        // notifies with NO_ID.
        if (id != View.NO_ID && id == checkedId) {
            return;
        }
        if (checkedId != View.NO_ID) {
            setCheckedStateForView(checkedId, false);
        }
        if (id != View.NO_ID) {
            setCheckedStateForView(id, true);
        }
        setCheckedId(id);
    }

    public int getCheckedRadioButtonId() {
        return checkedId;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        onCheckedChangeListener = listener;
    }

    private void setCheckedId(int id) {
        checkedId = id;
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, checkedId);
        }
    }

    /**
     * An id that matches no RadioButton in the subtree is ignored here, so check() still records
     * and reports it.
     */
    private void setCheckedStateForView(int viewId, boolean checked) {
        View checkedView = findViewById(viewId);
        if (checkedView instanceof RadioButton) {
            protectFromCheckedChange = true;
            ((RadioButton) checkedView).setChecked(checked);
            protectFromCheckedChange = false;
        }
    }
}
