/*
 * Holds the six jump actions for the Mine page (channel, wallet, help, setting, social info and
 * user info), each starting as an empty string. The static Companion builds a config from a
 * RedMarch jump-info response builder. It calls build() once and copies each action through its
 * null-rejecting setter, so a config it returns never holds a null action.
 */
package app.client.feature.home.mine.data.model;

import com.alletec.redmarch.RedMarchBusiness;
import com.dorvinia.lizhifm.lzlogan.Logz;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * The fields are public, so assigning them directly bypasses the null checks in the setters.
 */
public final class MineConfig {

    @NotNull
    public String channelAction     = "";
    @NotNull
    public String walletAction      = "";
    @NotNull
    public String helpAction        = "";
    @NotNull
    public String settingAction     = "";
    @NotNull
    public String socialInfoAction  = "";
    @NotNull
    public String userInfoAction    = "";

    @NotNull
    public final String getChannelAction() {
        return this.channelAction;
    }

    /**
     * Throws instead of storing null; the other five setters follow the same rule.
     */
    public final void setChannelAction(@NotNull String channelAction) {
        Intrinsics.checkParameterIsNotNull(channelAction, "<set-?>");
        this.channelAction = channelAction;
    }

    @NotNull
    public final String getWalletAction() {
        return this.walletAction;
    }

    public final void setWalletAction(@NotNull String walletAction) {
        Intrinsics.checkParameterIsNotNull(walletAction, "<set-?>");
        this.walletAction = walletAction;
    }

    @NotNull
    public final String getHelpAction() {
        return this.helpAction;
    }

    public final void setHelpAction(@NotNull String helpAction) {
        Intrinsics.checkParameterIsNotNull(helpAction, "<set-?>");
        this.helpAction = helpAction;
    }

    @NotNull
    public final String getSettingAction() {
        return this.settingAction;
    }

    public final void setSettingAction(@NotNull String settingAction) {
        Intrinsics.checkParameterIsNotNull(settingAction, "<set-?>");
        this.settingAction = settingAction;
    }

    @NotNull
    public final String getSocialInfoAction() {
        return this.socialInfoAction;
    }

    public final void setSocialInfoAction(@NotNull String socialInfoAction) {
        Intrinsics.checkParameterIsNotNull(socialInfoAction, "<set-?>");
        this.socialInfoAction = socialInfoAction;
    }

    @NotNull
    public final String getUserInfoAction() {
        return this.userInfoAction;
    }

    public final void setUserInfoAction(@NotNull String userInfoAction) {
        Intrinsics.checkParameterIsNotNull(userInfoAction, "<set-?>");
        this.userInfoAction = userInfoAction;
    }

    public static final class Companion {
        @NotNull
        public final MineConfig fromResponse(@NotNull RedMarchBusiness.ResponseRMineJumpInfo.Builder res) {
            Intrinsics.checkParameterIsNotNull(res, "res");
            MineConfig mineConfig = new MineConfig();
            // Converts the builder into a message once, and all six actions are read from that
            // single result.
            RedMarchBusiness.ResponseRMineJumpInfo info = res.build();
            Logz.tag("HomeMine").debug("MineConfig from");
            // Checks the built message for null before any field is read.
            Intrinsics.checkExpressionValueIsNotNull(info, "info");
            // Each value passes through its setter, so a null action in the message throws instead
            // of being stored.
            mineConfig.setChannelAction(info.getChannelAction());
            mineConfig.setWalletAction(info.getWalletAction());
            mineConfig.setHelpAction(info.getHelpAction());
            mineConfig.setSettingAction(info.getSettingAction());
            mineConfig.setSocialInfoAction(info.getSocialInfoAction());
            mineConfig.setUserInfoAction(info.getUserInfoAction());
            return mineConfig;
        }


        public Companion() {
        }

        /**
         * Ignores the marker, which lets the static Companion field be built with a null argument.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * This is the shared converter instance; call MineConfig.Companion.fromResponse(res) to turn a
     * response into a config.
     */
    public static final MineConfig.Companion Companion = new MineConfig.Companion(null);

}
