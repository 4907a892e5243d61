/*
 * Records live activities in add order so callers can find them by class, finish the ones added
 * after a given class, or pick the resumed activity of the top task. Callers must call addActivity
 * and removeActivity themselves; the resumed lookup combines the task's top class name from
 * ActivityManager with the Activity's private mResumed flag read by reflection.
 */
package app.runtime.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import app.common.ApplicationContext;
import util.log.Logger2;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps every tracked activity in one static set shared by all instances; the set keeps the order
 * in which activities were added, so "first" and "above" below follow that order.
 */
public class ActivityTracker {
    public static final String TAG = "ActivityTaskManager";
    public static volatile ActivityTracker instance;
    public static HashSet<Activity> activities = new LinkedHashSet<>();

    public ActivityTracker() {
        // Each construction replaces the shared set with an empty one, dropping anything added
        // before; getInstance builds at most one instance.
        activities = new LinkedHashSet<>();
    }

    private List<Activity> getActivitiesByClassName(String className) {
        List<Activity> tempactivities = new LinkedList<>();
        for (Activity activity : activities) {
            if (activity.getClass().getName().equals(className)) {
                tempactivities.add(activity);
            }
        }
        return tempactivities;
    }

    public static synchronized ActivityTracker getInstance() {
        if (instance == null) {
            instance = new ActivityTracker();
        }
        return instance;
    }

    /**
     * Asks only for the top task; returns an empty string when there is no task, no top activity
     * or any exception, which then matches no tracked class.
     */
    private String getTopActivityClassName() {
        String topActivityName = "";
        try {
            ActivityManager am = (ActivityManager) ApplicationContext.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
            if (runningTaskInfos != null && runningTaskInfos.size() > 0 && runningTaskInfos.get(0) != null) {
                if (runningTaskInfos.get(0).topActivity != null) {
                    topActivityName = runningTaskInfos.get(0).topActivity.getClassName();
                }
            }
        } catch (Exception e) {
            // ignored.
        }
        return topActivityName;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * With add order A, B, C, B and className B, only C is finished: the first match turns
     * finishing on, and every later match is skipped too.
     */
    public void finishActivitiesAboveClassName(String className) {
        boolean finished = false;
        for (Activity activity : activities) {
            if (activity.getClass().getName().equals(className)) {
                finished = true;
                continue;
            }
            if (finished) {
                activity.finish();
            }
        }
    }

    /**
     * Returns a copy, so the caller can iterate it while activities are added or removed.
     */
    public List<Activity> getActivities() {
        return new ArrayList<>(activities);
    }

    public List<Activity> getActivitiesOf(Class<? extends Activity> cls) {
        return getActivitiesByClassName(cls.getName());
    }

    /**
     * Among tracked activities of the top class, returns the first whose mResumed is true; if none
     * is or reflection fails, falls back to the first one added, or null when none match.
     */
    public Activity getResumedActivity() {
        List<Activity> activities = getActivitiesByClassName(getTopActivityClassName());
        try {
            Field field = Activity.class.getDeclaredField("mResumed");
            field.setAccessible(true);
            for (Activity activity : activities) {
                if ((boolean) field.get(activity)) {
                    return activity;
                }
            }
        } catch (Exception e) {
            Logger2.warn(e);
        }
        return activities.isEmpty() ? null : activities.get(0);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }
}
