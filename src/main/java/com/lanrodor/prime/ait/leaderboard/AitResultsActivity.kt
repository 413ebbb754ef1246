/*
 * Hosts one of two fragments, chosen by an intent extra: by default the results list, or the
 * leaderboard for one exam when the extra asks for RESULT_DETAILS. The companion start methods
 * write the extras, and getBundleData reads them back into fields during onCreate. setFragment
 * then picks the fragment from those fields, so it must run after getBundleData. The action bar's
 * up arrow is sent to the back press.
 */
package com.lanrodor.prime.ait.leaderboard

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity

import com.pelvovik.teno.R
import com.lanrodor.commons.util.Helper
import com.lanrodor.prime.ait.AitExamDTO
import com.lanrodor.tenoprime.common.TenoPrimeUtils

import java.io.Serializable

class AitResultsActivity : AppCompatActivity() {

    enum class Screen{ALL_RESULTS, RESULT_DETAILS}

    private var screen: Screen? = null
    private var aitExamDTO: AitExamDTO? = null

    companion object {
        val PARAM_SCREEN_NAME = "screenName"
        val PARAM_AIT_EXAM_DTO = "aitExamDTO"

        fun start(context: Context, screen: Screen) {
            context.startActivity(Intent(context, AitResultsActivity::class.java).apply {
                // The cast picks the Serializable overload of putExtra, and an enum value is
                // always Serializable.
                putExtra(PARAM_SCREEN_NAME, screen as Serializable)
            })
        }

        /**
         * Used for the details screen, where the leaderboard needs the exam passed along with the
         * screen.
         */
        fun start(context: Context, screen: Screen, aitExamDTO: AitExamDTO) {
            context.startActivity(Intent(context, AitResultsActivity::class.java).apply {
                putExtra(PARAM_SCREEN_NAME, screen as Serializable)
                // The DTO travels the same way, so the cast holds only if the AitExamDTO instance
                // is Serializable at runtime.
                putExtra(PARAM_AIT_EXAM_DTO, aitExamDTO as Serializable)
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TenoPrimeUtils.redirectToPrimeActivityIfNotPrimeUser(this, true)
        setContentView(R.layout.activity_ait_results)
        setActionBar()
        getBundleData()
        setFragment()
    }

    private fun setActionBar() {
        supportActionBar?.let {
            it.setHomeAsUpIndicator(R.drawable.back_arrow_latest)
            it.setDisplayHomeAsUpEnabled(true)
            it.setShowHideAnimationEnabled(true)
            it.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        }
    }

    private fun getBundleData() {
        // A missing extra gives null, which setFragment handles through its else branch as the
        // results list.
        screen = intent?.extras?.get(PARAM_SCREEN_NAME) as Screen?
        aitExamDTO = intent?.extras?.get(PARAM_AIT_EXAM_DTO) as AitExamDTO?
    }

    private fun setFragment() {
        when(screen){
            // aitExamDTO is null here if RESULT_DETAILS was passed through the start overload that
            // takes no DTO.
            Screen.RESULT_DETAILS -> Helper.showFragment(this, null, AitLeaderBoardFragment.newInstance(aitExamDTO), true)
            else -> Helper.showFragment(this, null, AitResultsFragment.newInstance(), true)
        }
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // The up arrow acts exactly like the back button and returns to whatever is
                // underneath, not to a fixed parent screen.
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
