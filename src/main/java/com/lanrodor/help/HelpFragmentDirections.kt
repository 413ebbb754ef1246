/*
 * Builds the navigation actions that lead from the help screen to the report-an-issue screen and
 * to the web view screen.
 */
package com.lanrodor.help

import android.os.Bundle

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.pelvovik.teno.R

/**
 * The private constructor means only the companion's factory methods are used.
 */
class HelpFragmentDirections private constructor() {
  private data class ActionHelpFragmentToAppWebView(
    val url: String,
    val navTitle: String
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_helpFragment_to_appWebView

    override fun getArguments(): Bundle {
        val result = Bundle()
        // Same keys that AppWebViewArgs.fromBundle requires, so both values must be present for
        // the target screen to read them.
        result.putString("url", this.url)
        result.putString("navTitle", this.navTitle)
        return result
      }
  }

  companion object {
    /**
     * This action takes no arguments, so the plain action ID is enough.
     */
    fun actionHelpFragmentToReportAnIssueFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_helpFragment_to_reportAnIssueFragment)

    fun actionHelpFragmentToAppWebView(url: String, navTitle: String): NavDirections =
        ActionHelpFragmentToAppWebView(url, navTitle)
  }
}
