/*
 * Highlights a single calendar day. The constructor fixes the target date, today's by default,
 * shouldDecorate matches only that date, and decorate gives matching days the supplied drawable as
 * their selection background.
 */
package com.lanrodor.diary.view

import android.content.Context
import android.graphics.drawable.Drawable
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade

class Decorator(
    val context: Context,
    val drawable: Drawable,
    year: Int = CalendarDay.today().year,
    month: Int = CalendarDay.today().month,
    day: Int = CalendarDay.today().day
) :
    DayViewDecorator {
    constructor(context: Context, drawable: Drawable) : this(
        context,
        drawable,
        CalendarDay.today().year,
        CalendarDay.today().month,
        CalendarDay.today().day
    )

    /**
     * Days by default(ideally) will be identified with the below pattern
     * YEAR + MONTH + DAY
     */
    private var dayToBePainted: CalendarDay = CalendarDay.from(year, month, day)
    override fun shouldDecorate(day: CalendarDay?): Boolean {
        // A null day never equals the stored date, so it is not decorated.
        return day == dayToBePainted
    }

    override fun decorate(view: DayViewFacade?) {
        view?.setSelectionDrawable(drawable)
    }
}
