/*
 * Runs the exam in a full-screen activity with no title bar, starting with a StartAitPaperFragment
 * that receives the intent extras unchanged. A ReachabilityObserver is started in onStart and
 * stopped in onStop. Back presses go first to an AitPaperFragment found by its class-name tag,
 * then to a StartAitPaperFragment in content_frame, and otherwise to the default handler.
 * Fragments can show or hide a loading dialog through two helper methods.
 */
package com.lanrodor.prime.ait.exam

import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.pelvovik.teno.R
import com.lanrodor.commons.util.Helper
import com.lanrodor.commons.util.ReachabilityObserver
import com.lanrodor.questionbank.common.AlertUtil

class AitExamActivity : AppCompatActivity() {
    private lateinit var reachabilityObserver: ReachabilityObserver

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView, so this order matters.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_ait_paper)
        setFragment()

    }

    /**
     * Shows the [StartAitPaperFragment] with the intent extras */
    private fun setFragment() {
        Helper.showFragment(this, null, StartAitPaperFragment.newInstance(intent.extras), false)
    }

    override fun onStart() {
        super.onStart()
        reachabilityObserver = ReachabilityObserver(this)
        reachabilityObserver.startReachabilityObserver()
    }

    override fun onStop() {
        super.onStop()
        reachabilityObserver.stopReachabilityObserver()
    }

    override fun onBackPressed() {
        val aitExamFragment =
            supportFragmentManager.findFragmentByTag(AitPaperFragment::class.java.name)
        // Looked up by container id rather than by tag.
        val startAitPaperFragment = supportFragmentManager.findFragmentById(R.id.content_frame)

        // The paper fragment is checked first, so it takes back presses even when a start fragment
        // is also present.
        if (aitExamFragment is AitPaperFragment) {
            aitExamFragment.onBackPressed()
        } else if (startAitPaperFragment is StartAitPaperFragment) {
            startAitPaperFragment.onBackPressed()
        } else {
            super.onBackPressed()
        }
    }

    fun showLoadingDialog() {
        AlertUtil.showLoadingDialog(this, getString(R.string.str_please_wait))
    }

    fun hideLoadingDialog() {
        AlertUtil.hideLoadingDialog()
    }
}
