/*
 * Maps each ResponseLiveAnimationPackageInfo to itself after writing its package to the local
 * effect table; any other input type fails the cast with ClassCastException. One shared instance
 * is used.
 */
package app.effect.net;

import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;

import io.reactivex.functions.Function;

public final class PackageInfoMapper implements Function {
    public static final PackageInfoMapper INSTANCE = new PackageInfoMapper();

    private PackageInfoMapper() {
    }

    @Override
    public final Object apply(Object pak) throws Exception {
        LZLiveBusinessPtlbuf.ResponseLiveAnimationPackageInfo it = (LZLiveBusinessPtlbuf.ResponseLiveAnimationPackageInfo) pak;
        AnimEffectRepository.cacheAnimationPackage(it);
        return it;
    }
}
