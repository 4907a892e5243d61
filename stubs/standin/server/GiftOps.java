package standin.server;

import com.alletec.redmarch.RedMarchBusiness;
import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in server (not part of the app): the gift ops, computed from the {@link Wallets}
 * state of the server. The shop's gift groups (4690) and the quantity choices (4692) are the
 * server's catalogue; each account starts with {@link #START_COINS} coins (24586) and
 * {@link #START_PARCELS} of each parcel item (4784). Sending a gift (4689) takes price x count x
 * receivers from the sender's coins, adds charm value (the price) x count to each seated receiver's
 * charm (LiveOps), and answers the new balance and the gift's effect, whose
 * repeat effect counts the combo: the first send of a combo opens a transaction for its quantity;
 * a later send that carries its id counts the combo's hits so far, and each hit not yet paid takes
 * the quantity again (the effect's sum is quantity x (1 + hits)). Using a parcel item (4785) takes
 * the same way, per receiver, from the parcel. A gift of {@link #WEB_GIFTS} plays its package as an
 * H5 page (webPackageId), another gift priced {@link #SVGA_PRICE} or more as an SVGA effect
 * (svgaPackageId). Each effect sent is kept under its live id for the room's polling (4693).
 * rcode 0 is success, 1 no session, 2 not enough coins, 3 unknown gift. Each gift has an effect
 * package under its product id (4698 one package, 4699 all of them): a zip made here, served at
 * {@link #EFFECT_PATH}?id=, holding index.svga (a deflated SVGA 2 movie of {@link #EFFECT_FRAMES}
 * frames at 20 fps) or, for a web gift, an index.html page naming the gift; a mount's movie is
 * served at {@link #MOUNT_PATH}; 4698 answers rcode 1 for an id that is no gift. A gift of
 * {@link #TREASURE_GIFTS} is a trade-treasure blind box (nativeSvgaPackageIdV2, SVGA type 5): its
 * package holds resourceList.json (giftType 5, baseSrc base.svga, one entry per prize of
 * {@link #TREASURE_PRIZES} with its svga and image) and those files; each send draws the sender's
 * next prize in turn ({@link Wallets#draws}) and names it in the effect's query (imageId).
 */
public final class GiftOps implements OpModule {
    public static final int OP_GIVE_GIFT = 4689;
    public static final int OP_GIFT_GROUP = 4690;
    public static final int OP_GIFT_COUNT_LIST = 4692;
    public static final int OP_PARCEL_ITEMS = 4784;
    public static final int OP_USE_PARCEL_ITEM = 4785;
    public static final int OP_COIN_COUNT = 24586;
    public static final int OP_EFFECT_PACKAGE = 4698;
    public static final int OP_EFFECT_PACKAGES = 4699;
    public static final String EFFECT_PATH = "/effect/pak";
    /** a mount's SVGA movie */
    public static final String MOUNT_PATH = "/effect/mount.svga";
    public static final int EFFECT_FRAMES = 40;
    public static final int START_COINS = 1000;
    public static final int START_PARCELS = 3;
    public static final int SVGA_PRICE = 100;
    private static final int[] COUNTS = {1, 10, 66, 99, 188, 520, 1314};

    /** The catalogue: group id -> title, product id -> product, parcel item id -> name. */
    private static final Map<Long, LZModelsPtlbuf.liveGiftProduct> PRODUCTS = new LinkedHashMap<>();
    private static final Map<Long, String> PARCEL_ITEMS = new LinkedHashMap<>();
    /** the gifts whose effect is an H5 page (webPackageId; their package holds index.html) */
    private static final java.util.Set<Long> WEB_GIFTS = new java.util.HashSet<>();
    /** the trade-treasure gifts (nativeSvgaPackageIdV2; their package holds resourceList.json) */
    public static final java.util.Set<Long> TREASURE_GIFTS = new java.util.HashSet<>();
    /** the prizes of a treasure package, by image id, drawn in this order */
    public static final String[] TREASURE_PRIZES = {"1", "2", "3"};

    static {
        product(101, "Rose", 1, false);
        product(102, "Heart", 10, true);
        product(103, "Rocket", 100, true);
        product(104, "Castle", 200, true);
        WEB_GIFTS.add(104L);
        product(105, "Treasure", 300, false);
        TREASURE_GIFTS.add(105L);
        PARCEL_ITEMS.put(201L, "Rose card");
    }

    private static void product(long id, String name, int price, boolean multiple) {
        PRODUCTS.put(id, LZModelsPtlbuf.liveGiftProduct.newBuilder().setProductId(id).setType(1).setRawData(name)
                .setName(name).setPrice(price).setGiftCount(1).setValue(price).setCharmValue(price).setCover("").setMultiple(multiple).build());
    }

    /** Coins, parcels and open combos of each account. */
    public static final class Wallets {
        private static final Map<ServerState, Wallets> WALLETS = new WeakHashMap<>();
        public final Map<Long, Integer> coins = new ConcurrentHashMap<>();
        /** uid -> (item id -> count) */
        public final Map<Long, Map<Long, Integer>> parcels = new ConcurrentHashMap<>();
        /** transaction id -> {quantity, hits paid} of the combo */
        public final Map<Long, int[]> combos = new ConcurrentHashMap<>();
        /** uid -> the mount the user rides into rooms (its enter notice carries it, 4618) */
        public final Map<Long, LZModelsPtlbuf.userMount> mounts = new ConcurrentHashMap<>();
        /** live id -> the effects of the gifts and parcel items sent in it, oldest first */
        public final Map<Long, java.util.List<LZModelsPtlbuf.liveGiftEffect>> sent = new ConcurrentHashMap<>();
        /** uid -> treasure draws made so far (the next draw is the prize after them, in turn) */
        public final Map<Long, Integer> draws = new ConcurrentHashMap<>();
        private final AtomicLong transactions = new AtomicLong(System.currentTimeMillis());

        public static synchronized Wallets of(ServerState state) {
            return WALLETS.computeIfAbsent(state, s -> new Wallets());
        }

        int coinsOf(long uid) {
            return coins.computeIfAbsent(uid, u -> START_COINS);
        }

        /**
         * {quantity, hits to pay, hits so far} of a send: a new combo of count gifts, or the open
         * one, which takes count as its hits so far.
         */
        int[] comboOf(long transactionId, int count) {
            int[] open = combos.get(transactionId);
            if (open == null) {
                return new int[] {count, 1, 0};
            }
            int newHits = Math.max(0, count - open[1]);
            return new int[] {open[0], newHits, open[1] + newHits};
        }

        void keep(long transactionId, int[] combo) {
            combos.put(transactionId, new int[] {combo[0], combo[2]});
        }

        void record(LZModelsPtlbuf.liveGiftEffect effect) {
            sent.computeIfAbsent(effect.getLiveId(), id -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(effect);
        }

        Map<Long, Integer> parcelsOf(long uid) {
            return parcels.computeIfAbsent(uid, u -> {
                Map<Long, Integer> own = new ConcurrentHashMap<>();
                for (Long item : PARCEL_ITEMS.keySet()) {
                    own.put(item, START_PARCELS);
                }
                return own;
            });
        }
    }

    /** The effect package of a gift: a zip with index.svga, or index.html for a web gift (the same bytes each time, so its md5 holds). */
    static byte[] effectZip(long id) throws java.io.IOException, org.json.JSONException {
        java.io.ByteArrayOutputStream zip = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream z = new java.util.zip.ZipOutputStream(zip)) {
            if (TREASURE_GIFTS.contains(id)) {
                org.json.JSONObject list = new org.json.JSONObject().put("name", PRODUCTS.get(id).getName())
                        .put("baseSrc", "base.svga").put("giftType", 5);
                entry(z, "base.svga", svga());
                for (String prize : TREASURE_PRIZES) {
                    list.put(prize, new org.json.JSONObject().put("id", Long.parseLong(prize)).put("name", "Prize " + prize)
                            .put("isFullScreen", 0).put("imgSrc", prize + ".png").put("svgaSrc", prize + ".svga"));
                    entry(z, prize + ".svga", svga());
                    entry(z, prize + ".png", new byte[0]);
                }
                entry(z, "resourceList.json", list.toString().getBytes("UTF-8"));
                z.finish();
                return zip.toByteArray();
            }
            boolean web = WEB_GIFTS.contains(id);
            java.util.zip.ZipEntry entry = new java.util.zip.ZipEntry(web ? "index.html" : "index.svga");
            entry.setTime(0L);
            z.putNextEntry(entry);
            z.write(web ? ("<html><body>" + PRODUCTS.get(id).getName() + "</body></html>").getBytes("UTF-8") : svga());
            z.closeEntry();
        }
        return zip.toByteArray();
    }

    private static void entry(java.util.zip.ZipOutputStream z, String name, byte[] bytes) throws java.io.IOException {
        java.util.zip.ZipEntry entry = new java.util.zip.ZipEntry(name);
        entry.setTime(0L);
        z.putNextEntry(entry);
        z.write(bytes);
        z.closeEntry();
    }

    /** An SVGA 2 movie: the deflated MovieEntity of {@link #EFFECT_FRAMES} frames at 20 fps, 300 x 300. */
    static byte[] svga() throws java.io.IOException {
        java.io.ByteArrayOutputStream params = new java.io.ByteArrayOutputStream();
        com.google.protobuf.CodedOutputStream p = com.google.protobuf.CodedOutputStream.newInstance(params);
        p.writeFloat(1, 300f);
        p.writeFloat(2, 300f);
        p.writeInt32(3, 20);
        p.writeInt32(4, EFFECT_FRAMES);
        p.flush();
        java.io.ByteArrayOutputStream movie = new java.io.ByteArrayOutputStream();
        com.google.protobuf.CodedOutputStream m = com.google.protobuf.CodedOutputStream.newInstance(movie);
        m.writeBytes(2, com.google.protobuf.ByteString.copyFrom(params.toByteArray()));
        m.flush();
        java.io.ByteArrayOutputStream svga = new java.io.ByteArrayOutputStream();
        try (java.util.zip.DeflaterOutputStream d = new java.util.zip.DeflaterOutputStream(svga)) {
            d.write(movie.toByteArray());
        }
        return svga.toByteArray();
    }

    /** The effects sent in the live after the given timestamp (the room's gift-effect polling, 4693). */
    static LZModelsPtlbuf.liveGiftEffects sentAfter(ServerState state, long liveId, long timestamp) {
        LZModelsPtlbuf.liveGiftEffects.Builder effects = LZModelsPtlbuf.liveGiftEffects.newBuilder();
        for (LZModelsPtlbuf.liveGiftEffect effect : Wallets.of(state).sent.getOrDefault(liveId, java.util.Collections.emptyList())) {
            if (effect.getTimestamp() > timestamp) {
                effects.addEffects(effect);
            }
        }
        return effects.build();
    }

    static LZModelsPtlbuf.animEffectPak effectPak(Call call, long id) throws Exception {
        return LZModelsPtlbuf.animEffectPak.newBuilder().setProductId(id).setId(id)
                .setUrl(call.server.url() + EFFECT_PATH + "?id=" + id).setMd5(UploadOps.md5(effectZip(id))).build();
    }

    @Override
    public void register(OpRegistry registry) {
        registry.http(MOUNT_PATH, (method, path, headers, body, server) -> svga());
        registry.http(EFFECT_PATH, (method, path, headers, body, server) -> {
            long id = Long.parseLong(path.substring(path.indexOf("id=") + 3));
            return PRODUCTS.containsKey(id) ? effectZip(id) : null;
        });
        registry.op(OP_EFFECT_PACKAGE, call -> {
            long id = LZLiveBusinessPtlbuf.RequestLiveAnimationPackageInfo.parseFrom(call.body).getProductId();
            LZLiveBusinessPtlbuf.ResponseLiveAnimationPackageInfo.Builder resp = LZLiveBusinessPtlbuf.ResponseLiveAnimationPackageInfo.newBuilder();
            if (!PRODUCTS.containsKey(id)) {
                return resp.setRcode(1).build().toByteArray();
            }
            return resp.setRcode(0).setPackage(effectPak(call, id)).build().toByteArray();
        });
        registry.op(OP_EFFECT_PACKAGES, call -> {
            LZLiveBusinessPtlbuf.ResponseLiveCustomAnimationPackages.Builder resp = LZLiveBusinessPtlbuf.ResponseLiveCustomAnimationPackages.newBuilder();
            for (Long id : PRODUCTS.keySet()) {
                resp.addPackages(effectPak(call, id));
            }
            return resp.setRcode(0).setPerformanceId("effects-" + PRODUCTS.size()).build().toByteArray();
        });
        registry.op(OP_GIFT_GROUP, call -> {
            LZLiveBusinessPtlbuf.RequestLiveGiftGroup req = LZLiveBusinessPtlbuf.RequestLiveGiftGroup.parseFrom(call.body);
            LZModelsPtlbuf.liveGiftGroup group = LZModelsPtlbuf.liveGiftGroup.newBuilder().setGroupId(1).setRed(false)
                    .setTitle("Gifts").addAllGifts(PRODUCTS.values()).build();
            byte[] groups = LZModelsPtlbuf.liveGiftGroups.newBuilder().addGroups(group).build().toByteArray();
            return LZLiveBusinessPtlbuf.ResponseLiveGiftGroup.newBuilder().setRcode(0)
                    .setGiftGroupsData(LZModelsPtlbuf.liveGeneralData.newBuilder().setFormat(0)
                            .setData(com.google.protobuf.ByteString.copyFrom(groups)))
                    .setPerformanceId("gifts-" + PRODUCTS.size()).build().toByteArray();
        });
        registry.op(OP_GIFT_COUNT_LIST, call -> {
            LZLiveBusinessPtlbuf.ResponseLiveGiftCountList.Builder resp = LZLiveBusinessPtlbuf.ResponseLiveGiftCountList.newBuilder()
                    .setRcode(0).setPerformanceId("counts-" + COUNTS.length);
            for (int count : COUNTS) {
                resp.addCount(LZModelsPtlbuf.liveGiftCount.newBuilder().setCount(count).setTitle(String.valueOf(count))
                        .setSubtitle("x" + count).setCountString(String.valueOf(count)));
            }
            return resp.build().toByteArray();
        });
        registry.op(OP_COIN_COUNT, call -> {
            RedMarchBusiness.RequestRCoinCount req = RedMarchBusiness.RequestRCoinCount.parseFrom(call.body);
            long uid = AccountOps.sessionOf(call, req.getHead());
            if (uid == 0) {
                return RedMarchBusiness.ResponseRCoinCount.newBuilder().setRcode(1).build().toByteArray();
            }
            return RedMarchBusiness.ResponseRCoinCount.newBuilder().setRcode(0)
                    .setCoinCount(Wallets.of(call.state()).coinsOf(uid)).build().toByteArray();
        });
        registry.op(OP_PARCEL_ITEMS, call -> {
            LZLiveBusinessPtlbuf.RequestLiveParcelItems req = LZLiveBusinessPtlbuf.RequestLiveParcelItems.parseFrom(call.body);
            long uid = AccountOps.sessionOf(call, req.getHead());
            LZLiveBusinessPtlbuf.ResponseLiveParcelItems.Builder resp = LZLiveBusinessPtlbuf.ResponseLiveParcelItems.newBuilder();
            if (uid == 0) {
                return resp.setRcode(1).build().toByteArray();
            }
            for (Map.Entry<Long, Integer> own : Wallets.of(call.state()).parcelsOf(uid).entrySet()) {
                if (own.getValue() > 0) {
                    resp.addItems(LZModelsPtlbuf.liveParcelItem.newBuilder().setItemId(own.getKey())
                            .setName(PARCEL_ITEMS.get(own.getKey())).setCover("").setCount(own.getValue()).setEnable(true));
                }
            }
            return resp.setRcode(0).setPerformanceId("parcels-" + uid).build().toByteArray();
        });
        registry.op(OP_GIVE_GIFT, call -> {
            LZLiveBusinessPtlbuf.RequestLiveGiveGift req = LZLiveBusinessPtlbuf.RequestLiveGiveGift.parseFrom(call.body);
            LZLiveBusinessPtlbuf.ResponseLiveGiveGift.Builder resp = LZLiveBusinessPtlbuf.ResponseLiveGiveGift.newBuilder();
            long uid = AccountOps.sessionOf(call, req.getHead());
            if (uid == 0) {
                return resp.setRcode(1).build().toByteArray();
            }
            Wallets wallets = Wallets.of(call.state());
            int receivers = Math.max(1, req.getTargetUserIdsCount());
            if (req.getProductIdCountCount() == 0 || !PRODUCTS.containsKey(req.getProductIdCount(0).getProductId())) {
                return resp.setRcode(3).build().toByteArray();
            }
            LZModelsPtlbuf.liveGiftProduct product = PRODUCTS.get(req.getProductIdCount(0).getProductId());
            long transactionId = req.getTransactionId() > 0 ? req.getTransactionId() : wallets.transactions.incrementAndGet();
            int[] combo;
            synchronized (wallets) {
                int coins = wallets.coinsOf(uid);
                combo = wallets.comboOf(transactionId, req.getProductIdCount(0).getCount());
                int cost = product.getPrice() * combo[0] * combo[1] * receivers;
                if (cost > coins) {
                    return resp.setRcode(2).setWallet(LZModelsPtlbuf.wallet.newBuilder().setCoin(coins))
                            .setPrompt(LZModelsPtlbuf.Prompt.newBuilder().setMsg("Not enough coins").setType(0)).build().toByteArray();
                }
                wallets.coins.put(uid, coins - cost);
                wallets.keep(transactionId, combo);
            }
            int count = combo[0];
            int sum = combo[0] * (1 + combo[2]);
            String giftName = product.getName();
            LZModelsPtlbuf.liveGiftEffectResource.Builder resource = LZModelsPtlbuf.liveGiftEffectResource.newBuilder();
            long receiver = req.getTargetUserId() > 0 ? req.getTargetUserId()
                    : req.getTargetUserIdsCount() > 0 ? req.getTargetUserIds(0) : 0;
            ServerState.Account sender = call.state().accounts.get(uid);
            ServerState.Account target = call.state().accounts.get(receiver);
            if (TREASURE_GIFTS.contains(product.getProductId())) {
                int drawn = wallets.draws.merge(uid, 1, Integer::sum) - 1;
                String enc = "UTF-8";
                resource.setNativeSvgaPackageIdV2(product.getProductId()).setQuery("imageId=" + TREASURE_PRIZES[drawn % TREASURE_PRIZES.length]
                        + "&giftCount=" + count
                        + "&giverNick=" + java.net.URLEncoder.encode(sender != null ? sender.name : "", enc)
                        + "&receiverNick=" + java.net.URLEncoder.encode(target != null ? target.name : "", enc));
            } else if (WEB_GIFTS.contains(product.getProductId())) {
                resource.setWebPackageId(product.getProductId());
            } else if (product.getPrice() >= SVGA_PRICE) {
                resource.setSvgaPackageId(product.getProductId());
            }
            LZModelsPtlbuf.liveGiftEffect effect = LZModelsPtlbuf.liveGiftEffect.newBuilder().setLiveId(req.getLiveId())
                    .setTimestamp(System.currentTimeMillis()).setSenderId(uid).setReceiverId(receiver).setWeight(1)
                    .setTransactionId(transactionId).setType(1).setScene(req.getScene()).setFromServer(false).setOffset(0)
                    .setLiveGiftEffectResource(resource.setGiftName(giftName)
                            .setSenderName(sender != null ? sender.name : "").setSenderCover(sender != null ? sender.portrait : "")
                            .setReceiverName(target != null ? target.name : "").setImage(""))
                    .setLiveGiftRepeatEffect(LZModelsPtlbuf.liveGiftRepeatEffect.newBuilder().setType(1).setBase(count)
                            .setStep(count).setCount(sum).setSum(sum))
                    .build();
            wallets.record(effect);
            // each gift given adds its charm to a seated receiver
            LiveOps.addCharm(call, req.getLiveId(), req.getTargetUserIdsCount() > 0 ? req.getTargetUserIdsList()
                    : java.util.Collections.singletonList(receiver), product.getCharmValue() * combo[0] * combo[1]);
            return resp.setRcode(0).setIsSpecialRepeat(false)
                    .setWallet(LZModelsPtlbuf.wallet.newBuilder().setCoin(wallets.coinsOf(uid)))
                    .addGiftEffects(effect).build().toByteArray();
        });
        registry.op(OP_USE_PARCEL_ITEM, call -> {
            LZLiveBusinessPtlbuf.RequestUseLiveParcelItem req = LZLiveBusinessPtlbuf.RequestUseLiveParcelItem.parseFrom(call.body);
            LZLiveBusinessPtlbuf.ResponseUseLiveParcelItem.Builder resp = LZLiveBusinessPtlbuf.ResponseUseLiveParcelItem.newBuilder();
            long uid = AccountOps.sessionOf(call, req.getHead());
            if (uid == 0) {
                return resp.setPrompt(LZModelsPtlbuf.Prompt.newBuilder().setMsg("Please log in").setType(0)).build().toByteArray();
            }
            Wallets wallets = Wallets.of(call.state());
            int receivers = Math.max(1, req.getReceiverTargetUserIdCount());
            int count = Math.max(1, req.getRepeatCount());
            Map<Long, Integer> own = wallets.parcelsOf(uid);
            long transactionId = req.getTransactionId() > 0 ? req.getTransactionId() : wallets.transactions.incrementAndGet();
            int[] combo;
            synchronized (wallets) {
                combo = wallets.comboOf(transactionId, count);
                int use = combo[0] * combo[1] * receivers;
                int left = own.getOrDefault(req.getItemId(), 0);
                if (left < use) {
                    return resp.setPrompt(LZModelsPtlbuf.Prompt.newBuilder().setMsg("Not enough items").setType(0)).build().toByteArray();
                }
                own.put(req.getItemId(), left - use);
                wallets.keep(transactionId, combo);
            }
            int sum = combo[0] * (1 + combo[2]);
            long receiver = req.getTargetUserId() > 0 ? req.getTargetUserId()
                    : req.getReceiverTargetUserIdCount() > 0 ? req.getReceiverTargetUserId(0) : 0;
            ServerState.Account sender = call.state().accounts.get(uid);
            ServerState.Account target = call.state().accounts.get(receiver);
            LZModelsPtlbuf.liveGiftEffect effect = LZModelsPtlbuf.liveGiftEffect.newBuilder().setLiveId(req.getLiveId())
                    .setTimestamp(System.currentTimeMillis()).setSenderId(uid).setReceiverId(receiver)
                    .setTransactionId(transactionId).setType(1).setFromServer(false).setOffset(0)
                    .setLiveGiftEffectResource(LZModelsPtlbuf.liveGiftEffectResource.newBuilder()
                            .setGiftName(String.valueOf(PARCEL_ITEMS.get(req.getItemId())))
                            .setSenderName(sender != null ? sender.name : "").setSenderCover(sender != null ? sender.portrait : "")
                            .setReceiverName(target != null ? target.name : ""))
                    .setLiveGiftRepeatEffect(LZModelsPtlbuf.liveGiftRepeatEffect.newBuilder().setType(1).setBase(combo[0]).setStep(combo[0])
                            .setCount(sum).setSum(sum))
                    .build();
            wallets.record(effect);
            return resp.setNativeType(0).setAbilityFlag(0)
                    .setGiftEffects(LZModelsPtlbuf.liveGiftEffects.newBuilder().addEffects(effect)).build().toByteArray();
        });
    }
}
