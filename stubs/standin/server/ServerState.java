package standin.server;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in server (not part of the app): accounts, sent codes and session tokens. Handlers of
 * every area read and change it; an area keeps further state in its own module.
 */
public final class ServerState {
    /** One account, keyed by its phone number (with country code, as the app sends it). */
    public static final class Account {
        public final long uid;
        public final String phone;
        public volatile String password = "";
        public volatile String name;
        public volatile int gender;
        public volatile String portrait = "";

        Account(long uid, String phone) {
            this.uid = uid;
            this.phone = phone;
            this.name = "user" + uid;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final AtomicLong nextUid = new AtomicLong(10001);
    public final Map<String, Account> accountsByPhone = new ConcurrentHashMap<>();
    public final Map<Long, Account> accounts = new ConcurrentHashMap<>();
    /** phone -> the last code sent and not used yet */
    public final Map<String, String> codes = new ConcurrentHashMap<>();
    /** session token -> uid */
    public final Map<String, Long> tokens = new ConcurrentHashMap<>();
    /** uid -> the device that holds the newest session */
    public final Map<Long, String> devices = new ConcurrentHashMap<>();

    /** Makes and remembers a new 6-digit code for the phone (what an SMS would carry). */
    public String sendCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        return code;
    }

    /** True once per code sent: the code is used up when it matches. */
    public boolean useCode(String phone, String code) {
        return code != null && codes.remove(phone, code);
    }

    public Account accountOf(String phone) {
        return accountsByPhone.get(phone);
    }

    /** The account of the phone, made on first use (register makes it). */
    public Account accountFor(String phone) {
        return accountsByPhone.computeIfAbsent(phone, p -> {
            Account a = new Account(nextUid.getAndIncrement(), p);
            accounts.put(a.uid, a);
            return a;
        });
    }

    /** Opens a session: a new random token for the account on this device. */
    public String newToken(Account account, String deviceId) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder token = new StringBuilder();
        for (byte x : b) {
            token.append(String.format("%02x", x));
        }
        tokens.put(token.toString(), account.uid);
        if (deviceId != null) {
            devices.put(account.uid, deviceId);
        }
        return token.toString();
    }

    /** The uid that the token belongs to, 0 when the token is unknown. */
    public long uidOf(String token) {
        if (token == null) {
            return 0;
        }
        Long uid = tokens.get(token);
        return uid == null ? 0 : uid;
    }
}
