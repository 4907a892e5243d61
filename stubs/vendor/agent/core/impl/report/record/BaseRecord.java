/*
 * Stand-in for the APM agent's record base (Tingyun's harvestable record, renamed; the agent is not
 * served): a record the agent reports as a JSON array, which each record type builds.
 */
package vendor.agent.core.impl.report.record;

public abstract class BaseRecord {
    public abstract Object asJsonArray();
}
