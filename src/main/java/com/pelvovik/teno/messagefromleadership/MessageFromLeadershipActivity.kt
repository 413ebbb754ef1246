/*
 * Hosts a screen that shows MessageFromLeadershipFragment under a white action bar with an up
 * button. The page address is read from the Firebase Remote Config key
 * message_from_leadership_url. SplitCompat is installed on the activity so that it can use code
 * and resources delivered in on-demand modules.
 */
package com.pelvovik.teno.messagefromleadership

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.google.android.play.core.splitcompat.SplitCompat
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.pelvovik.teno.R

class MessageFromLeadershipActivity : AppCompatActivity() {
    private fun setCustomActionBar() {
        supportActionBar?.apply {
            setHomeButtonEnabled(true)
            setDisplayHomeAsUpEnabled(true)
            setBackgroundDrawable(ColorDrawable(Color.WHITE))
            title = "Message From Leadership"
        }
    }

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase)
        // Runs after super.attachBaseContext so the base context exists before SplitCompat adds
        // the split resources to this activity.
        SplitCompat.installActivity(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_from_leadership)
        setCustomActionBar()
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        // Reads the value currently active in Remote Config; this method does not fetch new
        // values.
        val url = remoteConfig.getString("message_from_leadership_url")
        // Runs on every onCreate, including recreation, and replaces whatever fragment is in the
        // container with a new instance tagged with the fragment's class name.
        supportFragmentManager.beginTransaction().replace(
            R.id.container,
            MessageFromLeadershipFragment.newInstance(url),
            MessageFromLeadershipFragment::class.java.name
        ).commit()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Makes the up arrow behave like the back button.
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }
}
