// Stand-in for Hourglass (com.ankushgrover.hourglass), written from the app's calls.
package com.ankushgrover.hourglass

import android.os.Handler
import android.os.Looper
import android.os.SystemClock

/** A countdown of [totalTime] ms that ticks every [interval] ms on the main looper and can pause and resume. */
abstract class Hourglass(private val totalTime: Long, private val interval: Long) {
    private val ticker = Handler(Looper.getMainLooper())
    private var endAt = 0L
    private var leftAtPause = 0L
    private var state = 0 // 0 stopped, 1 running, 2 paused
    private val tick = object : Runnable {
        override fun run() {
            val rest = endAt - SystemClock.elapsedRealtime()
            if (rest <= 0) {
                state = 0
                onTimerFinish()
            } else {
                onTimerTick(rest)
                ticker.postDelayed(this, minOf(interval, rest))
            }
        }
    }

    /** Called each interval with the time left in ms. */
    abstract fun onTimerTick(timeRemaining: Long)

    /** Called when the countdown reaches zero. */
    abstract fun onTimerFinish()

    /** Starts the countdown from the full time. */
    fun startTimer() {
        stopTimer()
        run(totalTime)
    }

    /** Stops the countdown; a later start begins from the full time. */
    fun stopTimer() {
        ticker.removeCallbacks(tick)
        state = 0
    }

    /** Pauses a running countdown, keeping the time left. */
    fun pauseTimer() {
        if (state != 1) return
        ticker.removeCallbacks(tick)
        leftAtPause = endAt - SystemClock.elapsedRealtime()
        state = 2
    }

    /** Resumes a paused countdown. */
    fun resumeTimer() {
        if (state == 2) run(leftAtPause)
    }

    private fun run(time: Long) {
        state = 1
        endAt = SystemClock.elapsedRealtime() + time
        ticker.postDelayed(tick, minOf(interval, time))
    }
}
