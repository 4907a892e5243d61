package g.c0.c.k0.b.b

/** The long link's socket connects for the weak-network view: the last result and its time by address index. */
object ITLongLinkDash {
    @Volatile
    var lastSuccess = false
        private set
    @Volatile
    var lastTime = 0
        private set
    @Volatile
    var lastIndex = 0
        private set

    @JvmStatic
    fun recordSocketConnect(success: Boolean, time: Int, index: Int) {
        lastSuccess = success
        lastTime = time
        lastIndex = index
    }
}
