/*
 * Lets the user pick class groups and share one video with them, then closes with RESULT_OK once
 * the share succeeds. onCreate reads the VideoDetails extra, gets the ViewModel, wires the list
 * and observers, and then asks for the group list. The ViewModel fills its groups LiveData, which
 * the adapter shows, and its serviceStatus LiveData, which drives the progress bar, the toasts,
 * the share button's enabled state and finishing. The share button gives the adapter's selected
 * groups to the ViewModel together with the video details read at startup.
 */
package com.lanrodor.prime.video.teacher.share

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Parcelable
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelvovik.teno.R
import com.lanrodor.commons.util.ReachabilityObserver
import com.lanrodor.prime.video.parent.common.entity.VideoDetails
import com.lanrodor.prime.video.teacher.share.adapter.ShareVideoAdapter
import com.lanrodor.questionbank.common.AlertUtil
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents
import com.lanrodor.worksheets.questionbank.NetworkState
import com.lanrodor.worksheets.questionbank.Status

import java.util.ArrayList

class ShareVideoActivity : AppCompatActivity() {

    private lateinit var adapter: ShareVideoAdapter

    private lateinit var viewModel: ShareVideoViewModel

    private lateinit var videoDetails: VideoDetails

    private lateinit var reachabilityObserver: ReachabilityObserver

    /**
     * The order matters: the layout must be set before setViews looks up views, and viewModel must
     * be assigned before setViews observes its LiveData.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_share_video)

        getIntentParams()

        // The ViewModel is scoped to this activity, so its groups and status outlive a rotation,
        // but every onCreate still reloads the groups.
        viewModel = ViewModelProviders.of(this).get(ShareVideoViewModel::class.java)

        setCustomActionBar()

        setViews()

        loadGroupList()


    }

    /**
     * A fresh observer is built on each start and stopped in onStop, so the lateinit field is
     * always set by the time onStop runs.
     */
    override fun onStart() {
        super.onStart()
        reachabilityObserver = ReachabilityObserver(this)
        reachabilityObserver.startReachabilityObserver()
    }

    override fun onStop() {
        super.onStop()
        reachabilityObserver.stopReachabilityObserver()
    }

    private fun setCustomActionBar() {
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.back_arrow_latest)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        setActionBarColor(ColorDrawable(Color.WHITE))
    }

    fun setActionBarColor(colorDrawable: ColorDrawable) {
        supportActionBar!!.setBackgroundDrawable(colorDrawable)
    }

    fun setActionBarTitle(title: String) {
        supportActionBar!!.title = title
    }

    /**
     * Throws if the intent has no extras, has no "videoDetails" entry, or that entry is not a
     * VideoDetails, so the activity cannot start without a video.
     */
    fun getIntentParams() {
        videoDetails = intent.extras!!.getParcelable<Parcelable>("videoDetails")!! as VideoDetails
    }

    fun setViews() {
        findViewById<Button>(R.id.btnShare).setOnClickListener {
            onShareButtonClicked()
        }

        // Starts empty and is filled when the groups LiveData emits.
        adapter = ShareVideoAdapter(this, ArrayList())

        findViewById<RecyclerView>(R.id.rvShareToGroups).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvShareToGroups).adapter = adapter

        viewModel.groups.observe(this, Observer {
            adapter.setGroupList(it)
        })

        viewModel.serviceStatus.observe(this, Observer {
            setLoadingState(it)
        })
    }


    fun loadGroupList() {
        viewModel.getAllGroups()
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The button is disabled before the selection is checked. It is enabled again only when
     * nothing is selected or the request fails, because a successful share finishes the activity.
     */
    private fun onShareButtonClicked() {
        AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_send_share_video.getValue(), null)

        enableShareButton(false)
        val selectedGroups = adapter.getSelectedGroups()
        if (selectedGroups.isEmpty()) {
            AlertUtil.showToast(this, getString(R.string.msgNoGroupsSelected))
            enableShareButton(true)
        } else {
            viewModel.shareVideo(videoDetails, selectedGroups)
        }
    }


    /**
     * The progress bar is hidden first, so every status except RUNNING, including null, leaves it
     * hidden. Null and any other status do nothing else.
     */
    private fun setLoadingState(serviceStatus: NetworkState?) {
        showLoading(false)
        when (serviceStatus?.status) {
            Status.RUNNING ->
                showLoading(true)
            Status.SUCCESS -> {
                AlertUtil.showToast(this, getString(R.string.msgVideoShareSuccessful))
                onSuccessfulShare()
            }
            Status.FAILED -> {
                AlertUtil.showToast(this, getString(R.string.msgErrorSharingVideo))
                enableShareButton(true)
            }
            else -> {
            }
        }
    }

    /**
     * Tells the calling activity that the share went through, then closes this screen.
     */
    private fun onSuccessfulShare() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun showLoading(isLoading: Boolean) {
        findViewById<ProgressBar>(R.id.pbShareVideo).visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    private fun enableShareButton(shouldEnable: Boolean) {
        findViewById<Button>(R.id.btnShare).isEnabled = shouldEnable
    }
}
