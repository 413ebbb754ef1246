/*
 * Hosts the refer-and-earn screens in a navigation host fragment. It styles the support action bar
 * with a back arrow on a white background, and pressing that arrow is handled as a back press.
 */
package com.lanrodor.referral

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration

import com.pelvovik.teno.R

class ReferAndEarnActivity : AppCompatActivity() {
    private var appBarConfiguration: AppBarConfiguration? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.refer_and_earn_activity)
        // If no fragment sits under nav_host_fragment, onCreate returns here and the action bar is
        // never styled. A fragment of another type makes the cast throw.
        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment?
                ?: return
        val navController = navHostFragment.navController
        val navController1 =
            findNavController(R.id.nav_host_fragment)
        setActionBar()
    }

    private fun setActionBar() {
        // supportActionBar may be null, so each call is skipped when the theme provides no action
        // bar.
        supportActionBar.run {
            this?.setHomeAsUpIndicator(R.drawable.back_arrow_latest)
            this?.setDisplayHomeAsUpEnabled(true)
            this?.setShowHideAnimationEnabled(true)
            this?.setBackgroundDrawable(ColorDrawable(Color.WHITE))

        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        return if (
            item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else super.onOptionsItemSelected(item)

    }
}
