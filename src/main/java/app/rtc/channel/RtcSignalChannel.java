/*
 * Runs the signaling side of a WebRTC room over a JSON channel: each request is tagged with a
 * random transaction id, and replies and server events are routed to Transaction callbacks,
 * plugin-handle callbacks and an RtcChannelEvents listener. initConnection picks a websocket or
 * quiche SignalEngine. On engineListener.onOpen a keep-alive timer starts, and either one
 * unifyCreatePublisher request (state 2) or one newAudienceSubscriber request (any other state)
 * goes out. Every inbound string passes through handleMessage, which dispatches on the "janus"
 * field. The maps, sessionId and publisherHandleId are shared by the Timer thread and engine
 * callbacks, and closeSignalChannel clears most of this state.
 */
package app.rtc.channel;

import android.text.TextUtils;

import com.dorvinia.lizhifm.rds.RdsParam;

import h.j0.d.e.netdiag.RdsReporter;
import app.quic.QuicheEngine;
import app.sdk.util.Keep2;
import common.util.JsonUtils2;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.Logging;
import org.webrtc.SessionDescription;

@Keep2
public class RtcSignalChannel {
    public final static String TAG = "RtcSignalChannel";
    /**
     * Every outgoing request id has this many characters, each drawn from the 62-symbol alphabet
     * in generateTransactionId.
     */
    public final int transactionIdLength = 12;
    /**
     * Keep-alive period in milliseconds. The timer fires at once and then every 10,000 ms, so with
     * no acks at all the sixth tick, at 50 seconds, reaches maxKeepAliveErrors.
     */
    public final int keepAliveInterval = 10 * 1000;

    public String roomId;
    public String displayName;
    /**
     * Passed to engine.connect and attached as "janusIP" to every reporting event; it stays an
     * empty string until initConnection sets it.
     */
    public String janusIp = "";
    /**
     * Starts as the uid given to initConnection but is replaced by the feed id the server assigns
     * on join, both in the "joined" event and in processUnifyCreateAndJoined. Publisher lists skip
     * the entry whose id equals it, and closeSignalChannel resets it to 0.
     */
    public long userId;
    /**
     * Zero means no session, and keep-alives are not sent while it is 0. It is set by
     * createSession, processNewAudienceSubscriber and processUnifyCreateAndJoined.
     * closeSignalChannel does not clear it, so a retry destroys the value left from the previous
     * connection.
     */
    public long sessionId = 0;
    /**
     * Handle id of the local publisher. While it is 0, sendPublisherConfigure and
     * addPushRtmpStreamUrl return -1. handleMedia compares incoming senders against it.
     */
    public long publisherHandleId = 0;

    /**
     * setKeepAliveTimer rebuilds this when it is null, because turning keep-alive off cancels it
     * and a cancelled java.util.Timer cannot schedule again.
     */
    public Timer timer = new Timer();
    public TimerTask keepAliveTask;
    /**
     * Pending requests keyed by transaction id. handleMessage looks up the reply's "transaction"
     * here, runs the callback and removes the entry. Requests sent without a registered id
     * (configure, start, trickle, subscriber join, detach) never match an entry.
     */
    public ConcurrentHashMap<String, Transaction> transactions = new ConcurrentHashMap<>();
    /**
     * Plugin handles keyed by server handle id, matched against the "sender" of "event" messages.
     * It holds the publisher handle and the subscriber handles made by createSubscriberHandle.
     */
    public ConcurrentHashMap<Long, PluginHandle> handles = new ConcurrentHashMap<>();
    /**
     * Subscriber handles keyed by feed id, the key the "leaving" branch of handleMessage uses. A
     * second handle for the same feed replaces the first.
     */
    public ConcurrentHashMap<Long, PluginHandle> subscriberHandles = new ConcurrentHashMap<>();
    /**
     * Read only in initConnection, where it is passed to engine.setEnabled after connect.
     */
    public boolean signalEnabled = true;
    /**
     * Every listener call checks this together with listener != null. closeSignalChannel sets it
     * false and initConnection sets it true again.
     */
    public boolean notifyEnabled = true;   // 是否通知上层音视频状态
    public SignalEngine engine;
    public RtcChannelEvents listener;
    /**
     * Raised by every keep-alive tick. It returns to 0 on any "ack" whose transaction is
     * registered, or once it reaches maxKeepAliveErrors.
     */
    public int keepAliveErrCnt  = 0;
    public final int maxKeepAliveErrors = 6;
    public SessionDescription localSdp;
    /**
     * Set by retryInitConnection and cleared only by closeSignalChannel. When it is true and a
     * session id remains, onOpen destroys that session before starting again.
     */
    public boolean retrying = false;
    /**
     * Set when a unifyCreatePublisher reply lists publishers, read by hasRemotePublishers and
     * reset by initConnection.
     */
    public boolean subscribing = false;
    public int state = 2;          // 2: publish local SDP once connected, 3: audience
    public int connectType = 0;    // 0: websocket, otherwise quiche

    /**
     * Only stores the flag; it takes effect at the next initConnection.
     */
    public void setSignalEnabled(boolean enabled) {
        signalEnabled = enabled;
    }

    public RtcSignalChannel(RtcChannelEvents listener) {
        this.listener = listener;
    }

    /**
     * Sends the one-request publisher setup, carrying the local SDP description, room, display
     * name and userId when nonzero. Nothing is sent until setLocalSdp has supplied an SDP. The
     * reply arrives with "janus" set to "unifyCreatePublisher" and is handled by
     * processUnifyCreateAndJoined.
     */
    private void sendUnifyCreatePublisher() {
        if (localSdp == null) {
            Logging.i(TAG, "mLocalSdp is null");
            return;
        }

        String transactionId = generateTransactionId(transactionIdLength);
        Transaction transaction = new Transaction();
        transaction.id = transactionId;
        // The entry carries no callbacks, so a success or error reply with this id only removes
        // it.
        transactions.put(transactionId, transaction);

        JSONObject msg = new JSONObject();
        try {
            msg.putOpt("janus", "unifyCreatePublisher");
            msg.putOpt("transaction", transactionId);
            msg.putOpt("room", roomId);
            if (userId != 0) msg.putOpt("userId", userId);
            msg.putOpt("jsep", localSdp.description);
            msg.putOpt("display", displayName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendMessage(JsonUtils2.toJsonString(msg));
    }


    /**
     * Label for the "signalType" field of EVENT_AUDIO_RTC_WEBSOCKET reports: "websocket" for 0,
     * "quiche" for any other value.
     */
    private String getConnectTypeName() {
        return connectType == 0 ? "websocket" : "quiche";
    }

    /**
     * Asks the server to create and join a subscriber for one remote feed in a single request. The
     * answer comes back as a "unifyCreateSubscriber" message parsed by
     * processUnifyCreateSubscriber. The callbacks are empty, so the registered entry only lets a
     * reply with this id be matched and removed.
     */
    private void sendUnifyCreateSubscriber(long feedId, String displayName) {
        Logging.i(TAG, "unifyCreateSubscriber");
        String transactionId = generateTransactionId(transactionIdLength);
        Transaction tx = new Transaction();
        tx.id = transactionId;
        tx.onSuccess = response -> {
        };
        tx.onError = response -> {

        };
        transactions.put(transactionId, tx);

        JSONObject msg = new JSONObject();
        try {
            msg.putOpt("janus", "unifyCreateSubscriber");
            msg.putOpt("plugin", "janus.plugin.videoroom");
            msg.putOpt("room", roomId);
            msg.putOpt("transaction", transactionId);
            msg.putOpt("userid", userId);
            msg.putOpt("feedid", feedId);
            msg.putOpt("session_id", sessionId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendMessage(JsonUtils2.toJsonString(msg));
    }

    /**
     * Dispatches every inbound string. It parses the JSON, finds the pending Transaction by the
     * "transaction" field, branches on the "janus" type, and then removes that transaction unless
     * a branch returned early. Parse errors and bad numbers are logged by their own catches. Any
     * other exception, such as a NullPointerException from a missing nested object, is logged by
     * the last catch, so exceptions from a bad message stop here.
     */
    private void handleMessage(String message) {
        try {
            JSONObject json = new JSONObject(message);
            String type = json.optString("janus");
            String transaction = json.optString("transaction");
            // The lookup yields null for unknown ids, for messages without a transaction
            // (optString gives an empty string) and for requests that never registered one.
            Transaction tx = transactions.get(transaction);
            if (type.equals("success")) {
                if (tx != null && tx.onSuccess != null) {
                    tx.onSuccess.onSuccess(json);
                }
            } else if (type.equals("error")) {
                if (tx != null && tx.onError != null) {
                    tx.onError.onError(json);
                }
            } else if (type.equals("ack")) {
                Logging.d(TAG, "Just an ack");
                // Any ack that matches a registered transaction resets the missed keep-alive
                // count, not only keep-alive acks. It takes the same lock the timer task holds
                // while incrementing.
                if (tx != null) {
                    Logging.d(TAG, "reset mKeepAliveErrCnt");
                    synchronized (this) {
                        keepAliveErrCnt = 0;
                    }
                }
            } else if (type.equals("sameUidPubDestroyed")) {
                // Both server-side rejections go to onRejected: 2001 here and 2003 for
                // being_kicked.
                if (listener != null && notifyEnabled) listener.onRejected(2001, "same uid publisher destroyed1");
            } else if (type.equals("being_kicked")) {
                if (listener != null && notifyEnabled) listener.onRejected(2003, "being kicked");
            } else if (type.equals("event")) {
                // Plugin events name their handle in "sender". A missing sender parses "" and
                // throws NumberFormatException, which the catch below logs.
                long senderId = Long.parseLong(json.optString("sender"), 10);
                PluginHandle pluginHandle = handles.get(senderId);
                // Returning here skips the removal at the end, so an event from an unknown handle
                // leaves its transaction registered.
                if (pluginHandle == null) {
                    Logging.w(TAG, "missing handle " + json.optString("sender"));
                    return;
                }
                // If "plugindata" or its "data" is absent, this chained call throws
                // NullPointerException, and the final catch logs it.
                JSONObject eventData = json.optJSONObject("plugindata").optJSONObject("data");
                String videoRoom = eventData.optString("videoroom", "");
                if (videoRoom.equals("joined")) {  // 发布者进房
                    // The server's id for this publisher becomes both the handle's feed id and
                    // userId, so the publisher loop below skips this client's own feed. For
                    // publisher handles, onReady forwards the handle and feed ids to
                    // listener.onAck.
                    long feedId = Long.parseLong(eventData.optString("id"), 10);
                    Logging.d(TAG, "message --- joined --- " + feedId);
                    pluginHandle.feedId = feedId;
                    userId = feedId;
                    pluginHandle.onReady.onReady(pluginHandle);

                    // A non-empty sameUidPubDestroyed field inside the join event raises the same
                    // 2001 rejection as the standalone message, with a different text.
                    String sameUidPubDestroyed = eventData.optString("sameUidPubDestroyed");
                    if (!sameUidPubDestroyed.isEmpty() && listener != null && notifyEnabled) {
                        listener.onRejected(2001, "same uid publisher destroyed2");
                    }

                    // The push URL goes to listener.onRemoteHangup even when it is empty.
                    // onConnectionState gets psVolType, default 1, only when the URL is non-empty
                    // and psVolType is present.
                    if (eventData.has("psUrl")) {
                        String ps = eventData.optString("psUrl");
                        if (listener != null && notifyEnabled) listener.onRemoteHangup(ps);
                        if (!ps.isEmpty() && eventData.has("psVolType")) {
                            int psVolType = eventData.optInt("psVolType", 1);
                            if (listener != null && notifyEnabled) listener.onConnectionState(psVolType);
                        }
                    }

                } else if (videoRoom.equals("pushstream")) { // pushstream状态回调
                    // The "configured" value selects a single listener call. An absent value
                    // becomes an empty string and falls through to the warning.
                    String cfgInfo = eventData.optString("configured", "");
                    if (cfgInfo.equals("add_ok")) { // 连接成功
                        if (eventData.has("psUrl")) {
                            String ps = eventData.optString("psUrl");
                            if (listener != null && notifyEnabled) listener.onRemoteHangup(ps);
                            if (!ps.isEmpty() && eventData.has("psVolType")) {
                                int psVolType = eventData.optInt("psVolType", 1);
                                if (listener != null && notifyEnabled) listener.onConnectionState(psVolType);
                            }
                        }
                        if (listener != null && notifyEnabled) listener.onDisconnected();
                    } else if (cfgInfo.equals("add_nok")) {  // 连接异常
                        if (listener != null && notifyEnabled) listener.onPeerStatus(402);
                    } else if (cfgInfo.equals("remove_ok")) { // 断开直播，即push stream连接
                        if (listener != null && notifyEnabled) listener.onConnected();
                    } else if (cfgInfo.equals("send_fail")) { // 网络发送接口异常
                        if (listener != null && notifyEnabled) listener.onPeerStatus(401);
                    } else if (cfgInfo.equals("init_fail")) { // push stream 初始化失败
                        if (listener != null && notifyEnabled) listener.onPeerStatus(400);
                    } else {
                        Logging.w(TAG, "undefined cfgInfo");
                    }
                }

                // Runs for every event, not only joins: each listed publisher other than this
                // client's own feed gets a unifyCreateSubscriber request. An entry without an id
                // makes parseLong throw, which ends the loop and the rest of this handler.
                // Example: publishers [{id:7},{id:9}] with userId 9 sends one request, for feed 7.
                JSONArray publishers = eventData.optJSONArray("publishers");
                if (publishers != null && publishers.length() > 0) {
                    int len = publishers.length();
                    for (int i = 0; i <= len - 1; i++) {
                        JSONObject publisher = publishers.optJSONObject(i);
                        long feed = Long.parseLong(publisher.optString("id"), 10);
                        if (feed != userId) {
                            String display = publisher.optString("display");
                            Logging.d(TAG, "---- to subscriber " + display);
                            sendUnifyCreateSubscriber(feed, display);
                        }
                    }
                }

                // The leaving feed is looked up in subscriberHandles by feed id. On both
                // subscriber paths its onLeaving is handleSubscriberLeaving, which notifies the
                // listener, detaches and forgets the handle. A non-numeric value is logged here so
                // the rest of the event still runs.
                String leaving = eventData.optString("leaving");
                if (!TextUtils.isEmpty(leaving)) {
                    try {
                        long leavingId = Long.parseLong(leaving, 10);
                        PluginHandle subscriber = subscriberHandles.get(leavingId);
                        String reason = eventData.optString("reason");
                        if (subscriber != null) subscriber.onLeaving.onLeaving(subscriber, reason);
                    } catch (NumberFormatException nfe) {
                        Logging.w(TAG, "NumberFormatException: " + nfe);
                    }
                }
                // A top-level "jsep" goes to the sender handle's onJsep. For publisher handles
                // that is listener.onRequest; for handles from createSubscriberHandle it is
                // listener.onEvent.
                JSONObject jsep = json.optJSONObject("jsep");
                if (jsep != null) {
                    pluginHandle.onJsep.onJsep(pluginHandle, jsep);
                }
                // Plugin errors arrive inside an event, so the error callback receives the inner
                // data object, not the whole message. joinPublisherRoom reads error_code and
                // old_sessionId from that object.
                String error = eventData.optString("error");
                if (!TextUtils.isEmpty(error)) {
                    Logging.d(TAG, "pluginError: " + error);
                    if (tx != null && tx.onError != null) {
                        tx.onError.onError(eventData);
                    }
                }
            } else if (type.equals("unifyCreatePublisher")) {
                processUnifyCreateAndJoined(json);
            } else if (type.equals("unifyCreateSubscriber")) {
                processUnifyCreateSubscriber(json);
            } else if (type.equals("newAudienceSubscriber")) {
                processNewAudienceSubscriber(json);
            } else if (type.equals("webrtcup")) {
                // The numeric sender of webrtcup is forwarded to listener.onCallAccepted.
                long receiverId = Long.parseLong(json.optString("sender"), 10);
                if (listener != null && notifyEnabled) listener.onCallAccepted(receiverId);
            } else if (type.equals("media")) {  // 媒体接收开始/暂停
                handleMedia(json);
            } else if (type.equals("hangup")) {
                handleHangup(json);
            } else {
                Logging.w(TAG, "Not processed message type");
                Logging.w(TAG, message);
            }

            // Runs after the callbacks, so each registered transaction is answered at most once; a
            // later message with the same id finds no entry.
            if (tx != null) transactions.remove(transaction);
        } catch (JSONException e) {
            Logging.e(TAG, "JSONException");
        } catch (NumberFormatException e) {
            Logging.e(TAG, "NumberFormatException");
        } catch (Exception e) {
            Logging.e(TAG, "HandleMessage: " + e.toString());
        }
    }


    /**
     * Handles the reply to createAudienceSubscriber, and onReconnecting fires before any check.
     * The message's session_id overwrites sessionId even when it is 0, which then ends the method.
     * A reported error (non-empty "error" or non-zero "error_code") calls onFailure2(108) but does
     * not stop processing: with error_code 5 and a jsep present, both onFailure2 and onEvent fire.
     * The jsep goes to onEvent with the literal display "subscriber" and userId as the feed id. No
     * PluginHandle is stored.
     */
    private void processNewAudienceSubscriber(JSONObject eventData) {
        Logging.i(TAG, "processNewAudienceSubscriber");
        if (listener != null && notifyEnabled) listener.onReconnecting();

        sessionId = eventData.optLong("session_id");
        if (sessionId == 0) {
            Logging.e(TAG, "processNewAudienceSubscriber fail: " + JsonUtils2.toJsonString(eventData));
            return;
        }

        long handleId = eventData.optLong("sender");
        if (handleId == 0) {
            Logging.e(TAG, "unifyCreateSubscriber fail: " + JsonUtils2.toJsonString(eventData));
            return;
        }
        JSONObject pluginData = eventData.optJSONObject("plugindata");
        if (pluginData == null) {
            Logging.e(TAG, "processNewAudienceSubscriber fail: " + JsonUtils2.toJsonString(eventData));
            return;
        }

        JSONObject data = pluginData.optJSONObject("data");
        if (data == null) {
            Logging.e(TAG, "processNewAudienceSubscriber fail: " + JsonUtils2.toJsonString(eventData));
            return;
        }

        String error = data.optString("error");
        int errCode = data.optInt("error_code");
        if (!TextUtils.isEmpty(error) || (errCode != 0)) {
            Logging.e(TAG, "processNewAudienceSubscriber: " + error);
            if (listener != null && notifyEnabled) {
                listener.onFailure2(108, error);
            }
        }

        JSONObject jsep = eventData.optJSONObject("jsep");
        if (jsep == null) {
            Logging.e(TAG, "processNewAudienceSubscriber fail: " + JsonUtils2.toJsonString(eventData));
            return;
        }
        if (listener != null && notifyEnabled) listener.onEvent(handleId, userId, "subscriber", jsep);
    }

    /**
     * Builds a subscriber handle from the reply to sendUnifyCreateSubscriber. Each required piece
     * is checked in turn: sender handle id, plugindata, data, a non-zero feed id and the jsep. The
     * first one missing logs the whole message and stops. The handle goes only into
     * subscriberHandles under its feed id, where the "leaving" branch of handleMessage finds it,
     * and the jsep goes straight to listener.onEvent.
     */
    private void processUnifyCreateSubscriber(JSONObject eventData) {
        Logging.i(TAG, "processUnifyCreateSubscriber");

        long handleId = eventData.optLong("sender");
        if (handleId == 0) {
            Logging.e(TAG, "unifyCreateSubscriber fail: " + JsonUtils2.toJsonString(eventData));
            return;
        }
        JSONObject pluginData = eventData.optJSONObject("plugindata");
        if (pluginData == null) {
            Logging.e(TAG, "unifyCreateSubscriber fail: " + JsonUtils2.toJsonString(eventData));
            return;
        }

        JSONObject data = pluginData.optJSONObject("data");
        if (data == null) {
            Logging.e(TAG, "unifyCreateSubscriber fail: " + JsonUtils2.toJsonString(eventData));
            return;
        }

        long feedId = data.optLong("id");
        if (feedId == 0) {
            Logging.e(TAG, "unifyCreateSubscriber fail: " + JsonUtils2.toJsonString(eventData));
            return;
        }
        String display = data.optString("display");
        JSONObject jsep = eventData.optJSONObject("jsep");
        if (jsep == null) {
            Logging.e(TAG, "unifyCreateSubscriber fail: " + JsonUtils2.toJsonString(eventData));
            return;
        }

        PluginHandle subscriber = new PluginHandle();
        subscriber.handleId = handleId;
        subscriber.feedId = feedId;
        subscriber.display = display;
        subscriber.onLeaving = (handle, reason) -> handleSubscriberLeaving(handle, reason);
        subscriberHandles.put(feedId, subscriber);
        if (listener != null && notifyEnabled) listener.onEvent(handleId, feedId, display, jsep);
    }

    /**
     * Sends "attach" for the videoroom plugin within sessionId, the stepwise publisher step after
     * a session exists. On success, "data.id" becomes publisherHandleId, a handle wired to
     * listener.onAck and listener.onRequest is stored in handles, and createPublisherRoom follows.
     * A failure is logged and reported with errID 103 and is not retried.
     */
    private void createPublisherHandle() {
        Logging.i(TAG, "publisherCreateHandle");
        String transactionId = generateTransactionId(transactionIdLength);
        Transaction tx = new Transaction();
        tx.id = transactionId;
        tx.onSuccess = response -> {
            PluginHandle pluginHandle = new PluginHandle();
            // A missing "data" object throws NullPointerException inside this callback.
            // handleMessage's final catch logs it and the chain stops here.
            publisherHandleId = Long.parseLong(response.optJSONObject("data").optString("id"), 10);
            pluginHandle.handleId = publisherHandleId;
            pluginHandle.onReady = handle -> {
                if (listener != null && notifyEnabled) listener.onAck(handle.handleId, handle.feedId);
            };
            pluginHandle.onJsep = (handle, jsep) -> {
                if (listener != null && notifyEnabled) listener.onRequest(handle.handleId, handle.feedId, jsep);
            };
            pluginHandle.onLeaving = (handle, reason) -> {

            };

            handles.put(pluginHandle.handleId, pluginHandle);
            createPublisherRoom(pluginHandle.handleId);
        };
        tx.onError = response -> {
            String error = "publisherCreateHandle::onError: " + JsonUtils2.toJsonString(response);
            Logging.e(TAG, error);
            try {
                RdsParam event = RdsParam.create("janusIP", janusIp);
                event.put("errID", 103);
                event.put("errMsg", error);
                RdsReporter.postEvent2("EVENT_AUDIO_RTC_ERROR", event);
            } catch (Exception e) {
                e.printStackTrace();
            }
        };
        transactions.put(transactionId, tx);

        JSONObject msg = new JSONObject();
        try {
            msg.putOpt("janus", "attach");
            msg.putOpt("plugin", "janus.plugin.videoroom");
            msg.putOpt("transaction", transactionId);
            msg.putOpt("session_id", sessionId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendMessage(JsonUtils2.toJsonString(msg));
    }

    /**
     * Sends a "create" request for roomId on the given handle. Success passes the reply to
     * joinPublisherRoom, and failure reports errID 104. joinPublisherRoom's error path calls this
     * again for codes 436 and 426, so create and join can alternate.
     */
    private void createPublisherRoom(long handleId) {
        Logging.i(TAG, "publisherCreateRoom");
        String transactionId = generateTransactionId(transactionIdLength);
        Transaction tx = new Transaction();
        tx.id = transactionId;
        tx.onSuccess = response -> {
            joinPublisherRoom(response, handleId);
        };
        tx.onError = response -> {
            String error = "publisherCreateRoom::onError: " + JsonUtils2.toJsonString(response);
            Logging.e(TAG, error);
            try {
                RdsParam event = RdsParam.create("janusIP", janusIp);
                event.put("errID", 104);
                event.put("errMsg", error);
                RdsReporter.postEvent2("EVENT_AUDIO_RTC_ERROR", event);
            } catch (Exception e) {
                e.printStackTrace();
            }
        };
        transactions.put(transactionId, tx);

        JSONObject msg = new JSONObject();
        JSONObject body = new JSONObject();
        try {
            body.putOpt("request", "create");
            body.putOpt("room", roomId);

            msg.putOpt("janus", "message");
            msg.putOpt("body", body);
            msg.putOpt("transaction", transactionId);
            msg.putOpt("session_id", sessionId);
            msg.putOpt("handle_id", handleId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendMessage(JsonUtils2.toJsonString(msg));
    }

    /**
     * Delegates directly to the private instance method.
     */
    public static void joinPublisherRoomStatic(RtcSignalChannel channel, JSONObject response, long handleId) {
        channel.joinPublisherRoom(response, handleId);
    }

    /**
     * Joins roomId as a publisher, with displayName and userId as the requested id. The room
     * echoed in the create reply must equal roomId: roomId "1001" with a reply room "1002" logs
     * the mismatch, calls onFailure2(3) and sends no join. With no plugindata or data the check is
     * skipped. If data lacks "room", the empty string is compared, and any non-empty roomId fails.
     */
    private void joinPublisherRoom(JSONObject response, long handleId) {
        JSONObject pluginData = response.optJSONObject("plugindata");
        if (pluginData != null) {
            JSONObject data = pluginData.optJSONObject("data");
            if (data != null) {
                String room = data.optString("room");
                if (!room.equals(roomId)) {
                    Logging.e(TAG, "roomId is invalid, set " + roomId + ", return " + room);
                    if (listener != null && notifyEnabled) {
                        listener.onFailure2(3, "roomId is invalid");
                    }
                    return;
                }
            }
        }
        String transactionId = generateTransactionId(transactionIdLength);
        Transaction tx = new Transaction();
        tx.id = transactionId;
        tx.onSuccess = resp -> {
            Logging.d(TAG, "publisherJoinRoom: onSuccess");

        };
        // Error handling by code. 436 with a non-zero old_sessionId reports onRejected(2001),
        // destroys that old session, and calls createPublisherRoom whether the destroy succeeds or
        // fails. 426 calls createPublisherRoom directly. Any other code, including a missing one
        // read as 0, is reported with errID 105.
        tx.onError = resp -> {
            Logging.e(TAG, "publisherJoinRoom: onError -- " + JsonUtils2.toJsonString(resp));
            long oldSessionId = resp.optLong("old_sessionId");
            long errcode = resp.optLong("error_code");
            if (errcode == 436 && oldSessionId != 0) {
                if (listener != null && notifyEnabled) listener.onRejected(2001, "uid is existed");
                destroySession(oldSessionId, new SuccessListener() {
                    @Override
                    public void onSuccess(JSONObject success) {
                        createPublisherRoom(handleId);
                    }
                }, new ErrorListener() {
                    @Override
                    public void onError(JSONObject error) {
                        createPublisherRoom(handleId);
                    }
                });
            } else if (errcode == 426) {
                createPublisherRoom(handleId);
            } else {
                String error = "publisherJoinRoom::onError: error_code = " + errcode;
                Logging.e(TAG, error);
                try {
                    RdsParam event = RdsParam.create("janusIP", janusIp);
                    event.put("errID", 105);
                    event.put("errMsg", error);
                    RdsReporter.postEvent2("EVENT_AUDIO_RTC_ERROR", event);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        };
        transactions.put(transactionId, tx);

        JSONObject msg = new JSONObject();
        JSONObject body = new JSONObject();
        try {
            body.putOpt("request", "join");
            body.putOpt("room", roomId);
            body.putOpt("ptype", "publisher");
            body.putOpt("display", displayName);

            Logging.d(TAG, "指定id = " + userId);
            body.putOpt("id", userId);

            msg.putOpt("janus", "message");
            msg.putOpt("body", body);
            msg.putOpt("transaction", transactionId);
            msg.putOpt("session_id", sessionId);
            msg.putOpt("handle_id", handleId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendMessage(JsonUtils2.toJsonString(msg));
    }

    /**
     * Draws each character uniformly from 62 digits and ASCII letters with a fresh
     * java.util.Random, so a 12-character id has 62^12 possible values. Two equal ids would make
     * transactions.put replace the first pending entry. The Integer parameter is unboxed, so a
     * null length would throw NullPointerException.
     */
    private String generateTransactionId(Integer length) {
        String SeedData = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        Random random = new Random();
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(SeedData.charAt(random.nextInt(SeedData.length())));
        }
        return sb.toString();
    }

    /**
     * Every outbound message passes here and is logged in full first. With no engine, before
     * initConnection or after closeSignalChannel, the message is dropped with an error log.
     * Exceptions from engine.send are caught, so callers never learn whether the send happened,
     * and any transaction they registered stays pending.
     */
    private void sendMessage(final String message) {
        try {
            Logging.d(TAG, "sendMessage -- " + message);
            if (engine == null) {
                Logging.e(TAG, "connectEngine do not connected!!!");
                return;
            }
            engine.send(message);
        } catch (Exception e) {
            e.printStackTrace();
            Logging.e(TAG, "sendMessage exception");
        }
    }

    /**
     * With true, starts one repeating keep-alive task if none exists: the first run is immediate,
     * then one every keepAliveInterval. Repeated true calls do not schedule a second task. With
     * false, cancels the task and the timer and nulls both, so the next start builds fresh ones.
     */
    private void setKeepAliveTimer(boolean timerOn) {
        if (timerOn) {
            if (timer == null) timer = new Timer();
            if (keepAliveTask == null) {
                keepAliveTask = new TimerTask() {
                    @Override
                    public void run() {
                        // The whole tick is wrapped because a java.util.Timer thread ends when a
                        // task throws, which would stop every later tick.
                        try {
                            synchronized (RtcSignalChannel.this) {
                                // Incremented under the channel's lock, which handleMessage also
                                // takes when an ack resets the count.
                                keepAliveErrCnt++;
                            }
                            // Reaching exactly maxKeepAliveErrors reports failure 101 to the
                            // listener and the reporter, then restarts the count; the channel is
                            // not closed here. Example: with no acks from t=0, the count is 1
                            // through 6 at 0, 10, ..., 50 s, the report comes at 50 s, and the
                            // count returns to 0.
                            if (keepAliveErrCnt == maxKeepAliveErrors) {
                                Logging.i(TAG, "Max keep alive error count!!!");
                                if (listener != null && notifyEnabled)
                                    listener.onFailure2(101, "max keep alive error count!");
                                keepAliveErrCnt = 0;
                                try {
                                    RdsParam event = RdsParam.create("janusIP", janusIp);
                                    event.put("errID", 101);
                                    event.put("errMsg", "max keep alive error count");
                                    RdsReporter.postEvent2("EVENT_AUDIO_RTC_ERROR", event);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Keep-alives go out only once sessionId is non-zero, but the count
                            // above rises on every tick, so a connection with no session still
                            // reports 101 after six ticks. Error replies are reported with errID
                            // 101. Success replies have no callback and only remove the entry.
                            String transactionId = generateTransactionId(transactionIdLength);
                            Transaction tx = new Transaction();
                            tx.id = transactionId;
                            tx.onError = response -> {
                                String error = "KeepAlive::onError: " + JsonUtils2.toJsonString(response);
                                Logging.e(TAG, JsonUtils2.toJsonString(response));
                                try {
                                    RdsParam event = RdsParam.create("janusIP", janusIp);
                                    event.put("errID", 101);
                                    event.put("errMsg", error);
                                    RdsReporter.postEvent2("EVENT_AUDIO_RTC_ERROR", event);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            };
                            if (sessionId != 0) {
                                transactions.put(transactionId, tx);
                                JSONObject msg = new JSONObject();
                                try {
                                    msg.putOpt("janus", "keepalive");
                                    msg.putOpt("session_id", sessionId);
                                    msg.putOpt("transaction", transactionId);
                                    sendMessage(JsonUtils2.toJsonString(msg));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            Logging.e(TAG, "exception in keep alive TimerTask");
                        }
                    }
                };
                timer.schedule(keepAliveTask, 0, keepAliveInterval);
            }
        } else {
            // Cancel and purge clear the task from the queue before the timer itself is cancelled.
            // Nulling timer lets the next setKeepAliveTimer(true) build a new one.
            if (keepAliveTask != null) {
                keepAliveTask.cancel();
                keepAliveTask = null;
            }
            if (timer != null) {
                timer.purge();
                timer.cancel();
                timer = null;
            }
        }
    }

    /**
     * Handed to the engine in initConnection. It is the only path by which inbound data and
     * connection state enter the channel.
     */
    public SignalEngine.Listener engineListener = new SignalEngine.Listener() {
        @Override
        public void onOpen() {
            // The keep-alive timer starts on every open, before any session exists.
            setKeepAliveTimer(true);
            // On a retry, the previous session is destroyed first; sessionId survives
            // closeSignalChannel. Success proceeds as a fresh start. On error, only code 458 in
            // the "error" object proceeds: {"error":{"code":458}} publishes or subscribes, and any
            // other code sends nothing further. An error-type reply is passed whole, so "error" is
            // read from the top level.
            if (retrying && sessionId != 0) {
                destroySession(sessionId, response -> {
                    Logging.e(TAG, "destroySession::onSuccess -- " + JsonUtils2.toJsonString(response));
                    if (state == 2) publishLocalSdp();
                    else startAudienceSubscriber();
                }, response -> {
                    Logging.e(TAG, "destroySession::onError -- " + JsonUtils2.toJsonString(response));
                    if (response.has("error")) {
                        JSONObject obj = response.optJSONObject("error");
                        long code = obj.optLong("code");
                        if (code == 458) {
                            if (state == 2) publishLocalSdp();
                            else startAudienceSubscriber();
                        }
                    }
                });
            } else {
                if (state == 2) publishLocalSdp(); // 非重连
                else startAudienceSubscriber();
            }
        }

        @Override
        public void onMessage(String message) {
            handleMessage(message);
        }

        // Engine failures pass their code and message straight to onFailure2.
        @Override
        public void onFailure(int code, String message) {
            if (listener != null && notifyEnabled) {
                listener.onFailure2(code, message);
            }
        }
    };

    /**
     * Sends one newAudienceSubscriber request for roomId and userId. The reply, typed
     * "newAudienceSubscriber", is processed by processNewAudienceSubscriber. The empty callbacks
     * mean the entry only lets that reply be matched and removed. Here the send sits inside the
     * try, and only JSONException is caught.
     */
    private void createAudienceSubscriber() {
        Logging.i(TAG, "createAudienceSubscriber");
        String transactionId = generateTransactionId(transactionIdLength);
        Transaction tx = new Transaction();
        tx.id = transactionId;
        tx.onSuccess = response -> {

        };
        tx.onError = response -> {

        };
        transactions.put(transactionId, tx);

        JSONObject msg = new JSONObject();
        try {
            msg.putOpt("janus", "newAudienceSubscriber");
            msg.putOpt("plugin", "janus.plugin.videoroom");
            msg.putOpt("room", roomId);
            msg.putOpt("transaction", transactionId);
            msg.putOpt("userid", userId);

            sendMessage(JsonUtils2.toJsonString(msg));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the stepwise publisher chain. "create" carries no session id. Success parses
     * "data.id" into sessionId and continues with createPublisherHandle; failure reports errID
     * 102.
     */
    private void createSession() {
        String transactionId = generateTransactionId(transactionIdLength);
        Transaction tx = new Transaction();
        tx.id = transactionId;
        tx.onSuccess = response -> {
            sessionId = Long.parseLong(response.optJSONObject("data").optString("id"), 10);
            createPublisherHandle();
        };
        tx.onError = response -> {
            String error = "createSession::onError: " + JsonUtils2.toJsonString(response);
            Logging.e(TAG, error);
            try {
                RdsParam event = RdsParam.create("janusIP", janusIp);
                event.put("errID", 102);
                event.put("errMsg", error);
                RdsReporter.postEvent2("EVENT_AUDIO_RTC_ERROR", event);
            } catch (Exception e) {
                e.printStackTrace();
            }
        };
        transactions.put(transactionId, tx);

        JSONObject msg = new JSONObject();
        try {
            msg.putOpt("janus", "create");
            msg.putOpt("transaction", transactionId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendMessage(JsonUtils2.toJsonString(msg));
    }

    /**
     * Joins a subscriber handle to its feed, sending userId as pub_userid. The transaction id is
     * not registered, so a direct reply finds no entry. An event from this handle that carries a
     * jsep reaches it through handles and its onJsep.
     */
    private void sendSubscriberJoin(PluginHandle pluginHandle) {
        JSONObject msg = new JSONObject();
        JSONObject body = new JSONObject();
        try {
            body.putOpt("request", "join");
            body.putOpt("room", roomId);
            body.putOpt("ptype", "subscriber");
            body.putOpt("feed", pluginHandle.feedId);
            body.putOpt("pub_userid", userId);

            msg.putOpt("janus", "message");
            msg.putOpt("body", body);
            msg.putOpt("transaction", generateTransactionId(transactionIdLength));
            msg.putOpt("session_id", sessionId);
            msg.putOpt("handle_id", pluginHandle.handleId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendMessage(JsonUtils2.toJsonString(msg));
    }

    /**
     * Sends "destroy" for the given session, which may differ from the sessionId field it shadows.
     * The caller's listeners become the transaction callbacks and run from handleMessage when the
     * reply arrives.
     */
    private void destroySession(long sessionId, SuccessListener sl, ErrorListener el) {
        Logging.d(TAG, "destroySession: " + sessionId);
        String transactionId = generateTransactionId(transactionIdLength);
        Transaction tx = new Transaction();
        tx.id = transactionId;
        tx.onSuccess = sl;
        tx.onError = el;
        transactions.put(transactionId, tx);
        JSONObject msg = new JSONObject();
        try {
            msg.putOpt("janus", "destroy");
            msg.putOpt("transaction", transactionId);
            msg.putOpt("session_id", sessionId);
            sendMessage(JsonUtils2.toJsonString(msg));
        } catch (Exception e) {
            Logging.e(TAG, "destroySession: " + e.toString());
        }
    }

    /**
     * Serves as onLeaving for subscriber handles. It notifies listener.onInvite with the handle,
     * feed, display and the server's reason, sends an unregistered "detach", and removes the
     * handle from both maps. Removing an absent key has no effect, which covers handles stored
     * only in subscriberHandles.
     */
    private void handleSubscriberLeaving(PluginHandle pluginHandle, String reason) {
        Logging.d(TAG, "subscriberOnLeaving");
        if (listener != null && notifyEnabled)
            listener.onInvite(pluginHandle.handleId, pluginHandle.feedId, pluginHandle.display, reason);
        JSONObject msg = new JSONObject();
        try {
            msg.putOpt("janus", "detach");
            msg.putOpt("transaction", generateTransactionId(transactionIdLength));
            msg.putOpt("session_id", sessionId);
            msg.putOpt("handle_id", pluginHandle.handleId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendMessage(JsonUtils2.toJsonString(msg));
        handles.remove(pluginHandle.handleId);
        subscriberHandles.remove(pluginHandle.feedId);
    }

    /**
     * onOpen calls this wrapper and publishLocalSdp, choosing by state.
     */
    private void startAudienceSubscriber() {
        createAudienceSubscriber();
    }

    private void publishLocalSdp() {
        sendUnifyCreatePublisher();
    }

    public interface HandleReadyListener {
        void onReady(PluginHandle handle);
    }

    public interface JsepListener {
        void onJsep(PluginHandle handle, JSONObject jsep);
    }

    public interface LeavingListener {
        void onLeaving(PluginHandle handle, String unpublished);
    }

    /**
     * Holds the state and callbacks of one plugin handle; its creator sets the callbacks.
     * handleMessage calls onReady and onJsep without null checks, and every handle placed in
     * handles gets both.
     */
    public class PluginHandle {
        public HandleReadyListener onReady;
        public JsepListener onJsep;
        public LeavingListener onLeaving;
        public long handleId;
        public long feedId;
        public String display;
    }

    public interface SuccessListener {
        void onSuccess(JSONObject data);
    }

    public interface ErrorListener {
        void onError(JSONObject data);
    }

    /**
     * id repeats the map key. Either callback may be null, and handleMessage checks each before
     * calling it.
     */
    public class Transaction {
        public String id;
        public SuccessListener onSuccess;
        public ErrorListener onError;
    }

    /**
     * Stores room, name, uid and server address, and resets subscribing, notifyEnabled and the
     * keep-alive count. It then builds the engine for connectType, attaches engineListener and
     * connects; everything else starts from that listener's onOpen. retrying is not reset here, so
     * a call made through retryInitConnection keeps it true until closeSignalChannel.
     */
    public void initConnection(final String roomId, final String userName, long uid, String janusIp) {
        Logging.d(TAG, "initConnection -- " + janusIp);
        Logging.i(TAG, "init signal connection");
        subscribing = false;
        notifyEnabled = true;
        keepAliveErrCnt = 0;
        this.roomId = roomId;
        this.displayName = userName;
        this.userId = uid;
        this.janusIp = janusIp;

        if (connectType <= 0) {
            engine = new WebsocketSignalEngine();
        } else {
            engine = new QuicheEngine();
        }
        engine.setListener(engineListener);
        engine.connect(janusIp);
        engine.setEnabled(signalEnabled);
    }

    /**
     * True once a unify publisher reply listed any publisher, even if the only entry was this
     * client's own feed.
     */
    public boolean hasRemotePublishers() {
        return subscribing;
    }

    /**
     * Acts only on reason "Close PC" and only in audience state 3, passing the sender id to
     * listener.onCallRinging. Other reasons are only logged, and a null argument is ignored.
     */
    public void handleHangup(JSONObject eventData) {
        if (eventData == null) return;
        Logging.i(TAG, JsonUtils2.toJsonString(eventData));
        String reason = eventData.optString("reason");
        if (reason.equals("Close PC")) {
            long peerId = eventData.optLong("sender");
            if (listener != null && notifyEnabled && state == 3)
                listener.onCallRinging(peerId);
        }
    }

    // 媒体接收开始/暂停
    public void handleMedia(JSONObject eventData) {
        if (eventData == null) return;
        // Only a "receiving": true report from the publisher handle reaches listener.onCallEnded.
        // For example, sender 42 with publisherHandleId 42 and receiving true fires it. Receiving
        // false, or a sender that is a subscriber handle, is ignored. A missing sender reads as 0.
        long sender = eventData.optLong("sender", 0);
        boolean receiving = eventData.optBoolean("receiving", false);

        if (sender == publisherHandleId && receiving) {
            Logging.i(TAG, "media receiving");
            if (listener != null && notifyEnabled) listener.onCallEnded(sender);
        }
    }

    /**
     * Handles the reply to sendUnifyCreatePublisher, covering in one message what the stepwise
     * chain spreads over attach, create and join. onReconnecting fires first, and no plugindata
     * means onFailure2(107). For a "joined" reply with a session, the sender becomes
     * publisherHandleId and the id becomes userId. A publisher handle is then stored and readied
     * through listener.onAck, and a report is posted. Any jsep then goes to the publisher handle,
     * and the publisher list triggers subscriber requests.
     */
    public void processUnifyCreateAndJoined(JSONObject response) {
        if (listener != null && notifyEnabled) listener.onReconnecting();

        try {
            JSONObject pluginData = response.optJSONObject("plugindata");
            if (pluginData == null) {
                Logging.e(TAG, "unifyCreateAndJoined fail: " + JsonUtils2.toJsonString(response));
                if (listener != null && notifyEnabled) {
                    listener.onFailure2(107, JsonUtils2.toJsonString(response));
                }
                return;
            }

            JSONObject data = pluginData.optJSONObject("data");
            // A missing "data" object throws NullPointerException here. This method's catch covers
            // only NumberFormatException, so handleMessage's final catch logs it.
            if (data.optString("videoroom", "").equals("joined")) {
                long pubHandleId = response.optLong("sender", 0);
                long feedId = data.optLong("id", 0);
                sessionId = response.optLong("session_id", 0);
                // without a session only the jsep and publishers below are handled
                if (sessionId != 0) {
                    publisherHandleId = pubHandleId;
                    userId = feedId;

                    PluginHandle pluginHandle = new PluginHandle();
                    pluginHandle.handleId = pubHandleId;
                    pluginHandle.feedId = feedId;
                    pluginHandle.onReady = handle -> {
                        if (listener != null && notifyEnabled) listener.onAck(handle.handleId, handle.feedId);
                    };
                    pluginHandle.onJsep = (handle, jsep) -> {
                        if (listener != null && notifyEnabled) listener.onRequest(handle.handleId, handle.feedId, jsep);
                    };
                    pluginHandle.onLeaving = (handle, reason) -> {

                    };

                    handles.put(pluginHandle.handleId, pluginHandle);
                    pluginHandle.onReady.onReady(pluginHandle);

                    try {
                        RdsParam event = RdsParam.create("janusIP", janusIp);
                        event.put("userId", userId);
                        event.put("roomId", roomId);
                        event.put("sessionId", sessionId);
                        event.put("signalType", getConnectTypeName());
                        RdsReporter.postEvent2("EVENT_AUDIO_RTC_WEBSOCKET", event);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            JSONObject jsep = response.optJSONObject("jsep");

            // The jsep goes to whichever handle publisherHandleId names, so with a zero session it
            // reaches a handle from an earlier join, if one is still stored.
            if (jsep != null && handles.containsKey(publisherHandleId)) {
                PluginHandle currentPub = handles.get(publisherHandleId);
                if (currentPub.onJsep != null) {
                    currentPub.onJsep.onJsep(currentPub, jsep);
                }
            }

            // Publishers are read even for replies that were not "joined". An id that is not a
            // number jumps to the catch below, which reports onFailure2(107) after earlier feeds
            // were already requested.
            JSONArray publishers = data.optJSONArray("publishers");
            if (publishers != null && publishers.length() > 0) {
                subscribing = true;
                int len = publishers.length();
                for (int i = 0; i <= len - 1; i++) {
                    JSONObject publisher = publishers.optJSONObject(i);
                    long feed = Long.parseLong(publisher.optString("id"), 10);
                    if (feed != userId) {
                        String display = publisher.optString("display");
                        Logging.d(TAG, "---- to subscriber " + display);
                        sendUnifyCreateSubscriber(feed, display);
                    }
                }
            }
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
            Logging.e(TAG, "unifyCreateAndJoined fail: " + JsonUtils2.toJsonString(response));
            if (listener != null && notifyEnabled) {
                listener.onFailure2(107, JsonUtils2.toJsonString(response));
            }
        }
    }

    /**
     * Sends the given SDP as jsep on a handle, with an audio-only configure body, and registers no
     * transaction. It then posts an EVENT_AUDIO_RTC_WEBSOCKET report whether or not sendMessage
     * could deliver.
     */
    public void sendConfigure(long handleId, SessionDescription sdp) {
        JSONObject msg = new JSONObject();
        JSONObject body = new JSONObject();
        JSONObject jsep = new JSONObject();
        try {
            body.putOpt("request", "configure");
            body.putOpt("audio", Boolean.TRUE);
            body.putOpt("video", Boolean.FALSE);

            jsep.putOpt("type", sdp.type);
            jsep.putOpt("sdp", sdp.description);

            msg.putOpt("janus", "message");
            msg.putOpt("body", body);
            msg.putOpt("jsep", jsep);
            msg.putOpt("transaction", generateTransactionId(transactionIdLength));
            msg.putOpt("session_id", sessionId);
            msg.putOpt("handle_id", handleId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendMessage(JsonUtils2.toJsonString(msg));
        try {
            RdsParam event = RdsParam.create("janusIP", janusIp);
            event.put("userId", userId);
            event.put("roomId", roomId);
            event.put("sessionId", sessionId);
            event.put("signalType", getConnectTypeName());
            RdsReporter.postEvent2("EVENT_AUDIO_RTC_WEBSOCKET", event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Turns push streaming off on the publisher handle. Returns -1 without a publisher handle,
     * otherwise 0, meaning only that the message reached sendMessage, which can still drop it.
     * Results arrive as "pushstream" events handled in handleMessage.
     */
    public int sendPublisherConfigure() {
        if (publisherHandleId == 0) {
            Logging.e(TAG, "Not Create Publisher Handle");
            return -1;
        }

        JSONObject body = new JSONObject();
        JSONObject msg = new JSONObject();
        try {
            body.put("request", "configure");
            body.put("push_stream", false);

            msg.put("janus", "message");
            msg.put("body", body);
            msg.put("transaction", generateTransactionId(transactionIdLength));
            msg.put("session_id", sessionId);
            msg.put("handle_id", publisherHandleId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendMessage(JsonUtils2.toJsonString(msg));
        return 0;
    }

    /**
     * Sets retrying before initConnection, so the new engine's onOpen destroys the session id kept
     * from the earlier connection.
     */
    public void retryInitConnection(final String roomId, final String userName, long uid, String janusIp) {
        Logging.d(TAG, "retryInitConnection");
        retrying = true;
        initConnection(roomId, userName, uid, janusIp);
    }

    /**
     * Read in onOpen and handleHangup: 2 publishes, any other value subscribes as audience, and
     * only 3 passes hangups to onCallRinging.
     */
    public void setState(int state) {
        this.state = state;
    }

    // signal type: websocket or quiche
    public void setConnectType(int ct) {
        Logging.d(TAG, "setConnectType type " + ct);
        this.connectType = ct;
    }

    /**
     * Starts pushing the published stream to rtmpUrl, with volIndicateType in the configure body.
     * Returns -1 without a publisher handle, -7 for a null or empty URL, and 0 once the message is
     * handed to sendMessage. The outcome arrives as a "pushstream" event, where add_ok also
     * carries psUrl and psVolType.
     */
    public int addPushRtmpStreamUrl(String rtmpUrl, int width, int height, int fps, int volIndicateType) {
        if (publisherHandleId == 0) {
            Logging.e(TAG, "Not Create Publisher Handle");
            return -1;
        }
        // rtmpUrl is invalid
        if (rtmpUrl == null || rtmpUrl.isEmpty()) {
            Logging.e(TAG, "addPushRtmpStreamUrl: url is empty!");
            return -7;
        }

        JSONObject body = new JSONObject();
        JSONObject msg = new JSONObject();
        try {
            body.put("request", "configure");
            body.put("push_stream", true);
            body.put("ps_url", rtmpUrl);
            body.put("volIndicateType", volIndicateType);

            msg.put("janus", "message");
            msg.put("body", body);
            msg.put("transaction", generateTransactionId(transactionIdLength));
            msg.put("session_id", sessionId);
            msg.put("handle_id", publisherHandleId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendMessage(JsonUtils2.toJsonString(msg));
        return 0;
    }

    /**
     * notifyEnabled goes false first, so guarded listener calls stay silent while the engine
     * closes. Keep-alives stop, the engine is closed and dropped, and transactions, handles and
     * the publisher identity are cleared. sessionId, roomId and state are kept, the session id
     * being what a later retry destroys. A second call returns at once because engine is already
     * null.
     */
    public void closeSignalChannel() {
        Logging.i(TAG, "closeSignalChannel");
        if (engine == null) {
            return;
        }
        notifyEnabled = false;
        setKeepAliveTimer(false);
        engine.close();
        engine = null;
        retrying = false;
        publisherHandleId = 0;
        userId = 0;
        transactions.clear();
        handles.clear();
        subscriberHandles.clear();
    }

    /**
     * Must be called before onOpen in publisher state; otherwise sendUnifyCreatePublisher logs and
     * sends nothing.
     */
    public void setLocalSdp(SessionDescription sdp) {
        localSdp = sdp;
    }

    /**
     * Sends a "start" request with the given SDP for a handle in roomId. The transaction id is not
     * registered.
     */
    public void sendStart(long handleId, SessionDescription sdp) {
        JSONObject body = new JSONObject();
        JSONObject jsep = new JSONObject();
        JSONObject msg = new JSONObject();
        try {
            body.putOpt("request", "start");
            body.putOpt("room", roomId);

            jsep.putOpt("type", sdp.type);
            jsep.putOpt("sdp", sdp.description);

            msg.putOpt("janus", "message");
            msg.putOpt("body", body);
            msg.putOpt("jsep", jsep);
            msg.putOpt("transaction", generateTransactionId(transactionIdLength));
            msg.putOpt("session_id", sessionId);
            msg.putOpt("handle_id", handleId);
            Logging.d(TAG, "-------------" + JsonUtils2.toJsonString(msg));
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendMessage(JsonUtils2.toJsonString(msg));
    }

    /**
     * Sets up a subscriber step by step: "attach" within sessionId, then on success a handle is
     * stored in both maps and joined to feedId through sendSubscriberJoin. The handle is wired to
     * listener.onEvent for its jsep and to handleSubscriberLeaving. Failure reports errID 106.
     */
    public void createSubscriberHandle(long feedId, String display) {
        Logging.d(TAG, "subscriberCreateHandle:" + feedId + display);
        String transactionId = generateTransactionId(transactionIdLength);
        Transaction tx = new Transaction();
        tx.id = transactionId;
        tx.onSuccess = response -> {
            PluginHandle pluginHandle = new PluginHandle();
            pluginHandle.handleId = Long.parseLong(response.optJSONObject("data").optString("id"), 10);
            pluginHandle.feedId = feedId;
            pluginHandle.display = display;
            pluginHandle.onReady = (handle) -> {

            };
            pluginHandle.onJsep = (handle, jsep) -> {
                if (listener != null && notifyEnabled) {
                    listener.onEvent(handle.handleId, handle.feedId, handle.display, jsep);
                }
            };
            pluginHandle.onLeaving = (handle, reason) -> {
                handleSubscriberLeaving(handle, reason);
            };
            Logging.d(TAG, " --- add subscribe handle " + pluginHandle.handleId);
            handles.put(pluginHandle.handleId, pluginHandle);
            subscriberHandles.put(pluginHandle.feedId, pluginHandle);
            sendSubscriberJoin(pluginHandle);
        };
        tx.onError = response -> {
            String error = "subscriberCreateHandle::onError: " + JsonUtils2.toJsonString(response);
            Logging.e(TAG, error);
            try {
                RdsParam event = RdsParam.create("janusIP", janusIp);
                event.put("errID", 106);
                event.put("errMsg", error);
                RdsReporter.postEvent2("EVENT_AUDIO_RTC_ERROR", event);
            } catch (Exception e) {
                e.printStackTrace();
            }
        };
        transactions.put(transactionId, tx);
        JSONObject msg = new JSONObject();
        try {
            msg.putOpt("janus", "attach");
            msg.putOpt("plugin", "janus.plugin.videoroom");
            msg.putOpt("transaction", transactionId);
            msg.putOpt("session_id", sessionId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendMessage(JsonUtils2.toJsonString(msg));
    }

    /**
     * Clears listener before closing, so no listener call follows, even when engine is null and
     * closeSignalChannel returns early.
     */
    public void destroy() {
        Logging.i(TAG, "destroy");
        listener = null;
        closeSignalChannel();
    }

    /**
     * Forwards one local ICE candidate for a handle; the candidate's sdp, sdpMid and sdpMLineIndex
     * form the candidate object. The transaction id is not registered.
     */
    public void trickleCandidate(long handleId, IceCandidate candidate) {
        JSONObject candidateMap = new JSONObject();
        JSONObject msg = new JSONObject();
        try {
            candidateMap.putOpt("candidate", candidate.sdp);
            candidateMap.putOpt("sdpMid", candidate.sdpMid);
            candidateMap.putOpt("sdpMLineIndex", candidate.sdpMLineIndex);

            msg.putOpt("janus", "trickle");
            msg.putOpt("candidate", candidateMap);
            msg.putOpt("transaction", generateTransactionId(transactionIdLength));
            msg.putOpt("session_id", sessionId);
            msg.putOpt("handle_id", handleId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendMessage(JsonUtils2.toJsonString(msg));
        Logging.d(TAG, "trickleCandidate -- " + JsonUtils2.toJsonString(msg));
    }

    /**
     * Signals the end of candidates for a handle with a candidate object holding only completed:
     * true.
     */
    public void trickleCandidateComplete(final long handleId) {
        JSONObject completedCandidate = new JSONObject();
        JSONObject msg = new JSONObject();
        try {
            completedCandidate.putOpt("completed", true);
            msg.putOpt("janus", "trickle");
            msg.putOpt("candidate", completedCandidate);
            msg.putOpt("transaction", generateTransactionId(transactionIdLength));
            msg.putOpt("session_id", sessionId);
            msg.putOpt("handle_id", handleId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendMessage(JsonUtils2.toJsonString(msg));
        Logging.d(TAG, "trickleCandidateComplete -- " + JsonUtils2.toJsonString(msg));
    }
}
