/*
 * Receives FChannel push scenes from the network dispatcher and turns them into app events. One
 * instance, created by getInstance, registers itself for pushOp when constructed. onSceneEnd
 * filters each scene by op, error type and error code, then switches on the push type. The
 * embedded raw bytes are parsed either into a message list posted as SeatListEvent, or into a user
 * role that is stored in FChannelAdminSession before a RefreshEvent is posted.
 */
package live.fchannel;

import com.google.protobuf.InvalidProtocolBufferException;
import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import live.channel.model.ChannelMessageList;
import live.fchannel.event.RefreshEvent;
import live.fchannel.event.SeatListEvent;
import live.gift.poll.GiftPollingRequest;
import live.gift.poll.FChannelPushParser;
import net.torranor.NetConfig;
import net.bravotix.SceneTask;
import net.bravotix.SceneCallback;

import org.greenrobot.eventbus.EventBus;

public class FChannelPushDispatcher implements SceneCallback {


    public static final String TAG = "FChannelPushDispatcher";

    /**
     * These two values are the only push types the switch in onSceneEnd handles.
     */
    public static final int pushTypeUserRole = 1;//用户权限
    public static final int pushTypeMessages = 2;//频道消息

    public static FChannelPushDispatcher instance;

    public FChannelPushDispatcher() {
        // listen for pushes sent with the FChannel push op
        NetConfig.getDispatcher().register(FChannelOpcodes.pushOp, this);
    }

    /**
     * Synchronized so that two threads calling it first cannot both find instance null and
     * construct it, which would register twice.
     */
    public static final synchronized FChannelPushDispatcher getInstance() {
        if (instance == null)
        {
            instance = new FChannelPushDispatcher();
        }
        return instance;
    }




    @Override
    public void onSceneEnd(int errType, int errCode, String errMsg, SceneTask scene) {
        Logz.tag(TAG).debug("errType : "+errType
                 + " errCode ： "+errCode
                 +" errMsg ： "+errMsg
                 +" scene.getOp() ： "+scene.getType());
        if (scene.getType() == FChannelOpcodes.pushOp) {
            // Only error types 0 and 4 with an error code below 246 reach parsing. Every other
            // scene end is logged above and then dropped.
            if (errType == 0 || errType == 4) {
                if (errCode < 246) {
                    // The casts assume the scene is a GiftPollingRequest whose response is an
                    // FChannelPushParser. Any other scene type arriving with this op would throw
                    // ClassCastException here.
                    LZLiveBusinessPtlbuf.ResponseLiveFChannelPush response = ((FChannelPushParser) ((GiftPollingRequest) scene).getResponse()).push;
                    if (response.hasPushType()) {
                        int pushType = response.getPushType();
                        // Push types other than the two constants match no case and are ignored,
                        // as are responses that carry no push type.
                        switch (pushType) {
                            case pushTypeMessages:
                                try {
                                    // A parse failure is only logged, so no SeatListEvent is
                                    // posted for malformed bytes.
                                    LZModelsPtlbuf.fChannelMessages fchannelMessages = LZModelsPtlbuf.fChannelMessages.parseFrom(response.getRawData());
                                    Logz.tag(TAG).debug("getFChannelId() : "+fchannelMessages.getFChannelId());
                                    EventBus.getDefault().post(new SeatListEvent(ChannelMessageList.fromProto(fchannelMessages)));
                                } catch (InvalidProtocolBufferException pE) {
                                    Logz.tag(TAG).error("InvalidProtocolBufferException : "+pE);
                                }
                                break;

                            case pushTypeUserRole:
                                try {
                                    LZModelsPtlbuf.fChannelUserRole userRole = LZModelsPtlbuf.fChannelUserRole.parseFrom(response.getRawData());
                                    Logz.tag(TAG).debug("userRole.getUid() : "+userRole.getUid()
                                            +" userRole.getUserType() ： "+userRole.getUserType());
                                    // The role is stored before RefreshEvent is posted, so
                                    // subscribers that react to the refresh can read the new admin
                                    // type.
                                    FChannelAdminSession.getInstance().putAdminType(userRole.getUid(), userRole.getUserType());
                                    EventBus.getDefault().post(new RefreshEvent());
                                } catch (InvalidProtocolBufferException pE) {
                                    Logz.tag(TAG).error("InvalidProtocolBufferException : "+pE);
                                }
                                break;
                        }
                    }
                }
            }

        }
    }

}
