/*
 * Marks one calendar day in a MaterialCalendarView: only the day equal to currentDay is decorated,
 * either with a selection drawable or with a coloured dot.
 */
package com.lanrodor.selfattendance

import android.graphics.drawable.Drawable
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import com.prolificinteractive.materialcalendarview.spans.DotSpan
import kotlin.jvm.internal.Ref

class AttendanceDotDecorator(
    private val currentDay: CalendarDay,
    private val spanColor: Ref.IntRef,
    private val drawable: Drawable?
) : DayViewDecorator {

    override fun shouldDecorate(day: CalendarDay?): Boolean {
        return day == currentDay
    }

    override fun decorate(view: DayViewFacade?) {
        // A colour of 0 chooses the drawable path, and with a null drawable nothing is added; any
        // other value adds a dot of radius 12 in that colour.
        if (spanColor.element == 0) {
            drawable?.let {
                view?.setSelectionDrawable(it)
            }
        } else
            view?.addSpan(
                DotSpan(
                    12F,
                    spanColor.element
                )
            )
    }
}
