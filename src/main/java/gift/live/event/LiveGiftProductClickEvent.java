/*
 * Immutable holder for a clicked LiveGiftProduct, with Kotlin data-class style members. getProduct
 * and component1 return the product, and copy builds a new event. equals, hashCode and toString
 * all derive from the product alone. The constructor and copy reject a null product through
 * Kotlin's Intrinsics check, which throws.
 */
package gift.live.event;

import com.alletec.redmarch.gift.models.beans.LiveGiftProduct;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 礼物页面 点击 商品
 */
public final class LiveGiftProductClickEvent {

    @NotNull
    public final LiveGiftProduct product;

    public LiveGiftProductClickEvent(@NotNull LiveGiftProduct product) {
        super();
        Intrinsics.checkParameterIsNotNull(product, "product");
        this.product = product;
    }

    @NotNull
    public final LiveGiftProduct getProduct() {
        return this.product;
    }

    /**
     * If bit 0 of mask is set, this event's own product is kept instead of the argument. So mask 1
     * yields an equal copy, while mask 0 uses the passed product. Other bits have no effect.
     */
    public static LiveGiftProductClickEvent copyWithDefaults(LiveGiftProductClickEvent event, LiveGiftProduct product, int mask, Object marker) {
        if ((mask & 1) != 0) {
            product = event.product;
        }

        return event.copy(product);
    }

    @NotNull
    public final LiveGiftProduct component1() {
        return this.product;
    }

    @NotNull
    public final LiveGiftProductClickEvent copy(@NotNull LiveGiftProduct product) {
        Intrinsics.checkParameterIsNotNull(product, "product");
        return new LiveGiftProductClickEvent(product);
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this != other) {
            if (other instanceof LiveGiftProductClickEvent) {
                LiveGiftProductClickEvent event = (LiveGiftProductClickEvent) other;
                // Two distinct events are equal when Intrinsics.areEqual finds their products
                // equal, which also counts two nulls as equal.
                if (Intrinsics.areEqual(this.product, event.product)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        LiveGiftProduct product = this.product;
        return product != null ? product.hashCode() : 0;
    }

    @Override
    @NotNull
    public String toString() {
        return "LiveGiftProductClickEvent(product=" + this.product + ")";
    }
}
