/*
 * Shows one modal tooltip coachmark anchored to a view and closes it, optionally saving a
 * completion flag. The tooltip and its flag sit in static fields shared by the three methods.
 * Showing dismisses any earlier tooltip before replacing both fields, and hideCoachmarkAndMarkDone
 * writes whichever flag the latest show stored. Every method logs exceptions instead of throwing
 * them.
 */
package com.lanrodor.coachmarks;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvovik.teno.R;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;

import io.github.douglasjunior.androidSimpleTooltip.OverlayView;
import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

public class CoachmarkHelper {
    /**
     * Never reset to null, so hide calls made after a dismissal still reach dismiss.
     */
    static SimpleTooltip toolTip;
    static String flagToMarkAsDone;

    /**
     * Show Coachmark view
     *
     * @param showOnView      On Which view coach mark will appear
     * @param activity        Activity where coach mark will appear
     * @param coachMarkText   Text to show as coachmark
     */
    public static void showCoachMarkForView(View showOnView,
                                            Context activity,
                                            String coachMarkText,
                                            String okButtonText,
                                            int coachMarkTextPosition,
                                            int arrowDirection,
                                            String flagToMarkDorne,
                                            View.OnClickListener coachMarkClickListener) {
        try {
            // If view is not visible, then do not show coachmark
            if(showOnView.getVisibility() != View.VISIBLE) return;
            // Without this, the old tooltip would stay on screen once the field no longer refers
            // to it.
            hideCoachmark();
            // Touches inside or outside do not dismiss it, so closing is left to the hide methods
            // below.
            toolTip = new SimpleTooltip.Builder(activity)
                    .anchorView(showOnView)
                    .text(coachMarkText)
                    .gravity(coachMarkTextPosition)
                    .animated(false)
                    .transparentOverlay(false)
                    .highlightShape(OverlayView.HIGHLIGHT_SHAPE_RECTANGULAR)
                    .contentView(R.layout.teno_default_coachmark_layout, R.id.help_text_text_view_coachmark)
                    .arrowColor(activity.getResources().getColor(R.color.white))
                    .arrowDirection(arrowDirection)
                    .overlayOffset(0f)
                    .modal(true)
                    .dismissOnOutsideTouch(false)
                    .dismissOnInsideTouch(false)
                    .maxWidth(R.dimen.simpletooltip_max_width)
                    .arrowWidth(50F)
                    .build();

            // If the content layout lacks this id, the exception is logged and nothing is shown.
            TextView okTextView = toolTip.findViewById(R.id.ok_text_view_coachmark);
            okTextView.setText(okButtonText);

            LinearLayout llCoachMarkMainLayout = toolTip.findViewById(R.id.llCoachmark);
            llCoachMarkMainLayout.setOnClickListener(coachMarkClickListener);
            // Assigned only after the views are wired, so a failed show leaves the previous flag
            // in place.
            flagToMarkAsDone = flagToMarkDorne;

            toolTip.show();

        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }

    }

    /**
     * Hide CoachMarks
     */
    public static void hideCoachmark() {
        try {
            if(toolTip != null) {
                toolTip.dismiss();
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    /**
     * Hide CoachMarks and mark the current coachmark flag as done
     */
    public static void hideCoachmarkAndMarkDone() {
        try {
            // The flag is stored before dismissal, so it persists even if dismiss throws.
            if (toolTip != null) {
                CoachmarkSettings.getInstance().setBooleanValue(flagToMarkAsDone, true);
                toolTip.dismiss();
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }
}
