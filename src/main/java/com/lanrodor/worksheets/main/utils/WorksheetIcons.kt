/*
 * Maps a subject label to the drawable resource shown for it, or null when the label is not
 * listed.
 */
package com.lanrodor.worksheets.main.utils

import com.pelvovik.teno.R

enum class WorksheetIcons(val value: String)
{
    /**
     * The enum declares no constants; it only serves as the holder for the companion lookup.
     */
    ;

    companion object
    {
        fun getWorksheetIcons(mLabel: String?) : Int?
        {
            // Matching is exact and case-sensitive: "History" and "History & Civics" both give
            // ic_history, while "history" falls through to null.
            when(mLabel)
            {
                "History" -> return R.drawable.ic_history
                "Chemistry" -> return R.drawable.ic_chemistry
                "Geography" -> return R.drawable.ic_geography_new
                "Science" -> return R.drawable.ic_science_new
                "Political science" -> return R.drawable.ic_political_science
                "History & Civics" -> return R.drawable.ic_history
                "EVS" -> return R.drawable.ic_evs
                "English" -> return R.drawable.ic_english
                "Topic" -> return R.drawable.ic_topics
                "Physics" -> return R.drawable.ic_physics
                "Mathematics" -> return R.drawable.ic_maths_blue
                "Biology" -> return R.drawable.ic_biology
                "General Knowledge" -> return R.drawable.ic_gk
                "Civics" -> return R.drawable.ic_civics
            }
            // Reached for a null label or any label not listed above, so callers must handle a
            // missing icon.
            return null
        }
    }
}
