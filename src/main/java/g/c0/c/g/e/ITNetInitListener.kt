package g.c0.c.g.e

import com.dorvinia.lizhifm.itnet.model.ITNetAllConf
import com.dorvinia.lizhifm.itnet2.service.stn.ConfigCenter
import com.dorvinia.lizhifm.itnet2.utils.NetContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** What follows loading the network settings. */
object ITNetInitListener {
    /** The settings [conf] are in place: ask the config center for the "itnet" gray config. */
    fun onInit(conf: ITNetAllConf) {
        NetContext.launch(Dispatchers.IO) {
            ConfigCenter.INSTANCE.requestNetConfig(ConfigCenter.CONFIG_OBJECT_KEY_INET)
        }
    }
}
