package com.zentezo.component.cashier.delegate.bean

import androidx.annotation.Keep

/**
 * The cloud config "cashier": the pay page URL and the bridge script, each replacing the local one
 * when set.
 */
@Keep
data class CashierCloudConfig(val url: String? = null, val jsContent: String? = null)
