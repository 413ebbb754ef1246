package com.lanrodor.mathgame;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvovik.teno.R;
import com.lanrodor.commons.callbacks.OnbackPresedTeno;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.mathgame.entities.MathGameUserEntity;

/**
 * Math Gym host. Shows HomeFragment and keeps the current user's progress entity that the
 * practice fragments read and write through getData/setData. Back presses go to a registered
 * listener when one is set.
 */
public class HomeActivity extends AppCompatActivity {

    private MathGameUserEntity data = new MathGameUserEntity();
    private OnbackPresedTeno onbackPresedTeno;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout contentFrame = new FrameLayout(this);
        contentFrame.setId(R.id.content_frame);
        setContentView(contentFrame);
        if (savedInstanceState == null) {
            Helper.showFragment(this, null, HomeFragment.newInstance(), false);
        }
    }

    public MathGameUserEntity getData() {
        return data;
    }

    public void setData(MathGameUserEntity data) {
        this.data = data;
    }

    public void registerOnBackPressedListener(OnbackPresedTeno onbackPresedTeno) {
        this.onbackPresedTeno = onbackPresedTeno;
    }

    public void removeOnBackPressedListener() {
        this.onbackPresedTeno = null;
    }

    @Override
    public void onBackPressed() {
        if (onbackPresedTeno != null) {
            onbackPresedTeno.doBack();
        } else {
            super.onBackPressed();
        }
    }
}
