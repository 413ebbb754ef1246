package com.lanrodor.mathgame;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvovik.teno.R;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.mathgame.entities.ScoreEntity;

/**
 * "Alien Attack" host: shows the mode picker (SplashScreenFragment), then the game. Keeps the
 * ScoreEntity that the mode picker fills and the game completes and posts.
 */
public class AlienAttackHomeActivity extends AppCompatActivity {

    private ScoreEntity data = new ScoreEntity();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout contentFrame = new FrameLayout(this);
        contentFrame.setId(R.id.content_frame);
        setContentView(contentFrame);
        if (savedInstanceState == null) {
            Helper.showFragment(this, null, SplashScreenFragment.newInstance(), false);
        }
    }

    public ScoreEntity getData() {
        return data;
    }

    public void setData(ScoreEntity data) {
        this.data = data;
    }
}
