package com.dorvinia.lizhifm.rds;

import android.content.Context;

/** The stats agent as an object (from {@link RdsAgentFactory}); each call goes to {@link RDSAgent}. */
public class RdsAgent {

    /** Gives an event's values when the event is recorded. */
    public interface RdsParamCallback {
        RdsParam get() throws Exception;
    }

    public void postEvent(String eventId, RdsParam param) {
        RDSAgent.postEvent(eventId, param);
    }

    public void postEvent(Context context, String eventId, String label, int policy) {
        RDSAgent.postEvent(context, eventId, label, policy);
    }

    public void triggerUpload() {
        RDSAgent.triggerUpload();
    }

    public void setMyip(String ip) {
        RDSAgent.setMyip(ip);
    }
}
