/*
 * Stand-in for the APM agent's plugin action (Tingyun's plugin config, renamed; the agent is not
 * served): one plugin the agent's server asked for, with its name, the plugin's name, its JSON
 * parameters and its text. Only an action with a name can file its result.
 */
package apm.agent.core.impl.config.shared;

import org.json.JSONObject;

public class SharedSettings {
    public String name;
    public String pluginName;
    public JSONObject json;
    public String text;

    public boolean isValid() {
        return name != null && name.length() > 0;
    }
}
