package com.zentezo.im5.sdk.task;

import com.dorvinia.lizhifm.itnet2.remote.PBTaskWrapper;
import com.google.protobuf.MessageLite;
import com.zentezo.im5.netadapter.base.IM5ChanneType;
import com.zentezo.im5.netadapter.remote.OnTaskEnd;

/**
 * An IM5 request on the app's network layer: the op (cmdId), its CGI path and hosts, the link, and
 * the {@link OnTaskEnd} told of the result.
 */
public class IM5TaskWrapper extends PBTaskWrapper<MessageLite.Builder, MessageLite.Builder> {
    private String cgiUri;
    private String url;
    private IM5ChanneType channelType = IM5ChanneType.SHORT_LINK;
    private OnTaskEnd onTaskEnd;
    private boolean decoded;
    private int rCode;

    public IM5TaskWrapper(MessageLite.Builder request, MessageLite.Builder response) {
        super(request, response);
    }

    public IM5TaskWrapper setCmdId(int cmdId) {
        setOP(cmdId);
        return this;
    }

    public IM5TaskWrapper setCgiUri(String cgiUri) {
        this.cgiUri = cgiUri;
        return this;
    }

    public IM5TaskWrapper setChannelType(IM5ChanneType channelType) {
        this.channelType = channelType;
        return this;
    }

    @Override
    public IM5TaskWrapper setTimeout(int timeout) {
        super.setTimeout(timeout);
        return this;
    }

    public IM5TaskWrapper setUrl(String[] hosts, String cgiUri) {
        this.url = (hosts == null || hosts.length == 0 ? "" : hosts[0]) + cgiUri;
        return this;
    }

    public String getCgiUri() {
        return cgiUri;
    }

    public String getUrl() {
        return url;
    }

    public IM5ChanneType getChannelType() {
        return channelType;
    }

    public MessageLite.Builder getRequestBuilder() {
        return getMRequest();
    }

    /** The decoded response, or null while none has arrived. */
    public MessageLite.Builder getResp() {
        return decoded ? getMResponse() : null;
    }

    public void setOnTaskEnd(OnTaskEnd onTaskEnd) {
        this.onTaskEnd = onTaskEnd;
    }

    @Override
    public int onPostDecode(MessageLite.Builder response) {
        decoded = true;
        rCode = onTaskEnd == null ? 0 : onTaskEnd.buf2resp(response);
        return 0;
    }

    @Override
    public void onTaskEnd(int taskId, int errType, int errCode) {
        if (onTaskEnd == null) {
            return;
        }
        if (errType == 0 && errCode == 0 && decoded) {
            errCode = rCode;
        }
        onTaskEnd.end(getTaskId(), errType, errCode, null, this);
    }
}
