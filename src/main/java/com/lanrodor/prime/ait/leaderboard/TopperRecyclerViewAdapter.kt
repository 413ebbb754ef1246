/*
 * Shows leaderboard rows, each with a rank, a name, a school or parent label, an attempt time and
 * a score, and highlights the rows that belong to the signed-in user. The list and the rank type
 * are set together through setTopperList, and every bind reads that single rank type to choose
 * between the all-India and school rank fields. Highlighting compares the row's user or child id
 * with the child ids held in ProfilePreferenceUtility, choosing which id by the role stored in
 * UserManager. Colors are looked up through the hosting fragment's context, so rows can only be
 * bound while it is attached.
 */
package com.lanrodor.prime.ait.leaderboard

import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.pelvovik.teno.R
import com.lanrodor.commons.constants.RoleType
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.commons.util.ProfilePreferenceUtility
import com.lanrodor.prime.ait.entities.ChildBoardStandard

class TopperRecyclerViewAdapter(
    val fragment: Fragment,
) : RecyclerView.Adapter<TopperRecyclerViewAdapter.TopperViewHolder>() {

    /**
     * setTopperList assigns the caller's list by reference rather than copying it; clearTopperList
     * swaps in a fresh empty list.
     */
    private var topperList: ArrayList<AitCandidateScoreRankDTO> = arrayListOf()
    /**
     * onBindViewHolder reads this, so setTopperList must run before any row binds, or an
     * UninitializedPropertyAccessException is thrown.
     */
    private lateinit var rankType: RankType

    /**
     * Does not call notifyDataSetChanged itself, unlike clearTopperList.
     */
    fun setTopperList(
        topperList: ArrayList<AitCandidateScoreRankDTO>,
        rankType: RankType,
    ) {
        this.topperList = topperList
        this.rankType = rankType
    }

    /**
     * Points the adapter at a new empty list so getItemCount returns 0, then refreshes; the
     * previous list object is left untouched.
     */
    fun clearTopperList() {
        topperList = arrayListOf()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopperViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_rank_name_score, parent, false)
        return TopperViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return topperList.size
    }

    override fun onBindViewHolder(holder: TopperViewHolder, position: Int) {
        val data = getItem(position)
        holder.bindView(data, rankType)
    }

    inner class TopperViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Fills every view in the row in a fixed order: rank and label by rank type, name by role,
         * time, then the score. The colors depend on whether the row is the signed-in user's.
         */
        fun bindView(data: AitCandidateScoreRankDTO, rankType: RankType) {
            val userManager = UserManager.getInstance()

            when (rankType) {
                // All-India rows use the school name as the label.
                RankType.ALL_INDIA_RANK -> {
                    itemView.findViewById<TextView>(R.id.tv_rank).text =
                        data.allIndiaRank.toString()
                    itemView.findViewById<TextView>(R.id.tv_school_or_parent_name).text =
                        data.schoolName
                }
                RankType.SCHOOL_RANK -> {
                    itemView.findViewById<TextView>(R.id.tv_rank).text = data.schoolRank.toString()
                    // School rows label a parent's entry with the parent's child and blank the
                    // label for a student; a roleId matching neither leaves the label as the
                    // recycled view last had it.
                    if (data.roleId == RoleType.parent.roleIntValue) {
                        itemView.findViewById<TextView>(R.id.tv_school_or_parent_name).text =
                            "Child of ${data.userName}"
                    } else if (data.roleId == RoleType.student.roleIntValue) {
                        itemView.findViewById<TextView>(R.id.tv_school_or_parent_name).text = ""
                    }
                }
            }

            // A parent's entry shows the child's name and a student's entry shows the user's own
            // name; any other roleId leaves tv_name unchanged.
            if (data.roleId == RoleType.parent.roleIntValue) {
                itemView.findViewById<TextView>(R.id.tv_name).text = data.childName
            } else if (data.roleId == RoleType.student.roleIntValue) {
                itemView.findViewById<TextView>(R.id.tv_name).text = data.userName
            }

            // Splits attemptDuration seconds into minutes and seconds: 125 gives 2 and 5, shown as
            // 02m:05s; 6000 or more gives three-digit minutes, e.g. 100m:00s.
            val minutes = data.attemptDuration / 60
            val seconds: Int = data.attemptDuration % 60
            val attemptTime = String.format("%02dm:%02ds", minutes, seconds)
            itemView.findViewById<TextView>(R.id.tv_time)
                .text = attemptTime
            // With a score of 7 and a total of 10 the text is 7/10 and the slash is at index 1, so
            // span 0..1 covers the score and 1..4 covers /10.
            val scoreText = "${data.score}/${data.totalScore}"
            val spanScore = SpannableString(scoreText).apply {
                // The slash is always found because scoreText is built with one, so 0 to this
                // index covers exactly the score.
                val forwardSlashIndex = scoreText.indexOf("/")
                // Both branches set every color in the row, because a recycled view may still
                // carry the highlight or plain colors of its previous row; each lookup uses
                // fragment.context!!, which throws if the fragment is detached.
                if (chechIfStudentOrSelfChild(data)) {
                    // The signed-in user's row gets a green background, green secondary text and a
                    // white score, rank and name.
                    itemView.findViewById<ConstraintLayout>(R.id.cl_row_rank_name_score)
                        .setBackgroundColor(
                            ContextCompat.getColor(
                                fragment.context!!,
                                R.color.green_leaderboard_background_topper_row
                            )
                        )

                    itemView.findViewById<TextView>(R.id.tv_school_or_parent_name)
                        .setTextColor(
                            ContextCompat.getColor(
                                fragment.context!!,
                                R.color.green_leaderboard_text_topper_row
                            )
                        )

                    itemView.findViewById<TextView>(R.id.tv_time)
                        .setTextColor(
                            ContextCompat.getColor(
                                fragment.context!!,
                                R.color.green_leaderboard_text_topper_row
                            )
                        )
                    setSpan(
                        ForegroundColorSpan(Color.WHITE),
                        0,
                        forwardSlashIndex,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    setSpan(
                        ForegroundColorSpan(
                            ContextCompat.getColor(
                                fragment.context!!,
                                R.color.green_leaderboard_text_topper_row
                            )
                        ), forwardSlashIndex, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    itemView.findViewById<TextView>(R.id.tv_rank).setTextColor(Color.WHITE)

                    itemView.findViewById<TextView>(R.id.tv_name).setTextColor(Color.WHITE)
                } else {
                    // All other rows get the plain background, grey secondary text and a black
                    // score, rank and name.
                    itemView.findViewById<ConstraintLayout>(R.id.cl_row_rank_name_score)
                        .setBackgroundColor(
                            ContextCompat.getColor(
                                fragment.context!!,
                                R.color.otfbackground
                            )
                        )

                    itemView.findViewById<TextView>(R.id.tv_school_or_parent_name)
                        .setTextColor(
                            ContextCompat.getColor(
                                fragment.context!!,
                                R.color.grey600
                            )
                        )

                    itemView.findViewById<TextView>(R.id.tv_time)
                        .setTextColor(
                            ContextCompat.getColor(
                                fragment.context!!,
                                R.color.grey600
                            )
                        )
                    setSpan(
                        ForegroundColorSpan(Color.BLACK),
                        0,
                        forwardSlashIndex,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    setSpan(
                        ForegroundColorSpan(
                            ContextCompat.getColor(
                                fragment.context!!,
                                R.color.grey600
                            )
                        ), forwardSlashIndex, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    itemView.findViewById<TextView>(R.id.tv_rank).setTextColor(Color.BLACK)

                    itemView.findViewById<TextView>(R.id.tv_name).setTextColor(Color.BLACK)
                }
                // The score part is bold in both cases.
                setSpan(
                    StyleSpan(Typeface.BOLD),
                    0,
                    forwardSlashIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            itemView.findViewById<TextView>(R.id.tv_score).text = spanScore

        }

        /**
         * Chooses the id by the signed-in role: a student matches on the row's userId and a parent
         * on the row's childId, which is skipped when null. Any other role, or no match, returns
         * false.
         */
        private fun chechIfStudentOrSelfChild(data: AitCandidateScoreRankDTO): Boolean {
            val userManager = UserManager.getInstance()
            if (userManager.type == RoleType.student.value) {
                if (checkIfIdMatches(data.userId.toString())) {
                    return true
                }
            } else if (userManager.type == RoleType.parent.value) {
                if (data.childId != null) {
                    if (checkIfIdMatches(data.childId.toString())) {
                        return true
                    }
                }
            }
            return false
        }

        /**
         * Linearly scans the stored child profiles and compares ids as strings; an empty map
         * returns false, and a value that is not a ChildBoardStandard fails the cast with a
         * ClassCastException.
         */
        private fun checkIfIdMatches(id: String): Boolean {
            val childBoardStandardDetails =
                ProfilePreferenceUtility.getInstance().childBoardStandardDetails
            val iterator = childBoardStandardDetails.entries.iterator()

            while (iterator.hasNext()) {
                val (_, value) = iterator.next()
                val boardStandard = value as ChildBoardStandard
                if (id == boardStandard.id) {
                    return true
                }
            }
            return false
        }
    }

    /**
     * Plain index into the current list; an out-of-range index throws IndexOutOfBoundsException.
     */
    fun getItem(i: Int) = topperList[i]

    /**
     * Selects which rank field and which label rule bindView uses for every row.
     */
    enum class RankType {
        SCHOOL_RANK,
        ALL_INDIA_RANK
    }
}
