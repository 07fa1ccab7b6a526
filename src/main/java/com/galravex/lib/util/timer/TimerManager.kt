package com.galravex.lib.util.timer

import android.os.Handler

/**
 * Sends the handler one empty message a period while it runs.
 */
class TimerManager(private val handler: Handler, private val periodMs: Int) {
    private val tick = object : Runnable {
        override fun run() {
            handler.sendEmptyMessage(0)
            handler.postDelayed(this, periodMs.toLong())
        }
    }

    fun startTimer() {
        handler.removeCallbacks(tick)
        handler.postDelayed(tick, periodMs.toLong())
    }

    fun stopTimer() = handler.removeCallbacks(tick)
}
