package app.effect.net;

import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;

import k.b.v0.o_2;

public final class PackageInfoMapper implements o_2 {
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
