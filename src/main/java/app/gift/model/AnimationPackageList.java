/*
 * Converts a custom animation packages response into a map of AnimEffect keyed by product id. The
 * constructor always copies rcode and performanceId, but it reads the packages only when its first
 * argument equals 2; otherwise the map stays empty. The packages list starts empty and is not
 * filled from the response at all; it changes only through setPackages.
 */
package app.gift.model;

import app.live.gift.AnimEffect;
import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AnimationPackageList {
    public final int rcode;

    @NotNull
    public final Map<Long, AnimEffect> packagesById;

    @NotNull
    public List<AnimEffect> packages;

    @Nullable
    public final String performanceId;


    public AnimationPackageList(int i, @NotNull LZLiveBusinessPtlbuf.ResponseLiveCustomAnimationPackages response) {
        Intrinsics.checkParameterIsNotNull(response, "response");
        this.rcode = response.getRcode();
        // A ConcurrentHashMap rejects null keys and values, which is why null AnimEffect results
        // are filtered out before each put below.
        this.packagesById = new ConcurrentHashMap<>();
        this.packages = new ArrayList<>();
        this.performanceId = response.getPerformanceId();
        if (i == 2) {
            List<LZModelsPtlbuf.animEffectPak> packagesList = response.getPackagesList();
            boolean empty = true;
            if (!(packagesList == null || packagesList.isEmpty())) {
                empty = false;
            }
            // A null or empty packages list skips the loop and leaves the map empty.
            if (!empty) {
                for (LZModelsPtlbuf.animEffectPak animEffectPak : response.getPackagesList()) {
                    AnimEffect animEffectFromProto = AnimEffect.fromProto(animEffectPak);
                    // Entries that AnimEffect.fromProto cannot convert are dropped. When a product
                    // id appears twice, the later entry replaces the earlier one.
                    if (animEffectFromProto != null) {
                        Intrinsics.checkExpressionValueIsNotNull(animEffectPak, "effect");
                        AnimEffect animEffectPut = this.packagesById.put(animEffectPak.getProductId(), animEffectFromProto);
                    }
                }
            }
        }
    }


    public final int getRcode() {
        return this.rcode;
    }


    @NotNull
    public final Map<Long, AnimEffect> getPackagesById() {
        return this.packagesById;
    }


    @NotNull
    public final List<AnimEffect> getPackages() {
        return this.packages;
    }

    public final void setPackages(@NotNull List<AnimEffect> packages) {
        Intrinsics.checkParameterIsNotNull(packages, "<set-?>");
        this.packages = packages;
    }


    @Nullable
    public final String getPerformanceId() {
        return this.performanceId;
    }
}
