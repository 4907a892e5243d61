package standin.server;

import com.lizhifm.lkit.protocol.LKitPassport;

/**
 * Stand-in server (not part of the app): the passport ops beside send code, login and
 * user info: the phone country codes (8705), register (8708), check whether an account exists
 * (8711) and check an SMS code (8712), computed from {@link ServerState}, with the rcodes the app's screens read. Listed after
 * AccountOps in MODULES, so these handlers are the ones that answer these ops. Phones are keyed as
 * the app sends them, "countrycode-number" (for example 86-13800000000).
 */
public final class PassportOps implements OpModule {
    public static final int OP_COUNTRY_CODES = 8705;
    public static final int OP_REGISTER = 8708;
    public static final int OP_CHECK_ACCOUNT_EXIST = 8711;
    public static final int OP_VERIFY_PHONE_CODE = 8712;
    public static final int MAX_NAME_LENGTH = 20;
    /** The calling codes the server knows: country name and code, listed by name. */
    static final String[][] COUNTRIES = {
            {"Canada", "+1"}, {"China", "+86"}, {"France", "+33"}, {"Germany", "+49"}, {"Hong Kong", "+852"},
            {"Japan", "+81"}, {"Singapore", "+65"}, {"Taiwan", "+886"}, {"United Kingdom", "+44"}, {"United States", "+1"},
    };

    @Override
    public void register(OpRegistry registry) {
        registry.op(OP_COUNTRY_CODES, call -> {
            LKitPassport.RequestLKitPhoneCountryCode.parseFrom(call.body);
            // Each group of countries is headed by an entry with code "0" whose title is the
            // group's first letter.
            LKitPassport.ResponseLKitPhoneCountryCode.Builder resp = LKitPassport.ResponseLKitPhoneCountryCode.newBuilder().setRcode(0);
            String group = "";
            for (String[] country : COUNTRIES) {
                String first = country[0].substring(0, 1);
                if (!first.equals(group)) {
                    group = first;
                    resp.addCountryCodes(LKitPassport.StructLKitCountryCode.newBuilder().setCode("0").setTitle(group));
                }
                resp.addCountryCodes(LKitPassport.StructLKitCountryCode.newBuilder().setCode(country[1]).setTitle(country[0]));
            }
            return resp.build().toByteArray();
        });
        registry.op(OP_CHECK_ACCOUNT_EXIST, call -> {
            LKitPassport.RequestLKitCheckAccountExist req = LKitPassport.RequestLKitCheckAccountExist.parseFrom(call.body);
            int rcode;
            if (!isPhoneKey(req.getAccount())) {
                rcode = 2;
            } else {
                rcode = call.state().accountOf(req.getAccount()) != null ? 1 : 0;
            }
            return LKitPassport.ResponseLKitCheckAccountExist.newBuilder().setRcode(rcode).build().toByteArray();
        });
        registry.op(OP_VERIFY_PHONE_CODE, call -> {
            LKitPassport.RequestLKitVerifyPhoneCode req = LKitPassport.RequestLKitVerifyPhoneCode.parseFrom(call.body);
            String sent = call.state().codes.get(req.getPhoneNumber());
            // 0 right, 1 wrong, 2 none sent (or used up) for this phone
            int rcode = sent == null ? 2 : sent.equals(req.getCode()) ? 0 : 1;
            return LKitPassport.ResponseLKitVerifyPhoneCode.newBuilder().setRcode(rcode).build().toByteArray();
        });
        registry.op(OP_REGISTER, call -> {
            LKitPassport.RequestLKitRegister req = LKitPassport.RequestLKitRegister.parseFrom(call.body);
            LKitPassport.ResponseLKitRegister.Builder resp = LKitPassport.ResponseLKitRegister.newBuilder();
            ServerState state = call.state();
            // The register screen sends phone and code in their own fields. After a login that
            // answered "verify required", the login screen sends the phone in countryCode and the
            // code in phone.
            String phone = req.getPhone();
            String code = req.getVerifyCode();
            if (!isPhoneKey(phone) && isPhoneKey(req.getCountryCode())) {
                phone = req.getCountryCode();
                code = req.getPhone();
            }
            if (!isPhoneKey(phone)) {
                return resp.setRcode(1).build().toByteArray();
            }
            if (state.accountOf(phone) != null) {
                return resp.setRcode(6).build().toByteArray();
            }
            String sent = state.codes.get(phone);
            if (sent == null) {
                return resp.setRcode(3).build().toByteArray();
            }
            if (!sent.equals(code)) {
                return resp.setRcode(2).build().toByteArray();
            }
            String name = req.getNickname().trim();
            if (name.length() > MAX_NAME_LENGTH || name.contains(" ")) {
                return resp.setRcode(16).build().toByteArray();
            }
            state.useCode(phone, code);
            ServerState.Account account = state.accountFor(phone);
            if (!name.isEmpty()) {
                account.name = name;
            }
            account.gender = req.getGender();
            if (req.hasBindPlatform() && !req.getBindPlatform().getPortrait().isEmpty()) {
                account.portrait = req.getBindPlatform().getPortrait();
            }
            String token = state.newToken(account, req.getToken());
            return resp.setRcode(0).setSessionKey(token).setLizhiId(account.uid).build().toByteArray();
        });
    }

    static boolean isPhoneKey(String s) {
        return s != null && s.matches("\\d{1,4}-\\d{5,15}");
    }
}
