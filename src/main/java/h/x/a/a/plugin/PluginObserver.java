/*
 * Base class for plugins attached to a scene request. It stores the request, the action settings
 * and a condition, which starts as TrueCondition and which subclasses may replace. At construction
 * it computes a SHA-1 digest of the action's JSON and text. Subclasses implement parseParams.
 * markComplete sets finished and then asks the request to re-check completion, and finish
 * delegates to markComplete.
 */
package h.x.a.a.plugin;

import com.networkbench.agent.impl.harvest.type.HarvestableType;

import apm.agent.core.impl.config.shared.SharedSettings;
import util.log.Logger2;
import app.sdk.logging.LoggerFactory;
import apm.agent.core.impl.model.observer.ObserverBase;
import scene.SceneBase;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

public abstract class PluginObserver extends ObserverBase {

    public static Logger2 logger = LoggerFactory.getLogger();

    public SceneBase request;

    public boolean finished;

    public String digest;
    public Condition condition;

    public SharedSettings action;

    public String tag = "";

    public PluginObserver(HarvestableType type, SceneBase request, SharedSettings action) {
        super(type);
        this.request = request;
        this.action = action;
        this.finished = false;
        this.condition = new TrueCondition();
        // Computed once here, so the digest reflects the action as it was at construction; action
        // must be non-null.
        this.digest = computeDigest();
    }

    public String computeDigest() {
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            logger.debug("Unable to initialize SHA-1 hash algorithm");
            // Callers get a null digest when SHA-1 is unavailable.
            return null;
        }

        if (action.json != null) {
            // The JSON bytes are fed in before the text bytes, so the order affects the result.
            messageDigest.update(action.json.toString().getBytes());
        }
        if (action.text != null) {
            messageDigest.update(action.text.getBytes());
        }
        // The 20 raw digest bytes are turned into a String with the default charset rather than
        // hex-encoded.
        return new String(messageDigest.digest());
    }

    @Override
    public String toString() {
        return "PluginObserver{" +
                "action=" + action.toString() +
                "} ";
    }

    public void markComplete() {
        finished = true;
        // finished is set first so the request sees this observer as done when it checks
        // completion.
        request.checkComplete();
    }

    public String getDigest() {
        return digest;
    }

    public void finish() {
        markComplete();
    }

    public abstract void parseParams(Map<String, Object> params);


    public boolean checkCondition() {
        return condition.matches();
    }
}
