package standin.server;

import com.alletec.redmarch.RedMarchModels;
import com.alletec.redmarch.RedMarchVerify;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in server (not part of the app): real-name verification (ops 8960 to 8969).
 * Each user has a verification state (0 none, 1 under review, 2 verified, 3 failed) that the
 * ID checks, the photo upload records and the Alipay ("Zhima") requests move on. ID numbers are
 * checked the way the Chinese resident ID defines them (18 characters, birth date, check digit).
 */
public final class VerifyOps implements OpModule {
    public static final int OP_BUSINESS_VERIFIED = 8960;
    public static final int OP_MY_VERIFY_STATE = 8961;
    public static final int OP_CHECK_VERIFY_IDENTITY = 8962;
    public static final int OP_ZHIMA_PARAMETER = 8963;
    public static final int OP_ZHIMA_RESULT = 8964;
    public static final int OP_CHECK_DUAL_ELEMENTS = 8965;
    public static final int OP_BUSINESS_PROPERTY = 8966;
    public static final int OP_START_UPLOAD = 8967;
    public static final int OP_UPLOAD_IMAGE = 8968;
    public static final int OP_END_UPLOAD = 8969;

    public static final int STATE_NONE = 0;
    public static final int STATE_REVIEWING = 1;
    public static final int STATE_VERIFIED = 2;
    public static final int STATE_FAILED = 3;
    /** Photos an upload record needs: the adult flow takes 3, the minor flow with guardian 9. */
    public static final int ADULT_IMAGES = 3;
    public static final int MINOR_IMAGES = 9;

    /** One user's verification. */
    static final class Verification {
        volatile int state = STATE_NONE;
        volatile String name = "";
        volatile int idType;
        volatile String idNumber = "";
    }

    /** One photo upload: who, which identity, which steps arrived. */
    static final class UploadRecord {
        final long uid;
        final String name;
        final int idType;
        final String idNumber;
        final boolean minor;
        final Map<Integer, Integer> imageSizes = new ConcurrentHashMap<>();

        UploadRecord(long uid, RedMarchModels.StructVERIdentity identity, boolean minor) {
            this.uid = uid;
            this.name = identity.getName();
            this.idType = identity.getIDType();
            this.idNumber = identity.getIDNumber();
            this.minor = minor;
        }
    }

    /** businessId -> name and the contract a minor's guardian agrees to for it */
    static final Map<Integer, String[]> BUSINESSES = Map.of(1, new String[]{"live", "guardian consent for live rooms"});

    private final SecureRandom random = new SecureRandom();
    private final AtomicLong nextRecord = new AtomicLong(1);
    private final Map<Long, Verification> users = new ConcurrentHashMap<>();
    private final Map<Long, UploadRecord> records = new ConcurrentHashMap<>();
    /** bizNo -> the cookie handed out with it */
    private final Map<String, String> zhimaRequests = new ConcurrentHashMap<>();

    @Override
    public void register(OpRegistry registry) {
        registry.op(OP_MY_VERIFY_STATE, call -> {
            RedMarchVerify.RequestVERMyVerifyState req = RedMarchVerify.RequestVERMyVerifyState.parseFrom(call.body);
            long uid = uidOf(call, req.getHead());
            RedMarchVerify.ResponseVERMyVerifyState.Builder resp = RedMarchVerify.ResponseVERMyVerifyState.newBuilder();
            if (uid == 0) {
                return resp.setRcode(1).build().toByteArray();
            }
            Verification v = verificationOf(uid);
            return resp.setRcode(0).setState(v.state).setIdentity(RedMarchModels.StructVERIdentity.newBuilder()
                    .setName(v.name).setIDType(v.idType).setIDNumber(v.idNumber)).build().toByteArray();
        });
        registry.op(OP_BUSINESS_PROPERTY, call -> {
            RedMarchVerify.RequestVERBusinessProperty req = RedMarchVerify.RequestVERBusinessProperty.parseFrom(call.body);
            String[] business = BUSINESSES.get(req.getBusinessId());
            RedMarchVerify.ResponseVERBusinessProperty.Builder resp = RedMarchVerify.ResponseVERBusinessProperty.newBuilder();
            if (business == null) {
                return resp.setRcode(1).build().toByteArray();
            }
            return resp.setRcode(0).setName(business[0]).setMinorContract(business[1]).build().toByteArray();
        });
        registry.op(OP_BUSINESS_VERIFIED, call -> {
            RedMarchVerify.RequestVERBusinessVerified req = RedMarchVerify.RequestVERBusinessVerified.parseFrom(call.body);
            long uid = uidOf(call, req.getHead());
            RedMarchVerify.ResponseVERBusinessVerified.Builder resp = RedMarchVerify.ResponseVERBusinessVerified.newBuilder();
            if (uid == 0 || !BUSINESSES.containsKey(req.getBusinessId())) {
                return resp.setRcode(1).build().toByteArray();
            }
            // 2 lets the business go on; 0 means wait (under review); 1 asks for a verification
            int state = verificationOf(uid).state;
            int result = state == STATE_VERIFIED ? 2 : state == STATE_REVIEWING ? 0 : 1;
            resp.setRcode(0).setVerifyResult(result);
            if (state == STATE_REVIEWING) {
                resp.setFailedReason("your verification is under review");
            }
            return resp.build().toByteArray();
        });
        registry.op(OP_CHECK_DUAL_ELEMENTS, call -> {
            RedMarchVerify.RequestVERCheckDualElements req = RedMarchVerify.RequestVERCheckDualElements.parseFrom(call.body);
            boolean match = !req.getName().trim().isEmpty() && isValidIdNumber(req.getIdNumber());
            return RedMarchVerify.ResponseVERCheckDualElements.newBuilder().setRcode(0).setCheckResult(match ? 0 : 1)
                    .build().toByteArray();
        });
        registry.op(OP_CHECK_VERIFY_IDENTITY, call -> {
            RedMarchVerify.RequestVERCheckVerifyIdentity req = RedMarchVerify.RequestVERCheckVerifyIdentity.parseFrom(call.body);
            long uid = uidOf(call, req.getHead());
            RedMarchVerify.ResponseVERCheckVerifyIdentity.Builder resp = RedMarchVerify.ResponseVERCheckVerifyIdentity.newBuilder();
            String failure = identityFailure(uid, req.getIdentity());
            if (failure != null) {
                return resp.setRcode(1).setFailedReason(failure).build().toByteArray();
            }
            // 0: an adult goes on alone; 1: a minor needs a guardian's consent photo
            return resp.setRcode(0).setSuccessType(isMinor(req.getIdentity().getIDNumber()) ? 1 : 0).build().toByteArray();
        });
        registry.op(OP_ZHIMA_PARAMETER, call -> {
            RedMarchVerify.RequestZhiMaParameter req = RedMarchVerify.RequestZhiMaParameter.parseFrom(call.body);
            long uid = uidOf(call, req.getHead());
            RedMarchVerify.ResponseZhiMaParameter.Builder resp = RedMarchVerify.ResponseZhiMaParameter.newBuilder();
            if (identityFailure(uid, req.getIdentity()) != null) {
                return resp.setRcode(1).build().toByteArray();
            }
            String bizNo = "ZM" + uid + "-" + Long.toHexString(random.nextLong());
            String cookie = Long.toHexString(random.nextLong());
            zhimaRequests.put(bizNo, cookie);
            String returnUrl = req.getReturnURL();
            String url = "alipays://platformapi/startapp?bizNo=" + bizNo
                    + (returnUrl.isEmpty() ? "" : "&returnUrl=" + returnUrl);
            return resp.setRcode(0).setBizNO(bizNo).setServerCookie(cookie).setMerchantID("standin")
                    .setLzapURL(url).build().toByteArray();
        });
        registry.op(OP_ZHIMA_RESULT, call -> {
            RedMarchVerify.RequestZhimaVerifyResult req = RedMarchVerify.RequestZhimaVerifyResult.parseFrom(call.body);
            RedMarchVerify.ResponseZhimaVerifyResult.Builder resp = RedMarchVerify.ResponseZhimaVerifyResult.newBuilder();
            String cookie = zhimaRequests.get(req.getBizNo());
            if (cookie == null || !cookie.equals(req.getServerCookie())) {
                return resp.setRcode(2).build().toByteArray();
            }
            // The verification happens inside the Alipay app, which never reports to this server.
            return resp.setRcode(1).setFailedReason("not verified in Alipay yet").build().toByteArray();
        });
        registry.op(OP_START_UPLOAD, call -> {
            RedMarchVerify.RequestVERStartUpload req = RedMarchVerify.RequestVERStartUpload.parseFrom(call.body);
            long uid = uidOf(call, req.getHead());
            RedMarchVerify.ResponseVERStartUpload.Builder resp = RedMarchVerify.ResponseVERStartUpload.newBuilder();
            if (identityFailure(uid, req.getIdentity()) != null) {
                return resp.setRcode(1).build().toByteArray();
            }
            long recordId = nextRecord.getAndIncrement();
            records.put(recordId, new UploadRecord(uid, req.getIdentity(), req.getMinor()));
            return resp.setRcode(0).setRecordId(recordId).build().toByteArray();
        });
        registry.op(OP_UPLOAD_IMAGE, call -> {
            RedMarchVerify.RequestVERUploadImage req = RedMarchVerify.RequestVERUploadImage.parseFrom(call.body);
            UploadRecord record = records.get(req.getRecordId());
            boolean ok = record != null && record.uid == uidOf(call, req.getHead()) && !req.getImage().isEmpty();
            if (ok) {
                record.imageSizes.put(req.getStep(), req.getImage().size());
            }
            return RedMarchVerify.ResponseVERUploadImage.newBuilder().setRcode(ok ? 0 : 1).build().toByteArray();
        });
        registry.op(OP_END_UPLOAD, call -> {
            RedMarchVerify.RequestVEREndUpload req = RedMarchVerify.RequestVEREndUpload.parseFrom(call.body);
            UploadRecord record = records.get(req.getRecordId());
            RedMarchVerify.ResponseVEREndUpload.Builder resp = RedMarchVerify.ResponseVEREndUpload.newBuilder();
            int needed = record != null && record.minor ? MINOR_IMAGES : ADULT_IMAGES;
            if (record == null || record.uid != uidOf(call, req.getHead()) || record.imageSizes.size() < needed) {
                return resp.setRcode(1).setPrompt(LZModelsPtlbuf.Prompt.newBuilder().setType(0)
                        .setMsg("photos missing: " + (record == null ? 0 : record.imageSizes.size()) + " of " + needed)).build().toByteArray();
            }
            records.remove(req.getRecordId());
            Verification v = verificationOf(record.uid);
            v.name = record.name;
            v.idType = record.idType;
            v.idNumber = record.idNumber;
            v.state = STATE_REVIEWING;
            return resp.setRcode(0).build().toByteArray();
        });
    }

    private Verification verificationOf(long uid) {
        return users.computeIfAbsent(uid, u -> new Verification());
    }

    /** The caller: the session token of the request head, else the user of the long link. */
    static long uidOf(Call call, LZModelsPtlbuf.head head) {
        long uid = call.state().uidOf(head.getToken());
        if (uid == 0 && call.connection != null) {
            uid = call.connection.uid;
        }
        return uid;
    }

    /** Why an identity cannot be verified for the user, or null when it can. */
    private String identityFailure(long uid, RedMarchModels.StructVERIdentity identity) {
        if (uid == 0) {
            return "not logged in";
        }
        if (identity.getName().trim().isEmpty()) {
            return "name missing";
        }
        if (identity.getIDType() == 1 && !isValidIdNumber(identity.getIDNumber())) {
            return "invalid ID number";
        }
        if (identity.getIDNumber().trim().isEmpty()) {
            return "ID number missing";
        }
        for (Map.Entry<Long, Verification> e : users.entrySet()) {
            Verification v = e.getValue();
            if (e.getKey() != uid && v.state != STATE_NONE && v.state != STATE_FAILED
                    && v.idNumber.equalsIgnoreCase(identity.getIDNumber())) {
                return "this ID is used by another account";
            }
        }
        return null;
    }

    /** 18 characters: 17 digits and a check character (ISO 7064 MOD 11-2), with a real birth date. */
    static boolean isValidIdNumber(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        char check = "10X98765432".charAt(sum % 11);
        if (Character.toUpperCase(id.charAt(17)) != check) {
            return false;
        }
        try {
            java.time.LocalDate.parse(id.substring(6, 14), java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
            return true;
        } catch (java.time.DateTimeException e) {
            return false;
        }
    }

    /** Under 18 today, by the birth date inside the ID number. */
    static boolean isMinor(String id) {
        if (!isValidIdNumber(id)) {
            return false;
        }
        java.time.LocalDate birth = java.time.LocalDate.parse(id.substring(6, 14), java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
        return birth.plusYears(18).isAfter(java.time.LocalDate.now());
    }
}
