/*
 * Contract for starting a payment (live id, order number, pay type, product id, String callback),
 * cancelling an order and updating product extras.
 */
package app.navigation.api;

import app.database.DatabaseSpec;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PaycenterService {
    void requestPayment(long liveId, @Nullable String orderNo, long payType, long mallDiamondProductId,@Nullable  app.live.callback.Callback<String> callback,boolean live);
    void cancelOrder(long orderNo);
    void updateConfig(@NotNull HashMap<String, DatabaseSpec> mallAreaProductExtra);
}
