/*
 * Holds a list of target entries and a list of fallback entries through plain accessors. Neither
 * list is created here, so both start as null.
 */
package app.core;

import com.adhoc.FallbackEntry;
import com.adhoc.TargetEntry;

import java.util.List;

public class TargetHolder {

  public List<TargetEntry> targets;
  public List<FallbackEntry> fallbacks;

  public List<TargetEntry> getTargets() {
    return targets;
  }

  public void setTargets(List<TargetEntry> targets) {
    this.targets = targets;
  }

  public List<FallbackEntry> getFallbacks() {
    return fallbacks;
  }

  public void setFallbacks(List<FallbackEntry> fallbacks) {
    this.fallbacks = fallbacks;
  }
}
