/*
 * Wraps one gift-send response together with the caller's combo level, status, send count and base
 * count, and derives combo figures from them. The constructor copies the wallet, repeat product
 * and effects, then lets the first effect's repeat data override repeatBase and baseCount. It
 * pushes the wallet coin into the session when rcode is 0 and the response has a wallet. Last, it
 * fills the four derived fields through private helpers that read fields assigned earlier, so the
 * order of assignments matters. The setters only assign and recompute nothing.
 */
package app.gift.model;

import app.runtime.core.SessionManager;
import com.alletec.redmarch.gift.models.beans.LiveGiftProduct;
import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;
import app.session.store.LoginManager;
import app.session.store.UserSession;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录一次礼物发送的响应数据与连送上下文。
 */
public final class GiftSendResult {
    public int rcode;
    /**
     * Defaults to 1, but the only constructor always overwrites it with its status argument.
     */
    public int status = 1;
    public boolean specialRepeat;

    @Nullable
    public LiveGiftProduct repeatProduct;

    @Nullable
    public LZModelsPtlbuf.liveGiftEffect repeatEffect;

    @Nullable
    public List<LZModelsPtlbuf.liveGiftEffect> effects;

    /**
     * Starts as the baseCount argument and is replaced by the first effect's step when that step
     * is positive.
     */
    public int baseCount;
    public int sendCount;
    /**
     * Starts as the baseCount argument and is replaced by the first effect's base when that base
     * is positive. computeCoinsPerGift divides by it.
     */
    public int repeatBase;
    public boolean combo;
    /**
     * Filled by computeCoinsPerGift: how many times the wallet coin covers price × repeatBase ×
     * comboLevel.
     */
    public int coinsPerGift;
    /**
     * Filled by computeMaxCombo from the session's coin, not from this response's wallet.
     */
    public int maxCombo;
    public boolean hasRepeatProduct;
    public boolean hasTransaction;

    @NotNull
    public WalletInfo wallet;


    public GiftSendResult(@NotNull LZLiveBusinessPtlbuf.ResponseLiveGiveGift response, int comboLevel, int status,
                          int sendCount, int baseCount) {
        Intrinsics.checkParameterIsNotNull(response, "response");
        this.specialRepeat = response.getIsSpecialRepeat();
        // Built from response.getWallet() whether or not hasWallet() is true.
        WalletInfo walletInfo = new WalletInfo(response.getWallet());
        this.wallet = walletInfo;
        if (response.hasRepeatGiftProduct()) {
            this.repeatProduct = LiveGiftProduct.from(response.getRepeatGiftProduct());
        }
        if (response.hasGiftEffect()) {
            this.repeatEffect = response.getGiftEffect();
        }
        // effects stays null, not an empty list, when the response has no effects, so callers of
        // getEffects must handle null. Otherwise it holds a new copy of the list.
        if (response.getGiftEffectsCount() > 0) {
            this.effects = new ArrayList<>(response.getGiftEffectsList());
        }
        // Any positive comboLevel counts as combo.
        this.combo = comboLevel > 0;
        this.status = status;
        this.sendCount = sendCount;
        this.baseCount = baseCount;
        // repeatBase is seeded before the override block below, so a missing or non-positive base
        // keeps the caller's value.
        this.repeatBase = baseCount;
        this.rcode = response.getRcode();
        List<LZModelsPtlbuf.liveGiftEffect> list = this.effects;
        boolean empty = true;
        if (!(list == null || list.isEmpty())) {
            empty = false;
        }
        // Only the first effect is inspected. Example: a baseCount argument of 1 with a first
        // effect of base 10 and step 5 leaves repeatBase at 10 and the baseCount field at 5.
        if (!empty) {
            List<LZModelsPtlbuf.liveGiftEffect> effectList = this.effects;
            if (effectList != null) {
                LZModelsPtlbuf.liveGiftEffect firstEffect = effectList.get(0);
                if (firstEffect != null) {
                    LZModelsPtlbuf.liveGiftRepeatEffect liveGiftRepeatEffect = firstEffect.getLiveGiftRepeatEffect();
                    if (liveGiftRepeatEffect != null) {
                        if (liveGiftRepeatEffect.getBase() > 0) {
                            this.repeatBase = liveGiftRepeatEffect.getBase();
                        }
                        if (liveGiftRepeatEffect.getStep() > 0) {
                            this.baseCount = liveGiftRepeatEffect.getStep();
                        }
                    }
                }
            }
        }
        // The coin reaches the session only when the send succeeded and the response carries a
        // wallet.
        if (this.rcode == 0 && response.hasWallet()) {
            UserSession session = SessionManager.getSession();
            LZModelsPtlbuf.wallet responseWallet = response.getWallet();
            Intrinsics.checkExpressionValueIsNotNull(responseWallet, "response.wallet");
            session.setCoin(responseWallet.getCoin());
        }
        // These helpers must run after the fields above are set: computeCoinsPerGift reads
        // repeatProduct, wallet and repeatBase, and computeMaxCombo reads sendCount.
        this.coinsPerGift = computeCoinsPerGift(comboLevel);
        // Passes the baseCount argument, not the field, so an override from the first effect's
        // step does not change maxCombo.
        this.maxCombo = computeMaxCombo(comboLevel, baseCount);
        this.hasRepeatProduct = checkRepeatProduct(response);
        this.hasTransaction = checkTransaction(response);
    }

    /**
     * 从原始响应判定该结果是否携带“重复商品”卡片数据。
     */
    private boolean checkRepeatProduct(@NotNull LZLiveBusinessPtlbuf.ResponseLiveGiveGift response) {
        return response.hasRepeatGiftProduct() && response.getRepeatGiftProduct() != null;
    }

    /**
     * 从原始响应判定是否发生“交易”（transaction）：
     * repeat_product 存在且 gift_effects 的第一个 effect 携带 transaction_id。
     */
    private boolean checkTransaction(@NotNull LZLiveBusinessPtlbuf.ResponseLiveGiveGift response) {
        boolean hasRepeat = response.hasRepeatGiftProduct();
        boolean result = false;
        if (hasRepeat) {
            List<LZModelsPtlbuf.liveGiftEffect> effectList = response.getGiftEffectsList();
            Intrinsics.checkExpressionValueIsNotNull(effectList, "response.giftEffectsList");
            if (!effectList.isEmpty() && effectList.get(0).getTransactionId() > 0L) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 估算“当前余额可支撑的最大连送等级/次数”。
     *
     * @param comboLevel 前端连送倍数（连送档位系数）
     * @param baseCount  本次单次赠送的基础件数
     * @return 基于当前余额计算的最大连送次数；不可用时返回 0
     */
    private int computeMaxCombo(int comboLevel, int baseCount) {
        // Coin is read from the LoginManager session rather than from this response's wallet.
        UserSession session = LoginManager.getSession();
        Intrinsics.checkExpressionValueIsNotNull(session, "LzSession.getSession()");
        int currentCoin = session.getCoin();
        if (baseCount <= 0 || comboLevel <= 0) {
            return 0;
        }
        // Example: coin 1200, sendCount 2, baseCount 3 and comboLevel 4 give 1200 / 24 = 50.
        // Integer division drops any remainder.
        return currentCoin / (sendCount * baseCount * comboLevel);
    }

    /**
     * 根据重复商品价格与当前钱包余额，估算“再赠送一单礼物”大约可承受的连送倍数。
     *
     * @param comboLevel 前端连送倍数（连送档位系数）
     * @return 可连送的倍数估算值；无法计算时返回 0
     */
    private int computeCoinsPerGift(int comboLevel) {
        LiveGiftProduct product = this.repeatProduct;
        int result = 0;
        // Without a repeat product the result stays 0.
        if (product != null) {
            int price = product.price;
            if (price > 0 && comboLevel > 0) {
                int coin = this.wallet.coin;
                int base = this.repeatBase;
                // A repeatBase of 0 is treated as 1. Example: coin 1000, price 10, repeatBase 5
                // and comboLevel 2 give 1000 / 100 = 10.
                result = coin / (price * (base != 0 ? base : 1) * comboLevel);
            } else {
                // This branch is reached when comboLevel is 0 or less, or the price is not
                // positive. With comboLevel 0 the level factor is dropped, so the same numbers
                // give 1000 / 50 = 20; a price of 0 or less leaves the result at 0.
                int price1 = product.price;
                if (price1 > 0) {
                    int coin = this.wallet.coin;
                    int base = this.repeatBase;
                    result = coin / (price1 * (base != 0 ? base : 1));
                }
            }
        }
        return result;
    }

    public final int getRepeatBase() {
        return this.repeatBase;
    }

    public final boolean hasRepeatProduct() {
        return this.hasRepeatProduct;
    }

    public final boolean hasTransaction() {
        return this.hasTransaction;
    }

    @Nullable
    public final LZModelsPtlbuf.liveGiftEffect getRepeatEffect() {
        return this.repeatEffect;
    }

    @Nullable
    public final List<LZModelsPtlbuf.liveGiftEffect> getEffects() {
        return this.effects;
    }

    public final int getMaxCombo() {
        return this.maxCombo;
    }

    public final int getSendCount() {
        return this.sendCount;
    }


    public final boolean isCombo() {
        return this.combo;
    }

    public final int getCoinsPerGift() {
        return this.coinsPerGift;
    }


    public final int getRcode() {
        return this.rcode;
    }

    @Nullable
    public final LiveGiftProduct getRepeatProduct() {
        return this.repeatProduct;
    }

    public final int getStatus() {
        return this.status;
    }

    public final int getBaseCount() {
        return this.baseCount;
    }

    @NotNull
    public final WalletInfo getWallet() {
        return this.wallet;
    }

    public final boolean isSpecialRepeat() {
        return this.specialRepeat;
    }


    /**
     * This and the other setters only assign. coinsPerGift, maxCombo, hasRepeatProduct and
     * hasTransaction are not recomputed when inputs change.
     */
    public final void setRepeatBase(int repeatBase) {
        this.repeatBase = repeatBase;
    }

    public final void setHasRepeatProduct(boolean hasRepeatProduct) {
        this.hasRepeatProduct = hasRepeatProduct;
    }

    public final void setHasTransaction(boolean hasTransaction) {
        this.hasTransaction = hasTransaction;
    }

    public final void setRepeatEffect(@Nullable LZModelsPtlbuf.liveGiftEffect repeatEffect) {
        this.repeatEffect = repeatEffect;
    }

    public final void setEffects(@Nullable List<LZModelsPtlbuf.liveGiftEffect> effects) {
        this.effects = effects;
    }

    public final void setMaxCombo(int maxCombo) {
        this.maxCombo = maxCombo;
    }

    public final void setSendCount(int sendCount) {
        this.sendCount = sendCount;
    }

    public final void setCombo(boolean combo) {
        this.combo = combo;
    }

    public final void setCoinsPerGift(int coinsPerGift) {
        this.coinsPerGift = coinsPerGift;
    }

    public final void setRcode(int rcode) {
        this.rcode = rcode;
    }

    public final void setRepeatProduct(@Nullable LiveGiftProduct liveGiftProduct) {
        this.repeatProduct = liveGiftProduct;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final void setSpecialRepeat(boolean specialRepeat) {
        this.specialRepeat = specialRepeat;
    }

    public final void setBaseCount(int baseCount) {
        this.baseCount = baseCount;
    }

    public final void setWallet(@NotNull WalletInfo walletInfo) {
        Intrinsics.checkParameterIsNotNull(walletInfo, "<set-?>");
        this.wallet = walletInfo;
    }
}
