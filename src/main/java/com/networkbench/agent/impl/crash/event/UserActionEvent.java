/*
 * Holds one user interaction (event name, view name, view id, description) plus a seconds-based
 * timestamp, and serializes it as a five-element JSON array for reporting. The timestamp is fixed
 * when the object is built, and the setters let callers overwrite any field before asJsonArray
 * runs.
 */
package com.networkbench.agent.impl.crash.event;

import com.networkbench.agent.impl.util.AgentConfig;

import vendor.agent.core.impl.report.record.BaseRecord;
import app.json.JsonArray2;
import app.json.JsonString;

import java.util.concurrent.TimeUnit;

public class UserActionEvent extends BaseRecord {

    public enum ActionType {
        OnClick,
        OnTouch
    }

    /**
     * Field initializers run before the constructor body, so this is evaluated once at
     * construction: the current epoch time in whole seconds minus whatever AgentConfig returns as
     * the start time.
     */
    public long timestamp = (currentSeconds() - AgentConfig.getInstance().getStartTime());
    public String eventName;
    public String viewName;
    public String viewId;
    public String description;

    public UserActionEvent(String eventName, String viewName, String viewId, String description) {
        this.eventName = eventName;
        this.viewName = viewName;
        this.viewId = viewId;

        if (description == null) {
            this.description = null;
        } else {
            try {
                // A null description stays null; one longer than 100 characters keeps substring(0,
                // 101), so a 150-character text is stored as its first 101 characters.
                if (description.length() > 100) {
                    description = description.substring(0, 101);
                }
            } catch (Exception e) {
            }
            this.description = description;
        }
    }

    private long currentSeconds() {
        // Converting milliseconds to seconds truncates, so 1999 ms becomes 1 s.
        return TimeUnit.SECONDS.convert(System.currentTimeMillis(), TimeUnit.MILLISECONDS);
    }


    public String getViewName() {
        return viewName;
    }

    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    public String getViewId() {
        return viewId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public JsonArray2 asJsonArray() {
        // Column order is eventName, timestamp, viewName, viewId, description; a null field adds a
        // null entry instead of being skipped, so each value keeps its position.
        JsonArray2 array = new JsonArray2();
        if (eventName != null) {
            array.add(new JsonString(eventName));
        } else {
            array.add(null);
        }

        array.add(new JsonString(timestamp));

        if (viewName != null) {
            array.add(new JsonString(viewName));
        } else {
            array.add(null);
        }

        if (viewId != null) {
            array.add(new JsonString(viewId));
        } else {
            array.add(null);
        }

        if (description != null) {
            array.add(new JsonString(description));
        } else {
            array.add(null);
        }

        return array;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }

    public void setViewName(String viewName) {
        this.viewName = viewName;
    }
}
