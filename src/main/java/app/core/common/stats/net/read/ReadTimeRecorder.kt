package app.core.common.stats.net.read

/**
 * How long the long link waits for frame data: the first chunk of a frame and the following
 * ones, as counts and total milliseconds.
 */
object ReadTimeRecorder {
    private val counts = LongArray(2)
    private val totals = LongArray(2)

    @JvmStatic
    @Synchronized
    fun record(first: Boolean, millis: Int) {
        val i = if (first) 0 else 1
        counts[i]++
        totals[i] += millis.toLong()
    }
}
