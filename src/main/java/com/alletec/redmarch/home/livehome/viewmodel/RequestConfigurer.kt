/*
 * Fills each dialog request with a freshly built header and business value 1;
 * LiveHomeDialogViewModel passes it to lazySetParam before sending.
 */
package com.alletec.redmarch.home.livehome.viewmodel

import net.torranor.HeadBuilder
import com.alletec.redmarch.RedMarchBusiness
import io.reactivex.functions.Consumer

object RequestConfigurer : Consumer<RedMarchBusiness.RequestRMDialog.Builder> {
    override fun accept(builder: RedMarchBusiness.RequestRMDialog.Builder) {
        builder.setHead(HeadBuilder.buildHead())
        builder.setBusiness(1)
    }
}
