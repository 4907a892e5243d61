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

    /** Back to the values of a network not seen yet. */
    fun clear() {
        mNetDetail = ""; mNetType = 0; mCurHeart = 180000; mIsStable = false; mHeartFailCount = 0
        mHeartFailMinCount = 0; mHeartSuccCount = 0; mLastModifyTime = 0; mHeartType = HeartType.kNoneHeartBeat
    }

    override fun toString() = "NetHeartbeatInfo($mNetDetail cur=$mCurHeart stable=$mIsStable type=$mHeartType)"
}
