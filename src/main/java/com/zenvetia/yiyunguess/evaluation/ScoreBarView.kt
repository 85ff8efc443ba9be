/*
 * Draws three back-to-back bands from 0 up to each end value, scaled so redEnd fills the width,
 * then a 4-pixel mark at the score. setScore stores the values and invalidates, so the bar redraws
 * with them.
 */
package com.zenvetia.yiyunguess.evaluation

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * The result page's score bar: green, yellow and red bands up to their end values, with a dark
 * mark at the score.
 */
class ScoreBarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var score = 0
    /**
     * All zeros until setScore is called.
     */
    private var ends = intArrayOf(0, 0, 0)

    fun setScore(score: Int, greenEnd: Int, yellowEnd: Int, redEnd: Int) {
        this.score = score
        ends = intArrayOf(greenEnd, yellowEnd, redEnd)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // coerceAtLeast(1) avoids dividing by zero with the default all-zero ends.
        val max = ends[2].coerceAtLeast(1).toFloat()
        var start = 0f
        ends.zip(listOf("#00D99D", "#F18D0F", "#FE4633")).forEach { (end, color) ->
            paint.color = Color.parseColor(color)
            // Example: ends 40, 70, 100 and width 300 give green 0–120, yellow 120–210 and red
            // 210–300.
            canvas.drawRect(start * width / max, 0f, end * width / max, height.toFloat(), paint)
            start = end.toFloat()
        }
        paint.color = Color.parseColor("#333333")
        // The score is clamped to 0..redEnd; in the example above, a score of 85 puts the mark at
        // x 255. coerceIn requires redEnd to be at least 0.
        val x = score.coerceIn(0, ends[2]) * width / max
        canvas.drawRect(x - 2, 0f, x + 2, height.toFloat(), paint)
    }
}
