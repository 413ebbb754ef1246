/*
 * Shows the leader board for one exam: start() puts the exam into the Intent extras, and onCreate
 * reads it back and passes it to AitLeaderBoardFragment through newInstance. onCreate first runs
 * the prime-user redirect check, then sets the layout, action bar, extras and fragment in that
 * order, because setFragment reads aitExamDTO and needs it already set.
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

class AitLeaderBoardActivity : AppCompatActivity() {

  companion object {

    val PARAM_AIT_EXAM_DTO = "paramAitExamDTO"

    fun start(context: Context, aitExamDTO: AitExamDTO) {
      val intent = Intent(context, AitLeaderBoardActivity::class.java)
      intent.putExtra(PARAM_AIT_EXAM_DTO, aitExamDTO)
      context.startActivity(intent)
    }
  }

  private lateinit var aitExamDTO: AitExamDTO

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    TenoPrimeUtils.redirectToPrimeActivityIfNotPrimeUser(this, true)
    setContentView(R.layout.activity_ait_leaderboard)

    setActionBar()
    getBundleData()
    setViews()
  }

  private fun setActionBar() {
    val supportActionBar = supportActionBar
    supportActionBar?.let {
      it.setHomeAsUpIndicator(R.drawable.back_arrow_latest)
      it.setDisplayHomeAsUpEnabled(true)
      it.setShowHideAnimationEnabled(true)
      it.setBackgroundDrawable(ColorDrawable(Color.WHITE))
    }
  }

  private fun getBundleData() {
    // Throws if the activity is started with no extras, or with the extra missing or of another
    // type; start() is the path that sets it.
    aitExamDTO = intent.extras!![PARAM_AIT_EXAM_DTO] as AitExamDTO
  }

  private fun setViews() {
    setFragment()
  }

  private fun setFragment() {
    Helper.showFragment(
        this,
        null,
        AitLeaderBoardFragment.newInstance(aitExamDTO),
        true
    )
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    val id = item.itemId
    // The action-bar up arrow behaves like Back and closes this screen.
    if (id == android.R.id.home) {
      this.onBackPressed()
      return true
    }
    return super.onOptionsItemSelected(item)
  }
}
