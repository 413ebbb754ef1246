/*
 * Shows the principal dashboard as a list of segments, first from a cached template file and then
 * from a newer template when the server reports a higher version. onCreate gets the view model,
 * seeds a stored version of -1 when none exists, records the screen density bucket and observes
 * dataObject. onCreateView reads the cache; onStart requests the version until the session flag is
 * set and syncs groups when none are subscribed. onResume observes versionObject and requests a
 * template when the stored version is lower, while setData switches between loading, error and
 * list states.
 */
package com.lanrodor.home.newhome.principal

import android.app.ProgressDialog
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelvovik.teno.R
import com.lanrodor.AppSession
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.commons.database.dao.GroupMaster
import com.lanrodor.commons.network.api.GroupsApi
import com.lanrodor.commons.sharedpreferences.ConfigSettings
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.home.newhome.commons.entities.DataObject
import com.lanrodor.home.newhome.commons.entities.SegmentIdentifier
import com.lanrodor.network.DataResult
import com.lanrodor.network.NetworkStatus
import com.lanrodor.prime.ait.home.adapter.HorizontalItemDecoratorInDp
import com.lanrodor.xmpp.utils.JSONParser
import java.io.File
import java.io.FileInputStream
import java.util.Collections

class PrincipalDashboardFragment : Fragment() {
  var density: String? = null
  lateinit var viewModel: PrincipalDashboardViewModel
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // ViewModelProviders.of(this) scopes the view model to this fragment, so it survives
    // configuration changes while the fragment does.
    viewModel = ViewModelProviders.of(this).get(PrincipalDashboardViewModel::class.java)
    createVersionEntryInSharedPreferences()
    getDeviceDensity()
    // LiveData delivers to this observer only once the fragment is started, so a value set
    // earlier, such as the cached template set from onCreateView, reaches setData after the view
    // exists.
    viewModel.dataObject.observe(this, Observer { setData(it) })
  }

  private fun getSubscribedGroup() {
    try {
      val subscribedGroups = GroupMaster.getSubscribedGroups()
      // A sync starts only for a non-null, empty list; a null result skips it.
      if (subscribedGroups != null && subscribedGroups.size == 0) {
        val progressDialog = ProgressDialog(activity)
        GroupsApi.syncGroupList("PrincipalDashboard", progressDialog, null)
      }
    } catch (e: Exception) {
      ErrorReportProvider.logError(e)
    }
  }

  override fun onStart() {
    super.onStart()
    // The flag is set in the onResume observer once a version arrives, so later starts in the same
    // session skip the request.
    if (!AppSession.isPrincipalDashboardVersionChecked) {
      viewModel.checkVersion("get-version", "android", "DASHBOARD")
    }
    // The subscribed-group check runs on every start, not once per session.
    getSubscribedGroup()
  }

  private fun readFromFile() {
    try {
      val templateFile = File(requireActivity().filesDir, "PrincipalTemplate.txt")
      val fileInputStream = FileInputStream(templateFile)
      // The buffer is sized to the whole file, with its Long length converted to Int.
      val bytes = ByteArray(templateFile.length().toInt())
      fileInputStream.read(bytes)
      fileInputStream.close()
      val dataObject = JSONParser.getFromJSON(String(bytes, Charsets.UTF_8), DataObject::class.java)
      // Setting dataObject here feeds the observer registered in onCreate, which passes the parsed
      // template to setData.
      viewModel.dataObject.value = DataResult.setResult(dataObject)
    } catch (e: Exception) {
      // Any failure, such as unparsable JSON, is only logged, and the screen keeps whatever state
      // it had.
      ErrorReportProvider.logError(e)
    }
  }

  // Loads the cached dashboard template, creating an empty cache file on first run
  private fun fetchData() {
    try {
      val file = File(requireActivity().filesDir, "PrincipalTemplate.txt")
      if (!file.exists())
        file.createNewFile()
      else
        readFromFile()
    } catch (e: Exception) {
      ErrorReportProvider.logError(e)
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                            savedInstanceState: Bundle?): View? {
    val view = inflater.inflate(R.layout.fragment_principal_dashboard, container, false)
    // The cache is read before the view is returned; the parsed result waits in LiveData until the
    // fragment starts.
    fetchData()
    return view
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(activity)
    // setData later casts this adapter to PrincipalDashboardRecyclerAdapter, so replacing it with
    // another type would make that cast throw.
    requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = PrincipalDashboardRecyclerAdapter(this,
        viewModel)
  }

  companion object {
    fun newInstance(): PrincipalDashboardFragment {
      val fragment = PrincipalDashboardFragment()
      // Arguments are set to an empty Bundle, so arguments is non-null for this fragment.
      val args = Bundle()
      fragment.arguments = args
      return fragment
    }
  }

  fun setData(result: DataResult<DataObject>) {
    when (result.networkStatus) {
      NetworkStatus.LOADING -> {
        requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.loading_or_error_text).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.loading_or_error_text).setText(R.string.str_loading)
        // The list stays hidden while loading, and the shared text view shows the loading message.
        requireView().findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
      }
      NetworkStatus.ERROR -> {
        requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.loading_or_error_text).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.loading_or_error_text).setText(R.string.str_network_error_try_again)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
      }
      NetworkStatus.SUCCESS -> {
        requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.loading_or_error_text).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
        // A null result, template or segments list skips the whole block, so the list is shown
        // with whatever the adapter already held.
        result.result?.template?.segments?.let {
          // Collections.sort orders the list in place, which needs SegmentDTO to be Comparable and
          // reorders the list held by the result itself.
          Collections.sort(it)
          // Hide the attendance segment when school attendance is disabled
          if (!UserManager.getInstance().isSchoolAttendanceEnabled()) {
            // filterNot builds a new list and keeps the sorted order.
            val subList = it.filterNot { segmentDTO -> segmentDTO.identifier == SegmentIdentifier.ATTENDANCE_STATS }
            (requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter as PrincipalDashboardRecyclerAdapter).setData(
                subList)
          } else
            (requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter as PrincipalDashboardRecyclerAdapter).setData(
                it)
          // setData can run many times, so the spacing decoration is added only while none is
          // attached; adding it each time would stack the gaps.
          if (requireView().findViewById<RecyclerView>(R.id.recycler_view).itemDecorationCount == 0)
            requireView().findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(
                HorizontalItemDecoratorInDp(activity, true, 24))
        }
      }
      else -> {
      }
    }

  }

  /**
   * Maps densityDpi to a bucket name in viewModel.density: for example DENSITY_420 gives "xxhdpi",
   * DENSITY_TV gives "hdpi", and any value not listed falls to "xxxhdpi".
   */
  fun getDeviceDensity() {

    // This local value hides the field of the same name, so the field is not set here.
    val density = resources.displayMetrics.densityDpi

    when (density) {
      DisplayMetrics.DENSITY_LOW -> viewModel.density = "ldpi"

      DisplayMetrics.DENSITY_MEDIUM -> viewModel.density = "mdpi"

      DisplayMetrics.DENSITY_HIGH, DisplayMetrics.DENSITY_TV -> viewModel.density = "hdpi"

      DisplayMetrics.DENSITY_XHIGH, DisplayMetrics.DENSITY_280 -> viewModel.density = "xhdpi"

      DisplayMetrics.DENSITY_360, DisplayMetrics.DENSITY_400, DisplayMetrics.DENSITY_420,
      DisplayMetrics.DENSITY_XXHIGH -> viewModel.density = (
          "xxhdpi")

      DisplayMetrics.DENSITY_560, DisplayMetrics.DENSITY_XXXHIGH -> viewModel.density = "xxxhdpi"

      else -> viewModel.density = "xxxhdpi"
    }
  }

  fun createVersionEntryInSharedPreferences() {
    if (!ConfigSettings.contains("principalDashboardVersionNumber"))
      // Seeding -1 makes any server version of 0 or more count as newer in onResume, so the first
      // check triggers a template fetch.
      ConfigSettings.getInstance().principalDashboardVersion = -1
  }

  override fun onResume() {
    super.onResume()
    viewModel.versionObject.observe(this, Observer { versionObject ->
      AppSession.isPrincipalDashboardVersionChecked = true
      val newVersionNumber = versionObject.versionNumber
      val currentVersionNumber = ConfigSettings.getInstance().principalDashboardVersion
      // Example: with a stored -1 and a server version of 3, the template is fetched with -1; with
      // 3 stored and 3 received, nothing is requested.
      if (currentVersionNumber < newVersionNumber) {
        viewModel.fetchPrincipalDashBoardTemplate(currentVersionNumber, "get-template", "android", "DASHBOARD")

      }
    })
  }
}
