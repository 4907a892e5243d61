package standin.server;

import com.alletec.redmarch.RedMarchBusiness;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;
import com.dorvinia.lizhifm.protocol.LZUserCommonPtlbuf;
import com.lizhifm.lkit.protocol.LKitPassport;

/**
 * Stand-in server (not part of the app): the account and login ops, computed from
 * {@link ServerState}: send a code (8706), check a code (8712), log in by code or password
 * (8707, by code or, login type 19, by the password's MD5; an unknown phone answers 4, verify required; 2 a wrong code or password, 3 no code sent), register (8708), user info (8709), whether an account exists (8711) and the account
 * token check (24584). rcode 0 is success. A login from another device pushes PushGoodBye
 * (op 7, rcode 2) to the long links the account had.
 */
public final class AccountOps implements OpModule {
    public static final int OP_SEND_CODE = 8706;
    public static final int OP_LOGIN = 8707;
    public static final int OP_REGISTER = 8708;
    public static final int OP_USER_INFO = 8709;
    public static final int OP_ACCOUNT_EXIST = 8711;
    public static final int OP_VERIFY_CODE = 8712;
    public static final int OP_ACCOUNT_TOKEN = 24584;
    public static final int PUSH_GOODBYE = 7;
    public static final int LOGIN_BY_PASSWORD = 19;

    @Override
    public void register(OpRegistry registry) {
        registry.op(OP_SEND_CODE, call -> {
            LKitPassport.RequestLKitPhoneCodeSend req = LKitPassport.RequestLKitPhoneCodeSend.parseFrom(call.body);
            String phone = req.hasPhone() ? req.getPhone() : req.getAccount();
            int rcode = phone.isEmpty() ? 1 : 0;
            if (rcode == 0) {
                String code = call.state().sendCode(phone);
                System.out.println("[standin] code for " + phone + ": " + code);
            }
            return LKitPassport.ResponseLKitPhoneCodeSend.newBuilder().setRcode(rcode).build().toByteArray();
        });
        registry.op(OP_VERIFY_CODE, call -> {
            LKitPassport.RequestLKitVerifyPhoneCode req = LKitPassport.RequestLKitVerifyPhoneCode.parseFrom(call.body);
            String sent = call.state().codes.get(req.getPhoneNumber());
            int rcode = sent != null && sent.equals(req.getCode()) ? 0 : 1;
            return LKitPassport.ResponseLKitVerifyPhoneCode.newBuilder().setRcode(rcode).build().toByteArray();
        });
        registry.op(OP_LOGIN, call -> {
            LKitPassport.RequestLKitLogin req = LKitPassport.RequestLKitLogin.parseFrom(call.body);
            ServerState state = call.state();
            String phone = req.getPhone();
            ServerState.Account account = state.accountOf(phone);
            if (account == null) {
                // an unknown phone registers first: "verify required", the code stays for register
                return LKitPassport.ResponseLKitLogin.newBuilder().setRcode(4).build().toByteArray();
            }
            // login type 19 sends the password's MD5, the others the SMS code: 2 wrong, 3 none sent
            boolean byPassword = req.getLoginType() == LOGIN_BY_PASSWORD;
            if (byPassword ? account.password.isEmpty() || !account.password.equals(req.getIdentityCode())
                    : !state.useCode(phone, req.getIdentityCode())) {
                int rcode = !byPassword && !state.codes.containsKey(phone) ? 3 : 2;
                return LKitPassport.ResponseLKitLogin.newBuilder().setRcode(rcode).build().toByteArray();
            }
            String token = openSession(call, account, req.getDeviceId());
            return LKitPassport.ResponseLKitLogin.newBuilder().setRcode(0).setSessionKey(token)
                    .setLizhiId(account.uid).build().toByteArray();
        });
        registry.op(OP_REGISTER, call -> {
            LKitPassport.RequestLKitRegister req = LKitPassport.RequestLKitRegister.parseFrom(call.body);
            ServerState state = call.state();
            String phone = req.hasPhone() ? req.getPhone() : req.getAccount();
            if (state.accountOf(phone) != null) {
                return LKitPassport.ResponseLKitRegister.newBuilder().setRcode(2).build().toByteArray();
            }
            if (!state.useCode(phone, req.getVerifyCode())) {
                return LKitPassport.ResponseLKitRegister.newBuilder().setRcode(1).build().toByteArray();
            }
            ServerState.Account account = state.accountFor(phone);
            account.password = req.getPassword();
            if (req.hasNickname()) {
                account.name = req.getNickname();
            }
            account.gender = req.getGender();
            String token = openSession(call, account, req.getDeviceId());
            return LKitPassport.ResponseLKitRegister.newBuilder().setRcode(0).setSessionKey(token)
                    .setLizhiId(account.uid).build().toByteArray();
        });
        registry.op(OP_USER_INFO, call -> {
            LKitPassport.RequestLKitAccessUserInfo req = LKitPassport.RequestLKitAccessUserInfo.parseFrom(call.body);
            long uid = req.hasUserId() ? req.getUserId() : call.state().uidOf(req.getHead().getToken());
            ServerState.Account account = call.state().accounts.get(uid);
            if (account == null) {
                return LKitPassport.ResponseLKitAccessUserInfo.newBuilder().setRcode(1).build().toByteArray();
            }
            return LKitPassport.ResponseLKitAccessUserInfo.newBuilder().setRcode(0).setUid(account.uid)
                    .setName(account.name).setGender(account.gender)
                    .setPortrait(LZModelsPtlbuf.image.newBuilder().setFile(account.portrait)).build().toByteArray();
        });
        registry.op(OP_ACCOUNT_EXIST, call -> {
            LKitPassport.RequestLKitCheckAccountExist req = LKitPassport.RequestLKitCheckAccountExist.parseFrom(call.body);
            int rcode = call.state().accountOf(req.getAccount()) != null ? 1 : 0;
            return LKitPassport.ResponseLKitCheckAccountExist.newBuilder().setRcode(rcode).build().toByteArray();
        });
        registry.op(OP_ACCOUNT_TOKEN, call -> {
            RedMarchBusiness.RequestRVarifyAccountToken req = RedMarchBusiness.RequestRVarifyAccountToken.parseFrom(call.body);
            long uid = sessionOf(call, req.getHead());
            return RedMarchBusiness.ResponseRVarifyAccountToken.newBuilder().setRcode(uid != 0 ? 0 : 1).build().toByteArray();
        });
    }

    /**
     * The uid whose token the head carries (0 when none matches its uid); a long link it came on
     * is then that user's.
     */
    public static long sessionOf(Call call, LZModelsPtlbuf.head head) {
        long uid = call.state().uidOf(head.getToken());
        if (uid == 0 || (head.hasUid() && head.getUid() != 0 && head.getUid() != uid)) {
            return 0;
        }
        if (call.connection != null) {
            call.connection.uid = uid;
        }
        return uid;
    }

    /** A new session; the account's long links on another device are told to leave. */
    private static String openSession(Call call, ServerState.Account account, String deviceId) {
        String before = call.state().devices.get(account.uid);
        if (before != null && deviceId != null && !before.equals(deviceId)) {
            byte[] bye = LZUserCommonPtlbuf.PushGoodBye.newBuilder().setRcode(2)
                    .setErrorMsg("Your account logged in on another device").build().toByteArray();
            call.server.push(account.uid, PUSH_GOODBYE, bye);
        }
        String token = call.state().newToken(account, deviceId);
        if (call.connection != null) {
            call.connection.uid = account.uid;
        }
        return token;
    }
}
