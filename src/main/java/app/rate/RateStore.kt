package app.rate

/**
 * How long after install the rate guide may first show (RateGuide.rateStore); this base waits
 * none, RateGuideDelayProvider reads the remote "fun_rate_guide" delay.
 */
open class RateStore {
    open val delayTime: Long get() = 0L
}
