/*
 * Hosts the membership screens in one content frame and decides which fragment opens first. When
 * the remote config flag "is_new_payment_flow" is on, it fetches the user's subscription through
 * the activity-scoped PrimePaymentViewModel and routes by its status, showing a progress bar, or
 * an error with a retry button, in the meantime. When the flag is off, it routes by the class
 * passed in the "launch_fragment" extra. Fragments call back into it for the title, loading
 * dialog, toasts and the shared ReachabilityObserver, and can take over the back button by
 * registering a callback.
 */
package com.lanrodor.tenoprime

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.pelvovik.teno.R
import com.lanrodor.activities.MainActivity
import com.lanrodor.commons.callbacks.CustomBackPressCallbacks
import com.lanrodor.commons.callbacks.OnbackPresedTeno
import com.lanrodor.commons.constants.RoleType
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.commons.util.Helper
import com.lanrodor.commons.util.ReachabilityObserver
import com.lanrodor.network.NetworkStatus
import com.lanrodor.questionbank.common.AlertUtil
import com.lanrodor.questionbank.common.TextUtility
import com.lanrodor.tenoprime.common.TenoPrimeUtils
import com.lanrodor.tenoprime.entity.SubscriptionEntity
import com.lanrodor.tenoprime.enums.SubscriptionStatus
import com.lanrodor.tenoprime.subscription.PrimeIntroFragment

class TenoPrimeActivity : AppCompatActivity(), CustomBackPressCallbacks {

    /**
     * A new observer is created in each onStart and stopped in onStop, so this is null until the
     * first start.
     */
    var reachabilityObserver: ReachabilityObserver? = null
    /**
     * Set by a fragment through registerCustomBackPressCallbacks. While it is non-null it replaces
     * the default handling in onBackPressed.
     */
    private var onbackPresedTeno: OnbackPresedTeno? = null
    private lateinit var primePaymentViewModel: PrimePaymentViewModel
    /**
     * Read from the launching intent. It is only consulted in onBackPressed, when the hosted
     * payment page is on top.
     */
    private var isFromPostRegistrationWebview = false

    companion object {
        const val IS_FROM_POST_REGISTRATION_WEBVIEW = "isFromPostRegistrationWebview"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_teno_prime)
        setTitle(getString(R.string.str_title_prime_membership))
        // The ViewModel is scoped to this activity. Fragments that request it with the activity as
        // owner therefore share the same plans, selected plan and transaction.
        primePaymentViewModel =
            ViewModelProviders.of(this).get(PrimePaymentViewModel::class.java)
        setCustomActionBar()
        val bundle: Bundle? = intent.extras
        isFromPostRegistrationWebview =
                bundle?.getBoolean(IS_FROM_POST_REGISTRATION_WEBVIEW) ?: false

        // True fetches the subscription first. False routes straight from the extras, and an empty
        // Bundle stands in when there are none, so launchFragment falls back to the intro screen.
        if (FirebaseRemoteConfig.getInstance().getBoolean("is_new_payment_flow")) {
            launchPaymentScreen(bundle)
        } else {
            launchFragment(bundle ?: Bundle())
        }
    }

    fun setTitle(title: String?) {
        supportActionBar?.title = title
    }

    private fun launchPaymentScreen(bundle: Bundle?) {
        // Retry repeats the same fetch, and each call hides the error and shows the progress bar
        // again.
        findViewById<Button>(R.id.btnRetry).setOnClickListener {
            getSubscriptionByUserId()
        }
        getSubscriptionByUserId()
    }

    private fun getSubscriptionByUserId() {
        showProgress()
        // Only SUCCESS with a non-null entity routes onward. Every other result, including SUCCESS
        // with a null result, ends on the error view with the retry button.
        primePaymentViewModel.getSubscription().observe(this, Observer {
            if (it.networkStatus == NetworkStatus.SUCCESS && it.result != null) {
                redirectToPaymentView(it.result!!)
            } else {
                showError()
            }
        })
    }

    private fun showProgress() {
        findViewById<ProgressBar>(R.id.progressbar).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvErrorMessage).visibility = View.GONE
        findViewById<Button>(R.id.btnRetry).visibility = View.GONE
    }

    private fun showError() {
        findViewById<ProgressBar>(R.id.progressbar).visibility = View.GONE
        findViewById<TextView>(R.id.tvErrorMessage).visibility = View.VISIBLE
        findViewById<Button>(R.id.btnRetry).visibility = View.VISIBLE
    }

    private fun redirectToPaymentView(subscriptionEntity: SubscriptionEntity) {
        // The amount is only read when the status is ACTIVE, and then it must be non-null or `!!`
        // throws. For example, ACTIVE with planAmount 0 is not prime and opens the plan and
        // contact form, while ACTIVE with 499 opens the intro screen.
        val isPrimeUser =
                subscriptionEntity.status == SubscriptionStatus.ACTIVE.name && subscriptionEntity.planAmount!! > 0
        if (isPrimeUser) {
            Helper.showFragment(this@TenoPrimeActivity, null, PrimeIntroFragment.newInstance(), false)
        } else {
            Helper.showFragment(
                this@TenoPrimeActivity, null, ZohoPlanAndContactDetailFragment.newInstance(null),
                false
            )
        }
    }

    private fun launchFragment(args: Bundle) {
        try {
            val userType = UserManager.getInstance().type
            // Classes are matched by simple name. A missing or non-Class extra opens the intro
            // screen, and a class that matches neither branch leaves the content frame empty.
            val fragmentClass: Class<*>? = args.getSerializable("launch_fragment") as? Class<*>
            if (fragmentClass == null) {
                launchPrimeIntroFragment(args)
            } else {
                if (fragmentClass.simpleName == PrimeIntroFragment::class.java.simpleName) {
                    launchPrimeIntroFragment(args)
                } else if (fragmentClass.simpleName == ZohoPrimePlanSelectionFragment::class.java.simpleName) {
                    // Parents and students without a paid plan get plan selection. Parents and
                    // students who already pay see the intro instead, and every other role leaves
                    // through onBackPressed.
                    if (checkIfEligibleForPrimePlansScreen()) {
                        Helper.showFragment(
                            this@TenoPrimeActivity,
                            null,
                            ZohoPrimePlanSelectionFragment.newInstance(args),
                            false
                        )
                    } else if (userType == RoleType.parent.value || userType == RoleType.student.value) {
                        launchPrimeIntroFragment(args)

                    } else {
                        onBackPressed()
                    }
                }
            }
        } catch (t: Throwable) {
            // Any failure while routing, including reading the user or the extras, is only logged
            // and the activity stays open.
            ErrorReportProvider.logError(t)
        }
    }

    private fun launchPrimeIntroFragment(args: Bundle) {
        // With no "prime_intro_url" extra, or an empty one, the intro fragment is created through
        // its no-argument factory.
        val primeIntroUrl = args.getString("prime_intro_url")
        val primeIntroFragment: Fragment =
            if (TextUtility.isEmpty(primeIntroUrl)) {
                PrimeIntroFragment.newInstance()
            } else {
                PrimeIntroFragment.newInstance(primeIntroUrl!!)
            }
        Helper.showFragment(this@TenoPrimeActivity, null, primeIntroFragment, false)
    }

    private fun checkIfEligibleForPrimePlansScreen() : Boolean {
        val userType = UserManager.getInstance().type
        val isPrimeUser = TenoPrimeUtils.isPaidUser()
        return (userType == RoleType.parent.value || userType == RoleType.student.value) && !isPrimeUser
    }

    override fun onStart() {
        super.onStart()
        reachabilityObserver = ReachabilityObserver(this)
        // Paired with stopReachabilityObserver in onStop, and a fresh observer replaces the
        // previous one on every start.
        reachabilityObserver!!.startReachabilityObserver()
    }

    override fun onStop() {
        super.onStop()
        reachabilityObserver!!.stopReachabilityObserver()
    }

    private fun setCustomActionBar() {
        val actionBar = supportActionBar
        if (actionBar != null) {
            val upArrow = R.drawable.back_arrow_latest
            actionBar.setHomeAsUpIndicator(upArrow)
            actionBar.setHomeButtonEnabled(true)
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // A registered fragment callback takes precedence over everything else. Otherwise, when
        // the user arrived from post-registration and ZohoHostedPageFragment fills the content
        // frame, back goes to MainActivity as a new task instead of returning to earlier screens.
        if (onbackPresedTeno != null) {
            onbackPresedTeno!!.doBack()
        } else {
            val fragment = supportFragmentManager.findFragmentById(R.id.content_frame)
            if (isFromPostRegistrationWebview && fragment is ZohoHostedPageFragment) {
                startActivity(MainActivity::class.java, false)
            } else {
                super.onBackPressed()
            }
        }
    }

    fun startActivity(activityClass: Class<out AppCompatActivity>, addTransactionToBackstack: Boolean) {
        val intent = Intent(this@TenoPrimeActivity, activityClass)
        // Without a back stack entry, CLEAR_TASK together with NEW_TASK finishes every activity in
        // the current task and makes the started activity its root.
        if (!addTransactionToBackstack) {
            intent.flags =
                    Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        }
        startActivity(intent)
    }

    override fun registerCustomBackPressCallbacks(onBackPressedTeno: OnbackPresedTeno) {
        this.onbackPresedTeno = onBackPressedTeno
    }

    override fun unRegisterCustomBackPressCallbacks() {
        onbackPresedTeno = null
    }

    /**
     * Lets a fragment whose callback is registered fall back to the normal back behavior,
     * bypassing this class's override and therefore the callback itself.
     */
    override fun defaultOnBackPressed() {
        super.onBackPressed()
    }

    fun showLoadingDialog(stringToBeDisplayed: String?) {
        AlertUtil.showLoadingDialog(this, stringToBeDisplayed)
    }

    fun hideLoadingDialog() {
        AlertUtil.hideLoadingDialog()
    }

    fun showMessage(message: String?) {
        Helper.showToast(message, Toast.LENGTH_LONG, Gravity.CENTER)
    }

}
