/*
 * Stand-in for the APM agent's observer base (Tingyun's harvestable object, renamed; the agent is
 * not served): something the agent reports as a JSON object of the given kind, which each observer
 * builds. createJsonObject gives that object as the caller's JSON object type; describe gives its
 * text.
 */
package apm.agent.core.impl.model.observer;

import com.networkbench.agent.impl.harvest.type.HarvestableType;

public abstract class ObserverBase {
    public final HarvestableType type;

    public ObserverBase(HarvestableType type) {
        this.type = type;
    }

    public abstract Object asJsonObject();

    @SuppressWarnings("unchecked")
    public <T> T createJsonObject() {
        return (T) asJsonObject();
    }

    public String describe() {
        return String.valueOf(asJsonObject());
    }
}
