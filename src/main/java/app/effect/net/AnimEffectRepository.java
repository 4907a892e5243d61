/*
 * Fetches animation effect packages from the server through protobuf Rx tasks and keeps the
 * results in memory. fetchEffect asks for one product's package, stores it in the local table via
 * PackageInfoMapper on the io thread, and hands it to a callback on the main thread. loadEffects
 * asks for a custom list whose type picks the target: type 1 refills effectList, any other type
 * refills effectsById, and type 2 requests are throttled to one per 30 seconds while the map is
 * non-empty. Both paths report request and response timing to LiveEventReporter, using 255 as the
 * code when the request fails.
 */
package app.effect.net;

import com.dorvinia.lizhifm.itnet2.remote.PBRxTask;
import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import common.util.StringUtils;
import app.effect.db.AnimEffectDao;
import app.effect.log.LogTag;
import app.live.callback.BaseObserver;
import app.live.callback.Callback;
import app.live.gift.AnimEffect;
import app.live.report.event.LiveEventReporter;

import io.reactivex.Observable;

import net.torranor.HeadBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class AnimEffectRepository {

    public static final int TIMEOUT_MS = 30000;

    public static class RepositoryHolder {
        public static AnimEffectRepository INSTANCE = new AnimEffectRepository();

        public static AnimEffectRepository getInstance() {
            return INSTANCE;
        }
    }

    public static AnimEffectRepository getInstance() {
        return RepositoryHolder.getInstance();
    }

    public static final String LOG_TAG = LogTag.PREFIX + "AnimEffect";
    public List<AnimEffect> effectList = new ArrayList<AnimEffect>();
    public String performanceId = "";  // 服务器返回的动画列表标识,请求自定义动画包时带上
    /**
     * Filled by loadEffects for types other than 1, keyed by productId; its size also gates the
     * type-2 throttle.
     */
    public ConcurrentHashMap<Long, AnimEffect> effectsById = new ConcurrentHashMap<>();
    /**
     * Enabled flags per product, written only through setEnabled; isEnabled treats a product with
     * no entry as disabled.
     */
    public ConcurrentHashMap<Long, Boolean> enabledById = new ConcurrentHashMap<>();
    /**
     * Time of the last type-2 request that passed the throttle; 0 means none since construction or
     * reset.
     */
    public long lastRequestTime = 0L;

    /**
     * Stores the response's package as a new row at state 0 with nothing deleted, then returns the
     * same response so it can sit inside a map step.
     */
    public static LZLiveBusinessPtlbuf.ResponseLiveAnimationPackageInfo cacheAnimationPackage(
            LZLiveBusinessPtlbuf.ResponseLiveAnimationPackageInfo response)
            throws Exception {
        AnimEffectDao.getInstance().replaceAndDelete(
                Collections.singletonList(response.getPackage()), null);
        return response;
    }

    public boolean isEnabled(long productID) {
        return enabledById.containsKey(productID) && enabledById.get(productID);
    }

    public void fetchEffect(Callback<AnimEffect> callback, long productID) {
        long sendTime = System.currentTimeMillis();
        LiveEventReporter.reportPakRequestInfoSingle(productID);
        // The mapper runs before observeOn, so the database write happens on the io thread while
        // the callback runs on the main thread. When the response carries no package neither the
        // callback nor the response report fires; when fromProto gives null the callback receives
        // null and the report uses empty url and md5.
        requestAnimationPackage(productID)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(PackageInfoMapper.INSTANCE)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LZLiveBusinessPtlbuf.ResponseLiveAnimationPackageInfo>() {
                    @Override
                    public void handleNext(LZLiveBusinessPtlbuf.ResponseLiveAnimationPackageInfo t) {
                        if (t.hasPackage()) {
                            AnimEffect effect = AnimEffect.fromProto(t.getPackage());
                            callback.onResult(effect);
                            LiveEventReporter.reportPakResponseInfoSingle(t.getRcode(),(int)(System.currentTimeMillis() - sendTime),
                                    productID,effect == null ? "" : effect.url,effect == null ? "" : effect.md5);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        LiveEventReporter.reportPakResponseInfoSingle(255,
                                (int)(System.currentTimeMillis() - sendTime), productID,"","");
                        super.onError(t);
                    }
                });
    }

    public void loadEffects(final int type) {
        if (type == 2) {
            // Type-2 throttle: with effects cached and the last request at 0 ms, a call at 10000
            // ms returns at once and one at 31000 ms goes ahead. The time is stored before the
            // request, so a failing request still holds back the next one for 30 seconds while the
            // map has entries.
            if (System.currentTimeMillis() - lastRequestTime < TIMEOUT_MS
                    && effectsById.size() > 0) {
                return;
            }

            lastRequestTime = System.currentTimeMillis();
        }

        LiveEventReporter.reportPakRequestInfoCustom(type,performanceId);
        final long sendTime = System.currentTimeMillis();
        requestCustomPackages(type,performanceId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LZLiveBusinessPtlbuf.ResponseLiveCustomAnimationPackages>() {
                    @Override
                    public void handleNext(LZLiveBusinessPtlbuf.ResponseLiveCustomAnimationPackages t) {
                        Logz.tag(LOG_TAG).debug("getAnimEffectInfoList size = %d, type = %d,rcode = %d",t.getPackagesCount(),type,t.getRcode());
                        // The target collection is cleared only for a zero rcode, so a failed
                        // response keeps the previous contents; packages that fromProto cannot
                        // convert are skipped.
                        if (t.hasRcode() && t.getRcode() == 0) {
                            if (type == 1) {
                                effectList.clear();
                            } else {
                                effectsById.clear();
                            }
                            for (LZModelsPtlbuf.animEffectPak animEffectPak : t.getPackagesList()) {

                                AnimEffect effect = AnimEffect.fromProto(animEffectPak);
                                if (effect == null) {
                                    continue;
                                }

                                if (type == 1) {
                                    effectList.add(effect);
                                } else {
                                    effectsById.put(effect.productId, effect);
                                }
                            }
                        }
                        // performanceId is taken whenever present, even with a non-zero rcode, and
                        // the response report below sends the updated value.
                        if (t.hasPerformanceId()) {
                            performanceId = t.getPerformanceId();
                        }

                        LiveEventReporter.reportPakResponseInfoCustom(t.getRcode(),  (int) (System.currentTimeMillis() - sendTime),
                                performanceId,t.getPackagesCount());
                    }

                    @Override
                    public void onError(Throwable t) {
                        LiveEventReporter.reportPakResponseInfoCustom(255,
                                (int) (System.currentTimeMillis() - sendTime),performanceId,0);
                        super.onError(t);
                    }
                });
    }

    /**
     * Returns the live list itself, so later loadEffects calls change what the caller holds.
     */
    public List<AnimEffect> getAllEffects() {
        return effectList;
    }

    public AnimEffect getEffectById(long id) {
        return effectsById.get(id);
    }

    /**
     * Clearing lastRequestTime lets the next type-2 load skip the throttle; the cached effects and
     * enabled flags stay as they are.
     */
    public void reset() {
        performanceId = "";
        lastRequestTime = 0L;
    }


    public Observable<LZLiveBusinessPtlbuf.ResponseLiveAnimationPackageInfo> requestAnimationPackage(
            long productID) {
        LZLiveBusinessPtlbuf.RequestLiveAnimationPackageInfo.Builder requestBuilder =
                LZLiveBusinessPtlbuf.RequestLiveAnimationPackageInfo.newBuilder();

        LZLiveBusinessPtlbuf.ResponseLiveAnimationPackageInfo.Builder responseBuilder =
                LZLiveBusinessPtlbuf.ResponseLiveAnimationPackageInfo.newBuilder();

        PBRxTask<LZLiveBusinessPtlbuf.RequestLiveAnimationPackageInfo.Builder,
                LZLiveBusinessPtlbuf.ResponseLiveAnimationPackageInfo.Builder> rxTask =
                new PBRxTask<>(requestBuilder, responseBuilder);
        rxTask.setOP(4698);
        rxTask.lazySetParam(it -> {
            it.setHead(HeadBuilder.buildHead());
            it.setProductId(productID);
        });

        // Each emitted response builder is turned into its built message.
        return rxTask.observe()
                .map(LZLiveBusinessPtlbuf.ResponseLiveAnimationPackageInfo.Builder::build);
    }

    public Observable<LZLiveBusinessPtlbuf.ResponseLiveCustomAnimationPackages> requestCustomPackages(
            int type, String performanceId) {
        LZLiveBusinessPtlbuf.RequestLiveCustomAnimationPackages.Builder requestBuilder =
                LZLiveBusinessPtlbuf.RequestLiveCustomAnimationPackages.newBuilder();

        LZLiveBusinessPtlbuf.ResponseLiveCustomAnimationPackages.Builder responseBuilder =
                LZLiveBusinessPtlbuf.ResponseLiveCustomAnimationPackages.newBuilder();

        PBRxTask<LZLiveBusinessPtlbuf.RequestLiveCustomAnimationPackages.Builder,
                LZLiveBusinessPtlbuf.ResponseLiveCustomAnimationPackages.Builder> rxTask =
                new PBRxTask<>(requestBuilder, responseBuilder);
        rxTask.setOP(4699);
        rxTask.lazySetParam(it -> {
            it.setHead(HeadBuilder.buildHead());
            it.setType(type);
            // performanceId is sent only when non-empty, so the first request after construction
            // or reset goes without it.
            if (!StringUtils.isEmpty(performanceId)) {
                it.setPerformanceId(performanceId);
            }
        });

        return rxTask.observe().map(LZLiveBusinessPtlbuf.ResponseLiveCustomAnimationPackages.Builder::build);
    }

    public void setEnabled(long productID, boolean isEnabled) {
        enabledById.put(productID, isEnabled);
    }
}
