/*
 * Routes each LiveWebAnimEffect to one of three players that share one LiveSvgaLayout. It sorts
 * effects by nativeSvgaType first and then by a zero id with a url. loadEffect records which
 * player and which category are current. tryAppend accepts a later effect only when it falls in
 * that same category and the current player agrees. reset and destroy go to all three players,
 * while pause and double-hit calls go only to the current one.
 */
package gift.effect.svga;

import com.alletec.redmarch.gift.effectRender.view.LiveSvgaLayout;
import com.dorvinia.lizhifm.lzlogan.Logz;

import app.live.gift.LiveWebAnimEffect;
import app.navigation.api.ServiceLocator;
import common.util.StringUtils;
import gift.effect.player.EffectPlayer;

public class SvgaGiftDispatcher {
    public static final String LOG_TAG = "giftprocess-SvgaGiftPlayerDispatcher";
    public NormalSvgaGiftPlayer basePlayer;
    public MountSvgaGiftPlayer specialPlayer;
    public TradeTreasureSvgaGiftPlayer tradeTreasurePlayer;
    /**
     * Null until the first loadEffect; setEnabled and stopAnimation check for that,
     * triggerDoubleHit does not.
     */
    public EffectPlayer currentPlayer;
    public LiveWebAnimEffect currentEffect;
    public LiveSvgaLayout layout;
    /**
     * Holds one of the TYPE_* values after loadEffect and starts at 0, which equals none of them.
     */
    public int currentType;
    /**
     * TYPE_* values are compared with currentType, GIFT_TYPE_* values with nativeSvgaType.
     */
    public static final int TYPE_TRADE_TREASURE = 1;
    public static final int TYPE_NORMAL = 2;
    public static final int TYPE_NO_HIT = 3;
    public static final int GIFT_TYPE_TRADE = 5;
    public static final int GIFT_TYPE_OTHER = 6;

    public SvgaGiftDispatcher(LiveSvgaLayout layout) {
        this.layout = layout;
        basePlayer = new NormalSvgaGiftPlayer(layout);
        specialPlayer = new MountSvgaGiftPlayer(layout);
        tradeTreasurePlayer = new TradeTreasureSvgaGiftPlayer(layout);
    }

    /**
     * The flag goes to the current player's setPaused; the trade treasure player releases
     * everything whatever the flag is.
     */
    public void setEnabled(boolean isEnableLoaded) {
        if (currentPlayer != null) {
            currentPlayer.setPaused(isEnableLoaded);
        }
    }

    /**
     * The classification order must match loadEffect. Trade type (nativeSvgaType 5) is checked
     * first, then id 0 with a url (a mount of an enter notice), then everything else. Before any
     * loadEffect, currentType is 0 and matches no branch, so this returns false without touching
     * currentPlayer.
     */
    public boolean tryAppend(LiveWebAnimEffect liveWebEffect) {
        if (liveWebEffect.nativeSvgaType == GIFT_TYPE_TRADE) { //交易易礼物走
            if (TYPE_TRADE_TREASURE != currentType) {
                return false;
            }
        } else if (liveWebEffect.id == 0L && StringUtils.isNotEmpty(liveWebEffect.url)) {
            if (TYPE_NO_HIT != currentType) {
                return false;
            }
        } else {
            if (TYPE_NORMAL != currentType) {
                return false;
            }
        }

        // The category matches, so the active player decides; the trade treasure player also
        // copies the new counts and query into its stored effect here.
        return currentPlayer.canAppend(liveWebEffect);
    }

    /**
     * Example: nativeSvgaType 6, id 0, non-empty url gives specialPlayer and TYPE_NO_HIT; with
     * nativeSvgaType 5 the same effect goes to the trade player, because that branch is tested
     * first.
     */
    public void loadEffect(LiveWebAnimEffect liveWebEffect) {
        this.currentEffect = liveWebEffect;
        Logz.tag(LOG_TAG).verbose("loadAnim LiveWebAnimEffect : %s", liveWebEffect.toString());

        if (liveWebEffect.nativeSvgaType == GIFT_TYPE_TRADE) {
            currentPlayer = tradeTreasurePlayer;
            currentType = TYPE_TRADE_TREASURE;
        } else if (liveWebEffect.id == 0L && StringUtils.isNotEmpty(liveWebEffect.url)) {
            currentPlayer = specialPlayer;
            currentType = TYPE_NO_HIT;
        } else {
            currentPlayer = basePlayer;
            currentType = TYPE_NORMAL;
        }
        long receiverId = this.currentEffect.receiverId;
        // Only positive receiver ids are reported, before the player starts loading.
        if (receiverId > 0) {
            ServiceLocator.roomService.notifyGiftReceiver(receiverId);
        }
        currentPlayer.loadEffect(liveWebEffect);
    }

    public void destroy() {
        basePlayer.onDestroy();
        tradeTreasurePlayer.onDestroy();
        specialPlayer.onDestroy();
    }

    /**
     * Resets every player but keeps currentPlayer and currentType, so tryAppend still compares
     * against the last category.
     */
    public void reset() {
        basePlayer.reset();
        tradeTreasurePlayer.reset();
        specialPlayer.reset();
    }

    public void stopAnimation() {
        if (currentPlayer != null) {
            currentPlayer.pause();
        }
    }

    public void triggerDoubleHit() {
        Logz.tag(LOG_TAG).info(String.format("loadAnim triggerDoubleHit : %s", currentEffect.toString()));
        currentPlayer.triggerDoubleHit();
    }
}
