/*
 * Recharge module constants: the module name, the key under which a URL is passed, and the
 * recharge page address.
 */
package config;

import org.jetbrains.annotations.NotNull;

public final class RechargeConstants {
   @NotNull
   public static final String MODULE_NAME = "cashier";
   public static final String URL_KEY = "url";
   public static final String RECHARGE_URL = "http://checkout.payments.example/rechargeV2/index.html";
}
