/*
 * Immutable holder for a clicked LiveParcelProduct in the same Kotlin data-class shape. Accessors
 * return the product, copy creates a fresh event, and equality, hashing and the string form depend
 * only on that product. A null product passed to the constructor or copy makes the Intrinsics
 * check throw before any field is set.
 */
package gift.live.event;

import com.alletec.redmarch.common.models.bean.gift.LiveParcelProduct;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 背包页面 点击 道具
 */
public final class LiveParcelProductClickEvent {

    @NotNull
    public final LiveParcelProduct product;

    public LiveParcelProductClickEvent(@NotNull LiveParcelProduct product) {
        super();
        Intrinsics.checkParameterIsNotNull(product, "product");
        this.product = product;
    }

    @NotNull
    public final LiveParcelProduct getProduct() {
        return this.product;
    }

    /**
     * Bit 0 of mask selects the event's existing product over the argument. With mask 1 the
     * product argument is ignored; with mask 0 the argument becomes the copy's product.
     */
    public static LiveParcelProductClickEvent copyWithDefaults(LiveParcelProductClickEvent event, LiveParcelProduct product, int mask, Object marker) {
        if ((mask & 1) != 0) {
            product = event.product;
        }

        return event.copy(product);
    }

    @NotNull
    public final LiveParcelProduct component1() {
        return this.product;
    }

    @NotNull
    public final LiveParcelProductClickEvent copy(@NotNull LiveParcelProduct product) {
        Intrinsics.checkParameterIsNotNull(product, "product");
        return new LiveParcelProductClickEvent(product);
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this != other) {
            if (other instanceof LiveParcelProductClickEvent) {
                LiveParcelProductClickEvent event = (LiveParcelProductClickEvent) other;
                // Distinct instances compare equal only if both are this type and their products
                // match under Intrinsics.areEqual.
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
        LiveParcelProduct product = this.product;
        return product != null ? product.hashCode() : 0;
    }

    @Override
    @NotNull
    public String toString() {
        return "LiveParcelProductClickEvent(product=" + this.product + ")";
    }
}
