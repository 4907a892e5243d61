/*
 * Keeps a shared, unordered set of live activities that callers fill with push and empty with
 * remove, and answers lookups against it. getResumedActivity combines two sources: the system's
 * top running task supplies a class name, and the set supplies the activity objects of that class,
 * filtered by the framework's private resumed flag. The set is a static field, so every instance
 * and the singleton share it.
 */
package app.authentication.prompt;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import sdk.platform.AppContext;
import base.utils.Logger;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

/**
 * 所有Activity的管理器，堆类似于Activity的栈，提供依据class获取一个Activity，finish()指定Activity的方法。
 */
public class ActivityStack {

  public static final String TAG = "ActivityTaskManager";
  public static volatile ActivityStack instance = null;
  public static HashSet<Activity> activities = new HashSet<>();

  /**
   * Creating an instance replaces the static set, so any activities pushed before are no longer
   * tracked.
   */
  public ActivityStack() {
    activities = new HashSet<>();
  }

  public static synchronized ActivityStack getInstance() {
    if (instance == null) {
      instance = new ActivityStack();
    }
    return instance;
  }

  private List<Activity> findByClassName(String className) {
    List<Activity> list = new LinkedList<Activity>();
    for (Activity element : activities) {
      if (element.getClass().getName().equals(className)) {
        list.add(element);
      }
    }
    return list;
  }

  public List<Activity> findByClass(Class<? extends Activity> clazz) {
    return (findByClassName(clazz.getName()));
  }

  /**
   * Returns an empty string when the task list is empty, has no top activity, or the call throws;
   * that empty name matches no tracked activity, so getResumedActivity then returns null.
   */
  private String getTopActivityClassName() {
    String className = "";
    try {
      ActivityManager manager =
          (ActivityManager) AppContext.getContext().getSystemService(Context.ACTIVITY_SERVICE);
      // get the info from the currently running task
      List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);

      if (tasks != null
          && tasks.size() > 0
          && tasks.get(0) != null
          && tasks.get(0).topActivity != null) {
        className = tasks.get(0).topActivity.getClassName();
      }
    } catch (Exception e) {
    }
    return className;
  }

  public Activity getResumedActivity() {
    Activity resumedActivity = null;
    List<Activity> list = findByClassName(getTopActivityClassName());
    try {
      Field field = Activity.class.getDeclaredField("mResumed");
      field.setAccessible(true);
      for (Activity activity : list) {
        // mResumed is a private framework field read by reflection; if it is missing or
        // unreadable, the catch logs the error and the fallback below picks the first match.
        if ((boolean) field.get(activity)) {
          return activity;
        }
      }
    } catch (Exception e) {
      Logger.report(e);
    }
    if (resumedActivity == null && !list.isEmpty()) {
      resumedActivity = list.get(0);
    }
    return resumedActivity;
  }

  public void push(Activity activity) {
    activities.add(activity);
  }

  public void remove(Activity activity) {
    activities.remove(activity);
  }

  /**
   * The set has no defined iteration order, so "above" means visited after the first matching
   * activity in that order; if no class matches, nothing is finished.
   */
  public void finishAbove(String className) {
    boolean found = false;
    for (Activity element : activities) {
      if (element.getClass().getName().equals(className)) {
        found = true;
        continue;
      }

      if (found) {
        element.finish();
      }
    }
  }
}
