package com.zentezo.component.basetool.common

/** A sink for statistic events (an event id with a label or a map of values); the one registered last is used. */
interface Statistic {
    fun stat(eventId: String, label: String?)

    fun stat(eventId: String, label: Map<String, Any?>?)

    companion object {
        var statistic: Statistic? = null
            private set

        fun register(statistic: Statistic) {
            this.statistic = statistic
        }
    }
}
