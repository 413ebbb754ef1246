/*
 * Shows the user's referral code and offer message, and shares an invite text to WhatsApp. In
 * onCreate it takes the ReferAndEarnViewModel owned by its parent fragment. In onViewCreated it
 * styles the code card and the WhatsApp button, then observes getReferralCode() for as long as the
 * view exists. A SUCCESS result fills the offer text and the bold code, and sets the button's
 * click handler; any other status shows a toast. The share goes ahead only when Helper finds
 * WhatsApp installed.
 */
package com.lanrodor.referral.ui

import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.pelvovik.teno.R
import com.lanrodor.commons.util.Helper
import com.lanrodor.network.NetworkStatus
import com.lanrodor.referral.dto.ReferralCodeDto
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents

class InviteFragment : Fragment() {

    private lateinit var viewModel: ReferAndEarnViewModel

    /**
     * requireParentFragment throws if no fragment hosts this one. As a ViewPager2 page of
     * ReferAndEarnFragment, it is a child of that fragment, so both get one view model instance.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Shares the view model of the parent refer-and-earn screen
        viewModel = ViewModelProvider(requireParentFragment()).get(ReferAndEarnViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_invite, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tvReferralCode = requireView().findViewById<TextView>(R.id.tv_referral_code)
        // Each view gets its own GradientDrawable, so the white card and the green button keep
        // separate fills. The 5F corner radius is in pixels, not dp.
        val referralCardBackground = GradientDrawable()
        referralCardBackground.setColor(ContextCompat.getColor(requireContext(),R.color.white))
        referralCardBackground.cornerRadius = 5F
        tvReferralCode.background = referralCardBackground
        val tvInviteViaWhatsapp = requireView().findViewById<TextView>(R.id.tv_invite_via_whatsapp)
        val inviteWhatsappBackground = GradientDrawable()
        inviteWhatsappBackground.setColor(ContextCompat.getColor(requireContext(),R.color.whatsapp_green))
        inviteWhatsappBackground.cornerRadius = 5F
        tvInviteViaWhatsapp.background = inviteWhatsappBackground
        // The observer is tied to viewLifecycleOwner rather than the fragment, so it is scoped to
        // this view, which can be destroyed and rebuilt while the fragment lives on.
        viewModel.getReferralCode().observe(viewLifecycleOwner,{result->
            when(result.networkStatus){
                NetworkStatus.SUCCESS -> {
                    // If the result or its message is null, the offer text stays as the layout set
                    // it. The message is parsed as HTML in legacy mode, so its tags render as
                    // formatting.
                    result.result?.let {
                        it.inViteScreenMessage?.let { message ->
                            requireView().findViewById<TextView>(R.id.tv_offer_message).text = HtmlCompat.fromHtml(message,HtmlCompat.FROM_HTML_MODE_LEGACY)
                        }
                    }
                    val tvReferralCode =
                        requireView().findViewById<TextView>(R.id.tv_referral_code)
                    // Only the code carries the bold span. Example: code AB12 gives "Your Code :
                    // AB12" with just "AB12" in bold. INCLUSIVE_INCLUSIVE also bolds any text
                    // inserted at either edge of the span.
                    tvReferralCode.text = SpannableStringBuilder()
                        .append("Your Code : ")
                        .append(
                            result.result?.referralCode,
                            StyleSpan(Typeface.BOLD),
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE
                        )

                    // Each success emission replaces the previous listener, so a tap logs the
                    // analytics event and then shares the message from the latest result.
                    requireView().findViewById<TextView>(R.id.tv_invite_via_whatsapp)
                        .setOnClickListener {
                            AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_whatsapp_invite_referral.value, null)

                            shareToWhatsAppIfInstalled(result.result!!.userShareMessage)
                        }
                }
                else -> {
                    // Every status other than SUCCESS lands here and only shows a toast. Any text
                    // or listener set by an earlier success stays in place.
                    Toast.makeText(activity, "Something went wrong", Toast.LENGTH_SHORT)
                        .show()


                }
            }

        })

    }




    /**
     * Returns false without doing anything when Helper finds no package named com.whatsapp.
     * Otherwise it sends a plain-text ACTION_SEND intent and returns true.
     */
    private fun shareToWhatsAppIfInstalled(textToShare : String) : Boolean {
        if(Helper.getInstalledPackageInfo("com.whatsapp") == null){
            return false;
        }
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        sendIntent.putExtra(Intent.EXTRA_TEXT,textToShare)
        sendIntent.type = "text/plain"
        // Restricting the intent to this package sends it straight to WhatsApp, with no app
        // chooser.
        sendIntent.setPackage("com.whatsapp")
        startActivity(sendIntent)
        return true;
    }


    companion object {

        @JvmStatic
        fun newInstance() = InviteFragment().apply {
            arguments = Bundle()
        }
    }
}
