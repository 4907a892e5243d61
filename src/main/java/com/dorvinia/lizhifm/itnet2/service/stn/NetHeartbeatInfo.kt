package com.dorvinia.lizhifm.itnet2.service.stn

/** The heartbeat interval learned for one network, and how it fared. */
class NetHeartbeatInfo {
    var mNetDetail: String = ""
    var mNetType: Int = 0
    var mCurHeart: Int = 180000
    var mIsStable: Boolean = false
    var mHeartFailCount: Int = 0
    var mHeartFailMinCount: Int = 0
    var mHeartSuccCount: Int = 0
    var mLastModifyTime: Long = 0
    var mHeartType: HeartType = HeartType.kNoneHeartBeat

    override fun toString() = "NetHeartbeatInfo($mNetDetail cur=$mCurHeart stable=$mIsStable type=$mHeartType)"
}
