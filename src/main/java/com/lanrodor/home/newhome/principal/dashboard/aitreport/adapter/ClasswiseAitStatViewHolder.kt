/*
 * Fills one row of the class-wise AIT comparison: the standard's display name parsed as HTML, this
 * school's and all schools' figures as whole percentages, and their difference. Each figure is
 * shown only when its attended check passes, otherwise a grey placeholder. The difference needs
 * both checks to pass.
 */
package com.lanrodor.home.newhome.principal.dashboard.aitreport.adapter

import android.graphics.Color
import android.text.Html
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.pelvovik.teno.R
import com.lanrodor.home.newhome.principal.dto.ClasswiseAITStat
import com.lanrodor.home.newhome.principal.dto.getStandardDisplayName
import kotlinx.android.synthetic.main.layout_classwise_ait_stat_item.view.*

class ClasswiseAitStatViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun bindView(classwiseAITStat: ClasswiseAITStat){
        itemView.tvClass.text = Html.fromHtml(classwiseAITStat.getStandardDisplayName())
        if(classwiseAITStat.isMySchoolAttendedAIT()){
            itemView.tvMySchool.setTextColor(ContextCompat.getColor(itemView.context, R.color.textprimary))
            itemView.tvMySchool.text = "${classwiseAITStat.mySchool?.toInt()}%"
        }
        else{
            itemView.tvMySchool.setTextColor(ContextCompat.getColor(itemView.context, R.color.grey9E))
            itemView.tvMySchool.text = "- - -"
        }
        if(classwiseAITStat.isAllSchoolAttendedAIT()){
            itemView.tvAllSchool.setTextColor(ContextCompat.getColor(itemView.context, R.color.textprimary))
            itemView.tvAllSchool.text = "${classwiseAITStat.allSchool?.toInt()}%"
        }
        else{
            itemView.tvAllSchool.setTextColor(ContextCompat.getColor(itemView.context, R.color.grey9E))
            itemView.tvAllSchool.text = "- - -"
        }
        if(classwiseAITStat.isMySchoolAttendedAIT() && classwiseAITStat.isAllSchoolAttendedAIT()){
            // The !! assertions rely on both attended checks having passed, and a null value here
            // would throw. A zero difference counts as non-negative and takes the first colour.
            // For example, 80 and 65 give 15 in the first colour, while 60 and 65 give -5 in the
            // second.
            if(classwiseAITStat.mySchool!!.toInt() - classwiseAITStat.allSchool!!.toInt() >= 0){
                itemView.tvDiff.setTextColor(Color.parseColor("#54ad79"))
            }
            else{
                itemView.tvDiff.setTextColor(Color.parseColor("#f44336"))
            }
            // A negative difference already carries its minus sign, so 60 and 65 show -5%.
            // Positive differences get no plus sign.
            itemView.tvDiff.text = "${classwiseAITStat.mySchool!!.toInt() - classwiseAITStat.allSchool!!.toInt()}%"
        }
        else{
            itemView.tvDiff.setTextColor(ContextCompat.getColor(itemView.context, R.color.grey9E))
            itemView.tvDiff.text = "- - -"
        }
    }
}
