package g.c0.c.g.j.a.r

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** The dispatchers the network layer's flows run on. */
class f_2 {
    object c {
        /** Blocking network work (connects, DNS). */
        fun a(): CoroutineDispatcher = Dispatchers.IO
    }
}
