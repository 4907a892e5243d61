/*
 * Stand-in for the APM agent's harvestable kinds (Tingyun HarvestableType; the agent is not
 * served): the JSON shape an observer reports in.
 */
package com.networkbench.agent.impl.harvest.type;

public enum HarvestableType {
    OBJECT
}
