/*
 * One-method contract that turns an AgentPayload into a HarvestResponse.
 */
package app.model2;

import com.networkbench.agent.impl.harvest.HarvestResponse;

public interface HarvestProcessor {

    HarvestResponse process(AgentPayload agentPayload);

}
