/*
 * Extension functions give MPAndroidChart pie, line and bar charts and their datasets one shared
 * look, reading text colors and sizes from the top-level constants. Each chart-level function
 * styles the view itself: legend, axes, zoom, borders and entry animation. Each dataset-level
 * function styles how entries are coloured, highlighted and labelled. Line charts have two
 * alternative pairs, applyCustomization and the worksheet-and-video pair. applyMarker adds the
 * popup that appears for a highlighted line entry.
 */
package com.lanrodor.home.newhome.principal.dashboard.aitreport

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.formatter.LargeValueFormatter
import com.github.mikephil.charting.formatter.PercentFormatter
import com.pelvovik.teno.R
import com.lanrodor.home.newhome.principal.ChartMarkerView
import java.text.DecimalFormat

/**
 * Colors are kept as hex strings and parsed by Color.parseColor on every styling call, so a
 * malformed value throws IllegalArgumentException only when a chart is styled.
 */
const val legendTextColor = "#212121"
const val legendFontSize = 12f

const val highlightColor = "#9e9e9e"
const val highlightsLineWidth = 1f

const val axisTextColor = "#212121"
const val axisFontSize = 12f
const val datasetLabelTextColor = "#212121"
const val datasetLabelFontSize = 11f

/**
 * Touch is turned off, so slices cannot be tapped or rotated, and the legend and description are
 * hidden.
 */
fun PieChart.applyCustomization() {
    setTouchEnabled(false)
    legend.isEnabled = false

    setCenterTextColor(Color.parseColor(legendTextColor))
    setCenterTextSize(14f)
    description.isEnabled = false
    // animateY(1000) animates values growing along the Y axis over one second and also triggers a
    // redraw.
    animateY(1000)
}

fun PieDataSet.applyCustomization() {
    // PercentFormatter puts a percent sign after the number, and this pattern rounds to a whole
    // number with grouping, so 1234.6 shows as 1,235 with the sign.
    valueFormatter = PercentFormatter().apply {
        mFormat = DecimalFormat("###,###,##0")
    }
    setHighlightEnabled(false)
    setDrawValues(false)
    valueTextColor = Color.parseColor(datasetLabelTextColor)
    valueTextSize = datasetLabelFontSize
    // Colors are used by entry index and cycle, so a fourth slice reuses the first color.
    setColors(
        Color.parseColor("#54ad79"),
        Color.parseColor("#f44336"),
        Color.parseColor("#e5e5e5")
    )

}

fun LineChart.applyCustomization() {
    // The extra right and bottom offsets leave room for the bottom-right legend and the rotated x
    // labels.
    setExtraOffsets(0f, 0f, 20f, 10f)

    legend.isEnabled = true
    legend.textSize = legendFontSize
    legend.textColor = Color.parseColor(legendTextColor)
    legend.horizontalAlignment = Legend.LegendHorizontalAlignment.RIGHT
    legend.verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM

    legend.xEntrySpace = 10f
    legend.yEntrySpace = 10f

    legend.xOffset = 0f
    legend.yOffset = 5f

    description.isEnabled = false

    setPinchZoom(false)
    setDrawGridBackground(false)

    animateY(1000)


    setDrawBorders(false)

    // Y axis
    axisLeft.setDrawAxisLine(false)

    // Both axes start at zero, so a dataset bound to either axis is drawn from a zero baseline
    // even when all its values are large.
    axisLeft.axisMinimum = 0f
    axisLeft.textColor = Color.parseColor(axisTextColor)
    axisLeft.textSize = axisFontSize
    axisLeft.xOffset = 10f

    axisRight.setDrawGridLines(false)
    axisRight.setDrawAxisLine(false)
    axisRight.setDrawLabels(false)
    axisRight.axisMinimum = 0f

    // X axis
    xAxis.textColor = Color.parseColor(axisTextColor)
    xAxis.textSize = axisFontSize
    // The -45 degree rotation lets long labels fit. Granularity 1 keeps the label interval at one
    // unit or more, so whole-number x positions are not labelled twice.
    xAxis.labelRotationAngle = -45f
    xAxis.setDrawGridLines(false)
    xAxis.setDrawAxisLine(false)
    xAxis.position = XAxis.XAxisPosition.BOTTOM
    xAxis.granularity = 1f

    xAxis.yOffset = 8f
    xAxis.xOffset = 0f

    // disable zoom
    setScaleEnabled(false)
}


fun LineDataSet.applyCustomization() {
    lineWidth = 2f

    circleRadius = 5f
    setDrawCircleHole(false)

    // HORIZONTAL_BEZIER smooths the line between points with curves instead of straight segments.
    mode = LineDataSet.Mode.HORIZONTAL_BEZIER

    // A highlight shows only a vertical dashed line, drawn as 10 units on, 10 units off, starting
    // at phase 0.
    setHighlightEnabled(true)
    setDrawHorizontalHighlightIndicator(false)
    setDrawVerticalHighlightIndicator(true)
    highLightColor = Color.parseColor(highlightColor)
    highlightLineWidth = highlightsLineWidth
    enableDashedHighlightLine(10f, 10f, 0f)

    setDrawValues(true)
    valueTextColor = Color.parseColor(datasetLabelTextColor)
    valueTextSize = datasetLabelFontSize
    valueFormatter = PercentFormatter().apply {
        mFormat = DecimalFormat("###,###,##0")
    }

}

fun BarChart.applyCustomization() {

    setExtraOffsets(10f, 10f, 10f, 10f)
    background = ColorDrawable(Color.WHITE)

    setDrawGridBackground(false)
    description.isEnabled = false

    // draw shadows for each bar that show the maximum value
    setDrawBarShadow(false)
    // Value labels are drawn above each bar, not inside it.
    setDrawValueAboveBar(true)

    setPinchZoom(false)

    setDrawBorders(false)

    // Y axis
    axisLeft.setDrawAxisLine(false)

    axisRight.setDrawGridLines(false)
    axisRight.setDrawAxisLine(false)
    axisRight.setDrawLabels(false)
    axisLeft.axisMinimum = 0f
    axisRight.axisMinimum = 0f


    // animate calls also postInvalidate()
    animateY(1000)

    legend.isEnabled = false
    legend.textSize = legendFontSize
    legend.textColor = Color.parseColor(legendTextColor)

    axisLeft.textColor = Color.parseColor(axisTextColor)
    axisLeft.textSize = axisFontSize


    // X axis
    xAxis.textColor = Color.parseColor(axisTextColor)
    xAxis.textSize = axisFontSize
    xAxis.setDrawGridLines(false)
    xAxis.setDrawAxisLine(false)
    xAxis.position = XAxis.XAxisPosition.BOTTOM
    xAxis.granularity = 1f

    // disable zoom
    setScaleEnabled(false)
}

fun BarDataSet.applyCustomization() {

    // Bars take these two colors in turn by entry index.
    setColors(
        Color.parseColor("#54ad79"),
        Color.parseColor("#f1c943")
    )

    valueFormatter = PercentFormatter().apply {
        mFormat = DecimalFormat("###,###,##0")
    }
    setHighlightEnabled(false)
    setDrawValues(true)
    valueTextColor = Color.parseColor(datasetLabelTextColor)
    valueTextSize = datasetLabelFontSize

}


/**
 * Alternative line style: one fixed color for line and circles, with the area under the curve
 * filled. LargeValueFormatter shortens labels, so 1500 shows as 1.5k.
 */
fun LineDataSet.configureForWorksheetAndVideos() {
    color = Color.parseColor("#54ad79")
    lineWidth = 2f
    setCircleColor(Color.parseColor("#54ad79"))
    circleRadius = 5f
    setDrawCircleHole(false)
    mode = LineDataSet.Mode.HORIZONTAL_BEZIER
    setDrawFilled(true)
    setHighlightEnabled(true)
    highLightColor = Color.parseColor(highlightColor)
    highlightLineWidth = highlightsLineWidth
    enableDashedHighlightLine(10f, 10f, 0f)
    setDrawHorizontalHighlightIndicator(false)
    setDrawVerticalHighlightIndicator(true)
    valueFormatter = LargeValueFormatter()

}

/**
 * Left-axis labels use LargeValueFormatter with steps of at least 1. The right axis shows no
 * labels but draws the horizontal grid lines.
 */
fun LineChart.configureForWorkSheetAndVideo() {
    animateY(1000)
    setScaleEnabled(false)
    setPinchZoom(false)
    description.isEnabled = false
    legend.isEnabled = false
    setDrawGridBackground(false)
    setDrawBorders(false)
    axisLeft.setDrawAxisLine(false)
    axisLeft.setDrawGridLines(false)
    axisLeft.granularity = 1f
    axisLeft.valueFormatter = LargeValueFormatter()
    axisRight.setDrawGridLines(true)
    axisRight.setDrawAxisLine(false)
    axisRight.setDrawLabels(false)
    axisRight.granularity = 1f
    xAxis.setDrawGridLines(false)
    xAxis.setDrawAxisLine(true)
    xAxis.isGranularityEnabled = true
    xAxis.granularity = 1f
    xAxis.position = XAxis.XAxisPosition.BOTTOM;
}

/**
 * The marker view is inflated from a layout and shown for the highlighted entry, so it appears
 * only on datasets with highlighting enabled, as both line dataset functions set.
 */
fun LineChart.applyMarker(context: Context) {
    marker = ChartMarkerView(context, R.layout.chart_marker_view)
}
