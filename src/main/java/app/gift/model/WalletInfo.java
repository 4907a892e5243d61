/*
 * Holds a coin balance built either from a JSON object or from a protocol wallet message; the JSON
 * path also writes the parsed balance into the current login session.
 */
package app.gift.model;

import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import org.json.JSONException;
import org.json.JSONObject;

import app.session.store.LoginManager;
import app.session.store.UserSession;

public class WalletInfo {
    public int coin;

    public WalletInfo() {}

    /**
     * Coin stays 0 when the key is missing, the session is not valid, or parsing fails; a parse
     * failure is logged, not thrown.
     */
    public static WalletInfo fromJson(JSONObject jsonObj) {
        WalletInfo walletInfo = new WalletInfo();
        Logz.log("Wallet copyFrom json=%s", jsonObj.toString());
        if (jsonObj.has("coin")) {
            UserSession session = LoginManager.getSession();
            if (session.isValid()) {
                try {
                    walletInfo.coin = jsonObj.getInt("coin");
                    Logz.log("Wallet copyFrom coin=%s", walletInfo.coin);
                    session.setValue(60, walletInfo.coin);
                } catch (JSONException e) {
                    Logz.error(e);
                }
            }
        }
        return walletInfo;
    }

    /**
     * Coin stays 0 when the message carries no coin.
     */
    public WalletInfo(LZModelsPtlbuf.wallet protocolWallet) {
        if (protocolWallet.hasCoin()) {
            coin = protocolWallet.getCoin();
        }
    }
}
