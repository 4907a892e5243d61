/*
 * Immutable snapshot of a coin count response. The constructor copies the result code and the coin
 * count once, and the getters only expose them.
 */
package app.gift.model;

import com.alletec.redmarch.RedMarchBusiness;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

public final class CoinCountResult {
    public final int rcode;
    public final int coinCount;

    public CoinCountResult(@NotNull RedMarchBusiness.ResponseRCoinCount response) {
        Intrinsics.checkParameterIsNotNull(response, "response");
        this.rcode = response.getRcode();
        this.coinCount = response.getCoinCount();
    }


    public final int getCoinCount() {
        return this.coinCount;
    }


    public final int getRcode() {
        return this.rcode;
    }
}
