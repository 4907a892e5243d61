/*
 * Supplies user information through UserInfoProvider and caches a MineConfig fetched in the
 * background. Callers should invoke requestMineJumpInfo first, because getUserInfoAction only
 * reads the cached config.
 */
package com.alletec.redmarch.home.application

import com.alletec.redmarch.base.coroutine.extend.withCatch
import com.alletec.redmarch.base.coroutine.scope2.GlobalCoroutineScope
import app.client.feature.home.mine.data.model.MineConfig
import app.client.feature.home.mine.data.model.UserHolder
import com.alletec.redmarch.home.network.ITNetHome
import app.navigation.api.UserInfoProvider
import com.dorvinia.lizhifm.lzlogan.Logz
import k.a.a.a.b.ServiceProvider
import org.json.JSONException

@ServiceProvider
class ModuleHomeServiceImpl:UserInfoProvider {

    /**
     * Stays null until a fetch succeeds; it is written from the coroutine and read by
     * getUserInfoAction.
     */
    private var mMineConfig: MineConfig? = null

    override fun requestMineJumpInfo() {
        GlobalCoroutineScope.INSTANCE.launch {
            getMineConfig()
        }
    }

    private suspend fun getMineConfig() {
        withCatch({
            // Assigned only if sendITMineConfig returns, so a failed fetch keeps any earlier
            // config.
            mMineConfig = ITNetHome.instance.sendITMineConfig()
            Logz.tag("HomeMine").info("getMineConfig success")
        }, {
            Logz.tag("HomeMine").info(this)
        })
    }

    @Throws(JSONException::class)
    override fun getUserInfo(): String? {
        return if (UserHolder.INSTANCE.getCurrentUser() != null) UserHolder.INSTANCE.getCurrentUser()?.toJson()
        else null
    }

    override fun getUserInfoAction(): String {
        // Returns an empty string until a config has loaded or when it has no action.
        return mMineConfig?.userInfoAction ?: ""
    }


}
