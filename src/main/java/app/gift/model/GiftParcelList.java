/*
 * Converts a parcel items response into a list of LiveParcelProduct in response order and keeps
 * the response's rcode. The list is built eagerly in the constructor and can later be replaced
 * through setParcels.
 */
package app.gift.model;

import com.alletec.redmarch.common.models.bean.gift.LiveParcelProduct;
import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public final class GiftParcelList {

    @NotNull
    public List<LiveParcelProduct> parcels;
    public int rcode;


    public GiftParcelList(@NotNull LZLiveBusinessPtlbuf.ResponseLiveParcelItems response) {
        Intrinsics.checkParameterIsNotNull(response, "response");
        this.parcels = new ArrayList();
        this.rcode = response.getRcode();
        // An empty item list yields an empty, non-null parcels list.
        for (LZModelsPtlbuf.liveParcelItem liveParcelItem : response.getItemsList()) {
            LiveParcelProduct from = LiveParcelProduct.from(liveParcelItem);
            // The response-level red value is copied onto every item and overwrites whatever
            // LiveParcelProduct.from set.
            from.red = response.getRed();
            List<LiveParcelProduct> list = this.parcels;
            Intrinsics.checkExpressionValueIsNotNull(from, "item");
            list.add(from);
        }
    }


    @NotNull
    public final List<LiveParcelProduct> getParcels() {
        return this.parcels;
    }

    public final void setParcels(@NotNull List<LiveParcelProduct> parcels) {
        Intrinsics.checkParameterIsNotNull(parcels, "<set-?>");
        this.parcels = parcels;
    }

    public final int getRcode() {
        return this.rcode;
    }

    public final void setRcode(int rcode) {
        this.rcode = rcode;
    }
}
