/*
 * Mutable holder for a product id, a count and an optional name. toProto builds the matching
 * protobuf message from the current field values.
 */
package app.gift.model;

import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class GiftProductCount {
    public long productId;
    public int count;

    @Nullable
    public String name;

    /**
     * 获取赠送件数
     *
     * @return 礼物赠送件数.
     */
    public final int getCount() {
        return count;
    }

    /**
     * 获取商品Id
     *
     * @return 商品id.
     */
    public final long getProductId() {
        return productId;
    }

    /**
     * 获取商品名字
     *
     * @return 商品名字.
     */
    @Nullable
    public final String getName() {
        return name;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final void setProductId(long productId) {
        this.productId = productId;
    }

    public final void setName(@Nullable String name) {
        this.name = name;
    }

    @NotNull
    public final LZModelsPtlbuf.productIdCount toProto() {
        LZModelsPtlbuf.productIdCount.Builder newBuilder = LZModelsPtlbuf.productIdCount.newBuilder();
        Intrinsics.checkExpressionValueIsNotNull(newBuilder, "builder");
        newBuilder.setCount(this.count);
        newBuilder.setProductId(this.productId);
        // Protobuf string setters reject null, so a null name is replaced with an empty string and
        // stored back in the field. After toProto runs, getName returns that empty string instead
        // of null.
        if (this.name == null) {
            this.name = "";
        }
        newBuilder.setName(this.name);
        LZModelsPtlbuf.productIdCount build = newBuilder.build();
        Intrinsics.checkExpressionValueIsNotNull(build, "builder.build()");
        return build;
    }
}
