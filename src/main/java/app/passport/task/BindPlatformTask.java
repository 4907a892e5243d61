/*
 * Runs one platform-binding request built from the profile values given to the constructor.
 * doRequest copies each stored field into the protocol's request and dispatches it with this task
 * as the response handler. onResponse passes only the error values and this task to the scene
 * callback.
 */
package app.passport.task;

import com.lizhifm.lkit.protocol.LKitPassport;
import com.dorvinia.lizhifm.itnet.network.ITReqResp;
import com.dorvinia.lizhifm.itnet.network.ResponseHandle;

import app.passport.protocol.BindPlatformProtocol;
import app.passport.request.BindPlatformRequest;
import net.bravotix.SceneTask;

/**
 * 第三方绑定
 */
public class BindPlatformTask extends SceneTask implements ResponseHandle {
    public BindPlatformProtocol protocol = new BindPlatformProtocol();
    public String openId, nickname, avatarPath, accessToken;
    public int gender, age;
    public LKitPassport.StructLKitBindPlatform platformInfo;

    /**
     * gender and age are adjacent ints, so swapping them at a call site still compiles. The four
     * Strings are likewise matched purely by position.
     */
    public BindPlatformTask(String openId, String nickname, String avatarPath, String accessToken, int gender, int age, LKitPassport.StructLKitBindPlatform platformInfo) {
        this.openId = openId;
        this.nickname = nickname;
        this.avatarPath = avatarPath;
        this.accessToken = accessToken;
        this.gender = gender;
        this.age = age;
        this.platformInfo = platformInfo;
    }

    @Override
    public int getType() {
        return protocol.getOP();
    }

    @Override
    public int doRequest() {
        BindPlatformRequest request = (BindPlatformRequest) protocol.getRequest();
        request.openId = openId;
        request.nickname = nickname;
        // The request names the avatar path headerImage, while the other fields keep their names.
        request.headerImage = avatarPath;
        request.accessToken = accessToken;
        request.gender = gender;
        request.age = age;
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
