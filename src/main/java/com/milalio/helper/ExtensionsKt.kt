@file:JvmName("ExtensionsKt")

package com.milalio.helper

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import java.util.Locale
import org.threeten.bp.DayOfWeek
import org.threeten.bp.temporal.WeekFields

/**
 *  Visible
 */
fun View.makeVisible() = run { visibility = View.VISIBLE }

/**
 *  InVisible
 */
fun View.makeInVisible() = run { visibility = View.INVISIBLE }

/**
 *  Gone
 */
fun View.makeGone() = run { visibility = View.GONE }

/**
 *  dp to px
 */
fun dpToPx(dp: Int, context: Context): Int {
    // toInt truncates; 3dp at density 1.5 gives 4.5, so 4px.
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics
    ).toInt()
}

/**
 * Defaults to not attaching. The view gets this parent's layout params, and the caller adds it.
 */
fun ViewGroup.inflate(layoutRes: Int, attachToRoot: Boolean = false): View {
    return LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)
}


/**
 * Treats null as false.
 */
fun Boolean?.orFalse() = this ?: false

fun Context.getDrawableCompat(@DrawableRes drawable: Int) = ContextCompat.getDrawable(this, drawable)

fun Context.getColorCompat(@ColorRes color: Int) = ContextCompat.getColor(this, color)

fun TextView.setTextColorRes(@ColorRes color: Int) = setTextColor(context.getColorCompat(color))

/**
 * Get array of [DayOfWeek] for the current locale, starting with the
 * day that is the first day of the week, unless that day is Sunday.
 */
fun daysOfWeekFromLocale(): Array<DayOfWeek> {
    val firstDayOfWeek = WeekFields.of(Locale.getDefault()).firstDayOfWeek
    var daysOfWeek = DayOfWeek.values()
    // Order `daysOfWeek` array so that firstDayOfWeek is at index 0.
    // Skipped when the week starts on Sunday.
    if (firstDayOfWeek != DayOfWeek.SUNDAY) {
        // DayOfWeek ordinals start at MONDAY=0. SATURDAY (5) gives [SAT, SUN, MON..FRI]. When the
        // week starts on Sunday the order stays MONDAY first.
        val rhs = daysOfWeek.sliceArray(firstDayOfWeek.ordinal..daysOfWeek.indices.last)
        val lhs = daysOfWeek.sliceArray(0 until firstDayOfWeek.ordinal)
        daysOfWeek = rhs + lhs
    }
    return daysOfWeek
}

fun GradientDrawable.setCornerRadius(
    topLeft: Float = 0F, topRight: Float = 0F,
    bottomRight: Float = 0F, bottomLeft: Float = 0F
) {
    // Needs eight values, an x/y pair per corner, clockwise from top-left; each corner uses one
    // radius for both.
    cornerRadii = floatArrayOf(
        topLeft, topLeft, topRight, topRight,
        bottomRight, bottomRight, bottomLeft, bottomLeft
    )
}
