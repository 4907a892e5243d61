/*
 * Runs one registration request carrying account, phone, verification, profile, device and
 * bound-platform data. The constructor only stores its fourteen arguments. doRequest copies every
 * one into the protocol's request object under the same field names and dispatches it with this
 * task as the response handler. onResponse forwards only the error values and this task to the
 * scene callback.
 */
package app.passport.task;

import com.google.protobuf.ByteString;
import com.lizhifm.lkit.protocol.LKitPassport;
import com.dorvinia.lizhifm.itnet.network.ITReqResp;
import com.dorvinia.lizhifm.itnet.network.ResponseHandle;

import app.passport.protocol.RegisterProtocol;
import app.passport.request.RegisterRequest;
import net.bravotix.SceneTask;

/**
 * 注册
 */
public class RegisterTask extends SceneTask implements ResponseHandle {
    public RegisterProtocol protocol = new RegisterProtocol();
    public String account, nickname, password, countryCode, phoneNumber, verifyCode, email, deviceId;
    public int gender, age, sourceType;
    public long birthday;
    /**
     * The avatar travels here as raw bytes, not as a path String as in BindPlatformTask.
     */
    public ByteString avatar;
    public LKitPassport.StructLKitBindPlatform platformInfo;

    /**
     * Argument order differs from the field declarations: nickname comes after verifyCode, and
     * gender, birthday and avatar sit between email and deviceId. Since gender, age and sourceType
     * are all ints, swapping them compiles without complaint.
     */
    public RegisterTask(String account, String password, String countryCode, String phoneNumber, String verifyCode, String nickname, String email, int gender, long birthday, ByteString avatar, String deviceId, int age, int sourceType, LKitPassport.StructLKitBindPlatform platformInfo) {
        this.account = account;
        this.password = password;
        this.countryCode = countryCode;
        this.phoneNumber = phoneNumber;
        this.verifyCode = verifyCode;
        this.nickname = nickname;
        this.email = email;
        this.gender = gender;
        this.birthday = birthday;
        this.avatar = avatar;
        this.deviceId = deviceId;
        this.age = age;
        this.sourceType = sourceType;
        this.platformInfo = platformInfo;
    }

    @Override
    public int getType() {
        return protocol.getOP();
    }

    @Override
    public int doRequest() {
        // Every field is copied at request time, so values changed on the task after construction
        // are the ones sent.
        RegisterRequest request = (RegisterRequest) protocol.getRequest();
        request.account = account;
        request.password = password;
        request.countryCode = countryCode;
        request.phoneNumber = phoneNumber;
        request.verifyCode = verifyCode;
        request.nickname = nickname;
        request.email = email;
        request.gender = gender;
        request.birthday = birthday;
        request.avatar = avatar;
        request.deviceId = deviceId;
        request.age = age;
        request.sourceType = sourceType;
        request.platformInfo = platformInfo;
        return dispatch(protocol, this);
    }

    @Override
    public long getTimeout() {
        return 120000L;
    }

    @Override
    public void onResponse(int type, int errType, int errCode, String errMsg, ITReqResp resp) {
        callback.onSceneEnd(errType, errCode, errMsg, this);
    }
}
