/*
 * Buffers HTTP error events in a queue tagged HttpError; recordError wraps the request context,
 * method, custom parameters and priority in an HttpErrorEvent and adds it through the base queue's
 * synchronized list.
 */
package app.net.events;

import com.networkbench.agent.impl.g.f_2;

import app.core.request.RequestContext;
import util.log.Logger2;
import app.sdk.logging.LoggerFactory;
import app.net.data.HttpErrorEvent;

import java.util.Map;

public class HttpErrorQueue extends BaseEventQueue {
    public static final Logger2 logger = LoggerFactory.getLogger();

    public HttpErrorQueue() {
        super(f_2.HttpError);
    }

    public void recordError(RequestContext requestContext, String method, Map<String, Object> customParams, String priority) {
        addEvent(new HttpErrorEvent(requestContext, method, customParams, priority));
    }
}
