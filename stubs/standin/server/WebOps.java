package standin.server;

import com.alletec.redmarch.RedMarchBusiness;
import com.dorvinia.lizhifm.protocol.LZCommonPartPtlbuf;
import com.dorvinia.lizhifm.protocol.LZUserCommonPtlbuf;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in server (not part of the app): web pages and what their JS bridge asks the
 * app's server. It serves a bridge test page (GET /h5/index.html) that carries the sign of its
 * own URL; op 20 hands a logged-in user an H5 token for a page URL; op 771 verifies a page's
 * sign: it must be the server's sign of the page URL (the web page sends the sign in "timestamp"
 * and the URL in "appId", the cashier page in "sign" and "url"); op 24582 hands a logged-in user
 * a cashier token; GET /h5/cashier/index.html is the cashier's pay page.
 */
public final class WebOps implements OpModule {
    public static final int OP_H5_PARAMS = 20;
    public static final int OP_H5_VERIFY_SIGN = 771;
    public static final int OP_CASHIER_TOKEN = 24582;
    public static final String PAGE_PATH = "/h5/index.html";
    /** the cashier's pay page, which the app's env file names */
    public static final String CASHIER_PAGE_PATH = "/h5/cashier/index.html";
    private static final String SECRET = "standin-h5-secret";

    /** H5 token -> "uid|url" it was issued for */
    public final Map<String, String> h5Tokens = new ConcurrentHashMap<>();
    /** cashier token -> uid it was issued to */
    public final Map<String, Long> cashierTokens = new ConcurrentHashMap<>();

    @Override
    public void register(OpRegistry registry) {
        registry.op(OP_H5_PARAMS, call -> {
            LZUserCommonPtlbuf.RequestH5Params request = LZUserCommonPtlbuf.RequestH5Params.parseFrom(call.body);
            long uid = call.state().uidOf(request.getHead().getToken());
            LZUserCommonPtlbuf.ResponseH5Params.Builder reply = LZUserCommonPtlbuf.ResponseH5Params.newBuilder();
            if (uid == 0 || request.getParams().isEmpty()) {
                return reply.setRcode(1).build().toByteArray();
            }
            String token = hash(uid + "|" + request.getParams() + "|" + System.nanoTime());
            h5Tokens.put(token, uid + "|" + request.getParams());
            return reply.setRcode(0).setToken(token).build().toByteArray();
        });
        registry.op(OP_H5_VERIFY_SIGN, call -> {
            // The app sends the page's sign in "timestamp" and the page URL in "appId".
            LZCommonPartPtlbuf.RequestH5VerifySign request = LZCommonPartPtlbuf.RequestH5VerifySign.parseFrom(call.body);
            String url = request.hasUrl() ? request.getUrl() : request.getAppId();
            String sign = request.hasSign() ? request.getSign() : request.getTimestamp();
            boolean valid = !url.isEmpty() && pageSign(url).equals(sign);
            return LZCommonPartPtlbuf.ResponseH5VerifySign.newBuilder().setRcode(valid ? 0 : 1).build().toByteArray();
        });
        registry.op(OP_CASHIER_TOKEN, call -> {
            RedMarchBusiness.RequestCashierToken request = RedMarchBusiness.RequestCashierToken.parseFrom(call.body);
            long uid = AccountOps.sessionOf(call, request.getHead());
            RedMarchBusiness.ResponseCashierToken.Builder reply = RedMarchBusiness.ResponseCashierToken.newBuilder();
            if (uid == 0) {
                return reply.setRcode(1).build().toByteArray();
            }
            String token = hash("cashier|" + uid + "|" + System.nanoTime());
            cashierTokens.put(token, uid);
            return reply.setRcode(0).setToken(token).build().toByteArray();
        });
        registry.http(CASHIER_PAGE_PATH, (method, path, headers, body, server) -> {
            String page = "<!DOCTYPE html><html><head><title>Cashier</title></head><body>"
                    + "<h1>Cashier</h1></body></html>";
            return page.getBytes(StandardCharsets.UTF_8);
        });
        registry.http(PAGE_PATH, (method, path, headers, body, server) -> {
            String url = "http://" + headers.get("host") + path;
            String page = "<!DOCTYPE html><html><head><title>Bridge test</title></head><body>"
                    + "<h1>Bridge test</h1><script>window.PAGE_SIGN = '" + pageSign(url) + "';</script>"
                    + "</body></html>";
            return page.getBytes(StandardCharsets.UTF_8);
        });
    }

    /** The server's sign of a page URL (its query left out). */
    public static String pageSign(String url) {
        int query = url.indexOf('?');
        return hash(SECRET + "|" + (query < 0 ? url : url.substring(0, query)));
    }

    static String hash(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
