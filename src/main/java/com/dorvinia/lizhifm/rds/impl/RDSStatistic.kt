/*
 * Lazily created single Statistic that forwards each stat call, with a string or map label,
 * unchanged to RDSAgent.postEvent; only the internal instance constructs it.
 */
package com.dorvinia.lizhifm.rds.impl

import com.zentezo.component.basetool.common.Statistic
import com.dorvinia.lizhifm.rds.RDSAgent

class RDSStatistic private constructor() : Statistic {

    companion object {
        internal val instance: RDSStatistic by lazy { RDSStatistic() }
    }

    override fun stat(eventId: String, label: String?) {
        RDSAgent.postEvent(eventId, label)
    }

    override fun stat(eventId: String, label: Map<String, Any?>?) {
        RDSAgent.postEvent(eventId, label)
    }
}
