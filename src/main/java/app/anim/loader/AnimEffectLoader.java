/*
 * Turns effect descriptions from JSON, protobuf messages or gift data into LiveWebAnimEffect
 * models whose url points at a local effect package. Every builder goes through
 * resolveEffectPathWithHot. That method uses a non-empty url as it is; otherwise it looks the id
 * up through findAnimEffect, which tries the local DAO first and then the repository, and maps the
 * effect to a folder under AppPaths.effectDir. When that folder is missing it queues a download
 * and answers with an empty string, which the builders pass on as a null model or an empty url.
 * Results arrive through callbacks, and LiveEventReporter records the outcome of each lookup.
 */
package app.anim.loader;

import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import annotations.MethodMarker;

import app.effect.db.AnimEffectDao;
import app.effect.net.AnimEffectRepository;
import app.live.callback.Callback;
import app.live.gift.AnimEffect;
import app.live.gift.AnimResource;
import app.live.gift.LiveGiftEffect;
import app.live.gift.LiveGiftRepeatEffect;
import app.live.gift.LiveWebAnimEffect;
import app.live.gift.ResourceConfig;
import app.live.gift.ResourceItem;
import app.cache.CacheManager;
import app.cache.model.FileEntry;
import app.live.report.event.LiveEventReporter;
import app.ui.view.NumberFormatter;
import sdk.platform.base.util.common.AppPaths;
import app.core.NetworkUtils;
import common.text.TextCheckUtils;
import lib.shared.text.core.codec.ByteStrings;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnimEffectLoader {

    /**
     * Tag for this loader's log lines; refreshDownloads logs under its own tag.
     */
    public static final String LOG_TAG = "giftprocess-LiveWebAnimEffect";

    /**
     * 根据json数据生成对应的客户端模型
     *
     * @param object   json数据
     * @param callback 回调
     */
    public static void loadFromJson(JSONObject object, final Callback<LiveWebAnimEffect> callback) {
        // The model is filled in place, and its url is set only inside the path callback below, so
        // it is complete only when callback fires.
        final LiveWebAnimEffect effect = new LiveWebAnimEffect();
        // When object is null, or when any step below throws, callback is never invoked.
        if (object != null) {
            try {
                String defaultUrl = "";
                if (object.has("id")) {
                    effect.id = object.getLong("id");
                }
                if (object.has("weight")) {
                    effect.weight = object.getInt("weight");
                }
                // A missing "url" becomes the empty string, which makes resolveEffectPath look the
                // effect up by id.
                String url = object.has("url") ? object.getString("url") : defaultUrl;
                if (object.has("query")) {
                    effect.query = object.getString("query");
                }
                JSONObject resObj = null;
                effect.liveAnimEffectResList = new HashMap<>();
                if (object.has("res")) {
                    JSONArray resArray = object.getJSONArray("res");
                    // Only the first entry of "res" is used; any further entries are ignored.
                    if (resArray != null && resArray.length() > 0) {
                        resObj = resArray.getJSONObject(0);
                    }
                }
                // resObj stays null when "res" is absent or empty; a non-null result is stored
                // under its own key.
                AnimResource aer = AnimResource.fromJson(resObj);
                if (aer != null) {
                    effect.liveAnimEffectResList.put(aer.key, aer);
                }
                // The same timestamp goes into the model and into the lookup, and receiveUpdate is
                // passed as 0 here.
                long lastUpdated = effect.lastUpdated = System.currentTimeMillis();
                // The lookup goes by id only when url is empty; a non-empty "url" is the
                // resolved path itself.
                AnimEffectLoader.resolveEffectPath(effect.id, url, lastUpdated, 0L, new Callback<String>() {
                    @Override
                    public void onResult(String path) {
                        effect.url = path;
                        if (callback != null) {
                            callback.onResult(effect);
                        }
                    }
                });
            } catch (Exception e) {
                Logz.logException(e);
            }
        }
    }

    /**
     * 根据服务器端返回的参数，生成对应的客户端模型
     *
     * @param web      后台的数据
     * @param transId  交易id
     * @param callback 回调
     */
    public static void loadFromWebEffect(
            final LZModelsPtlbuf.webAnimEffect web,
            final int step,
            final int count,
            final long transId,
            final Callback<LiveWebAnimEffect> callback
    ) {
        // A null message is answered at once with a null model.
        if (web == null) {
            if (callback != null) {
                callback.onResult(null);
            }
            return;
        }
        String url = web.getUrl();
        final long id = web.getId();
        // Captured once so that the model and the lookup share one timestamp.
        final long lastUpdated = System.currentTimeMillis();
        AnimEffectLoader.resolveEffectPath(id, url, lastUpdated, transId, new Callback<String>() {
            @Override
            public void onResult(String url) {
                // The model is built only after the path is resolved, and url may be empty when
                // the package is not on disk yet.
                LiveWebAnimEffect effect = new LiveWebAnimEffect();
                effect.propCount = count;
                effect.propStep = step;
                effect.transactionId = transId;
                // currCount starts out equal to count, the total passed in by the caller.
                effect.currCount = count;
                effect.id = id;
                effect.url = url;
                effect.query = web.getQuery();
                effect.userType = 1;
                effect.liveAnimEffectResList = new HashMap<>();
                effect.lastUpdated = lastUpdated;
                List<LZModelsPtlbuf.animEffectRes> ars = web.getResList();
                if (ars != null && ars.size() > 0) {
                    // Each resource is keyed by its key, so a later entry with a repeated key
                    // replaces the earlier one.
                    for (LZModelsPtlbuf.animEffectRes ar : ars) {
                        AnimResource aer = new AnimResource(ar.getKey(), ar.getType(), ar.getUrl(), ar.getData());
                        effect.liveAnimEffectResList.put(aer.key, aer);
                    }
                }
                if (callback != null) {
                    callback.onResult(effect);
                }
            }
        });
    }

    /**
     * 根据资源类型加载礼物特效
     */
    @MethodMarker
    public static void loadEffectByType(LiveGiftEffect effect, Callback<LiveWebAnimEffect> callback) {
        // A null callback means a plain return; a null effect still gets a null answer.
        if (effect == null || callback == null) {
            if (callback != null) {
                callback.onResult(null);
            }
            return;
        }
        int resourceType = effect.getResourceType();
        // getResource() must return non-null here, because both package ids are read before the
        // type is checked.
        long webPkgId = effect.getResource().getWebPackageId();
        long svgaPkgId = effect.getResource().getSvgaPackageId();

        // Types 2 and 3 pick the web or the SVGA package id, type 1 yields null and type 5 takes
        // the native SVGA path; for any other type the callback is never invoked.
        switch (resourceType) {
            case 2:
                loadGiftEffect(resourceType, webPkgId, effect, callback);
                break;
            case 3:
                loadGiftEffect(resourceType, svgaPkgId, effect, callback);
                break;
            case 1:
                callback.onResult(null);
                break;
            case 5:
                loadNativeSvgaGift(effect, callback);
                break;
        }
    }

    /***
     * 根据效果id拉取AnimEffect对象
     */
    public static void fetchAnimEffect(final Callback<AnimEffect> animEffectCallback, long effectId) {
        // The repository answers through the same callback; findAnimEffect calls this only when
        // the DAO has no entry.
        AnimEffectRepository.getInstance().fetchEffect(animEffectCallback, effectId);
    }


    /**
     * 根据效果id获取配置文件路径
     */
    public static String getConfigPath(long effectId) {
        // Returns the empty string for a non-positive id, an id the DAO does not know, a missing
        // folder or a missing config.txt.
        if (effectId <= 0) {
            return "";
        }

        String configUrl = "";
        AnimEffect effect = AnimEffectDao.getInstance().getEffectById(effectId);
        if (effect == null) {
            return configUrl;
        }
        // The folder name is the effect id appended to AppPaths.effectDir; for id 42 the code
        // looks for config.txt inside effectDir + "42".
        File file = new File(AppPaths.effectDir + effect.id);
        if (file.exists() && file.isDirectory()) {
            File fileConfig = new File(file.getAbsolutePath(), "config.txt");
            if (fileConfig.isFile() && fileConfig.exists()) {
                configUrl = fileConfig.getAbsolutePath();
            }

        }
        return configUrl;
    }

    /**
     * 根据效果Id获取特效的url
     *
     * @param effectId id
     * @return url
     */
    public static String getEffectName(long effectId) {
        // Returns the stored url field of the effect, or an empty string when the DAO has no
        // entry.
        AnimEffect effect = AnimEffectDao.getInstance().getEffectById(effectId);
        return effect != null ? effect.url : "";
    }

    /***
     * 根据特效包id组装LiveWebAnimEffect
     */
    public static void loadGiftEffect(
            final int resourceType,
            final long effectId,
            final LiveGiftEffect effect,
            final Callback<LiveWebAnimEffect> callback
    ) {
        final LZModelsPtlbuf.liveGiftEffectResource web = effect.getResource();
        // The config path is read from disk synchronously, before the lookup starts, so it
        // reflects the state of the folder at call time.
        final String configPath = getConfigPath(effectId);
        // An empty url forces a lookup by the package id; effect.reserved serves as the lookup
        // timestamp and the transaction id as receiveUpdate.
        AnimEffectLoader.resolveEffectPath(effectId, "", effect.reserved, effect.getTransactionId(), new Callback<String>() {
            @Override
            public void onResult(String url) {

                // An empty path means the package is missing or the id was not positive, and the
                // caller then gets null instead of a model.
                if (!TextCheckUtils.isEmpty(url)) {
                    LiveWebAnimEffect lwae = new LiveWebAnimEffect();
                    lwae.id = effectId;
                    lwae.giftResourceType = resourceType;
                    lwae.url = url;
                    lwae.giftName = web.getGiftName();
                    lwae.senderAvatar = web.getImage();
                    lwae.receiverAvatar = web.getSenderCover();
                    lwae.receiverId = effect.getReceiverId();
                    lwae.configUrl = configPath;
                    lwae.query = web.getQuery();
                    // Effects from the server get the largest int weight; all others use the
                    // effect's own weight cast to int.
                    if (effect.isFromServer()) {
                        lwae.weight = Integer.MAX_VALUE;
                    } else {
                        lwae.weight = (int) effect.getWeight();
                    }
                    lwae.transactionId = effect.getTransactionId();
                    lwae.senderName = web.getSenderName();
                    lwae.receiverName = web.getReceiverName();
                    lwae.fromServer = effect.isFromServer();
                    lwae.lastUpdated = effect.reserved;
                    // When repeat data is present, its base, step, sum and current count are
                    // copied into the prop fields.
                    if (effect.getRepeatEffect() != null) {
                        LiveGiftRepeatEffect repeatEffect = effect.getRepeatEffect();
                        lwae.propBase = repeatEffect.getBase();
                        lwae.propStep = repeatEffect.getStep();
                        lwae.propCount = repeatEffect.getSum();
                        lwae.currCount = repeatEffect.getCount();
                        Logz.tag(LOG_TAG).info("LiveHitLayout repeatEffect = %s", repeatEffect.toString());
                    }
                    if (callback != null) {
                        callback.onResult(lwae);
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(null);
                    }
                }
            }
        });
    }

    /***
     * 加载native svga类型的礼物特效，并解析其资源配置
     */
    public static void loadNativeSvgaGift(
            final LiveGiftEffect effect,
            final Callback<LiveWebAnimEffect> callback
    ) {
        final LZModelsPtlbuf.liveGiftEffectResource web = effect.getResource();
        // Uses the V2 native SVGA package id; a non-positive id leads to an empty path and a null
        // answer.
        long effectId = effect.getResource().getNativeSvgaPackageIdV2();
        AnimEffectLoader.resolveEffectPath(effectId, "", effect.reserved, effect.getTransactionId(), new Callback<String>() {
            @Override
            public void onResult(String url) {
                // An empty path means the package folder is absent or the id is invalid, and
                // nothing is parsed.
                if (TextCheckUtils.isEmpty(url)) {
                    if (callback != null) {
                        callback.onResult(null);
                    }
                    return;
                }
                LiveWebAnimEffect lwae = new LiveWebAnimEffect();
                lwae.giftResourceType = 5;
                lwae.id = effectId;
                lwae.url = url;
                lwae.query = web.getQuery();
                lwae.giftName = web.getGiftName();
                lwae.senderAvatar = web.getImage();
                lwae.receiverAvatar = web.getSenderCover();
                lwae.receiverId = effect.getReceiverId();
                lwae.senderId = effect.getSenderId();
                lwae.lastUpdated = effect.reserved;
                //解析config
                String path = url + ResourceConfig.RESOURCE_LIST_FILE;
                File file = new File(path);
                // readFileAsString yields "" when the file cannot be read; new JSONObject("") then
                // throws, so the caller receives null.
                String config = readFileAsString(file);
                ResourceConfig conf = new ResourceConfig();
                JSONObject confObj;
                try {
                    confObj = new JSONObject(config);
                    Iterator keys = confObj.keys();
                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        if (ResourceConfig.NAME_KEY.equals(key)) {
                            conf.basePath = confObj.optString(key);
                        }
                        if (ResourceConfig.BASE_SRC_KEY.equals(key)) {
                            conf.name = url + confObj.optString(ResourceConfig.BASE_SRC_KEY);
                        }
                        if (ResourceConfig.GIFT_TYPE_KEY.equals(key)) {
                            conf.type = confObj.optInt(key);
                        }
                        // Keys made only of digits hold resource entries; a value under such a key
                        // that is not an object is skipped and the parse goes on.
                        if (NumberFormatter.isDigits(key)) {
                            ResourceItem ri = new ResourceItem();
                            JSONObject indObj = confObj.optJSONObject(key);
                            if (indObj == null) {
                                continue;
                            }
                            ri.resourceId = indObj.optLong(ResourceItem.ID_KEY);
                            ri.name = indObj.optString(ResourceItem.NAME_KEY);
                            ri.fullScreen = indObj.optInt(ResourceItem.FULL_SCREEN_KEY);
                            // Relative image, SVGA and audio sources are prefixed with the package
                            // url, and an empty source leaves its field unset.
                            String imgSrc = indObj.optString(ResourceItem.IMG_SRC_KEY);
                            if (!TextCheckUtils.isEmpty(imgSrc)) {
                                ri.imageSrc = url + imgSrc;
                            }
                            // Unlike the other fields this uses getString, so an entry without the
                            // SVGA key throws JSONException and the whole load answers null.
                            String svga = indObj.getString(ResourceItem.SVGA_SRC_KEY);
                            if (!TextCheckUtils.isEmpty(svga)) {
                                ri.svgaSrc = url + svga;
                            }
                            String audioSrc = indObj.optString(ResourceItem.AUDIO_SRC_KEY);
                            if (!TextCheckUtils.isEmpty(audioSrc)) {
                                ri.audioSrc = url + audioSrc;
                            }
                            conf.resources.put(key, ri);
                        }
                    }
                    // The type read from the config also becomes the model's nativeSvgaType.
                    lwae.config = conf;
                    lwae.nativeSvgaType = conf.type;
                    if (callback != null) {
                        callback.onResult(lwae);
                    }
                } catch (JSONException e) {
                    Logz.tag(LOG_TAG).error(" Exception : " + e);
                    if (callback != null) {
                        callback.onResult(null);
                    }
                }
            }
        });
    }

    /**
     * 根据特效id查找本地特效文件路径并回调，之后刷新特效下载
     *
     * @param effectId 效果id
     */
    public static void resolveEffectPath(final long effectId, final String url, final long lastUpdated,
                                         final long receiveUpdate, final Callback<String> callback) {
        // Always requests the batch download refresh once the lookup has answered.
        resolveEffectPathWithHot(effectId, url, lastUpdated, receiveUpdate, callback, true);
    }

    /**
     * @param callback      回调
     * @param downHotEffect true 时回调后再批量刷新特效下载
     */
    public static void resolveEffectPathWithHot(
            final long effectId,
            final String url,
            final long lastUpdated,
            final long receiveUpdate,
            final Callback<String> callback,
            final boolean downHotEffect
    ) {
        Logz.tag(LOG_TAG).info("effectId = %d, downLoadHot = %b", effectId, downHotEffect);
        // A non-empty url answers itself at once; lookup happens only for an empty url and a
        // positive id.
        if (!TextCheckUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onResult(url);
            }
            return;
        }
        // A non-positive id with an empty url answers "" without touching the DAO.
        if (effectId <= 0) {
            if (callback != null) {
                callback.onResult("");
            }

            return;
        }
        // findAnimEffect may answer synchronously from the DAO or later from the repository, and
        // the effect it passes can be null.
        findAnimEffect(effectId, lastUpdated, receiveUpdate, new Callback<AnimEffect>() {
            @Override
            public void onResult(AnimEffect effect) { //effect可能为空

                // A failed fetch is reported with code 3 and replaced by a stub that carries only
                // the id, so the folder check and the download below still run for it.
                if (effect == null) {
                    LiveEventReporter.reportPakUseIfChanged(effectId, 3, "请求服务端没有或者请求失败", receiveUpdate);
                    Logz.tag(LOG_TAG).debug("animEffect = null");
                    effect = new AnimEffect();
                    effect.id = effectId;
                }

                File file = new File(AppPaths.effectDir + effect.id);
                boolean effectExists = false;
                if (file.exists() && file.isDirectory()) {
                    File fileWeb = new File(file.getAbsolutePath(), "index.html");
                    File fileSvga = new File(file.getAbsolutePath(), "index.svga");
                    if (fileWeb.isFile() && fileWeb.exists()) {
                        Logz.tag(LOG_TAG).debug("fileWeb exists");
                        if (callback != null) {
                            callback.onResult("file://" + fileWeb.getAbsolutePath());
                        }
                        LiveEventReporter.reportPakUseIfChanged(effect.id, 0, "成功", receiveUpdate);
                    } else if (fileSvga.isFile() && fileSvga.exists()) {
                        Logz.tag(LOG_TAG).debug("fileSvga exists");
                        if (callback != null) {
                            callback.onResult(fileSvga.getAbsolutePath());
                        }
                        LiveEventReporter.reportPakUseIfChanged(effect.id, 0, "成功", receiveUpdate);
                    } else {
                        if (callback != null) {
                            // getEffectUrl returns the same folder path without the trailing
                            // separator.
                            callback.onResult(file.getAbsolutePath() + File.separator);
                        }
                        LiveEventReporter.reportPakUseIfChanged(effect.id, 0, "成功", receiveUpdate);
                    }
                    effectExists = true;
                }

                // The timestamps are stored on the effect before any download, so the effect
                // handed to the download manager already carries them.
                effect.startTime = lastUpdated;
                effect.endTime = receiveUpdate;
                // Without a folder the package is downloaded, code 1 is reported and the caller
                // gets "", so callers must treat an empty path as not ready yet.
                if (!effectExists) {
                    Logz.tag(LOG_TAG).debug("animEffect not exists");
                    downloadAnimEffect(effect, true);
                    LiveEventReporter.reportPakUseIfChanged(effect.id, 1, "本地没有特效文件", receiveUpdate);
                    if (callback != null) {
                        callback.onResult("");
                    }
                }

                // The batch refresh runs after the callback, and it also runs when the folder
                // already existed.
                if (downHotEffect) {
                    refreshDownloads(0);
                }
            }
        });
    }

    /**
     * 下载某个特效
     */
    public static void downloadAnimEffect(AnimEffect effect, boolean needRecord) {

        // A null effect is ignored.
        if (effect == null) {
            return;
        }
        Logz.tag(LOG_TAG).info("downloadAnimEffect effectId : %s  needEvent : %b", effect.id, needRecord);
        // The stored state is set to 0 before the manager starts the download, and scene 0 is
        // passed along.
        AnimEffectDao.getInstance().updateState(effect.id, 0);
        AnimEffectManager.getInstance().doDownload(effect, needRecord, 0);
    }

    /**
     * 批量下载特效下载任务
     */
    public static void refreshDownloads(int scenendid) {

        // Entries are removed in place from the list the repository returns; walking from the end
        // keeps removal by index from skipping any element.
        List<AnimEffect> effects = AnimEffectRepository.getInstance().getAllEffects();
        List<AnimEffect> needDownLoads = new ArrayList<>();
        for (int i = effects.size() - 1; i >= 0; i--) {
            // An id of 0 is passed over: it stays in the list but is never queued.
            if (effects.get(i).id == 0) {
                continue;
            }
            // Effects the repository reports as enabled, or whose folder exists, are dropped and
            // the rest are queued; with ids 5 (enabled), 7 (folder present) and 9 (neither), only
            // 9 is queued.
            if (AnimEffectRepository.getInstance().isEnabled(effects.get(i).id)) {
                effects.remove(i);
            } else {
                File file = new File(AppPaths.effectDir + effects.get(i).id);
                if (file.exists() && file.isDirectory()) {
                    effects.remove(i);
                } else {
                    needDownLoads.add(effects.get(i));
                    Logz.tag("giftprocess-AnimEffect").info("add animEffect id = %s", effects.get(i).id);
                }
            }
        }

        // The queue is handed over even when it is empty, tagged with the given scene id.
        AnimEffectManager.getInstance().addEffects(needDownLoads, scenendid);
    }

    /**
     * 根据id获取效果本地文件地址
     */
    public static void getEffectUrl(final long effectId, final long lastUpdated,
                                    final long receiveUpdate, final Callback<String> callback) {
        Logz.tag(LOG_TAG).info("getUrl effectId = %d", effectId);
        // callback must be non-null, since it is invoked here without a check.
        if (effectId <= 0) {
            callback.onResult("");
            return;
        }
        findAnimEffect(effectId, lastUpdated, receiveUpdate, new Callback<AnimEffect>() {
            @Override
            public void onResult(AnimEffect effect) {
                // Unlike resolveEffectPathWithHot, a missing effect only gives "" and starts no
                // download.
                if (effect == null) {
                    callback.onResult("");
                    return;
                }
                if (effect != null) {
                    File file = new File(AppPaths.effectDir + effect.id);
                    if (file.exists() && file.isDirectory()) {
                        File fileWeb = new File(file.getAbsolutePath(), "index.html");
                        File fileSvga = new File(file.getAbsolutePath(), "index.svga");
                        if (fileWeb.isFile() && fileWeb.exists()) {
                            callback.onResult("file://" + fileWeb.getAbsolutePath());
                            return;
                        } else if (fileSvga.isFile() && fileSvga.exists()) {
                            callback.onResult(fileSvga.getAbsolutePath());
                            return;
                        } else {
                            // The bare folder path is returned here without a trailing separator.
                            callback.onResult(file.getAbsolutePath());
                            return;
                        }
                    }
                }

                // Reached only when the effect's folder does not exist.
                callback.onResult("");
            }
        });
    }

    /**
     * 读取文件内容为字符串
     */
    public static String readFileAsString(File file) {
        String result = "";
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            // The buffer is sized from available() and filled by one read call; on any exception
            // the stack trace is printed and the result stays "".
            byte[] buf = new byte[in.available()];
            in.read(buf);
            result = ByteStrings.toText(buf, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 记录特效结果
     *
     * @param effectId    特效id
     * @param description 描述
     * @param timeStamp   时间戳
     */
    public static void recordEffectEvent(long effectId, int isDelete, String description, long timeStamp) {
        // A new entry is written and reported only when none is stored for this id, or when the
        // stored timestamp or isDelete value differs, so repeated calls with the same pair report
        // once.
        FileEntry fi = CacheManager.getInstance().getBackupFileEntry(effectId);
        if (fi == null || fi.lastAccess != timeStamp || fi.version != isDelete) {
            // The cache entry's fields are reused: createdAt holds the effect id, path the network
            // type, lastAccess the timestamp and version the isDelete code.
            FileEntry file = new FileEntry();
            file.createdAt = effectId;
            file.path = NetworkUtils.getNetworkType();
            file.valid = true;
            file.lastAccess = timeStamp;
            file.version = isDelete;

            CacheManager.getInstance().putBackupFileEntry(effectId, file);
            LiveEventReporter.reportPakUseResult(file, isDelete, description);
        }
    }

    /**
     * Answers synchronously from the DAO when the effect is stored; otherwise it starts a
     * repository fetch that answers later and reports the missing local record, with code 4 plus
     * the time elapsed since lastUpdated, and with code 2.
     */
    public static void findAnimEffect(final long effectId, final long lastUpdated,
                                      final long receiveUpdate, final Callback<AnimEffect> callback) {
        AnimEffect animEffect = AnimEffectDao.getInstance().getEffectById(effectId);
        if (animEffect == null) {
            AnimEffectLoader.fetchAnimEffect(callback, effectId);

            // These reports run right after the fetch starts, without waiting for it to finish.
            LiveEventReporter.reportRewardEffectShowResult(lastUpdated, receiveUpdate, 4, effectId, System.currentTimeMillis() - lastUpdated, "数据库没有特效包信息", getEffectName(effectId));
            LiveEventReporter.reportPakUseIfChanged(effectId, 2, "本地没有特效包信息", receiveUpdate);
        } else {
            callback.onResult(animEffect);
        }
    }
}
