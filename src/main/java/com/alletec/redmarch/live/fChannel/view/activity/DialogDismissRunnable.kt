/*
 * A shared no-op Runnable, given as the dialog confirm callback so the button runs nothing.
 */
package com.alletec.redmarch.live.fChannel.view.activity

class DialogDismissRunnable internal constructor() : Runnable {

    override fun run() {
    }

    companion object {
        val instance = DialogDismissRunnable()
    }
}
