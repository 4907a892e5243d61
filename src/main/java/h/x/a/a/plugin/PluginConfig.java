/*
 * Holds an enabled flag that defaults to true and a list of HTTP transactions.
 */
package h.x.a.a.plugin;

import app.model2.HttpTransaction;

import java.util.ArrayList;

public class PluginConfig {
    public boolean enabled = true;
    public ArrayList<HttpTransaction> items = new ArrayList<>();
}
